/*
 * Builds and shows the save-options dialog: quality and format text views that open popups, an
 * ask-again checkbox, the save folder and a save button. Its public fields are the shared state
 * that the listener classes read and write: both popups, both text views, the result, askAgain and
 * the pixel offsets. Construct it, then call show(). When the option list is empty, the
 * constructor reports onFailed and leaves dialog null.
 */
package app.save.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;

import art.photo.editor.art.cam.R;

import java.io.File;
import java.util.ArrayList;

public class SaveOptionsDialog {

    public Dialog dialog;

    public PopupWindow qualityPopup;
    public PopupWindow formatPopup;
    public String defaultFormat;
    public String savePath;

    public SaveCallback listener;
    public TextView qualityText;
    public TextView formatText;
    public Button saveButton;
    public SaveResult result;

    public int yOffset;
    public int xOffset;

    public boolean askAgain = false;

    public SaveOptionsDialog(Context context, String title, String defaultFormat, String savePath, ArrayList<SaveOption> list, SaveCallback listener) {
        this.defaultFormat = defaultFormat;
        this.savePath = savePath;
        // These are 7dp and 3dp converted to pixels for the popups' drop-down offsets; at density
        // 2.0 they are 14 and 6.
        xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        this.listener = listener;

        // With no options nothing is inflated, so show() later finds dialog null and reports
        // onFailed a second time.
        if (list.size() == 0) {
            if (this.listener != null) {
                this.listener.onFailed();
            }
            return;
        }
        String[] formats = context.getResources().getStringArray(R.array.save_format_options);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_options_layout, null);

        qualityText = view.findViewById(R.id.save_quality);
        formatText = view.findViewById(R.id.save_format);

        RelativeLayout vNotShowLayout = view.findViewById(R.id.not_show_layout);
        TextView vSavePath = view.findViewById(R.id.tv_save_path);
        CheckBox vNotShowCB = view.findViewById(R.id.cb_not_show);
        saveButton = view.findViewById(R.id.save);
        final FrameLayout vAdFrameLayout = view.findViewById(R.id.frame_ad_layout);
        final LinearLayout vAdLayout = view.findViewById(R.id.ad_layout);
        final View vDivider = view.findViewById(R.id.divider);

        vNotShowLayout.setVisibility(View.VISIBLE);
        saveButton.setAllCaps(false);
        saveButton.setText(R.string.Save);

        // Starts on the first option, in the "label    width * height" form that the confirm click
        // splits.
        qualityText.setText(list.get(0).getLabel() + "    " + list.get(0).getSizeText());
        formatText.setText(this.defaultFormat);

        qualityText.setOnClickListener(new QualityPopupOpener(this, context, list));
        formatText.setOnClickListener(new FormatPopupOpener(this, context, formats));
        // The box starts checked, so askAgain starts false; it is checked before the listener is
        // attached, so that call does not reach AskAgainListener.
        askAgain = false;
        vNotShowCB.setChecked(true);
        vNotShowCB.setOnCheckedChangeListener(new AskAgainListener(this));

        // Shows the folder part of savePath, so "/sdcard/Pictures/a.jpg" gives "/sdcard/Pictures".
        // A path without a separator yields -1, and substring throws.
        int index = this.savePath.lastIndexOf(File.separator);
        vSavePath.setText(this.savePath.substring(0, index));
        saveButton.setOnClickListener(new SaveConfirmListener(this, list));
        dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider by name and makes it transparent only if this window
        // has one.
        View titleDivider = dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        dialog.setOnDismissListener(new DialogDismissListener(this));
        // Back can still cancel the dialog, which fires DialogDismissListener without any save
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

    }

    public void show() {
        if (dialog != null) {
            try {
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // The width is 305 passed through DensityUtil.dp2px and rounded, and the height
                // wraps content.
                params.width = Math.round(DensityUtil.dp2px(305));
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                window.setAttributes(params);
            } catch (Exception e) {
                // A failure while showing or sizing the window is reported as onFailed.
                if (this.listener != null) {
                    this.listener.onFailed();
                }
            }
        } else if (this.listener != null) {
            this.listener.onFailed();
        }
    }
}
