/*
 * Loads the image at cropOptions.sourcePath into activity.bitmap, downsampling large images, and
 * reports by posting one task to the crop view. On success it posts CropSizeCheckTask. When
 * decoding leaves the bitmap null it posts CropParseFailedTask, and on any exception it posts
 * CropLoadFailedTask. On the pre-Q path only, tiny images get CropTooSmallTask. From Android Q on,
 * the path is decoded through BitmapLoader as a URI with a fixed sample size; earlier versions
 * read it as a file, sample it to the screen and apply the EXIF rotation.
 */
package app.crop.anim;

import android.graphics.BitmapFactory;
import android.os.Build;

import camera.gif.BitmapLoader;
import app.image.AppConfig;

import camera.editor.art.cam.adjust.crop.CropImageActivity;

public final class CropImageLoadTask implements Runnable {

    public final CropImageActivity activity;

    public CropImageLoadTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String path = activity.cropOptions.sourcePath;

            // 加载相册图片。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapLoader.decodeFromUri(activity, path, options);

                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                // The 3500–4999 test comes first, so one side in that range halves the image even
                // if the other side is 5000 or more: 6000×4000 becomes 3000×2000, not 1500×1000.
                // Only when no side falls in that range does a side of 5000 or more quarter it.
                if (imageWidth >= 3500 && imageWidth < 5000 || imageHeight >= 3500 && imageHeight < 5000) {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 2;
                    activity.bitmap = BitmapLoader.decodeFromUri(activity, path, options);
                } else if (imageWidth >= 5000 || imageHeight >= 5000) {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 4;
                    activity.bitmap = BitmapLoader.decodeFromUri(activity, path, options);
                } else {
                    activity.bitmap = BitmapLoader.loadBitmap(activity, path);
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(path, options);

                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                // 此处判断图片的大小和分辨率
                if ((imageWidth * imageHeight) < 2500) {
                    activity.cropView.post(new CropTooSmallTask(activity));
                    return;
                }
                int screenWidth = activity.screenWidth;
                int screenHeight = activity.screenHeight;

                int be = 1;
                // 按屏幕宽高计算采样率
                if (imageHeight > screenHeight || imageWidth > screenWidth) {
                    // The sample size is the smaller of the two rounded ratios. For example,
                    // 4000×3000 on a 1080×1920 screen gives min(round(3000/1920)=2,
                    // round(4000/1080)=4) = 2. A ratio rounding to 0 yields 0, which BitmapFactory
                    // treats like 1.
                    be = Math.min(Math.round(imageHeight / (float) screenHeight), Math.round(imageWidth / (float) screenWidth));
                }
                options.inSampleSize = be;

                options.inJustDecodeBounds = false;
                activity.bitmap = BitmapFactory.decodeFile(path, options);

                // The EXIF rotation is applied only on this pre-Q branch.
                activity.bitmap = AppConfig.rotateBitmap(AppConfig.getExifRotation(activity, path), activity.bitmap);
            }

            if (activity.bitmap == null) {
                activity.cropView.post(new CropParseFailedTask(activity));
                return;
            }

            activity.cropView.post(new CropSizeCheckTask(activity));
        } catch (Exception e) {
            activity.cropView.post(new CropLoadFailedTask(activity));
        }
    }
}
