package app.maker.gif.encoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The LZW-compressed image data of one GIF frame: the minimum code size, then the codes in
 * sub-blocks of at most 255 bytes, then the block terminator.
 */
public class GifEncoder {
    public static final int MAX_BITS = 12;

    public final int width;
    public final int height;
    public final byte[] colorTable;
    public final byte[] indexBuffer;

    private OutputStream out;
    private final byte[] block = new byte[255];
    private int blockSize;
    private int bitBuffer;
    private int bitCount;
    private int codeSize;
    private int maxCode;
    private int nextCode;
    private boolean clearPending;
    private int initBits;
    private int clearCode;

    public GifEncoder(int width, int height, byte[] colorTable, byte[] indexBuffer) {
        this.width = width;
        this.height = height;
        this.colorTable = colorTable;
        this.indexBuffer = indexBuffer;
    }

    public void writeTo(OutputStream os) throws IOException {
        out = os;
        // Smallest table depth, at least 2, whose entries cover colorTable. A 768-byte table gives
        // depth 8, clear code 256, end code 257 and first free code 258.
        int depth = 2;
        while ((1 << depth) * 3 < colorTable.length) {
            depth++;
        }
        os.write(depth);
        initBits = depth + 1;
        clearCode = 1 << depth;
        codeSize = initBits;
        maxCode = (1 << codeSize) - 1;
        nextCode = clearCode + 2;
        Map<Integer, Integer> table = new HashMap<>();
        output(clearCode);
        // indexBuffer must hold at least one entry; width * height of 0 still reads index 0.
        int prefix = indexBuffer[0] & 0xff;
        for (int i = 1; i < width * height; i++) {
            int c = indexBuffer[i] & 0xff;
            // The prefix code (at most 12 bits) sits above the 8-bit index, so every key is unique
            // within an int.
            int key = (prefix << 8) | c;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            output(prefix);
            prefix = c;
            // Codes stop at 4096 entries (12 bits). A full table is dropped and a clear code is
            // sent so the decoder drops its table too.
            if (nextCode < (1 << MAX_BITS)) {
                table.put(key, nextCode++);
            } else {
                table.clear();
                nextCode = clearCode + 2;
                // The clear code still goes out at the current width; only afterwards does
                // output() fall back to initBits.
                clearPending = true;
                output(clearCode);
            }
        }
        output(prefix);
        output(clearCode + 1);
        // Leftover bits go out in one last byte, padded with zeros.
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
        }
        flushBlock();
        // A zero-length sub-block ends the image data.
        os.write(0);
    }

    private void output(int code) throws IOException {
        // Codes are packed least significant bit first, as GIF requires.
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        // At 12 bits maxCode becomes 4096, which nextCode never passes, so the width stops growing
        // there.
        if (nextCode > maxCode || clearPending) {
            if (clearPending) {
                codeSize = initBits;
                clearPending = false;
            } else {
                codeSize++;
            }
            maxCode = codeSize == MAX_BITS ? 1 << MAX_BITS : (1 << codeSize) - 1;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockSize++] = (byte) b;
        // A sub-block holds at most 255 data bytes.
        if (blockSize == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
    }
}
