package com.bramerel.welvalia;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the loaded photo centred and fitted inside the view; getBitmapRect tells the other views
 * where the photo lies, in view coordinates.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The fit-centre rect of the drawable inside this view, or null without a drawable or before
     * the view has a size.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Worked example: a 1080x1440 view and a 3000x2000 photo give scale min(0.36, 0.72) =
        // 0.36, i.e. 1080x720 at top 360, so the rect is (0, 360, 1080, 1080).
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        float left = (getWidth() - dw * scale) / 2;
        float top = (getHeight() - dh * scale) / 2;
        return new RectF(left, top, left + dw * scale, top + dh * scale);
    }
}
