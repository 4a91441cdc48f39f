// Stand-in for ML Kit's FaceDetection (com.google.mlkit:face-detection, not served; a host stand-in):
// the detector it gives finds no faces, unless a test hands it some through
// facesToFind, and completes its Task at once.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {

    /** The faces every detector reports; empty unless a test puts some here. */
    public static final List<Face> facesToFind = new ArrayList<>();

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                return Tasks.forResult((List<Face>) new ArrayList<>(facesToFind));
            }

            @Override
            public void close() {
            }
        };
    }
}
