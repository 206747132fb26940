/*
 * Builds a Context whose resource configuration uses a given Locale, wrapped in this
 * android.content.ContextWrapper subclass so it can be passed where a base context is expected.
 */
package miveren.hlibs.android.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            // On API 24 and later the locale list also becomes the process-wide default
            // LocaleList, not just this context's setting.
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            context = context.createConfigurationContext(config);
        } else {
            config.setLocale(newLocale);
            context = context.createConfigurationContext(config);
        }

        return new ContextWrapper(context);
    }
}
