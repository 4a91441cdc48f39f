package com.google.mlkit.vision.segmentation.selfie;

/**
 * Stand-in for ML Kit's SelfieSegmenterOptions (com.google.mlkit:segmentation-selfie, not
 * served): the segmenter stand-in works the same in every detector mode, so none is kept.
 */
public class SelfieSegmenterOptions {

    public static class Builder {

        public Builder setDetectorMode(int detectorMode) {
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions();
        }
    }
}
