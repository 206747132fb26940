/*
 * Serves as a base activity that adds visibility shortcuts, screen and system-bar measurements,
 * scroll-direction callbacks, home-button drawer handling, locale wrapping, and service, receiver
 * and result helpers. Scroll state lives in isScrollingDown, which bindScroll and resetScroll
 * share. The home-button mode lives in ishome, which setDrawerLayout sets and
 * onOptionsItemSelected reads together with drawer. Results come back through one launcher
 * registered at construction and one callback slot that openActivity overwrites before each
 * launch.
 */
package miveren.hlibs.android.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.GravityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import miveren.hlibs.android.helper.ContextWrapper
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.java.A

open class HActivity : AppCompatActivity() {

    protected var mDrawer: View? = null

    var currentNightMode: Int = 0

    fun show(items: Array<View>) {
        for (item in items) {
            item.visibility = View.VISIBLE
        }
    }

    fun hide(items: Array<View>) {
        for (item in items) {
            item.visibility = View.GONE
        }
    }

    fun hideView(item: View) {
        item.visibility = View.GONE
    }

    fun showView(item: View) {
        item.visibility = View.VISIBLE
    }

    private var mNotifybar = 0
    /**
     * Only setDrawerLayout sets this, and nothing here clears it. While it is true, the home item
     * opens drawer instead of going back.
     */
    private var ishome = false

    fun Show(id: Int) {
        findViewById<View>(id).visibility = View.VISIBLE
    }

    fun Hide(id: Int) {
        findViewById<View>(id).visibility = View.GONE
    }

    /**
     * Lets the home button open [drawer] instead of going back
     */
    fun setDrawerLayout() {
        ishome = true
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

    /**
     * Returns 0 unless the framework bool config_showNavigationBar exists and is true. Only then
     * is the framework status_bar_height dimension read, in pixels.
     */
    public fun getStatusBarHeight(): Int {
        var result = 0
        val resources = this.resources
        val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (resourceId > 0 && resources.getBoolean(resourceId)) {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }

    /**
     * This flag is shared by every RecyclerView bound with bindScroll in this activity, so one
     * list's direction state affects the others.
     */
    var isScrollingDown = false

    fun resetScroll() {
        isScrollingDown = false
    }

    fun RecyclerView.bindScroll(whenDown: Runnable, whenUp: Runnable) {
        this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Movement within 12 pixels either way is ignored. whenDown fires once per
                // downward run, and only while more content remains below: dy 20 then 30 calls it
                // once. whenUp fires once when a later dy below -12 clears the flag.
                if (dy > 12) {
                    if (!isScrollingDown && recyclerView.canScrollVertically(1)) {
                        whenDown.run()
                        isScrollingDown = true
                    }
                } else if (dy < -12) {
                    if (isScrollingDown) {
                        whenUp.run()
                        isScrollingDown = false
                    }
                }

                // At the bottom, whenUp runs on every scroll callback whatever the flag is, and
                // the flag is left as it is.
                if (!recyclerView.canScrollVertically(1)) {
                    whenUp.run()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragments = supportFragmentManager.fragments
        for (f in fragments) {
            if (f != null && f.isVisible) {
                if (f.onOptionsItemSelected(item)) finish() else return false
            }
        }
        // In drawer mode the home item opens drawer at the start edge and returns false, and a
        // null drawer makes this do nothing. Otherwise it goes back and then falls through to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            if (ishome) {
                drawer?.openDrawer(GravityCompat.START)
                return false
            }
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Drawer layout opened by the home button
     */
    var drawer: DrawerLayout? = null

    fun setHomeIcon(id: Int) {
        val upArrow = AppCompatResources.getDrawable(this, id)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    override fun attachBaseContext(newBase: Context) {
        // attachBaseContext runs before onCreate. So when HLoading.mLocale is set, the context
        // returned by ContextWrapper.wrap becomes the base from which resources are resolved
        // afterwards.
        if (HLoading.mLocale != null) {
            super.attachBaseContext(ContextWrapper.wrap(newBase, HLoading.mLocale))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Starts as a foreground service on android 8+
     */
    override fun startService(service: Intent): ComponentName? {
        // On Android 8+ every startService call on this activity becomes startForegroundService.
        // startApplicationService and startMainService call the superclass to skip this.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service)
        } else {
            super.startService(service)
        }
    }

    /**
     * Starts the service without the foreground override
     */
    fun startApplicationService(service: Intent): ComponentName? {
        return super.startService(service)
    }

    public fun setBackground(layout: View, drawable: Drawable?) {
        layout.background = drawable
    }

    /**
     * Start main app service
     */
    fun startMainService(intent: Intent): ComponentName? {
        return super.startService(intent)
    }

    fun getScreenNote(): String {
        return "Screen: ${Resources.getSystem().displayMetrics.widthPixels}x${Resources.getSystem().displayMetrics.heightPixels} OneUi: ${isEnableOneUI()}"
    }

    val activityLauncher: ActivityResultLauncher<Intent>

    var launchResult: A<Intent>? = null

    init {
        // Registration happens during construction, before the activity starts, as the result API
        // requires. A result other than OK passes null to the callback instead of the data.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                launchResult?.a(result.data)
            } else {
                launchResult?.a(null)
            }
        }
    }

    fun openActivity(intent: Intent, callback: A<Intent>) {
        // There is only one callback slot, so a second launch before the first result arrives
        // sends both results to the newer callback.
        launchResult = callback
        activityLauncher.launch(intent)
    }

    fun postDelayed(time: Long, action: Runnable) {
        // Posting to the main looper makes action run on the UI thread after at least time
        // milliseconds, even when this is called from another thread.
        Handler(Looper.getMainLooper()).postDelayed(
            action, time
        )
    }

    fun sync(runThread: Runnable, runUI: Runnable) {
        // runUI goes to Ui.r only after runThread returns on the new thread. If runThread throws,
        // the thread ends and runUI is never passed on.
        Thread {
            runThread.run()
            Ui.r(runUI)
        }.start()
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    /**
     * Private register
     */
    fun registerReceiverPrivate(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching the receiver.
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    fun isSmallDisplay(): Boolean {
        // Multi-window mode always counts as small. Otherwise only a window of exactly 512x260 or
        // 720x382 pixels counts, with width compared first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return true
        }
        val screenWidth: Int
        val screenHeight: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenHeight = windowManager.currentWindowMetrics.bounds.height()
            screenWidth = windowManager.currentWindowMetrics.bounds.width()
        } else {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            screenHeight = metrics.heightPixels
            screenWidth = metrics.widthPixels
        }

        return (screenWidth == 512 && screenHeight == 260) || (screenWidth == 720 && screenHeight == 382)
    }

    /**
     * For notification bar
     */
    fun notificationPadding(layout: View) {
        // Applies only from Android 10 up and skips small or multi-window displays. Top padding
        // becomes the status bar height plus 2, so 63 gives 65, and the other three paddings
        // become 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!isSmallDisplay() && !isInMultiWindowMode()) {
                layout.setPadding(0, getStatusBarHeight() + 2, 0, 0)
            }
        }
    }

    /**
     * Fix navigation bar system
     */
    @Deprecated("Using BottomAppbar")
    fun navigationPadding(appBar: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Runs only from Android 11, and sets every padding except the bottom to 0.
            appBar.setPadding(
                0,
                0,
                0,
                getNavigationBarHeight()
            )
        }
    }

    fun hideNavigationBars() {
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
    }

    companion object {
        var hasNavBar: Boolean? = null

        fun isEnableOneUI() = Resources.getSystem().displayMetrics.heightPixels.toDouble() /
                Resources.getSystem().displayMetrics.widthPixels >= 1.9

        fun getRealScreenSize(context: Context): Point {
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val screenSize = Point()
            // getRealSize counts the whole display, while getAppUsableScreenSize uses getSize,
            // which leaves out system decoration areas.
            display.getRealSize(screenSize)
            return screenSize
        }

        fun getAppUsableScreenSize(context: Context): Point {
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val screenSize = Point()
            display.getSize(screenSize)
            return screenSize
        }
    }

    fun statusBarHeight(): Int {
        val usableRect = Rect()
        // Unlike getStatusBarHeight, this reads the top edge of the decor view's visible display
        // frame instead of a framework resource.
        window.decorView.getWindowVisibleDisplayFrame(usableRect)
        return usableRect.top
    }

    fun getNavigationBarHeight(): Int {
        val realHeight = Resources.getSystem().displayMetrics.heightPixels
        val screenHeight: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenHeight = windowManager.currentWindowMetrics.bounds.height()
        } else {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            screenHeight = metrics.heightPixels
        }

        // Subtracts the system display metrics height from the window height. A 2400 window with
        // metrics of 2256 gives 144, and equal heights give 0.
        return screenHeight - realHeight
    }
}
