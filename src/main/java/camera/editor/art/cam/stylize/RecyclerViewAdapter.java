/*
 * BaseQuickAdapter calls convert for each RecyclerEntity. convert loads the thumbnail with Glide,
 * sets the name in BitmapCompressor's typeface, and gives the image the accent background only at
 * selectedPosition. Selection is a single index, changed through setSelection.
 */
package camera.editor.art.cam.stylize;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import art.photo.editor.art.cam.R;

import app.imageutil.BitmapCompressor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The editor's style list: each style's thumbnail and name, the selected one framed.
 */
public class RecyclerViewAdapter extends BaseQuickAdapter<RecyclerEntity, BaseViewHolder> {
    public Context context;
    /**
     * -1 frames no item, because layout positions start at 0.
     */
    public int selectedPosition = -1;
    /**
     * Thumbnails are decoded at 120x120 px, centre-cropped, with no crossfade.
     */
    public RequestOptions requestOptions = new RequestOptions().centerCrop().dontAnimate().override(120, 120);

    public RecyclerViewAdapter(@LayoutRes int layoutResId, List<RecyclerEntity> data, Context context) {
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
        ImageView imageView = helper.getView(R.id.style_item_img);
        // Bundled thumbnail unless the id is a remote URL
        String url = item.getId();
        if (url.length() <= 10 || !url.contains("http")) {
            url = "file:///android_asset/thumbnails/" + url;
        }
        Glide.with(context).applyDefaultRequestOptions(requestOptions).load(url).into(imageView);
        TextView name = helper.getView(R.id.style_item_name);
        name.setTypeface(BitmapCompressor.getTypeface(context));
        helper.setText(R.id.style_item_name, item.getName());
        // Compared by layout position, so the frame marks a place in the list and not a particular
        // item.
        helper.setBackgroundRes(R.id.style_item_img, helper.getLayoutPosition() == selectedPosition ? R.color.accent_color : android.R.color.transparent);
    }
}
