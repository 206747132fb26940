/*
 * Provides a reusable AppCompatActivity base with helpers for screen geometry, view visibility,
 * toolbar and drawer setup, permission requests and activity results. Callbacks of type A carry
 * results back through its a method: openActivity stores one in launchResult before launching, and
 * setPermissions stores one in success, which onRequestPermissionsResult later calls. Scroll
 * direction is shared through isScrollingDown, which bindScroll listeners update and resetScroll
 * clears. The ishome flag set by setDrawerLayout changes both how initToolbar sets up the home
 * button and how the home menu item is handled.
 */
package miveren.hlibs.android.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import miveren.hlibs.R
import miveren.hlibs.android.arrays.ArrayString
import miveren.hlibs.android.helper.ContextWrapper
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.java.A

open class HMainActivity : AppCompatActivity() {


    /**
     * Compares the system display's height-to-width ratio with 1.9; for example 2400/1080 ≈ 2.22
     * gives true and 1920/1080 ≈ 1.78 gives false. In landscape the ratio falls below 1, so the
     * result is false.
     */
    fun isEnableOneUI(): Boolean {
        val height: Double = Resources.getSystem().getDisplayMetrics().heightPixels.toDouble()
        val width: Double = Resources.getSystem().getDisplayMetrics().widthPixels.toDouble()
        val ratio = height / width
        return ratio >= 1.9
    }

    /**
     * Holds only the most recent callback, so a second openActivity call before the first result
     * arrives replaces it.
     */
    var launchResult: A<Intent>? = null

    // Passes the returned data to launchResult, or null when the result is not OK
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                launchResult?.a(result.data)
            } else {
                launchResult?.a(null)
            }
        }
    var isScrollingDown: Boolean = false
    fun openActivity(intent: Intent, callback: A<Intent>) {
        this.launchResult = callback
        this.activityLauncher.launch(intent)
    }

    /**
     * Subtracts the system display-metrics height from the current window height; for example a
     * window height of 2400 and metrics height of 2274 give 126.
     */
    fun getNavigationBarHeight(): Int {
        val screenHeight: Float = Resources.getSystem().getDisplayMetrics().heightPixels.toFloat()
        val windowHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.getCurrentWindowMetrics().getBounds().height()
        } else {
            // Use older method
            val outMetrics = DisplayMetrics()
            windowManager.getDefaultDisplay().getMetrics(outMetrics)
            outMetrics.heightPixels
        }
        return windowHeight - screenHeight.toInt()
    }

    fun resetScroll() {
        this.isScrollingDown = false
    }

    /**
     * Reacts only to vertical moves larger than 12 px per event. whenDown runs once per switch to
     * downward scrolling, and only if the list can still scroll down; whenUp runs once per switch
     * back up.
     */
    fun RecyclerView.bindScroll(whenDown: Runnable, whenUp: Runnable) {
        this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (dy > 12) {
                    if (!isScrollingDown && rv.canScrollVertically(1)) {
                        whenDown.run()
                        isScrollingDown = true
                    }
                } else if (dy < -12) {
                    if (isScrollingDown) {
                        whenUp.run()
                        isScrollingDown = false
                    }
                }
                // At the bottom of the list whenUp runs on every scroll event, regardless of
                // isScrollingDown.
                if (!rv.canScrollVertically(1)) {
                    whenUp.run()
                }
            }
        })
    }

    /**
     * Runs runThread on a new background thread and, after it returns, passes runUI to Ui.r on
     * that same thread.
     */
    fun sync(runThread: Runnable, runUI: Runnable) {
        Thread(Runnable { runThread.run()
            Ui.r(runUI)}).start()
    }

    fun isSmallDisplay(): Boolean {
        // Multi-window mode on API 24 and above counts as small without checking any sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode) {
            return true
        }
        val actualHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.getCurrentWindowMetrics().getBounds().height()
        } else {
            // Use older method
            val outMetrics = DisplayMetrics()
            windowManager.getDefaultDisplay().getMetrics(outMetrics)
            outMetrics.heightPixels
        }
        val actualWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.getCurrentWindowMetrics().getBounds().width()
        } else {
            // Use older method
            val outMetrics = DisplayMetrics()
            windowManager.getDefaultDisplay().getMetrics(outMetrics)
            outMetrics.widthPixels
        }
        // True only for exactly 512×260 or 720×382 window pixels; any other size, even one pixel
        // off, returns false.
        return actualWidth == 512 && actualHeight == 260 || actualWidth == 720 && actualHeight == 382
    }

    fun show(items: Array<View>) {
        for (i in items) {
            i.setVisibility(View.VISIBLE)
        }
    }

    fun hide(items: Array<View>) {
        for (i in items) {
            i.setVisibility(View.GONE)
        }
    }

    fun hideView(item: View) {
        item.visibility = View.GONE
    }

    fun showView(item: View) {
        item.visibility = View.VISIBLE
    }

    fun Show(id: Int) {
        findViewById<View>(id).visibility = View.VISIBLE
    }

    fun Hide(id: Int) {
        findViewById<View>(id).visibility = View.GONE
    }


    protected var toolbar: Toolbar? = null
    var drawer: DrawerLayout? = null
        private set
    private var ishome = false
    fun postDelayed(time: Long, action: Runnable) {
        Handler(Looper.getMainLooper()).postDelayed(action, time)
    }

    fun bindToolbar() {
        // Uses whatever toolbar holds at call time, so initToolbar has to run first for the toggle
        // to attach to that toolbar.
        val t = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.open,
            R.string.close
        )
        drawer!!.addDrawerListener(t)
        t.syncState()
    }

    lateinit var success: A<Int>
    /**
     * Requests only the permissions not yet granted. If none are missing, success receives 0
     * straight away without any dialog being shown. Every entry must be non-null, because the !!
     * assertion throws otherwise.
     */
    fun setPermissions(permissions: Array<String?>, success: A<Int>) {
        this.success = success
        var list: MutableList<String> = mutableListOf()
        for (i in permissions) if (ContextCompat.checkSelfPermission(
                this,
                i!!
            ) != PackageManager.PERMISSION_GRANTED
        ) list.add(i)
        if (list.size > 0) ActivityCompat.requestPermissions(
            this,
            ArrayString.fromList(list),
            DEF_PERMISSION
        ) else this.success.a(0)
    }

    fun requestOverlay() {
        // Opens the overlay settings page for this package only when the permission is missing;
        // the request code is DEF_PERMISSION.
        if (!Settings.canDrawOverlays(this)) {
            val myIntent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + packageName)
            )
            startActivityForResult(myIntent, DEF_PERMISSION)
        }
    }

    private val DEF_PERMISSION = 1001

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reports 0 when every permission was granted. Otherwise it reports the 1-based index of
        // the first denial; for example [GRANTED, DENIED] gives success.a(2). An empty
        // grantResults array, as happens when the request is cancelled, reports nothing. success
        // must already be set by setPermissions, because it is lateinit.
        if (requestCode == DEF_PERMISSION && grantResults.size > 0) {
            for (i in grantResults.indices) if (grantResults[i] != PackageManager.PERMISSION_GRANTED) return this.success.a(
                i + 1
            )
            this.success.a(0)
        }
    }

    /**
     * Returns true when the app already ignores battery optimizations. Otherwise it opens the
     * system request screen in a new, cleared task and returns false.
     */
    fun requestBatteryOptimization(): Boolean {
        val intent = Intent()
        val packageName = this.packageName
        val pm = this.getSystemService(POWER_SERVICE) as PowerManager
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.data = Uri.parse("package:$packageName")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            return false
        }
        return true
    }

    fun setDrawerLayout(id: Int) {
        // Sets ishome before bindToolbar so that a later initToolbar turns off the up arrow and
        // the home item opens the drawer.
        ishome = true
        drawer = findViewById<DrawerLayout>(id)
        bindToolbar()
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        // Returns the status_bar_height dimension only when the system boolean
        // config_showNavigationBar exists and is true; in all other cases it returns 0.
        val resourceId = this.getResources()
            .getIdentifier("config_showNavigationBar", "bool", "android")
        if (resourceId > 0) {
            if (getResources().getBoolean(resourceId)) {
                val sbId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (sbId > 0) {
                    result = resources.getDimensionPixelSize(sbId)
                }
            }
        }
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragments = supportFragmentManager.fragments
        // Each visible fragment sees the item first. If a fragment returns true the activity
        // finishes and the loop continues; if it returns false the method returns false
        // immediately.
        for (f in fragments) if (f != null && f.isVisible) {
            if (f.onOptionsItemSelected(item)) finish() else return false
        }
        // With a drawer set through setDrawerLayout, the home item opens the drawer from the start
        // edge; otherwise it acts as back.
        if (item.itemId == android.R.id.home) {
            if (ishome && drawer != null) {
                drawer!!.openDrawer(GravityCompat.START)
                return false
            }
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setHomeIcon(id: Int) {
        val upArrow = AppCompatResources.getDrawable(this, id)
        if (supportActionBar != null) supportActionBar!!.setHomeAsUpIndicator(upArrow)
    }

    fun initToolbar(id: Int) {
        toolbar = findViewById<Toolbar>(id)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            // Reads ishome at call time, so calling this before setDrawerLayout still shows the up
            // arrow.
            supportActionBar!!.setDisplayHomeAsUpEnabled(!ishome)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with HLoading.mLocale when it is set, so resources load for that
        // locale; when it is null the original context is used.
        if (HLoading.mLocale != null) {
            val newContext: Context = ContextWrapper.wrap(newBase, HLoading.mLocale)
            super.attachBaseContext(newContext)
        } else super.attachBaseContext(newBase)
    }

    override fun startService(service: Intent): ComponentName? {
        // On API 26 and above every startService call becomes startForegroundService, so the
        // started service must call startForeground promptly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(service) else super.startService(
            service
        )
    }

    /**
     * Calls the framework's startService directly, skipping the foreground redirect in the
     * override above.
     */
    fun startMainService(service: Intent): ComponentName? {
        return super.startService(service)
    }

    fun setBackground(layout: View, drawable: Drawable?) {
        layout.background = drawable
    }

    companion object {
        /**
         * Uses Display.getSize, which can leave out system decoration areas, unlike getRealSize
         * below.
         */
        fun getAppUsableScreenSize(context: Context): Point {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size
        }

        /**
        Get screen size of device
         */
        fun getRealScreenSize(context: Context): Point {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getRealSize(size)
            return size
        }

        var hasNavBar: Boolean? = null
    }

}
