/*
 * Builds a preference screen from three XML resources and keeps ConfigManage's cached companion
 * fields in step with what the user changes. The two notification switches can only be turned on
 * when KEY_LOGGED is true; otherwise a login dialog appears and the change is refused. Each
 * handled preference change updates the matching companion field, then calls
 * ConfigManage.invalidate() and sends a local "call.CALL_ACTIONS" broadcast with type "CONF". The
 * language sub-screen applies app locales through AppCompatDelegate. The account button posts the
 * device name and sync token from a background thread, then either opens a returned URL or starts
 * SyncSettings.
 */
package com.zalroria.callhelper.Settings

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference

import com.zalroria.callhelper.ui.SyncSettings
import com.zalroria.callhelper.R as AppR

import miveren.hlibs.R
import miveren.hlibs.android.Web
import miveren.hlibs.android.activity.HPreferenceFragment
import miveren.hlibs.android.dialog.InputDialog
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.android.inet.Browser

import org.json.JSONObject

class FragmentSettings : HPreferenceFragment() {

    override fun onNavigateToScreen(preferenceScreen: PreferenceScreen) {
        super.onNavigateToScreen(preferenceScreen)
        // Only the language sub-screen gets a summary and listener, and they are reattached each
        // time that screen is opened.
        if (getString(R.string.conf_core_screen_lang) == preferenceScreen.key) {
            val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
            // Stored "1" means English and "2" means Vietnamese; anything else, including the
            // default "0", follows the system.
            val lang = pref.getString(getString(R.string.conf_core_lang), "0") ?: "0"

            // The !! throws if the loaded resources contain no preference under this key.
            val langPref = findPreference<ListPreference>(getString(R.string.conf_core_lang))!!
            langPref.summary = if (lang == "1") getString(R.string.core_english) else if (lang == "2") getString(
                R.string.core_vietnamese
            ) else getString(R.string.core_follow_system)

            // Picking "2", for example, applies the "vi" locale app-wide and sets the summary to
            // Vietnamese; returning true lets the preference store the new value.
            langPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _: Preference?, any: Any? ->
                langPref.summary = when (any) {
                    "1" -> {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en-GB"))
                        getString(R.string.core_english)
                    }
                    "2" -> {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("vi"))
                        getString(R.string.core_vietnamese)
                    }
                    else -> {
                        // An empty locale list sends the app back to the system's locales.
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
                        getString(R.string.core_follow_system)
                    }
                }
                return@OnPreferenceChangeListener true
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Each resource is added to the same hierarchy, in this order.
        addPreferencesFromResource(AppR.xml.settings)
        addPreferencesFromResource(R.xml.setting_core_classic_languages)
        addPreferencesFromResource(R.xml.setting_core_bug_report)

        // syncSettings is passed as the action for the account preference.
        registerButton(getString(AppR.string.conf_account)) { syncSettings() }

        val sharedPreference = preferenceManager?.sharedPreferences
        // Sets the device-name summary and cache at creation; onSharedPreferenceChanged refreshes
        // them only on later edits.
        if (sharedPreference != null) this.updateDeviceNameSum(sharedPreference)

        val submitNotification = findPreference<SwitchPreference>(getString(AppR.string.conf_submit_notification))
        submitNotification?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                val context = requireContext()
                val isLogged = ConfigManage(context).getBool(ConfigManage.KEY_LOGGED)
                // Turning the switch off is always accepted; the cast assumes the switch supplies
                // a Boolean.
                if (!(newValue as Boolean)) return true
                if (!isLogged) {
                    InputDialog.Show(
                        requireContext(),
                        getString(AppR.string.please_login),
                        getString(AppR.string.you_need_login_to_turn_on_this_feature)
                    )
                    // Returning false rejects the change, so the switch stays off.
                    return false
                }
                return true
            }
        }

        val remoteNotification = findPreference<SwitchPreference>(getString(AppR.string.conf_receiver_notification))
        remoteNotification?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                // Same rule as the submit switch, but the login flag is read only when turning it
                // on.
                if (!(newValue as Boolean)) return true
                val isLogged = ConfigManage(requireContext()).getBool(ConfigManage.KEY_LOGGED)
                if (!isLogged) {
                    InputDialog.Show(
                        requireContext(),
                        getString(AppR.string.please_login),
                        getString(AppR.string.you_need_login_to_turn_on_this_feature)
                    )
                    return false
                }
                return true
            }
        }

        // Both switches are made visible here, whatever the XML declares.
        findPreference<SwitchPreference>(getString(AppR.string.conf_submit_notification))?.isVisible = true
        findPreference<SwitchPreference>(getString(AppR.string.conf_receiver_notification))?.isVisible = true
    }

    private fun syncSettings() {
        val backendUrl = "${ConfigManage.APPDATA_URL}/login"
        // JSONSync returns its response directly, so the request runs on its own thread rather
        // than the caller's.
        val thread = Thread {
            val context = requireContext()
            val manage = ConfigManage(context)
            val web = Web()
            val json = JSONObject()
            json.put("name", manage.getDeviceName())
            // The syncToken getter creates and saves a token if none exists yet, so a first sync
            // still sends one.
            json.put("token", manage.syncToken)
            val jsonString = json.toString()
            val data = web.JSONSync(backendUrl, jsonString)
            Ui.r {
                // If the response cannot be parsed, its message is shown as a toast and return@r
                // leaves only this block.
                val jsonResult = try {
                    JSONObject(data)
                } catch (exception: Exception) {
                    Ui.showUiToast(requireContext(), exception.message)
                    return@r
                }
                // A false status carries a URL to open; a custom tab is tried first, and on
                // failure the link is opened with openLink.
                if (!jsonResult.getBoolean("status")) {
                    try {
                        Browser.startTab(requireContext(), jsonResult.getString("url"))
                    } catch (exception: Exception) {
                        Ui.showUiToast(requireContext(), exception.message)
                        Browser.openLink(requireContext(), jsonResult.getString("url"))
                    }
                } else {
                    // A true status opens SyncSettings with an empty result callback.
                    openActivity(Intent(requireContext(), SyncSettings::class.java)) { _ ->

                    }
                }
            }
        }
        thread.start()
    }

    /**
     * The summary falls back to brand-model when nothing is stored, but the cache gets an empty
     * string, so ConfigManage.deviceName builds the same fallback itself.
     */
    fun updateDeviceNameSum(sharedPreferences: SharedPreferences) {
        val customDeviceName = findPreference<EditTextPreference>(getString(AppR.string.conf_device_name))
        if (customDeviceName != null) {
            customDeviceName.summary = sharedPreferences.getString(
                getString(AppR.string.conf_device_name),
                Build.BRAND + "-" + Build.MODEL
            )
            ConfigManage._customDeviceName = sharedPreferences.getString(
                getString(
                    AppR.string.conf_device_name
                ), ""
            ) ?: ""
        }
    }

    /**
     * forceLight pins light mode; otherwise releases below Android 9 (P) are forced dark, and P or
     * later follow the system.
     */
    private fun updateDayNight() {
        if (ConfigManage.forceLight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    /**
     * Each recognised key updates its companion field; other keys change nothing here but still
     * reach the invalidate and broadcast below.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (sharedPreferences != null) {
            when (key) {
                getString(AppR.string.conf_submit_notification) -> ConfigManage.isSubmitNotification =
                    sharedPreferences.getBoolean(getString(AppR.string.conf_submit_notification), false)
                getString(AppR.string.conf_force_light) -> {
                    ConfigManage.forceLight = sharedPreferences.getBoolean(getString(AppR.string.conf_force_light), false)
                    updateDayNight()
                }
                getString(AppR.string.conf_receiver_notification) -> ConfigManage.isRemoteNotify =
                    sharedPreferences.getBoolean(getString(AppR.string.conf_receiver_notification), false)
                getString(AppR.string.conf_notify_while_calling) -> ConfigManage.notifyLoop =
                    sharedPreferences.getBoolean(getString(AppR.string.conf_notify_while_calling), false)
                // Enabling name matching requests both contacts permissions with an empty
                // callback; disabling it requests nothing.
                getString(AppR.string.conf_find_phone_match_name) ->
                    if (sharedPreferences.getBoolean(getString(AppR.string.conf_find_phone_match_name), false)) {
                        setPermissions(
                            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                        ) { }
                    }
                getString(AppR.string.conf_device_name) -> updateDeviceNameSum(sharedPreferences)
            }
            // Makes the next ConfigManage reload every field, including ones not handled above,
            // such as the allow flags.
            ConfigManage.invalidate()
            // The broadcast stays inside the process and reaches only receivers registered with
            // LocalBroadcastManager for this action.
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("call.CALL_ACTIONS").apply { putExtra("type", "CONF") })
        }
    }
}
