/*
 * Decodes an image path into a bitmap that is downsampled by its pixel size and turned upright by
 * its EXIF orientation, turning failures into a null result. Each read takes one of two routes. A
 * path that contains the app's package name and lies outside the public DCIM, Pictures and
 * Downloads folders is read directly from the file, as is every path below API 29. Other paths on
 * API 29 and up go through BitmapUtil. getExifRotation and isPublicDirectory make the same route
 * choice and are also used by ResolutionUtils to size save options, and the class holds a few
 * public static flags.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import app.resources.BitmapUtil;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class AppConfig {
    public static boolean inProgress;
    public static boolean enabled;

    static {
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        BitmapUtil.decryptDes("");
        new ArrayList<>();
        inProgress = false;
    }

    // True while the cut-out screen holds no unsaved change.
    public static boolean noChanges;

    /**
     * Returns null for a null path and whenever any exception or OutOfMemoryError is thrown, since
     * both are caught and ignored; otherwise it returns whatever the chosen decode and rotation
     * produce, which may itself be null. A first bounds-only pass reads the size, then a second
     * pass decodes pixels with a sample size picked from that size.
     */
    public static Bitmap decodeSampledBitmap(Context context, String pathName) {
        Bitmap rotatedBitmap = null;
        try {
            if (pathName != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Below API 29 every path is read straight from the file; from API 29 only
                // app-private paths are.
                if (Build.VERSION.SDK_INT >= 29) {

                    if (pathName.contains(context.getPackageName()) && !isPublicDirectory(pathName)) {
                        BitmapFactory.decodeFile(pathName, options);
                    } else {
                        // Only the size is wanted here, so the returned bitmap is ignored and the
                        // checks below read the options object that was passed in.
                        BitmapUtil.loadOrientedBitmap(context, pathName, options);
                    }
                } else {
                    BitmapFactory.decodeFile(pathName, options);
                }

                // Tiers are tested in order and either side may trigger one, so the first match
                // wins: a 4000x12000 image lands here with sample size 2 even though its height
                // falls in the 8 tier.
                if ((options.outWidth >= 3500 && options.outWidth < 5000) || (options.outHeight >= 3500 && options.outHeight < 5000)) {
                    // Turning bounds-only off makes the next decode allocate pixels, and the
                    // sample size shrinks each side by that factor, so 4000x3000 decodes to
                    // 2000x1500.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 2;
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (pathName.contains(context.getPackageName()) && !isPublicDirectory(pathName)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                            // A direct decode carries no orientation, so the EXIF rotation is
                            // applied afterwards; the BitmapUtil route's result is returned as it
                            // comes.
                            rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                        } else {
                            rotatedBitmap = BitmapUtil.loadOrientedBitmap(context, pathName, options);
                        }
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                        rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                    }
                } else if ((options.outWidth >= 5000 && options.outWidth < 10000) || (options.outHeight >= 5000 && options.outHeight < 10000)) {
                    options.inJustDecodeBounds = false;
                    // Sides from 5000 up to 9999 decode at a quarter, e.g. 6000x4000 becomes
                    // 1500x1000.
                    options.inSampleSize = 4;
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (pathName.contains(context.getPackageName()) && !isPublicDirectory(pathName)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                            rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                        } else {
                            rotatedBitmap = BitmapUtil.loadOrientedBitmap(context, pathName, options);
                        }
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                        rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                    }
                } else if ((options.outWidth >= 10000 && options.outWidth < 20000) || (options.outHeight >= 10000 && options.outHeight < 20000)) {
                    options.inJustDecodeBounds = false;
                    // Sides from 10000 up to 19999 decode at an eighth, e.g. 12000 wide becomes
                    // 1500.
                    options.inSampleSize = 8;
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (pathName.contains(context.getPackageName()) && !isPublicDirectory(pathName)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                            rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                        } else {
                            rotatedBitmap = BitmapUtil.loadOrientedBitmap(context, pathName, options);
                        }
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                        rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                    }
                } else if ((options.outWidth >= 20000) || (options.outHeight >= 20000)) {
                    options.inJustDecodeBounds = false;
                    // Sides of 20000 and more decode at a sixteenth, e.g. 24000 wide becomes 1500.
                    options.inSampleSize = 16;
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (pathName.contains(context.getPackageName()) && !isPublicDirectory(pathName)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                            rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                        } else {
                            rotatedBitmap = BitmapUtil.loadOrientedBitmap(context, pathName, options);
                        }
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
                        rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (pathName.contains(context.getPackageName()) && !isPublicDirectory(pathName)) {
                            // If this decode returns null, rotateBitmap catches the resulting
                            // exception and hands back that null.
                            Bitmap bitmap = BitmapFactory.decodeFile(pathName);
                            rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                        } else {
                            rotatedBitmap = BitmapUtil.loadOrientedBitmap(context, pathName);
                        }
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
                        rotatedBitmap = rotateBitmap(getExifRotation(context, pathName), bitmap);
                    }
                }

            }
        } catch (Exception e) {

        } catch (OutOfMemoryError memoryError) {
        }

        return rotatedBitmap;
    }

    public static boolean matchesManufacturer() {
        return "".equals(Build.MANUFACTURER);
    }

    /**
     * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the three plain rotations, and
     * 0 for normal, mirrored, transposed or unknown values. Any failure to open or parse the image
     * leaves the result at 0. The route to the file follows the same app-private test as
     * decodeSampledBitmap.
     */
    public static int getExifRotation(Context context, String pathName) {
        int rotation = 0;
        if (pathName.contains(context.getPackageName()) && !isPublicDirectory(pathName)) {
            try {
                int orientation = new ExifInterface(pathName).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        rotation = 0;
                }
            } catch (Exception e) {
            }

        } else {

            if (Build.VERSION.SDK_INT >= 29) {
                ParcelFileDescriptor fileDescriptorDummy = null;
                try {
                    // Outside app-private storage on API 29 and up, the file is opened read-only
                    // through the content resolver using the media Uri that BitmapUtil derives
                    // from the path, and EXIF is read from that descriptor.
                    fileDescriptorDummy = context.getApplicationContext().getContentResolver().openFileDescriptor(BitmapUtil.getMediaUri(context, pathName), "r");
                    if (fileDescriptorDummy != null && fileDescriptorDummy.getFileDescriptor() != null) {
                        FileDescriptor fd = fileDescriptorDummy.getFileDescriptor();

                        int orientation = new ExifInterface(fd).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotation = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotation = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotation = 270;
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                rotation = 0;
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // Closing in finally releases the descriptor even when the EXIF read throws; a
                    // failed close is ignored.
                    if (fileDescriptorDummy != null) {
                        try {
                            fileDescriptorDummy.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                 /* Create ExifInterface object for input file */
                try {
                    // Below API 29 every other path is read by file name, as in the app-private
                    // branch.
                    int orientation = new ExifInterface(pathName).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            rotation = 0;
                    }
                } catch (Exception e) {

                }
            }
        }
        return rotation;
    }

    /**
     * Returns a new bitmap rotated by the given degrees through a Matrix, with filtering on for
     * smoother resampling; a 90 or 270 turn swaps the sides, so 2000x1500 becomes 1500x2000. On
     * any exception or OutOfMemoryError it returns the input unchanged, which also makes a null
     * input return null.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap originalBitmap) {
        Bitmap rotatedBitmap = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

        } catch (Exception e) {
            rotatedBitmap = originalBitmap;
        } catch (OutOfMemoryError oome) {
            rotatedBitmap = originalBitmap;
        }

        return rotatedBitmap;
    }

    /**
     * Tests by substring rather than by prefix whether the path contains the absolute path of the
     * public DCIM, Pictures or Downloads directory; any one match returns true.
     */
    public static boolean isPublicDirectory(String pathName) {
        if (pathName.contains(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())) {
            return true;
        } else if (pathName.contains(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())) {
            return true;
        } else if (pathName.contains(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
            return true;
        } else return false;
    }


    // Read where a debug build logged; nothing sets it.
    public static boolean DEBUG;
}
