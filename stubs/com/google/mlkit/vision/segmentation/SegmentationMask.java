package com.google.mlkit.vision.segmentation;

import java.nio.ByteBuffer;

/**
 * Stand-in for ML Kit's SegmentationMask (com.google.mlkit:segmentation-selfie, not served): one
 * float per pixel, the confidence that the pixel is foreground (1) rather than background (0).
 */
public class SegmentationMask {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    public SegmentationMask(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
