/*
 * Robolectric tests for the storage side of the library: shared refs and app folders, the storage
 * and file pickers, the settings screen's theme switches and data move, the database-failure
 * sheet, the table layer, crash capture and the changelog screen. Item and Note are models: the
 * table tests insert them and read their fields back, and Note is a table that also serves as its
 * own row. The tests share app-level state such as default preferences, the chosen storage path,
 * DayNightConfig and the default uncaught-exception handler, so the crash test restores the
 * handler in finally.
 */
package miveren.hlibs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import miveren.hlibs.android.activity.HChangesActivity
import miveren.hlibs.android.activity.SettingActivity
import miveren.hlibs.android.daynight.DayNightConfig
import miveren.hlibs.android.database.CursorUlts
import miveren.hlibs.android.database.DbTable
import miveren.hlibs.android.debug.CrashLizer
import miveren.hlibs.android.dialog.DatabaseFailed
import miveren.hlibs.android.dialog.FileSelector
import miveren.hlibs.android.dialog.StoragePicker
import miveren.hlibs.android.helper.Assets
import miveren.hlibs.android.helper.Path
import miveren.hlibs.android.helper.ShareStorage
import miveren.hlibs.android.helper.StorageHelper
import miveren.hlibs.android.helper.Storages
import miveren.hlibs.android.models.UserConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * The fields span Int, String, Double, Long, Boolean, nullable Boolean and nullable String, so one
 * round trip covers each kind of value.
 */
class Item {
    var _id: Int = 0
    var name: String = ""
    var price: Double = 0.0
    /**
     * The test stores 5,000,000,000 here, above Int.MAX_VALUE, so it must be read back with all 64
     * bits.
     */
    var stock: Long = 0
    var sold: Boolean = false
    /**
     * Starts as null; the test sets true and expects true back.
     */
    var gift: Boolean? = null
    var note: String? = null
}

/** A table that is its own model, as Insert and Remove without a model use it. */
class Note(context: android.content.Context) : DbTable(context, listOf(Note::class.java), DbTable.getDbPath(context, "notes.db"), 1) {
    /**
     * With _id 1 and text "hi", Insert(null) writes this row and Remove(arrayOf("_id")) removes it
     * again.
     */
    var _id: Int = 1
    var text: String = "hi"
}

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    /**
     * Robolectric gives each test a fresh application, so files and preferences written in one
     * test do not reach the next.
     */
    private val app = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun RecyclerView.clickItem(position: Int) {
        // A RecyclerView makes no view holders until measured and laid out; measure(0, 0) is
        // unspecified, and the 1000 by 2000 layout creates the first rows, so the lookup below
        // finds them.
        measure(0, 0); layout(0, 0, 1000, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun appFoldersRefsSizesAndAssets() {
        val storage = ShareStorage(app)
        storage.saveRef("places", JSONObject().put("home", 1))
        assertEquals(1, storage.loadRef("places").getInt("home"))
        // A missing ref loads as an empty array, not null.
        assertEquals(0, storage.loadRefArray("missing").length())
        assertEquals(app.filesDir.path + "/backup/", storage.getBackupFolder())
        // Asking for the backup folder creates it as well.
        assertTrue(File(storage.getBackupFolder()).isDirectory)
        assertEquals(app.cacheDir.path + "/a.png", storage.getCache("a.png"))
        assertEquals(app.dataDir.path + "/databases/d.db", storage.getDbPath("d.db"))
        assertEquals(app.dataDir.path + "/databases/e.db", storage.getDbPath("e.db"))
        // 1536 bytes is 1.5 × 1024, so formatSize gives "1.5 KB", and the cache size must count
        // exactly this file.
        File(storage.getCache("a.png")).writeBytes(ByteArray(1536))
        assertTrue(storage.checkFile("a.png"))
        assertEquals(1536L, Storages.getDirectorySize(app.cacheDir))
        assertEquals("1.5 KB", Storages.formatSize(1536))
        storage.cleanCache()
        // cleanCache deletes the file, so checkFile now reports false.
        assertFalse(storage.checkFile("a.png"))
        assertEquals("a/", Path.ensureDirectoryPath("a"))
        // change.txt is a shipped asset, and its text must start with the expected version line.
        assertTrue(Assets.readAssetText(app, "change.txt").startsWith("1.0.111"))
    }

    @Test
    fun storagePickerReturnsAndRemembersTheVolume() {
        val external = ContextCompat.getExternalFilesDirs(app, null)[0].path
        // Registers 1000 blocks, 900 free and 900 available for "/" so StatFs queries on that path
        // get fixed values.
        ShadowStatFs.registerStats("/", 1000, 900, 900)
        val picker = Robolectric.buildActivity(StoragePicker::class.java).setup().get()
        // The external volume is expected as the second row, at position 1.
        picker.findViewById<RecyclerView>(R.id.hn_rv_list_storages)!!.clickItem(1)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(external, result.getStringExtra("_data"))
        // The result carries the chosen path in _data and its row in _data_index.
        assertEquals(1, result.getIntExtra("_data_index", -1))
        // The choice is also stored: StorageHelper reads back path and index, and getFiles uses
        // the path with a trailing slash.
        assertEquals(external, StorageHelper.getDefaultSDPath(app))
        assertEquals(1, StorageHelper.getPathIndex(app))
        assertEquals(external + "/", ShareStorage(app).getFiles())
    }

    @Test
    fun settingScreenThemeSwitchesAndChangeLocationMovesTheData() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Turning dark mode on must update DayNightConfig, AppCompat's default night mode and the
        // saved userconfigs ref.
        screen.findViewById<SwitchCompat>(R.id.sw_darktheme)!!.performClick()
        assertEquals(DayNightConfig.NIGHT_MODE, DayNightConfig.getConfigMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(ShareStorage(app).loadRef("userconfigs").getBoolean("day_night_mode_night"))
        screen.findViewById<SwitchCompat>(R.id.sw_darktheme)!!.performClick()
        assertEquals(DayNightConfig.DAY_MODE, DayNightConfig.getConfigMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The auto switch sets AUTO_MODE and its flag in UserConfigs.userconfigs.
        screen.findViewById<SwitchCompat>(R.id.sw_autotheme)!!.performClick()
        assertEquals(DayNightConfig.AUTO_MODE, DayNightConfig.getConfigMode())
        assertTrue(UserConfigs.userconfigs.getBoolean("day_night_mode_auto"))

        // One file is planted in each of the databases, backup, files and cache folders so the
        // move can be checked for each.
        val db = File(app.dataDir, "databases/app.db").apply { parentFile!!.mkdirs(); writeText("db") }
        val backup = File(app.filesDir, "backup/b.zip").apply { parentFile!!.mkdirs(); writeText("zip") }
        val file = File(app.filesDir, "notes.json").apply { writeText("{}") }
        val cached = File(app.cacheDir, "c.tmp").apply { writeText("c") }
        val external = ContextCompat.getExternalFilesDirs(app, null)[0].path
        // Stores the external volume at index 1 as the default path before the move is started.
        StorageHelper.setDefaultSDPath(app, external, 1)
        screen.findViewById<android.view.View>(R.id.hn_btnChangeLocation)!!.performClick()
        // Change location starts a picker for result; replying with the previous location (empty,
        // index 0) and the new one (external, index 1) starts the move.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("_data_pre", "").putExtra("_data", external).putExtra("_data_pre_index", 0).putExtra("_data_index", 1))
        // the move runs on a thread; the main looper is left alone, as it ends the app when the move is done
        repeat(100) { if (cached.exists()) Thread.sleep(100) }
        // Files keep their relative paths under the external folder, and the cache file moves to
        // the external cache folder.
        assertEquals("db", File(external, "databases/app.db").readText())
        assertEquals("zip", File(external, "backup/b.zip").readText())
        assertEquals("{}", File(external, "notes.json").readText())
        assertEquals("c", File(ContextCompat.getExternalCacheDirs(app)[0], "c.tmp").readText())
        // Each original is gone after the move.
        assertFalse(db.exists() || backup.exists() || file.exists())
    }

    @Test
    fun databaseFailedSheetShowsOnceAndCloses() {
        // The first call starts the sheet; the second starts no activity, so it opens only once.
        DatabaseFailed.show(app)
        val open = shadowOf(app).nextStartedActivity
        DatabaseFailed.show(app)
        assertNull(shadowOf(app).nextStartedActivity)
        // The recorded Intent builds the sheet, and btnClose must finish it.
        val sheet = Robolectric.buildActivity(DatabaseFailed::class.java, open).setup().get()
        sheet.findViewById<android.view.View>(R.id.btnClose)!!.performClick()
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun fileSelectorReturnsThePickedFile() {
        val dir = File(app.filesDir, "docs").apply { mkdirs() }
        // A .txt, a .pdf and a subfolder are planted; with pattern ".pdf" only b.pdf is listed, so
        // the subfolder is left out too.
        File(dir, "a.txt").writeText("a"); File(dir, "b.pdf").writeText("b"); File(dir, "sub").mkdirs()
        val selector = Robolectric.buildActivity(FileSelector::class.java, Intent(app, FileSelector::class.java)
            .putExtra("_pattem", ".pdf").putExtra("_def_path", dir.path)).setup().get()
        val list = selector.findViewById<RecyclerView>(R.id.rcListFiles)!!
        assertEquals(1, list.adapter!!.itemCount)
        list.clickItem(0)
        // _select_path carries the full path of the chosen file.
        assertEquals(File(dir, "b.pdf").path, shadowOf(selector).resultIntent.getStringExtra("_select_path"))
        // A folder that does not exist yields an empty list rather than an error.
        val missing = Robolectric.buildActivity(FileSelector::class.java, Intent(app, FileSelector::class.java)
            .putExtra("_pattem", ".pdf").putExtra("_def_path", File(dir, "gone").path)).setup().get()
        assertEquals(0, missing.findViewById<RecyclerView>(R.id.rcListFiles)!!.adapter!!.itemCount)
    }

    @Test
    fun tableCreateInsertQueryUpdateDelete() {
        val table = DbTable.createInstant(app, listOf(Item::class.java), "", 1)
        // Opens the database before the first Insert.
        table.getDb()
        // Insert must return the new row id, above 0, with every field stored, the Long included.
        val id = table.Insert(Item().apply { name = "pen"; price = 1.5; stock = 5_000_000_000; sold = true; gift = true; note = "blue" })
        assertTrue(id > 0)
        // Get takes a where clause with ? placeholders and its arguments and returns a general
        // object, hence the cast.
        val pen = table.Get(Item::class.java, "name=?", arrayOf("pen")) as Item
        assertEquals(1.5, pen.price, 0.0)
        assertEquals(5_000_000_000, pen.stock)
        assertEquals(true, pen.gift)
        pen.price = 2.0
        pen.note = null
        // Update must report one changed row, and the null note must be written as null, not
        // skipped.
        assertEquals(1, table.Update(pen))
        val listed = table.getList(Item::class.java).single() as Item
        assertEquals(2.0, listed.price, 0.0)
        assertTrue(listed.sold)
        assertNull(listed.note)
        // A row added to the table in other.db must not show up in the first table, which still
        // lists one row.
        val other = DbTable.createInstant(app, listOf(Item::class.java), "other.db", 1)
        other.Insert(Item().apply { name = "cup" })
        assertEquals(1, table.getList(Item::class.java).size)
        val note = Note(app)
        // Insert(null) stores the table itself as the row; Remove by the _id column deletes the
        // row with its _id of 1.
        assertEquals(1L, note.Insert(null))
        assertEquals(1L, note.Remove(arrayOf("_id")))
        // With pen still stored, the cursor over all Item rows must report a record.
        assertTrue(CursorUlts.isHaveRecord(table.getCursor(Item::class.java, null)))
        assertEquals(1L, table.Remove(pen))
        assertTrue(table.getList(Item::class.java).isEmpty())
    }

    @Test
    fun crashTraceIsKeptWhenTheSettingIsOn() {
        // The JVM-wide handler is saved and restored in finally, as CrashLizer.init installs its
        // own.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        try {
            val last = mutableListOf<Throwable>()
            // This recorder is the handler that init finds; last must get one entry, so the
            // exception is passed on to it.
            Thread.setDefaultUncaughtExceptionHandler { _, e -> last += e }
            // st_handle_bug must be on before init; commit writes at once.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("st_handle_bug", true).commit()
            CrashLizer.init(app)
            // The handler is called directly instead of throwing, so the test thread keeps
            // running; the trace must land in st_lastcrash.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("kaput"))
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("st_lastcrash", "")!!.contains("IllegalStateException: kaput"))
            assertEquals(1, last.size)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }

    @Test
    fun changelogScreenShowsTheShippedChanges() {
        val screen = Robolectric.buildActivity(HChangesActivity::class.java).setup().get()
        // The changelog view must start with the same version line as the shipped change.txt.
        assertTrue(screen.findViewById<android.widget.TextView>(R.id.htextview_changes)!!.text.startsWith("1.0.111"))
    }
}
