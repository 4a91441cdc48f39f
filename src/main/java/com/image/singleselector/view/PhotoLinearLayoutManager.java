package com.image.singleselector.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the viewer's card list; the viewer sets it horizontal.
 */
public class PhotoLinearLayoutManager extends LinearLayoutManager {

    public PhotoLinearLayoutManager(Context context) {
        // The list is vertical and not reversed until the viewer changes it.
        super(context);
    }
}
