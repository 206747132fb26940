/*
 * Dialog-style screen with two night-mode switches and a button that opens StoragePicker to choose
 * where app data lives. The switches exclude each other: checking one disables the other, and
 * unchecking one re-enables the other and sets MODE_NIGHT_NO. When StoragePicker returns a
 * different path, a background thread moves database, backup, top-level and cache files from the
 * old location to the new one. It names each file in a progress dialog, then ends the process.
 * Index 0 means internal app storage; any other index means external storage, and for the cache it
 * picks getExternalCacheDirs entry index minus one.
 */
package miveren.hlibs.android.activity;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import miveren.hlibs.R;
import miveren.hlibs.android.daynight.DayNightConfig;
import miveren.hlibs.android.dialog.FixedDialog;
import miveren.hlibs.android.dialog.StoragePicker;
import miveren.hlibs.android.helper.Path;
import miveren.hlibs.android.helper.ShareStorage;
import miveren.hlibs.android.helper.StorageHelper;
import miveren.hlibs.android.models.UserConfigs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Setting activity: đổi theme, đổi đường dẫn lưu trữ
 * (di chuyển database, backup, file và cache sang vị trí mới)
 */
@Deprecated
public class SettingActivity extends FixedDialog {
    /**
     * Request code that identifies the StoragePicker result in onActivityResult.
     */
    private static final int REQUEST_CHANGE_LOCATION = 0x6d;

    private SwitchCompat switchCompatDark;
    private SwitchCompat switchCompatAuto;
    /**
     * Created on the UI thread when a move starts; the worker thread updates and dismisses it only
     * through runOnUiThread.
     */
    ProgressDialog progress;

    private ShareStorage shareStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_dialog_settings);
        setTitle(getString(R.string.more_setting));
        findViewById(R.id.hn_btnChangeLocation).setOnClickListener(this::changeLocation);

        switchCompatDark = findViewById(R.id.sw_darktheme);
        switchCompatAuto = findViewById(R.id.sw_autotheme);

        // The switches mirror the saved mode: YES checks dark and locks auto, AUTO_BATTERY checks
        // auto and locks dark, and any other mode leaves both unchecked and enabled.
        int preference = DayNightConfig.getConfigMode();
        if (preference == AppCompatDelegate.MODE_NIGHT_YES) {
            switchCompatDark.setChecked(true);
            switchCompatAuto.setEnabled(false);
        }

        if (preference == AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY) {
            switchCompatDark.setEnabled(false);
            switchCompatAuto.setChecked(true);
        }

        // Listeners are attached after the initial setChecked calls, so restoring the state does
        // not call setMode again.
        switchCompatDark.setOnCheckedChangeListener(this::enableDarkTheme);
        switchCompatAuto.setOnCheckedChangeListener(this::enableAutoTheme);

        UserConfigs.getConfig(this);
        ((AppCompatTextView) findViewById(R.id.txtdefpath)).setText(StorageHelper.getDefaultSDPath(this));
    }

    /**
     * Checking it sets the battery-saver mode and locks dark; unchecking it sets day mode and lets
     * dark be chosen again.
     */
    void enableAutoTheme(CompoundButton buttonView, Boolean isChecked) {
        if (isChecked) {
            DayNightConfig.setMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY, this);
            switchCompatDark.setEnabled(false);
        } else {
            switchCompatDark.setEnabled(true);
            DayNightConfig.setMode(AppCompatDelegate.MODE_NIGHT_NO, this);
        }
    }

    public void changeLocation(View view) {
        // The chosen location comes back in onActivityResult under the same request code.
        startActivityForResult(new Intent(this, StoragePicker.class), REQUEST_CHANGE_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply with data is handled, because resultCode is not checked.
        if (requestCode == REQUEST_CHANGE_LOCATION && data != null) {
            // yêu cầu ngưng apps
            String path_pre = data.getStringExtra("_data_pre");
            String path = data.getStringExtra("_data");
            int index_pre = data.getIntExtra("_data_pre_index", 0);
            int index = data.getIntExtra("_data_index", 0);

            // Choosing the same path moves nothing and leaves the app running.
            if (!path_pre.equals(path)) {
                // thực hiện sao chép dữ liệu
                progress = ProgressDialog.show(SettingActivity.this, "Moving data", "Please wait", true);
                // Copying runs off the UI thread; each view update goes back through
                // runOnUiThread.
                new Thread(() -> {
                    File dbFolder = null;
                    // di chuyển database
                    if (index_pre == 0) dbFolder = new File(Path.ensureDirectoryPath(getApplicationInfo().dataDir) + "databases/");
                    else dbFolder = new File(Path.ensureDirectoryPath(path_pre + "/databases/"));

                    // The databases source is the data dir's databases/ for index 0, otherwise
                    // path_pre/databases/; listFiles gives null when the folder is missing or
                    // unreadable, and the group is then skipped.
                    File[] files = dbFolder.listFiles();
                    if (files != null) for (File file : files) {
                        try {
                            // Only plain files are moved; subfolders are not entered.
                            if (file.isFile()) {
                                String _fn = file.getName();
                                // _fn is a final copy so the UI lambda can capture the file name.
                                runOnUiThread(() -> progress.setMessage(getString(R.string.hn_move_file) + _fn));// <- show name file

                                File iFile;
                                // The target is the context's database path for index 0, otherwise
                                // ShareStorage's db path for the same name.
                                if (index == 0) {
                                    ContextWrapper wrapper = new ContextWrapper(this);
                                    iFile = wrapper.getDatabasePath(file.getName());
                                } else { // thực hiện sao chép sang file mới trong root
                                    iFile = new File(new ShareStorage(this).getDbPath(file.getName()));
                                }

                                // A target that already exists is left alone and its source is
                                // kept, so nothing is overwritten in this group.
                                if (!iFile.exists()) {
                                    int byteread = 0; // 读取的字节数
                                    InputStream in = null;
                                    OutputStream out = null;
                                    byte[] buffer = new byte[1024];
                                    try {
                                        in = new FileInputStream(file.getPath());
                                        out = new FileOutputStream(iFile.getPath());
                                        // Copies in 1024-byte chunks until read returns -1: a
                                        // 2500-byte file takes reads of 1024, 1024 and 452.
                                        while ((byteread = in.read(buffer)) > 0) {
                                            out.write(buffer, 0, byteread);
                                        }
                                        out.close();
                                        out.flush();
                                        in.close();
                                        // The source is deleted only after the whole copy, which
                                        // makes it a move; on IOException the partial target is
                                        // deleted and the source stays.
                                        file.delete();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        iFile.delete();
                                    }
                                }
                            }
                        } catch (Exception e) {}
                    }

                    // di chuyển thư mục backup
                    File backupFolder = null;
                    // The backup source is filesDir/backup/ for index 0, otherwise
                    // path_pre/backup/.
                    if (index_pre == 0) backupFolder = new File(Path.ensureDirectoryPath(new ContextWrapper(this).getFilesDir().getPath()) + "backup/");
                    else backupFolder = new File(Path.ensureDirectoryPath(path_pre) + "backup/");

                    File[] backupFile = backupFolder.listFiles();
                    if (backupFile != null) for (File file : backupFile) {
                        try {
                            if (file.isFile()) {
                                String _fn = file.getName();
                                runOnUiThread(() -> progress.setMessage(getString(R.string.hn_move_file) + _fn));// <- show name file

                                File iFile;
                                if (index == 0) {
                                    iFile = new File(Path.ensureDirectoryPath(new ContextWrapper(this).getFilesDir().getPath()) + "backup/" + file.getName());
                                } else {
                                    // The backup folder under the new path is created before the
                                    // target file is opened.
                                    ShareStorage.ensureFolderExist(Path.ensureDirectoryPath(path) + "backup/");
                                    iFile = new File(Path.ensureDirectoryPath(path) + "backup/" + file.getName());
                                }

                                // Same rule as for the databases: existing targets are skipped,
                                // copied sources are deleted and partial targets are removed on
                                // error.
                                if (!iFile.exists()) {
                                    int byte_size = 0; // 读取的字节数
                                    InputStream in = null;
                                    OutputStream out = null;
                                    byte[] buffer = new byte[1024];
                                    try {
                                        in = new FileInputStream(file.getPath());
                                        out = new FileOutputStream(iFile.getPath());
                                        while ((byte_size = in.read(buffer)) > 0) {
                                            out.write(buffer, 0, byte_size);
                                        }
                                        out.close();
                                        out.flush();
                                        in.close();
                                        file.delete();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        iFile.delete();
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                            // Other exceptions are printed and the loop goes on to the next file.
                            ignored.printStackTrace();
                        }
                    }

                    // thực hiện copy file settings
                    File pref_folder = null;
                    // Source is the top level of filesDir or of path_pre; the isFile check below
                    // keeps the databases and backup folders out of this group.
                    if (index_pre == 0)
                        pref_folder = new File(Path.ensureDirectoryPath(new ContextWrapper(this).getFilesDir().getPath()));
                    else
                        pref_folder = new File(Path.ensureDirectoryPath(path_pre));

                    File[] pref_file = pref_folder.listFiles();
                    if (pref_file != null) for (File file : pref_file) {
                        try {
                            if (file.isFile()) {
                                String _fn = file.getName();
                                runOnUiThread(() -> progress.setMessage(getString(R.string.hn_move_file) + _fn));// <- show name file

                                File iFile;
                                // Files land in filesDir for index 0, otherwise directly under the
                                // new path.
                                if (index == 0) {
                                    iFile = new File(Path.ensureDirectoryPath(this.getFilesDir().getPath()) + file.getName());
                                } else {
                                    iFile = new File(Path.ensureDirectoryPath(path) + file.getName());
                                }

                                if (!iFile.exists()) {
                                    int byte_size = 0; // 读取的字节数
                                    InputStream in = null;
                                    OutputStream out = null;
                                    byte[] buffer = new byte[1024];
                                    try {
                                        in = new FileInputStream(file.getPath());
                                        out = new FileOutputStream(iFile.getPath());
                                        while ((byte_size = in.read(buffer)) > 0) {
                                            out.write(buffer, 0, byte_size);
                                        }
                                        out.close();
                                        out.flush();
                                        in.close();
                                        file.delete();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        iFile.delete();
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }

                    // cuối cùng nhảy sang phần cache folder dữ liệu mặc định
                    File cache = null;
                    // The cache source is the internal cache for index 0, otherwise external cache
                    // dir index_pre minus one, so index_pre 2 reads entry 1.
                    if (index_pre == 0)
                        cache = new File(Path.ensureDirectoryPath(new ContextWrapper(this).getCacheDir().getPath()));
                    else
                        cache = new File(Path.ensureDirectoryPath(ContextCompat.getExternalCacheDirs(this)[index_pre - 1].getPath()));

                    File[] cacheDir = cache.listFiles();
                    if (cacheDir != null) for (File file : cacheDir) {
                        try {
                            if (file.isFile()) {
                                String _fn = file.getName();
                                runOnUiThread(() -> progress.setMessage(getString(R.string.hn_move_file) + _fn));// <- show name file

                                File iFile;
                                if (index == 0) {
                                    iFile = new File(Path.ensureDirectoryPath(new ContextWrapper(this).getCacheDir().getPath()) + file.getName());
                                } else {
                                    // The target external cache dir uses the same index minus one
                                    // mapping.
                                    iFile = new File(Path.ensureDirectoryPath(ContextCompat.getExternalCacheDirs(this)[index - 1].getPath()) + file.getName());
                                }

                                // Unlike the other groups, an existing cache target is deleted and
                                // replaced.
                                if (iFile.exists()) iFile.delete();
                                int byte_size = 0; // 读取的字节数
                                InputStream in = null;
                                OutputStream out = null;
                                byte[] buffer = new byte[1024];
                                try {
                                    in = new FileInputStream(file.getPath());
                                    out = new FileOutputStream(iFile.getPath());
                                    while ((byte_size = in.read(buffer)) > 0) {
                                        out.write(buffer, 0, byte_size);
                                    }
                                    out.close();
                                    out.flush();
                                    in.close();
                                    file.delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // The partial target is removed and the source cache file
                                    // stays.
                                    iFile.delete();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // xong: đóng dialog và thoát app
                    runOnUiThread(() -> {
                        // Runs after all four groups; System.exit ends the whole process, so the
                        // app has to be started again after a move.
                        progress.dismiss();
                        System.exit(0);
                    });
                }).start();
            }
        }
    }

    /**
     * Mirror of enableAutoTheme: turning dark on locks the auto switch, and turning it off
     * restores day mode and frees auto.
     */
    void enableDarkTheme(CompoundButton d, Boolean isChecked) {
        if (isChecked) {
            DayNightConfig.setMode(AppCompatDelegate.MODE_NIGHT_YES, this);
            switchCompatAuto.setEnabled(false);
        } else {
            switchCompatAuto.setEnabled(true);
            DayNightConfig.setMode(AppCompatDelegate.MODE_NIGHT_NO, this);
        }
    }
}
