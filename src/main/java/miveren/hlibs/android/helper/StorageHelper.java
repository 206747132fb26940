package miveren.hlibs.android.helper;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;

import java.io.File;

import miveren.hlibs.android.configs.AppConfigs;

/**
 * The storage the app keeps its data on. Index 0 is the internal files folder; index n &gt; 0 is the
 * n-th external files folder (ContextCompat.getExternalFilesDirs), the same order as
 * getExternalCacheDirs. The picked path and index are kept in the default preferences; an empty
 * path means internal storage.
 */
public class StorageHelper {
    private static final String KEY_PATH = "hn_storage_path";
    private static final String KEY_INDEX = "hn_storage_path_index";

    public static String getDefaultSDPath(Context context) {
        return AppConfigs.getString(context, KEY_PATH);
    }

    public static int getPathIndex(Context context) {
        return AppConfigs.getPrefs(context).getInt(KEY_INDEX, 0);
    }

    public static void setDefaultSDPath(Context context, String path, int index) {
        AppConfigs.getPrefs(context).edit().putString(KEY_PATH, path).putInt(KEY_INDEX, index).apply();
    }

    public static void setDefaultToIntenal(Context context) {
        setDefaultSDPath(context, "", 0);
    }

    /** The first external files folder, ending with '/', or "" when there is none. */
    public static String getFirstSDPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        if (dirs.length == 0 || dirs[0] == null) return "";
        return Path.ensureDirectoryPath(dirs[0].getPath());
    }

    /** Paths of the internal files folder (index 0) and of each external files folder. */
    public static JSONArray getListSDPath(Context context) {
        JSONArray paths = new JSONArray();
        paths.put(context.getFilesDir().getPath());
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir != null) paths.put(dir.getPath());
        }
        return paths;
    }
}
