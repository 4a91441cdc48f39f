/*
 * Keeps the parent's selectedPosition and setSelection but binds only a mask image and its frame,
 * with no Glide load and no name.
 */
package camera.editor.art.cam.stylize;

import android.content.Context;

import androidx.annotation.LayoutRes;

import art.photo.editor.art.cam.R;

import app.imageutil.StyleResources;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The editor's shape list: each shape's mask, the selected one framed, selected as in the style list.
 */
public class ShapeRecyclerViewAdapter extends RecyclerViewAdapter {

    public ShapeRecyclerViewAdapter(@LayoutRes int layoutResId, List<RecyclerEntity> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecyclerEntity item) {
        // The mask is picked by layout position from StyleResources.styleResIds, so the list may
        // hold no more items than that array; the entity's id and name are not read.
        helper.setImageResource(R.id.shape_item_img, StyleResources.styleResIds[helper.getLayoutPosition()]);
        helper.setBackgroundRes(R.id.shape_item_img, helper.getLayoutPosition() == selectedPosition ? R.color.accent_color : android.R.color.transparent);
    }
}
