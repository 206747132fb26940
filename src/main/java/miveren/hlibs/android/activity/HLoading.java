/*
 * Holds one static locale shared by every instance; setLang stores it and sets the JVM default,
 * and activities created later wrap their base context with it.
 */
package miveren.hlibs.android.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import miveren.hlibs.android.helper.ContextWrapper;

import java.util.Locale;

/**
 * Activity dùng để set ngôn ngữ (locale) chung
 * */
public class HLoading extends AppCompatActivity {
    public static Locale mLocale;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale applies only while attaching, so activities that already exist keep the old
        // one until they are recreated.
        if (mLocale != null) {
            super.attachBaseContext(ContextWrapper.wrap(newBase, mLocale));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public void setLang(String lang) {
        // An empty string or _system leaves the previous locale in place.
        if (!"".equals(lang) && !"_system".equals(lang)) {
            mLocale = new Locale(lang);
            Locale.setDefault(mLocale);
        }
    }
}
