package com.base.common.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The magnifier popup's picture: WelvaLiaView hands it the enlarged crop around the finger through
 * setImageBitmap.
 */
public class MagnifierView extends ImageView {

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the crop to fill the view, whatever the crop's ratio.
        setScaleType(ScaleType.FIT_XY);
    }
}
