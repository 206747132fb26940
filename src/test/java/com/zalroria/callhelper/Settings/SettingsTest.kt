/*
 * Drives the settings screens the way a user reaches them, from the main screen's menu. It checks
 * that switches are saved to shared preferences and reach ConfigManage, and that the language,
 * account and nested screens behave as expected. It also checks that the contacts-matching switch
 * is turned off when the permission is missing. Helpers open SettingsActivity, reach its
 * preference fragment, click into a nested PreferenceScreen by title, and look up preferences by
 * their key string resource. Sync tests call StandIn.start() first and use waitFor to keep the
 * main looper running while work ends on other threads.
 */
package com.zalroria.callhelper.Settings

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import androidx.preference.TwoStatePreference
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.zalroria.callhelper.MainActivity
import com.zalroria.callhelper.R
import com.zalroria.callhelper.ui.SyncSettings
import com.zalroria.callhelper.waitFor
import java.net.URL
import java.net.URLEncoder
import miveren.hlibs.android.simple.LazyBroadcast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import standin.SyncService

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use fetches the app's default SharedPreferences
     * again.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() {
        // Called before every test so that ConfigManage is rebuilt from this test's preferences,
        // in the same invalidate-then-construct order that settings() in Prefs.kt uses.
        ConfigManage.invalidate()
        // Only READ_PHONE_STATE is granted; READ_CONTACTS stays ungranted, which the match-name
        // checks below depend on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * Runs the tasks that clicks post to the main looper, so their effects can be asserted right
     * after.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens Settings the way a user does: the main screen's menu. */
    private fun openSettings(): SettingsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<MaterialToolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_settings, 0)
        // The intent the menu started is reused to build SettingsActivity, so the activity gets
        // exactly the extras the main screen gave it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // Cleared so that later nextStartedActivity reads in a test cannot return this intent.
        shadowOf(main).clearNextStartedActivities()
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    /**
     * The preference fragment inside the fragmentOtherSettings container; all preference lookups
     * and nested screens go through it.
     */
    private val SettingsActivity.fragment get() = layoutBinding.fragmentOtherSettings.getFragment<FragmentSettings>()
    private val SettingsActivity.toolbarTitle get() = layoutBinding.toolbar.title.toString()

    private fun SettingsActivity.open(screenTitle: Int): PreferenceScreen {
        // Searches only the direct children of the fragment's current root screen and takes the
        // first one whose title equals the resource text. If none matches, first() throws; if the
        // match is not a PreferenceScreen, the cast fails.
        val screen = (0 until fragment.preferenceScreen.preferenceCount).map { fragment.preferenceScreen.getPreference(it) }
            .first { it.title == getString(screenTitle) } as PreferenceScreen
        // The click moves into the nested screen; idle lets that navigation finish before callers
        // check the toolbar title or look up preferences.
        screen.performClick(); idle()
        return screen
    }

    /**
     * Keys are string resources, so the id is turned into its text before lookup; the !! makes a
     * missing key fail the test at that point.
     */
    private fun <T : Preference> SettingsActivity.pref(key: Int) = fragment.findPreference<T>(getString(key))!!

    @Test
    fun everySwitchPersistsAndReachesConfigManage() {
        val confs = mutableListOf<String>()
        // Records the type extra of every call.CALL_ACTIONS local broadcast; the number of "CONF"
        // entries must later equal the number of switches, one for each toggle.
        LocalBroadcastManager.getInstance(app).registerReceiver(LazyBroadcast { confs += it.getStringExtra("type")!! }, IntentFilter("call.CALL_ACTIONS"))
        val settings = openSettings()
        // Maps each switch key to a way of reading its current value back. The last two have no
        // ConfigManage field, so they are read by key through getBool on a new ConfigManage.
        val switches = mapOf(
            R.string.conf_force_light to { ConfigManage.forceLight },
            R.string.conf_notify_while_calling to { ConfigManage.notifyLoop },
            R.string.conf_allow_telegram to { ConfigManage.allowTelegram },
            R.string.conf_allow_messenger to { ConfigManage.allowMessenger },
            R.string.conf_allow_zalo to { ConfigManage.allowZalo },
            R.string.conf_allow_viber to { ConfigManage.allowViber },
            R.string.conf_allow_skype to { ConfigManage.allowSkype },
            R.string.conf_allow_instagram to { ConfigManage.allowInstagram },
            R.string.conf_call_emulator to { ConfigManage.callEmulation },
            R.string.conf_alt_wake_log to { ConfigManage(app).getBool(app.getString(R.string.conf_alt_wake_log)) },
            R.string.conf_none_ongoing_notify to { ConfigManage(app).getBool(app.getString(R.string.conf_none_ongoing_notify)) },
        )
        for ((key, value) in switches) {
            // The value is read before the click, so each assertion checks for a flip whatever the
            // default was.
            val before = value()
            settings.pref<TwoStatePreference>(key).performClick(); idle()
            ConfigManage(app)
            // getBoolean is given before as its default, so a key that was never written reads as
            // unchanged and fails. The key text is the failure message.
            assertEquals(settings.getString(key), !before, prefs.getBoolean(settings.getString(key), before))
            assertEquals(settings.getString(key), !before, value())
        }
        assertEquals(switches.size, confs.count { it == "CONF" })
        // After the loop, conf_force_light has been toggled exactly once, and the default night
        // mode must then be MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())

        val name = settings.pref<EditTextPreference>(R.string.conf_device_name)
        // The text is set through the preference itself; both the summary and
        // ConfigManage.deviceName must follow it.
        name.text = "Kitchen phone"; idle()
        assertEquals("Kitchen phone", name.summary)
        assertEquals("Kitchen phone", ConfigManage.deviceName)

        settings.pref<TwoStatePreference>(R.string.conf_find_phone_match_name).performClick(); idle()
        // READ_CONTACTS was not granted, so switching on name matching must request it; the
        // request is read from the activity's shadow.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(settings).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun submitAndReceiveNeedLogin() {
        val settings = openSettings()
        // Both sync switches need a logged-in account: a click must leave the stored value false
        // and show a dialog titled please_login.
        for (key in listOf(R.string.conf_submit_notification, R.string.conf_receiver_notification)) {
            settings.pref<TwoStatePreference>(key).performClick(); idle()
            assertFalse(prefs.getBoolean(settings.getString(key), false))
            val dialog = ShadowDialog.getLatestDialog()
            // The title is read from the view with appcompat's alertTitle id; the dialog is
            // dismissed before the next key is tried.
            assertEquals(settings.getString(R.string.please_login), shadowOf(dialog as androidx.appcompat.app.AlertDialog).let {
                dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString() })
            dialog.dismiss()
        }
    }

    @Test
    fun languageChangesItsSummaryAndTheAppLocale() {
        val settings = openSettings()
        // The languages screen is opened first, and the preference is then looked up in the
        // fragment.
        settings.open(R.string.languages)
        val lang = settings.fragment.findPreference<ListPreference>(settings.getString(R.string.conf_core_lang))!!
        assertEquals(settings.getString(R.string.core_follow_system), lang.summary)
        // callChangeListener runs only the preference's change listener. It must accept "1" and
        // set both the english summary and the en-GB application locale.
        assertTrue(lang.callChangeListener("1"))
        assertEquals(settings.getString(R.string.core_english), lang.summary)
        assertEquals("en-GB", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun nestedScreensGoBackThenSettingsCloses() {
        val settings = openSettings()
        // The toolbar title follows the nested screen. Leaving call_settings with onBackPressed,
        // or advanced_settings with the fragment's pressBack, both return to the root titled
        // settings. Only a back press at the root finishes the activity.
        assertEquals(settings.getString(R.string.settings), settings.toolbarTitle)
        settings.open(R.string.call_settings)
        assertEquals(settings.getString(R.string.call_settings), settings.toolbarTitle)
        settings.onBackPressed()
        assertEquals(settings.getString(R.string.settings), settings.toolbarTitle)
        settings.open(R.string.advanced_settings)
        settings.fragment.pressBack()
        assertEquals(settings.getString(R.string.settings), settings.toolbarTitle)
        assertFalse(settings.isFinishing)
        settings.onBackPressed()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun signInThroughTheStandInShowsTheAccountAndLogoutRemovesThisDevice() {
        // Started before any screen opens so the sync host answers the sign-in and account
        // requests.
        StandIn.start()
        val settings = openSettings()
        settings.open(R.string.sync_account)
        // The first account click opens the sign-in page through an ACTION_VIEW intent.
        settings.pref<Preference>(R.string.conf_account).performClick()
        var page: Intent? = null
        // Polled through waitFor because the page intent is started only after work on another
        // thread ends.
        waitFor("sign-in page") { page = shadowOf(settings).nextStartedActivity; page != null }
        assertEquals(Intent.ACTION_VIEW, page!!.action)
        // Fetches the page URL directly, adding a name and a URL-encoded email, as the page would
        // after a sign-in.
        URL(page!!.dataString + "&name=" + URLEncoder.encode("Lan Anh", "UTF-8") + "&email=lan%40mail.example").readBytes()

        // After sign-in, the same click opens SyncSettings instead of the page.
        settings.pref<Preference>(R.string.conf_account).performClick()
        var account: Intent? = null
        waitFor("account screen") { account = shadowOf(settings).nextStartedActivity; account != null }
        assertEquals(SyncSettings::class.java.name, account!!.component!!.className)

        val config = ConfigManage(app)
        val screen = Robolectric.buildActivity(SyncSettings::class.java, account).setup().get()
        // Waits until the logged flag is stored. Only then are the shown name, email and hidden
        // progress bar checked.
        waitFor("profile and token") { config.getBool(ConfigManage.KEY_LOGGED) }
        assertEquals("Lan Anh", screen.binding.textName.text)
        assertEquals("lan@mail.example", screen.binding.textEmail.text)
        assertEquals(android.view.View.GONE, screen.binding.progressBar.visibility)
        // Looks up this account's record in SyncService by sync token and package, parses its data
        // field and returns pushTokens. It is a lambda so the record is read again after logout.
        val tokens = { org.json.JSONObject(org.json.JSONObject(SyncService.record(config.syncToken, app.packageName)!!).getString("data")).getJSONObject("pushTokens") }
        assertTrue(tokens().has(SyncService.thisDevice))

        // Logout must finish the screen, remove this device's push token from the record, clear
        // the logged flag and leave SyncService with no accounts.
        screen.binding.btnLogout.performClick()
        waitFor("logout") { screen.isFinishing }
        assertFalse(tokens().has(SyncService.thisDevice))
        assertFalse(config.getBool(ConfigManage.KEY_LOGGED))
        assertTrue(SyncService.accounts.isEmpty())
    }

    @Test
    fun unreachableSyncServiceShowsTheErrorAndTheAccountScreenCloses() {
        StandIn.start()
        // Requests to /login are set to fail, so the account click must show a toast and start no
        // activity.
        SyncService.failing += "/login"
        val settings = openSettings()
        settings.open(R.string.sync_account)
        settings.pref<Preference>(R.string.conf_account).performClick()
        waitFor("error toast") { ShadowToast.shownToastCount() > 0 }
        assertNull(shadowOf(settings).nextStartedActivity)

        // Built without an intent, SyncSettings is expected to finish itself while the sync host
        // is failing.
        val screen = Robolectric.buildActivity(SyncSettings::class.java).setup().get()
        waitFor("account screen closes") { screen.isFinishing }
    }

    @Test
    fun mainScreenTurnsMatchNameOffWithoutContactsPermission() {
        // The switch is stored as on while READ_CONTACTS is still not granted. Starting
        // MainActivity must set it back to false and explain why in a snackbar. The true default
        // in getBoolean also fails the check if the key was removed.
        prefs.edit().putBoolean(app.getString(R.string.conf_find_phone_match_name), true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertFalse(prefs.getBoolean(app.getString(R.string.conf_find_phone_match_name), true))
        val bar = main.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_text) as TextView
        assertEquals(app.getString(R.string.app_can_t_access_contacts_permission_same_name_in_contacts_feature_was_disabled), bar.text)
    }
}
