/*
 * Records each uncaught exception as a timestamped text block and prepends it to the crash log
 * kept under st_lastcrash in the default shared preferences. It then hands the exception to the
 * handler that was the default when this one was built.
 */
package miveren.hlibs.android.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultUEH;

    Context context;

    public CustomExceptionHandler(Context c) {
        this.context = c;
        // Captured at construction so the chain continues to the handler that was installed before
        // this one.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String lastbug = pref.getString("st_lastcrash", "");


        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        printWriter.close();

        StackTraceElement[] ste = e.getStackTrace();
        String stackString = "---------" + new SimpleDateFormat("HH:mm_dd/MM/yy").format(new Date()) + "---------" + "\n";
        stackString += e.toString() + "\n";

        for (int i = 0; i < ste.length; i++)
            stackString = stackString + "    " + ste[i].toString() + "\n";
        // Older log text goes after the new block, so the newest crash comes first and the stored
        // string grows with every crash.
        stackString += "-------------------------------\n\n" + lastbug;

        // commit writes synchronously, so the log is stored before the previous handler runs,
        // which normally ends the process.
        pref.edit().putString("st_lastcrash", stackString).commit();
        defaultUEH.uncaughtException(t, e);
    }
}
