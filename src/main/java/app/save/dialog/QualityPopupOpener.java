/*
 * Toggles the drop-down that lists the owner's save sizes, kept in the owner's qualityPopup field.
 * The first click inflates the popup and fills three rows with label and "width * height" text. It
 * also gives each row a listener that writes that option into qualityText and dismisses the popup.
 * A second click dismisses a shown popup, and a built but hidden one is shown again;
 * DialogDismissListener nulls the field so the next dialog rebuilds it.
 */
package app.save.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.photo.editor.art.cam.R;

import java.util.ArrayList;

public class QualityPopupOpener implements View.OnClickListener {
    public final SaveOptionsDialog owner;
    public final Context context;
    public final ArrayList items;

    public QualityPopupOpener(SaveOptionsDialog dialog, Context context, ArrayList items) {
        this.owner = dialog;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        // Null means build, showing means dismiss, and non-null but hidden skips to the re-show at
        // the end.
        if (this.owner.qualityPopup == null || this.owner.qualityPopup.isShowing()) {
            if (this.owner.qualityPopup == null || !this.owner.qualityPopup.isShowing()) {
                // first use: build the quality popup
                this.owner.qualityPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_save_size_options_popup_window, null);
                this.owner.qualityPopup.setContentView(contentView);
                // Outside-touchable delivers taps beyond the popup to the interceptor as
                // ACTION_OUTSIDE.
                this.owner.qualityPopup.setOutsideTouchable(true);
                this.owner.qualityPopup.setFocusable(true);
                this.owner.qualityPopup.setBackgroundDrawable(this.context.getResources()
                        .getDrawable(R.drawable.layerlist_save_option_popup_window_background));
                TextView quality1 = contentView.findViewById(R.id.quality1);
                TextView quality2 = contentView.findViewById(R.id.quality2);
                TextView quality3 = contentView.findViewById(R.id.quality3);
                TextView originalResolution = contentView.findViewById(R.id.original_resolution);
                TextView middleResolution = contentView.findViewById(R.id.middle_resolution);
                TextView lowResolution = contentView.findViewById(R.id.low_resolution);
                // Rows are filled only for exactly three items; any other count leaves the rows'
                // inflated text unchanged, while the row listeners below still index items 0 to 2.
                if (this.items != null && this.items.size() == 3) {
                    quality1.setText(((SaveOption) this.items.get(0)).label);
                    quality2.setText(((SaveOption) this.items.get(1)).label);
                    quality3.setText(((SaveOption) this.items.get(2)).label);
                    // The size column shows width * height, so a 1920 by 1080 option reads "1920 *
                    // 1080".
                    originalResolution.setText(((SaveOption) this.items.get(0)).getSizeText());
                    middleResolution.setText(((SaveOption) this.items.get(1)).getSizeText());
                    lowResolution.setText(((SaveOption) this.items.get(2)).getSizeText());
                }
                LinearLayout originalLayout = contentView.findViewById(R.id.ll_original);
                LinearLayout middleLayout = contentView.findViewById(R.id.ll_middle);
                LinearLayout lowLayout = contentView.findViewById(R.id.ll_low);
                originalLayout.setOnClickListener(new OriginalQualityListener(this.owner, this.items));
                middleLayout.setOnClickListener(new MiddleQualityListener(this.owner, this.items));
                lowLayout.setOnClickListener(new LowQualityListener(this.owner, this.items));
                // Unlike the format popup's interceptor, this one dismisses the popup on an
                // outside touch.
                this.owner.qualityPopup.setTouchInterceptor(new PopupTouchListener(this.owner));
                // The popup is anchored below qualityText, shifted left by xOffset and up by
                // yOffset pixels.
                this.owner.qualityPopup.showAsDropDown(this.owner.qualityText, -this.owner.xOffset, -this.owner.yOffset);
                return;
            }
            this.owner.qualityPopup.dismiss();
            return;
        }
        this.owner.qualityPopup.showAsDropDown(this.owner.qualityText, -this.owner.xOffset, -this.owner.yOffset);
    }
}
