package miveren.hlibs.android.helper;

public class Path {
    /**
     * Method to ensure a path is a valid directory path (has trailing
     * separator)
     */
    public static String ensureDirectoryPath(String path) {
        if (path == null)
            return null;
        if ("".equals(path))
            return "";
        return path + (!path.endsWith("/") ? "/" : "");
    }
}
