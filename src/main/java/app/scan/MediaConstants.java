/*
 * Holds a mutable image list and a last path, shared process-wide as statics.
 */
package app.scan;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * Shared static media state
 */
public class MediaConstants {
    public static ArrayList<Image> images = new ArrayList();
    public static String lastPath;
}
