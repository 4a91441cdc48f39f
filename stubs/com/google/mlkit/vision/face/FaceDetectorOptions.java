// Stand-in for ML Kit's FaceDetectorOptions (com.google.mlkit:face-detection, not served): the
// options the app builds with the library's (landmark, contour, classification, performance,
// tracking, minimum face size, executor) constructor; the stand-in detector does not read them.
package com.google.mlkit.vision.face;

import java.util.concurrent.Executor;

public class FaceDetectorOptions {

    public FaceDetectorOptions(int landmarkMode, int contourMode, int classificationMode, int performanceMode,
                               boolean trackingEnabled, float minFaceSize, Executor executor) {
    }
}
