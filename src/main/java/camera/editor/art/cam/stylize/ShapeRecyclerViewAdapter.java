package camera.editor.art.cam.stylize;

import android.content.Context;

import androidx.annotation.LayoutRes;

import art.photo.editor.art.cam.R;

import app.imageutil.StyleResources;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The editor's shape list: each shape's mask, the selected one framed.
 */
public class ShapeRecyclerViewAdapter extends BaseQuickAdapter<RecyclerEntity, BaseViewHolder> {
    public Context context;
    public int selectedPosition = -1;

    public ShapeRecyclerViewAdapter(@LayoutRes int layoutResId, List<RecyclerEntity> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Frames the item at position (-1: none); notify redraws the list.
     */
    public void setSelection(int position, boolean notify) {
        selectedPosition = position;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecyclerEntity item) {
        helper.setImageResource(R.id.shape_item_img, StyleResources.styleResIds[helper.getLayoutPosition()]);
        helper.setBackgroundRes(R.id.shape_item_img, helper.getLayoutPosition() == selectedPosition ? R.color.accent_color : android.R.color.transparent);
    }
}
