package miveren.hlibs.android.helper;

import android.os.StatFs;

import java.io.File;
import java.util.Locale;

public class Storages {
    /** The bytes of every file under a folder, or of the file itself. */
    public static long getDirectorySize(File dir) {
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) size += getDirectorySize(file);
        }
        return size;
    }

    /** Free bytes on the volume that holds the folder. */
    public static long getAvailableSize(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** 1536 -> "1.5 KB". */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
