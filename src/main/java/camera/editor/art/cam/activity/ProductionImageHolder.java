/*
 * Holds one ShowProductionImageActivity in a final field so it can be passed on as a single
 * object.
 */
package camera.editor.art.cam.activity;

/**
 * Hands the viewer to ProductionImageResumeTask.
 */
public class ProductionImageHolder {
    public final ShowProductionImageActivity activity;

    public ProductionImageHolder(ShowProductionImageActivity activity) {
        this.activity = activity;
    }
}
