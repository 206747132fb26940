/*
 * Checks a remote server for a newer build of an app, then downloads and installs the APK from a
 * dialog-style Activity. Build() returns an instance whose updateCheck fetches JSON, compares
 * versionCode with the installed one and, when newer, stores the version name and repo link before
 * calling the A1 callback. show or showAlt then starts a fresh GetUpdate Activity and passes the
 * link, package and version as Intent extras, because the new instance shares no fields with the
 * caller. That Activity downloads through Net.getFileS, moves the result to a download.apk path
 * and installs it, with installer results returning to onNewIntent.
 */
package miveren.hlibs.android.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import miveren.hlibs.R
import miveren.hlibs.android.Web
import miveren.hlibs.android.dialog.FixedDialog
import miveren.hlibs.android.helper.ShareStorage
import miveren.hlibs.android.helper.StorageHelper
import miveren.hlibs.android.helper.Storages
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.java.A1
import miveren.hlibs.java.JSON
import miveren.hlibs.java.Net

import java.io.File
import java.io.IOException

import org.json.JSONObject

class GetUpdate : FixedDialog() {
    /**
     * Set from the server's versionName only when updateCheck finds a newer build.
     */
    var updateVersion: String? = null
    /**
     * APK link built by updateCheck as server + "/fdroid/repo/" + apkName; show() forwards it, so
     * it stays null unless a newer build was found first.
     */
    private var updateLink: String? = null
    /**
     * Base URL that every request and link is built on; only the companion Build factories set it.
     */
    private var updateServer : String? = null

    private fun setServer(server:String){
        updateServer = server
    }

    /**
     * Checks any installed package against the server. Example: remote versionCode 42 against
     * installed 41 gives callback(true, link) and fills updateVersion and updateLink; installed 42
     * or higher gives callback(false, link) and leaves the fields alone. A parse error, a missing
     * key or a package that is not installed gives (false, "").
     */
    fun updateCheck(context: Context, packageName : String, callback : A1<Boolean, String>) {
        // Leftover downloads from an earlier run are removed before a new check starts.
        cleanUpCache(context)
        // The package name is sent as the raw query string; the trailing lambda is the
        // request-failure path, which also reports (false, "").
        Web().GET(updateServer+"/?"+packageName, { StrResult: String ->
            Ui.r {
                try {
                    val JResult: JSONObject =  JSON.getJO(StrResult)
                    val versionCode: Long = JSON.getLong(JResult, "versionCode")
                    // API 33 and later need the PackageInfoFlags overload; older releases take
                    // plain int flags.
                    val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.packageManager.getPackageInfo(
                            packageName,
                            PackageManager.PackageInfoFlags.of(0)
                        )
                    } else {
                        context.packageManager.getPackageInfo(packageName, 0)
                    }
                    // longVersionCode exists only from API 28; below that the int versionCode is
                    // widened to Long for the comparison.
                    if (versionCode > if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()){
                        updateVersion =  JSON.getString(JResult, "versionName")
                        updateLink = updateServer + "/fdroid/repo/" + JSON.getString(JResult, "apkName")
                        callback.a(true, updateServer + "/fdroid/repo/" + JSON.getString(JResult, "apkName"))
                    }else{
                        callback.a(false, updateServer + "/fdroid/repo/" + JSON.getString(JResult, "apkName"))
                    }
                } catch (e: Exception) {
                    callback.a(false, "")
                    e.printStackTrace()
                }
            }
        }) { Ui.r { callback.a(false, "") } }
    }

    /**
     * Same check for the calling app's own package, but it compares int version codes with no
     * API-level branches.
     */
    fun updateCheck(context: Context, callback : A1<Boolean, String>){
        cleanUpCache(context)
        Web().GET(updateServer+"/?"+context.packageName, { StrResult: String ->
            Ui.r {
                try {
                    val JResult = JSON.getJO(StrResult)
                    val versionCode = JSON.getInt(JResult, "versionCode")
                    if (versionCode > context.packageManager.getPackageInfo(
                            context.packageName,
                            0
                        ).versionCode
                    ) {
                        updateVersion = JSON.getString(JResult, "versionName")
                        updateLink = updateServer + "/fdroid/repo/" + JSON.getString(JResult, "apkName")
                        callback.a(true, updateServer + "/fdroid/repo/" + JSON.getString(JResult, "apkName"))
                    } else callback.a(false, updateServer + "/fdroid/repo/" + JSON.getString(JResult, "apkName"))
                } catch (e : Exception){
                    callback.a(false, "")
                    e.printStackTrace()
                }
            }
        }) { Ui.r { callback.a(false, "") } }
    }

    /**
     * Starts a new GetUpdate Activity; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * it. A null packageName leaves the extra out, which onCreate reads as "" and so shows install
     * wording.
     */
    fun show(context: Context, packageName: String?, version: String? = null) {
        val i = Intent(context, GetUpdate::class.java)
        i.putExtra("DEF_EXTRA_UPDATE", updateLink)
        packageName?.let { i.putExtra("DEF_EXTRA_PACKAGE", it) }
        version?.let { i.putExtra("DEF_EXTRA_VERSION", it) }
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }
    /**
     * Like show, but takes the link directly, so no earlier updateCheck is needed.
     */
    fun showAlt(context: Context,link: String, packageName: String, version: String? = null) {
        val i = Intent(context, GetUpdate::class.java)
        i.putExtra("DEF_EXTRA_UPDATE", link)
        i.putExtra("DEF_EXTRA_PACKAGE", packageName)
        version?.let { i.putExtra("DEF_EXTRA_VERSION", it) }
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hn_dialog_getupdate)
        // extras!! throws if the Activity starts without extras; show and showAlt always put the
        // link extra, even when it is null.
        val link = intent.extras!!.getString("DEF_EXTRA_UPDATE")
        val pkg = intent.extras!!.getString("DEF_EXTRA_PACKAGE") ?: ""
        val ver = intent.extras!!.getString("DEF_EXTRA_VERSION") ?: ""
        // packageName here is this app's own package; any other target package, including "",
        // switches the texts from update to install wording.
        if (packageName != pkg) {
            val btnInstall = findViewById<Button>(R.id.btnUpdate)
            btnInstall.setText(R.string.hn_install)
            val txtdesc = findViewById<AppCompatTextView>(R.id.textDesc)
            txtdesc.text = getString(R.string.hn_install_desc)+" "+pkg
        }
        title = getString(R.string.update_beta) + " " + ver
        // RESULT_OK is set up front, so every later finish reports OK to a caller waiting for a
        // result.
        setResult(RESULT_OK, Intent())
        findViewById<View>(R.id.btnCancel).setOnClickListener {
            Net.iscancel_getfile = true
            finish()
        }
        findViewById<View>(R.id.btnSkipt).visibility = View.GONE
        findViewById<View>(R.id.btnUpdate).setOnClickListener {
            // Hiding the button blocks a second tap while a download or install runs; only the
            // failure callback shows it again.
            findViewById<View>(R.id.btnUpdate).visibility = View.GONE
            val context = this
            // An APK already at this path is installed directly, with no new download.
            val upPath = File(ShareStorage(context).getFiles("download.apk"))
            if(upPath.exists()){
                Ui.r{
                    installApk(upPath)
                }
            }else {
                val bar = findViewById<ProgressBar>(R.id.progressBar)
                val viewS = findViewById<AppCompatTextView>(R.id.txtSize)
                bar.visibility = View.VISIBLE
                var dir = ""
                // Before API 24 with storage index 0, the download goes to the first SD path; an
                // empty path shows a toast and calls finish.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (StorageHelper.getPathIndex(context) == 0) {
                        dir = StorageHelper.getFirstSDPath(context)
                        if ("" == dir) {
                            Toast.makeText(
                                context, "With android 6.0 and oldest you need a sdcard or intenal storage to download file!",
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        }
                    }
                }
                // Example: dir "/sdcard" becomes "/sdcard/download_cache"; when dir is still
                // empty, "download_cache" is appended directly to the first SD path.
                if ("" == dir) {
                    dir = StorageHelper.getFirstSDPath(context)
                    dir += "download_cache"
                } else {
                    dir = "$dir/download_cache"
                }
                // Copied to a val so the progress lambda captures a fixed path.
                val finalDir = dir
                // The first lambda receives progress, size and a flag, and the second is the
                // failure path; both post their view work through runOnUiThread.
                Net.getFileS(link, dir, { progress: Int, fSize: Long, isIndeterminate: Boolean ->
                    runOnUiThread {
                        val f = File(finalDir)

                        // When the flag is true, a 0 report makes the bar determinate and every
                        // value is shown; when it is false, a 0 report makes the bar indeterminate
                        // and later values are not applied.
                        if (isIndeterminate) {
                            if (progress == 0) {
                                bar.isIndeterminate = false
                            }
                            bar.progress = progress
                        } else if (progress == 0) {
                            bar.isIndeterminate = true
                        }
                        // A size of 0 is treated as unknown and leaves the size label unchanged.
                        if (fSize != 0L) {
                            viewS.text = Storages.formatSize(fSize)
                        }
                        // At 100 the finished file is moved to a path that cleanUpCache deletes,
                        // so the next check removes it; if renameTo fails, the APK is installed
                        // from the cache path instead.
                        if (progress == 100) {
                            if (f.exists()) {
                                val context = this
                                // Index 0 uses "$dir/download.apk" on the first SD path; other
                                // indexes use the ShareStorage "download" name with ".apk"
                                // appended.
                                if (StorageHelper.getPathIndex(context) == 0) {
                                    val dir = StorageHelper.getFirstSDPath(context)
                                    val aFile = File("$dir/download.apk")
                                    val moved = f.renameTo(aFile)
                                    if (!moved) {
                                        Log.w(packageName, "Move failed!")
                                    }
                                    Ui.r{
                                        installApk(if (moved) aFile else f)
                                    }
                                } else {
                                    val aFile = File(ShareStorage(context).getFiles("download")+".apk")
                                    val moved = f.renameTo(aFile)
                                    if (!moved) {
                                        Log.w(packageName, "Move failed!")
                                    }
                                    Ui.r{
                                        installApk(if (moved) aFile else f)
                                    }
                                }
                            }
                        }
                    }
                }) {
                    // On failure the button comes back labelled resume, and the next tap goes
                    // through the same exists-or-download branch again.
                    runOnUiThread {
                        val btnUpdate = findViewById<Button>(R.id.btnUpdate)
                        btnUpdate.visibility = View.VISIBLE
                        btnUpdate.setText(R.string.hnresume)
                        Toast.makeText(
                            this,
                            R.string.hn_download_failed,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Receives the installer status Intent that installApk's PendingIntent targets at this
     * Activity; other actions are ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val result: Bundle? = intent.extras
        if(PACKAGE_INSTALLED_ACTION==intent.action) {
            // A missing extras bundle counts as STATUS_FAILURE with a fixed message.
            val state = result?.getInt(PackageInstaller.EXTRA_STATUS) ?: PackageInstaller.STATUS_FAILURE
            val error = result?.getString(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: "Extra is null: GetUpdate libs"
            when (state) {
                PackageInstaller.STATUS_SUCCESS -> {
                    Toast.makeText(this, "Install succeeded!", Toast.LENGTH_SHORT).show()
                    finish()
                }

                // The system needs the user's approval, so the confirm Intent it supplies is
                // started; the final status comes in a later Intent.
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    // Send the user to install confirmation screen
                    val confirm = result?.get(Intent.EXTRA_INTENT) as Intent?
                    if (confirm != null) {
                        startActivity(confirm)
                    }
                }

                // Each failure status shows the same toast with the code and message, and the
                // Activity stays open.
                PackageInstaller.STATUS_FAILURE -> Toast.makeText(
                    this,
                    "Install failed! $state, $error",
                    Toast.LENGTH_SHORT
                ).show()

                PackageInstaller.STATUS_FAILURE_ABORTED -> Toast.makeText(
                    this,
                    "Install failed! $state, $error",
                    Toast.LENGTH_SHORT
                ).show()

                PackageInstaller.STATUS_FAILURE_BLOCKED -> Toast.makeText(
                    this,
                    "Install failed! $state, $error",
                    Toast.LENGTH_SHORT
                ).show()

                PackageInstaller.STATUS_FAILURE_CONFLICT -> Toast.makeText(
                    this,
                    "Install failed! $state, $error",
                    Toast.LENGTH_SHORT
                ).show()

                PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> Toast.makeText(
                    this,
                    "Install failed! $state, $error",
                    Toast.LENGTH_SHORT
                ).show()

                PackageInstaller.STATUS_FAILURE_INVALID -> Toast.makeText(
                    this,
                    "Install failed! $state, $error",
                    Toast.LENGTH_SHORT
                ).show()

                PackageInstaller.STATUS_FAILURE_STORAGE -> Toast.makeText(
                    this,
                    "Install failed! $state, $error",
                    Toast.LENGTH_SHORT
                ).show()

                else -> Toast.makeText(
                    this,
                    "Unrecognized status received from installer: $state",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Install the application using session-based installation
     */
    fun installApk(file : File) {
        val apkUri = Uri.fromFile(file)
        // API 29 and later install through a PackageInstaller session whose status arrives later
        // in onNewIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var session: PackageInstaller.Session? = null
            try {
                val packageInstaller = packageManager.packageInstaller
                val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)

                val sessionId = packageInstaller.createSession(params)
                session = packageInstaller.openSession(sessionId)

                // The APK must be fully written into the session before commit.
                addApkToInstallSession(apkUri, session)

                // Create an install status receiver.
                val context = this
                val intent = Intent(context, GetUpdate::class.java)
                intent.setAction(PACKAGE_INSTALLED_ACTION)
                // FLAG_MUTABLE lets the installer add its status extras to the Intent;
                // FLAG_ONE_SHOT makes the sender usable once, which matches one commit.
                val intentSender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE).intentSender
                // Commit the session (this actually installs it.)
                session.commit(intentSender)
                Log.w(packageName,"Commit session done!")
            } catch (e: IOException) {
                // I/O failures while creating, opening or writing the session are rethrown as
                // RuntimeException.
                throw RuntimeException("Couldn't install package", e)
            } catch (e: RuntimeException) {
                // Other runtime failures abandon the open session, then propagate to the caller.
                session?.abandon()
                throw e
            }
        } else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                try {
                    val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                    m.invoke(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val intent = Intent(Intent.ACTION_VIEW, apkUri)
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            // CLEAR_TASK together with NEW_TASK starts the system installer in a fresh task, and
            // this Activity then finishes.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            startActivity(intent)
            finish()
        }
    }

    /**
     * Streams the Uri's bytes into the session entry named "package" in 16 KiB chunks until read
     * returns -1; a length of -1 leaves the size undeclared.
     */
    @Throws(IOException::class)
    private fun addApkToInstallSession(assetName: Uri, session: PackageInstaller.Session) {
            // It's recommended to pass the file size to openWrite(). Otherwise installation may fail if
            // the disk is almost full.
            session.openWrite("package", 0, -1).use { packageInSession ->
                contentResolver.openInputStream(assetName).use { `is` ->
                    val buffer = ByteArray(16384)
                    var n: Int
                    // A null stream from openInputStream fails here with a NullPointerException,
                    // which reaches installApk's RuntimeException handler and abandons the
                    // session.
                    while ((`is`!!.read(buffer).also { n = it }) >= 0) {
                        packageInSession.write(buffer, 0, n)
                    }
                }
            }
    }

    companion object {
        /**
         * Action string that marks installer status Intents so onNewIntent can tell them apart
         * from other Intents.
         */
        private const val PACKAGE_INSTALLED_ACTION = "miveren.hlibs.android.update.content.SESSION_API_PACKAGE_INSTALLED"
        /**
         * Keeps a server base chosen by the caller; the suggested replacement is the no-argument
         * Build.
         */
        @Deprecated("No need setup server", ReplaceWith("Build"), level = DeprecationLevel.WARNING)
        fun Build(server: String): GetUpdate {
            val u = GetUpdate()
            u.setServer(server)
            return u
        }

        /**
         * Returns a checker bound to the fixed default server.
         */
        fun Build(): GetUpdate {
            val u = GetUpdate()
            u.setServer("https://update-server.example")
            return u
        }

        /**
         * Deletes the download_cache file and the renamed .apk that the download flow writes:
         * always in ShareStorage, and before API 24 with storage index 0 also on the first SD
         * path, matching the two places onCreate uses.
         */
        fun cleanUpCache(context: Context?){
            val cDown = File(ShareStorage(context).getFiles("download_cache"))
            val cDown2 = File(ShareStorage(context).getFiles("download")+".apk")
            if(cDown.exists()){
                cDown.delete()
            }
            if(cDown2.exists()){
                cDown2.delete()
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (StorageHelper.getPathIndex(context) == 0) {
                    val dir = StorageHelper.getFirstSDPath(context)
                    if ("" != dir) {
                        val cDownS = File("$dir/download_cache")
                        val cDownS2 = File("$dir/download.apk")
                        if(cDownS.exists()){
                            cDownS.delete()
                        }
                        if(cDownS2.exists()){
                            cDownS2.delete()
                        }
                    }
                }
            }
        }
    }
}
