/*
 * Hosts an editor that removes the background from the picture in CutOutActivity.sourceBitmap,
 * either automatically with ML Kit selfie segmentation or by hand with lasso, erase and repair
 * tools drawn on a DrawView. onCreate picks a layout and bar colours from the package name,
 * registers a finish receiver and calls initViews. initViews finds each widget, hands the undo,
 * redo, loading, exclude and lasso-go views to the DrawView, and attaches one listener per tool.
 * Most tool listeners follow one pattern: finish the stroke in progress with resetTouchState, set
 * the DrawView action and touch flag, show or hide the size bars, and recolour the tool labels.
 * Undo and redo move bitmaps between the DrawView's two lists, onDestroy recycles what both lists
 * still hold, and saving passes either the current bitmap or a tinted copy of the drawing cache to
 * SaveBitmapTask.
 */
package com.jalrevik;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.base.common.loading.RotateLoading;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.internal.SegmenterImpl;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Tasks;
import app.util.StringBuilderFactory;
import app.resources.BitmapUtil;
import app.image.ResolutionUtils;
import app.toast.wrap.ToastUtil;
import app.cutout.DismissListener;
import app.cutout.SaveBitmapTask;
import app.cutout.SegmentSuccessListener;
import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CutOutEditActivity extends AppCompatActivity {
  /**
   * Static, so its value is shared by every instance of the activity. It is false while the first
   * image load is pending and becomes true when the delayed start-up runnable runs. The undo
   * handler reads it to choose the fallback bitmap when only one undo entry remains.
   */
  public static boolean isReady = false;
  public DrawView drawView;
  public FrameLayout drawViewLayout;
  public FrameLayout topBar;
  public LinearLayout bottomBar;
  public ImageView saveBtn, backBtn;
  public LinearLayout undoLayout, redoLayout;
  public ImageView undoBtn, redoBtn;
  public SeekBar offsetSizeBar, paintSizeBar;
  public TextView paintSizeText;
  public LinearLayout autoLayout, lassoLayout, manualLayout, repairLayout, zoomLayout;
  public ImageView autoBtn, lassoBtn, manualBtn, repairBtn, zoomBtn;
  public TextView autoText, manualText, lassoText, repairText, zoomText;
  public LinearLayout offsetSizeLayout, paintSizeLayout;
  public RotateLoading loadingView;
  public FrameLayout compareBtn;
  public ImageView compareIcon;
  public FrameLayout guideLayout;
  public ImageView guideExitBtn, guideImage;
  public LinearLayout autoExcludeLayout;
  public ImageView autoExcludeBtn;
  public TextView autoExcludeText;
  public ImageView guideBtn;
  public TextView lassoGoText;
  /**
   * Created on the background thread of the auto task and closed in that task's onPostExecute; it
   * stays null until auto mode is first used.
   */
  public Segmenter segmenter;
  public boolean isProcessing = false;
  /**
   * Finishes the activity with the exit animation when a broadcast with the action
   * "receiver_finish" arrives. onCreate registers it and onDestroy unregisters it.
   */
  public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null || !intent.getAction().equals("receiver_finish")) {
        return;
      }
      CutOutEditActivity.this.finish();
      CutOutEditActivity.this.overridePendingTransition(0, art.photo.editor.art.cam.R.anim.activity_out);
    }
  };

  /**
   * Returns a new bitmap in which each pixel that is not fully transparent gets one shared alpha,
   * given as a percentage in i. Fully transparent pixels stay transparent, so areas already cut
   * away do not reappear, and the colour part of every pixel is kept.
   */
  public static Bitmap applyAlpha(Bitmap bitmap, int i) {
    try {
      if (bitmap != null) {
        int[] iArr = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(iArr, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Converts the percentage to the 0..255 range with integer division: 50 gives 50*255/100 =
        // 127, 100 gives 255 and 0 gives 0.
        int i2 = (i * 255) / 100;
        for (int i3 = 0; i3 < iArr.length; i3++) {
          // The mask keeps only the top byte of the packed ARGB int, which holds the alpha; a zero
          // result means the pixel is fully transparent, and it is left as it is.
          if ((iArr[i3] & (-16777216)) != 0) {
            // The new alpha goes into the top byte and the low 24 colour bits are kept, so alpha
            // 127 applied to 0xFF336699 gives 0x7F336699.
            iArr[i3] = (i2 << 24) | (iArr[i3] & 16777215);
          }
        }
        return Bitmap.createBitmap(iArr, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      }
    } catch (Exception unused) {
    } catch (OutOfMemoryError unused2) {
      System.gc();
    }
    // Reached for a null input, an exception or an out-of-memory error; the input is returned
    // unchanged, which is null for a null input.
    return bitmap;
  }

  @Override
  public void onCreate(Bundle bundle) {
    try {
      super.onCreate(bundle);
      // The package name decides between two layouts and three colour schemes. Only the poster
      // variant sets its status bar directly on the window.
      if (BitmapUtil.isPosterPackage(getPackageName())) {
        setContentView(art.photo.editor.art.cam.R.layout.activity_photo_cutout_edit_for_poster);
        // Status bar colour can only be set from API 23 on here; older versions fall back to full
        // screen.
        if (Build.VERSION.SDK_INT >= 23) {
          getWindow().setStatusBarColor(-16053493);
        } else {
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
      } else if (!BitmapUtil.isVideoPackage(getPackageName()) && !BitmapUtil.isNiceVideoPackage(getPackageName())) {
        BitmapUtil.setStatusBarColor(this, -16777216);
        setContentView(art.photo.editor.art.cam.R.layout.activity_photo_cutout_edit);
      } else {
        BitmapUtil.setStatusBarColor(this, -14803426);
        setContentView(art.photo.editor.art.cam.R.layout.activity_photo_cutout_edit);
      }
      // Both bars are looked up here rather than in initViews because their background colours
      // also depend on the package.
      this.topBar = (FrameLayout) findViewById(art.photo.editor.art.cam.R.id.top_bar);
      this.bottomBar = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.bottom_bar);
      // The poster package uses one fixed colour for both bars; the other packages take theirs
      // from colour resources.
      if (BitmapUtil.isPosterPackage(getPackageName())) {
        this.topBar.setBackgroundColor(-16053493);
        this.bottomBar.setBackgroundColor(-16053493);
      } else {
        this.topBar.setBackgroundColor(getResources().getColor(art.photo.editor.art.cam.R.color.middle_view_bg_color));
        this.bottomBar.setBackgroundColor(getResources().getColor(art.photo.editor.art.cam.R.color.top_and_bottom_bar_color));
      }
      // The filter holds the one action the receiver accepts.
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("receiver_finish");
      // Not exported, so only broadcasts from this app can reach the receiver.
      ContextCompat.registerReceiver(this, this.finishReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
      // initViews must run after setContentView, since every findViewById in it depends on the
      // layout chosen above.
      initViews();
      // Removing the window background leaves the layout alone to draw behind the content.
      getWindow().setBackgroundDrawable(null);
    } catch (Exception unused) {
      // Any failure during setup, including running out of memory, closes the screen and shows the
      // error toast instead of letting the crash propagate.
      finish();
      ToastUtil.makeText(this, getResources().getText(art.photo.editor.art.cam.R.string.error), Toast.LENGTH_SHORT).show();
    } catch (OutOfMemoryError unused2) {
      finish();
      ToastUtil.makeText(this, getResources().getText(art.photo.editor.art.cam.R.string.error), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Unregisters the receiver, if onCreate got as far as registering it, and recycles every bitmap
   * held in both undo and redo stacks; the bitmaps must not be used after this point.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    BroadcastReceiver broadcastReceiver = this.finishReceiver;
    if (broadcastReceiver != null) {
      try {
        unregisterReceiver(broadcastReceiver);
      } catch (IllegalArgumentException unused) {
        // Setup failed before the receiver was registered.
      }
    }
    // The null check covers an onCreate that failed before initViews found the view.
    if (this.drawView != null) {
      DrawView drawViewEdit = this.drawView;
      try {
        // Exceptions while recycling are swallowed, so onDestroy still reaches the
        // garbage-collection requests at the end.
        if (drawViewEdit.undoList.size() > 0) {
          Iterator<Bitmap> it = drawViewEdit.undoList.iterator();
          while (it.hasNext()) {
            it.next().recycle();
          }
        }
        if (drawViewEdit.redoList.size() > 0) {
          Iterator<Bitmap> it2 = drawViewEdit.redoList.iterator();
          while (it2.hasNext()) {
            it2.next().recycle();
          }
        }
        // Drops any pending message 0, the message the drawing-area touch listener posts after
        // each stroke, so it is not handled after the activity has gone.
        drawViewEdit.handler.removeMessages(0);
      } catch (Exception unused) {
      }
    }
    // Garbage collection is requested after the bitmaps have been released.
    System.gc();
    System.gc();
    System.gc();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // Back commits any stroke in progress before leaving, and records the exit in preferences like
    // the back button does.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.drawView.resetTouchState();
      finish();
      overridePendingTransition(0, art.photo.editor.art.cam.R.anim.activity_out);
      PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_exit_cutout_activity", true).apply();
    }
    // super.onKeyDown still runs after finish, so default back handling also sees the key; any
    // other key goes straight to it.
    return super.onKeyDown(keyCode, keyEvent);
  }

  /**
   * Renders a square of the drawing area centred on (i, i2) into a bitmap the size of the whole
   * drawing area, leaving everything outside the square transparent. The half side is one eighth
   * of the screen width, so on a 1080-pixel-wide screen it is 135 pixels and the square is 270
   * pixels across. Returns null if allocation or drawing fails.
   */
  public Bitmap captureRegion(int i, int i2) {
    try {
      int p = BitmapUtil.getScreenWidth() / 8;
      Bitmap createBitmap = Bitmap.createBitmap(this.drawViewLayout.getWidth(), this.drawViewLayout.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(createBitmap);
      // The clip is set before drawing so only pixels inside the square are written; parts of the
      // square past the bitmap edge are simply not drawn.
      canvas.clipRect(i - p, i2 - p, i + p, i2 + p);
      this.drawViewLayout.draw(canvas);
      return createBitmap;
    } catch (Exception | OutOfMemoryError unused) {
      return null;
    }
  }

  /**
   * Finds every widget and wires its listener, and gives the DrawView references to the undo,
   * redo, exclude, loading and lasso-go views so it can enable, disable or show them itself. It
   * ends by hiding the drawing area behind a spinner and scheduling the start-up runnable.
   */
  public final void initViews() {
    this.guideBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.guide_btn);
    // Builds and shows a new guide dialog on each tap, with a 320 by 570 dp box holding the guide
    // image, which Glide loads with disk caching for all data.
    this.guideBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CutOutEditActivity cutOutEditActivity = CutOutEditActivity.this;
        View inflate = View.inflate(cutOutEditActivity, art.photo.editor.art.cam.R.layout.dialog_guide_cutout, null);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        cutOutEditActivity.guideLayout = (FrameLayout) inflate.findViewById(art.photo.editor.art.cam.R.id.cutout_guide_layout);
        cutOutEditActivity.guideExitBtn = (ImageView) inflate.findViewById(art.photo.editor.art.cam.R.id.cutout_guide_exit);
        cutOutEditActivity.guideImage = (ImageView) inflate.findViewById(art.photo.editor.art.cam.R.id.cutout_guide_img);
        Dialog dialog = new Dialog(cutOutEditActivity);
        dialog.setContentView(inflate);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getIdentifier returns 0 when no title divider exists; findViewById then returns null and
        // the recolouring is skipped.
        View findViewById = dialog.findViewById(cutOutEditActivity.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById != null) {
          findViewById.setBackgroundColor(Color.TRANSPARENT);
        }
        // The cast requires the guide layout's parent in the dialog layout to be a LinearLayout;
        // with any other parent it throws a ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cutOutEditActivity.guideLayout.getLayoutParams();
        layoutParams.width = Math.round(DensityUtil.dpToPx(320.0f));
        layoutParams.height = Math.round(DensityUtil.dpToPx(570.0f));
        cutOutEditActivity.guideLayout.setLayoutParams(layoutParams);
        // The default options are applied to the request manager before the load, so they cover
        // this request.
        RequestManager requestManager = Glide.with(cutOutEditActivity);
        requestManager.applyDefaultRequestOptions(requestOptions);
        requestManager.load(art.photo.editor.art.cam.R.drawable.cutout_auto_guide).into(cutOutEditActivity.guideImage);
        // DismissListener receives the dialog so that the exit button can close it.
        cutOutEditActivity.guideExitBtn.setOnClickListener(new DismissListener(cutOutEditActivity, dialog));
        dialog.show();
        // Window attributes are changed after show() so they override the defaults the dialog
        // applies when shown.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER_VERTICAL;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(attributes);
      }
    });
    this.drawViewLayout = (FrameLayout) findViewById(art.photo.editor.art.cam.R.id.drawVieweditlayout);
    this.drawView = (DrawView) findViewById(art.photo.editor.art.cam.R.id.drawViewEdit);
    this.backBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.back_btn);
    // Performs the same steps as the hardware back key: finish the stroke, close with the exit
    // animation and write the exit flag to the default shared preferences.
    this.backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CutOutEditActivity.this.drawView.resetTouchState();
        CutOutEditActivity.this.finish();
        CutOutEditActivity.this.overridePendingTransition(0, art.photo.editor.art.cam.R.anim.activity_out);
        PreferenceManager.getDefaultSharedPreferences(CutOutEditActivity.this).edit().putBoolean("is_exit_cutout_activity", true).apply();
      }
    });
    this.saveBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.save_btn);
    this.saveBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A visible loading view means the image is still loading, so saving is ignored until it
        // is hidden.
        if (CutOutEditActivity.this.loadingView.getVisibility() != View.VISIBLE) {
          CutOutEditActivity.this.drawView.resetTouchState();
          DrawView drawViewEdit = CutOutEditActivity.this.drawView;
          // Both pointer paints are made fully transparent and the view is redrawn, so the brush
          // pointer does not appear in the drawing cache that is read below.
          drawViewEdit.pointerPaint.setColor(0);
          drawViewEdit.pointerStrokePaint.setColor(0);
          drawViewEdit.invalidate();
          CutOutEditActivity activity = CutOutEditActivity.this;
          // refreshCache runs before the drawing cache is read for the tinted save.
          activity.drawView.refreshCache();
          AsyncTask<Bitmap, Void, Bitmap> task = new SaveBitmapTask(activity);
          // -1 is the default when the extra is missing and means no border, so the current bitmap
          // is saved as it is. Any other value tints the drawing cache with that colour and 45
          // before it is saved.
          int borderColor = activity.getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", -1);
          if (borderColor != -1) {
            task.execute(new Bitmap[]{BitmapUtil.drawTintedBitmap(activity.drawView.getDrawingCache(), borderColor, 45)});
          } else {
            task.execute(new Bitmap[]{activity.drawView.currentBitmap});
          }
          PreferenceManager.getDefaultSharedPreferences(CutOutEditActivity.this).edit().putBoolean("is_exit_cutout_activity", true).apply();
        }
      }
    });
    // Each tool button takes one of four selector drawables, chosen by the same package checks
    // used in onCreate.
    this.undoLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.undo_layout);
    this.undoBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.undo_btn);
    if (BitmapUtil.isPosterPackage(getPackageName())) {
      this.undoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.poster_cutout_undo_selector);
    } else if (BitmapUtil.isVideoPackage(getPackageName())) {
      this.undoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.video_cutout_undo_selector);
    } else if (BitmapUtil.isNiceVideoPackage(getPackageName())) {
      this.undoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.nice_video_cutout_undo_selector);
    } else {
      this.undoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.cutout_undo_selector);
    }
    // Undo and redo start disabled and are enabled once a list holds an entry.
    this.undoBtn.setEnabled(false);
    // The last entry of undoList is the state on screen, so undo moves it onto redoList and shows
    // the entry below it: with undoList [A, B, C], C goes to redo, B is shown and undoList becomes
    // [A, B]. With a single entry the screen falls back to segmentBitmap once isReady is true, or
    // to originalBitmap before that. An empty undoList makes the tap do nothing.
    this.undoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Bitmap bitmap;
        CutOutEditActivity.this.drawView.resetTouchState();
        DrawView drawViewEdit = CutOutEditActivity.this.drawView;
        if (drawViewEdit.undoList.size() > 0) {
          if (drawViewEdit.undoList.size() != 1) {
            ArrayList<Bitmap> arrayList = drawViewEdit.undoList;
            bitmap = arrayList.get(arrayList.size() - 2);
          } else {
            if (CutOutEditActivity.isReady) {
              bitmap = drawViewEdit.segmentBitmap;
            } else {
              bitmap = drawViewEdit.originalBitmap;
            }
          }
          // getFromEnd with 1 returns the last element and removeFromEnd with 1 drops it, so the
          // top of undo becomes the top of redo.
          drawViewEdit.redoList.add((Bitmap) StringBuilderFactory.getFromEnd(drawViewEdit.undoList, 1));
          StringBuilderFactory.removeFromEnd(drawViewEdit.undoList, 1);
          drawViewEdit.currentBitmap = bitmap;
          // Undo is disabled only once its list is empty, while redo is always enabled because it
          // has just received an entry.
          if (drawViewEdit.undoList.isEmpty()) {
            drawViewEdit.undoBtn.setEnabled(false);
          }
          drawViewEdit.redoBtn.setEnabled(true);
          drawViewEdit.invalidate();
        }
      }
    });
    this.redoLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.redo_layout);
    this.redoBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.redo_btn);
    if (BitmapUtil.isPosterPackage(getPackageName())) {
      this.redoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.poster_cutout_redo_selector);
    } else if (BitmapUtil.isVideoPackage(getPackageName())) {
      this.redoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.video_cutout_redo_selector);
    } else if (BitmapUtil.isNiceVideoPackage(getPackageName())) {
      this.redoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.nice_video_cutout_redo_selector);
    } else {
      this.redoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.cutout_redo_selector);
    }
    this.redoBtn.setEnabled(false);
    // Reverses one undo: the last entry of redoList becomes the screen bitmap and is pushed back
    // onto undoList. With redo [C] and undo [A, B], the screen shows C, undo becomes [A, B, C] and
    // the now empty redo list disables its button.
    this.redoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CutOutEditActivity.this.drawView.resetTouchState();
        DrawView drawViewEdit = CutOutEditActivity.this.drawView;
        if (drawViewEdit.redoList.size() > 0) {
          drawViewEdit.currentBitmap = (Bitmap) StringBuilderFactory.getFromEnd(drawViewEdit.redoList, 1);
          drawViewEdit.undoList.add((Bitmap) StringBuilderFactory.getFromEnd(drawViewEdit.redoList, 1));
          StringBuilderFactory.removeFromEnd(drawViewEdit.redoList, 1);
          if (drawViewEdit.redoList.isEmpty()) {
            drawViewEdit.redoBtn.setEnabled(false);
          }
          drawViewEdit.undoBtn.setEnabled(true);
          drawViewEdit.invalidate();
        }
      }
    });
    // The exclude button starts disabled and is enabled by its own click handler.
    this.autoExcludeLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.auto_exclude_layout);
    this.autoExcludeBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.auto_exclude_btn);
    this.autoExcludeBtn.setEnabled(false);
    this.autoExcludeText = (TextView) findViewById(art.photo.editor.art.cam.R.id.auto_exclude_text);
    // The DrawView keeps references to the exclude views so it can change them itself.
    DrawView drawViewEdit = this.drawView;
    LinearLayout linearLayout = this.autoExcludeLayout;
    drawViewEdit.autoExcludeLayout = linearLayout;
    drawViewEdit.autoExcludeBtn = this.autoExcludeBtn;
    drawViewEdit.autoExcludeText = this.autoExcludeText;
    // Marks auto-exclude as selected, enables its button and colours its text with the accent
    // colour; the lasso and lasso-go handlers trigger it through performClick.
    linearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CutOutEditActivity.this.drawView.resetTouchState();
        drawView.autoExcludeSelected = true;
        autoExcludeBtn.setEnabled(true);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.accent_color, autoExcludeText);
      }
    });
    // The offset bar runs from 0 to 100 and starts at its maximum.
    this.offsetSizeBar = (SeekBar) findViewById(art.photo.editor.art.cam.R.id.offset_size);
    this.offsetSizeBar.setMax(100);
    this.offsetSizeBar.setProgress(100);
    this.offsetSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DrawView drawViewEdit = CutOutEditActivity.this.drawView;
        // The offset is 0.65 dp per step, converted to pixels: 100 gives 65 dp and 40 gives 26 dp.
        drawViewEdit.offset = DensityUtil.dpToPx(((float) progress) * 0.65f);
        drawViewEdit.invalidate();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // The paint size bar runs from 0 to 120 and starts at 60, which is also the first stroke size
    // set on the DrawView further down.
    this.paintSizeBar = (SeekBar) findViewById(art.photo.editor.art.cam.R.id.paint_size);
    this.paintSizeBar.setMax(120);
    this.paintSizeBar.setProgress(60);
    this.paintSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // In AUTO_CLEAR mode the bar sets the static autoClearSize instead of the stroke: 0
        // becomes 5, the top value 120 jumps to 300, and values in between are used as they are,
        // so 119 gives 119 but 120 gives 300.
        if (CutOutEditActivity.this.drawView.action == DrawView.DrawViewAction.AUTO_CLEAR) {
          if (seekBar.getProgress() == 0) {
            DrawView.autoClearSize = 5.0f;
          } else if (seekBar.getProgress() == 120) {
            DrawView.autoClearSize = 300.0f;
          } else {
            DrawView.autoClearSize = (float) progress;
          }
        } else if (seekBar.getProgress() == 0) {
          // In every other mode 0 is raised to a stroke of 5 and other values pass through
          // unchanged, up to 120.
          CutOutEditActivity.this.drawView.setStrokeSize(5);
        } else {
          CutOutEditActivity.this.drawView.setStrokeSize(seekBar.getProgress());
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    this.paintSizeText = (TextView) findViewById(art.photo.editor.art.cam.R.id.paint_text);
    DrawView drawViewEdit2 = this.drawView;
    drawViewEdit2.cutOutActivity = this;
    // The save handler reads drawView.getDrawingCache(), which needs the drawing cache enabled
    // here.
    drawViewEdit2.setDrawingCacheEnabled(true);
    this.drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    // The bar's starting value of 60 becomes the first stroke size.
    this.drawView.setStrokeSize(this.paintSizeBar.getProgress());
    DrawView drawViewEdit3 = this.drawView;
    drawViewEdit3.undoBtn = this.undoBtn;
    drawViewEdit3.redoBtn = this.redoBtn;
    // The DrawView gets the spinner as well, so it can show or hide it itself.
    this.loadingView = (RotateLoading) findViewById(art.photo.editor.art.cam.R.id.loading_image);
    this.drawView.loadingView = this.loadingView;
    this.offsetSizeLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.offset_size_layout);
    this.paintSizeLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.paint_size_layout);
    this.autoLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.auto_layout);
    this.autoBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.auto_btn);
    if (BitmapUtil.isPosterPackage(getPackageName())) {
      this.autoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.poster_cutout_auto_selector);
    } else if (BitmapUtil.isVideoPackage(getPackageName())) {
      this.autoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.video_cutout_auto_selector);
    } else if (BitmapUtil.isNiceVideoPackage(getPackageName())) {
      this.autoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.nice_video_cutout_auto_selector);
    } else {
      this.autoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.cutout_auto_selector);
    }
    this.autoText = (TextView) findViewById(art.photo.editor.art.cam.R.id.auto_text);
    this.autoBtn.setActivated(false);
    // When auto is not active, a tap runs segmentation; when it is already active, a tap drops
    // back to zoom with no tool highlighted.
    this.autoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!CutOutEditActivity.this.autoBtn.isActivated()) {
          // Auto mode runs segmentation off the UI thread behind a progress dialog, then switches
          // the view to zoom with auto highlighted.
          new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public void onPreExecute() {
              super.onPreExecute();
              // Cleared at the start of every auto run.
              CutOutEditActivity.this.isProcessing = false;
              ResolutionUtils.showLoadingDialog(CutOutEditActivity.this, "Removing background");
            }

            @Override
            public Bitmap doInBackground(Void... voids) {
              // On the background thread the source bitmap is wrapped with rotation 0, its pixels
              // are copied into an array, and Tasks.await blocks until the segmenter returns its
              // mask. SegmentSuccessListener.cutOut receives the mask, an empty output array of
              // the same length, the source pixels and the size. Any exception or out-of-memory
              // error returns null.
              try {
                SelfieSegmenterOptions.Builder optionsBuilder = new SelfieSegmenterOptions.Builder();
                // Detector mode 2 is ML Kit's single-image mode (a still picture, not a stream).
                optionsBuilder.setDetectorMode(2);
                SelfieSegmenterOptions segmenterOptions = optionsBuilder.build();
                // The segmenter is kept in the field so onPostExecute can close it.
                segmenter = new SegmenterImpl(MlKitContext.getInstance(), segmenterOptions);
                InputImage inputImage = InputImage.fromBitmap(CutOutActivity.sourceBitmap, 0);
                int width = CutOutActivity.sourceBitmap.getWidth();
                int height = CutOutActivity.sourceBitmap.getHeight();
                int[] org = new int[width * height];
                CutOutActivity.sourceBitmap.getPixels(org, 0, width, 0, 0, width, height);
                return SegmentSuccessListener.cutOut(Tasks.await(segmenter.process(inputImage)), new int[org.length], org, width, height);
              } catch (Exception | OutOfMemoryError unused) {
                return null;
              }
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
              super.onPostExecute(bitmap);
              ResolutionUtils.dismissLoadingDialog();
              // The segmenter is closed after both success and failure; it is still null if
              // creating it failed.
              if (CutOutEditActivity.this.segmenter != null) {
                CutOutEditActivity.this.segmenter.close();
              }
              // The switch to zoom with auto highlighted runs for both outcomes, so after a failed
              // run auto is still marked active and the next tap takes the deactivating branch.
              CutOutEditActivity.this.drawView.resetTouchState();
              DrawView drawViewEdit = CutOutEditActivity.this.drawView;
              drawViewEdit.touchEnabled = false;
              drawViewEdit.setAction(DrawView.DrawViewAction.ZOOM);
              CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.GONE);
              CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
              CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
              CutOutEditActivity.this.autoBtn.setActivated(true);
              CutOutEditActivity.this.lassoBtn.setActivated(false);
              CutOutEditActivity.this.manualBtn.setActivated(false);
              CutOutEditActivity.this.repairBtn.setActivated(false);
              CutOutEditActivity.this.zoomBtn.setActivated(false);
              StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.accent_color, autoText);
              StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, lassoText);
              StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, manualText);
              StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, repairText);
              StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
              if (bitmap != null) {
                // On success the result is shown, and a copy scaled to the view size is pushed
                // onto undo so that undo can return to it.
                CutOutEditActivity.this.drawView.setBitmap(bitmap, true);
                DrawView drawViewEdit2 = CutOutEditActivity.this.drawView;
                Bitmap scaled = BitmapUtil.resizeBitmap(bitmap, drawViewEdit2.getWidth(), drawViewEdit2.getHeight());
                drawViewEdit2.undoList.add(Bitmap.createBitmap(scaled));
                // The undo stack is held to ten entries: past ten the oldest is recycled and
                // removed, and the rebuild keeps the ten that remain.
                if (drawViewEdit2.undoList.size() > DrawView.MAX_UNDO) {
                  drawViewEdit2.undoList.get(0).recycle();
                  drawViewEdit2.undoList.remove(0);
                  ArrayList arrayList = new ArrayList();
                  arrayList.add(drawViewEdit2.undoList.get(0));
                  arrayList.add(drawViewEdit2.undoList.get(1));
                  arrayList.add(drawViewEdit2.undoList.get(2));
                  arrayList.add(drawViewEdit2.undoList.get(3));
                  arrayList.add(drawViewEdit2.undoList.get(4));
                  arrayList.add(drawViewEdit2.undoList.get(5));
                  arrayList.add(drawViewEdit2.undoList.get(6));
                  arrayList.add(drawViewEdit2.undoList.get(7));
                  arrayList.add(drawViewEdit2.undoList.get(8));
                  arrayList.add(drawViewEdit2.undoList.get(9));
                  drawViewEdit2.undoList.clear();
                  Iterator it = arrayList.iterator();
                  while (it.hasNext()) {
                    drawViewEdit2.undoList.add((Bitmap) it.next());
                  }
                }
                // Undo is enabled and the lasso-go text is hidden once the result is on the undo
                // stack.
                drawViewEdit2.undoBtn.setEnabled(true);
                CutOutEditActivity.this.lassoGoText.setVisibility(View.GONE);
                return;
              }
              // Reached only when segmentation returned null.
              ToastUtil.makeText(CutOutEditActivity.this, art.photo.editor.art.cam.R.string.recognition_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressUpdate(Void... voidArr) {
              super.onProgressUpdate(voidArr);
            }
          }.execute(new Void[0]);
          return;
        }
        // Deactivating auto leaves touch off in ZOOM mode with every tool button and label reset.
        CutOutEditActivity.this.drawView.resetTouchState();
        DrawView drawViewEdit = CutOutEditActivity.this.drawView;
        drawViewEdit.touchEnabled = false;
        drawViewEdit.setAction(DrawView.DrawViewAction.ZOOM);
        CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoBtn.setActivated(false);
        CutOutEditActivity.this.lassoBtn.setActivated(false);
        CutOutEditActivity.this.manualBtn.setActivated(false);
        CutOutEditActivity.this.repairBtn.setActivated(false);
        CutOutEditActivity.this.zoomBtn.setActivated(false);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, autoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, lassoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, manualText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, repairText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
      }
    });
    // Each tool is wired the same way: look up its button and label, pick the selector for the
    // package, and start deactivated.
    this.lassoLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.lasso_layout);
    this.lassoBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.lasso_btn);
    if (BitmapUtil.isPosterPackage(getPackageName())) {
      this.lassoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.poster_cutout_lasso_selector);
    } else if (BitmapUtil.isVideoPackage(getPackageName())) {
      this.lassoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.video_cutout_lasso_selector);
    } else if (BitmapUtil.isNiceVideoPackage(getPackageName())) {
      this.lassoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.nice_video_cutout_lasso_selector);
    } else {
      this.lassoBtn.setImageResource(art.photo.editor.art.cam.R.drawable.cutout_lasso_selector);
    }
    this.lassoText = (TextView) findViewById(art.photo.editor.art.cam.R.id.lasso_text);
    this.lassoBtn.setActivated(false);
    // Activating switches to AUTO_CLEAR with touch on, shows the offset bar, hides the size bar
    // and sets autoClearSize from the bar, with 0 raised to 5; unlike the bar listener, 120 stays
    // 120 here. Deactivating switches to ZOOM with touch off. Both branches trigger the exclude
    // handler and refresh the DrawView cache.
    this.lassoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!CutOutEditActivity.this.lassoBtn.isActivated()) {
          CutOutEditActivity.this.drawView.resetTouchState();
          DrawView drawViewEdit = CutOutEditActivity.this.drawView;
          drawViewEdit.touchEnabled = true;
          drawViewEdit.setAction(DrawView.DrawViewAction.AUTO_CLEAR);
          CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.VISIBLE);
          CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
          CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
          CutOutEditActivity.this.autoBtn.setActivated(false);
          CutOutEditActivity.this.lassoBtn.setActivated(true);
          CutOutEditActivity.this.manualBtn.setActivated(false);
          CutOutEditActivity.this.repairBtn.setActivated(false);
          CutOutEditActivity.this.zoomBtn.setActivated(false);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, autoText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.accent_color, lassoText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, manualText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, repairText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
          if (CutOutEditActivity.this.paintSizeBar != null) {
            if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
              DrawView.autoClearSize = 5.0f;
            } else {
              float progress = (float) CutOutEditActivity.this.paintSizeBar.getProgress();
              DrawView.autoClearSize = progress;
            }
          }
          // performClick runs the exclude handler, which sets autoExcludeSelected to true.
          CutOutEditActivity.this.autoExcludeLayout.performClick();
          CutOutEditActivity.this.drawView.refreshCache();
          // The lasso-go text is shown when lasso is activated and hidden when it is deactivated.
          CutOutEditActivity.this.lassoGoText.setVisibility(View.VISIBLE);
          return;
        }
        CutOutEditActivity.this.drawView.resetTouchState();
        DrawView drawViewEdit2 = CutOutEditActivity.this.drawView;
        drawViewEdit2.touchEnabled = false;
        drawViewEdit2.setAction(DrawView.DrawViewAction.ZOOM);
        CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoBtn.setActivated(false);
        CutOutEditActivity.this.lassoBtn.setActivated(false);
        CutOutEditActivity.this.manualBtn.setActivated(false);
        CutOutEditActivity.this.repairBtn.setActivated(false);
        CutOutEditActivity.this.zoomBtn.setActivated(false);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, autoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, lassoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, manualText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, repairText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
        if (CutOutEditActivity.this.paintSizeBar != null) {
          if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
            DrawView.autoClearSize = 5.0f;
          } else {
            float progress2 = (float) CutOutEditActivity.this.paintSizeBar.getProgress();
            DrawView.autoClearSize = progress2;
          }
        }
        CutOutEditActivity.this.autoExcludeLayout.performClick();
        CutOutEditActivity.this.drawView.refreshCache();
        CutOutEditActivity.this.lassoGoText.setVisibility(View.GONE);
      }
    });
    // Manual and repair get the same package-dependent selectors as the other tools.
    this.manualLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.manual_layout);
    this.manualBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.manual_btn);
    if (BitmapUtil.isPosterPackage(getPackageName())) {
      this.manualBtn.setImageResource(art.photo.editor.art.cam.R.drawable.poster_cutout_pencil_selector);
    } else if (BitmapUtil.isVideoPackage(getPackageName())) {
      this.manualBtn.setImageResource(art.photo.editor.art.cam.R.drawable.video_cutout_pencil_selector);
    } else if (BitmapUtil.isNiceVideoPackage(getPackageName())) {
      this.manualBtn.setImageResource(art.photo.editor.art.cam.R.drawable.nice_video_cutout_pencil_selector);
    } else {
      this.manualBtn.setImageResource(art.photo.editor.art.cam.R.drawable.cutout_pencil_selector);
    }
    this.manualText = (TextView) findViewById(art.photo.editor.art.cam.R.id.manual_text);
    this.manualBtn.setActivated(false);
    // Activating selects MANUAL_CLEAR with touch on, shows both bars, labels the size bar "Erase
    // Size" and applies the bar as the stroke size, with 0 becoming 5. The zoom button is
    // activated along with manual, which the zoom handler reads as touch being on. Deactivating
    // selects ZOOM with touch off but leaves the zoom button activated.
    this.manualLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!CutOutEditActivity.this.manualBtn.isActivated()) {
          CutOutEditActivity.this.drawView.resetTouchState();
          DrawView drawViewEdit = CutOutEditActivity.this.drawView;
          drawViewEdit.touchEnabled = true;
          drawViewEdit.setAction(DrawView.DrawViewAction.MANUAL_CLEAR);
          CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.VISIBLE);
          CutOutEditActivity.this.paintSizeLayout.setVisibility(View.VISIBLE);
          CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
          CutOutEditActivity.this.autoBtn.setActivated(false);
          CutOutEditActivity.this.lassoBtn.setActivated(false);
          CutOutEditActivity.this.manualBtn.setActivated(true);
          CutOutEditActivity.this.repairBtn.setActivated(false);
          CutOutEditActivity.this.zoomBtn.setActivated(true);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, autoText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, lassoText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.accent_color, manualText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, repairText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
          CutOutEditActivity.this.paintSizeText.setText("Erase Size");
          if (CutOutEditActivity.this.paintSizeBar != null) {
            if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
              CutOutEditActivity.this.drawView.setStrokeSize(5);
            } else {
              drawView.setStrokeSize(paintSizeBar.getProgress());
            }
          }
          CutOutEditActivity.this.lassoGoText.setVisibility(View.GONE);
          return;
        }
        CutOutEditActivity.this.drawView.resetTouchState();
        DrawView drawViewEdit2 = CutOutEditActivity.this.drawView;
        drawViewEdit2.touchEnabled = false;
        drawViewEdit2.setAction(DrawView.DrawViewAction.ZOOM);
        CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoBtn.setActivated(false);
        CutOutEditActivity.this.lassoBtn.setActivated(false);
        CutOutEditActivity.this.manualBtn.setActivated(false);
        CutOutEditActivity.this.repairBtn.setActivated(false);
        CutOutEditActivity.this.zoomBtn.setActivated(true);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, autoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, lassoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, manualText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, repairText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
        CutOutEditActivity.this.paintSizeText.setText("Erase Size");
        if (CutOutEditActivity.this.paintSizeBar != null) {
          if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
            CutOutEditActivity.this.drawView.setStrokeSize(5);
          } else {
            drawView.setStrokeSize(paintSizeBar.getProgress());
          }
        }
      }
    });
    this.repairLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.repair_layout);
    this.repairBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.repair_btn);
    if (BitmapUtil.isPosterPackage(getPackageName())) {
      this.repairBtn.setImageResource(art.photo.editor.art.cam.R.drawable.poster_cutout_repair_selector);
    } else if (BitmapUtil.isVideoPackage(getPackageName())) {
      this.repairBtn.setImageResource(art.photo.editor.art.cam.R.drawable.video_cutout_repair_selector);
    } else if (BitmapUtil.isNiceVideoPackage(getPackageName())) {
      this.repairBtn.setImageResource(art.photo.editor.art.cam.R.drawable.nice_video_cutout_repair_selector);
    } else {
      this.repairBtn.setImageResource(art.photo.editor.art.cam.R.drawable.cutout_repair_selector);
    }
    this.repairText = (TextView) findViewById(art.photo.editor.art.cam.R.id.repair_text);
    this.repairBtn.setActivated(false);
    // Works like manual but with REPAIR_CLEAR, the label "Repair Size" and the repairMode flag;
    // deactivating clears the flag before the stroke is finished.
    this.repairLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!CutOutEditActivity.this.repairBtn.isActivated()) {
          // repairMode is set before resetTouchState, so the stroke being finished is handled with
          // repair turned on.
          DrawView drawViewEdit = CutOutEditActivity.this.drawView;
          drawViewEdit.repairMode = true;
          drawViewEdit.resetTouchState();
          DrawView drawViewEdit2 = CutOutEditActivity.this.drawView;
          drawViewEdit2.touchEnabled = true;
          drawViewEdit2.setAction(DrawView.DrawViewAction.REPAIR_CLEAR);
          CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.VISIBLE);
          CutOutEditActivity.this.paintSizeLayout.setVisibility(View.VISIBLE);
          CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
          CutOutEditActivity.this.autoBtn.setActivated(false);
          CutOutEditActivity.this.lassoBtn.setActivated(false);
          CutOutEditActivity.this.manualBtn.setActivated(false);
          CutOutEditActivity.this.repairBtn.setActivated(true);
          CutOutEditActivity.this.zoomBtn.setActivated(true);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, autoText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, lassoText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, manualText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.accent_color, repairText);
          StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
          CutOutEditActivity.this.paintSizeText.setText("Repair Size");
          if (CutOutEditActivity.this.paintSizeBar != null) {
            if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
              CutOutEditActivity.this.drawView.setStrokeSize(5);
            } else {
              drawView.setStrokeSize(paintSizeBar.getProgress());
            }
          }
          CutOutEditActivity.this.lassoGoText.setVisibility(View.GONE);
          return;
        }
        DrawView drawViewEdit3 = CutOutEditActivity.this.drawView;
        drawViewEdit3.repairMode = false;
        drawViewEdit3.resetTouchState();
        DrawView drawViewEdit4 = CutOutEditActivity.this.drawView;
        drawViewEdit4.touchEnabled = false;
        drawViewEdit4.setAction(DrawView.DrawViewAction.ZOOM);
        CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
        CutOutEditActivity.this.autoBtn.setActivated(false);
        CutOutEditActivity.this.lassoBtn.setActivated(false);
        CutOutEditActivity.this.manualBtn.setActivated(false);
        CutOutEditActivity.this.repairBtn.setActivated(false);
        CutOutEditActivity.this.zoomBtn.setActivated(true);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, autoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, lassoText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, manualText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, repairText);
        StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
        CutOutEditActivity.this.paintSizeText.setText("Repair Size");
        if (CutOutEditActivity.this.paintSizeBar != null) {
          if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
            CutOutEditActivity.this.drawView.setStrokeSize(5);
          } else {
            drawView.setStrokeSize(paintSizeBar.getProgress());
          }
        }
      }
    });
    // Zoom has no package-specific drawable.
    this.zoomLayout = (LinearLayout) findViewById(art.photo.editor.art.cam.R.id.zoom_layout);
    this.zoomBtn = (ImageView) findViewById(art.photo.editor.art.cam.R.id.zoom_btn);
    this.zoomText = (TextView) findViewById(art.photo.editor.art.cam.R.id.zoom_text);
    this.zoomBtn.setActivated(false);
    // Acts only in MANUAL_CLEAR or REPAIR_CLEAR and ignores taps in AUTO_CLEAR or ZOOM. It toggles
    // touch drawing without changing the action: an activated zoom button means touch is on, so a
    // tap turns touch off and deactivates the button, and the next tap turns it back on. Both
    // branches hide the size bars and reapply the stroke size from the bar.
    this.zoomLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DrawView.DrawViewAction currentAction = drawView.action;
        if (currentAction != DrawView.DrawViewAction.AUTO_CLEAR && currentAction != DrawView.DrawViewAction.ZOOM) {
          if (!zoomBtn.isActivated()) {
            CutOutEditActivity.this.drawView.resetTouchState();
            CutOutEditActivity.this.drawView.touchEnabled = true;
            CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.GONE);
            CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
            CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
            CutOutEditActivity.this.zoomBtn.setActivated(true);
            StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.accent_color, zoomText);
            if (CutOutEditActivity.this.paintSizeBar != null) {
              if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
                CutOutEditActivity.this.drawView.setStrokeSize(5);
              } else {
                drawView.setStrokeSize(paintSizeBar.getProgress());
              }
            }
          } else {
            CutOutEditActivity.this.drawView.resetTouchState();
            CutOutEditActivity.this.drawView.touchEnabled = false;
            CutOutEditActivity.this.offsetSizeLayout.setVisibility(View.GONE);
            CutOutEditActivity.this.paintSizeLayout.setVisibility(View.GONE);
            CutOutEditActivity.this.autoExcludeLayout.setVisibility(View.GONE);
            CutOutEditActivity.this.zoomBtn.setActivated(false);
            StringBuilderFactory.setTextColorRes(CutOutEditActivity.this, art.photo.editor.art.cam.R.color.white_text_color, zoomText);
            if (CutOutEditActivity.this.paintSizeBar != null) {
              if (CutOutEditActivity.this.paintSizeBar.getProgress() == 0) {
                CutOutEditActivity.this.drawView.setStrokeSize(5);
              } else {
                drawView.setStrokeSize(paintSizeBar.getProgress());
              }
            }
          }
        }
      }
    });
    this.lassoGoText = (TextView) findViewById(art.photo.editor.art.cam.R.id.lasso_go);
    // Applies the drawn lasso. The redo history is cleared because a new edit begins, and the rest
    // runs only in AUTO_CLEAR mode.
    this.lassoGoText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DrawView drawViewEdit = CutOutEditActivity.this.drawView;
        // The flag is cleared, but the exclude click that follows sets it back to true and
        // recolours the exclude text.
        drawViewEdit.autoExcludeSelected = false;
        drawViewEdit.autoExcludeLayout.performClick();
        drawViewEdit.redoList.clear();
        drawViewEdit.redoBtn.setEnabled(false);
        if (drawViewEdit.action == DrawView.DrawViewAction.AUTO_CLEAR) {
          Region region = new Region();
          // The lasso path becomes a region clipped to the canvas bounds, and whether the point
          // (1, 1) near the top-left corner lies inside it is stored in cornerInside.
          region.setPath(drawViewEdit.lassoPath, new Region(0, 0, drawViewEdit.canvasWidth, drawViewEdit.canvasHeight));
          if (region.contains(1, 1)) {
            drawViewEdit.cornerInside = true;
          } else {
            drawViewEdit.cornerInside = false;
          }
          // lassoReady is consumed here, so another tap does nothing until the DrawView sets it
          // again. Any ClearTask already running is cancelled and replaced, so one tap starts at
          // most one task, always with the arguments 1 and 1.
          if (drawViewEdit.lassoReady) {
            drawViewEdit.lassoReady = false;
            AsyncTask asyncTask = drawViewEdit.clearTask;
            if (asyncTask == null) {
              DrawView.ClearTask autoClearTask = new DrawView.ClearTask(drawViewEdit);
              drawViewEdit.clearTask = autoClearTask;
              autoClearTask.execute(new Integer[]{Integer.valueOf(1), Integer.valueOf(1)});
              return;
            }
            asyncTask.cancel(true);
            drawViewEdit.clearTask = null;
            DrawView.ClearTask autoClearTask2 = new DrawView.ClearTask(drawViewEdit);
            drawViewEdit.clearTask = autoClearTask2;
            autoClearTask2.execute(new Integer[]{Integer.valueOf(1), Integer.valueOf(1)});
          }
        }
      }
    });
    // With lassoGoView set, the DrawView can show or hide the lasso-go text itself.
    DrawView drawViewEdit4 = this.drawView;
    drawViewEdit4.lassoGoView = this.lassoGoText;
    this.drawViewLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only pointer-up and up finish a stroke; returning false lets the event still reach the
        // child views.
        if (motionEvent.getAction() != MotionEvent.ACTION_POINTER_UP && motionEvent.getAction() != MotionEvent.ACTION_UP) {
          return false;
        }
        DrawView drawViewEdit = CutOutEditActivity.this.drawView;
        // On release the drawn path becomes the lasso path. Message 0 is removed before it is sent
        // again, so only one stays queued, and the preview is then updated.
        drawViewEdit.lassoPath.set(drawViewEdit.drawnPath);
        drawViewEdit.invalidate();
        drawViewEdit.handler.removeMessages(0);
        drawViewEdit.handler.sendEmptyMessage(0);
        CutOutEditActivity.this.drawView.updatePreview();
        return false;
      }
    });
    // The drawing area stays hidden behind the spinner while the source bitmap is first set with
    // false; the save handler ignores taps while the spinner is visible.
    this.drawViewLayout.setVisibility(View.INVISIBLE);
    this.loadingView.start();
    this.loadingView.setVisibility(View.VISIBLE);
    // Reset here because the field is static and an earlier instance may have left it true.
    isReady = false;
    this.drawView.setBitmap(CutOutActivity.sourceBitmap, false);
    // After 500 ms the spinner is hidden, the drawing area shown, isReady set to true and manual
    // mode selected. Because isReady is true at that point, setBitmap always receives false.
    getWindow().getDecorView().postDelayed(new Runnable() {
      @Override
      public void run() {
        CutOutEditActivity.this.loadingView.stop();
        CutOutEditActivity.this.loadingView.setVisibility(View.GONE);
        CutOutEditActivity.this.drawViewLayout.setVisibility(View.VISIBLE);
        boolean z = true;
        CutOutEditActivity.isReady = true;
        DrawView drawViewEdit = CutOutEditActivity.this.drawView;
        if (CutOutEditActivity.isReady) {
          z = false;
        }
        drawViewEdit.setBitmap(CutOutActivity.sourceBitmap, z);
        CutOutEditActivity.this.manualLayout.performClick();
      }
    }, 500);
    this.compareBtn = (FrameLayout) findViewById(art.photo.editor.art.cam.R.id.compare_btn);
    this.compareIcon = (ImageView) findViewById(art.photo.editor.art.cam.R.id.compare_icon);
    this.compareBtn.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // DOWN shows the original while held; UP and CANCEL switch back. Returning true keeps the
        // gesture's later events coming to this listener.
        if (action != MotionEvent.ACTION_DOWN) {
          if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return true;
          }
          // Errors while switching the icon are swallowed, and the event is still reported as
          // consumed.
          try {
            CutOutEditActivity.this.compareIcon.setImageResource(art.photo.editor.art.cam.R.drawable.ic_edit_compare);
            DrawView drawViewEdit = CutOutEditActivity.this.drawView;
            drawViewEdit.showOriginal = false;
            drawViewEdit.invalidate();
            return true;
          } catch (Exception | OutOfMemoryError unused) {
            return true;
          }
        } else {
          try {
            CutOutEditActivity.this.compareIcon.setImageResource(art.photo.editor.art.cam.R.drawable.ic_edit_compare_pressed);
            DrawView drawViewEdit = CutOutEditActivity.this.drawView;
            drawViewEdit.showOriginal = true;
            drawViewEdit.invalidate();
            return true;
          } catch (Exception | OutOfMemoryError unused2) {
            return true;
          }
        }
      }
    });
  }
}
