package com.image.singleselector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The viewer's horizontal card list. doubleTapEnabled is the flag the viewer's
 * "image_double_tab_enable"/"image_double_tab_disable" broadcasts set.
 */
public class SpeedRecyclerView extends RecyclerView {
    /**
     * Double tap is on until a disable broadcast arrives.
     */
    public boolean doubleTapEnabled = true;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the list is inflated from XML.
     */
    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
