package com.google.mlkit.vision.segmentation.internal;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Host stand-in for ML Kit's selfie segmenter (com.google.mlkit:segmentation-selfie, not served;
 * its model cannot run on this JVM). The mask counts as background (0) every pixel whose colour is
 * close to the image's border colour (the mean colour of the outermost pixels) and as foreground
 * (1) every other pixel. The rotation is not applied: the mask has the bitmap's own size.
 */
public class SegmenterImpl implements Segmenter {
    /** Sum of the channel differences up to which a pixel counts as border colour. */
    public static final int TOLERANCE = 60;

    public SegmenterImpl(MlKitContext context, SelfieSegmenterOptions options) {
    }

    @Override
    public Task<SegmentationMask> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int c = pixels[y * width + x];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        for (int c : pixels) {
            int distance = Math.abs(((c >> 16) & 0xff) - br) + Math.abs(((c >> 8) & 0xff) - bg) + Math.abs((c & 0xff) - bb);
            // Each value here is exactly 0 or 1, unlike ML Kit, whose mask holds foreground
            // confidences anywhere between 0 and 1.
            buffer.putFloat(distance <= TOLERANCE ? 0f : 1f);
        }
        buffer.rewind();
        return Tasks.forResult(new SegmentationMask(buffer, width, height));
    }

    @Override
    public void close() {
    }
}
