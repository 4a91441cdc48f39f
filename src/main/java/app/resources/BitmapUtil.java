package app.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import art.photo.editor.art.cam.R;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.blankj.utilcode.util.ThreadUtils;

import app.common.util.base.ActivityTracker;
import app.common.util.base.FileUtils;
import app.common.util.base.InitTask;
import app.image.AppConfig;
import app.image.MediaScanner;
import app.toast.wrap.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class BitmapUtil {
    // Each check compares the string with a DES-decoded constant.
    public static boolean isDecodedMatchB(String tar) {
        if (tar.equals(decryptDes(""))) {
            return true;
        }
        return false;
    }

    public static boolean isDecodedMatchC(String tar) {
        if (tar.equals(decryptDes(""))) {
            return true;
        }
        return false;
    }

    public static boolean isDecodedMatchD(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchE(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchF(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchG(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchH(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchI(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchJ(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchK(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchL(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isDecodedMatchN(String tar) {
        if (tar.equals(decryptDes(""))) {
            return true;
        }
        return false;
    }

    public static boolean isDecodedMatchX(String tar) {
        if (tar.equals(decryptDes(""))) {
            return true;
        }
        return false;
    }

    public static boolean isDecodedMatchY(String tar) {
        if (tar.equals(decryptDes(""))) {
            return true;
        }
        return false;
    }

    public static boolean isDecodedMatchZ(String tar) {
        if (tar.equals(decryptDes(""))) {
            return true;
        }
        return false;
    }

    public static boolean isCoolMiPackage(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isCoolS20Package(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isOs13Package(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isHwPackage(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isS10Package(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isS20Package(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isS2Package(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isMixPackage(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isOs14Package(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isPosterMakerPackage(String tar) {
        return tar.equals(decryptDes(""));
    }

    // Flavour checks of the cut-out screens, in the same form: their constants were stripped too.
    public static boolean isPosterApp(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isPosterPackage(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isVideoPackage(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isNiceVideoPackage(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static Bitmap loadOrientedBitmap(Context context, String imgPath) {
        ParcelFileDescriptor pfd = null;
        Bitmap ret = null;
        try {
            pfd = context.getApplicationContext().getContentResolver().openFileDescriptor(BitmapUtil.getMediaUri(context, imgPath), "r");
            if (pfd != null && !(pfd.getFileDescriptor() == null)) {
                Bitmap tmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                ret = AppConfig.rotateBitmap(AppConfig.getExifRotation(context, imgPath), tmp);
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable th) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        return ret;
    }

    public static Bitmap loadOrientedBitmap(Context c, String imgPath, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = c.getApplicationContext().getContentResolver().openFileDescriptor(BitmapUtil.getMediaUri(c, imgPath), "r");
            if (!(pfd == null || pfd.getFileDescriptor() == null)) {
                Bitmap tmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
                bitmap = AppConfig.rotateBitmap(AppConfig.getExifRotation(c, imgPath), tmp);
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable th2) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception ignored) {
                }
            }
            throw th2;
        }
        return bitmap;
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static boolean saveJpegToGallery(Context context, Bitmap ret, String fileName, String foldersName) {
        try {
            android.content.ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + foldersName);
            try (OutputStream out = context.getApplicationContext().getContentResolver().openOutputStream(context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                ret.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean savePngToGallery(Context context, Bitmap ret, String fileName, String foldersName) {
        try {
            android.content.ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + foldersName);
            try (OutputStream out = context.getApplicationContext().getContentResolver().openOutputStream(context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                ret.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void setStatusBarColor(Activity act, int color) {
        try {
            Window window = act.getWindow();
            if (Build.VERSION.SDK_INT >= 23) {
                if (isMarshmallowOrLater()) {
                    window.setStatusBarColor(color);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
    }

    public static void setTransparentStatusBar(Activity act, int color) {
        try {
            Window window = act.getWindow();
            if (Build.VERSION.SDK_INT >= 23) {
                if (isMarshmallowOrLater()) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setStatusBarColor(color);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
    }

    public static void setFullScreenLayout(Activity act) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (isMarshmallowOrLater()) {
                    act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
    }

    public static boolean extractZipEntry(File outputDir, List<File> outputFiles, ZipFile zipFile, ZipEntry entry, String entryName) throws IOException {
        File entryFile = new File(outputDir, entryName);
        outputFiles.add(entryFile);
        boolean created;
        if (entry.isDirectory()) {
            created = com.blankj.utilcode.util.FileUtils.createOrExistsDir(entryFile);
            return created;
        } else if (!com.blankj.utilcode.util.FileUtils.createOrExistsFile(entryFile)) {
            return false;
        } else {
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(entryFile));
                byte[] buffer = new byte[8192];
                while (true) {
                    int readCount = bufferedInputStream.read(buffer);
                    if (readCount == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, readCount);
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                return true;
            } catch (Throwable th) {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                throw th;
            }
        }
    }

    public static List<File> unzip(File zipFile, File outDir) throws IOException {
        List<File> outputFiles = new ArrayList();
        ZipFile zf = new ZipFile(zipFile);
        Enumeration zipEntries = zf.entries();
        try {
            if (FileUtils.isBlank(null)) {
                while (zipEntries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) zipEntries.nextElement();
                    String entryName = entry.getName().replace("\\", "/");
                    if (!entryName.contains("../") && !extractZipEntry(outDir, outputFiles, zf, entry, entryName)) {
                        break;
                    }
                }
            } else {
                while (zipEntries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) zipEntries.nextElement();
                    String entryName = entry.getName().replace("\\", "/");
                    if (!(entryName.contains("../") || !entryName.contains(null) || extractZipEntry(outDir, outputFiles, zf, entry, entryName))) {
                        break;
                    }
                }
            }
            return outputFiles;
        } finally {
            zf.close();
        }
    }

    public static Bitmap captureViewBitmap(View targetView) {
        if (targetView == null) {
            return null;
        }
        try {
            boolean originalCacheEnabled = targetView.isDrawingCacheEnabled();
            boolean originalWillNotCache = targetView.willNotCacheDrawing();
            targetView.setDrawingCacheEnabled(true);
            targetView.setWillNotCacheDrawing(false);
            Bitmap drawingCache = targetView.getDrawingCache();
            Bitmap bitmap;
            if (drawingCache == null || drawingCache.isRecycled()) {
                targetView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                targetView.layout(0, 0, targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
                targetView.buildDrawingCache();
                drawingCache = targetView.getDrawingCache();
                if (drawingCache == null || drawingCache.isRecycled()) {
                    bitmap = Bitmap.createBitmap(targetView.getMeasuredWidth(), targetView.getMeasuredHeight(), Bitmap.Config.RGB_565);
                    targetView.draw(new Canvas(bitmap));
                } else {
                    bitmap = Bitmap.createBitmap(drawingCache);
                }
            } else {
                bitmap = Bitmap.createBitmap(drawingCache);
            }
            targetView.setWillNotCacheDrawing(originalWillNotCache);
            targetView.setDrawingCacheEnabled(originalCacheEnabled);
            return bitmap;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void addImageToMediaStore(Context context, String path) {
        try {
            if (!TextUtils.isEmpty(path) && context != null) {
                ContentValues values = new ContentValues(2);
                // Mime type follows the file extension, falling back to jpeg
                String extension;
                int dotIndex;
                if (path != null && path.length() > 0 && (dotIndex = path.lastIndexOf('.')) > -1 && dotIndex < path.length() - 1) {
                    extension = path.substring(dotIndex + 1);
                } else {
                    extension = "";
                }
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + (TextUtils.isEmpty(extension) ? "jpeg" : extension));
                values.put(MediaStore.MediaColumns.DATA, path);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                new MediaScanner(context, path);
            }
        } catch (Exception re) {
            new MediaScanner(context, path);
        }
    }

    public static double angleBetween(float[] from, float[] to) {
        float tempX = to[0] - from[0];
        float tempY = to[1] - from[1];
        if (tempX == 0.0f && tempY == 0.0f) {
            return 0.0d;
        }
        double degree = Math.toDegrees(Math.atan2((double) tempX, (double) tempY));
        if (degree < 0.0d) {
            return (degree % -360.0d) + 360.0d;
        }
        return degree % 360.0d;
    }

    public static float distanceBetween(float[] p1, float[] p2) {
        return (float) Math.sqrt(Math.pow((double) (p1[0] - p2[0]), 2.0d) + Math.pow((double) (p1[1] - p2[1]), 2.0d));
    }

    public static void checkArgument(boolean condition, String errorMessageTemplate) {
        if (!condition) {
            throw new IllegalArgumentException(errorMessageTemplate);
        }
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h) {
        return cropBitmap(bitmap, x, y, w, h, false);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h, boolean recycle) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, w, h);
        if (recycle && !bitmap.isRecycled() && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    public static String decryptDes(String src) {
        try {
            DESKeySpec dks = new DESKeySpec("PLACEHOLDER_KEY".getBytes("UTF-8"));
            SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            byte[] bytesrc = Base64.decode(src, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, securekey);
            return new String(cipher.doFinal(bytesrc));
        } catch (Exception e) {
        }
        return src;
    }

    @SuppressLint({"StaticFieldLeak"})
    public static Application application = null;

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    /** The shorter screen side in pixels: the largest square crop that fits the screen. */
    public static int getScreenSize() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    public static Bitmap decodeBitmapFile(String bitmapFile) {
        if (FileUtils.isBlank(bitmapFile)) {
            return null;
        }
        return BitmapFactory.decodeFile(bitmapFile);
    }

    public static Bitmap drawTintedBitmap(Bitmap source, int color, int borderWidth) {
        Paint p;
        Bitmap mutableBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, source.getWidth() - borderWidth, source.getHeight() - borderWidth, true);
        p = new Paint();
        p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0.0f, 0.0f, p);
        canvas.drawBitmap(scaledBitmap, ((float) (source.getWidth() - scaledBitmap.getWidth())) * 0.5f, ((float) (source.getHeight() - scaledBitmap.getHeight())) * 0.5f, null);
        return mutableBitmap;
    }

    public static Uri getMediaUri(Context context, String imgPath) {
        Cursor cursor = null;
        Uri insert = null;
        try {
            cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{imgPath}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (new File(imgPath).exists()) {
                    ContentValues values = new ContentValues();
                    values.put("_data", imgPath);
                    insert = context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                Uri withAppendedPath = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + cursor.getInt(cursor.getColumnIndex("_id")));
                cursor.close();
                return withAppendedPath;
            }
        } catch (Exception e2) {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
        return insert;
    }

    public static int getImageOrientation(List<ImageHeaderParser> parsers, @Nullable InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        InputStream is2 = is;
        if (!is.markSupported()) {
            is2 = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is2.mark(5242880);
        int size = parsers.size();
        int i = 0;
        while (i < size) {
            int orientation;
            try {
                orientation = parsers.get(i).getOrientation(is2, byteArrayPool);
            } catch (Throwable th) {
                is2.reset();
                throw th;
            }
            is2.reset();
            if (orientation != -1) {
                return orientation;
            }
            i++;
        }
        return -1;
    }

    public static boolean isSmallEnough(int width, int height) {
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int desireWidth, int desireHeight) {
        try {
            Bitmap output = Bitmap.createBitmap(desireWidth, desireHeight, Bitmap.Config.ARGB_8888);
            float width = (float) bitmap.getWidth();
            float hx = (float) bitmap.getHeight();
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            if (hx > width) {
                int wy = Math.round(((float) desireHeight) * 1.0f / (hx * 1.0f / width * 1.0f));
                if (wy <= desireWidth) {
                    int tmp = (desireWidth - wy) / 2;
                    drawRect = new RectF((float) tmp, 0.0f, (float) (tmp + wy), (float) desireHeight);
                    canvas.drawBitmap(bitmap, null, drawRect, paint);
                } else {
                    float scale = (((float) desireWidth) * 1.0f) / (width * 1.0f);
                    if (((float) desireHeight) > hx) {
                        float scaledHeight = hx * scale;
                        float vspace = (((float) desireHeight) - scaledHeight) / 2.0f;
                        drawRect = new RectF(0.0f, vspace, (float) desireWidth, scaledHeight + vspace);
                        canvas.drawBitmap(bitmap, null, drawRect, paint);
                    } else {
                        float scaledHeight = hx * scale;
                        float space = (((float) desireHeight) - scaledHeight) / 2.0f;
                        drawRect = new RectF(0.0f, space, (float) desireWidth, scaledHeight + space);
                        canvas.drawBitmap(bitmap, null, drawRect, paint);
                    }
                }
            } else if (hx < width) {
                int h = Math.round(((float) desireWidth) * 1.0f / (width * 1.0f / hx * 1.0f));
                int vspace = (desireHeight - h) / 2;
                drawRect = new RectF(0.0f, (float) vspace, (float) desireWidth, (float) (vspace + h));
                canvas.drawBitmap(bitmap, null, drawRect, paint);
            } else {
                int tempSpan = (desireHeight - desireWidth) / 2;
                drawRect = new RectF(0.0f, (float) tempSpan, (float) desireWidth, (float) (tempSpan + desireWidth));
                canvas.drawBitmap(bitmap, null, drawRect, paint);
            }
            return output;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    public static RectF drawRect = null;

    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point outSize = new Point();
        wm.getDefaultDisplay().getRealSize(outSize);
        return outSize.y;
    }

    public static int getRealScreenWidth() {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point outSize = new Point();
        wm.getDefaultDisplay().getRealSize(outSize);
        return outSize.x;
    }

    /** True when the system shows a navigation bar (the real screen is taller than the usable one). */
    public static boolean hasNavigationBar() {
        return getRealScreenHeight() > getScreenHeight();
    }

    /** The navigation bar height in pixels, 0 when the system declares none. */
    public static int getNavigationBarHeight() {
        Resources res = getApplication().getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        Resources appResources = Resources.getSystem();
        return appResources.getDimensionPixelSize(appResources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /** Lays the activity out under a transparent status bar. */
    public static void setupStatusBar(Activity act) {
        setFullScreenLayout(act);
        setStatusBarColor(act, 0);
    }

    /** True when the top activity's window reports a display cutout. */
    public static boolean hasNotch() {
        Activity act = getTopActivity();
        if (act == null || Build.VERSION.SDK_INT < 28 || act.getWindow().getDecorView().getRootWindowInsets() == null) {
            return false;
        }
        return act.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
    }

    @Nullable
    public static Activity getTopActivity() {
        ActivityTracker tracker = ActivityTracker.INSTANCE;
        List<Activity> topActivityList;
        if (!tracker.activityList.isEmpty()) {
            topActivityList = new LinkedList<>(tracker.activityList);
        } else {
            // Nothing tracked yet: read the activity records of the ActivityThread,
            // putting the first not paused one in front
            LinkedList<Activity> foundActivities = new LinkedList<>();
            Activity resumedActivity = null;
            try {
                Object activityThread = tracker.getActivityThread();
                if (activityThread != null) {
                    Field activitiesField = activityThread.getClass().getDeclaredField("mActivities");
                    activitiesField.setAccessible(true);
                    Object activities = activitiesField.get(activityThread);
                    if (activities instanceof Map) {
                        for (Object record : ((Map<?, ?>) activities).values()) {
                            Class<?> recordClass = record.getClass();
                            Field activityField = recordClass.getDeclaredField("activity");
                            activityField.setAccessible(true);
                            Activity recordActivity = (Activity) activityField.get(record);
                            if (resumedActivity == null) {
                                Field pausedField = recordClass.getDeclaredField("paused");
                                pausedField.setAccessible(true);
                                if (!pausedField.getBoolean(record)) {
                                    resumedActivity = recordActivity;
                                } else {
                                    foundActivities.addFirst(recordActivity);
                                }
                            } else {
                                foundActivities.addFirst(recordActivity);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (resumedActivity != null) {
                foundActivities.addFirst(resumedActivity);
            }
            tracker.activityList.addAll(foundActivities);
            topActivityList = new LinkedList<>(tracker.activityList);
        }
        for (Activity activity : topActivityList) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public static List<Field> reflectedFields;

    public static ImageType getImageType(List<ImageHeaderParser> parsers, @Nullable InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }
        InputStream is2 = is;
        if (!is.markSupported()) {
            is2 = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        is2.mark(5242880);
        int size = parsers.size();
        int i = 0;
        while (i < size) {
            ImageType type;
            try {
                type = parsers.get(i).getType(is2);
            } catch (Throwable th) {
                is2.reset();
                throw th;
            }
            is2.reset();
            if (type != ImageType.UNKNOWN) {
                return type;
            }
            i++;
        }
        return ImageType.UNKNOWN;
    }

    public static void openAppStorePage(Context context, String packageName) {
        Intent gpIntent = new Intent(Intent.ACTION_VIEW);
        gpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gpIntent.setData(Uri.parse("market://details?id=" + packageName));
        gpIntent.setPackage("com.android.vending");
        boolean direct = false;
        try {
            context.startActivity(gpIntent);
            direct = true;
        } catch (Exception ignored) {
        }
        if (!direct) {
            gpIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            gpIntent.setPackage(null);
            boolean website = false;
            try {
                context.startActivity(gpIntent);
                website = true;
            } catch (Exception ignored) {
            }
            if (!website) {
                try {
                    ToastUtil.makeText(context, context.getResources().getText(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
                } catch (Exception ignored2) {
                }
            }
        }
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setApplication(@Nullable Application application) {
        if (application == null) {
            return;
        }
        if (BitmapUtil.application == null) {
            BitmapUtil.application = application;
            ActivityTracker tracker = ActivityTracker.INSTANCE;
            Objects.requireNonNull(tracker);
            application.registerActivityLifecycleCallbacks(tracker);
            // Runs the init task on a shared pool that is created on first use
            Runnable[] initTasks = new Runnable[]{new InitTask()};
            for (Runnable task : initTasks) {
                ExecutorService service = ThreadUtils.getCachedPool(5);
                service.execute(task);
            }
        } else if (!BitmapUtil.application.equals(application)) {
            ActivityTracker.INSTANCE.activityList.clear();
            BitmapUtil.application.unregisterActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
            BitmapUtil.application = application;
            BitmapUtil.application.registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        }
    }

    public static Application getApplication() {
        if (BitmapUtil.application != null) {
            return BitmapUtil.application;
        }
        ActivityTracker tracker = ActivityTracker.INSTANCE;
        Objects.requireNonNull(tracker);
        Application app = null;
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Object activityThread = tracker.getActivityThread();
            if (activityThread != null) {
                Object obj = cls.getMethod("getApplication").invoke(activityThread);
                if (obj != null) {
                    app = (Application) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setApplication(app);
        {
            Objects.requireNonNull(BitmapUtil.application, "reflect failed.");
            // Looks up the current process name; the result is not used further
            String processName = "";
            try {
                BufferedReader localBufferedReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
                processName = localBufferedReader.readLine().trim();
                localBufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(processName)) {
                try {
                    ActivityManager am = ((ActivityManager) BitmapUtil.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
                    if (am != null) {
                        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
                        if (processInfoList != null && processInfoList.size() != 0) {
                            int pid = android.os.Process.myPid();
                            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                                if (info.pid == pid && info.processName != null) {
                                    processName = info.processName;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(processName)) {
                    try {
                        Application currentApplication = BitmapUtil.getApplication();
                        Field loadedApkField = currentApplication.getClass().getField("mLoadedApk");
                        loadedApkField.setAccessible(true);
                        Object loadedApk = loadedApkField.get(currentApplication);
                        Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
                        activityThreadField.setAccessible(true);
                        Object activityThread = activityThreadField.get(loadedApk);
                        String threadProcessName = (String) activityThread.getClass().getDeclaredMethod("getProcessName").invoke(activityThread);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return BitmapUtil.application;
        }
    }

    // Flavour checks of the solid-art save, like the isDecodedMatch checks: their coded constants
    // were stripped, so each compares with decryptDes("") and answers false for a package name.
    public static boolean isArtPhoto(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isOneS20Camera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isOs13Camera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isCoolMiCamera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isOneS24Camera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isS24Camera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isSCamera2(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isMixCamera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isOneHwCamera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isPhotoEditor(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isS9Camera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static boolean isOs14Camera(String tar) {
        return tar.equals(decryptDes(""));
    }

    public static Bitmap subBitmap(Bitmap bitmap, int x, int y, int w, int h) {
        return cropBitmap(bitmap, x, y, w, h);
    }

    public static void scanFile(Context context, String path) {
        addImageToMediaStore(context, path);
    }
}
