/*
 * Prepares the tensor activity's source image for stylizing and starts face detection on it. The
 * source is copied, padded to a square and scaled to the real screen width on both sides, giving
 * backgroundBitmap. Unless needsRefresh is already set, ML Kit face detection runs on that bitmap
 * and the style chosen by position is requested from the view model. Detection is asynchronous:
 * the stylize call is made before the main-thread callback fills facePoints with the first face's
 * first contour and closes the detector. needsRefresh is then set, so a later run only rebuilds
 * the bitmaps.
 */
package app.editor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import app.resources.BitmapUtil;
import camera.editor.art.cam.activity.TensorActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class ShowStyleRunnable implements Runnable {
    public final TensorActivity activity;
    public final int position;

    public ShowStyleRunnable(TensorActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.originalBitmap = Bitmap.createBitmap(activity.sourceBitmap);
        Bitmap source = activity.originalBitmap;
        activity.imageWidth = source.getWidth();
        activity.imageHeight = source.getHeight();
        // Pad the image to a square, centering it along the shorter side
        if (activity.imageWidth < activity.imageHeight) {
            Bitmap result;
            result = Bitmap.createBitmap(activity.imageHeight, activity.imageHeight, source.getConfig());
            Canvas canvas = new Canvas(result);
            // Example: a 600x800 image is drawn into an 800x800 bitmap at x = (800 - 600) / 2 =
            // 100. The integer division means an odd gap leaves one extra pixel on the right.
            canvas.drawBitmap(source, (activity.imageHeight - activity.imageWidth) / 2, 0.0f, null);
            source = result;
        } else if (activity.imageHeight < activity.imageWidth) {
            Bitmap result;
            result = Bitmap.createBitmap(activity.imageWidth, activity.imageWidth, source.getConfig());
            Canvas canvas = new Canvas(result);
            // Example: a 1200x900 image is drawn into a 1200x1200 bitmap at y = (1200 - 900) / 2 =
            // 150.
            canvas.drawBitmap(source, 0.0f, (activity.imageWidth - activity.imageHeight) / 2, null);
            source = result;
        } else {
            Bitmap result;
            // Equal sides need no padding, but the image is still redrawn into a new bitmap of the
            // same size.
            result = Bitmap.createBitmap(activity.imageWidth, activity.imageHeight, source.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source, 0.0f, 0.0f, null);
            source = result;
        }
        activity.originalBitmap = source;
        // Both target sides are the real screen width, so on a screen 1080 pixels wide a 1200x1200
        // square becomes 1080x1080, with filtering on.
        activity.backgroundBitmap = Bitmap.createScaledBitmap(
            activity.originalBitmap,
            BitmapUtil.getRealScreenWidth(),
            BitmapUtil.getRealScreenWidth(),
            true
        );
        // Detection and stylizing run only while needsRefresh is false; this block sets it to true
        // at its end.
        if (activity.backgroundBitmap != null && !activity.needsRefresh) {
            // rotationDegrees is passed as the image rotation, which ML Kit accepts as 0, 90, 180
            // or 270.
            InputImage faceInput = InputImage.fromBitmap(activity.backgroundBitmap, activity.rotationDegrees);
            // The detector is created only when the field is null. Each callback closes it and
            // clears the field, so each detection pass builds a new client.
            if (activity.faceDetector == null) {
                FaceDetectorOptions opts =
                    new FaceDetectorOptions(
                        1,
                        2,
                        1,
                        1,
                        false,
                        0.1f,
                        null);
                activity.faceDetector = com.google.mlkit.vision.face.FaceDetection.getClient(opts);
            }
            // Cleared before processing so points from an earlier pass do not mix with the new
            // ones; the success callback adds to this list later.
            activity.facePoints.clear();
            Task<List<Face>> task = activity.faceDetector.process(faceInput);
            OnSuccessListener<List<Face>> success =
                new OnSuccessListener<List<Face>>() {
                    @Override
                    public void onSuccess(@NonNull List<Face> faces) {
                        // Only the first face and its first contour are used. A first face with
                        // no contours (ML Kit gives them to the most prominent face only) adds no
                        // points.
                        if (faces.size() > 0) {
                            Face face = faces.get(0);
                            Objects.requireNonNull(face);
                            ArrayList<FaceContour> contourList = new ArrayList<>();
                            int contourCount = face.getAllContours().size();
                            for (int i = 0; i < contourCount; i++) {
                                contourList.add(face.getAllContours().get(i));
                            }
                            List<PointF> pts = contourList.isEmpty() ? new ArrayList<PointF>() : contourList.get(0).getPoints();
                            for (int p = 0; p < pts.size(); p++) {
                                activity.facePoints.add(pts.get(p));
                            }
                            try {
                                if (activity.faceDetector != null) {
                                    activity.faceDetector.close();
                                    activity.faceDetector = null;
                                }
                            } catch (Exception ignored) {
                            }
                        } else {
                            try {
                                if (activity.faceDetector != null) {
                                    activity.faceDetector.close();
                                    activity.faceDetector = null;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                };
            Objects.requireNonNull(task);
            // Both callbacks run on the main thread, so facePoints and faceDetector are changed on
            // the UI thread.
            Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, success);
            // On failure the detector is closed as well, and facePoints stays empty after the
            // clear above.
            task.addOnFailureListener(
                executor,
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        try {
                            if (activity.faceDetector != null) {
                                activity.faceDetector.close();
                                activity.faceDetector = null;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            // position must be a valid index into styleItems. The id is either a remote address or
            // a local path.
            String path = activity.styleItems.get(position).getId();
            Bitmap bmp = activity.backgroundBitmap;
            if (!activity.needsRefresh && bmp != null) {
                // Ids longer than 10 characters that contain "http" are treated as remote. Only
                // the part after the last separator is kept and looked up in the app's
                // templatesImg external files directory; an id ending in /wave.jpg maps to
                // wave.jpg there.
                if (path.length() > 10 && path.contains("http")) {
                    String separator = File.separator;
                    String name = path.substring(path.lastIndexOf(separator) + 1);
                    String stylePath =
                        activity.getExternalFilesDir("templatesImg").getAbsolutePath()
                            + separator
                            + name;
                    activity.viewModel.stylize(
                        activity, bmp, stylePath, activity.styleProcessor, activity.dispatcher);
                } else {
                    activity.viewModel.stylize(
                        activity, bmp, path, activity.styleProcessor, activity.dispatcher);
                }
            }
            // Set after stylize is requested, so later runs of this task skip detection and
            // stylizing until needsRefresh is cleared.
            activity.needsRefresh = true;
        }
    }
}
