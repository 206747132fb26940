/*
 * Runs the beta update flow under Robolectric. setUp writes a manifest for build 112 and a
 * 50,000-byte APK into a temporary folder, and BetaServer serves files from that folder. Each test
 * then starts the update code and polls with waitFor until the install intent appears. The first
 * test goes from the beta check's toast through GetUpdateActivity's button, and the second opens
 * DialogDownloadAPK directly with its extras. Both read the installer's content URI back through
 * the content resolver to check that all of the file arrived.
 */
package miveren.hlibs

import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.zalroria.callhelper.waitFor
import java.io.File
import miveren.hlibs.android.activity.GetUpdateActivity
import miveren.hlibs.android.dialog.DialogDownloadAPK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BetaServer
import standin.StandIn

/** The beta channel and the APK download screen, against the beta stand-in (updates.example). */
@RunWith(RobolectricTestRunner::class)
class UpdateExtrasTest {
    /**
     * A fresh folder for each test, so a manifest or APK from one test never reaches the next.
     */
    @get:Rule val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each byte is its index cut to 8 bits, so the content is not constant; only its length of
     * 50,000 is compared, through sizeOf.
     */
    private val apk = ByteArray(50_000) { it.toByte() }

    @Before
    fun setUp() {
        // FileProvider keeps each authority's roots for the process; every test has its own app folders
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The server starts before its directory is pointed at this test's folder; requests only
        // come later, from the test bodies.
        StandIn.start()
        BetaServer.dir = folder.root
        // Files go under apps/<package name>, the path the second test's link names; build 112 is
        // the number the toast must report.
        File(folder.root, "apps/${app.packageName}").apply { mkdirs() }.let {
            File(it, "manifest-beta.json").writeText("""{"build":112}""")
            File(it, "app-beta.apk").writeBytes(apk)
        }
    }

    /** The size the installer is told, through the content URI it is given. */
    private fun sizeOf(uri: android.net.Uri) = app.contentResolver.query(uri, null, null, null, null)!!
        .use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(android.provider.OpenableColumns.SIZE)) }

    @Test
    fun betaIsAnnouncedDownloadedAndOpenedForInstall() {
        // betaCheck answers later, so the test polls until the latest toast starts with the
        // new_beta text instead of asserting at once.
        GetUpdateActivity.betaCheck(app)
        waitFor("beta toast") { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.new_beta)) == true }
        assertEquals("New beta 112 Call Helper update available", ShadowToast.getTextOfLatestToast())

        // getBeta starts an activity rather than showing one; its intent is taken from the shadow
        // application to build the screen the way the app launches it.
        GetUpdateActivity.getBeta(app)
        val open = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(GetUpdateActivity::class.java, open).setup().get()
        screen.findViewById<Button>(R.id.btnUpdate)!!.performClick()
        // nextStartedActivity takes the intent off the queue, so the polling lambda keeps the
        // first non-null one in this variable.
        var install: Intent? = null
        waitFor("install intent") { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content", install!!.data!!.scheme)
        assertEquals(apk.size.toLong(), sizeOf(install!!.data!!))
        // The screen is expected to close itself once it has handed over the APK.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun downloadScreenFetchesTheGivenLink() {
        // The extras are the keys the download screen reads: dialog_messenger must reach
        // textViewDesc, and file_name "beta" shows up as a URI path ending in beta.apk.
        val screen = Robolectric.buildActivity(DialogDownloadAPK::class.java, Intent(app, DialogDownloadAPK::class.java)
            .putExtra("link", "https://updates.example/apps/${app.packageName}/app-beta.apk").putExtra("file_name", "beta")
            .putExtra("dialog_title", "Beta").putExtra("dialog_messenger", "Get the beta")).setup().get()
        assertEquals("Get the beta", screen.findViewById<android.widget.TextView>(R.id.textViewDesc)!!.text)
        screen.findViewById<Button>(R.id.btnUpdate)!!.performClick()
        var install: Intent? = null
        waitFor("install intent") { install = shadowOf(app).nextStartedActivity; install != null }
        assertEquals("content", install!!.data!!.scheme)
        assertTrue(install!!.data!!.path!!.endsWith("beta.apk"))
        // The installer does not own this content URI, so the intent must carry the
        // read-permission grant bit.
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(apk.size.toLong(), sizeOf(install!!.data!!))
    }
}
