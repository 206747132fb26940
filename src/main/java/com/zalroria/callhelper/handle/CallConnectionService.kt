/*
 * Acts as a Telecom ConnectionService that, when call emulation is on, builds one ringing
 * Connection per incoming-call request and ends it on answer, reject, a stop intent or a 30 second
 * timeout. Answer and reject reach the rest of the app as local broadcasts on the
 * call.CALL_ACTIONS action. Every incoming request, emulated or not, also posts a call
 * notification whose cancel action comes back through onStartCommand. Requests not marked remote
 * may also be forwarded to the user's other devices through a sync service, using the Firebase
 * push token. The connection, remote flag and wake lock are shared state that stop() resets.
 */
package com.zalroria.callhelper.handle

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.ContactsContract
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import com.zalroria.callhelper.R
import com.zalroria.callhelper.Settings.ConfigManage
import miveren.hlibs.android.Web
import miveren.hlibs.java.A
import org.json.JSONObject

class CallConnectionService : ConnectionService() {
    /**
     * The one active call; null means nothing is ringing, and onCreateIncomingConnection reuses
     * this object rather than building another while it is set.
     */
    var connection: Connection? = null

    /**
     * Taken from the request's "remote" extra; true marks a call relayed from another device,
     * which is not forwarded again and may get a contact-name lookup in the notification.
     */
    var isRemoteCall = false
    /**
     * Set only when the alternate wake-lock setting is on; stop() releases it and clears the
     * field.
     */
    @SuppressLint("InvalidWakeLockTag")
    var currentWakeLock: PowerManager.WakeLock? = null

    companion object {
        /**
         * Ringing limit in milliseconds (30 s), used both for the auto-stop timer and as the
         * wake-lock timeout.
         */
        const val DEF_MAX_RINGING_TIME: Long = 30000
        const val NOTIFY_LOOP_ID = 2
    }

    override fun onCreate() {
        super.onCreate()

        ConfigManage(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // Both the plain stop action and the notification's cancel action end the call, but
            // only while a connection exists; otherwise the intent is ignored.
            if (connection != null && (intent.action.toString() == "stop-call" || intent.action.toString() == "stop-call-from-notify")) {
                stop()
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Ends the current call: marks the connection disconnected with an error cause, destroys it,
     * removes notification 1 posted by showInCallNotify, releases any wake lock and resets state
     * before stopping the service. Every step also runs when connection is already null.
     */
    fun stop() {
        connection?.setDisconnected(DisconnectCause(DisconnectCause.ERROR))
        connection?.destroy()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1)
        if (currentWakeLock != null) {
            currentWakeLock!!.release()
            currentWakeLock = null
        }
        isRemoteCall = false
        // Clearing this lets the next request build a fresh connection and turns any pending
        // timeout from the old call into a no-op.
        connection = null
        stopSelf()
    }

    /**
     * Outgoing requests get a bare Connection with no overrides; only incoming calls are driven by
     * this service.
     */
    override fun onCreateOutgoingConnection(connectionManagerPhoneAccount: PhoneAccountHandle, request: ConnectionRequest): Connection {
        return object : Connection() {
        }
    }

    override fun onCreateIncomingConnection(connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest): Connection? {
        // Without call emulation no Connection is made: the method still records the remote flag,
        // may forward the call and shows the notification, then returns null.
        if (ConfigManage.callEmulation) {
            Log.e(packageName, "New emulation call")
            // A request that arrives while a call is ringing reuses that connection, so the new
            // request's address, name and extras overwrite the old ones.
            if (connection == null) {
                connection = object : Connection() {
                    // All three reject overloads and onAnswer keep one order: broadcast first so
                    // listeners hear the action, then stop() unless the connection was already
                    // cleared, then the base handler.
                    override fun onReject() {
                        broadcastReject()
                        if (connection != null) {
                            stop()
                        }
                        super.onReject()
                    }

                    override fun onReject(rejectReason: Int) {
                        broadcastReject()
                        if (connection != null) {
                            stop()
                        }
                        super.onReject(rejectReason)
                    }

                    override fun onReject(replyMessage: String) {
                        broadcastReject()
                        if (connection != null) {
                            stop()
                        }
                        super.onReject(replyMessage)
                    }

                    // Abort is only logged; the connection stays until a stop intent or the
                    // timeout clears it.
                    override fun onAbort() {
                        Log.e(packageName, "Call abort")
                        super.onAbort()
                    }

                    override fun onAnswer() {
                        broadcastAnswer()
                        if (connection != null) {
                            stop()
                        }
                        super.onAnswer()
                    }
                }
            }

            // The value 1 is TelecomManager.PRESENTATION_ALLOWED, so the number and name are
            // shown.
            connection!!.setAddress(request.extras.getParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS), 1)
            connection!!.setCallerDisplayName(request.extras.getString("display_name"), 1)
            connection!!.extras = request.extras
            // Going through initializing to ringing makes Telecom treat it as an incoming call;
            // from O onward it is self-managed, so the app supplies its own call UI instead of the
            // system dialer.
            connection!!.setInitializing()
            connection!!.setRinging()
            connection!!.setAudioModeIsVoip(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connection!!.connectionProperties = Connection.PROPERTY_SELF_MANAGED
            }
            // Captures this call so the timer stops only this same object; if the call ended first
            // and a new connection was built, the identity check fails and the timer does nothing.
            val ringing = connection
            Handler(Looper.getMainLooper()).postDelayed({ if (connection === ringing) stop() }, DEF_MAX_RINGING_TIME)
        }
        // Read outside the emulation branch so forwarding and the notification behave the same
        // whether or not a Connection exists.
        isRemoteCall = request.extras.getBoolean("remote")
        // Only local calls are forwarded, so a relayed call is not sent back out; the number is
        // the address URI's scheme-specific part, e.g. tel:5551234 gives 5551234, or empty when
        // there is no address.
        if (!isRemoteCall && ConfigManage.isSubmitNotification)
            internetBroadcastCall(request.extras.getString("display_name").toString(),
                request.extras.getParcelable<Uri?>(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS)?.schemeSpecificPart ?: "")
        // The address goes in as its full string, so showInCallNotify strips the tel: or sip:
        // prefix itself; in Kotlin, a missing title, name or address becomes the text "null".
        showInCallNotify(request.extras.getString("title").toString(), request.extras.getString("display_name").toString(), request.extras.getParcelable<Uri?>(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS).toString(), isRemoteCall)
        if (ConfigManage.callEmulation) {
            return connection
        }
        return null
    }

    /**
     * Returns the display name from the first phone-lookup row that has a DISPLAY_NAME column, or
     * null when the query gives no cursor or no such row, or throws.
     */
    fun lookupName(phone: String): String? {
        try {
            val cursor: Cursor? = this.contentResolver.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                    arrayOf(ContactsContract.Contacts.DISPLAY_NAME), null, null, null)
            if (cursor == null) {
                return null
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        val index = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                        if (index >= 0) {
                            val name = cursor.getString(index)
                            if (!cursor.isClosed && name != null) {
                                cursor.close()
                            }
                            return name
                        }
                    } while (cursor.moveToNext())
                }
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Fetches the Firebase push token, then on a new thread downloads this account's synced data
     * and sends a type 1 call payload to each registered device token except this device's own.
     * Tokens that the push endpoint rejects are dropped from the stored list.
     */
    fun internetBroadcastCall(name: String, number: String) {

        getPushToken { token ->
            if (token != "") {
                val thread = Thread {
                    val web = Web()
                    val json = JSONObject()
                    json.put("token", ConfigManage(this@CallConnectionService).syncToken)
                    json.put("app", packageName)
                    val syncUrl = "https://appdata.sync-service.example/download"
                    val syncResponse =
                            web.JSONSync(syncUrl, json.toString())
                    // The download is unwrapped in layers: the response's data field is a JSON
                    // string whose own data field is another JSON string holding pushTokens; a
                    // literal "null" or a missing inner layer becomes {}, so the loop finds no
                    // tokens.
                    if (syncResponse != "") {
                        val data = JSONObject(syncResponse)
                        if (data.has("data")) {
                            val syncDataString = data.getString("data")
                            val syncData =
                                    JSONObject(if (syncDataString == "null") "{}" else syncDataString)
                            val decryptData =
                                    JSONObject(if (syncData.has("data")) syncData.getString("data") else "{}")
                            val pushTokens =
                                    decryptData.optJSONObject("pushTokens") ?: JSONObject()
                            val updatePushTokens = JSONObject()

                            // Every entry is copied into updatePushTokens before it is sent, so
                            // only tokens the endpoint rejects end up missing from the copy.
                            val keys: Iterator<String> = pushTokens.keys()
                            var isTokenRemoved = false
                            while (keys.hasNext()) {
                                val key = keys.next()
                                updatePushTokens.put(key, pushTokens.getString(key))
                                // Skipping the own token keeps this phone from pushing the call to
                                // itself.
                                if (key != token) {

                                    //send to other device
                                    val sendWeb: Web = Web()
                                    val sendJson = JSONObject()
                                    sendJson.put("type", "1")
                                    sendJson.put("number", number)
                                    sendJson.put("device", ConfigManage.deviceName)
                                    sendJson.put("from", ConfigManage.deviceName)
                                    sendJson.put("name", name)
                                    sendJson.put("payload_time", System.currentTimeMillis().toString())
                                    // The target device is addressed by its token in sig; device
                                    // and from both carry this device's name.
                                    sendJson.put("sig", key)
                                    val sendUrl = "https://appdata.sync-service.example/push_device"
                                    val response = sendWeb.JSONSync(sendUrl, sendJson.toString())
                                    // Only an explicit status false drops the token:
                                    // {"status":false} removes it, while {"status":true}, an empty
                                    // reply or a reply that is not JSON yields true or null and
                                    // keeps it.
                                    if (runCatching { JSONObject(response).getBoolean("status") }.getOrNull() == false) {
                                        updatePushTokens.remove(key)
                                        isTokenRemoved = true
                                    }
                                    Log.e(
                                            packageName,
                                            pushTokens.getString(key) + "->" + response
                                    )
                                }
                            }
                            // Uploads only when at least one token was dropped, writing back the
                            // surviving pushTokens wrapped two layers deep like the download, with
                            // change set to 0.
                            if (isTokenRemoved) {
                                val finalData = JSONObject()
                                finalData.put("pushTokens", updatePushTokens)
                                val uploadWeb: Web = Web()
                                val uploadJson = JSONObject()
                                uploadJson.put("token", ConfigManage(this).syncToken)
                                uploadJson.put("app", packageName)
                                val uploadPackageData = JSONObject()
                                uploadPackageData.put("change", 0)
                                uploadPackageData.put("data", finalData.toString())
                                uploadJson.put("data", uploadPackageData.toString())
                                val uploadUrl = "https://appdata.sync-service.example/upload"
                                uploadWeb.JSONSync(uploadUrl, uploadJson.toString())
                            }
                        }

                    }
                }
                thread.start()
            }
        }
    }

    /**
     * Hands the current Firebase registration token to callback when the task completes, or an
     * empty string if the task failed or the result is null.
     */
    private fun getPushToken(callback: A<String>) {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                callback.a("")
                return@addOnCompleteListener
            }
            callback.a(task.result ?: "")
        }
    }

    /**
     * Posts the incoming-call notification with id 1, which stop() cancels. The title is text
     * followed by username in parentheses and the body is the number with tel: or sip: removed,
     * e.g. tel:5551234 gives 5551234.
     */
    fun showInCallNotify(text: String, username: String, phone: String, remote: Boolean) {
        val manage = ConfigManage(this)
        var number = phone
        if (phone.startsWith("tel:")) number = phone.substring(4) else if (phone.startsWith("sip:")) number = phone.substring(4)


        run {

            // A screen-dim wake lock is taken for at most the 30 s ringing limit; stop() releases
            // it sooner.
            if (manage.getBool(getString(R.string.conf_alt_wake_log))) {
                val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                currentWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, packageName + "::ConnectionService Call Wakelock")
                currentWakeLock!!.acquire(DEF_MAX_RINGING_TIME)
            }

            // Contact lookup runs only for remote calls with the match-name setting on; a hit
            // turns 5551234 into Home(5551234).
            if (remote) {
                if (manage.getBool(getString(R.string.conf_find_phone_match_name))) {
                    val name = lookupName(number)
                    if (name != null) {
                        number = "$name($number)"
                    }
                }
            }

            // The cancel action sends stop-call-from-notify back to this service, where
            // onStartCommand ends the call; Android 12 and later require FLAG_IMMUTABLE or
            // FLAG_MUTABLE on a PendingIntent.
            val stopLoopIntent = Intent(this, CallConnectionService::class.java)
            stopLoopIntent.action = "stop-call-from-notify"
            val stopLoopPending = PendingIntent.getService(this, 0, stopLoopIntent, PendingIntent.FLAG_IMMUTABLE)
            val stopLoopAction = NotificationCompat.Action.Builder(R.drawable.baseline_call_end, getString(miveren.hlibs.R.string.cancel), stopLoopPending).build()
            // The notification is ongoing unless the none-ongoing setting is on, so by default it
            // cannot be swiped away while ringing.
            val clearBuilder = NotificationCompat.Builder(this, "call-bridge-incall-service")
                    .setContentTitle("$text($username)")
                    .setContentText(number)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setOngoing(!manage.getBool(getString(R.string.conf_none_ongoing_notify)))
                    .setSmallIcon(R.drawable.ic_baseline_phone_incoming)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .addAction(stopLoopAction)
            val notification = clearBuilder.build()

            // The channel is created before each post from O onward; creating an existing channel
            // again does not reset user changes, and high importance lets it appear as a heads-up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel("call-bridge-incall-service", getString(R.string.incoming_call_bridge), NotificationManager.IMPORTANCE_HIGH))
            val notificationManager = NotificationManagerCompat.from(this)
            notificationManager.notify(1, notification)
        }


    }

    fun broadcastReject() {
        broadcast("REJECT")

    }

    fun broadcastAnswer() {
        broadcast("ANSWER")

    }

    /**
     * Called by broadcastAnswer and broadcastReject with ANSWER or REJECT; only receivers
     * registered through LocalBroadcastManager in this process get it.
     */
    fun broadcast(type: String) {
        val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = Intent("call.CALL_ACTIONS")
        intent.putExtra("type", type)
        localBroadcastManager.sendBroadcast(intent)

    }


    /**
     * A failed outgoing request also tears down whatever call state the service holds.
     */
    override fun onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount: PhoneAccountHandle, request: ConnectionRequest) {
        stop()
        super.onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount, request)
    }
}
