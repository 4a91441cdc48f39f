package app.gallery.load;

/**
 * Marks what MediaLoadTask reports to; MediaLoadTask expects a StylizeFolderCallback.
 */
public interface LoadCallback {
}
