/*
 * Binds one StyleEntity per grid row: convert fetches the thumbnail through Glide with shared
 * 200×200 center-crop options, sets the name in a typeface from BitmapCompressor, and chooses the
 * select icon, either remove on red or add on black. The public fields changed, reversed,
 * changedPosition and selectedValue let outside code override a single row's icon, and this class
 * never resets them. With changed false each row follows its entity's flag; with it true that flag
 * is ignored.
 */
package camera.editor.art.cam.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.imageutil.BitmapCompressor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Style grid adapter. Each item must be a StyleEntity, or the cast in convert throws.
 * It serves the second of the store's five style grids (recyclerView_2, StyleFragment.styles2),
 * whose taps Style2ClickListener handles.
 */
public class StyleAdapter2 extends BaseQuickAdapter {

    public Context context;

    public StyleAdapter2(@LayoutRes int layoutResId, @Nullable List<StyleEntity> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    public boolean changed;
    public boolean reversed;
    /**
     * Layout position that the changed and reversed branches act on; the default 1000 matches only
     * a grid holding more than 1000 rows.
     */
    public int changedPosition = 1000;
    /**
     * Needs a non-null value before changed or reversed is set true, because convert calls equals
     * on it for the row at changedPosition.
     */
    public String selectedValue;
    public RequestOptions requestOptions = new RequestOptions();

    {
        // Runs after the field initializers above it, so requestOptions exists; the chain's return
        // value is dropped, so the settings apply only through changes to requestOptions itself.
        requestOptions.centerCrop().dontAnimate().disallowHardwareConfig().placeholder(R.color.pureWhite).error(R.color.pureWhite).override(200, 200);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        StyleEntity pic = (StyleEntity) item;
        ImageView imageView = helper.getView(R.id.img);
        TextView textView = helper.getView(R.id.painting_name);
        Typeface tf = BitmapCompressor.getTypeface(context);
        textView.setTypeface(tf);

        // Bundled thumbnail unless the id is a remote URL
        String url = pic.getId();
        if (url.length() <= 10 || !url.contains("http")) {
            url = "file:///android_asset/thumbnails/" + url;
        }
        RequestManager requestManager = Glide.with(context);
        requestManager.applyDefaultRequestOptions(requestOptions);
        requestManager.load(url).into(imageView);
        helper.setText(R.id.painting_name, pic.getName());

        // Only here is the entity's flag read; a value other than "true" or "false" sets no icon.
        if (!changed) {
            String mode = pic.getSelected();
            if (mode.equals("true")) {
                helper.setImageResource(R.id.style_select_img, R.drawable.ic_remove_black_24dp);
                helper.setBackgroundRes(R.id.style_select_img, R.color.prisma_red);
            } else if (mode.equals("false")) {
                helper.setImageResource(R.id.style_select_img, R.drawable.ic_add_black_24dp);
                helper.setBackgroundRes(R.id.style_select_img, R.color.black);
            }
        }

        // Inverts selectedValue for the row at changedPosition: "false" shows remove on red. Rows
        // at other positions get no icon call while changed is set.
        if (changed) {
            if (helper.getLayoutPosition() == changedPosition) {
                if (selectedValue.equals("true")) {
                    helper.setImageResource(R.id.style_select_img, R.drawable.ic_add_black_24dp);
                    helper.setBackgroundRes(R.id.style_select_img, R.color.black);
                } else if (selectedValue.equals("false")) {
                    helper.setImageResource(R.id.style_select_img, R.drawable.ic_remove_black_24dp);
                    helper.setBackgroundRes(R.id.style_select_img, R.color.prisma_red);
                }
            }
        }

        // Comes last, so it wins over the changed branch when both are set, showing the icon that
        // matches selectedValue.
        if (reversed) {
            if (helper.getLayoutPosition() == changedPosition) {
                if (selectedValue.equals("true")) {
                    helper.setImageResource(R.id.style_select_img, R.drawable.ic_remove_black_24dp);
                    helper.setBackgroundRes(R.id.style_select_img, R.color.prisma_red);
                } else if (selectedValue.equals("false")) {
                    helper.setImageResource(R.id.style_select_img, R.drawable.ic_add_black_24dp);
                    helper.setBackgroundRes(R.id.style_select_img, R.color.black);
                }
            }
        }

        // The premium badge is hidden in either case
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPay = sharedPreferences.getBoolean("is_pay", false);
        if (isPay) {
            helper.getView(R.id.prime_icon_img).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.prime_icon_img).setVisibility(View.GONE);
        }

    }
}
