package app.loader;

import app.data.folder.AlbumItem;

import java.util.ArrayList;

/**
 * Callback interface for image loading results
 */
public interface ImageLoadCallback {
    /**
     * Called once per task; with an empty list if loading throws.
     */
    void onLoaded(ArrayList<AlbumItem> albums);
}
