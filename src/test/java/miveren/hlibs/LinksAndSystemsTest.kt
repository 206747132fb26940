/*
 * Robolectric tests for hlibs helpers that open links, mail, messengers and store pages, and for
 * system, service, broadcast and preference utilities. Each link helper is checked through the
 * next intent Robolectric recorded as started. next() removes that intent from the queue, so every
 * helper call must be followed by exactly one next() in the same order. The activity-bound helpers
 * take a MainActivity whose own start-up intents are cleared first.
 */
package miveren.hlibs

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import miveren.hlibs.android.HContext
import miveren.hlibs.android.configs.AppConfigs
import miveren.hlibs.android.contents.NewIntent
import miveren.hlibs.android.inet.Browser
import miveren.hlibs.android.inet.Emails
import miveren.hlibs.android.socials.Messenger
import miveren.hlibs.android.systems.Systems
import miveren.hlibs.compat.IntentCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class LinksAndSystemsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun next() = shadowOf(app).nextStartedActivity

    @Test
    fun linksMailMessengersAndStoreOpenTheRightIntents() {
        Browser.startTab(app, "https://help.example/a")
        // startTab opens the URL as a custom tab, which is marked by the custom-tabs session
        // extra.
        next().let { assertEquals("https://help.example/a", it.dataString); assertTrue(it.hasExtra("android.support.customtabs.extra.SESSION")) }
        Browser.openLink(app, "https://help.example/b")
        assertEquals(Intent.ACTION_VIEW, next().action)
        val activity = org.robolectric.Robolectric.buildActivity(com.zalroria.callhelper.MainActivity::class.java).setup().get()
        // Clears what MainActivity started during setup, so next() returns the helpers' intents.
        shadowOf(activity).clearNextStartedActivities()
        Browser.contactUs(activity)
        // contactUs starts a wrapper intent, and the mail intent sits in its EXTRA_INTENT with a
        // bare "mailto:" address and one recipient.
        val mail = next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:", mail.dataString)
        assertEquals("contact@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        Emails.sendMail(arrayOf("a@mail.example"), "Hi", "Body", "Send", activity)
        assertEquals("Hi", next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_SUBJECT))
        Messenger.startTelegramID(app, "someone")
        // The Telegram link is a t.me URL pinned to the Telegram package.
        next().let { assertEquals("https://t.me/someone", it.dataString); assertEquals("org.telegram.messenger", it.`package`) }
        Systems.openPlayMarket(activity, "miveren.myplace")
        assertEquals("market://details?id=miveren.myplace", next().dataString)
        val open = NewIntent.Build(app, LinksAndSystemsTest::class.java)
        // NewIntent.Build sets both NEW_TASK and CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, open.flags)
    }

    @Test
    fun systemUtilitiesAndTheirFallbacks() {
        // Installs a package flagged as a system app. The isAppInstalled and isNativePOS
        // expectations below hold with it installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.zalroria.connecthub"
            applicationInfo = ApplicationInfo().apply { packageName = "com.zalroria.connecthub"; flags = ApplicationInfo.FLAG_SYSTEM }
        })
        assertTrue(Systems.isAppInstalled("com.zalroria.connecthub", app))
        assertFalse(Systems.isAppInstalled("org.telegram.messenger", app))
        // Running an app that is not installed starts nothing.
        Systems.runApp("org.telegram.messenger", app)
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(Systems.isNativePOS(app))
        assertFalse(Systems.isSystemApp(app))
        // With no installer recorded, the app counts as sideloaded and isManageCrash is false.
        // Recording the store installer flips both.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        assertTrue(Systems.isSideLoad(app))
        assertFalse(Systems.isManageCrash(app))
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        assertFalse(Systems.isSideLoad(app))
        assertTrue(Systems.isManageCrash(app))

        Systems.Vibrate(300, app)
        // The shadow vibrator records the requested duration in milliseconds.
        assertEquals(300L, (shadowOf(app.getSystemService(android.os.Vibrator::class.java)) as ShadowVibrator).milliseconds)
        assertEquals("35", Systems.getProp("ro.build.version.sdk", app))
        // An empty string is expected when no phone number can be read.
        assertEquals("", Systems.getPhoneNumber(app))

        HContext.startBackgroudService(app, Intent("x").setPackage(app.packageName))
        assertEquals("x", shadowOf(app).nextStartedService.action)
        val heard = mutableListOf<String>()
        HContext.registerGlobalBroadcast(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent.action!! }
        }, IntentFilter("ping"))
        // The broadcast is delivered through the main looper, so it must be idled before heard is
        // checked.
        app.sendBroadcast(Intent("ping")); shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ping"), heard)
        assertTrue(HContext.DrawableCompat(app, R.drawable.ic_copy) != null)
        assertEquals(PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT, IntentCompat.getPendingCurrent())

        AppConfigs.putBool(app, "k", true); AppConfigs.putString(app, "s", "v")
        assertTrue(AppConfigs.getBool(app, "k")); assertEquals("v", AppConfigs.getString(app, "s"))
        // After remove, getString returns an empty string rather than null.
        AppConfigs.remove(app, "s"); assertEquals("", AppConfigs.getString(app, "s"))
    }
}
