/*
 * Wraps the app's default SharedPreferences with typed getters and setters whose defaults are
 * false, true, 0 or an empty string, and keeps a process-wide cache of settings in companion
 * fields. The first ConfigManage built while loaded is false fills those fields from preferences
 * and sets the flag; invalidate() clears it so the next construction reloads them all. The sync
 * token is created lazily as a random 128-character string, cached in the companion and persisted.
 * Settings screens write changed values straight into the companion fields, so other code reads
 * them without touching preferences.
 */
package com.zalroria.callhelper.Settings

import android.content.Context
import android.os.Build

import androidx.preference.PreferenceManager

import com.zalroria.callhelper.R

class ConfigManage(var context: Context) {

    // Settings are cached in the companion and reloaded only after invalidate()
    init {
        // The loaded flag lives in the companion, so it is shared by every instance; later
        // constructions skip loading and keep the cached values even when given a different
        // context.
        if (!loaded) {
            // An empty value here means no token is stored yet; syncToken creates one on first
            // use.
            SYNC_TOKEN = getString(KEY_SYNC_TOKEN)
            isSubmitNotification =
                getBool(context.getString(R.string.conf_submit_notification))
            isRemoteNotify =
                getBool(context.getString(R.string.conf_receiver_notification))
            _customDeviceName =
                getString(context.getString(R.string.conf_device_name))
            forceLight = getBool(context.getString(R.string.conf_force_light))
            notifyLoop = getBool(context.getString(R.string.conf_notify_while_calling))
            // The allow flags and callEmulation use getBoolTrue, so a key that was never written
            // counts as enabled, even though callEmulation's field starts as false.
            allowTelegram = getBoolTrue(context.getString(R.string.conf_allow_telegram))
            allowMessenger = getBoolTrue(context.getString(R.string.conf_allow_messenger))
            allowZalo = getBoolTrue(context.getString(R.string.conf_allow_zalo))
            allowViber = getBoolTrue(context.getString(R.string.conf_allow_viber))
            allowSkype = getBoolTrue(context.getString(R.string.conf_allow_skype))
            allowInstagram = getBoolTrue(context.getString(R.string.conf_allow_instagram))
            callEmulation = getBoolTrue(context.getString(R.string.conf_call_emulator))

            // Set only after every read, so if any read throws, loaded stays false and the next
            // construction retries.
            loaded = true
        }
    }

    fun getInt(confKey: String): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(confKey, 0)
    }

    fun getBoolTrue(confKey: String): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(confKey, true)
    }

    fun getBool(confKey: String): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(confKey, false)
    }

    /**
     * commit() writes synchronously and blocks until stored, unlike the apply() in setInt and
     * setString, which writes in the background.
     */
    fun setBool(confKey: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(confKey, value).commit()
    }

    fun getString(confKey: String): String {
        // The Elvis operator turns the nullable platform result into an empty string, so callers
        // never receive null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(confKey, "") ?: ""
    }

    fun setInt(confKey: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(confKey, value).apply()
    }

    fun setString(confKey: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(confKey, value).apply()
    }

    val syncToken: String
        get() {
            // Generates the token once, caches it and saves it with apply(); later calls return
            // the cached value without touching preferences.
            if (SYNC_TOKEN == "") {
                SYNC_TOKEN = miveren.hlibs.android.helper.Random.getRandomString(128)
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                    KEY_SYNC_TOKEN,
                    SYNC_TOKEN
                ).apply()
            }
            return SYNC_TOKEN
        }

    /**
     * Ignores any custom name; for example, BRAND "google" and MODEL "Pixel 7" give "google-Pixel
     * 7".
     */
    fun getDeviceName(): String {
        return Build.BRAND + "-" + Build.MODEL
    }

    companion object {
        const val KEY_LOGGED = "KEY_LOGGED"
        const val KEY_SYNC_TOKEN = "KEY_SYNC_TOKEN"
        const val DEVICE_FIREBASE_TOKEN = "DEVICE_FIREBASE_TOKEN"
        const val APPDATA_URL = "https://appdata.example"
        const val KEY_DONT_ASK_NOTIFY_ACCESS = "KEY_DONT_ASK_NOTIFY_ACCESS"
        /**
         * Filled either by init or by the syncToken getter; read only through syncToken.
         */
        private var SYNC_TOKEN = ""

        var isSubmitNotification = false
        var isRemoteNotify = false
        var _customDeviceName = ""
        var forceLight = false
        var notifyLoop = false
        var allowTelegram = true
        var allowMessenger = true
        var allowZalo = true
        var allowViber = true
        var allowSkype = true
        var allowInstagram = true
        var callEmulation = false
        /**
         * Only clears the flag; cached values stay in place until the next ConfigManage
         * constructor reloads them.
         */
        fun invalidate() {
            loaded = false
        }

        /**
         * Returns the custom name whenever it is non-empty; otherwise it builds the same
         * brand-model string as getDeviceName.
         */
        val deviceName: String
            get() {
                if (_customDeviceName != "") return _customDeviceName
                return Build.BRAND + "-" + Build.MODEL
            }
        var loaded = false
    }
}
