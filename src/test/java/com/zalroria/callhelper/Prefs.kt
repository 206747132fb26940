package com.zalroria.callhelper

import androidx.preference.PreferenceManager
import com.zalroria.callhelper.Settings.ConfigManage
import org.robolectric.RuntimeEnvironment

/** Writes the given switches (string resource of the key to on/off) and reloads ConfigManage from them. */
fun settings(vararg prefs: Pair<Int, Boolean>) {
    val app = RuntimeEnvironment.getApplication()
    PreferenceManager.getDefaultSharedPreferences(app).edit().apply {
        prefs.forEach { (key, on) -> putBoolean(app.getString(key), on) }
    }.commit()
    ConfigManage.invalidate()
    ConfigManage(app)
}
