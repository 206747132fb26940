/*
 * Shows the signed-in sync profile and keeps this device's push token in the account's synced
 * pushTokens map. On create, a background thread posts the device name and sync token to the login
 * endpoint. A failed or unreadable reply closes the screen; otherwise the profile is shown and the
 * Firebase token, if there is one, is registered through submitToken. Logout first passes the
 * token to submitToken with isRemove set, then in its callback posts to the logout endpoint,
 * clears the logged flag and finishes. Network calls run on plain threads, and every view change
 * is posted back with Ui.r.
 */
package com.zalroria.callhelper.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import com.zalroria.callhelper.Settings.ConfigManage
import com.zalroria.callhelper.databinding.ActivitySyncSettingsBinding
import miveren.hlibs.android.Web
import miveren.hlibs.android.activity.HActivity
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.java.A
import org.json.JSONObject

class SyncSettings : HActivity() {
    lateinit var binding: ActivitySyncSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySyncSettingsBinding.inflate(layoutInflater)
        val configSettings = ConfigManage(this)
        setContentView(binding.root)
        loadProfiles(configSettings)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // The logout request is sent only from the submitToken callback, so it starts after the
        // token upload has returned.
        binding.btnLogout.setOnClickListener {
            getPushToken {
                submitToken(configSettings, it, true) {
                     Thread {
                         val syncToken = configSettings.syncToken
                         val deviceName = configSettings.getDeviceName()
                         val web = Web()
                         val data = JSONObject().apply {
                             put("name", deviceName)
                             put("token", syncToken)
                         }.toString()
                         web.JSONSync("https://appdata.sync-host.example/logout", data)
                         configSettings.setBool(ConfigManage.KEY_LOGGED, false)
                         Ui.r {
                             finish()
                         }
                    }.start()
                }
            }
        }
    }

    /**
     * Passes "" when the token task fails, and callers treat "" as having no Google push token.
     */
    private fun getPushToken(cb:A<String>) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    cb.a("")
                    return@addOnCompleteListener
                }
                cb.a(task.result ?: "")
            }
    }

    fun loadProfiles(configSettings: ConfigManage) {
        Thread {
            val syncToken   = configSettings.syncToken
            val deviceName  = configSettings.getDeviceName()
            val web         = Web()
            val data        = JSONObject().apply {
                put("name", deviceName)
                put("token", syncToken)
            }.toString()
            val res = web.JSONSync("https://appdata.sync-host.example/login", data)
            Ui.r {
                // An unparseable or empty reply becomes an empty object, whose missing status
                // reads as false and closes the screen.
                val resObj = runCatching { JSONObject(res) }.getOrDefault(JSONObject())
                if (!resObj.optBoolean("status")) {
                    this.finish()
                } else {
                    binding.mainLayout.visibility = View.VISIBLE
                    val profile = resObj.getJSONObject("data")
                    binding.textName.text = profile.getString("name")
                    binding.textEmail.text = profile.getString("email")
                    getPushToken {
                        // A non-empty token means the Google services path. The progress bar then
                        // stays visible until submitToken hides it after its upload.
                        if (it != "") {
                            binding.textFirebaseStatus.text = "This device support Google Mobile Service."
                            submitToken(configSettings, it)
                        } else {
                            binding.textFirebaseStatus.text = "Using Acme push service."
                            binding.progressBar.visibility = View.GONE
                        }
                    }
                }
            }
        }.start()
    }

    companion object {
        /** Adds this device's push token to the synced pushTokens, or removes it; also used for a new token (FirebaseReceiver). */
        fun Context.submitToken(configSettings: ConfigManage, token: String, isRemove:Boolean = false, cb:Runnable? = null) {
             Thread {
                 val web = Web()
                val data = JSONObject()
                data.put("token", configSettings.syncToken)
                data.put("app", packageName)
                val response = web.JSONSync("https://appdata.sync-host.example/download", data.toString())
                // On an empty download reply the thread ends here, so the callback, the logged
                // flag and the progress bar are all left untouched.
                if (response == "") {
                    return@Thread
                }
                // The stored data is nested as JSON strings: the reply's data field holds a string
                // whose own data field holds the user data. A stored "null" is read as an empty
                // object.
                val dataString = JSONObject(response).getString("data")
                val dataJson = JSONObject(if (dataString == "null") "{}" else dataString)
                val userData = JSONObject(if (dataJson.has("data")) dataJson.getString("data") else "{}")
                 val pushTokens = userData.optJSONObject("pushTokens") ?: JSONObject()
                 val postData = JSONObject()
                 // Tokens map to device names. For example, with {"abc":"Phone"} and token "abc",
                 // isRemove leaves {} and without it the map is unchanged. A new token "xyz" is
                 // added as "xyz":"Phone".
                 if (!pushTokens.has(token)) {
                     pushTokens.put(token, configSettings.getDeviceName())
                 } else {
                     if (isRemove) {
                         pushTokens.remove(token)
                     }
                 }
                 postData.put("pushTokens", pushTokens)
                 val w2 = Web()
                 val postArgs = JSONObject()
                 postArgs.put("token", configSettings.syncToken)
                 postArgs.put("app", packageName)
                 // The upload sends postData as a string inside a data object with change set to
                 // 0, matching the string nesting read from the download.
                 postArgs.put("data", JSONObject().apply {
                     put("change", 0)
                     put("data", postData.toString())
                 }.toString())
                 w2.JSONSync("https://appdata.sync-host.example/upload", postArgs.toString())
                 Ui.r {
                     if (cb != null) {
                         cb.run()
                     }
                     // The logged flag is set to true after the callback runs. The progress bar
                     // below is hidden only when the calling Context is a SyncSettings screen.
                     configSettings.setBool(ConfigManage.KEY_LOGGED, true)
                     (this as? SyncSettings)?.binding?.progressBar?.visibility = View.GONE
                }
            }.start()
        }
    }
}
