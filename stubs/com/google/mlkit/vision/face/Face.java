// Stand-in for ML Kit's Face (com.google.mlkit:face-detection, not served): a found face and its
// contours.
package com.google.mlkit.vision.face;

import java.util.List;

public class Face {

    private final List<FaceContour> contours;

    public Face(List<FaceContour> contours) {
        this.contours = contours;
    }

    public List<FaceContour> getAllContours() {
        return contours;
    }
}
