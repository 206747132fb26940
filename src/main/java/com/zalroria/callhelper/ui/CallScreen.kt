/*
 * Shows a full-screen call card that can appear over the lock screen, filled from the launching
 * intent's number, device and title extras. The number is paired with a contact name when the
 * match setting is on and the contacts lookup finds one. The screen closes on a CLOSE intent
 * action, on a REJECT or ANSWER broadcast on call.CALL_ACTIONS, or after the end-call button hands
 * a stop-call intent to CallConnectionService. The broadcast receiver is attached while the
 * activity is resumed and removed in onPause.
 */
package com.zalroria.callhelper.ui

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.PhoneLookup
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalroria.callhelper.R
import com.zalroria.callhelper.Settings.ConfigManage
import com.zalroria.callhelper.databinding.ActivityCallScreenBinding
import com.zalroria.callhelper.handle.CallConnectionService
import miveren.hlibs.android.activity.HActivity
import miveren.hlibs.android.simple.LazyBroadcast

class CallScreen : HActivity() {

    lateinit var lazyBroadcast: LazyBroadcast
    lateinit var layoutBinding:ActivityCallScreenBinding

    /**
     * Returns the display name of the first contact row whose number matches. It returns null when
     * the query gives no cursor, when no row has the column, or when any exception is thrown.
     * cursor.use closes the cursor on every return path.
     */
    fun lookupName(phone:String): String? {
        try {
            // The number is URI-encoded so characters such as + or # stay inside one path segment
            // of the filter URI.
            val filterUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)
            )
            val cursor = this.contentResolver.query(filterUri, arrayOf(PhoneLookup.DISPLAY_NAME),null, null, null)
                ?: return null
            cursor.use {
                if (cursor.moveToFirst()) {
                    do {
                        val columnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)
                        if (columnIndex >= 0) {
                            return cursor.getString(columnIndex)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (ignored: Exception) {}
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = ActivityCallScreenBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        // From API 27 the activity's own lock-screen methods are used and the keyguard is asked to
        // dismiss. Older releases get the same effect from window flags, which also keep the
        // screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }

        val startIntent = this.intent
        if (startIntent != null) {
            if (startIntent.action == "CLOSE") {
                finish()
            }
            if (startIntent.extras != null) {
                val phoneStr = startIntent.extras!!.getString("number")
                if (phoneStr != null) {
                    val settings = ConfigManage(this)
                    // The contact lookup runs only when the setting is true. A missing name
                    // becomes "", so both cases share the check below.
                    val name = if(settings.getBool(getString(R.string.conf_find_phone_match_name))) lookupName(phoneStr) ?: "" else ""
                    // For example, name "Ann" and number "555" show as "Ann" over "555" on two
                    // lines; with no name, only "555" is shown.
                    layoutBinding.textNumber.setText(if(name == "") phoneStr else "${name}\n${phoneStr}")
                }
            }

            if (startIntent.extras != null) {
                val device = startIntent.extras!!.getString("device")
                if (device != null) {
                    layoutBinding.textDevice.setText(device)
                }
            }

            if (startIntent.extras != null) {
                val title = startIntent.extras!!.getString("title")
                if (title != null) {
                    layoutBinding.textTitle.setText(title)
                }
            }
        }

        layoutBinding.btnEndCall.setOnClickListener {
            endCall()
            finish()
        }

        // REJECT and ANSWER both close the screen; any other or missing type is ignored.
        lazyBroadcast = LazyBroadcast {
            val type = it.getStringExtra("type") ?: ""
            if (type == "REJECT") {
                finish()
            } else if (type == "ANSWER") {
                finish()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(lazyBroadcast, IntentFilter("call.CALL_ACTIONS"))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.action == "CLOSE") {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(lazyBroadcast, IntentFilter("call.CALL_ACTIONS"))
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the registration in onResume, so the receiver is not left attached while
        // the screen is in the background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lazyBroadcast)
    }

    /**
     * The intent is built against CallConnectionService with the action stop-call and passed to
     * startMainService.
     */
    fun endCall() {
        val intent = Intent(this, CallConnectionService::class.java)
        intent.action = "stop-call"
        this.startMainService(intent)
    }
}
