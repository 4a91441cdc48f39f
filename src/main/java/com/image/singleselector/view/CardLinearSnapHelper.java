package com.image.singleselector.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Centres the card nearest to the middle when a scroll ends. SnapController sets atEdge while the list
 * rests at its first or last card, where there is nothing to centre: no snap scroll then.
 */
public class CardLinearSnapHelper extends LinearSnapHelper {
    public boolean atEdge = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // A zero x and y distance leaves the list where it rests. Otherwise the usual
        // LinearSnapHelper distance centres targetView.
        if (atEdge) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
