package app.cutout;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.jalrevik.CutOutActivity;

/**
 * A failed segmentation leaves no result and sets segmentationDone, so the auto task stops
 * waiting and shows the recognition-failure toast.
 */
public class SegmentFailureListener implements OnFailureListener {
    public final CutOutActivity activity;

    public SegmentFailureListener(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        activity.resultBitmap = null;
        activity.segmentationDone = true;
    }
}
