/*
 * Toggles the drop-down that lets the user pick an output format, kept in the owner's formatPopup
 * field. The first click inflates the popup and wires its two rows to listeners that write a
 * format string into the owner's formatText. Later clicks either dismiss the popup while it shows
 * or show the same instance again. The popup is rebuilt after DialogDismissListener clears the
 * field.
 */
package app.save.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import art.photo.editor.art.cam.R;

public class FormatPopupOpener implements View.OnClickListener {
    public final SaveOptionsDialog owner;
    public final Context context;
    public final String[] formats;

    public FormatPopupOpener(SaveOptionsDialog dialog, Context context, String[] formats) {
        this.owner = dialog;
        this.context = context;
        this.formats = formats;
    }

    @Override
    public void onClick(View view) {
        // There are three cases: null builds the popup, showing dismisses it, and built but hidden
        // falls through to re-show it at the end.
        if (this.owner.formatPopup == null || this.owner.formatPopup.isShowing()) {
            if (this.owner.formatPopup == null || !this.owner.formatPopup.isShowing()) {
                // first use: build the format popup
                this.owner.formatPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_save_format_options_popup_window, null);
                this.owner.formatPopup.setContentView(contentView);
                this.owner.formatPopup.update();
                // Outside-touchable makes touches beyond the popup arrive at the interceptor as
                // ACTION_OUTSIDE.
                this.owner.formatPopup.setOutsideTouchable(true);
                this.owner.formatPopup.setFocusable(true);
                this.owner.formatPopup.setBackgroundDrawable(this.context.getResources()
                        .getDrawable(R.drawable.layerlist_save_option_popup_window_background));
                LinearLayout jpgLayout = contentView.findViewById(R.id.ll_jpg_format);
                contentView.findViewById(R.id.ll_png_format).setOnClickListener(new PngFormatListener(this.owner, this.formats));
                jpgLayout.setOnClickListener(new JpgFormatListener(this.owner, this.formats));
                this.owner.formatPopup.setTouchInterceptor(new PopupOutsideTouchListener(this.owner));
                // Negative offsets shift the popup left by xOffset and up by yOffset pixels from
                // its drop-down position under formatText.
                this.owner.formatPopup.showAsDropDown(this.owner.formatText, -this.owner.xOffset, -this.owner.yOffset);
                return;
            }
            this.owner.formatPopup.dismiss();
            return;
        }
        this.owner.formatPopup.showAsDropDown(this.owner.formatText, -this.owner.xOffset, -this.owner.yOffset);
    }
}
