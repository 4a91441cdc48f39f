/*
 * Loads non-GIF images from MediaStore on whatever thread runs this task, groups them into folders
 * and hands the result to a StylizeImageSelectActivity. run() waits half a second, then queries
 * external images in DATE_ADDED order and filters them by size and path. It reverses the list to
 * newest first, and folderLoad builds an all-pictures folder plus one folder per parent directory
 * name. The folder list is written to the activity's folders field before a FolderLoadRunnable is
 * posted to that activity's UI thread.
 */
package app.gallery.load;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import art.photo.editor.art.cam.R;

import camera.gif.BitmapLoader;
import app.gallery.folder.Folder;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import com.allevia.gifmaker.entry.Image;

import app.editor.ui.FolderLoadRunnable;
import app.editor.ui.StylizeFolderCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MediaLoadTask implements Runnable {

    public final Context context;
    /**
     * Must be a StylizeFolderCallback: run() casts it, and the cast throws ClassCastException for
     * any other LoadCallback.
     */
    public final LoadCallback listener;

    public MediaLoadTask(Context context, LoadCallback l) {
        this.context = context;
        listener = l;
    }

    @Override
    public void run() {
        try {
            // An interruption is swallowed and the query still runs, so interrupting cannot cancel
            // the load.
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }

        ContentResolver mContentResolver = context.getContentResolver();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // A null selection returns every external image, sorted by DATE_ADDED ascending; the list
        // is reversed later.
        Cursor cursor = mContentResolver.query(
                mImageUri,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID},
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED);

        ArrayList<Image> images = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                // Keeps files from 1 byte up to just under 100 MiB (104857600 bytes); zero-size
                // entries are dropped.
                if (size > 0 && size < 100 * 1024 * 1024) {
                    String time = String.valueOf(dateTime);
                    // millisecond timestamps are cut down to seconds
                    if (time.length() == 13) {
                        // A 13-digit value keeps only its leading 10 digits, so 1234567890123
                        // becomes 1234567890.
                        time = time.substring(0, 10);
                        // Matches ".gif" or ".GIF" anywhere in the path, not only as the
                        // extension.
                        if (!path.contains(".gif") && !path.contains(".GIF")) {
                            images.add(new Image(path, Long.valueOf(time), title, 0));
                        }
                    } else {
                        if (!path.contains(".gif") && !path.contains(".GIF")) {
                            images.add(new Image(path, dateTime, title, 0));
                        }
                    }
                }
            }
            cursor.close();
        }

        // Turns ascending DATE_ADDED order into newest first, and the folders built next inherit
        // this order.
        Collections.reverse(images);
        ArrayList<Folder> folders = folderLoad(context, images);
        StylizeFolderCallback callback = (StylizeFolderCallback) listener;
        StylizeImageSelectActivity activity = callback.activity;
        activity.folders = folders;
        // The field is assigned on this background thread before the runnable is posted, so the
        // runnable runs after it is set.
        activity.runOnUiThread(new FolderLoadRunnable(callback));
    }

    @NonNull
    private ArrayList<Folder> folderLoad(Context context, ArrayList<Image> images) {
        ArrayList<Folder> folders = new ArrayList<>();
        // all images folder
        folders.add(new Folder(context.getResources().getString(R.string.all_pictures), images));
        if (!images.isEmpty()) {
            int size = images.size();
            for (int i = 0; i < size; i++) {
                String path = images.get(i).path;
                String name = "";
                if (BitmapLoader.isNotEmpty(path)) {
                    // The folder key is the parent directory name, so "/x/Camera/a.jpg" gives
                    // "Camera"; a path with fewer than two segments leaves the name empty, and
                    // that image appears only in all-pictures.
                    String[] strings = path.split(File.separator);
                    if (strings.length >= 2) {
                        name = strings[strings.length - 2];
                    }
                }
                if (BitmapLoader.isNotEmpty(name)) {
                    boolean            isAdd = false;
                    Folder folder = null;
                    if (!folders.isEmpty()) {
                        int folderSize = folders.size();
                        // From 1: the all-pictures folder is never a directory's folder.
                        for (int j = 1; j < folderSize; j++) {
                            folder = folders.get(j);
                            // Matching is by name only, so two directories with the same last
                            // segment share one folder.
                            if (name.equals(folder.name)) {
                                isAdd = true;
                                break;
                            }
                        }
                    }

                    if (!isAdd) {
                        // New folders are appended in first-seen order, so with newest-first input
                        // they are ordered by their newest picture; their images list starts null
                        // and is created below.
                        folder = new Folder(name);
                        folders.add(folder);
                    }

                    Image image = images.get(i);
                    if (image != null && BitmapLoader.isNotEmpty(image.path)) {
                        if (folder.images == null) {
                            folder.images = new ArrayList<>();
                        }
                        folder.images.add(image);
                    }
                }
            }
        }
        return folders;
    }
}
