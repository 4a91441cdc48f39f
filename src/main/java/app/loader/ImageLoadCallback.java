package app.loader;

import app.data.folder.AlbumItem;

import java.util.ArrayList;

/**
 * Callback interface for image loading results
 */
public interface ImageLoadCallback {
    /**
     * Called at most once per task; not called at all if loading throws.
     */
    void onLoaded(ArrayList<AlbumItem> albums);
}
