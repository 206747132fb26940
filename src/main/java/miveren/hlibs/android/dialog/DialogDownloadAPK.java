/*
 * Downloads an APK from the link extra into the app cache as file_name.apk, then opens the package
 * installer for it. The title and message come from extras, and the cancel button sets
 * Net.iscancel_getfile and closes the activity. The update button starts Net.getFile, whose
 * progress callback updates a bar on the UI thread and launches the install intent at 100 percent;
 * the second callback closes the activity.
 */
package miveren.hlibs.android.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import miveren.hlibs.R;
import miveren.hlibs.android.helper.ShareStorage;
import miveren.hlibs.java.Net;

import java.io.File;

public class DialogDownloadAPK extends FixedDialog {

    public static final String DEF_EXTRA_UPDATE = "DEF_EXTRA_UPDATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_dialog_download);

        Bundle b = getIntent().getExtras();
        // The intent must carry extras; link and file_name are read from them.
        final String link = b.getString("link");
        final String file_name = b.getString("file_name");

        try {
            setTitle(b.getString("dialog_title"));
        } catch (Exception e) {
            setTitle(file_name);
        }

        try {
            ((TextView) findViewById(R.id.textViewDesc)).setText(b.getString("dialog_messenger"));
        } catch (Exception e) {
        }

        findViewById(R.id.btnCancel).setOnClickListener((v) -> {
            Net.iscancel_getfile = true;
            finish();
        });

        findViewById(R.id.btnUpdate).setOnClickListener((v) -> {
            // Hiding the button keeps a second tap from starting a parallel download.
            findViewById(R.id.btnUpdate).setVisibility(View.GONE);
            File file = new File(new ShareStorage(this).getCache(file_name + ".apk"));

            // Any earlier file of that name is deleted so the download starts from an empty file.
            if (file.exists()) file.delete();

            final ProgressBar progbar = (ProgressBar) findViewById(R.id.progressBar);
            progbar.setVisibility(View.VISIBLE);

            Net.getFile(link, file.getPath(), (percent, inde) -> {
                        runOnUiThread(() -> {
                            // When the second callback argument is true the bar shows percent as
                            // determinate progress; when it is false the bar spins
                            // indeterminately.
                            if (inde) {
                                progbar.setIndeterminate(false);
                                progbar.setProgress(percent.intValue());
                            } else
                                progbar.setIndeterminate(true);

                            // Reaching 100 starts the installer and finishes the activity.
                            if (percent.intValue() == 100) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // From Android N a content URI is needed to share the file with
                                // another app, so it comes from the provider whose authority is
                                // the package name plus .fileprovider; older versions use a file
                                // URI.
                                intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(intent);
                                finish();
                            }
                        });
                    },
                    DialogDownloadAPK.this::finish);
        });
    }
}
