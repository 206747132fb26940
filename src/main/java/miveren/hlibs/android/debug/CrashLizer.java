/*
 * Installs CustomExceptionHandler as the process-wide default uncaught-exception handler when the
 * default shared preference st_handle_bug is true.
 */
package miveren.hlibs.android.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CrashLizer {
    public static void init(Context c) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

        if (pref.getBoolean("st_handle_bug", false)) {
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

            // The instanceof check keeps a repeated init from wrapping the handler around itself,
            // which would record each crash twice.
            if (!(currentHandler instanceof CustomExceptionHandler)) {
                Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(c));
            }
        }
    }
}
