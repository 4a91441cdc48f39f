package app.common.util.base;

import java.io.File;

/** The app's file helper. */
public final class FileUtils {

    private FileUtils() {
    }

    /** True for a null, empty or whitespace-only string. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when a file or directory exists at the path. */
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** True when nothing is left at path: deleted, or there was no file. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
