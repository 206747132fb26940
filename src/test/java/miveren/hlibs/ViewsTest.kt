/*
 * Checks the library's views and helpers inside a MainActivity that Robolectric builds lazily, one
 * for each test. Posted work, delayed removals and animations run on the main looper only when a
 * test moves it forward with idle or idleFor. The image test instead polls with waitFor against a
 * local HttpServer. The tests cover swipe-to-remove with undo, a pager bound to bottom navigation,
 * double-click timing, a sidebar button built from XML attributes, cached online images, the
 * icon-picking bottom sheet, a colour animation and a search view bound to its menu item.
 */
package miveren.hlibs

import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.sun.net.httpserver.HttpServer
import com.zalroria.callhelper.MainActivity
import com.zalroria.callhelper.waitFor
import miveren.hlibs.android.animators.AniColors
import miveren.hlibs.android.bottomsheets.ChangeIcon
import miveren.hlibs.android.display.DoubleClick
import miveren.hlibs.android.display.HBinder
import miveren.hlibs.android.display.HSearchView
import miveren.hlibs.android.display.HSiderBarButton
import miveren.hlibs.android.display.LazyViewPagerAdaptor
import miveren.hlibs.android.display.OnlineCacheImageView
import miveren.hlibs.android.display.ViewDroid
import miveren.hlibs.android.list.SwipeableAdaptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import miveren.hlibs.android.helper.ShareStorage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    /**
     * setup takes the activity through create, start and resume before any test view is added to
     * it.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun swipeRemovesAndUndoRestores() {
        val removed = mutableListOf<String>()
        // The binder writes data[pos] into the row's textView; the last lambda receives each item
        // the adapter removes.
        val adapter = SwipeableAdaptor(activity, mutableListOf("a", "b", "c"), R.layout.hn_lazy_item_list,
            { holder: SwipeableAdaptor.ViewHolder, data: MutableList<String>, pos: Int ->
                holder.itemView.findViewById<TextView>(R.id.textView).text = data[pos] }, { removed += it })
        // Setting it as the content view attaches the list to the activity's window.
        val view = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); activity.setContentView(this) }
        adapter.setSwipeable(view)
        // Measuring and laying out gives the list a 1000×2000 frame so its rows get view holders;
        // swipe fails on a null holder.
        view.measure(0, 0); view.layout(0, 0, 1000, 2000)
        // With undo off the swipe removes the row at once: "a" leaves the data and reaches the
        // callback.
        swipe(view, 0)
        assertEquals(listOf("b", "c"), adapter.data); assertEquals(listOf("a"), removed)

        // With undo on, a swipe only marks the row as pending; the removal waits for a delay,
        // which idleFor(4 s) lets run out.
        adapter.isUndoOn = true
        swipe(view, 0)
        assertTrue(adapter.isPendingRemoval(0))
        // Cancelling inside the delay keeps the row, so after 4 s the data is still b, c.
        adapter.cancelRemove(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("b", "c"), adapter.data)
        // Row 1 ("c") is not cancelled, so once the delay passes only "b" is left.
        swipe(view, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("b"), adapter.data)
        // Lay the list out again so the view holders match the one-row list before swiping row 0.
        view.measure(0, 0); view.layout(0, 0, 1000, 2000)
        swipe(view, 0)
        // Calling remove while the row is pending still leaves the list empty once the delay has
        // run.
        adapter.remove(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(adapter.data.isEmpty())
    }

    @Test
    fun pagerAndBottomNavigationStayInStep() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Ids 11 and 12 are passed to the binder in the same order, so 11 goes with page 0 and 12
        // with page 1.
        val nav = BottomNavigationView(activity).apply { menu.add(0, 11, 0, "One"); menu.add(0, 12, 1, "Two") }
        // ViewPager needs an id before the FragmentManager can attach its fragments.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(pager, 1000, 800); addView(nav) })
        pager.adapter = LazyViewPagerAdaptor(activity.supportFragmentManager, listOf(Fragment(), Fragment()))
        // The binding runs both ways: choosing a tab moves the pager, moving the pager selects the
        // tab, and the page is saved in prefs.
        HBinder.BindViewPagerWithBottomNavigationView(prefs, nav, pager, intArrayOf(11, 12))
        nav.selectedItemId = 12; idle()
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0; idle()
        assertEquals(11, nav.selectedItemId)
        assertEquals(0, HBinder.getCurrentSavedPage(prefs))
    }

    @Test
    fun smallViewsDoubleClickSidebarButtonAndSizedDrawable() {
        var clicks = 0
        val target = View(activity)
        // With a 350 ms window, the first click only arms the handler and a second click inside
        // the window makes one call.
        DoubleClick.registerHandle(target, { clicks++ }, 350)
        target.performClick(); assertEquals(0, clicks)
        target.performClick(); assertEquals(1, clicks)
        // The third click arms the handler again, but 400 ms pass before the fourth, so the pair
        // is split and no call is made.
        target.performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); target.performClick()
        assertEquals(1, clicks)

        // Robolectric's attribute set supplies src and text as resource references, as XML
        // inflation would.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.src, "@drawable/ic_copy").addAttribute(R.attr.text, "@string/ok").build()
        val button = HSiderBarButton(activity, attrs)
        assertEquals(activity.getString(R.string.ok), button.findViewById<TextView>(R.id.textView).text)
        assertTrue(button.findViewById<ImageView>(R.id.imageViewIcon).drawable != null)
        // With no text attribute the label stays empty.
        val iconOnly = HSiderBarButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.src, "@drawable/ic_copy").build())
        assertEquals("", iconOnly.findViewById<TextView>(R.id.textView).text.toString())

        // 24 is in dp: the expected width is 24 × xdpi / 160, rounded, so 24 px at an xdpi of 160
        // and 48 px at 320; note it uses xdpi, not density.
        val drawable = ViewDroid.getDraw(R.drawable.ic_copy, 24, activity)
        assertEquals((24 * activity.resources.displayMetrics.xdpi / 160).roundToInt(), drawable.bounds.width())
    }

    @Test
    fun onlineImageIsDownloadedCachedAndLoadedFromTheCache() {
        // A 4×3 PNG: the first check reads the width and the second the height, so both sides are
        // confirmed.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the system choose a free port, and only loopback is bound.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/img.png") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/img.png"
        val first = OnlineCacheImageView(activity).apply { setUrl(url) }
        waitFor("downloaded image") { first.drawable != null }
        assertEquals(4, (first.drawable as BitmapDrawable).bitmap.width)
        // The server stops before the second view loads, so its image can only come from the cache
        // the first load filled.
        server.stop(0)
        val second = OnlineCacheImageView(activity).apply { setUrl(url) }
        waitFor("cached image") { second.drawable != null }
        assertEquals(3, (second.drawable as BitmapDrawable).bitmap.height)
        // With the server stopped, loading an uncached URL must call back with null within 10 s
        // rather than never.
        val failed = java.util.concurrent.CompletableFuture<Bitmap?>()
        miveren.hlibs.android.display.ImageHelpers.loadBitmap({ failed.complete(it) }, "http://127.0.0.1:${server.address.port}/other.png", ShareStorage(activity))
        assertNull(failed.get(10, java.util.concurrent.TimeUnit.SECONDS))
    }

    @Test
    fun changeIconEnablesThePickedAliasAndColorsAnimate() {
        val one = "com.zalroria.callhelper.IconOne"
        val two = "com.zalroria.callhelper.IconTwo"
        val picked = mutableListOf<Array<String>>()
        // Each entry is an alias class name, a drawable id as a string and a label; `one` is
        // passed as the current alias, and the lambda collects each picked entry.
        ChangeIcon(one, arrayOf(arrayOf(one, R.drawable.ic_copy.toString(), "One"), arrayOf(two, R.drawable.ic_search.toString(), "Two"))) { picked += it }
            .show(activity.supportFragmentManager, ChangeIcon.TAG)
        // Idling lets the fragment transaction commit so that the sheet's view exists.
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(ChangeIcon.TAG)!!
        val chips = sheet.requireView().findViewById<ChipGroup>(R.id.chipGroup)
        // The chip of the current alias starts out checked.
        assertTrue((chips.getChildAt(0) as Chip).isChecked)
        // Clicking the second chip must enable alias two, disable alias one and report only the
        // "Two" entry.
        chips.getChildAt(1).performClick(); idle()
        val pm = activity.packageManager
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(ComponentName(activity, two)))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(ComponentName(activity, one)))
        assertEquals("Two", picked.single()[2])
        // The sheet must be creatable by class name through the fragment factory, which needs a
        // no-argument constructor.
        assertTrue(activity.supportFragmentManager.fragmentFactory.instantiate(activity.classLoader, ChangeIcon::class.java.name) is ChangeIcon)

        val view = View(activity)
        // Animates from RED to BLUE over 200 ms; after 300 ms of idling the background must have
        // reached BLUE.
        AniColors.init(Color.RED, Color.BLUE, view, 200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(Color.BLUE, (view.background as ColorDrawable).color)
    }

    @Test
    fun searchViewFollowsItsMenuItem() {
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(com.zalroria.callhelper.R.id.toolbar)!!
        // The collapse-action-view flag makes the item expandable, and HSearchView.Create binds to
        // that item.
        val item = toolbar.menu.add("Search").setActionView(HSearchView(activity))
            .setShowAsActionFlags(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS or android.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        val states = mutableListOf<Boolean>()
        val search = HSearchView.Create(item)
        // The listener must get true on expand and then false on collapse, in that order.
        search.onExpand { states += it }
        search.expand(); search.collapse()
        assertEquals(listOf(true, false), states)
    }
}
