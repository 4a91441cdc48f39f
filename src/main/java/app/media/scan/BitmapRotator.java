/*
 * Turns a picture's EXIF orientation tag into a clockwise rotation in degrees and applies such a
 * rotation to a bitmap, besides a manufacturer check. On Android 10 and later the path is resolved
 * to a media URI through BitmapLoader.findMediaUri and read through a file descriptor. Older
 * releases read the path directly. Any failure on either branch yields 0.
 */
package app.media.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import camera.gif.BitmapLoader;

import java.io.FileDescriptor;

public class BitmapRotator {

    /**
     * Exact, case-sensitive comparison with Build.MANUFACTURER, so a differently cased value
     * returns false.
     */
    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /** Grabbed frames and GIFs go to DCIM/Camera on Xiaomi phones, to DCIM/ArtPhoto elsewhere. */
    public static boolean useCameraFolder() {
        return isXiaomi();
    }


    /**
     * 获取图片旋转角度
     *
     * @param context context
     * @param path    path
     * @return int
     */
    public static int getOrientation(Context context, String path) {
        // Stays 0 unless a readable EXIF tag names one of the three rotations.
        int degree = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor pfd = null;
            try {
                // The content resolver comes from the application context and the file is opened
                // read-only; a path with no resolvable URI throws and is caught, leaving 0.
                pfd = context.getApplicationContext().getContentResolver().openFileDescriptor(BitmapLoader.findMediaUri(context, path), "r");
                if (pfd != null && pfd.getFileDescriptor() != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    ExifInterface exifInterface = new ExifInterface(fd);
                    int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (ori) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            degree = 0;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        // Mirrored and transposed EXIF orientations land here and report 0, so
                        // only 0, 90, 180 or 270 is ever returned.
                        default:
                            degree = 0;
                            break;
                    }
                }
            } catch (Exception e) {
            } finally {
                // Closed in finally, whether EXIF reading succeeded or threw; close failures are
                // ignored.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            // Any exception, such as a missing or unreadable file, leaves degree at 0.
            try {
                        ExifInterface exifInterface = new ExifInterface(path);
                        int orientation = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_NORMAL:
                                degree = 0;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                            default:
                                degree = 0;
                                break;
                        }
            } catch (Exception ignored) {
            }
        }
        return degree;
    }


    /**
     * Rotates clockwise about the origin, and createBitmap sizes the result to the rotated bounds,
     * so a 400x300 bitmap turned by 90 becomes 300x400; with 0 the platform may return the source
     * itself, and the input is not recycled.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
