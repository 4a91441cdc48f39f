package app.maker.gif.encoder;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The state and the block writers of a GIF89a encoder that GifFrameBuilder drives frame by frame.
 * Colours go through a fixed 256-entry palette (3 bits red, 3 green, 2 blue). The block writers
 * are named by the block they write; writeLoopExtension writes the NETSCAPE2.0 loop block and
 * writeGraphicControl carries the frame delay.
 */
public class BaseGifEncoder {
    /**
     * The packed fields hold the table size minus one, so 7 gives 2^8 = 256 entries, matching
     * PALETTE's 256 × 3 bytes.
     */
    public static final int PALETTE_BITS = 7;
    /** Entry i is red (i >> 5) & 7, green (i >> 2) & 7 and blue i & 3, each stretched to 0..255. */
    private static final byte[] PALETTE = new byte[256 * 3];

    static {
        for (int i = 0; i < 256; i++) {
            // Each channel level is spread evenly over 0..255, e.g. red level 3 gives 3 * 255 / 7
            // = 109 and level 7 gives 255.
            PALETTE[i * 3] = (byte) (((i >> 5) & 7) * 255 / 7);
            PALETTE[i * 3 + 1] = (byte) (((i >> 2) & 7) * 255 / 7);
            PALETTE[i * 3 + 2] = (byte) ((i & 3) * 255 / 3);
        }
    }

    public OutputStream stream;
    /** True once the "GIF89a" signature went out; frames are only built while it is set. */
    public boolean recording;
    /** True while the next frame is the first one, which also writes the header blocks. */
    public boolean firstFrame = true;
    /**
     * writeShort keeps only the low 16 bits, so this default goes out as 65535 in
     * writeLoopExtension.
     */
    public int loopCount = -1;
    public int quality = 10;
    /** Frame delay in hundredths of a second. */
    public int delay;
    public boolean sizeInitialized;
    public int width;
    public int height;
    public int frameCount;
    public Bitmap currentImage;
    public int[] workBuffer;
    /** Not filled: the palette is read straight from workBuffer. */
    public byte[] pixelBuffer;
    public byte[] indexBuffer;
    public byte[] colorTable;

    /**
     * Only the low byte of each char is written, which fits ASCII block identifiers only.
     */
    public void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            stream.write((byte) s.charAt(i));
        }
    }

    /**
     * GIF numbers are little-endian, e.g. 300 goes out as 0x2C then 0x01.
     */
    public void writeShort(int value) throws IOException {
        stream.write(value & 0xff);
        stream.write((value >> 8) & 0xff);
    }

    /** Reads the frame's pixels, scaled to the GIF's size when it differs. */
    public void prepareImage() {
        Bitmap image = currentImage;
        if (image.getWidth() != width || image.getHeight() != height) {
            // The scaled copy replaces only the local reference; currentImage keeps the original
            // bitmap.
            image = Bitmap.createScaledBitmap(image, width, height, true);
        }
        workBuffer = new int[width * height];
        image.getPixels(workBuffer, 0, width, 0, 0, width, height);
    }

    /** Maps every pixel to its entry of the fixed palette. */
    public void analyzePixels() {
        colorTable = PALETTE;
        indexBuffer = new byte[workBuffer.length];
        for (int i = 0; i < workBuffer.length; i++) {
            int r = (workBuffer[i] >> 16) & 0xff;
            int g = (workBuffer[i] >> 8) & 0xff;
            int b = workBuffer[i] & 0xff;
            // Each channel is rounded to the nearest palette level and packed as red bits 5-7,
            // green 2-4 and blue 0-1, the layout PALETTE uses. E.g. r = 200 gives (1400 + 127) /
            // 255 = 5. Alpha is ignored.
            indexBuffer[i] = (byte) (((r * 7 + 127) / 255) << 5 | ((g * 7 + 127) / 255) << 2 | ((b * 3 + 127) / 255));
        }
    }

    public void writeScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        // global colour table of 2^(PALETTE_BITS+1) entries, 8 bits of colour resolution
        stream.write(0x80 | 0x70 | PALETTE_BITS);
        // Background colour index 0, then pixel aspect ratio 0, which means none is given.
        stream.write(0);
        stream.write(0);
    }

    public void writeColorTable() throws IOException {
        stream.write(colorTable, 0, colorTable.length);
    }

    /**
     * Extension introducer and application label, then the 11-byte identifier and a 3-byte
     * sub-block: 1, the loop count, and the terminator.
     */
    public void writeLoopExtension() throws IOException {
        stream.write(0x21);
        stream.write(0xff);
        stream.write(11);
        writeString("NETSCAPE2.0");
        stream.write(3);
        stream.write(1);
        writeShort(loopCount);
        stream.write(0);
    }

    /**
     * A 4-byte block: flags 0 (no transparency, no disposal), the delay, transparent index 0, then
     * the terminator.
     */
    public void writeGraphicControl() throws IOException {
        stream.write(0x21);
        stream.write(0xf9);
        stream.write(4);
        stream.write(0);
        writeShort(delay);
        stream.write(0);
        stream.write(0);
    }

    public void writeImageDescriptor() throws IOException {
        stream.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // frames after the first carry their own colour table
        stream.write(firstFrame ? 0 : 0x80 | PALETTE_BITS);
        // Counts every descriptor written, the first frame's included.
        frameCount++;
    }
}
