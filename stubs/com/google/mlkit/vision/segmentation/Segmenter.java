package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

/**
 * Stand-in for ML Kit's Segmenter interface (com.google.mlkit:segmentation-selfie, not served).
 */
public interface Segmenter {
    Task<SegmentationMask> process(InputImage image);

    void close();
}
