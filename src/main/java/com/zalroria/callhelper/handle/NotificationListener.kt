/*
 * Turns call notifications from chosen messaging apps into incoming calls. onNotificationPosted
 * filters them and calls ringCall, which may report the call to Telecom and may start a loop that
 * reposts a calling notification every five seconds until a deadline. callKey holds the key of the
 * notification being rung: updates under that key are ignored and its removal ends the call. Local
 * broadcasts drive a test call, settings reloads and stopping on answer or reject, and the loop
 * runs on a main-looper Handler.
 */
package com.zalroria.callhelper.handle

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalroria.callhelper.MainActivity.Companion.startNotification
import com.zalroria.callhelper.R
import com.zalroria.callhelper.Settings.ConfigManage
import miveren.hlibs.android.simple.LazyBroadcast

/**
 * Watches the calls that messaging apps announce in notifications and rings them as self-managed
 * calls, and runs the test call of the main screen. It hears the "call.CALL_ACTIONS" broadcasts:
 * TEST_START and TEST_STOP from the main screen, CONF after a settings change, REJECT and ANSWER
 * from CallConnectionService.
 */
class NotificationListener : NotificationListenerService() {
    private val handler = Handler(Looper.getMainLooper())
    private var callKey: String? = null
    private var loopEnd = 0L
    /**
     * Types not listed are ignored; TEST_STOP, REJECT and ANSWER all just end the notification
     * loop.
     */
    private val callActions = LazyBroadcast {
        when (it.getStringExtra("type")) {
            "TEST_START" -> ringCall(getString(R.string.test_call), "Telephone", Uri.fromParts(PhoneAccount.SCHEME_TEL, "0123456789", null))
            "CONF" -> {
                ConfigManage.invalidate()
                ConfigManage(this)
            }
            "TEST_STOP", "REJECT", "ANSWER" -> stopLoop()
        }
    }
    private val loop: Runnable = object : Runnable {
        override fun run() {
            // The deadline is checked before posting, so no notification goes out once it has
            // passed. With a ringing time of 30000 ms, the loop posts at about 0, 5, 10, 15, 20
            // and 25 seconds and stops on the run near 30.
            if (System.currentTimeMillis() >= loopEnd) return stopLoop()
            startNotification(loopTitle, loopText)
            handler.postDelayed(this, NOTIFY_LOOP_INTERVAL)
        }
    }
    private var loopTitle = ""
    private var loopText = ""

    override fun onCreate() {
        super.onCreate()
        ConfigManage(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(callActions, IntentFilter("call.CALL_ACTIONS"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callActions)
        stopLoop()
        super.onDestroy()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val notification = sbn.notification
        // Only call-category notifications from an allowed app get through. One without a title is
        // dropped, because the title is taken as the caller.
        if (notification.category != Notification.CATEGORY_CALL || !isAllowed(sbn.packageName)) return
        val caller = notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: return
        // Repeated posts with the same key, such as updates to one ongoing call notification, are
        // ignored so that each call rings once.
        if (callKey == sbn.key) return
        callKey = sbn.key
        val app = packageManager.getApplicationLabel(packageManager.getApplicationInfo(sbn.packageName, 0)).toString()
        // The caller's name becomes a sip: address, and the app label is passed as the title.
        ringCall(app, caller, Uri.parse("${PhoneAccount.SCHEME_SIP}:$caller"))
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        // Only removal of the notification being rung ends the call; the loop then stops and
        // CallConnectionService gets the stop-call action.
        if (sbn.key != callKey) return
        callKey = null
        stopLoop()
        startService(Intent(this, CallConnectionService::class.java).setAction("stop-call"))
    }

    private fun isAllowed(packageName: String) = when (packageName) {
        "org.telegram.messenger", "org.telegram.messenger.web" -> ConfigManage.allowTelegram
        "com.facebook.orca" -> ConfigManage.allowMessenger
        "com.zing.zalo" -> ConfigManage.allowZalo
        "com.viber.voip" -> ConfigManage.allowViber
        "com.skype.raider" -> ConfigManage.allowSkype
        "com.instagram.android" -> ConfigManage.allowInstagram
        else -> false
    }

    /** Reports the call to Telecom (CallConnectionService rings it) and repeats the calling notification. */
    private fun ringCall(title: String, name: String, address: Uri) {
        if (ConfigManage.callEmulation) {
            val manager = getSystemService(TELECOM_SERVICE) as TelecomManager
            val handle = PhoneAccountHandle(ComponentName(packageName, CallConnectionService::class.java.name), "CallConnectionService")
            manager.addNewIncomingCall(handle, Bundle().apply {
                putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, address)
                putString("title", title)
                putString("display_name", name)
            })
        }
        if (ConfigManage.notifyLoop) {
            loopTitle = getString(R.string.incoming_call)
            loopText = "$title($name)"
            loopEnd = System.currentTimeMillis() + CallConnectionService.DEF_MAX_RINGING_TIME
            // Removing pending runs first keeps a second call from starting a second chain of
            // reposts.
            handler.removeCallbacks(loop)
            loop.run()
        }
    }

    private fun stopLoop() {
        handler.removeCallbacks(loop)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // When nothing was posted, uniqueId equals NOTIFY_LOOP_ID and the range is empty. After
        // three posts, ids NOTIFY_LOOP_ID to NOTIFY_LOOP_ID + 2 are cancelled, and the counter is
        // reset for the next call.
        for (id in CallConnectionService.NOTIFY_LOOP_ID until uniqueId) manager.cancel(id)
        uniqueId = CallConnectionService.NOTIFY_LOOP_ID
    }

    companion object {
        private const val NOTIFY_LOOP_INTERVAL = 5000L

        /** Id of the next calling notification; the ones the loop posted run from NOTIFY_LOOP_ID up to it. */
        var uniqueId = CallConnectionService.NOTIFY_LOOP_ID
    }
}
