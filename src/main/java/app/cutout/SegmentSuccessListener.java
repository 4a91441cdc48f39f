package app.cutout;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.jalrevik.CutOutActivity;

import java.nio.FloatBuffer;

/**
 * Turns the segmentation mask into the cut-out: foreground pixels (confidence 0.5 or more) keep
 * their colour from org, the rest become transparent. It sets the activity's resultBitmap and then
 * segmentationDone, which ends the auto task's wait.
 */
public class SegmentSuccessListener implements OnSuccessListener<SegmentationMask> {
    public final CutOutActivity activity;
    public final int height;
    public final int width;
    public final int[] mask;
    public final int[] org;

    public SegmentSuccessListener(CutOutActivity activity, int height, int width, int[] mask, int[] org) {
        this.activity = activity;
        this.height = height;
        this.width = width;
        this.mask = mask;
        this.org = org;
    }

    @Override
    public void onSuccess(SegmentationMask segmentationMask) {
        activity.resultBitmap = cutOut(segmentationMask, mask, org, width, height);
        activity.segmentationDone = true;
    }

    /** The cut-out of org by the mask, written into the mask array; both cut-out screens use it. */
    public static Bitmap cutOut(SegmentationMask segmentationMask, int[] mask, int[] org, int width, int height) {
        FloatBuffer confidences = segmentationMask.getBuffer().asFloatBuffer();
        for (int i = 0; i < mask.length; i++) {
            mask[i] = confidences.get() >= 0.5f ? org[i] : 0;
        }
        return Bitmap.createBitmap(mask, width, height, Bitmap.Config.ARGB_8888);
    }
}
