/*
 * Checks a server for a beta build, downloads its APK and hands it to the system installer.
 * betaCheck is throttled to once a minute by a shared-preference timestamp. It fetches a JSON
 * manifest and shows a toast when the manifest's build number is above the installed versionCode.
 * getBeta opens this dialog activity with the APK URL and a hard value. In onCreate the update
 * button downloads to a temporary download_cache file, renames it to a download.apk location when
 * progress reaches 100, then calls installApk; cleanUpCache deletes those same files at the start
 * of every betaCheck.
 */
package miveren.hlibs.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.core.content.FileProvider;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import miveren.hlibs.R;
import miveren.hlibs.android.dialog.FixedDialog;
import miveren.hlibs.android.helper.ShareStorage;
import miveren.hlibs.android.helper.StorageHelper;
import miveren.hlibs.android.helper.Storages;
import miveren.hlibs.android.helper.Ui;
import miveren.hlibs.java.JSON;
import miveren.hlibs.java.Net;

import java.io.File;

/**
 * Kiểm tra, tải và cài đặt bản cập nhật beta từ server
 * */
@Deprecated
public class GetUpdateActivity extends FixedDialog {
    /**
     * Intent extra key for the hard value; zero hides the skip button, and any other value is what
     * the skip button stores.
     */
    private static final String DEF_EXTRA_VERSION = "DEF_EXTRA_VERSION";
    /**
     * Intent lấy thông tin băn cập nhật từ url
     * */
    public static final String DEF_EXTRA_UPDATE = "DEF_EXTRA_UPDATE"; // intent lấy url update
    /**
     * Base address; the package name plus manifest-beta.json or app-beta.apk is appended to it.
     */
    public static final String HNSV = "https://updates.example/apps/";// server tải update

    /**
     * Xoá bỏ các file tải về tạm thời
     * */
    public static void cleanUpCache(Context context) {
        // Removes the temporary download and the finished APK from ShareStorage; the exists checks
        // skip files that are not there.
        File cache_temp = new File(new ShareStorage(context).getFiles("download_cache"));
        File download = new File(new ShareStorage(context).getFiles("download") + ".apk");
        if (cache_temp.exists()) cache_temp.delete();
        if (download.exists()) download.delete();

                // Before Android 7.0 with storage index 0 the download goes to the first SD path,
                // so the same two files are removed there too; an empty path leaves nothing to
                // clean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && StorageHelper.getPathIndex(context) == 0) {
                    String firstSDPath = StorageHelper.getFirstSDPath(context);
                    if(!"".equals(firstSDPath)){
                        // clean up cache file
                        File cache_temp1 = new File(firstSDPath + "/download_cache");
                        File download1 = new File(firstSDPath + "/download.apk");
                        if (cache_temp1.exists()) cache_temp1.delete();
                        if (download1.exists()) download1.delete();
                    }
                }
    }

    /**
     * Kiểm tra và thông báo bản beta mới (nếu có)
     * */
    public static void betaCheck(Context context) {
        // xoá bỏ các file cache
        cleanUpCache(context);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // chỉ kiểm tra mỗi 1 phút
        long lastBetaCheckupDate = 0;
        // getLong throws if the key holds a value of another type; the catch keeps 0, so the check
        // then runs.
        try{
            lastBetaCheckupDate = defaultSharedPreferences
                    .getLong("_last_beta_checkupdate",0);
        }catch (Exception e){}

        // Fetches only when more than 60000 ms have passed: saved 1,000,000 and now 1,050,000
        // gives 50,000, so nothing is fetched, while now 1,060,001 fetches.
        if(System.currentTimeMillis() - lastBetaCheckupDate > 60000) {
            Net.getStringGET(GetUpdateActivity.HNSV + context.getPackageName() + "/manifest-beta.json", response -> Ui.r(() -> {
                try {
                    int build = JSON.getInt(JSON.getJO(response), "build");

                    PackageManager pm = context.getPackageManager();
                    // Compares against the installed versionCode: a manifest build of 42 against
                    // an installed 41 shows the toast, and 41 or lower shows nothing.
                    if (build > pm.getPackageInfo(context.getPackageName(), 0).versionCode) {
                        Ui.showUiToast(context, context.getString(R.string.new_beta) + " " + build + " " + pm.getApplicationLabel(context.getApplicationInfo()) + " " + context.getString(R.string.update_avaiable),true);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or the package lookup is only printed, so no
                    // toast appears.
                    e.printStackTrace();
                }
            }), null);
           // The timestamp is saved when the request is sent, not when it answers, so a failed
           // request still waits a minute before the next try.
           defaultSharedPreferences.edit().putLong("_last_beta_checkupdate",System.currentTimeMillis()).apply();
        }
    }

    public static void getBeta(Context context) {
        // Hard value 0 hides the skip button in the dialog.
        getBeta(context, 0);
    }

    public static void getBeta(Context context, int hard) {
        Intent intent = new Intent(context, GetUpdateActivity.class);
        intent.putExtra(DEF_EXTRA_UPDATE, GetUpdateActivity.HNSV + context.getPackageName() + "/app-beta.apk");
        intent.putExtra(DEF_EXTRA_VERSION, hard);
        // NEW_TASK lets a non-activity context start this, and CLEAR_TASK clears the other
        // activities in that task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_dialog_getupdate);

        // Both values come from getExtras(), so the activity expects to be launched through
        // getBeta, which always puts both extras.
        String update_url = getIntent().getExtras().getString(DEF_EXTRA_UPDATE);
        int hard = getIntent().getExtras().getInt(DEF_EXTRA_VERSION);

        setTitle(getString(R.string.update_beta));
        // The result is set to OK up front, so every later finish reports RESULT_OK.
        setResult(RESULT_OK, new Intent());

        findViewById(R.id.btnCancel).setOnClickListener(view -> {
            // Sets the static cancel flag on Net before closing; being static, it is one flag for
            // the whole process.
            Net.iscancel_getfile = true;
            finish();
        });

        if(hard ==0) findViewById(R.id.btnSkipt).setVisibility(View.GONE);
        else findViewById(R.id.btnSkipt).setOnClickListener(view -> {
            // Stores the hard value as the skipped update code, then sets the cancel flag and
            // closes like the cancel button.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putInt("_skipt_update_code",hard).apply();

            Net.iscancel_getfile = true;
            finish();
        });

        findViewById(R.id.btnUpdate).setOnClickListener(view -> {
            // Hiding the button blocks a second tap during the download; the failure callback
            // shows it again.
            findViewById(R.id.btnUpdate).setVisibility(View.GONE);

            // An APK left from an earlier download is installed at once, without fetching again.
            File download = new File(new ShareStorage(GetUpdateActivity.this).getFiles("download.apk"));
            // nếu đã tải về thì hiển thị lên dialog cài đặt
            if (download.exists()) {
                Ui.postOnUi(()-> installApk(download));
            } else {// Chưa tải bắt đầu tải
                ProgressBar progressBar = findViewById(R.id.progressBar);
                AppCompatTextView txtSize = findViewById(R.id.txtSize);
                progressBar.setVisibility(View.VISIBLE);
                String path = "";
                // android 6 trở về: tải file ra thẻ nhớ
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && StorageHelper.getPathIndex(GetUpdateActivity.this) == 0) {
                    // Before Android 7.0 with storage index 0 the file goes to the first SD path;
                    // an empty result shows a toast and finishes.
                    path = StorageHelper.getFirstSDPath(GetUpdateActivity.this);
                    if("".equals(path)){
                        Toast.makeText(GetUpdateActivity.this, "With android 6.0 and oldest you need a sdcard or intenal storage to download file!",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                // Temporary file name: with path /sdcard it becomes /sdcard/download_cache; with
                // an empty path the first SD path is joined to download_cache with no separator.
                String url = path;

                // tên file tạm
                url = ("".equals(url) ? (StorageHelper.getFirstSDPath(GetUpdateActivity.this) + "download_cache" ):  (path + "/download_cache" ));

                // Effectively final copy, so the lambdas below can read the temporary path.
                String finalUrl = url;
                Net.getFile(update_url, url, (percent, sizeTotal, isProgressListent) -> runOnUiThread(() -> {
                    // With real progress the bar turns determinate at 0 and follows percent;
                    // without it the bar is set indeterminate.
                    if (isProgressListent) {
                        if (percent == 0) progressBar.setIndeterminate(false);
                        progressBar.setProgress(percent);
                    }
                    if (!isProgressListent)
                        if (percent == 0) progressBar.setIndeterminate(true);

                    // The total size is shown only once it is known, that is, non-zero.
                    if (sizeTotal != 0) txtSize.setText(Storages.formatSize(sizeTotal));

                    // At 100 the temporary file is renamed to its final APK name and installed.
                    if (percent == 100) {
                        File from = new File(finalUrl);
                        if (from.exists()) {
                            // moving file
                            if (StorageHelper.getPathIndex(GetUpdateActivity.this) == 0) {
                                // Index 0 moves it to download.apk on the first SD path; otherwise
                                // it goes to the ShareStorage file download with .apk appended.
                                String fileTo = StorageHelper.getFirstSDPath(GetUpdateActivity.this) + "/download.apk";
                                File to = new File(fileTo);
                                boolean result = from.renameTo(to);
                                // A failed rename is only logged, and installApk is still called
                                // with the target file.
                                if (!result) Log.w(getPackageName(), "Move failed!");

                                Ui.postOnUi(()-> installApk(to));

                            } else {
                                File to = new File(new ShareStorage(this).getFiles("download") + ".apk");
                                boolean result = from.renameTo(to);
                                if (!result) Log.w(getPackageName(), "Move failed!");

                                Ui.postOnUi(()-> installApk(to));
                            }
                        }
                    }
                }), () -> runOnUiThread(() -> {
                    // Failure callback: the update button comes back with resume text so the user
                    // can retry.
                    final Button btnDownload = findViewById(R.id.btnUpdate);
                    btnDownload.setVisibility(View.VISIBLE);
                    btnDownload.setText(R.string.hnresume);

                    Toast.makeText(GetUpdateActivity.this, R.string.hn_download_failed,
                            Toast.LENGTH_LONG).show();
                }));
            }
        });
    }

    /**
     * Opens the system installer for the given APK, then closes this dialog.
     */
    void installApk(File to){
        // From Android 7.0 a FileProvider content URI is used, with an authority of the package
        // name plus .fileprovider, which must match the app's declared provider; older versions
        // use a plain file URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", to) : Uri.fromFile(to);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE,true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // addFlags runs after setFlags so the read grant joins NEW_TASK and CLEAR_TASK instead of
        // replacing them; the installer needs this grant to read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Sets the APK MIME type together with the same URI, since setType alone would clear the
        // data.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        // Finishes right after handing off to the installer.
        finish();
    }
}
