/*
 * Tests the in-app update flow and crash reporting against servers started by StandIn.start().
 * offer() writes a version description and an APK of 200000 bytes into a temporary folder that
 * UpdateServer serves from. The installed app reports version name 1.0.111, so offer(112) is newer
 * and offer(111) is the same version. The update tests follow the path from the main screen's
 * snackbar to the GetUpdate screen, the download and an installer session. The report test lets
 * ACRA schedule a job, runs that job's sender by hand, and reads what ReportServer received.
 */
package com.zalroria.callhelper

import android.app.job.JobScheduler
import android.content.pm.PackageInstaller
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.material.R as MaterialR
import miveren.hlibs.android.helper.StorageHelper
import miveren.hlibs.android.update.GetUpdate
import org.acra.ACRA
import org.acra.config.CoreConfiguration
import org.acra.sender.SendingConductor
import org.acra.util.IOUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import standin.ReportServer
import standin.StandIn
import standin.UpdateServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateAndReportsTest {
    /**
     * A new temporary folder for each test, deleted afterwards, so one test's offer files never
     * reach the next.
     */
    @get:Rule val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.start()
        // UpdateServer reads its offers from this test's folder.
        UpdateServer.dir = folder.root
    }

    private fun offer(versionCode: Int) {
        // The JSON is named after the package and versionName is built as 1.0.<code>. So
        // offer(112) advertises 1.0.112, which the snackbar then shows.
        File(folder.root, "${app.packageName}.json").writeText("""{"versionCode":$versionCode,"versionName":"1.0.$versionCode","apkName":"callhelper.apk"}""")
        // Each byte is set to its index truncated to a byte, and the file length is fixed so the
        // download can be checked exactly.
        File(folder.root, "callhelper.apk").writeBytes(ByteArray(200_000) { it.toByte() })
    }

    private fun snackbarText(activity: MainActivity) =
        activity.findViewById<TextView>(MaterialR.id.snackbar_text)?.text?.toString()

    @Test
    fun higherVersionIsOfferedDownloadedAndInstalled() {
        offer(112)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("snackbar") { snackbarText(main) != null }
        assertEquals(main.getString(R.string.new_update) + main.getString(R.string.app_name) + "(1.0.112)", snackbarText(main))
        // Clears earlier starts so that nextStartedActivity returns the screen the snackbar action
        // opens.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<Button>(MaterialR.id.snackbar_action)!!.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(GetUpdate::class.java.name, open.component!!.className)

        // Keeps the controller rather than only the activity, so newIntent can be delivered later.
        val screen = Robolectric.buildActivity(GetUpdate::class.java, open).setup()
        val update = screen.get().findViewById<Button>(miveren.hlibs.R.id.btnUpdate)!!
        assertEquals(main.getString(miveren.hlibs.R.string.update), update.text)
        update.performClick()
        val installer = app.packageManager.packageInstaller
        // The download runs off the main thread, so this polls until the installer has a session.
        waitFor("install session") { installer.allSessions.isNotEmpty() }
        val bar = screen.get().findViewById<ProgressBar>(miveren.hlibs.R.id.progressBar)!!
        assertEquals(View.VISIBLE, bar.visibility)
        // The size text must end in KB for the 200000-byte file.
        assertTrue(screen.get().findViewById<TextView>(miveren.hlibs.R.id.txtSize)!!.text.endsWith("KB"))

        assertEquals(1, installer.allSessions.size)
        // The APK is saved as download.apk under StorageHelper.getFirstSDPath and must hold all
        // 200000 offered bytes.
        val apk = File(StorageHelper.getFirstSDPath(app), "download.apk")
        assertEquals(200_000L, apk.length())
        // the installer's answer to the session's status receiver
        screen.newIntent(android.content.Intent(app, GetUpdate::class.java)
            .setAction("miveren.hlibs.android.update.content.SESSION_API_PACKAGE_INSTALLED")
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        // With STATUS_SUCCESS, the screen must show the success toast and finish.
        assertEquals("Install succeeded!", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun sameVersionShowsNothing() {
        offer(111)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No snackbar is expected, so waitFor cannot be used. The looper runs 20 times, 100 ms
        // apart, about 2 s in all, before the check.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        assertNull(snackbarText(main))
        val answers = mutableListOf<Boolean>()
        // updateCheck must answer false when the offered version is not newer.
        GetUpdate.Build().updateCheck(app) { ok, _ -> answers += ok }
        waitFor("no-update answer") { answers == listOf(false) }
        // With the offer file deleted, the check must still answer, again with false.
        File(folder.root, "${app.packageName}.json").delete()
        GetUpdate.Build().updateCheck(app) { ok, _ -> answers += ok }
        waitFor("answer without an offer") { answers == listOf(false, false) }
    }

    @Test
    fun failedDownloadShowsResume() {
        offer(112)
        // The offer stays but its APK is gone, so the download must fail.
        File(folder.root, "callhelper.apk").delete()
        val getUpdate = GetUpdate.Build()
        var link = ""
        // link is set only when updateCheck answers true, that is, when a newer version is
        // offered.
        getUpdate.updateCheck(app) { ok, l -> if (ok) link = l }
        waitFor("offer") { link != "" }
        // Opens the screen directly with the link and package extras, skipping the snackbar.
        val screen = Robolectric.buildActivity(GetUpdate::class.java,
            android.content.Intent(app, GetUpdate::class.java).putExtra("DEF_EXTRA_UPDATE", link)
                .putExtra("DEF_EXTRA_PACKAGE", app.packageName)).setup().get()
        val update = screen.findViewById<Button>(miveren.hlibs.R.id.btnUpdate)!!
        update.performClick()
        // After the failure, the update button must show again, now labelled hnresume, along with
        // the download-failed toast.
        waitFor("resume") { update.visibility == View.VISIBLE }
        assertEquals(screen.getString(miveren.hlibs.R.string.hnresume), update.text)
        assertEquals(screen.getString(miveren.hlibs.R.string.hn_download_failed), ShadowToast.getTextOfLatestToast())
    }

    /** Runs the report jobs ACRA scheduled, as the JobScheduler would run JobSenderService. */
    private fun runReportJobs() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (job in scheduler.allPendingJobs) {
            val extras = android.os.Bundle(job.extras)
            // Each pending job's extras hold ACRA's serialized configuration under acraConfig; it
            // is deserialized to build the SendingConductor.
            val config = IOUtils.deserialize(CoreConfiguration::class.java, extras.getString("acraConfig"))!!
            // Sending runs on its own thread, and the test waits up to 10 s for it to end.
            val sender = Thread { SendingConductor(app, config).sendReports(false, extras) }
            sender.start(); sender.join(10000)
            // Cancelled so that a later call does not run the same job again.
            scheduler.cancel(job.id)
        }
    }

    @Test
    fun silentExceptionReportReachesTheServerUnlessSwitchedOff() {
        // A silent exception must schedule a job. Once that job runs, exactly one report must
        // reach ReportServer with the stack trace, package name and version 1.0.111.
        ACRA.errorReporter.handleSilentException(IllegalStateException("boom"))
        waitFor("report job") { app.getSystemService(JobScheduler::class.java).allPendingJobs.isNotEmpty() }
        runReportJobs()
        val report = ReportServer.reports.single()
        assertTrue(report.getString("STACK_TRACE").contains("IllegalStateException: boom"))
        assertEquals(app.packageName, report.getString("PACKAGE_NAME"))
        assertEquals("1.0.111", report.getString("APP_VERSION_NAME"))

        // With ACRA's enable preference set to false, a second exception must add no report.
        // Nothing is awaited, so the looper runs 10 times, 50 ms apart.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ACRA.PREF_ENABLE_ACRA, false).commit()
        ACRA.errorReporter.handleSilentException(IllegalStateException("again"))
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        runReportJobs()
        assertEquals(1, ReportServer.reports.size)
    }
}
