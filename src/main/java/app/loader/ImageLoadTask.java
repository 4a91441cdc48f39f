/*
 * Loads image and video entries from MediaStore on the calling thread and hands them to one
 * callback, grouped into albums. run waits 500 ms, then reads images of nonzero size under 100 MB
 * and videos with a positive duration, and converts 13-digit dates to seconds. It merges both
 * kinds into one list and also keeps a video-only list, orders each with Image's comparator,
 * reverses it, and passes both to MediaUtils.groupImagesByFolder. Any exception along the way
 * reports an empty album list instead.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.image.singleselector.entry.Image;

import app.data.folder.AlbumItem;

import media.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads images and videos from MediaStore
 */
public class ImageLoadTask implements Runnable {

    /**
     * Supplies the application-level ContentResolver and is passed on to the folder grouping.
     */
    public final Context context;
    public final ImageLoadCallback callback;

    /**
     * Nothing runs here; run sleeps and then does two blocking queries, so calling it on the UI
     * thread would stall that thread.
     */
    public ImageLoadTask(Context context, ImageLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Blocks this thread 500 ms before the first query; an interrupt goes to the catch
            // below, which reports no albums.
            Thread.sleep(500);

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getApplicationContext().getContentResolver();

            // DESC orders rows only within this query; the merged list is sorted again later, so
            // the final order does not depend on it.
            Cursor imageCursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

            ArrayList<Image> allMedia = new ArrayList<>();
            ArrayList<Image> videos = new ArrayList<>();

            // A null cursor yields no images, but the video query still runs.
            if (imageCursor != null) {
                while (imageCursor.moveToNext()) {
                    String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    long dateAdded = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    long size = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // Skip empty files and files of 100 MB or more
                    if (size > 0 && size < 100 * 1024 * 1024) {
                        // A 13-digit date is in milliseconds; keep only the seconds
                        if (String.valueOf(dateAdded).length() == 13) {
                            // Keeps the first ten digits, so 1234567890123 becomes 1234567890; a
                            // date of any other length is stored as read.
                            String s = String.valueOf(dateAdded).substring(0, 10);
                            long seconds = Long.valueOf(s);

                            allMedia.add(new Image(path, seconds, name, 0));
                        } else {
                            allMedia.add(new Image(path, dateAdded, name, 0));
                        }
                    }
                }
                imageCursor.close();
            }

            Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    String videoPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String videoName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    long videoDateAdded = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    long duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Videos are filtered by duration only, with no size limit, and each kept
                    // video goes into both lists as two separate Image objects.
                    if (duration > 0) {
                        if (String.valueOf(videoDateAdded).length() == 13) {
                            String substring = String.valueOf(videoDateAdded).substring(0, 10);
                            long l = Long.valueOf(substring);
                            allMedia.add(new Image(videoPath, l, videoName, duration));
                            videos.add(new Image(videoPath, l, videoName, duration));
                        } else {
                            allMedia.add(new Image(videoPath, videoDateAdded, videoName, duration));
                            videos.add(new Image(videoPath, videoDateAdded, videoName, duration));
                        }
                    }
                }

                videoCursor.close();
            }

            // Sorting is needed because images and videos were appended in two separate runs; the
            // reverse flips whatever order the comparator gives.
            Collections.sort(allMedia, new Image());
            Collections.reverse(allMedia);

            Collections.sort(videos, new Image());
            Collections.reverse(videos);

            // The video list is passed with the merged one, so the grouping gets videos both mixed
            // in and on their own.
            callback.onLoaded(MediaUtils.groupImagesByFolder(this.context, allMedia, videos));

        } catch (Exception e) {
            // A failed load still ends the caller's wait (its loading dialog), with no albums.
            callback.onLoaded(new ArrayList<AlbumItem>());
        }
    }
}
