// Stand-in for ML Kit's FaceContour (com.google.mlkit:face-detection, not served): the points of
// one contour of a face.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.List;

public class FaceContour {

    private final List<PointF> points;

    public FaceContour(List<PointF> points) {
        this.points = points;
    }

    public List<PointF> getPoints() {
        return points;
    }
}
