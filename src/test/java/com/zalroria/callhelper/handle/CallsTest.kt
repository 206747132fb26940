/*
 * Tests how the app turns calls into telecom incoming calls. The sources are the main screen's
 * test call, call notifications from other apps, calls forwarded to other devices through
 * SyncService, and calls pushed from another device. setUp gives a CallConnectionService to the
 * shadow TelecomManager, so every incoming call the app reports reaches that service. The
 * connection it holds can then be answered, rejected or stopped. startListener stores the switches
 * through settings() before it creates the NotificationListener. Notifications and started
 * services are read back from the shadows.
 */
package com.zalroria.callhelper.handle

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.provider.ContactsContract
import android.service.notification.StatusBarNotification
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.widget.Button
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalroria.callhelper.MainActivity
import com.zalroria.callhelper.R
import com.zalroria.callhelper.Settings.ConfigManage
import com.zalroria.callhelper.push
import com.zalroria.callhelper.settings
import com.zalroria.callhelper.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import standin.StandIn
import standin.SyncService
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelecomManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created in setUp; its connection field holds the current call, or null once the call ends.
     */
    private lateinit var service: CallConnectionService
    private lateinit var listener: NotificationListener
    /**
     * Getters, so each use wraps the current system service in its shadow again.
     */
    private val telecom get() = shadowOf(app.getSystemService(Context.TELECOM_SERVICE) as TelecomManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Makes ConfigManage reload from this test's preferences, as settings() does when
        // startListener runs.
        ConfigManage.invalidate()
        service = Robolectric.setupService(CallConnectionService::class.java)
        telecom.setConnectionService(service)
        // ALLOW_ALL makes the shadow accept every incoming-call request and pass it to service.
        telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL)
    }

    private fun startListener(vararg prefs: Pair<Int, Boolean>) {
        settings(*prefs)
        listener = Robolectric.setupService(NotificationListener::class.java)
    }

    /**
     * The caller name becomes the notification's content title, and the category defaults to CALL.
     */
    private fun callNotification(pkg: String, category: String = Notification.CATEGORY_CALL, caller: String = "Alice"): StatusBarNotification {
        val notification = NotificationCompat.Builder(app, "calls").setContentTitle(caller)
            .setSmallIcon(R.drawable.ic_copy).setCategory(category).build()
        return StatusBarNotification(pkg, pkg, 7, null, 10001, 0, notification, Process.myUserHandle(), null, 0)
    }

    private fun install(pkg: String) {
        // Registers pkg as an installed app with a fixed label; the in-call notification title
        // shows that label with the caller in parentheses.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "Telegram" }
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun testCallRingsThenAnswerRejectAndStopSetTheButtonBack() {
        startListener()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.test_call)!!

        // The first click rings: the button turns into stop, the incoming address is the fixed
        // test number, and the connection is RINGING. Answering then shows the accept toast and
        // resets the button.
        button.performClick(); idle()
        assertEquals(activity.getString(R.string.stop), button.text)
        assertEquals("0123456789", telecom.lastIncomingCall.extras
            .getParcelable<android.net.Uri>(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS)!!.schemeSpecificPart)
        assertEquals(Connection.STATE_RINGING, service.connection!!.state)
        service.connection!!.onAnswer(); idle()
        assertEquals(activity.getString(R.string.you_press_accept_call), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.test_call), button.text)

        // The second round rejects instead of answering and must end with the reject toast and the
        // button reset.
        button.performClick(); idle()
        service.connection!!.onReject(); idle()
        assertEquals(activity.getString(R.string.you_press_reject_call), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.test_call), button.text)

        button.performClick(); idle()
        // Kept here because service.connection is null after the stop, so the state can only be
        // checked through this reference.
        val ringing = service.connection!!
        // Pressing the button while ringing resets it and starts a service with the stop-call
        // action. Robolectric only records started services, so the intent is handed to service by
        // hand.
        button.performClick(); idle()
        assertEquals(activity.getString(R.string.test_call), button.text)
        val stop = shadowOf(app).nextStartedService
        assertEquals("stop-call", stop.action)
        service.onStartCommand(stop, 0, 1)
        assertEquals(Connection.STATE_DISCONNECTED, ringing.state)
        assertNull(service.connection)
        val account = PhoneAccountHandle(ComponentName(app, CallConnectionService::class.java), "out")
        // Reports a failed outgoing connection; nothing is asserted after it, so it only has to
        // not throw.
        service.onCreateOutgoingConnectionFailed(account, ConnectionRequest(account, Uri.parse("tel:0123456789"), Bundle()))
    }

    @Test
    fun telegramCallRingsRepeatsItsNotificationAndEndsWhenRemoved() {
        install("org.telegram.messenger")
        // conf_notify_while_calling makes the app post its call notification again and again while
        // ringing.
        startListener(R.string.conf_notify_while_calling to true)
        val sbn = callNotification("org.telegram.messenger", caller = "Bob Tran")
        // Posting straight to the listener starts the call, with the content title as
        // display_name.
        listener.onNotificationPosted(sbn)

        assertEquals("Bob Tran", telecom.lastIncomingCall.extras.getString("display_name"))
        assertEquals(Connection.STATE_RINGING, service.connection!!.state)
        // Notification id 1 is the in-call notification: its title is the app label with the
        // caller in parentheses, and its text is the caller.
        val inCall = notifications.getNotification(1)
        assertEquals("Telegram(Bob Tran)", inCall.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Bob Tran", inCall.extras.getString(Notification.EXTRA_TEXT))
        // Counts notifications on the callhelper-call-service channel; 5 s of looper time must add
        // exactly one more.
        val loops = { notifications.allNotifications.count { it.channelId == "callhelper-call-service" } }
        assertEquals(1, loops())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(2, loops())

        // Removing the source notification must clear the repeats and start the stop-call service.
        listener.onNotificationRemoved(sbn)
        assertEquals(0, loops())
        assertEquals("stop-call", shadowOf(app).nextStartedService.action)
    }

    @Test
    fun inCallNotificationCancelsTheCallAndAnUnansweredCallIsStopped() {
        startListener()
        // Sends TEST_START on call.CALL_ACTIONS, runs the looper, and returns the new connection.
        val testCall = {
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("call.CALL_ACTIONS").putExtra("type", "TEST_START"))
            idle()
            service.connection!!
        }
        var ringing = testCall()
        val inCall = notifications.getNotification(1)
        assertEquals("call-bridge-incall-service", inCall.channelId)
        // The in-call notification has exactly one action. Sending it starts
        // stop-call-from-notify, which is again handed to service by hand and must also cancel
        // notification 1.
        inCall.actions.single().actionIntent.send()
        val cancel = shadowOf(app).nextStartedService
        assertEquals("stop-call-from-notify", cancel.action)
        service.onStartCommand(cancel, 0, 1)
        assertEquals(Connection.STATE_DISCONNECTED, ringing.state)
        assertNull(notifications.getNotification(1))

        ringing = testCall()
        // Moving the looper clock on by DEF_MAX_RINGING_TIME with no answer must disconnect the
        // call and clear service.connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallConnectionService.DEF_MAX_RINGING_TIME))
        assertEquals(Connection.STATE_DISCONNECTED, ringing.state)
        assertNull(service.connection)
    }

    @Test
    fun notificationsThatAreNoCallOrFromABlockedAppAreIgnored() {
        install("org.telegram.messenger")
        // The first notification comes from an installed app switched off by conf_allow_telegram,
        // and the second is a message rather than a call. Neither may create an incoming call.
        startListener(R.string.conf_allow_telegram to false)
        listener.onNotificationPosted(callNotification("org.telegram.messenger"))
        listener.onNotificationPosted(callNotification("com.zing.zalo", Notification.CATEGORY_MESSAGE))
        assertTrue(telecom.allIncomingCalls.isEmpty())
    }

    @Test
    fun callReportedOnThisDeviceIsForwardedWithSubmitOn() {
        StandIn.start()
        install("org.telegram.messenger")
        startListener(R.string.conf_submit_notification to true)
        // Messages sent to pixel collect in this thread-safe list, and sends to unreachable are
        // made to fail. The call must still reach pixel.
        val pixel = CopyOnWriteArrayList<String>()
        SyncService.devices["pixel"] = pixel
        SyncService.failing += "unreachable"
        val tokens = JSONObject().put(SyncService.thisDevice, "this").put("unreachable", "Tab").put("pixel", "Pixel")
        // The record is keyed by sync token and package and keeps pushTokens as a JSON string
        // inside data, the same shape that SettingsTest reads back.
        SyncService.records["${ConfigManage(app).syncToken}/${app.packageName}"] =
            JSONObject().put("change", 1).put("data", JSONObject().put("pushTokens", tokens).toString()).toString()

        listener.onNotificationPosted(callNotification("org.telegram.messenger"))
        // Forwarding ends on another thread, so waitFor polls until pixel has exactly one message.
        waitFor("forwarded call") { pixel.isNotEmpty() }
        val sent = JSONObject(pixel.single())
        assertEquals("1", sent.getString("type"))
        assertEquals("Alice", sent.getString("name"))
        // payload_time is a string of epoch milliseconds; being under 20 s old shows it was
        // stamped when the call was sent.
        assertTrue(System.currentTimeMillis() - sent.getString("payload_time").toLong() < 20000)
    }

    /** The contacts: one contact, "Mai", for 0901234567. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * A cursor with only the DISPLAY_NAME column. It gets a row only when the URI's last
         * segment is 0901234567, so any other number finds no contact.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME)).apply { if (uri.lastPathSegment == "0901234567") addRow(arrayOf("Mai")) }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun remoteCallRingsWithTheContactNameOfItsNumber() {
        StandIn.start()
        // Registered under the contacts authority so that the app's phone lookups reach this
        // provider.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // Turns on receiving pushed calls and matching the number against contacts.
        settings(R.string.conf_receiver_notification to true, R.string.conf_find_phone_match_name to true)
        push(JSONObject().put("type", "1").put("number", "0901234567").put("device", "Pixel").put("name", "Telephone")
            .put("payload_time", System.currentTimeMillis().toString()))

        // The pushed call must carry the remote flag and ring, and its notification text must show
        // the contact name followed by the number in parentheses.
        assertTrue(telecom.lastIncomingCall.extras.getBoolean("remote"))
        assertEquals(Connection.STATE_RINGING, service.connection!!.state)
        assertEquals("Mai(0901234567)", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT))
    }
}
