/*
 * Base preference fragment that keeps a stack of nested preference screens and reports title
 * changes, requests runtime permissions, and launches activities with result forwarding. Opening a
 * nested screen pushes the current one onto preScreen, and pressBack or the home menu item pops it
 * back and sends its title through onTitleChange. setPermissions asks only for permissions not yet
 * granted and stores success before the request goes out, so onRequestPermissionsResult can report
 * to it. openActivity with a callback stores launchResult, which activityLauncher reads when the
 * launched activity returns. The shared-preferences change listener is registered in onResume and
 * removed in onPause, so changes are heard only while the fragment is resumed.
 */
package miveren.hlibs.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import miveren.hlibs.android.arrays.ArrayString
import miveren.hlibs.java.A
import java.util.Stack

abstract class HPreferenceFragment : PreferenceFragmentCompat() , SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Passes the title to onTitleChange when one is set; with no handler the title change is
     * dropped.
     */
    protected fun setTitle(title: String) {
        onTitleChange?.a(title)
    }

    var onTitleChange: A<String>? = null
    fun TitleChange(callback: A<String>) {
        onTitleChange = callback
    }

    /**
     * Screens left behind by onNavigateToScreen, newest on top; an empty stack means the root
     * screen is showing.
     */
    private val preScreen = Stack<PreferenceScreen>()
    private val _title = ""


    /**
     * Registered when the fragment is constructed, since result launchers must be registered
     * before the fragment is created; any result code other than RESULT_OK passes null to
     * launchResult instead of the returned data.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            launchResult?.a(result.data)
        } else {
            launchResult?.a(null)
        }
    }

    /**
     * Set by setPermissions before any request is made; it receives 0 when all are granted or the
     * 1-based position of the first denied permission.
     */
    lateinit var success: A<Int>
    private val DEF_PERMISSION = 1001

    /**
     * Only permissions not yet granted are requested, so result positions count within that
     * filtered list: for P1, P2, P3 with P1 already granted, only P2 and P3 are asked, and a
     * denied P3 reports 2. When everything is already granted, success gets 0 at once with no
     * dialog.
     */
    fun setPermissions(permissions: Array<String>, success: A<Int>) {
        this.success = success
        val listRequest = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                listRequest.add(permission)
            }
        }
        if (listRequest.size > 0) {
            requestPermissions(ArrayString.fromList(listRequest), DEF_PERMISSION)
        } else {

            this.success.a(0)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as on an interrupted request, invokes no callback; the first
        // denied entry reports its position and stops the loop.
        if (requestCode == DEF_PERMISSION && grantResults.isNotEmpty()) {
            for (i in grantResults.indices) if (grantResults[i] != PackageManager.PERMISSION_GRANTED) return success.a(i + 1)
            success.a(0)
        }
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }




    /**
     * The current screen is pushed before the new one is set, so getPreferenceScreen still returns
     * the outgoing screen here; the title sent is the destination's title.
     */
    override fun onNavigateToScreen(preferenceScreen: PreferenceScreen) {
        super.onNavigateToScreen(preferenceScreen)
        preScreen.push(getPreferenceScreen())
        setTitle("${preferenceScreen.title}")
        setPreferenceScreen(preferenceScreen)
    }

    override fun addPreferencesFromResource(preferencesResId: Int) {

        super.addPreferencesFromResource(preferencesResId)

    }

    /**
     * NEW_TASK with CLEAR_TOP: if the target activity already exists in the task, the activities
     * above it are cleared instead of a second copy being stacked.
     */
    fun openActivity(activity: Class<*>) {
        val intent = Intent(requireContext(), activity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }


    var launchResult: A<Intent>? = null
    /**
     * Only one callback is kept: a second call before the first activity returns replaces
     * launchResult, and the first result then reaches the newer callback.
     */
    fun openActivity(intent: Intent, callback: A<Intent>) {
        launchResult = callback
        activityLauncher.launch(intent)
    }

    @Deprecated("")
    fun resgisterButton(resid: String?, class_name: Class<*>?) {
        registerButton(resid, class_name)
    }

    /**
     * Both non-null assertions throw if the key is null or no preference has that key; the click
     * is always reported as handled by returning true.
     */
    fun registerButton(resid: String?, class_name: Class<*>?) {
        findPreference<Preference>(resid!!)!!.setOnPreferenceClickListener {
            startActivity(Intent(activity, class_name))
            return@setOnPreferenceClickListener true
        }
    }

    @Deprecated("")
    fun resgisterButton(resid: String?, _action: A<Preference>?) {
        registerButton(resid, _action)
    }

    /**
     * Same lookup as the class-based overload; a null _action still consumes the click without
     * doing anything.
     */
    fun registerButton(resid: String?, _action: A<Preference>?) {
        findPreference<Preference>(resid!!)!!.setOnPreferenceClickListener {
            _action?.a(it)
            return@setOnPreferenceClickListener true
        }
    }


    /**
     * At the root the host activity is finished; otherwise the previous screen is restored with
     * its title, which is an empty string when the screen has none.
     */
    fun pressBack() {
        if (preScreen.isEmpty()) {
            activity?.finish()

        } else {
            val screen = preScreen.pop()
            val title = screen.title?.toString() ?: ""
            setTitle(title)
            try {
                setPreferenceScreen(screen)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Home goes back one screen like pressBack but never finishes the activity; at the root it
     * returns true to consume the event, and in every other case it returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            if (preScreen.isEmpty()) {
                return true
            } else {
                val screen = preScreen.pop()
                val title = screen.title?.toString() ?: ""
                setTitle(title)
                try {
                    setPreferenceScreen(screen)
                } catch (e: Exception) {
                }
            }
        }

        return false
    }

    /**
     * Opens the overlay settings page for this package only when the permission is missing; the
     * request code is DEF_PERMISSION, and success is not called for it.
     */
    fun requestOverlay(context: Context) {
        if (!Settings.canDrawOverlays(context)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.packageName)
            )
            @Suppress("DEPRECATION")
            startActivityForResult(intent, DEF_PERMISSION)
        }
    }
}
