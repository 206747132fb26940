/*
 * Robolectric tests for the call-forwarding flow in both directions. A phone-state broadcast on
 * this device makes the app upload its push-token record and send call messages to the other
 * device tokens held in SyncService. A message pushed to this device opens CallScreen, posts a
 * notification and registers an incoming call with the telecom service. State is shared through
 * SyncService's static maps (records, devices, failing) and through the settings, push and waitFor
 * helpers. StandIn.start() runs in setUp before any test touches SyncService, and the messages are
 * JSON objects whose "type" is "1" for a call and "2" for its stop.
 */
package com.zalroria.callhelper.receivers

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalroria.callhelper.MainActivity
import com.zalroria.callhelper.R
import com.zalroria.callhelper.Settings.ConfigManage
import com.zalroria.callhelper.ui.CallScreen
import com.zalroria.callhelper.push
import com.zalroria.callhelper.settings
import com.zalroria.callhelper.waitFor
import java.time.Duration
import miveren.hlibs.android.simple.LazyBroadcast
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import standin.SyncService

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each access reads SyncService.thisDevice as it is at
     * that moment, not as it was when the test instance was built.
     */
    private val me get() = SyncService.thisDevice
    /**
     * Builds a new ConfigManage on every access, so the token reflects whatever the settings hold
     * when it is read.
     */
    private val syncToken get() = ConfigManage(app).syncToken

    @Before
    fun setUp() {
        StandIn.start()
        // Every test runs with READ_PHONE_STATE held. The phone-state broadcasts below are
        // therefore handled on the path for an app that holds this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * The stored record is a JSON string whose "data" field is itself a JSON string, so it is
     * parsed twice to reach "pushTokens". The !! throws while no record exists yet, which is why
     * newPushTokenReachesTheSyncedTokens checks for null before calling this.
     */
    private fun pushTokens() = JSONObject(JSONObject(SyncService.record(syncToken, app.packageName)!!)
        .getString("data")).getJSONObject("pushTokens")

    /**
     * Builds an incoming-call message. payload_time is epoch milliseconds written as a string, so
     * callers can make it stale; a message 25000 ms old is expected to open nothing.
     */
    private fun call(at: Long) = JSONObject().put("type", "1").put("number", "0901234567").put("device", "Pixel")
        .put("name", "Telephone").put("payload_time", at.toString())

    @Test
    fun ringingPhoneIsForwardedAndAFailingTokenIsPruned() {
        settings(R.string.conf_submit_notification to true)
        // A thread-safe list, because deliveries to this token may be appended off the test thread
        // while waitFor polls its size.
        val pixel = java.util.concurrent.CopyOnWriteArrayList<String>()
        SyncService.devices["pixel"] = pixel
        SyncService.failing += "unreachable"
        // Four tokens, mapping a device id to a label. This device is one of them; "unreachable"
        // is also listed in failing; "pixel" has a delivery list in devices; "removed-app" has
        // neither.
        val tokens = JSONObject().put(me, "this").put("unreachable", "Tab").put("pixel", "Pixel").put("removed-app", "Old")
        // Seeds the record under the key "<syncToken>/<package>", with change counter 3 and the
        // tokens nested as a JSON string inside "data".
        SyncService.records["$syncToken/${app.packageName}"] =
            JSONObject().put("change", 3).put("data", JSONObject().put("pushTokens", tokens).toString()).toString()

        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0901234567"))
        // Waits until an upload has replaced the seeded record with one that no longer holds
        // "removed-app".
        waitFor("pruned upload") { !pushTokens().has("removed-app") }
        // The only token dropped is "removed-app", which has no entry in devices and is not in
        // failing. "unreachable" stays even though it is listed as failing.
        assertEquals(setOf(me, "unreachable", "pixel"), pushTokens().keys().asSequence().toSet())
        // single() also asserts that the ringing state sent exactly one message to the pixel
        // token.
        val sent = JSONObject(pixel.single())
        assertEquals("1", sent.getString("type"))
        assertEquals("0901234567", sent.getString("number"))
        assertEquals("Telephone", sent.getString("name"))
        // The device field carries this device's ConfigManage.deviceName, not the "Pixel" label
        // stored against the token.
        assertEquals(ConfigManage.deviceName, sent.getString("device"))

        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0901234567"))
        // The IDLE broadcast that follows the ringing one must add a second message to the same
        // token.
        waitFor("stop message") { pixel.size == 2 }
        assertEquals("2", JSONObject(pixel[1]).getString("type"))
    }

    @Test
    fun remoteCallOpensCallScreenNotifiesRingsAndTheStopMessageEndsIt() {
        settings(R.string.conf_receiver_notification to true)
        val rejects = mutableListOf<Intent>()
        // Collects local broadcasts on "call.CALL_ACTIONS", so the REJECT that the stop message
        // sends can be checked at the end.
        LocalBroadcastManager.getInstance(app).registerReceiver(LazyBroadcast { rejects += it }, android.content.IntentFilter("call.CALL_ACTIONS"))
        val shadowApp = shadowOf(app)

        push(call(System.currentTimeMillis()))
        val screen = shadowApp.nextStartedActivity
        assertEquals(CallScreen::class.java.name, screen.component!!.className)
        assertEquals("0901234567", screen.getStringExtra("number"))
        assertEquals("Pixel", screen.getStringExtra("device"))
        // The call notification is looked up under id 2. Its title is expected as device(name) and
        // its text as name(number), e.g. "Pixel(Telephone)" and "Telephone(0901234567)".
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2)
        assertEquals("Pixel(Telephone)", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Telephone(0901234567)", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf(app.getString(R.string.copy), app.getString(R.string.search)), notification.actions.map { it.title })
        val telecom = shadowOf(app.getSystemService(TelecomManager::class.java))
        // The call handed to the telecom service carries the boolean extra "remote" set to true.
        assertTrue(telecom.lastIncomingCall.extras.getBoolean("remote"))

        // The same call stamped 25 s in the past starts no activity and adds no telecom call, so
        // the total stays at 1.
        push(call(System.currentTimeMillis() - 25000))
        assertNull(shadowApp.nextStartedActivity)
        assertEquals(1, telecom.allIncomingCalls.size)

        // A stop message needs only its type. It is expected to start CallScreen with action
        // CLOSE, start the "stop-call" service, and send exactly one REJECT on the local
        // broadcast.
        push(JSONObject().put("type", "2"))
        assertEquals("CLOSE", shadowApp.nextStartedActivity.action)
        assertEquals("stop-call", shadowApp.nextStartedService.action)
        assertEquals("REJECT", rejects.single().getStringExtra("type"))
    }

    @Test
    fun remoteCallIsIgnoredWithReceiveOff() {
        settings(R.string.conf_receiver_notification to false)
        push(call(System.currentTimeMillis()))
        // With receiving turned off, a live call message starts no activity at all.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun newPushTokenReachesTheSyncedTokens() {
        settings()
        // Sets the logged-in flag before the new token arrives; the token upload below is expected
        // with this flag set.
        ConfigManage(app).setBool(ConfigManage.KEY_LOGGED, true)
        // setupService creates FirebaseReceiver, and onNewToken is then called on it directly.
        Robolectric.setupService(FirebaseReceiver::class.java).onNewToken("new-token")
        // The null check runs first, because pushTokens() throws while no record has been
        // uploaded.
        waitFor("token upload") { SyncService.record(syncToken, app.packageName) != null && pushTokens().has("new-token") }
    }

    @Test
    fun callScreenShowsTheCallEndsItAndClosesOnReject() {
        // CallScreen is built while the keyguard reports locked.
        shadowOf(app.getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        val intent = Intent(app, CallScreen::class.java).putExtra("number", "0901234567")
            .putExtra("device", "Pixel").putExtra("title", "Telephone")
        val controller = Robolectric.buildActivity(CallScreen::class.java, intent).setup()
        val screen = controller.get()
        assertEquals("0901234567", screen.findViewById<TextView>(R.id.text_number)!!.text)
        assertEquals("Pixel", screen.findViewById<TextView>(R.id.text_device)!!.text)
        assertEquals("Telephone", screen.findViewById<TextView>(R.id.text_title)!!.text)
        // Ending the call starts the "stop-call" service and finishes the screen.
        screen.findViewById<TextView>(R.id.btn_end_call)!!.performClick()
        assertEquals("stop-call", shadowOf(app).nextStartedService.action)
        assertTrue(screen.isFinishing)

        // A second screen is taken through pause and resume before the REJECT arrives, so the
        // check covers a screen that has gone through that lifecycle round trip.
        val other = Robolectric.buildActivity(CallScreen::class.java, intent).setup().pause().resume().get()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("call.CALL_ACTIONS").putExtra("type", "REJECT"))
        // LocalBroadcastManager.sendBroadcast delivers through a main-thread handler, so the
        // looper must be idled before isFinishing can change.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(other.isFinishing)
    }

    @Test
    fun notificationCopyAndSearchActionsCarryTheLatestCall() {
        settings(R.string.conf_receiver_notification to true)
        push(call(System.currentTimeMillis()).put("number", "0987654321"))
        // The second push replaces the call held by notification 2, so both actions must carry
        // 0911222333 and not the first number.
        push(call(System.currentTimeMillis()).put("number", "0911222333"))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2)
        // Reads the intents saved in the two action PendingIntents, which come in the order copy,
        // then search.
        val (copy, search) = notification.actions.map { shadowOf(it.actionIntent).savedIntent }
        Robolectric.buildActivity(MainActivity::class.java, copy).setup()
        // Runs main-looper work queued up to 2 s ahead, so the copy has reached the clipboard and
        // the toast has been shown before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("0911222333", clip.getItemAt(0).text)
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast())

        val activity = Robolectric.buildActivity(MainActivity::class.java, search).setup().get()
        // Drains every activity the search intent started, so the search URL is found wherever it
        // falls in that queue.
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.dataString }.toList()
        assertTrue(opened.toString(), "https://www.google.com/search?q=0911222333" in opened)
    }
}
