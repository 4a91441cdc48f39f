package app.common.util.base;

import java.io.File;

/** Directory helper used when unzipping. */
public final class DirUtils {

    private DirUtils() {
    }

    /** True when the directory exists afterwards, creating it and its parents if needed. */
    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
