/*
 * Static helpers for the camera GIF screen: loading, decoding, rotating and saving images through
 * MediaStore, plus small list, rect, bitmap and string utilities. Image reads run path →
 * findMediaUri → read-only file descriptor → BitmapFactory → rotation from readRotation, which
 * opens the same image again to read its EXIF orientation. From Android Q on, access goes through
 * content URIs; before Q, decodeBitmap and readRotation use the file path directly. Several
 * methods catch every exception and return null, 0, an empty string or their input instead of
 * throwing.
 */
package camera.gif;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.scan.BitmapRotator;
import app.resources.BitmapUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BitmapLoader {

    /**
     * Moves the list one item toward the hidden side when centerPos sits at a visible edge. At the
     * left edge, unless item 0 is fully shown, it scrolls to centerPos - 1; otherwise at the right
     * edge, unless the last item is fully shown, to centerPos + 1. For example, with items 3–6
     * visible, 3 cut off and centerPos 3, it scrolls to 2.
     */
    public static void smoothScrollToNeighbor(RecyclerView rv, int centerPos) {
        // A layout manager that is not a LinearLayoutManager, or a null adapter, throws inside
        // this block; the exception is caught and the list stays where it is.
        try {
            LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
            int firstVisPos = llm.findFirstVisibleItemPosition();
            int firstComPos = llm.findFirstCompletelyVisibleItemPosition();
            int lastVisPos = llm.findLastVisibleItemPosition();
            int lastComPos = llm.findLastCompletelyVisibleItemPosition();
            int totalItemCount = rv.getAdapter().getItemCount();
            boolean rightFull = lastComPos == totalItemCount - 1;
            boolean leftFull = firstComPos == 0;
            boolean lastVis = lastVisPos == centerPos || lastComPos == centerPos;
            boolean firstVis = firstVisPos == centerPos || firstComPos == centerPos;
            if (!leftFull && firstVis) {
                rv.smoothScrollToPosition(Math.max(0, centerPos - 1));
            } else if (!rightFull && lastVis) {
                rv.smoothScrollToPosition(Math.min(totalItemCount - 1, centerPos + 1));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds "/Pic_<yyyyMMdd_HHmmss>.jpg" from the current local time, with a leading
     * File.separator so it can be appended to a folder path; two calls in the same second return
     * the same name.
     */
    public static String newJpgFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return File.separator + "Pic_" + format.format(new Date()) + ".jpg";
    }

    /**
     * Same pattern as newJpgFileName, with a .gif extension.
     */
    public static String newGifFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return File.separator + "Pic_" + format.format(new Date()) + ".gif";
    }

    /**
     * Decodes the image at a file path at full size through its MediaStore content URI, then
     * rotates it by readRotation's angle. Returns null if there is no descriptor or any step
     * throws; the descriptor is closed in every case.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap = null;
        ParcelFileDescriptor pfd = null;
        try {
            Uri uri_source = findMediaUri(context, path);
            pfd = context.getContentResolver().openFileDescriptor(uri_source, "r");
            if (pfd != null && pfd.getFileDescriptor() != null) {
                Bitmap source = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                bitmap = BitmapRotator.rotateBitmap(readRotation(context, path), source);
            }
        } catch (Exception ex) {
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ex) {
                }
            }
        }
        return bitmap;
    }

    public static Uri findMediaUri(Context context, String path) {
        Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = mContentResolver.query(mUri, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(uri, id + "");
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (!TextUtils.isEmpty(path)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Paths containing the app's package name, and every path before Android Q, are decoded
     * directly by BitmapUtil; other paths from Q on go through decodeFromUri. opts applies only on
     * that Q route, and path must be non-null for contains.
     */
    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options opts) {
        if (path.contains(context.getPackageName())) {
            return BitmapUtil.decodeBitmapFile(path);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return decodeFromUri(context, path, opts);
            } else {
                return BitmapUtil.decodeBitmapFile(path);
            }
        }
    }

    /**
     * Same flow as loadBitmap, except formatter is passed to BitmapFactory, so its sampling and
     * config settings apply; returns null on any failure.
     */
    public static Bitmap decodeFromUri(Context context, String path, BitmapFactory.Options formatter) {
        ParcelFileDescriptor pfd = null;
        Bitmap decode = null;
        try {
            Uri uri_source = findMediaUri(context, path);
            pfd = context.getContentResolver().openFileDescriptor(uri_source, "r");
            if (pfd != null && pfd.getFileDescriptor() != null) {
                Bitmap decodeStream = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, formatter);
                decode = BitmapRotator.rotateBitmap(readRotation(context, path), decodeStream);
            }
        } catch (Exception ignored) {
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ex) {
                }
            }
        }
        return decode;
    }

    public static boolean isNotEmpty(String content) {
        return content != null && content.length() > 0;
    }

    /**
     * A URI with no scheme or the file scheme yields its path part; a content URI yields the DATA
     * column of its first row, or null with no row or no such column; any other scheme yields
     * null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String sourcePath = null;
        String scheme = uri.getScheme();
        if (scheme == null)
            sourcePath = uri.getPath();
        else if ("file".equals(scheme)) {
            sourcePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        sourcePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return sourcePath;
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF orientation and 0 for every other value,
     * including a missing tag, flipped orientations and any read error. From Q on it reads EXIF
     * through the image's MediaStore descriptor; before Q from the file path.
     */
    public static int readRotation(Context context, String path) {
        int rotation = 0, orientation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor pfd = null;
            try {
                Uri uri_source = findMediaUri(context, path);
                pfd = context.getContentResolver().openFileDescriptor(uri_source, "r");
                if (pfd != null && pfd.getFileDescriptor() != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    ExifInterface exifInterface = new ExifInterface(fd);
                    orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotation = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotation = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotation = 270;
                    }
                }
            } catch (Exception ex) {
            } finally {
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                }
            } catch (Exception ex) {
            }
        }
        return rotation;
    }

    /**
     * Returns the printed stack trace of tr, or an empty string when tr or any cause in its chain
     * is an UnknownHostException. tr must be non-null: the loop is skipped, but printStackTrace
     * would throw.
     */
    public static String getStackTraceString(Throwable tr) {
        for (Throwable t = tr; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
                return "";
            }
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Writes source as a JPEG at quality 100 into a new MediaStore image named name under
     * DCIM/folder, then returns the path getPathFromUri finds for it. Any exception returns an
     * empty string. RELATIVE_PATH is a MediaStore column from Android Q on.
     */
    public static String saveImage(Context context, Bitmap source, String name, String folder) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + folder);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
            try {
                source.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            String sourcePath = getPathFromUri(context, uri);
            return sourcePath;
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Grows or shrinks rect in place about its center, splitting the size change between opposite
     * sides. For 0,0,100,50 with scale 1.2: gaps are 10 and 5, giving -10,-5,110,55. A scale below
     * 1 gives negative gaps; the int casts truncate toward zero.
     */
    public static void scaleRect(Rect rect, float scale) {
        float rectWidth = (float) rect.width();
        float rectHeight = (float) rect.height();
        float scaleRate = scale;
        float scaleRectWidth = scaleRate * rectWidth;
        float scaleRectHeight = scaleRate * rectHeight;
        float gapX = (scaleRectWidth - rectWidth) / 2;
        float gapY = (scaleRectHeight - rectHeight) / 2;
        rect.left = (int) (rect.left - gapX);
        rect.top = (int) (rect.top - gapY);
        rect.right = (int) (rect.right + gapX);
        rect.bottom = (int) (rect.bottom + gapY);
    }

    /**
     * Returns a new ARGB_8888 copy where each pixel with nonzero alpha gets alpha 255 * opacity /
     * 100 and keeps its RGB; opacity 50 gives 127 by integer division. A null source, an exception
     * or running out of memory returns sourceBitmap itself.
     */
    public static Bitmap applyAlpha(Bitmap sourceBitmap, int opacity) {
        if (null != sourceBitmap) {
            try {
                int[] pixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
                sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                int alpha = 255 * opacity / 100;
                for (int i = 0; i < pixels.length; i++) {
                    // fully transparent pixels stay transparent
                    if ((pixels[i] & 0xFF000000) != 0) {
                        // Semi-transparent pixels get the same alpha as opaque ones, not a share
                        // of their own.
                        pixels[i] = (pixels[i] & 0x00FFFFFF) | (alpha << 24);
                    }
                }
                return Bitmap.createBitmap(pixels, sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {

            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }
        return sourceBitmap;
    }

    /**
     * The output takes overlay's size, and both are drawn within base's bounds. The overlay is
     * drawn second, so it covers base where opaque. A null overlay returns base itself; a null
     * base with a non-null overlay throws.
     */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay) {
        if (overlay != null) {
            Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, base.getWidth(), base.getHeight());
            canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
            canvas.drawBitmap(base, rect, rect, paint);
            canvas.drawBitmap(overlay, rect, rect, paint);
            return bitmap;
        } else {
            return base;
        }
    }
}
