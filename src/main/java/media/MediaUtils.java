/*
 * Links file paths with Android's MediaStore. It looks up or inserts the content Uri for an image
 * or video path, and decodes and rotates a bitmap read through that Uri. It writes a bitmap, or a
 * copied app-private file, into a DCIM subfolder, and registers a path with the media store before
 * building a scan task for it. Paths are sorted into images and videos by extension substrings,
 * and image lists are grouped into albums by parent folder. Work can also run on a shared thread
 * pool, with a display task posted back to the UI thread.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import art.photo.editor.art.cam.R;

import com.da.config.service.AppRecommendHelper;
import com.image.singleselector.entry.Image;

import camera.gif.BitmapLoader;
import app.media.scan.BitmapRotator;
import core.common.util.stats.Analytics;
import core.gallery.ui.recommend.CallbackRunner;
import core.gallery.ui.recommend.ImageDisplayTask;
import core.task.executor.Callback;
import core.task.executor.TaskHandler;
import core.task.executor.ThreadPools;
import app.data.folder.AlbumItem;
import app.scan.MediaConstants;
import app.scan.MediaScanTask;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * 媒体工具方法
 */

public final class MediaUtils {

    /**
     * The callback, when present, is cast to CallbackRunner, so any other Callback type fails with
     * a ClassCastException on the pool thread.
     */
    public static final void runInBackground(final Runnable runnable,
                                             final Callback callback) {
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The display task is built only after runnable returns, so it sees that work's
                // results; if runnable throws, nothing is posted.
                runnable.run();
                if (callback != null) {
                    CallbackRunner callbackRunner = (CallbackRunner) callback;
                    // The app file is resolved on the pool thread, so only the ImageDisplayTask
                    // itself runs on the UI thread.
                    File targetFile = AppRecommendHelper.getAppFile(callbackRunner.context, callbackRunner.activity.appInfo.mPackage);
                    callbackRunner.activity.runOnUiThread(new ImageDisplayTask(callbackRunner, targetFile));
                }
            }
        });
    }
    public static final Uri getImageUri(Context context,
                                        String path) {
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{path},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                // The cursor is closed on both branches; only the exception path leaves it open.
                cursor.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (cursor != null)
                    cursor.close();
                // A new row is inserted only for a path that exists on disk, so a missing file
                // yields null rather than an empty entry.
                if (new File(path).exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    return context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Same lookup and insert as getImageUri, run against the video table and the video base Uri.
     */
    public static final Uri getVideoUri(Context context,
                                        String path) {
        try {
            Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DATA + "=? ",
                    new String[]{path},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (cursor != null)
                    cursor.close();
                if (new File(path).exists()) {
                    ContentValues values = new ContentValues();
                    // The key is the same _data column the video table uses, so the inserted row
                    // carries the path.
                    values.put(MediaStore.Images.Media.DATA, path);
                    return context.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * The MediaStore content Uri of a photo or a video file, as the gallery's pick mode returns it.
     */
    public static final Uri getFileUri(Context context,
                                       String path) {
        // Anything not matched as an image, including an unknown extension, is treated as a video.
        return isImagePath(path) ? getImageUri(context, path) : getVideoUri(context, path);
    }

    /**
     * Matching is by substring anywhere in the path and only in all-lower or all-upper case, so
     * "clip.gif.mp4" counts but "a.Gif" does not; a null path throws inside the try and gives
     * false.
     */
    public static final boolean isGifPath(String path) {
        try {
            String[] imgEndStr = new String[]{
                    ".gif", ".GIF"
            };
            for (int i = 0; i < imgEndStr.length; i++) {
                if (path.contains(imgEndStr[i])) {
                    return true;
                }
            }
        } catch (Exception ignore) {

        }
        return false;
    }


    public static final boolean isImagePath(String path) {
        try {
            // Three entries have no dot, so "jpeg", "webp" or "WEBP" anywhere in the path, even in
            // a folder name, marks it as an image; ".jpeg" is matched through "jpeg", while mixed
            // case such as ".Jpg" is not.
            String[] imgEndStr = new String[]{".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP",
                    ".GIF", ".JPEG", "jpeg", "webp", "WEBP"};
            for (int i = 0; i < imgEndStr.length; i++) {
                if (path.contains(imgEndStr[i])) {
                    return true;
                }
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    public static final boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    public static boolean hasText(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * A length in ms through a UTC "mm:ss" format, which wraps at an hour, so from an hour on the
     * hours go in front: 3,725,000 ms reads 1:02:05.
     */
    public static String formatDuration(SimpleDateFormat minutesSeconds, long ms) {
        // The hour count uses integer division and has no padding: 7,199,999 ms puts "1:" in front
        // of "59:59".
        return (ms >= 3600000 ? ms / 3600000 + ":" : "") + minutesSeconds.format(new Date(ms));
    }

    /**
     * Resolves path to its MediaStore Uri, which may insert a row, decodes through a read-only
     * descriptor with opt, then rotates by the orientation read for path. Any failure gives null.
     */
    public static final Bitmap decodeRotatedBitmap(Context context,
                                                   String path,
                                                   BitmapFactory.Options opt) {
        Bitmap result = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        Uri imageUri = getImageUri(context, path);

        try {
            parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(imageUri, "r");
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                if (fileDescriptor != null) {
                    Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opt);
                    // The orientation comes from the path, not from the descriptor that was
                    // decoded.
                    int rotate = BitmapRotator.getOrientation(context, path);
                    result = BitmapRotator.rotateBitmap(rotate, decoded);
                }
            }
        } catch (Exception ignore) {

        } finally {
            try {
                // The descriptor is closed on every path; the decoded bitmap does not depend on it
                // afterwards.
                if (parcelFileDescriptor != null)
                    parcelFileDescriptor.close();
            } catch (Exception ignore) {

            }
        }

        return result;
    }

    /**
     * 存入相册
     */
    public static final boolean saveBitmapToGallery(Context context,
                                                 Bitmap bitmap,
                                                 String fileName,
                                                 String folderName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + folderName);

            Uri insertUri = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            OutputStream outputStream = context.getApplicationContext().getContentResolver().openOutputStream(insertUri);
            // Quality 100 is the highest JPEG setting; the boolean result of compress is not
            // checked, so true is returned even if encoding reports failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Copies the app-private file that has the same base name as oldPath into DCIM/<folderName>
     * through MediaStore, then returns the filesystem path of the new entry, or null when any step
     * fails (the new entry is then deleted).
     */
    public static final String copyFileToMediaStore(Context context,
                                                    String oldPath,
                                                    String fileName,
                                                    String folderName) {
        ContentValues values = null;
        Uri uri = null;
        try {
            values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // The MIME type is always image/gif, whatever extension fileName has.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + folderName);

            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            uri = resolver.insert(external, values);

            // 从应用私有目录读取同名文件，写入媒体库
            InputStream in = null;
            OutputStream out = null;
            // A missing source or a failed write goes on to the outer catch: the whole copy fails.
            try {
                in = context.openFileInput(new File(oldPath).getName());
                if (uri != null) {
                    out = resolver.openOutputStream(uri);
                }
                // If insert gave no Uri or no stream opened, nothing is copied and the method
                // still goes on to return a path for that Uri.
                if (out != null) {
                    // Copies in 4 KiB chunks until read returns -1.
                    byte[] buff = new byte[1024 * 4];
                    int read = 0;
                    while ((read = in.read(buff)) != -1) {
                        out.write(buff, 0, read);
                    }
                }
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                    // Tracking sits in the same try as the closes, so it is skipped if closing a
                    // stream throws.
                    Analytics.track(oldPath);
                } catch (Exception ignore) {
                }
            }
            return BitmapLoader.getPathFromUri(context, uri);
        } catch (Exception e) {
            // The empty or partial entry is removed, so no broken picture is left in the album.
            if (uri != null)
                context.getApplicationContext().getContentResolver().delete(uri, null, null);
            return null;
        }
    }

    /**
     * Builds the album list in a fixed order: favourites, all pictures, all videos, then one album
     * per parent folder in first-seen order. Only images are grouped by folder; videos are listed
     * only as the video album.
     */
    public static final ArrayList groupImagesByFolder(final Context context,
                                                          final ArrayList<Image> images,
                                                          final ArrayList<Image> videos) {
        final ArrayList<AlbumItem> folders = new ArrayList<>();
        // The favourites album takes the shared MediaConstants.images list, not either argument.
        final AlbumItem my_favorite = new AlbumItem(context.getResources().getString(R.string.my_favorite),
                MediaConstants.images);

        folders.add(my_favorite);

        final AlbumItem all_cameras = new AlbumItem(context.getResources().getString(R.string.all_pictures),
                images);
        folders.add(all_cameras);

        final AlbumItem all_videos = new AlbumItem(context.getResources().getString(R.string.all_videos),
                videos);
        folders.add(all_videos);

        if (!images.isEmpty()) {
            for (int i = 0, len = images.size(); i < len; i++) {
                String path = images.get(i).path;

                String folderName = "";


                if (hasText(path)) {
                    // The folder name is the second-to-last segment:
                    // "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera"; a bare "a.jpg" has
                    // one segment and is skipped.
                    String[] pathArray = path.split(File.separator);
                    if (pathArray != null && pathArray.length >= 2) {
                        folderName = pathArray[pathArray.length - 2];
                    }
                }
                // Images with no parent name stay in the all-pictures album but get no folder
                // album.
                if (!hasText(folderName))
                    continue;

                boolean added = false;
                AlbumItem folder = null;
                if (isNotEmpty(folders)) {
                    // Lookup is linear by name and starts after the three fixed albums, so a
                    // folder named like one of their titles gets an album of its own.
                    for (int j = 3, size = folders.size(); j < size; j++) {
                        folder = folders.get(j);
                        if (folderName.equals(folder.name)) {
                            added = true;
                            break;
                        }
                    }
                }

                // When no match is found, folder still points at the last album scanned, so it
                // must be replaced by the new album here.
                if (!added) {
                    folder = new AlbumItem(folderName);
                    folders.add(folder);
                }

                Image imageItem = images.get(i);
                if (imageItem != null && hasText(imageItem.path)) {
                    // An album's image list is created on first use, and images are appended in
                    // input order.
                    if (folder.images == null) {
                        folder.images = new ArrayList<>();
                    }
                    folder.images.add(imageItem);
                }
            }
        }

        return folders;
    }

    /**
     * Inserts a MediaStore row with _data and a MIME type taken from the extension, then builds a
     * MediaScanTask for the file. An empty file or a null context returns without doing anything.
     */
    public static final void addImageToGallery(Context context,
                                               String file) {
        try {
            if (TextUtils.isEmpty(file) || context == null)
                return;

            int nPos;
            String imgType = "";
            ContentValues values = new ContentValues(2);

            // The text after the last dot becomes the type as it stands: "/x/a.png" gives
            // "image/png", "/x/a.JPG" gives "image/JPG", and a path with no dot or ending in a dot
            // gives "image/jpeg".
            if (file != null && file.length() > 0 && (nPos = file.lastIndexOf('.')) > -1
                    && (nPos < file.length() - 1)) {
                imgType = file.substring(nPos + 1);
            }

            // Raw column names are used here, "mime_type" and "_data", rather than the MediaStore
            // constants.
            values.put("mime_type", "image/"
                    + (TextUtils.isEmpty(imgType) ? "jpeg" : imgType));
            values.put("_data", file);
            context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            new MediaScanTask(context, file);
        } catch (Exception ex) {
            // The scan task is built even when the insert throws, so the file is still handed to
            // the scanner.
            new MediaScanTask(context, file);
        }
    }

    public static TaskHandler taskHandler;
}
