/*
 * Unlike the library's picker, which pairs a saturation-value square with a separate hue bar, this
 * stub has a single field fixed at full saturation. Touching it can therefore never give a grey or
 * a pastel; only setColor can set such a colour.
 */
package app.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Replacement (stubs/) for the colour-picker dialog library (Margaritov's ColorPickerDialog, not
 * served): a dialog with a hue x brightness field, an optional alpha slider, and the old and new
 * colour panels. A click on the new colour panel reports the colour and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public OnColorChangedListener listener;
    public int color;
    public final SeekBar alphaSlider;
    public final View oldColorPanel;
    public final View newColorPanel;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        color = initialColor;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.DKGRAY);
        int pad = Math.round(8 * density);
        root.setPadding(pad, pad, pad, pad);

        View field = new FieldView(context);
        root.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(200 * density)));

        alphaSlider = new SeekBar(context);
        alphaSlider.setMax(255);
        alphaSlider.setProgress(Color.alpha(initialColor));
        alphaSlider.setVisibility(View.GONE);
        alphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setColor((progress << 24) | (color & 0xFFFFFF));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(alphaSlider);

        LinearLayout panels = new LinearLayout(context);
        oldColorPanel = new View(context);
        oldColorPanel.setBackgroundColor(initialColor);
        newColorPanel = new View(context);
        newColorPanel.setBackgroundColor(initialColor);
        newColorPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                dismiss();
            }
        });
        panels.addView(oldColorPanel, new LinearLayout.LayoutParams(0, Math.round(40 * density), 1f));
        panels.addView(newColorPanel, new LinearLayout.LayoutParams(0, Math.round(40 * density), 1f));
        root.addView(panels);
        setContentView(root);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSlider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        this.color = color;
        newColorPanel.setBackgroundColor(color);
    }

    /** Hue runs left to right, brightness top (full) to bottom (dark), at full saturation. */
    public class FieldView extends View {
        public final Paint paint = new Paint();

        public FieldView(Context context) {
            super(context);
        }

        public int colorAt(float x, float y) {
            float hue = 360f * Math.max(0f, Math.min(1f, x / getWidth()));
            float value = 1f - Math.max(0f, Math.min(1f, y / getHeight()));
            return Color.HSVToColor(Color.alpha(color), new float[]{hue, 1f, value});
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int step = 4;
            for (int x = 0; x < getWidth(); x += step) {
                for (int y = 0; y < getHeight(); y += step) {
                    paint.setColor(colorAt(x, y) | 0xFF000000);
                    canvas.drawRect(x, y, x + step, y + step, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            setColor(colorAt(event.getX(), event.getY()));
            return true;
        }
    }
}
