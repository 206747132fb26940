/*
 * Lists the storage roots from StorageHelper.getListSDPath, marks the current default, and
 * switches the default storage when one is chosen. Each row is a JSON object holding the path, a
 * display name and the path's index. Tapping a row or checking its radio button calls saveStorage,
 * which refuses the switch when the target lacks room for the current storage's contents plus a
 * margin; otherwise it saves the new default and returns the new and previous paths and indexes.
 */
package miveren.hlibs.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import miveren.hlibs.R;
import miveren.hlibs.android.helper.Path;
import miveren.hlibs.android.helper.StorageHelper;
import miveren.hlibs.android.helper.Storages;
import miveren.hlibs.android.list.LazyCardViewAdapter;
import miveren.hlibs.java.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoragePicker extends FixedDialog {
    /**
     * Request code for callers to match in onActivityResult.
     */
    public static final int DEF_STORAGE_PICKER_CODE = 109;

    /**
     * Position in this array becomes each row's "_path_index", which saveStorage stores and
     * returns.
     */
    JSONArray _arr_storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_storage_picker);
        // Read once at creation; every row's radio button is compared against this value.
        String pathpicked = StorageHelper.getDefaultSDPath(this);
        _arr_storage = StorageHelper.getListSDPath(this);
        List<JSONObject> data = new ArrayList<>();
        for (int i = 0; i < _arr_storage.length(); i++) {
            JSONObject store = new JSONObject();
            JSON.put(store, "path", JSON.getStringJA(_arr_storage, i));
            // The first path takes the hn_intenal_storage text; later ones take hn_storage plus
            // their index, so index 2 shows that text followed by " 2".
            if (i == 0) JSON.put(store, "name", getString(R.string.hn_intenal_storage));
            else JSON.put(store, "name", getString(R.string.hn_storage) + " " + i);
            JSON.put(store, "_path_index", i);
            data.add(store);
        }
        RecyclerView recyclerView = findViewById(R.id.hn_rv_list_storages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LazyCardViewAdapter<>(data, R.layout.hn_item_list_storage, (itemView, pos, item) -> {
            String pathstr = JSON.getString(item, "path");
            AppCompatRadioButton radioButton = itemView.findViewById(R.id.hn_rd_picked);
            // Both states are set explicitly so a reused row view never keeps an earlier check.
            if (pathpicked.equals(pathstr)) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setOnCheckedChangeListener((compoundButton, selected) -> {
                // The listener also fires on unchecking, which is ignored so that only a selection
                // saves.
                if (!selected) return;
                saveStorage(item);
            });
            ((TextView) itemView.findViewById(R.id.hn_tv_title)).setText(JSON.getString(item, "name"));
            ((TextView) itemView.findViewById(R.id.hn_tv_path)).setText(pathstr);
            itemView.setOnClickListener(view -> {
                saveStorage(item);
            });
        }));
    }

    void saveStorage(JSONObject item) {
        String pathstr = JSON.getString(item, "path");
        String pre_pathstring = StorageHelper.getDefaultSDPath(this);
        int pre_pathstring_index = StorageHelper.getPathIndex(this);
        if (!"".equals(pathstr)) {
            // After ensureDirectoryPath, every "files/" in the path is removed, so a path ending
            // in files/ is measured at its parent folder; size is what the current default uses
            // and available is the free space on the target.
            long size = Storages.getDirectorySize(new File(Path.ensureDirectoryPath(pre_pathstring).replace("files/", "")));
            long available = Storages.getAvailableSize(new File(Path.ensureDirectoryPath(pathstr).replace("files/", "")));
            // The target needs the current data plus a 500000 margin, in the same units as the
            // sizes: with size 2000000, available must be at least 2500000.
            if (available < size + 500000) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_popup_disk_full)
                        .setTitle("Not enough free memory")
                        .setMessage("You need " + Storages.formatSize(size) + " free size on this storage")
                        .setOnCancelListener(dialog -> {
                        })
                        .setNegativeButton("OK", (dialogInterface, i) -> {
                        })
                        .show();
            } else {
                // The new default is saved before returning, and the result carries both old and
                // new path and index.
                StorageHelper.setDefaultSDPath(this, pathstr, JSON.getInt(item, "_path_index"));
                Intent result = new Intent();
                result.putExtra("_data", pathstr);
                result.putExtra("_data_pre", pre_pathstring);
                result.putExtra("_data_index", JSON.getInt(item, "_path_index"));
                result.putExtra("_data_pre_index", pre_pathstring_index);
                setResult(Activity.RESULT_OK, result);
                finish();
            }

        } else {
            // An empty path neither changes the default nor finishes the screen.
            Toast.makeText(this, "Path is empty!", Toast.LENGTH_LONG).show();
        }
    }
}
