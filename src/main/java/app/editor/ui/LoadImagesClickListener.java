/*
 * Appends the gallery's selected items to the shared MediaConstants.images list, then leaves
 * multi-select mode and reloads the grid. Each new Image gets its dateAdded, and for videos its
 * duration, from a full MediaStore scan. The same 500 ms debounce on activity.lastTimestamp as the
 * other gallery buttons applies. At the end, duplicates are removed from the shared list using
 * Image.equals, so the outcome depends on how Image defines equality.
 */
package app.editor.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

import app.scan.MediaConstants;
import media.MediaUtils;

public class LoadImagesClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public LoadImagesClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A null or empty selection skips all work, but lastTimestamp is still refreshed below.
        if (currentTime - activity.lastTimestamp > 500) {
            final ArrayList<Image> selected = activity.imageAdapter.selectedImages;
            if(selected != null && selected.size() > 0){
                for(int i = 0, size = selected.size(); i < size; i++){
                    // A new Image carries only the path and the looked-up values; the adapter's
                    // own object is not added to the list.
                    Image image = new Image();
                    image.path = selected.get(i).path;

                    if (!MediaUtils.isImagePath(image.path)) {
                        try {
                            // Scans the whole video table and matches rows by DATA path. dateAdded
                            // and duration stay 0 when no row matches.
                            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                                    MediaStore.Video.Media.DATE_ADDED};
                            Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    projection, null, null, null);

                            long dateAdded = 0;
                            File file = new File(image.path);
                            long duration = 0;
                            if (cursor != null) {
                                // There is no break, so if several rows share the path, the last
                                // one's values are kept. A row without a path matches nothing.
                                while (cursor.moveToNext()) {
                                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                    if (file.getPath().equals(videoPath)) {
                                        dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                                        // For videos, duration receives the DURATION column, not
                                        // a capture time.
                                        duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                    }
                                }
                                cursor.close();
                            }
                            image.dateAdded = dateAdded;
                            image.duration = duration;
                            // The Image is added only if the query and the loop finish. Any
                            // exception skips this item silently, and the loop moves on to the
                            // next path.
                            MediaConstants.images.add(image);
                        } catch (Exception ignored) {}
                    } else {
                        try {
                            // Images get only dateAdded; duration is always 0 for them.
                            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                            Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    projection, null, null, null);

                            long dateAdded = 0;
                            File file = new File(image.path);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    if (file.getPath().equals(imagePath)) {
                                        dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                                    }
                                }
                                cursor.close();
                            }
                            image.dateAdded = dateAdded;
                            image.duration = 0;
                            MediaConstants.images.add(image);
                        } catch (Exception ignored) {}
                    }
                }
                // Resets the selection UI the same way the delete flow does. selectedImages is
                // cleared only after the loop above has finished reading it.
                activity.backButton.setVisibility(View.VISIBLE);
                activity.closeButton.setVisibility(View.GONE);
                activity.shareImage.setVisibility(View.GONE);
                activity.deleteImage.setVisibility(View.GONE);
                activity.favoriteImage.setVisibility(View.GONE);
                activity.imageAdapter.multiSelect = false;
                activity.imageAdapter.selectedPositions = null;
                activity.imageAdapter.notifyDataSetChanged();
                activity.imageAdapter.selectedImages.clear();
                // The deduplication below runs after reloadImages has been called.
                activity.reloadImages();
                // drop duplicate entries, keeping the first occurrence
                ArrayList<Image> uniqueImages = new ArrayList<>();
                // contains calls Image.equals against every kept entry, so this pass is quadratic
                // in the list size. The shared field is then replaced by the new list rather than
                // changed in place, so an earlier reference to the old list still sees the
                // duplicates.
                for (Image item : MediaConstants.images) {
                    if (!uniqueImages.contains(item)) {
                        uniqueImages.add(item);
                    }
                }
                MediaConstants.images = uniqueImages;
            }
            // Refreshed even when nothing was selected, which restarts the 500 ms window.
            activity.lastTimestamp = System.currentTimeMillis();
        }
    }
}
