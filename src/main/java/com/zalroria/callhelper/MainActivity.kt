/*
 * Registers a self-managed telecom phone account for CallConnectionService, shows a button that
 * starts or stops a test call, and links the user to notification access and app details screens.
 * Talk with the call side happens over the local broadcast action "call.CALL_ACTIONS": this screen
 * sends TEST_START and TEST_STOP, and it reacts to REJECT and ANSWER by resetting the button
 * label. Notification intents with action COPY or SEARCH are handled both at launch and when a new
 * intent arrives. The companion extension posts the call notification and advances the
 * notification id counter it shares with NotificationListener.
 */
package com.zalroria.callhelper

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar
import com.zalroria.callhelper.Settings.ConfigManage
import com.zalroria.callhelper.Settings.SettingsActivity
import com.zalroria.callhelper.databinding.ActivityMainBinding
import com.zalroria.callhelper.handle.CallConnectionService
import com.zalroria.callhelper.handle.NotificationListener
import miveren.hlibs.android.HCommons
import miveren.hlibs.android.activity.HMainActivity
import miveren.hlibs.android.dialog.InputDialog
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.android.inet.Browser
import miveren.hlibs.android.simple.LazyBroadcast
import miveren.hlibs.android.systems.Systems
import miveren.hlibs.android.update.GetUpdate

/**
 * The manager and phoneAccountHandle fields are assigned only on API 26 and above, so any code
 * that reads them must check the version or isInitialized first, as onResume and testCall do.
 */
class MainActivity : HMainActivity() {

    private lateinit var bindingLayout: ActivityMainBinding
    lateinit var configManage: ConfigManage
    /**
     * Built near the end of onCreate and registered in onStart, so it exists before any
     * registration runs.
     */
    lateinit var lazyBroadcast: LazyBroadcast
    /**
     * Points at CallConnectionService inside this package with the account id
     * "CallConnectionService"; testCall needs the same handle that createPhoneAccount registered.
     */
    lateinit var phoneAccountHandle: PhoneAccountHandle
    lateinit var manager: TelecomManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingLayout = ActivityMainBinding.inflate(layoutInflater)
        // Runs before any view work because it only touches telecom; on older APIs it returns
        // early and leaves both lateinit fields unset.
        createPhoneAccount()
        configManage = ConfigManage(this)
        setContentView(bindingLayout.root)
        bindingLayout.toolbar.apply {
            setNavigationOnClickListener {
                finish()
            }
            setOnMenuItemClickListener {
                menuItems(it)
            }
        }

        bindingLayout.appbar.setExpanded(false, true)
        val layoutParams = bindingLayout.collapsingLayout.layoutParams
        // The stored heights are in dp and are scaled by the system density, so with a density of
        // 3.0 the pixel height is three times the constant.
        if (isEnableOneUI())
            layoutParams.height = (HCommons.EXPANDED_DIMEN_ONEUI * Resources.getSystem().displayMetrics.density).toInt()
        else
            layoutParams.height = (HCommons.COLLAPSED_DIMEN_ONEUI * Resources.getSystem().displayMetrics.density).toInt()
        bindingLayout.collapsingLayout.layoutParams = layoutParams

        bindingLayout.testCall.setOnClickListener {
            // Self-managed calls need API 26, so older devices get an explanation dialog instead
            // of a call.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
                InputDialog.Show(this, getString(R.string.android_o_and_newest), getString(R.string.your_device_not_support_self_managed_call))
            else
                toggleCall()
        }

        if (Systems.isAppInstalled("com.zing.zalo", this))
            bindingLayout.buttonOpenZl.visibility = View.VISIBLE
        // The click listener is attached even when the button stays hidden because the package is
        // not installed.
        bindingLayout.buttonOpenZl.setOnClickListener {
            appDetailsIntent("com.zing.zalo")
        }
        if (Systems.isAppInstalled("org.telegram.messenger", this))
            bindingLayout.buttonOpenTl.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    appDetailsIntent("org.telegram.messenger")
                }
            }
        // If both messenger variants are installed, this block runs last and replaces the
        // listener, so the button opens the web variant's details page.
        if (Systems.isAppInstalled("org.telegram.messenger.web", this))
            bindingLayout.buttonOpenTl.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    appDetailsIntent("org.telegram.messenger.web")
                }
            }


        // Battery optimization is requested only when the callback reports a request code of 0.
        setPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE))
        { rqCode ->
            if (rqCode == 0) {
                requestBatteryOptimization()
            }
        }

        // One runnable confirms and then stores KEY_DONT_ASK_NOTIFY_ACCESS, which keeps this
        // prompt from showing on later launches; the other opens the listener settings.
        if (isNotificationListenerServiceEnabled(this).not() && !configManage.getBool(ConfigManage.KEY_DONT_ASK_NOTIFY_ACCESS))
            InputDialog.Ask(
                this,
                getString(R.string.access_device_notifications),
                getString(R.string.press_ok_to_open_notification_settings_the),
                Runnable {
                    InputDialog.Confirm(
                        this,
                        getString(R.string.tips),
                        getString(R.string.hide_this_dialog_you_can_turn_on_off_access_from_menu_open_notification_access)
                    ) {
                        configManage.setBool(ConfigManage.KEY_DONT_ASK_NOTIFY_ACCESS, true)
                    }
                },
                Runnable {
                    enableNotificationListenerService(this)
                },
                getString(R.string.never_show_againt)
            )

        checkUpdate()

        lazyBroadcast = LazyBroadcast {
            // A missing type becomes an empty string and matches no branch. TEST_START and
            // TEST_STOP, which this screen sends on the same action, also fall through with no
            // effect here.
            val type = it.getStringExtra("type") ?: ""
            if (type == "REJECT") {
                bindingLayout.testCall.text = getString(R.string.test_call)
                Toast.makeText(this, getString(R.string.you_press_reject_call), Toast.LENGTH_LONG).show()
            } else if (type == "ANSWER") {
                bindingLayout.testCall.text = getString(R.string.test_call)
                Toast.makeText(this, getString(R.string.you_press_accept_call), Toast.LENGTH_LONG).show()
            }
        }

        // Handles the launching intent so COPY and SEARCH also work when the activity is created
        // fresh; onNewIntent covers intents delivered to a running instance.
        handleIntent(intent)
        reCheckPermission()
    }

    /**
     * Opens the system details page for the given package, and falls back to the general settings
     * screen if starting that activity throws.
     */
    fun appDetailsIntent(packageName: String) {
        try {
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            startActivity(Intent(android.provider.Settings.ACTION_SETTINGS))
        }
    }

    fun reCheckPermission() {
        // If matching names in contacts is turned on but the contacts permissions are missing,
        // tell the user and turn the preference off.
        val ctx: Context = this
        val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)

        // Check findPhone is enable or not
        if (preferences.getBoolean(getString(R.string.conf_find_phone_match_name), false)) // User set, we confirmed
        {
            // Both the read and the write contacts permission must be granted; if either one is
            // missing, the feature is switched off and the indefinite snackbar explains why.
            if (ContextCompat.checkSelfPermission(
                    ctx,
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    ctx, Manifest.permission.WRITE_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Snackbar.make(
                    bindingLayout.main,
                    getString(R.string.app_can_t_access_contacts_permission_same_name_in_contacts_feature_was_disabled),
                    Snackbar.LENGTH_INDEFINITE
                ).show()
                preferences.edit {
                    putBoolean(getString(R.string.conf_find_phone_match_name), false)
                }
            }
        }
    }

    fun handleIntent(intent: Intent?) {
        intent?.run {
            // Inside run, both intent and the receiver refer to the same parameter, so extras
            // below is that intent's extras.
            if ("COPY" == intent.action) {
                //Clear notification
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // Removes the remote notification that carried the action before the number is
                // used.
                notificationManager.cancel(App.REMOTE_NOTIFY_ID)
                // The clipboard write is posted to the main looper 2000 ms later; if the "tel"
                // extra is absent, the clip text is null.
                Handler(Looper.getMainLooper()).postDelayed({
                    Ui.r {
                        val number = this.extras?.getString("tel")
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("number", number)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(this@MainActivity, getString(R.string.copied), Toast.LENGTH_SHORT).show()
                    }
                }, 2000)
            } else if ("SEARCH" == intent.action) {
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(App.REMOTE_NOTIFY_ID)
                // If "tel" is absent, the string template puts the text null into the search
                // query.
                val number = extras?.getString("tel")
                Browser.startTab(this@MainActivity, "https://www.google.com/search?q=$number")
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // isInCall needs READ_PHONE_STATE, and manager is unset below API 26, so both are checked
        // before the label is synced with the telecom call state.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED && this::manager.isInitialized
        )
            if (manager.isInCall)
                bindingLayout.testCall.text = getString(R.string.stop)
            else
                bindingLayout.testCall.text = getString(R.string.test_call)
    }

    override fun onStart() {
        // Registered before super.onStart and removed in onPause, so REJECT and ANSWER are handled
        // only between those callbacks.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(lazyBroadcast, IntentFilter("call.CALL_ACTIONS"))
        super.onStart()
    }

    override fun onPause() {
        // Errors from unregistering, such as a receiver that is not registered, are swallowed.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(lazyBroadcast)
        } catch (_: Exception) {
        }
        super.onPause()
    }

    /**
     * The button label acts as the toggle state. With "test call" showing, a tap sets the label to
     * "stop" and sends TEST_START; the next tap restores the label, starts CallConnectionService
     * with "stop-call" and sends TEST_STOP. Nothing happens without READ_PHONE_STATE.
     */
    private fun toggleCall() {
        val context = this
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (bindingLayout.testCall.text == getString(R.string.stop)) {
                bindingLayout.testCall.text = getString(R.string.test_call)

                Intent(context, CallConnectionService::class.java).apply {
                    action = "stop-call"
                    startMainService(this)
                }

                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("call.CALL_ACTIONS").apply {
                        putExtra("type", "TEST_STOP")
                    })

            } else {
                bindingLayout.testCall.text = getString(R.string.stop)
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("call.CALL_ACTIONS").apply {
                        putExtra("type", "TEST_START")
                    })
            }
        }
    }

    /**
     * Registers a self-managed PhoneAccount, so the app reports its own calls through telecom
     * rather than the system dialer UI.
     */
    private fun createPhoneAccount() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            return
        manager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        phoneAccountHandle = PhoneAccountHandle(
            ComponentName(packageName, CallConnectionService::class.java.name), "CallConnectionService"
        )
        val builder = PhoneAccount.builder(phoneAccountHandle, "CallEcho")
        builder.setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
        val phoneAccount = builder.build()
        manager.registerPhoneAccount(phoneAccount)
    }

    /**
     * Reports an incoming call from a fixed number through the registered handle, with title and
     * display name passed in the extras bundle.
     */
    fun testCall() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            return
        val callUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, "0123456789", null)
        val extras = Bundle()
        extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, callUri)
        extras.putString("title", getString(R.string.test_call))
        extras.putString("display_name", "Telephone")
        manager.addNewIncomingCall(phoneAccountHandle, extras)
    }

    /**
     * Returns true for every item, including ids that match no branch, so the click always counts
     * as consumed.
     */
    private fun menuItems(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                openActivity(Intent(this, SettingsActivity::class.java)) {
                }
            }

            R.id.action_open_notification_settings -> {
                enableNotificationListenerService(this)
            }

            R.id.action_help -> {
                Browser.startTab(this, "https://help.example/p/call-echo.html")
            }

            R.id.action_contact_us -> {
                Browser.contactUs(this)
            }
        }
        return true
    }

    private fun checkUpdate() {
        val getUpdate = GetUpdate.Build()
        // The snackbar appears only when the check reports ok. A tap on its body dismisses it, and
        // the action button opens the update flow for the found version.
        getUpdate.updateCheck(this) { ok, _ ->
            if (ok) {
                val snackBar = Snackbar.make(
                    bindingLayout.main,
                    getString(R.string.new_update) + getString(R.string.app_name) + "(" + getUpdate.updateVersion + ")",
                    Snackbar.LENGTH_INDEFINITE
                )
                snackBar.view.setOnClickListener {
                    snackBar.dismiss()
                }
                snackBar.setAction(
                    getString(R.string.update)
                ) { getUpdate.show(this, packageName, getUpdate.updateVersion) }
                snackBar.show()
            }
        }
    }

    /**
     * The secure setting holds flattened component names of the form "package/class", joined by
     * colons. A value of "a/a.X:pkg/pkg.Listener" splits into two entries, and one of them must
     * equal this app's NotificationListener entry exactly. A null setting yields false.
     */
    private fun isNotificationListenerServiceEnabled(context: Context): Boolean {
        val componentName = "${context.packageName}/${NotificationListener::class.java.name}"
        val enabledListeners =
            android.provider.Settings.Secure.getString(
                context.contentResolver,
                "enabled_notification_listeners"
            )
        return enabledListeners?.split(NOTIFICATION_SERVICES_SPLITTER)?.contains(componentName)
            ?: false
    }

    /**
     * Opens the system notification access screen, where the user grants or revokes the listener;
     * nothing here checks the result.
     */
    private fun enableNotificationListenerService(context: Context) {
        val intent = Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        context.startActivity(intent)
    }

    companion object {
        private const val NOTIFICATION_SERVICES_SPLITTER = ":"

        /** Posts the "calling" notification under a new id; NotificationListener repeats it while a call rings. */
        fun Context.startNotification(title: String, text: String) {
            // The channel id must match the id used to create the channel below, or the
            // notification has no channel on API 26 and above.
            val CHANNEL_ID: String = "callhelper-call-service"
            val context = this
            val notification = NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                .setContentText(text).setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_baseline_phone_incoming)
                .setCategory(NotificationCompat.CATEGORY_CALL).build()

            val notificationManagerCompat: NotificationManagerCompat =
                NotificationManagerCompat.from(context)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Created on every call; on Android, creating a channel that already exists does
                // not reset the settings the user chose for it.
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.incoming_call),
                    NotificationManager.IMPORTANCE_HIGH
                )
                val manager =
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                manager.createNotificationChannel(channel)
            }

            val manager =
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // Cancels the notification under the current id, posts the new one under that same id,
            // and then increments the counter. With uniqueId at 5, id 5 is cancelled and reposted
            // and the counter becomes 6; the next call cancels 6, which is not showing, so
            // notification 5 stays up until it is auto-cancelled or removed.
            manager.cancel(NotificationListener.uniqueId)

            //Increase unique id
            notificationManagerCompat.notify(NotificationListener.uniqueId++, notification)
        }
    }
}
