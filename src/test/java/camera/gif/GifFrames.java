/*
 * Reads GIF bytes back for tests through Glide's decoder. count parses only the header and returns
 * its frame count, or -1 when the parse status is not OK. decode parses the same header, builds a
 * StandardGifDecoder over the bytes and returns each frame as its own bitmap, in file order. Every
 * call starts from a new parser, so the two methods share no state.
 */
package camera.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Reads a GIF file's frames back with Glide's GIF decoder (test helper). */
public class GifFrames {

    public static int count(byte[] gif) {
        GifHeader header = new GifHeaderParser().setData(gif).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK) {
            return -1;
        }
        return header.getNumFrames();
    }

    public static List<Bitmap> decode(byte[] gif) {
        GifHeader header = new GifHeaderParser().setData(gif).parseHeader();
        // The bitmap provider hands out new bitmaps and arrays on every request, and its release
        // methods do nothing, so old buffers are left to the garbage collector.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }
            public void release(Bitmap bitmap) {
            }
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }
            public void release(byte[] bytes) {
            }
            public int[] obtainIntArray(int size) {
                return new int[size];
            }
            public void release(int[] array) {
            }
        }, header, ByteBuffer.wrap(gif));
        List<Bitmap> frames = new ArrayList<>();
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance() is called before each read, so the loop reads frameCount frames once each,
            // in order, and each frame is copied into a new ARGB_8888 bitmap.
            decoder.advance();
            frames.add(decoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false));
        }
        return frames;
    }
}
