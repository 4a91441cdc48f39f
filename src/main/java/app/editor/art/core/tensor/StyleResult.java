package app.editor.art.core.tensor;

import android.graphics.Bitmap;

/**
 * One style transfer's output picture.
 */
public class StyleResult {
    public final Bitmap bitmap;

    public StyleResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
