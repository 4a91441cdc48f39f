/*
 * Builds a File for a given name inside a folder under the public DCIM directory. The folder name
 * is read from the default shared preferences key preference_save_location. When that key is
 * unset, one of two default names is used, chosen by a BitmapRotator check.
 */
package app.imageutil;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import app.media.scan.BitmapRotator;

import java.io.File;

/**
 * Resolves output files inside the configured DCIM save folder.
 */
public class OutputFileResolver {

    public final Context context;

    public OutputFileResolver(Context context) {
        this.context = context;
    }

    public File getOutputFile(String fileName){
        String albumName = BitmapRotator.isXiaomi() ? PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location", "Camera")
                : PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location", "ArtPhoto");
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),  albumName);
        if (!myDir.exists()) {
            // The mkdirs result is ignored, so a folder that cannot be created still yields a
            // File. The file itself is never created here.
            myDir.mkdirs();
        }
        return new File(myDir.getAbsolutePath(), fileName);
    }
}
