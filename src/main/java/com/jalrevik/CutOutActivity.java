/*
 * Runs a photo cut-out editor. A background task decodes the image named by the
 * CUTOUT_EXTRA_SOURCE extra, downsampling large files, and hands it to a DrawView. Bottom-bar
 * buttons switch that view between automatic segmentation, lasso clearing, manual erasing, repair
 * and zoom. Each tool click resets the view's touch state, sets its action and touch flag, and
 * updates which option bars are visible and which button and label are highlighted. Undo and redo
 * move bitmaps between the view's two lists, and the automatic tool runs an ML Kit selfie
 * segmenter on the static sourceBitmap. Leaving with AppConfig.noChanges false asks for
 * confirmation first.
 */
package com.jalrevik;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.base.common.loading.RotateLoading;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.segmentation.internal.SegmenterImpl;

import app.resources.BitmapUtil;
import app.toast.wrap.ToastUtil;
import app.image.AppConfig;
import app.image.ResolutionUtils;
import app.util.StringBuilderFactory;
import app.cutout.DismissListener;
import app.cutout.SaveBitmapTask;
import app.cutout.SegmentFailureListener;
import app.cutout.SegmentSuccessListener;
import app.util.DensityUtil;
import art.photo.editor.art.cam.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Most controls found in initViews are also stored in DrawView fields: the undo and redo buttons,
 * the exclude controls, the spinner and the lasso go button. The activity and the view therefore
 * enable and hide the same widget instances, and DrawView reaches back through its cutOutActivity
 * field.
 */
public class CutOutActivity extends AppCompatActivity {
    /**
     * Mutable copy of the decoded image, set when loading finishes and read by the segmentation
     * task as its input. Because it is static, every instance of this activity shares it, and it
     * stays alive until onDestroy recycles it and sets it to null.
     */
    public static Bitmap sourceBitmap;
    /**
     * Read by the undo handler when the last undo entry is removed: true restores segmentBitmap,
     * false restores originalBitmap. Nothing in this class assigns it.
     */
    public static boolean isSegmentationMode;
    public ImageView autoBtn;
    public ImageView lassoBtn;
    public ImageView manualBtn;
    public ImageView repairBtn;
    public ImageView zoomBtn;
    public TextView autoText;
    public TextView lassoText;
    public TextView manualText;
    public TextView repairText;
    public TextView zoomText;
    public LinearLayout autoExcludeLayout;
    public ImageView autoExcludeBtn;
    public TextView autoExcludeText;
    public ImageView guideBtn;
    public TextView lassoGoBtn;
    /**
     * Background decode started from onCreate; any task already held here is cancelled before a
     * new one replaces it.
     */
    public LoadImageTask loadTask;
    /**
     * Angle from AppConfig.getExifRotation, written by the load task on its worker thread and
     * later passed to InputImage.fromBitmap as the rotation in degrees.
     */
    public int imageRotation;
    /**
     * Output of automatic segmentation: the polling loop returns this field once segmentationDone
     * is true, and onDestroy recycles it.
     */
    public Bitmap resultBitmap;
    /**
     * Built fresh for each automatic run on the worker thread and closed in onPostExecute when
     * that run ends.
     */
    public Segmenter segmenter;
    public FrameLayout compareLayout;
    public ImageView compareIcon;
    public FrameLayout guideLayout;
    public ImageView guideImage;
    public ImageView guideExitBtn;
    public RotateLoading loadingView;
    public FrameLayout drawLayout;
    public DrawView drawView;
    public LinearLayout paintSizeLayout;
    public LinearLayout offsetSizeLayout;
    public FrameLayout topBar;
    public ImageView backBtn;
    public TextView saveBtn;
    public LinearLayout undoLayout;
    public LinearLayout redoLayout;
    public ImageView undoBtn;
    public ImageView redoBtn;
    public SeekBar offsetSeekBar;
    public SeekBar paintSizeSeekBar;
    public TextView paintText;
    public LinearLayout autoLayout;
    public LinearLayout lassoLayout;
    public LinearLayout manualLayout;
    public LinearLayout repairLayout;
    public LinearLayout zoomLayout;
    /**
     * Completion flag for automatic segmentation. It is cleared in onPreExecute and polled every
     * 500 ms by the worker thread, which returns only after it turns true.
     */
    public boolean segmentationDone = false;

    /**
     * Closes the screen when an app broadcast with action "receiver_finish" arrives, using the
     * same steps as back with no changes: reset touch state, finish, then play activity_out.
     * onReceive runs on the main thread, which is busy in onCreate until initViews has set
     * drawView, so the view exists by the time a broadcast is handled.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("receiver_finish")) {
                    CutOutActivity.this.drawView.resetTouchState();
                    CutOutActivity.this.finish();
                    CutOutActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    /**
     * Decodes the image at a file path on a worker thread, shows the spinner while it runs and
     * gives the result to drawView. The constructor is private, so only code inside CutOutActivity
     * creates it.
     */
    public final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private LoadImageTask() {
        }

        /**
         * The spinner shown here also gates saving: the save button does nothing while loadingView
         * is visible.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            CutOutActivity.this.loadingView.setVisibility(View.VISIBLE);
            CutOutActivity.this.loadingView.start();
        }

        /**
         * Returns the decoded bitmap for strArr[0], or null when the path is null or decoding
         * fails. Files whose width or height is 3500 px or more are decoded at a quarter of each
         * side, so a 4000 x 3000 photo becomes 1000 x 750, a sixteenth of the pixels.
         */
        @Override
        public Bitmap doInBackground(String... strArr) {
            Bitmap bitmap = null;
            if (strArr[0] != null) {
                try {
                    // From API 29 decoding goes through BitmapUtil.loadOrientedBitmap. Below that,
                    // BitmapFactory.decodeFile reads the path directly and the rotation is applied
                    // afterwards.
                    if (Build.VERSION.SDK_INT >= 29) {
                        CutOutActivity.this.imageRotation = AppConfig.getExifRotation(CutOutActivity.this, strArr[0]);
                        Options options = new Options();
                        // The bounds-only options let the size check read outWidth and outHeight
                        // before the real decode. The same Options object is then reused with the
                        // flag cleared.
                        options.inJustDecodeBounds = true;
                        BitmapUtil.loadOrientedBitmap(CutOutActivity.this, strArr[0], options);
                        // The check uses "or" with an inclusive bound: 3500 x 2000 is downsampled,
                        // while 3499 x 3499 is decoded at full size.
                        if (options.outWidth >= 3500 || options.outHeight >= 3500) {
                            options.inJustDecodeBounds = false;
                            // A sample size of 4 yields an image a quarter of the width and
                            // height, one sixteenth of the pixels and memory.
                            options.inSampleSize = 4;
                            bitmap = BitmapUtil.loadOrientedBitmap(CutOutActivity.this, strArr[0], options);
                        } else {
                            bitmap = BitmapUtil.loadOrientedBitmap(CutOutActivity.this, strArr[0]);
                        }
                    } else {
                        Options options2 = new Options();
                        // With inJustDecodeBounds set, BitmapFactory returns null and only records
                        // the dimensions in options2.
                        options2.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(strArr[0], options2);
                        if (options2.outWidth >= 3500 || options2.outHeight >= 3500) {
                            options2.inJustDecodeBounds = false;
                            options2.inSampleSize = 4;
                            bitmap = BitmapFactory.decodeFile(strArr[0], options2);
                        } else {
                            // Below the threshold the file is decoded with default options at full
                            // resolution.
                            bitmap = BitmapFactory.decodeFile(strArr[0]);
                        }
                        // Below API 29 the image is rotated after decoding by the angle read from
                        // the file. The same angle stays in imageRotation for the segmenter.
                        CutOutActivity.this.imageRotation = AppConfig.getExifRotation(CutOutActivity.this, strArr[0]);
                        bitmap = AppConfig.rotateBitmap(CutOutActivity.this.imageRotation, bitmap);
                    }
                } catch (Exception e) {
                } catch (OutOfMemoryError e2) {
                }
            }
            // Exceptions and OutOfMemoryError during decoding are swallowed. The task then returns
            // whatever bitmap held when the failure happened, usually null, and onPostExecute
            // reports the error.
            return bitmap;
        }

        /**
         * Runs on the main thread: it hides the spinner, then either installs the image or shows
         * the error toast. A null bitmap (no source extra, unreadable file, failed decode) leaves
         * the view empty.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            CutOutActivity.this.loadingView.stop();
            CutOutActivity.this.loadingView.setVisibility(View.GONE);
            if (bitmap != null) {
                try {
                    // A freshly loaded image counts as unchanged, so back closes without the exit
                    // dialog until an edit clears this flag.
                    AppConfig.noChanges = true;
                    // The mutable copy becomes the segmenter's input, while drawView gets the
                    // decoded bitmap itself, so the two are separate objects. If the copy runs out
                    // of memory, the catch shows the error toast and drawView receives nothing.
                    CutOutActivity.sourceBitmap = bitmap.copy(bitmap.getConfig(), true);
                    CutOutActivity.this.drawView.setBitmap(bitmap, false);
                } catch (Exception | OutOfMemoryError e) {
                    ToastUtil.makeText(CutOutActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.makeText(CutOutActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap in which every pixel that is not fully transparent takes the
     * same alpha, with newAlpha read as a percentage. Fully transparent pixels keep alpha 0, and
     * the colour channels are kept. A null bitmap, or an exception or out-of-memory error during
     * the copy, returns the input unchanged.
     */
    public static Bitmap applyAlpha(Bitmap bitmap, int newAlpha) {
        if (bitmap != null) {
            try {
                int[] array = new int[(bitmap.getWidth() * bitmap.getHeight())];
                bitmap.getPixels(array, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Converts the percentage to 0–255 with integer division: 100 gives 255, 50 gives
                // 12750 / 100 = 127, and 1 gives 2.
                newAlpha = (newAlpha * 255) / 100;
                for (int i = 0; i < array.length; i++) {
                    // The mask keeps only the top byte, the alpha. Pixels whose alpha is already 0
                    // are skipped so cut-away areas stay invisible.
                    if ((array[i] & -16777216) != 0) {
                        // The new alpha goes into bits 24–31, and the low mask keeps red, green
                        // and blue while dropping the old alpha. With newAlpha 127, 0xFF336699
                        // becomes 0x7F336699.
                        array[i] = (newAlpha << 24) | (array[i] & 16777215);
                    }
                }
                return Bitmap.createBitmap(array, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e2) {
            } catch (OutOfMemoryError e4) {
                System.gc();
            }
        }
        return bitmap;
    }

    /**
     * Renders drawLayout into a full-size ARGB_8888 bitmap with drawing clipped to a square
     * centred on (width, height), so only that square holds content and the rest stays
     * transparent. The arguments act as the x and y of the centre. The square's half side is an
     * eighth of BitmapUtil.getScreenSize(), for example 135 px when that returns 1080. Returns
     * null when the layout has zero size or memory runs out.
     */
    public Bitmap captureRegion(int width, int height) {
        try {
            int awayDistance = BitmapUtil.getScreenSize() / 8;
            Bitmap scaledBitmap = Bitmap.createBitmap(this.drawLayout.getWidth(), this.drawLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.clipRect(width - awayDistance, height - awayDistance, width + awayDistance, height + awayDistance);
            this.drawLayout.draw(canvas);
            return scaledBitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Looks up every control, wires its listener and links the shared widgets into drawView. It
     * ends by clicking the manual tool, and that click uses lassoGoBtn, zoomBtn and the other tool
     * views, so it must stay after all of them are found.
     */
    public final void initViews() {

        // Each tap inflates a new guide dialog and stores its views in the activity's guide
        // fields, overwriting the previous ones. The image cutout_auto_guide is loaded through
        // Glide with all disk caching enabled.
        guideBtn = (ImageView) findViewById(R.id.guide_btn);
        guideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CutOutActivity activity = CutOutActivity.this;
                View guideView = View.inflate(activity, R.layout.dialog_guide_cutout, null);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                activity.guideLayout = (FrameLayout) guideView.findViewById(R.id.cutout_guide_layout);
                activity.guideExitBtn = (ImageView) guideView.findViewById(R.id.cutout_guide_exit);
                activity.guideImage = (ImageView) guideView.findViewById(R.id.cutout_guide_img);
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(guideView);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The platform title divider, when this dialog has one, is made transparent.
                View divider = dialog.findViewById(activity.getResources()
                        .getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                // The cast requires cutout_guide_layout to sit inside a LinearLayout in
                // dialog_guide_cutout. The card is then sized to 308 x 549 dp, converted to
                // pixels.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.guideLayout.getLayoutParams();
                layoutParams.width = Math.round(DensityUtil.dpToPx(308.0f));
                layoutParams.height = Math.round(DensityUtil.dpToPx(549.0f));
                activity.guideLayout.setLayoutParams(layoutParams);
                RequestManager requestManager = Glide.with(activity);
                requestManager.applyDefaultRequestOptions(requestOptions);
                requestManager.load(R.drawable.cutout_auto_guide).into(activity.guideImage);
                activity.guideExitBtn.setOnClickListener(new DismissListener(activity, dialog));
                dialog.show();
                // Window attributes are changed after show(). The window is made to fill the
                // screen and can be closed by back or by a touch outside the content.
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setAttributes(attributes);
            }
        });

        this.drawLayout = (FrameLayout) findViewById(R.id.drawViewlayout);
        this.drawView = (DrawView) findViewById(R.id.drawView);
        this.backBtn = (ImageView) findViewById(R.id.back_btn);
        this.backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no unsaved changes the screen closes at once; otherwise the exit dialog
                // asks first.
                if (AppConfig.noChanges) {
                    CutOutActivity.this.drawView.resetTouchState();
                    CutOutActivity.this.finish();
                    CutOutActivity.this.overridePendingTransition(0, R.anim.activity_out);
                    return;
                }
                CutOutActivity.this.showExitDialog();
            }
        });

        this.saveBtn = (TextView) findViewById(R.id.save_btn);
        this.saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is ignored while the loading spinner is still showing.
                if (CutOutActivity.this.loadingView.getVisibility() != View.VISIBLE) {
                    // Touch state is reset and the pointer and its outline are painted with colour
                    // 0, which is fully transparent. The view is then redrawn and its cache
                    // refreshed, so the cursor is drawn invisibly before the cache is read.
                    CutOutActivity.this.drawView.resetTouchState();
                    CutOutActivity.this.drawView.pointerPaint.setColor(0);
                    CutOutActivity.this.drawView.pointerStrokePaint.setColor(0);
                    CutOutActivity.this.drawView.invalidate();
                    CutOutActivity.this.drawView.refreshCache();
                    AsyncTask<Bitmap, Void, Bitmap> task = new SaveBitmapTask(CutOutActivity.this);
                    // The border colour extra chooses the input. With one, the whole drawing cache
                    // goes through BitmapUtil.drawTintedBitmap with that colour; without one
                    // (default -1), drawView.currentBitmap is saved as it is. getDrawingCache
                    // works because initViews enables the cache on drawView.
                    int borderColor = CutOutActivity.this.getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", -1);
                    if (borderColor != -1) {
                        task.execute(new Bitmap[]{BitmapUtil.drawTintedBitmap(CutOutActivity.this.drawView.getDrawingCache(), borderColor, 45)});
                    } else {
                        task.execute(new Bitmap[]{CutOutActivity.this.drawView.currentBitmap});
                    }
                }
            }
        });
        this.undoLayout = (LinearLayout) findViewById(R.id.undo_layout);
        this.undoBtn = (ImageView) findViewById(R.id.undo_btn);

        this.undoBtn.setEnabled(false);
        // Undo moves one entry from drawView.undoList to redoList and shows the state before it.
        // It works through drawView's undoBtn and redoBtn fields, which initViews sets to this
        // activity's buttons. An empty list makes the tap do nothing.
        this.undoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CutOutActivity.this.drawView.resetTouchState();
                DrawView drawView = CutOutActivity.this.drawView;
                if (drawView.undoList.size() > 0) {
                    // With one entry there is no earlier list state, so the view falls back to its
                    // base image. Afterwards the list is empty and undo is disabled.
                    if (drawView.undoList.size() == 1) {
                        // Undoing the only step goes back to the base image
                        if (CutOutActivity.isSegmentationMode) {
                            drawView.currentBitmap = drawView.segmentBitmap;
                        } else {
                            drawView.currentBitmap = drawView.originalBitmap;
                        }
                        drawView.redoList.add((Bitmap) StringBuilderFactory.getFromEnd(drawView.undoList, 1));
                        StringBuilderFactory.removeFromEnd(drawView.undoList, 1);
                        if (drawView.undoList.isEmpty()) {
                            drawView.undoBtn.setEnabled(false);
                        }
                        drawView.redoBtn.setEnabled(true);
                        drawView.invalidate();
                    } else {
                        // With two or more entries the view shows the one before last: for [A, B,
                        // C] it shows B. The entry returned by getFromEnd(..., 1) moves to
                        // redoList.
                        ArrayList<Bitmap> list = drawView.undoList;
                        drawView.currentBitmap = list.get(list.size() - 2);
                        drawView.redoList.add((Bitmap) StringBuilderFactory.getFromEnd(drawView.undoList, 1));
                        StringBuilderFactory.removeFromEnd(drawView.undoList, 1);
                        if (drawView.undoList.isEmpty()) {
                            drawView.undoBtn.setEnabled(false);
                        }
                        drawView.redoBtn.setEnabled(true);
                        drawView.invalidate();
                    }
                }
            }
        });
        this.redoLayout = (LinearLayout) findViewById(R.id.redo_layout);
        this.redoBtn = (ImageView) findViewById(R.id.redo_btn);
        this.redoBtn.setEnabled(false);
        // Redo takes the entry getFromEnd(..., 1) returns from redoList, shows it and pushes it
        // back onto undoList so undo can step back again. Redo is disabled when its list empties,
        // and undo is always enabled after a redo.
        this.redoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CutOutActivity.this.drawView.resetTouchState();
                DrawView drawView = CutOutActivity.this.drawView;
                if (drawView.redoList.size() > 0) {
                    drawView.currentBitmap = (Bitmap) StringBuilderFactory.getFromEnd(drawView.redoList, 1);
                    drawView.undoList.add((Bitmap) StringBuilderFactory.getFromEnd(drawView.redoList, 1));
                    StringBuilderFactory.removeFromEnd(drawView.redoList, 1);
                    if (drawView.redoList.isEmpty()) {
                        drawView.redoBtn.setEnabled(false);
                    }
                    drawView.undoBtn.setEnabled(true);
                    drawView.invalidate();
                }
            }
        });
        // drawView receives the same exclude layout, button and label, and reads
        // autoExcludeSelected.
        this.autoExcludeLayout = (LinearLayout) findViewById(R.id.auto_exclude_layout);
        this.autoExcludeBtn = (ImageView) findViewById(R.id.auto_exclude_btn);
        this.autoExcludeBtn.setEnabled(false);
        this.autoExcludeText = (TextView) findViewById(R.id.auto_exclude_text);
        this.drawView.autoExcludeLayout = this.autoExcludeLayout;
        this.drawView.autoExcludeBtn = this.autoExcludeBtn;
        this.drawView.autoExcludeText = this.autoExcludeText;
        this.autoExcludeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CutOutActivity.this.drawView.resetTouchState();
                // Selecting exclude sets the view flag, enables the button and highlights the
                // label. The lasso tool and the go button trigger this through performClick.
                CutOutActivity.this.drawView.autoExcludeSelected = true;
                CutOutActivity.this.autoExcludeBtn.setEnabled(true);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.accent_color, CutOutActivity.this.autoExcludeText);
            }
        });
        // The offset range is 0–100 and starts at 100. The listener is attached after setProgress,
        // so this starting value never reaches drawView.offset; the view keeps its own default
        // until the bar is moved.
        this.offsetSeekBar = (SeekBar) findViewById(R.id.offset_size);
        this.offsetSeekBar.setMax(100);
        this.offsetSeekBar.setProgress(100);
        this.offsetSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step is 0.65 dp, converted to pixels: progress 100 gives 65 dp and 40 gives
                // 26 dp.
                CutOutActivity.this.drawView.offset = DensityUtil.dpToPx((float) progress * .65f);
                CutOutActivity.this.drawView.invalidate();
            }
        });

        // The size range is 0–120 and starts at 60. As with the offset bar, the listener is
        // attached afterwards, so initViews passes the starting value to setStrokeSize itself
        // further down.
        this.paintSizeSeekBar = (SeekBar) findViewById(R.id.paint_size);
        this.paintSizeSeekBar.setMax(120);
        this.paintSizeSeekBar.setProgress(60);
        this.paintSizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In lasso mode the bar sets the static autoClearSize. A value of 0 becomes 5, the
                // full 120 jumps to 300, and any other position is used as it is (60 gives 60.0).
                if (CutOutActivity.this.drawView.action == DrawView.DrawViewAction.AUTO_CLEAR) {
                    if (seekBar.getProgress() == 0) {
                        DrawView.autoClearSize = 5.0f;
                    } else if (seekBar.getProgress() == 120) {
                        DrawView.autoClearSize = 300.0f;
                    } else {
                        DrawView.autoClearSize = (float) progress;
                    }
                } else if (seekBar.getProgress() == 0) {
                    CutOutActivity.this.drawView.setStrokeSize(5);
                } else {
                    CutOutActivity.this.drawView.setStrokeSize(seekBar.getProgress());
                }
            }
        });

        this.paintText = (TextView) findViewById(R.id.paint_text);
        // The back reference lets drawView reach this activity. The drawing cache must be on for
        // the save path, and the view is drawn in a hardware layer.
        this.drawView.cutOutActivity = this;
        this.drawView.setDrawingCacheEnabled(true);
        this.drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.drawView.setStrokeSize(this.paintSizeSeekBar.getProgress());
        this.drawView.undoBtn = this.undoBtn;
        this.drawView.redoBtn = this.redoBtn;
        this.loadingView = (RotateLoading) findViewById(R.id.loading_image);
        this.drawView.loadingView = this.loadingView;
        this.offsetSizeLayout = (LinearLayout) findViewById(R.id.offset_size_layout);
        this.paintSizeLayout = (LinearLayout) findViewById(R.id.paint_size_layout);

        this.autoLayout = (LinearLayout) findViewById(R.id.auto_layout);
        this.autoBtn = (ImageView) findViewById(R.id.auto_btn);
        this.autoText = (TextView) findViewById(R.id.auto_text);
        // All tool buttons start inactive except repair; the manual click at the end of this
        // method sets the final state.
        this.autoBtn.setActivated(false);

        this.autoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on an active auto tool returns to the idle zoom state: touch off,
                // all option bars hidden, every tool button inactive and every label white.
                if (CutOutActivity.this.autoBtn.isActivated()) {
                    CutOutActivity.this.drawView.resetTouchState();
                    CutOutActivity.this.drawView.touchEnabled = false;
                    CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.ZOOM);
                    CutOutActivity.this.offsetSizeLayout.setVisibility(View.GONE);
                    CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                    CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                    CutOutActivity.this.autoBtn.setActivated(false);
                    CutOutActivity.this.lassoBtn.setActivated(false);
                    CutOutActivity.this.manualBtn.setActivated(false);
                    CutOutActivity.this.repairBtn.setActivated(false);
                    CutOutActivity.this.zoomBtn.setActivated(false);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.autoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.lassoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.manualText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.repairText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                    return;
                }
                // Otherwise segmentation runs on a worker thread behind a loading dialog. When it
                // ends, the UI switches to the zoom state with auto highlighted, whether or not a
                // mask came back.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // Cleared before the run so a completion left from an earlier run cannot
                        // end this poll at once.
                        CutOutActivity.this.segmentationDone = false;
                        ResolutionUtils.showLoadingDialog(CutOutActivity.this, "Removing background");
                    }

                    // Returns resultBitmap once the listeners finish, or null if setup throws. The
                    // segmentation task delivers its callbacks through the main-thread executor,
                    // so this worker thread can wait in the polling loop while they run.
                    @Override
                    public Bitmap doInBackground(Void... voids) {
                        Bitmap bitmap = null;
                        try {
                            // Detector mode 2 is ML Kit's single-image mode (a still picture, not a stream).
                            SelfieSegmenterOptions.Builder optionsBuilder = new SelfieSegmenterOptions.Builder();
                            optionsBuilder.setDetectorMode(2);
                            SelfieSegmenterOptions segmenterOptions = optionsBuilder.build();
                            // A new segmenter is built for each run from MlKitContext and the
                            // options above, and kept in the field so onPostExecute can close it.
                            CutOutActivity.this.segmenter = new SegmenterImpl(MlKitContext.getInstance(), segmenterOptions);
                            // The input is the static sourceBitmap with the rotation saved at load
                            // time. A null sourceBitmap, after a failed load, fails here or at
                            // getWidth just after, and the catch makes the task return null.
                            InputImage inputImage = InputImage.fromBitmap(sourceBitmap, CutOutActivity.this.imageRotation);
                            int width = sourceBitmap.getWidth();
                            int height = sourceBitmap.getHeight();
                            // Both arrays hold one int per pixel: a 1000 x 750 image needs 750,000
                            // ints, about 3 MB, for each of org and mask. The original pixels are
                            // copied into org before processing, and the success listener receives
                            // both arrays and the dimensions.
                            int pixelCount = width * height;
                            int[] org = new int[pixelCount];
                            sourceBitmap.getPixels(org, 0, width, 0, 0, width, height);
                            int[] mask = new int[pixelCount];
                            Task<SegmentationMask> processTask = CutOutActivity.this.segmenter.process(inputImage);
                            SegmentSuccessListener successListener = new SegmentSuccessListener(CutOutActivity.this, height, width, mask, org);
                            Executor executor = TaskExecutors.MAIN_THREAD;
                            processTask.addOnSuccessListener(executor, successListener);
                            processTask.addOnFailureListener(executor, new SegmentFailureListener(CutOutActivity.this));
                            // Poll until the segmentation listeners report completion
                            while (true) {
                                // The loop has no time limit and swallows interrupts; it leaves
                                // only by returning once segmentationDone is true.
                                if (CutOutActivity.this.segmentationDone) {
                                    return CutOutActivity.this.resultBitmap;
                                }
                                try {
                                    Thread.sleep(500L);
                                } catch (InterruptedException ignored) {
                                }
                            }
                        } catch (Exception | OutOfMemoryError e) {
                        }
                        // Reached only when setup throws or runs out of memory, so bitmap is still
                        // null here.
                        return bitmap;
                    }

                    @Override
                    public void onProgressUpdate(Void... voids) {
                        super.onProgressUpdate(voids);
                    }

                    // Runs on the main thread: it dismisses the dialog, closes the segmenter and
                    // resets the tool bar before looking at the result.
                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        ResolutionUtils.dismissLoadingDialog();
                        if (segmenter != null) {
                            segmenter.close();
                        }
                        CutOutActivity.this.drawView.resetTouchState();
                        CutOutActivity.this.drawView.touchEnabled = false;
                        CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.ZOOM);
                        CutOutActivity.this.offsetSizeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                        // Auto stays highlighted even when segmentation failed, so the next tap on
                        // it takes the deactivating branch instead of running again.
                        CutOutActivity.this.autoBtn.setActivated(true);
                        CutOutActivity.this.lassoBtn.setActivated(false);
                        CutOutActivity.this.manualBtn.setActivated(false);
                        CutOutActivity.this.repairBtn.setActivated(false);
                        CutOutActivity.this.zoomBtn.setActivated(false);
                        StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.accent_color, CutOutActivity.this.autoText);
                        StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.lassoText);
                        StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.manualText);
                        StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.repairText);
                        StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                        // A result replaces the view's image and is recorded as an undo step,
                        // scaled to the view's current size. The lasso go button is hidden and the
                        // screen now counts as changed. A null result only shows the
                        // recognition_failure toast.
                        if (bitmap != null) {
                            CutOutActivity.this.drawView.setBitmap(bitmap, true);
                            DrawView drawView = CutOutActivity.this.drawView;
                            Bitmap scaled = BitmapUtil.resizeBitmap(bitmap, drawView.getWidth(), drawView.getHeight());
                            drawView.undoList.add(Bitmap.createBitmap(scaled));
                            // Keep the undo history bounded
                            if (drawView.undoList.size() > DrawView.MAX_UNDO) {
                                // The oldest entry is recycled and dropped, then the list is
                                // rebuilt from indices 0 to 9. At least ten entries must remain
                                // after the removal, and any past the tenth are not carried over.
                                drawView.undoList.get(0).recycle();
                                drawView.undoList.remove(0);
                                ArrayList<Bitmap> list = new ArrayList<>();
                                list.add(drawView.undoList.get(0));
                                list.add(drawView.undoList.get(1));
                                list.add(drawView.undoList.get(2));
                                list.add(drawView.undoList.get(3));
                                list.add(drawView.undoList.get(4));
                                list.add(drawView.undoList.get(5));
                                list.add(drawView.undoList.get(6));
                                list.add(drawView.undoList.get(7));
                                list.add(drawView.undoList.get(8));
                                list.add(drawView.undoList.get(9));
                                drawView.undoList.clear();
                                for (Bitmap kept : list) {
                                    drawView.undoList.add(kept);
                                }
                            }
                            // Undo becomes available, and the redo list is left as it was.
                            drawView.undoBtn.setEnabled(true);
                            CutOutActivity.this.lassoGoBtn.setVisibility(View.GONE);
                            AppConfig.noChanges = false;
                            return;
                        }
                        ToastUtil.makeText(CutOutActivity.this, R.string.recognition_failure, Toast.LENGTH_SHORT).show();
                    }
                }.execute(new Void[0]);
            }
        });

        this.lassoLayout = (LinearLayout) findViewById(R.id.lasso_layout);
        this.lassoBtn = (ImageView) findViewById(R.id.lasso_btn);
        this.lassoText = (TextView) findViewById(R.id.lasso_text);
        this.lassoBtn.setActivated(false);
        this.lassoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning lasso on sets AUTO_CLEAR with touch enabled, shows only the offset bar,
                // highlights lasso and shows the go button.
                if (!CutOutActivity.this.lassoBtn.isActivated()) {
                    CutOutActivity.this.drawView.resetTouchState();
                    CutOutActivity.this.drawView.touchEnabled = true;
                    CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.AUTO_CLEAR);
                    CutOutActivity.this.offsetSizeLayout.setVisibility(View.VISIBLE);
                    CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                    CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                    CutOutActivity.this.autoBtn.setActivated(false);
                    CutOutActivity.this.lassoBtn.setActivated(true);
                    CutOutActivity.this.manualBtn.setActivated(false);
                    CutOutActivity.this.repairBtn.setActivated(false);
                    CutOutActivity.this.zoomBtn.setActivated(false);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.autoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.accent_color, CutOutActivity.this.lassoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.manualText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.repairText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                    // autoClearSize is taken from the size bar with 0 raised to 5. Unlike in the
                    // bar's own listener, a full bar gives 120 here rather than 300.
                    if (CutOutActivity.this.paintSizeSeekBar != null) {
                        if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                            DrawView.autoClearSize = 5.0f;
                        } else {
                            DrawView.autoClearSize = (float) CutOutActivity.this.paintSizeSeekBar.getProgress();
                        }
                    }
                    // performClick runs the exclude listener at once, so exclude is selected
                    // whenever the lasso tool is toggled. The cache is refreshed after the mode
                    // change.
                    CutOutActivity.this.autoExcludeLayout.performClick();
                    CutOutActivity.this.drawView.refreshCache();
                    CutOutActivity.this.lassoGoBtn.setVisibility(View.VISIBLE);
                    return;
                }
                // Tapping the active lasso returns to the idle zoom state and hides the go button,
                // while still updating autoClearSize and selecting exclude.
                CutOutActivity.this.drawView.resetTouchState();
                CutOutActivity.this.drawView.touchEnabled = false;
                CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.ZOOM);
                CutOutActivity.this.offsetSizeLayout.setVisibility(View.GONE);
                CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                CutOutActivity.this.autoBtn.setActivated(false);
                CutOutActivity.this.lassoBtn.setActivated(false);
                CutOutActivity.this.manualBtn.setActivated(false);
                CutOutActivity.this.repairBtn.setActivated(false);
                CutOutActivity.this.zoomBtn.setActivated(false);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.autoText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.lassoText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.manualText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.repairText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                if (CutOutActivity.this.paintSizeSeekBar != null) {
                    if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                        DrawView.autoClearSize = 5.0f;
                    } else {
                        DrawView.autoClearSize = (float) CutOutActivity.this.paintSizeSeekBar.getProgress();
                    }
                }
                CutOutActivity.this.autoExcludeLayout.performClick();
                CutOutActivity.this.drawView.refreshCache();
                CutOutActivity.this.lassoGoBtn.setVisibility(View.GONE);
            }
        });
        this.manualLayout = (LinearLayout) findViewById(R.id.manual_layout);
        this.manualBtn = (ImageView) findViewById(R.id.manual_btn);
        this.manualText = (TextView) findViewById(R.id.manual_text);
        this.manualBtn.setActivated(false);
        this.manualLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning manual on sets MANUAL_CLEAR with touch enabled and shows both the offset
                // and size bars. The zoom button is marked active together with manual, though its
                // label stays white.
                if (!CutOutActivity.this.manualBtn.isActivated()) {
                    CutOutActivity.this.drawView.resetTouchState();
                    CutOutActivity.this.drawView.touchEnabled = true;
                    CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
                    CutOutActivity.this.offsetSizeLayout.setVisibility(View.VISIBLE);
                    CutOutActivity.this.paintSizeLayout.setVisibility(View.VISIBLE);
                    CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                    CutOutActivity.this.autoBtn.setActivated(false);
                    CutOutActivity.this.lassoBtn.setActivated(false);
                    CutOutActivity.this.manualBtn.setActivated(true);
                    CutOutActivity.this.repairBtn.setActivated(false);
                    CutOutActivity.this.zoomBtn.setActivated(true);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.autoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.lassoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.accent_color, CutOutActivity.this.manualText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.repairText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                    // Manual and repair share the size label, so each sets its own text and
                    // reapplies the stroke size from the bar, with 0 raised to 5.
                    CutOutActivity.this.paintText.setText("Erase Size");
                    if (CutOutActivity.this.paintSizeSeekBar != null) {
                        if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                            CutOutActivity.this.drawView.setStrokeSize(5);
                        } else {
                            CutOutActivity.this.drawView.setStrokeSize(CutOutActivity.this.paintSizeSeekBar.getProgress());
                        }
                    }
                    CutOutActivity.this.lassoGoBtn.setVisibility(View.GONE);
                    return;
                }
                // Tapping the active manual tool switches to ZOOM with touch off and hides the
                // bars, but leaves the zoom button active.
                CutOutActivity.this.drawView.resetTouchState();
                CutOutActivity.this.drawView.touchEnabled = false;
                CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.ZOOM);
                CutOutActivity.this.offsetSizeLayout.setVisibility(View.GONE);
                CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                CutOutActivity.this.autoBtn.setActivated(false);
                CutOutActivity.this.lassoBtn.setActivated(false);
                CutOutActivity.this.manualBtn.setActivated(false);
                CutOutActivity.this.repairBtn.setActivated(false);
                CutOutActivity.this.zoomBtn.setActivated(true);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.autoText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.lassoText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.manualText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.repairText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                CutOutActivity.this.paintText.setText("Erase Size");
                if (CutOutActivity.this.paintSizeSeekBar != null) {
                    if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                        CutOutActivity.this.drawView.setStrokeSize(5);
                    } else {
                        CutOutActivity.this.drawView.setStrokeSize(CutOutActivity.this.paintSizeSeekBar.getProgress());
                    }
                }
            }
        });
        this.repairLayout = (LinearLayout) findViewById(R.id.repair_layout);
        this.repairBtn = (ImageView) findViewById(R.id.repair_btn);
        this.repairText = (TextView) findViewById(R.id.repair_text);
        // The manual click at the end of initViews overrides this active start and deactivates
        // repair.
        this.repairBtn.setActivated(true);
        this.repairLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning repair on sets drawView.repairMode before the REPAIR_CLEAR action.
                // Otherwise it mirrors the manual tool, with the label reading "Repair Size".
                if (!CutOutActivity.this.repairBtn.isActivated()) {
                    CutOutActivity.this.drawView.repairMode = true;
                    CutOutActivity.this.drawView.resetTouchState();
                    CutOutActivity.this.drawView.touchEnabled = true;
                    CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.REPAIR_CLEAR);
                    CutOutActivity.this.offsetSizeLayout.setVisibility(View.VISIBLE);
                    CutOutActivity.this.paintSizeLayout.setVisibility(View.VISIBLE);
                    CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                    CutOutActivity.this.autoBtn.setActivated(false);
                    CutOutActivity.this.lassoBtn.setActivated(false);
                    CutOutActivity.this.manualBtn.setActivated(false);
                    CutOutActivity.this.repairBtn.setActivated(true);
                    CutOutActivity.this.zoomBtn.setActivated(true);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.autoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.lassoText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.manualText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.accent_color, CutOutActivity.this.repairText);
                    StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                    CutOutActivity.this.paintText.setText("Repair Size");
                    if (CutOutActivity.this.paintSizeSeekBar != null) {
                        if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                            CutOutActivity.this.drawView.setStrokeSize(5);
                        } else {
                            CutOutActivity.this.drawView.setStrokeSize(CutOutActivity.this.paintSizeSeekBar.getProgress());
                        }
                    }
                    CutOutActivity.this.lassoGoBtn.setVisibility(View.GONE);
                    return;
                }
                // Tapping the active repair tool clears repairMode and returns to ZOOM with touch
                // off.
                CutOutActivity.this.drawView.repairMode = false;
                CutOutActivity.this.drawView.resetTouchState();
                CutOutActivity.this.drawView.touchEnabled = false;
                CutOutActivity.this.drawView.setAction(DrawView.DrawViewAction.ZOOM);
                CutOutActivity.this.offsetSizeLayout.setVisibility(View.GONE);
                CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                CutOutActivity.this.autoBtn.setActivated(false);
                CutOutActivity.this.lassoBtn.setActivated(false);
                CutOutActivity.this.manualBtn.setActivated(false);
                CutOutActivity.this.repairBtn.setActivated(false);
                CutOutActivity.this.zoomBtn.setActivated(true);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.autoText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.lassoText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.manualText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.repairText);
                StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                CutOutActivity.this.paintText.setText("Repair Size");
                if (CutOutActivity.this.paintSizeSeekBar != null) {
                    if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                        CutOutActivity.this.drawView.setStrokeSize(5);
                    } else {
                        CutOutActivity.this.drawView.setStrokeSize(CutOutActivity.this.paintSizeSeekBar.getProgress());
                    }
                }
            }
        });

        this.zoomLayout = (LinearLayout) findViewById(R.id.zoom_layout);
        this.zoomBtn = (ImageView) findViewById(R.id.zoom_btn);
        this.zoomText = (TextView) findViewById(R.id.zoom_text);
        this.zoomBtn.setActivated(false);
        this.zoomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom responds only in manual or repair mode; in lasso or idle zoom mode the tap
                // is ignored. It never changes the action, only toggles touch input and hides the
                // bars.
                if (CutOutActivity.this.drawView.action != DrawView.DrawViewAction.AUTO_CLEAR && CutOutActivity.this.drawView.action != DrawView.DrawViewAction.ZOOM) {
                    // An inactive zoom turns touch on and highlights its label. Manual and repair
                    // activate the zoom button themselves, so the first tap after choosing either
                    // takes the other branch and turns touch off.
                    if (!CutOutActivity.this.zoomBtn.isActivated()) {
                        CutOutActivity.this.drawView.resetTouchState();
                        CutOutActivity.this.drawView.touchEnabled = true;
                        CutOutActivity.this.offsetSizeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.zoomBtn.setActivated(true);
                        StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.accent_color, CutOutActivity.this.zoomText);
                        if (CutOutActivity.this.paintSizeSeekBar != null) {
                            if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                                CutOutActivity.this.drawView.setStrokeSize(5);
                            } else {
                                CutOutActivity.this.drawView.setStrokeSize(CutOutActivity.this.paintSizeSeekBar.getProgress());
                            }
                        }
                    } else {
                        CutOutActivity.this.drawView.resetTouchState();
                        CutOutActivity.this.drawView.touchEnabled = false;
                        CutOutActivity.this.offsetSizeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.paintSizeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.autoExcludeLayout.setVisibility(View.GONE);
                        CutOutActivity.this.zoomBtn.setActivated(false);
                        StringBuilderFactory.setTextColorRes(CutOutActivity.this, R.color.white_text_color, CutOutActivity.this.zoomText);
                        if (CutOutActivity.this.paintSizeSeekBar != null) {
                            if (CutOutActivity.this.paintSizeSeekBar.getProgress() == 0) {
                                CutOutActivity.this.drawView.setStrokeSize(5);
                            } else {
                                CutOutActivity.this.drawView.setStrokeSize(CutOutActivity.this.paintSizeSeekBar.getProgress());
                            }
                        }
                    }
                }
            }
        });

        this.lassoGoBtn = (TextView) findViewById(R.id.lasso_go);
        this.lassoGoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawView drawView = CutOutActivity.this.drawView;
                // performClick calls the exclude listener synchronously, which sets
                // autoExcludeSelected back to true, enables the exclude button and highlights its
                // label.
                drawView.autoExcludeSelected = false;
                drawView.autoExcludeLayout.performClick();
                // Applying a lasso drops the redo history and disables redo.
                drawView.redoList.clear();
                drawView.redoBtn.setEnabled(false);
                if (drawView.action == DrawView.DrawViewAction.AUTO_CLEAR) {
                    // setPath clips the lasso path to the canvas bounds. The point (1, 1), just
                    // inside the top-left corner, is then tested against the result.
                    Region region = new Region();
                    region.setPath(drawView.lassoPath, new Region(0, 0, drawView.canvasWidth, drawView.canvasHeight));
                    // Remember whether the lasso encloses the top-left corner
                    if (region.contains(1, 1)) {
                        drawView.cornerInside = true;
                    } else {
                        drawView.cornerInside = false;
                    }
                    // Runs only when drawView has marked the lasso ready, and clears that flag, so
                    // repeated taps do nothing until it is set again. A ClearTask still held is
                    // cancelled with interruption before a new one starts with arguments (1, 1).
                    if (drawView.lassoReady) {
                        drawView.lassoReady = false;
                        AsyncTask task = drawView.clearTask;
                        if (task == null) {
                            (drawView.clearTask = new DrawView.ClearTask(drawView)).execute(new Integer[]{Integer.valueOf(1), Integer.valueOf(1)});
                        } else {
                            task.cancel(true);
                            drawView.clearTask = null;
                            (drawView.clearTask = new DrawView.ClearTask(drawView)).execute(new Integer[]{Integer.valueOf(1), Integer.valueOf(1)});
                        }
                    }
                }
            }
        });
        this.drawView.lassoGoView = this.lassoGoBtn;
        this.drawLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When a finger lifts, the drawn path becomes the lasso path and the preview is
                // refreshed.
                if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    DrawView drawView = CutOutActivity.this.drawView;
                    // Path.set copies the contents, so later drawing on drawnPath does not change
                    // the stored lasso.
                    drawView.lassoPath.set(drawView.drawnPath);
                    drawView.invalidate();
                    // Removing pending what-0 messages before sending one means at most one such
                    // message from this listener waits in the queue.
                    drawView.handler.removeMessages(0);
                    drawView.handler.sendEmptyMessage(0);
                    CutOutActivity.this.drawView.updatePreview();
                }
                // Returning false leaves the event unconsumed, so the layout's normal touch
                // handling still runs.
                return false;
            }
        });

        // Manual is inactive at this point, so this click takes its activating branch and the
        // screen opens in manual erase mode.
        this.manualLayout.performClick();

        compareLayout = (FrameLayout) findViewById(R.id.compare_btn);
        compareIcon = (ImageView) findViewById(R.id.compare_icon);
        // Holding the compare button shows the original image, and releasing or cancelling shows
        // the edit again. Returning true claims the gesture so the up or cancel event arrives
        // here.
        compareLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN /*0*/:
                        try {
                            CutOutActivity.this.compareIcon.setImageResource(R.drawable.ic_edit_compare_pressed);
                            CutOutActivity.this.drawView.showOriginal = true;
                            CutOutActivity.this.drawView.invalidate();
                            break;
                        } catch (Exception e) {
                            break;
                        } catch (OutOfMemoryError ex) {
                            break;
                        }
                    case MotionEvent.ACTION_UP /*1*/:
                    case MotionEvent.ACTION_CANCEL /*3*/:
                        try {
                            CutOutActivity.this.compareIcon.setImageResource(R.drawable.ic_edit_compare);
                            CutOutActivity.this.drawView.showOriginal = false;
                            CutOutActivity.this.drawView.invalidate();
                            break;
                        } catch (Exception e2) {
                            break;
                        } catch (OutOfMemoryError ex2) {
                            break;
                        }
                }
                return true;
            }
        });
    }

    /**
     * Asks before leaving with unsaved edits. Cancel only dismisses; exit dismisses and finishes
     * with the activity_out animation. Back closes the dialog, but touches outside do not.
     */
    public void showExitDialog() {
        View contentView = View.inflate(this, R.layout.dialog_exit, null);
        TextView text = contentView.findViewById(R.id.exit_msg);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView exit = contentView.findViewById(R.id.exit);
        text.setText(R.string.exit_or_save);
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CutOutActivity.this.drawView.resetTouchState();
                CutOutActivity.this.finish();
                CutOutActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
        });

        // Window attributes are applied after show(), and any exception while showing or sizing
        // the dialog is swallowed.
        try {
            dialog.show();

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = Math.round(DensityUtil.dpToPx(305.0f));
            // The width is fixed at 305 dp.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            window.setAttributes(params);
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the layout by package, registers the finish receiver, wires the views and starts
     * loading the image. Any exception or out-of-memory error during setup closes the screen with
     * an error toast.
     */
    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            // Poster builds use their own layout, with a near-black status bar from API 23 or
            // full-screen mode below it. Other builds set a black status bar through BitmapUtil.
            if (BitmapUtil.isPosterApp(getPackageName())) {
                setContentView(R.layout.activity_photo_cutout_for_poster);
                if (Build.VERSION.SDK_INT >= 23) {
                    getWindow().setStatusBarColor(0xff0b0b0b);
                } else {
                    // Full screen where the status bar colour cannot be set.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                BitmapUtil.setStatusBarColor(this, 0xff000000);
                setContentView(R.layout.activity_photo_cutout);
            }
            this.topBar = (FrameLayout) findViewById(R.id.top_bar);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            // Not exported, so only this app can deliver "receiver_finish".
            ContextCompat.registerReceiver(this, this.finishReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            // initViews must follow setContentView, since it calls findViewById. It must also
            // precede the load task, whose callbacks use loadingView and drawView.
            initViews();
            // Without the extra the path stays null, and the load task ends with the error toast.
            String stringExtra = null;
            if (getIntent().hasExtra("CUTOUT_EXTRA_SOURCE")) {
                stringExtra = getIntent().getStringExtra("CUTOUT_EXTRA_SOURCE");
            }

            // Replaces any earlier load task; in a new instance the field is still null here.
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
                this.loadTask = null;
            }
            this.loadTask = new LoadImageTask();
            this.loadTask.execute(new String[]{stringExtra});

            getWindow().setBackgroundDrawable(null);
        } catch (Exception | OutOfMemoryError e3) {
            finish();
            ToastUtil.makeText(this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases bitmap memory: all undo and redo states, the shared source bitmap and the result
     * bitmap. The receiver registered in onCreate is also unregistered, if setup got that far.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.finishReceiver != null) {
            try {
                unregisterReceiver(this.finishReceiver);
            } catch (IllegalArgumentException e) {
                // Setup failed before the receiver was registered.
            }
        }
        // Bitmaps in both history lists are recycled and pending handler messages removed.
        // Failures here are ignored so the bitmaps below are still released.
        DrawView drawView = this.drawView;
        if (drawView != null) {
            try {
                if (drawView.undoList.size() > 0) {
                    for (Bitmap bitmap : drawView.undoList) {
                        bitmap.recycle();
                    }
                }
                if (drawView.redoList.size() > 0) {
                    for (Bitmap bitmap : drawView.redoList) {
                        bitmap.recycle();
                    }
                }
                drawView.handler.removeMessages(0);
            } catch (Exception e) {
            }
        }
        // sourceBitmap is static, so this also clears it for any other instance of this activity.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
            this.resultBitmap.recycle();
            this.resultBitmap = null;
        }
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Back behaves like the on-screen back button: it closes at once when nothing changed and asks
     * otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConfig.noChanges) {
                this.drawView.resetTouchState();
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            } else {
                showExitDialog();
            }
            // Returning true consumes back, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
