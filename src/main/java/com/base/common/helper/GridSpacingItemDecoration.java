/*
 * Extends RecyclerView.ItemDecoration, but getItemOffsets leaves outRect unchanged, so lists using
 * it get no spacing from it.
 */
package com.base.common.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }
}
