/*
 * Maps short names onto files under a base folder chosen at construction: StorageHelper's default
 * SD path, or the internal files directory when that is empty. saveRef writes name.json and load
 * reads it back as text, which loadRef and loadRefArray parse. Cache and database locations follow
 * StorageHelper.getPathIndex instead. Folder getters create directories on demand.
 */
package miveren.hlibs.android.helper;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareStorage {
    /**
     * Empty means not yet resolved; getDbFolder fills it on first call, always ending in a slash.
     */
    private String localDbPath = "";
    /**
     * Base for named documents, backup and data; getFiles(String) and getBackupFolder add a slash
     * only when it lacks one.
     */
    private String folderpath;
    private Context context;

    public ShareStorage(Context context) {
        this.context = context;
        String sdpath = StorageHelper.getDefaultSDPath(context);
        if ("".equals(sdpath)) {
            this.folderpath = context.getFilesDir().getPath();
        } else {
            this.folderpath = sdpath;
        }
    }

    public void saveRef(String name, JSONObject json) {
        FileOutputStream fop = null;
        // The name gets a .json suffix, e.g. "settings" becomes folderpath/settings.json, the same
        // file load reads.
        File file = new File(this.folderpath, name + ".json");

        if (!file.exists()) {
            file.delete();
        }
        try {
            // FileOutputStream truncates an existing file, so the document fully replaces the old
            // content; if the file cannot be opened the save is skipped silently.
            fop = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
        }
        if (fop != null) {
            try {
                fop.write(json.toString().getBytes());
                fop.close();
            } catch (IOException e) {
                try {
                    fop.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Same write as saveRef, but to an explicit path with no suffix added.
     */
    public static void writeText(String path, String json) {
        FileOutputStream fop = null;
        File file = new File(path);

        if (!file.exists()) {
            file.delete();
        }
        try {
            fop = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
        }
        if (fop != null) {
            try {
                fop.write(json.toString().getBytes());
                fop.close();
            } catch (IOException e) {
                try {
                    fop.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    public static String readText(String path) {
        File file = new File(path);
        if (file.exists()) {
            // The whole file is read in one call into a buffer sized to its length, then decoded
            // with the default charset.
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream finput = null;
            try {
                finput = new FileInputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (finput != null)
                try {
                    finput.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (finput != null)
                        try {
                            finput.close();
                        } catch (IOException e) {
                        }
                }
            return new String(buffer);
        } else {
            return "";
        }
    }

    /**
     * A missing file gives an empty string, just as an empty file does.
     */
    public String load(String name) {
        File file = new File(this.folderpath, name + ".json");

        if (file.exists()) {
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream finput = null;
            try {
                finput = new FileInputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (finput != null)
                try {
                    finput.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (finput != null)
                        try {
                            finput.close();
                        } catch (IOException e) {
                        }
                }
            return new String(buffer);
        } else {
            return "";
        }
    }

    public JSONObject loadRef(String name) {
        // The JSON helper receives "" when the document does not exist.
        return miveren.hlibs.java.JSON.getJO(load(name));
    }

    public JSONArray loadRefArray(String name) {
        return miveren.hlibs.java.JSON.getJA(load(name));
    }

    /**
     * A null path is ignored; mkdirs creates every missing parent, and an existing folder is left
     * as is.
     */
    public static void ensureFolderExist(String path) {
        if (null == path)
            return;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    private static final int REQUEST_WRITE_STORAGE = 9282;


    /**
     * Looks the name up in the cache location, exactly as checkCacheFile does.
     */
    public Boolean checkFile(String Path) {
        return checkCacheFile(Path);
    }

    public Boolean checkCacheFile(String Path) {
        boolean exist = false;
        if (this.folderpath != null) {
            File f = new File(getCache(Path));
            exist = f.exists();
        }
        return exist;
    }

    public String getCache(String name) {

        // A positive index n selects external cache dir n-1, e.g. index 2 uses the second entry; a
        // missing or null entry falls back to the internal cache directory.
        if (StorageHelper.getPathIndex(context) > 0) {
            File[] files = ContextCompat.getExternalCacheDirs(context);
            try {
                return Path.ensureDirectoryPath(files[StorageHelper.getPathIndex(context) - 1].getPath()) + name;
            } catch (Exception e) {
                return Path.ensureDirectoryPath(new android.content.ContextWrapper(context).getCacheDir().getPath()) + name;
            }
        } else {
            return Path.ensureDirectoryPath(new android.content.ContextWrapper(context).getCacheDir().getPath()) + name;
        }
    }

    public String getCacheFolder() {
        if (StorageHelper.getPathIndex(context) == 0)
            return Path.ensureDirectoryPath(context.getCacheDir().getPath());
        else {
            File[] files = ContextCompat.getExternalCacheDirs(context);
            return Path.ensureDirectoryPath(files[StorageHelper.getPathIndex(context) - 1].getPath());
        }
    }

    public void cleanCache() {
        // Only direct entries are deleted; File.delete fails on a subdirectory that still has
        // contents.
        for (File file : new File(this.getCacheFolder()).listFiles()) {
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    public String getDbFolder() {
        // The folder is resolved once and reused, so a later change of storage index does not move
        // it.
        if (!"".equals(this.localDbPath)) {
            return this.localDbPath + "databases/";
        } else {
            if (StorageHelper.getPathIndex(context) == 0)
                this.localDbPath = ContextCompat.getDataDir(context).getPath();
            else
                this.localDbPath = StorageHelper.getDefaultSDPath(context);
            if (!this.localDbPath.endsWith("/"))
                this.localDbPath += "/";
            ensureFolderExist(this.localDbPath + "databases/");
            return this.localDbPath + "databases/";
        }
    }

    public String getBackupFolder() {
        String backup = Path.ensureDirectoryPath(this.folderpath) + "backup/";
        ensureFolderExist(backup);
        return backup;
    }

    public String getDataFolder() {
        ensureFolderExist(this.folderpath + "/data/");
        return this.folderpath + "/data/";
    }

    public String getDataFolder(String file) {
        ensureFolderExist(this.folderpath + "/data/");
        return this.folderpath + "/data/" + file;
    }

    public String getFiles() {
        return this.folderpath + "/";
    }

    public String getFiles(String file) {
        // Avoids a doubled separator, e.g. base "/x/" and "a.txt" give "/x/a.txt".
        if (this.folderpath.endsWith("/"))
            return this.folderpath + file;
        return this.folderpath + "/" + file;
    }

    public String getDbPath(String file) {
        // Creates the databases folder on first use, through getDbFolder.
        return this.getDbFolder() + file;
    }
}
