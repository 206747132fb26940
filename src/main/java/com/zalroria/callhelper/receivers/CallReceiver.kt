/*
 * Forwards this phone's call state to the user's other devices by push message when the setting
 * gated by ConfigManage.isSubmitNotification is on. A ringing call with a known number is sent
 * out as a type "1" message. Any other state with a number is sent as a type "2" message, which
 * tells the other devices to stop. Both senders follow the same order: get this device's Firebase
 * token, then on a background thread download the synced record, send one push per other token in
 * its pushTokens map, and upload the map without any token whose send returned status false.
 */
package com.zalroria.callhelper.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.zalroria.callhelper.Settings.ConfigManage

import miveren.hlibs.android.Web
import miveren.hlibs.java.A

import org.json.JSONObject

class CallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            Log.e(context.packageName, intent!!.action ?: "null")
            val bundle = intent.extras
            // A missing bundle or number gives an empty string, and then the broadcast is ignored
            // entirely, including any state change.
            val phoneNumber = bundle?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER) ?: ""
            val state = bundle?.getString(TelephonyManager.EXTRA_STATE) ?: ""
            if (phoneNumber != "") {
                // Only RINGING forwards the call; any other state that carries a number (off-hook
                // or idle) sends the stop message, so both answering and hanging up clear the
                // other devices.
                if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                    if (ConfigManage.isSubmitNotification) {
                        internetBroadcastCall(context, "Telephone", phoneNumber)
                    }
                } else {
                    Log.e(context.packageName, "State: $state")
                    if (ConfigManage.isSubmitNotification) {
                        internetBroadcastStop(context)
                    }
                }
            }
        }
    }

    /**
     * Sends a type "2" message to every other registered token; FirebaseReceiver handles it by
     * closing its call screen, stopping the connection service and broadcasting REJECT.
     */
    fun internetBroadcastStop(context: Context) {
        // The callback runs when the token task completes; an empty token means the lookup failed,
        // and then nothing is sent.
        getPushToken {
            if (it != "") {
                // JSONSync returns the response body directly, so all requests run on a new thread
                // instead of the thread that delivered the broadcast.
                Thread {
                    val web = Web()
                    val toRequest = JSONObject().apply {
                        put("token", ConfigManage(context).syncToken)
                        put("app", context.packageName)
                    }.toString()
                    // The download request carries the sync token and package name; an empty
                    // response ends the work.
                    var data = web.JSONSync("https://sync.example/download", toRequest)
                    if (data != "") {
                        val jsGet = JSONObject(data)
                        if (jsGet.has("data")) {
                            // The record is nested JSON inside strings: response "data" holds an
                            // object whose own "data" string holds {"pushTokens":{token:value}}. A
                            // literal "null" becomes "{}", so an empty record yields an empty
                            // token map.
                            var dataString = jsGet.getString("data")
                            if (dataString == "null") {
                                dataString = "{}"
                            }
                            val obj = JSONObject(dataString)
                            val resultData = if (obj.has("data")) {
                                obj.getString("data")
                            } else {
                                "{}"
                            }
                            val resultObj = JSONObject(resultData).optJSONObject("pushTokens") ?: JSONObject()
                            val resultNewObj = JSONObject()
                            var hasUpdate = false
                            // Every entry, including this device's own token, is copied before the
                            // check, so an uploaded map keeps this device registered.
                            resultObj.keys().forEach { key ->
                                resultNewObj.put(key, resultObj.getString(key))
                                // This device's own token is skipped, so it never messages itself.
                                if (key != it) {
                                    data = Web().JSONSync(
                                        "https://sync.example/push_device",
                                        JSONObject().apply {
                                            put("type", "2")
                                            put("sig", key)
                                        }.toString()
                                    )
                                    // A send reporting status false drops that token; for example,
                                    // with tokens A (self), B and C where C fails, the upload
                                    // holds {A, B}.
                                    if (runCatching { JSONObject(data).getBoolean("status") }.getOrNull() == false) {
                                        resultNewObj.remove(key)
                                        hasUpdate = true
                                    }
                                    Log.e(
                                        context.packageName,
                                        "${resultObj.getString(key)}->$data"
                                    )
                                }
                            }
                            // An upload happens only if a token was dropped; the map is wrapped
                            // back into the same nesting, with "change" set to 0.
                            if (hasUpdate) {
                                val obj = JSONObject()
                                obj.put("pushTokens", resultNewObj)
                                Web().JSONSync(
                                    "https://sync.example/upload", JSONObject().apply {
                                        put("token", ConfigManage(context).syncToken)
                                        put("app", context.packageName)
                                        put("data", JSONObject().apply {
                                            put("change", 0)
                                            put("data", obj.toString())
                                        }.toString())
                                    }.toString()
                                )
                            }
                        }
                    }
                }.start()
            }
        }
    }

    /**
     * Sends a type "1" call announcement with the number, caller name, this device's name and a
     * send time to every other token, then prunes failed tokens as internetBroadcastStop does.
     */
    fun internetBroadcastCall(context: Context, name: String, number: String) {
        getPushToken {
            if (it != "") {
                Thread {
                    val web = Web()
                    val toRequest = JSONObject().apply {
                        put("token", ConfigManage(context).syncToken)
                        put("app", context.packageName)
                    }.toString()
                    val data = web.JSONSync("https://sync.example/download", toRequest)
                    if (data != "") {
                        val jsGet = JSONObject(data)
                        if (jsGet.has("data")) {
                            var dataString = jsGet.getString("data")
                            if (dataString == "null") {
                                dataString = "{}"
                            }
                            val obj = JSONObject(dataString)
                            val resultData = if (obj.has("data")) {
                                obj.getString("data")
                            } else {
                                "{}"
                            }
                            val resultObj = JSONObject(resultData).optJSONObject("pushTokens") ?: JSONObject()
                            val resultNewObj = JSONObject()
                            var hasUpdate = false
                            resultObj.keys().forEach { key ->
                                resultNewObj.put(key, resultObj.getString(key))
                                if (key != it) {
                                    val data = Web().JSONSync(
                                        "https://sync.example/push_device",
                                        JSONObject().apply {
                                            put("type", "1")
                                            put("number", number)
                                            put("device", ConfigManage.deviceName)
                                            // The send time is in epoch milliseconds as a string;
                                            // the receiver drops the message if it is more than 20
                                            // seconds old by the receiver's clock.
                                            put("payload_time", System.currentTimeMillis().toString())
                                            put("name", name)
                                            put("sig", key)
                                        }.toString()
                                    )
                                    if (runCatching { JSONObject(data).getBoolean("status") }.getOrNull() == false) {
                                        resultNewObj.remove(key)
                                        hasUpdate = true
                                    }
                                    Log.e(
                                        context.packageName,
                                        "${resultObj.getString(key)}->$data"
                                    )
                                }
                            }
                            if (hasUpdate) {
                                val obj = JSONObject()
                                obj.put("pushTokens", resultNewObj)
                                Web().JSONSync(
                                    "https://sync.example/upload", JSONObject().apply {
                                        put("token", ConfigManage(context).syncToken)
                                        put("app", context.packageName)
                                        put("data", JSONObject().apply {
                                            put("change", 0)
                                            put("data", obj.toString())
                                        }.toString())
                                    }.toString()
                                )
                            }
                        }
                    }
                }.start()
            }
        }
    }

    /**
     * Asks FirebaseMessaging for the current registration token and hands it to the callback,
     * passing an empty string on failure or a null result so callers test a single value.
     */
    private fun getPushToken(callback: A<String>) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                callback.a("")
                return@OnCompleteListener
            }

            callback.a(task.result ?: "")
        })
    }
}
