/*
 * Opens each library screen under Robolectric from an Intent that carries the extras that screen
 * reads, then checks it got a window. Each list entry pairs an Activity class with a lambda
 * applied to a fresh Intent. The loop builds each activity through create, start and resume, idles
 * the main looper so posted work runs, and reports any failure with the screen's class name.
 */
package miveren.hlibs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import miveren.hlibs.android.activity.GetUpdateActivity
import miveren.hlibs.android.activity.HChangesActivity
import miveren.hlibs.android.activity.SettingActivity
import miveren.hlibs.android.activity.WebActivity
import miveren.hlibs.android.dialog.AddCustomLocationDialog
import miveren.hlibs.android.dialog.AddLocation
import miveren.hlibs.android.dialog.BTDevices
import miveren.hlibs.android.dialog.DatabaseFailed
import miveren.hlibs.android.dialog.DialogDownloadAPK
import miveren.hlibs.android.dialog.DialogFacebookLogin
import miveren.hlibs.android.dialog.FileSelector
import miveren.hlibs.android.dialog.LocationPickerDialog
import miveren.hlibs.android.dialog.StoragePicker
import miveren.hlibs.android.dialog.WifiSelector
import miveren.hlibs.android.update.GetUpdate
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each library screen opens from an Intent, with its layout and resources. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun everyScreenOpens() {
        val ctx = RuntimeEnvironment.getApplication()
        // Each lambda has Intent as receiver, so its putExtra calls fill the Intent being built;
        // screens that read nothing get an empty lambda, and keys such as "_pattem" are passed
        // exactly as spelled.
        val screens: List<Pair<Class<out Activity>, Intent.() -> Unit>> = listOf(
            GetUpdate::class.java to { putExtra("DEF_EXTRA_UPDATE", "https://update-server.example/fdroid/repo/a.apk") },
            GetUpdateActivity::class.java to { putExtra("DEF_EXTRA_UPDATE", "https://updates.example/apps/a/app-beta.apk") },
            DialogDownloadAPK::class.java to { putExtra("link", "https://update-server.example/a.apk"); putExtra("file_name", "a.apk") },
            StoragePicker::class.java to {},
            FileSelector::class.java to { putExtra("_pattem", "txt"); putExtra("_def_path", ctx.filesDir.path) },
            SettingActivity::class.java to {},
            DatabaseFailed::class.java to {},
            WebActivity::class.java to { putExtra("url", "about:blank") },
            HChangesActivity::class.java to {},
            DialogFacebookLogin::class.java to {},
            WifiSelector::class.java to {},
            BTDevices::class.java to {},
            LocationPickerDialog::class.java to {},
            AddCustomLocationDialog::class.java to {},
            AddLocation::class.java to {},
        )
        for ((cls, extras) in screens) {
            val activity = try {
                // A fresh Intent per screen keeps one screen's extras out of the next.
                Robolectric.buildActivity(cls, Intent(ctx, cls).apply(extras)).setup().get()
            } catch (e: Throwable) {
                // Any Throwable, errors included, becomes an AssertionError naming the class,
                // keeping the cause so the failing screen is plain in the report.
                throw AssertionError("${cls.simpleName}: $e", e)
            }
            // Idling inside the loop makes failures from work a screen posted during setup surface
            // in that screen's iteration.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(cls.simpleName, activity.window.decorView.rootView != null)
        }
    }
}
