/*
 * Sets up process-wide state when the app starts: it builds ConfigManage, applies dynamic colors,
 * makes Conscrypt the top security provider, picks the night mode, then configures ACRA to show a
 * toast and POST JSON crash reports.
 */
package com.zalroria.callhelper

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.google.android.material.color.DynamicColors
import com.zalroria.callhelper.Settings.ConfigManage
import java.security.Security
import org.acra.config.httpSender
import org.acra.config.toast
import org.acra.data.StringFormat
import org.acra.ktx.initAcra
import org.acra.sender.HttpSender
import org.conscrypt.Conscrypt

class App : MultiDexApplication() {
    companion object {
        const val REMOTE_NOTIFY_ID = 2
    }

    /**
     * forceLight overrides everything else; below Android P the app is always dark, and on P or
     * later it follows the system setting.
     */
    private fun updateDayNight() {
        if (ConfigManage.forceLight)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    override fun onCreate() {
        super.onCreate()

        ConfigManage(this)
        DynamicColors.applyToActivitiesIfAvailable(this)
        // Conscrypt becomes the preferred security provider
        Security.insertProviderAt(Conscrypt.newProvider(), 1)
        // Runs after ConfigManage(this), so forceLight is read only once that object has been
        // built.
        updateDayNight()
        initAcra {
            buildConfigClass = BuildConfig::class.java
            reportFormat = StringFormat.JSON
            toast {
                // Inserts the app name into the shared error string.
                text = getString(miveren.hlibs.R.string.an_error_when_running, getString(R.string.app_name))
            }
            httpSender {
                uri = "https://reports.example/"
                httpMethod = HttpSender.Method.POST
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any startup code above executes.
        MultiDex.install(this)
    }
}
