package app.gif.encode;

import android.graphics.Bitmap;

import app.maker.gif.encoder.BaseGifEncoder;
import app.maker.gif.encoder.GifEncoder;

import java.io.IOException;

public class GifFrameBuilder extends BaseGifEncoder {

    /**
     * Returns null if bitmap is null, recording is off, or any step throws an Exception or
     * OutOfMemoryError.
     */
    public FrameEntry buildFrame(Bitmap bitmap, int order) {

        if (bitmap == null || !recording) {
            return null;
        }

        boolean ok = true;
        GifEncoder encoder = null;
        try {
            // Only the first frame sets width and height. Later bitmaps never change them, and a
            // zero or negative side falls back to 200.
            if (!sizeInitialized) {
                // use first frame's size
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                if (width < 1)
                    width = 200;
                if (height < 1)
                    height = 200;
                sizeInitialized = true;
            }
            currentImage = bitmap;
            prepareImage();
            analyzePixels();
            // Screen descriptor, global colour table and loop extension are written only while
            // firstFrame is true, and finish() sets it back to true. The loop extension is written
            // only when loopCount is 0 or more.
            if (firstFrame) {
                // first frame
                writeScreenDescriptor();
                writeColorTable();
                if (loopCount >= 0) {
                    writeLoopExtension();
                }
            }
            writeGraphicControl();
            writeImageDescriptor();
            if (!firstFrame) {
                writeColorTable();
            }
            encoder = new GifEncoder(width, height, colorTable, indexBuffer);
        } catch (Exception e) {
            ok = false;
        } catch (OutOfMemoryError e) {
            ok = false;
        }
        if (ok) {
            return new FrameEntry(encoder, order);
        }
        return null;
    }


    /**
     * Returns false without touching state if not recording. Otherwise the fields are reset
     * whether or not the write threw IOException.
     */
    public boolean finish(boolean end, GifEncoder encoder) {
        if (!recording)
            return false;
        recording = false;

        boolean ok = false;
        try {
            encoder.writeTo(stream);
            if (end)
                stream.write(0x3b); // gif trailer
            stream.flush();
            ok = true;
        } catch (IOException e) {}

        // reset for subsequent use
        frameCount = 0;
        stream = null;
        currentImage = null;
        pixelBuffer = null;
        colorTable = null;
        workBuffer = null;

        firstFrame = true;
        return ok;
    }

}
