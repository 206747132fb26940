/*
 * Handles push messages on the device that receives forwarded calls. A type "2" message ends a
 * remote ringing, and a fresh type "1" message wakes the screen, opens CallScreen, posts a
 * notification and, on API 26+, reports an incoming call to Telecom. The phone account that
 * Telecom needs is registered in onCreate, before any message can arrive. currentWakeLock is
 * shared between the two message types, so a stop message can release the lock that a call message
 * took.
 */
package com.zalroria.callhelper.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.ContactsContract
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalroria.callhelper.App
import com.zalroria.callhelper.MainActivity
import com.zalroria.callhelper.R
import com.zalroria.callhelper.Settings.ConfigManage
import com.zalroria.callhelper.handle.CallConnectionService
import com.zalroria.callhelper.ui.CallScreen
import com.zalroria.callhelper.ui.SyncSettings.Companion.submitToken

import org.json.JSONObject

class FirebaseReceiver : FirebaseMessagingService() {
    /**
     * Assigned only on API 26+ in createPhoneAccount; createCall returns before touching them on
     * older versions, which keeps the lateinit reads from failing.
     */
    lateinit var manager: TelecomManager
    lateinit var phoneAccountHandle: PhoneAccountHandle
    /**
     * Held from a call message until a stop message arrives or its 45-second timeout passes.
     */
    var currentWakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        createPhoneAccount()
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.e(packageName, remoteMessage.data.toString())

        // A missing "payload" field parses as "{}", which has no "type" and is ignored. Handling
        // also requires ConfigManage.isRemoteNotify.
        val js = JSONObject(remoteMessage.data.get("payload") ?: "{}")
        if (js.has("type") && ConfigManage.isRemoteNotify) {
            // The type is compared against strings, so it matches only when the sender stored it
            // as a string, as CallReceiver does.
            val type = js.get("type")
            if (type == "2") {
                // Stopping goes through three paths in turn: release the screen wake lock, send
                // CLOSE to CallScreen, send stop-call to CallConnectionService and broadcast
                // REJECT locally.
                currentWakeLock?.release()
                currentWakeLock = null
                startActivity(Intent(this, CallScreen::class.java).apply {
                    action = "CLOSE"
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                var intent = Intent(this, CallConnectionService::class.java)
                intent.action = "stop-call"
                startService(intent)

                val localbroadcast = LocalBroadcastManager.getInstance(this)
                intent = Intent("call.CALL_ACTIONS")
                intent.putExtra("type", "REJECT")
                localbroadcast.sendBroadcast(intent)
            } else if (type == "1") {
                val payloadTime = js.getString("payload_time").toLong()
                // Stale announcements are dropped. For example, sent at 1,000,000 ms and received
                // at 1,025,000 ms gives 25,000, which is over 20,000, so nothing happens. Clock
                // skew between the devices counts toward this gap.
                if (System.currentTimeMillis() - payloadTime <= 20000) {
                    val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken; the
                    // 45-second timeout releases it even if no stop message ever comes.
                    currentWakeLock = powerManager.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "$packageName::FirebaseReceiver Call Wakelock"
                    )
                    currentWakeLock?.acquire(45000)
                    startActivity(Intent(this, CallScreen::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("device", js.getString("device"))
                        putExtra("title", js.getString("name"))
                        putExtra("number", js.getString("number"))
                    })
                    // The sender's device name is passed as the title argument.
                    createCall(js.get("device").toString(), js.getString("name"), js.getString("number"))
                }
            }
        }
    }

    fun createCall(title: String, username: String, phoneNum: String) {
        // When the match-name setting is on, a contact name for the number is preferred, falling
        // back to the sender's name when lookupName finds nothing.
        val name = if (ConfigManage(this).getBool(getString(R.string.conf_find_phone_match_name))) {
            lookupName(phoneNum) ?: username
        } else {
            username
        }

        // For title "Pixel", username "Telephone", number "123" and contact "Alice", the
        // notification reads "Pixel(Telephone)" over "Alice(123)".
        showRemoteCallNotify("$title($username)", "$name($phoneNum)", phoneNum)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // Telecom passes this bundle to the connection service named in phoneAccountHandle as the
        // extras of the incoming request.
        manager.addNewIncomingCall(phoneAccountHandle, Bundle().apply {
            putParcelable(
                TelecomManager.EXTRA_INCOMING_CALL_ADDRESS,
                Uri.fromParts(PhoneAccount.SCHEME_TEL, phoneNum, null)
            )
            putString("title", title)
            putString("display_name", username)
            putBoolean("remote", true)
        })
    }

    private fun createPhoneAccount() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        manager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        phoneAccountHandle = PhoneAccountHandle(
            ComponentName(
                packageName,
                CallConnectionService::class.java.name
            ), "CallConnectionService"
        )
        // A self-managed account means the app supplies its own call UI instead of the system
        // dialer.
        val capabilities = PhoneAccount.CAPABILITY_SELF_MANAGED
        val phoneAccount = PhoneAccount.builder(phoneAccountHandle, "CallEcho").apply {
            setCapabilities(capabilities)
        }.build()

        manager.registerPhoneAccount(phoneAccount)
    }

    override fun onNewToken(token: String) {
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String?) {
        val config = ConfigManage(this)
        if (token != null && config.getBool(ConfigManage.KEY_LOGGED)) submitToken(config, token)
    }

    fun showRemoteCallNotify(service: String, text: String, phoneNum: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    "remote-service",
                    "Remote call",
                    NotificationManager.IMPORTANCE_HIGH
                )
            val notiManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notiManager.createNotificationChannel(channel)
        }

        // Both PendingIntents use request code 0, but their actions differ, so Android keeps them
        // as two separate intents; FLAG_UPDATE_CURRENT gives each the newest call's number.
        val copyIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).apply {
                action = "COPY"
                putExtra("tel", phoneNum)
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val searchIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).apply {
                action = "SEARCH"
                putExtra("tel", phoneNum)
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(this, "remote-service")
            .setContentTitle(service)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .addAction(R.drawable.ic_copy, this.getString(R.string.copy), copyIntent)
            .addAction(R.drawable.ic_search, this.getString(R.string.search), searchIntent)
            .setSmallIcon(R.drawable.ic_miss_call)
            .setCategory(Notification.CATEGORY_CALL)

        val notification = builder.build()
        // The fixed id means each new remote call replaces the previous notification instead of
        // stacking.
        with(NotificationManagerCompat.from(this)) {
            notify(App.REMOTE_NOTIFY_ID, notification)
        }

    }
    /**
     * Looks up the number through PhoneLookup and returns the display name from the first row that
     * has the column; it returns null when there is no match or the query throws.
     */
    fun lookupName(phone: String): String? {
        try {
            val cursor = contentResolver.query(
                Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phone)
                ),
                arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null
            )

            cursor?.run {
                if (moveToFirst()) {
                    do {
                        val columnIndex = getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                        if (columnIndex >= 0) {
                            val contactName = getString(columnIndex)
                            if (!isClosed && contactName != null) {
                                close()
                            }
                            return contactName
                        }
                    } while (moveToNext())
                }
                if (!isClosed) {
                    close()
                }
            }

            return null
        } catch (e: Exception) {
            // Any exception, such as a SecurityException when contacts permission is missing,
            // yields null, so createCall uses the sender's name instead.
            return null
        }
    }
}
