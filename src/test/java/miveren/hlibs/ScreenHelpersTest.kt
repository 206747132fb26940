/*
 * Robolectric tests that drive the library's screen helpers from live activities: drawer toggling,
 * permission callbacks, activity results, locale wrapping, dialogs, toasts, snackbars and
 * dialog-styled windows. Each test builds its activity through Robolectric, calls a helper, then
 * idles the main looper so posted UI work has run before asserting. The dialog checks read
 * whichever dialog was shown last, so each helper call is checked before the next dialog opens.
 * HLoading.mLocale is static state shared across tests, so the locale test resets it in a finally
 * block.
 */
package miveren.hlibs

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.zalroria.callhelper.MainActivity
import miveren.hlibs.android.activity.HLoading
import miveren.hlibs.android.dialog.DialogBuilder
import miveren.hlibs.android.dialog.FixedDialog
import miveren.hlibs.android.dialog.FlowDialog
import miveren.hlibs.android.dialog.FullScreenDialog
import miveren.hlibs.android.dialog.InputDialog
import miveren.hlibs.android.display.HBar
import miveren.hlibs.android.display.HToast
import miveren.hlibs.android.helper.Ui
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScreenHelpersTest {
    /**
     * Runs every task queued on the main looper; without it, a dialog, toast or callback posted by
     * a helper could still be pending when the assertion runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * setup() takes MainActivity through create, start and resume, giving a live activity to use
     * as context and as the permission and result host.
     */
    private fun activity() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Casts the newest dialog Robolectric recorded; the test fails here if none was shown or if it
     * is not an AlertDialog.
     */
    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Idles after the click so the button's callback and any dismissal have finished before the
     * caller checks state.
     */
    private fun AlertDialog.click(which: Int) { getButton(which).performClick(); idle() }
    /**
     * Tries both field ids so one helper serves the text dialogs and the number picker; the
     * non-null assertion fails the test if the dialog has neither.
     */
    private fun AlertDialog.input() = findViewById<EditText>(R.id.editText) ?: findViewById(R.id.text_number)!!

    @Test
    fun homeOpensTheDrawerOnceSet() {
        // The base HActivity is built directly, so its own home-button handling is what runs.
        val screen = Robolectric.buildActivity(miveren.hlibs.android.activity.HActivity::class.java).setup().get()
        // DrawerLayout treats the first child as content and the child with START gravity as the
        // drawer; width 200 and height -1 (MATCH_PARENT) give the drawer a size.
        val drawer = androidx.drawerlayout.widget.DrawerLayout(screen).apply {
            addView(android.widget.FrameLayout(screen))
            addView(android.widget.FrameLayout(screen), androidx.drawerlayout.widget.DrawerLayout.LayoutParams(200, -1, android.view.Gravity.START))
        }
        screen.setContentView(drawer)
        // The drawer field is assigned before setDrawerLayout, the order this test relies on for
        // home to reach this drawer.
        screen.drawer = drawer
        screen.setDrawerLayout()
        // The fake item carries android.R.id.home, the id the up button reports; idling lets the
        // open request finish.
        screen.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home)); idle()
        assertTrue(drawer.isDrawerVisible(android.view.Gravity.START))
        // Home must open the drawer, not finish the screen as a back action would.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun permissionCallbackGivesZeroOrTheDeniedIndex() {
        val main = activity()
        val perms = arrayOf<String?>(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val codes = mutableListOf<Int>()
        main.setPermissions(perms) { codes += it }
        // Request code 1001 routes the reply to the callback; CAMERA is granted and RECORD_AUDIO,
        // at index 1, is denied, and the expected code is 2.
        main.onRequestPermissionsResult(1001, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(2), codes)
        codes.clear()
        // With every permission granted the callback receives 0.
        main.onRequestPermissionsResult(1001, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(0), codes)
        codes.clear()
        // HRequestPermission gets the same grant pattern and must report the same code as
        // MainActivity.
        val loading = Robolectric.buildActivity(miveren.hlibs.android.activity.HRequestPermission::class.java).setup().get()
        loading.setPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) { codes += it }
        loading.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(2), codes)
        codes.clear()
        // After the shadow grants both permissions, setPermissions must answer 0 at once, with no
        // onRequestPermissionsResult call.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        main.setPermissions(perms) { codes += it }
        assertEquals(listOf(0), codes)
    }

    @Test
    fun openActivityHandsBackTheResult() {
        val main = activity()
        val results = mutableListOf<Intent?>()
        val target = Intent(main, FixedDialog::class.java)
        // openActivity starts the Intent for a result; the shadow records the start so
        // receiveResult can route a reply to the matching callback.
        main.openActivity(target) { results += it }
        val started = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("picked", "x"))
        main.openActivity(target) { results += it }
        // A cancelled reply with no data must reach the callback as null, checked at results[1].
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("x", results[0]!!.getStringExtra("picked"))
        assertNull(results[1])
    }

    @Test
    fun localeWrapsTheScreen() {
        // Set before the activity is built so the "vi" locale is applied when it attaches; reset
        // in finally so later tests run without it.
        HLoading.mLocale = Locale("vi")
        try {
            val screen = Robolectric.buildActivity(HLoading::class.java).setup().get()
            assertEquals("vi", screen.resources.configuration.locales[0].language)
        } finally {
            HLoading.mLocale = null
        }
    }

    @Test
    fun dialogsRunTheirCallbacks() {
        val ctx = activity()
        val ran = mutableListOf<String>()
        // Show only displays text, checked through the standard android.R.id.message view.
        InputDialog.Show(ctx, "Title", "Message"); idle()
        assertEquals("Message", latest().findViewById<TextView>(android.R.id.message)!!.text)
        latest().dismiss()
        // Confirm's Runnable runs from the positive button.
        InputDialog.Confirm(ctx, "Sure?", null, Runnable { ran += "confirm" }); latest().click(DialogInterface.BUTTON_POSITIVE)
        InputDialog.Ask(ctx, "Ask", null, Runnable { ran += "one" }, Runnable { ran += "two" }, "One")
        // The negative button runs Ask's first Runnable, recorded as "one".
        latest().click(DialogInterface.BUTTON_NEGATIVE)
        // Cancel's Runnable is wired to the neutral button.
        InputDialog.Cancel(ctx, "Cancel", null, Runnable { ran += "close" }); latest().click(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("confirm", "one", "close"), ran)

        val typed = mutableListOf<String?>()
        // The callback's Boolean decides whether to close: "bad" returns false and the dialog
        // stays open, "new" returns true and it closes; every attempt reaches the callback.
        InputDialog.Input(ctx, "Name", "old", { typed += it; it == "new" }); idle()
        val input = latest()
        input.input().setText("bad"); input.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(input.isShowing)
        input.input().setText("new"); input.click(DialogInterface.BUTTON_POSITIVE)
        assertFalse(input.isShowing)
        InputDialog.showGetPasswordInput(ctx, "Password", { typed += it; true }); idle()
        // The field must combine TYPE_CLASS_TEXT with the password variation so typed characters
        // are masked.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, latest().input().inputType)
        latest().input().setText("pw"); latest().click(DialogInterface.BUTTON_POSITIVE)
        InputDialog.showGetStringInput(ctx, "Text", { typed += it; true }); idle()
        latest().input().setText("txt"); latest().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("bad", "new", "pw", "txt"), typed)
        val numbers = mutableListOf<Int>()
        // The start value 3 is written into the field, and the typed "42" reaches the callback as
        // the Int 42.
        InputDialog.showNumberPicker(ctx, "Count", 3, { numbers += it; true }); idle()
        assertEquals("3", latest().input().text.toString())
        latest().input().setText("42"); latest().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(42), numbers)

        // The positive button starts an activity whose data is the passed link, recorded by the
        // application shadow.
        InputDialog.InfoDialogs(ctx, "About", "Info", "https://help.example/p/x.html"); idle()
        latest().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://help.example/p/x.html", shadowOf(ctx.application).nextStartedActivity.dataString)

        val clicked = mutableListOf<Button>()
        // The configure lambda sets up the builder; the click listener returns false, and after
        // one click the dialog is still showing.
        DialogBuilder.Build(ctx, { it.setTitle("B").setPositiveButton("Go", null) }) { clicked += it; false }; idle()
        latest().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, clicked.size); assertTrue(latest().isShowing)
    }

    @Test
    fun toastsAndSnackbar() {
        val ctx = activity()
        // ShadowToast records the text of the latest toast, so each helper is checked right after
        // its own call.
        Ui.showUiToast(ctx, "one"); idle()
        assertEquals("one", ShadowToast.getTextOfLatestToast())
        HToast.Make(ctx, "two"); idle()
        assertEquals("two", ShadowToast.getTextOfLatestToast())
        var ran = false
        // The block has run once the looper is idled.
        Ui.r { ran = true }; idle()
        assertTrue(ran)
        val plain = Robolectric.buildActivity(FixedDialog::class.java).setup().get()
        plain.setContentView(R.layout.hn_progress_bar)
        // The activity's content frame is given as the parent view for the snackbar.
        val bar: Snackbar = HBar.Make("bar", plain.findViewById(android.R.id.content), plain)
        bar.show(); idle()
        assertEquals("bar", plain.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text)
        // Robolectric's default resources give a non-zero status bar height.
        assertTrue(HBar.getStatusBarHeight(plain) > 0)
        // A CoordinatorLayout as content checks that Make also works when given a coordinator
        // itself.
        val coordinator = androidx.coordinatorlayout.widget.CoordinatorLayout(plain).also { plain.setContentView(it) }
        HBar.Make("in a coordinator", coordinator, plain).show(); idle()
        assertEquals("in a coordinator", plain.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text)
    }

    @Test
    fun dialogStyleScreensSizeTheirWindow() {
        val fixed = Robolectric.buildActivity(FixedDialog::class.java).setup().get()
        fixed.setContentView(R.layout.hn_progress_bar)
        // FixedDialog must leave FLAG_WATCH_OUTSIDE_TOUCH cleared.
        assertEquals(0, fixed.window.attributes.flags and WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        val flow = Robolectric.buildActivity(FlowDialog::class.java).setup().get()
        flow.setContentView(R.layout.hn_progress_bar)
        // FlowDialog sizes its window width to its content.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, flow.window.attributes.width)
        val full = Robolectric.buildActivity(FullScreenDialog::class.java).setup().get()
        full.setContentView(R.layout.hn_progress_bar)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, full.window.attributes.width)
        // FullScreenDialog spans the full width but wraps its height.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, full.window.attributes.height)
        // The plain Dialog only needs to inflate a layout into its content frame.
        val plain = Robolectric.buildActivity(miveren.hlibs.android.dialog.Dialog::class.java).setup().get()
        plain.setContentView(R.layout.hn_progress_bar)
        assertTrue(plain.findViewById<android.view.View>(android.R.id.content) != null)
    }
}
