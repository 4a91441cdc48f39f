/*
 * Pairs a GifEncoder with its sequence number so that entries sort by ascending order; buffer
 * starts null and is not assigned here.
 */
package app.gif.encode;

import app.maker.gif.encoder.GifEncoder;

import java.io.ByteArrayOutputStream;

public class FrameEntry implements Comparable {

    public GifEncoder encoder = null;
    public int order;
    public ByteArrayOutputStream buffer;

    public FrameEntry(GifEncoder encoder, int order) {
        this.encoder = encoder;
        this.order = order;
    }

    @Override
    public int compareTo(Object o) {
        FrameEntry another = (FrameEntry) o;
        return order - another.order;
    }

}
