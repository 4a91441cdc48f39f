/*
 * Builds 23 frames that fade a mask over the source image and hands them to GifMaker to encode as
 * temp.gif in the app's files directory, reporting through a TensorActivityCallback. The first
 * frame is the plain source. The next eleven merge the mask with applyAlpha values 0, 10, …, 100,
 * and the last eleven step back from 100 to 0. Each frame is submitted to the GifMaker's executor
 * together with its index, so frame order comes from the index rather than from which frame
 * finishes first.
 */
package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import camera.gif.BitmapLoader;
import camera.gif.GifMaker;
import app.util.StringBuilderFactory;

import camera.editor.art.cam.activity.TensorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplyBitmapRunnable implements Runnable {

    public final TensorActivity activity;
    public final Bitmap sourceBitmap;
    public final Bitmap maskBitmap;

    public ApplyBitmapRunnable(TensorActivity activity, Bitmap sourceBitmap, Bitmap maskBitmap) {
        this.activity = activity;
        this.sourceBitmap = sourceBitmap;
        this.maskBitmap = maskBitmap;
    }

    @Override
    public void run() {
        // Scaling and merging below use these bitmaps and the local reassignments, not the fields
        // passed in. The source is copied for real (createBitmap hands back an immutable bitmap
        // itself), since the GIF's first frame is recycled once encoded.
        Bitmap sourceCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap maskCopy = Bitmap.createBitmap(maskBitmap);

        // 首先调整mask图片的大小, 保持与原图一致。
        int width = sourceCopy.getWidth();
        int height = sourceCopy.getHeight();

        if (maskCopy != null) {
            int maskWidth = maskCopy.getWidth();
            int maskHeight = maskCopy.getHeight();

            Matrix matrix = new Matrix();
            // Separate X and Y factors stretch the mask to the source's exact size. A 256×256 mask
            // over a 1024×768 source is scaled by 4 horizontally and 3 vertically.
            float scaleX = ((float) width) / maskWidth;
            float scaleY = ((float) height) / maskHeight;
            matrix.postScale(scaleX, scaleY);

            maskCopy = Bitmap.createBitmap(maskCopy, 0, 0, maskWidth, maskHeight, matrix, true);
        }

        int delayTime = 150;
        List<Bitmap> imageBitmapList = new ArrayList<>();
        imageBitmapList.add(sourceCopy);

        // 设置颜色透明度从 0，叠加到 1
        for (int step = 0; step <= 10; step++) {
            imageBitmapList.add(BitmapLoader.mergeBitmaps(sourceCopy, BitmapLoader.applyAlpha(maskCopy, step * 10)));
        }
        // 设置颜色透明度从 1，降低到 0
        for (int step = 0; step <= 10; step++) {
            imageBitmapList.add(BitmapLoader.mergeBitmaps(sourceCopy, BitmapLoader.applyAlpha(maskCopy, 100 - step * 10)));
        }

        if (!imageBitmapList.isEmpty()) {
            String filename = StringBuilderFactory.appendTwo(
                    new StringBuilder().append(activity.getFilesDir().getAbsolutePath()), File.separator, "temp.gif");
            // The file is created if it is absent. A failure here is ignored, and encoding is
            // still pointed at this path.
            try {
                File file = new File(filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
            }
            GifMaker gifMaker = new GifMaker(delayTime, activity.threadPool);
            TensorActivityCallback callback = new TensorActivityCallback(activity);
            gifMaker.path = filename;
            gifMaker.callback = callback;
            // Both counts are set before any frame is submitted, because the executor may start
            // writing frames as soon as the first one arrives.
            gifMaker.frameCount = gifMaker.pendingFrames = imageBitmapList.size();
            // 逐帧提交给GIF编码线程
            for (int i = 0; i < imageBitmapList.size(); i++) {
                Bitmap frame = imageBitmapList.get(i);
                if (frame != null) {
                    try {
                        // A null frame, or one whose submission throws or runs out of memory, is
                        // skipped silently, while the counts set above still include it.
                        gifMaker.executor.execute(gifMaker.new FrameWriter(frame, i));
                    } catch (Exception | OutOfMemoryError e) {
                    }
                }
            }
        }
    }
}
