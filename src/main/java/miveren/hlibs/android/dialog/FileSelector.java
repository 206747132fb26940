/*
 * Shows the plain files of one directory, optionally filtered by a name suffix, and returns the
 * chosen file's path to the calling activity. startFileSelector passes the suffix and start
 * directory as intent extras and launches this screen under DEF_FILE_SELECTOR. onCreate reads
 * those extras back, builds the file list and binds each row so that a tap sets a RESULT_OK result
 * carrying "_select_path" and finishes.
 */
package miveren.hlibs.android.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import miveren.hlibs.R;
import miveren.hlibs.android.list.LazyCardViewAdapter;
import miveren.hlibs.android.services.LocationServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelector extends FixedDialog {

    /**
     * Request code the caller's onActivityResult should match to pick up the selected path.
     */
    public static final int DEF_FILE_SELECTOR = 1009;
    private View btnloadloc;

    /**
     * context must be an AppCompatActivity or the cast below throws; pass "" as ext to list every
     * file.
     */
    public static void startFileSelector(Context context, String ext, String pathStart) {
        Intent intent = new Intent(context, FileSelector.class);
        intent.putExtra("_pattem", ext);
        intent.putExtra("_def_path", pathStart);
        ((AppCompatActivity) context).startActivityForResult(intent, DEF_FILE_SELECTOR);
    }

    private ProgressDialog progress;
    private boolean iscancelrequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_file_selector);
        Intent intent = this.getIntent();
        String ext = intent.getStringExtra("_pattem");
        String pathStart = intent.getStringExtra("_def_path");
        // listFiles gives null when the path is not a readable directory, so an empty array stands
        // in and the list just shows nothing.
        File[] arrfile = new File(pathStart).listFiles();
        if (arrfile == null) arrfile = new File[0];
        RecyclerView recyclerView = findViewById(R.id.rcListFiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<File> arrList = new ArrayList<>();
        for (File f : arrfile) {
            if (f.isDirectory()) continue;
            // Directories are skipped above; the suffix test is case-sensitive, so ".txt" keeps
            // "a.txt" but drops "a.TXT".
            if ("".equals(ext)) {
                arrList.add(f);
                continue;
            }
            if (f.getName().endsWith(ext)) {
                arrList.add(f);
                continue;
            }
        }
        // Each bound row shows the bare file name but returns the full path through getPath.
        recyclerView.setAdapter(new LazyCardViewAdapter<>(arrList, R.layout.hn_lazy_item_list, (itemView, pos, item) -> {
            ((TextView) itemView.findViewById(R.id.textView)).setText(item.getName());
            itemView.setOnClickListener(view -> {
                Intent re = new Intent();
                re.putExtra("_select_path", item.getPath());
                FileSelector.this.setResult(RESULT_OK, re);
                FileSelector.this.finish();
            });
        }));
    }

    private LocationServices tracker;
    private Location mLastLocation;
}
