/*
 * Edits one photo with style transfer: the photo is loaded from the path in the launching intent,
 * shown next to a stylized version, and then blended, splash-painted, shape-masked, saved or
 * shared. The photo path runs from loadImage into sourceBitmap, which feeds the blurred backdrop
 * and the two image views. showStyleAt posts a ShowStyleRunnable for a style index, and the view
 * model's stylizedResult observer hands each result to applyStyleBitmap. That method crops the
 * result to the photo's aspect, applies the opacity and captures contentImageFrame into fitBitmap
 * or croppedBitmap. The public fields are shared state that the listener and runnable classes in
 * app.editor.ui read and write. onCreate must run init before it restores the remembered style,
 * because the restore reads styleItems, styleAdapter and prefs, which init creates.
 */
package camera.editor.art.cam.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.adjust.ImageInfoBean;
import camera.editor.art.cam.stylize.RecyclerEntity;
import camera.editor.art.cam.stylize.RecyclerViewAdapter;
import camera.editor.art.cam.stylize.ShapeRecyclerViewAdapter;
import camera.editor.art.cam.stylize.StyleEntity;
import camera.editor.art.cam.tensor.MLExecutionViewModel;
import camera.editor.art.cam.view.ColorSplashView;
import camera.editor.art.cam.view.DrawCircleView;
import camera.editor.art.cam.view.MySeekBarView;
import camera.editor.art.cam.view.SplashView;

import com.github.library.bubbleview.BubbleTextView;
import com.google.mlkit.vision.face.FaceDetector;

import app.editor.ui.AdjustTabClickListener;
import app.editor.ui.ApplyBitmapRunnable;
import app.editor.ui.BackButtonClickListener;
import app.editor.ui.ExitCancelListener;
import app.editor.ui.ExitConfirmListener;
import app.editor.ui.GifClickListener;
import app.editor.ui.PngClickListener;
import app.editor.ui.RateDismissListener;
import app.editor.ui.RateLaterClickListener;
import app.editor.ui.RateNowClickListener;
import app.editor.ui.RestoreViewsRunnable;
import app.editor.ui.SaveBitmapRunnable;
import app.editor.ui.SaveClickListener;
import app.editor.ui.ShadowRenderTask;
import app.editor.ui.ShapeItemClickListener;
import app.editor.ui.ShareStylizedClickListener;
import app.editor.ui.ShowStyleRunnable;
import app.editor.ui.SizeSeekBarListener;
import app.editor.ui.StyleItemClickListener;
import app.editor.ui.StyleToggleListener;

import app.editor.art.core.tensor.StyleProcessor;
import app.editor.art.core.tensor.StyleResult;

import app.imageutil.OutputFileResolver;
import app.imageutil.BitmapCompressor;
import app.imageutil.BitmapFileUtils;
import app.imageutil.BlurUtils;

import app.resources.BitmapUtil;
import app.util.DensityUtil;
import lib.metrics.base.tools.TrackingUtil;
import media.MediaUtils;
import camera.gif.BitmapLoader;
import app.media.scan.BitmapRotator;
import app.toast.wrap.ToastUtil;
import lib.log.core.Logger;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class TensorActivity extends AppCompatActivity {
    {
        // Instance initializer that runs before onCreate; it throws away the returned width, and
        // screenWidth is assigned later in init.
        BitmapUtil.getScreenWidth();
    }

    public File imageFile;
    public int rotationDegrees;
    /**
     * Before a style reset (the restore in onCreate and request 273 in onActivityResult), a
     * running animator here is cancelled and ended, and both image views are set back to alpha 1,
     * so a half-finished fade cannot leave either view partly transparent.
     */
    public ObjectAnimator fadeAnimator;

    /**
     * Full-opacity style result cropped to the photo's aspect by applyStyleBitmap. In mode 1,
     * saveResult passes it to ApplyBitmapRunnable when valueSeekBar is at 100 or more, otherwise
     * backupBitmap; it is recycled in onDestroy.
     */
    public Bitmap renderedBitmap;
    /**
     * Bitmap currently shown in stylizeImage: the opacity-applied result from applyStyleBitmap, a
     * copy of fitBitmap, a decoded edit result from request 307, or a fresh capture of
     * contentImageFrame taken by refreshCropBitmap.
     */
    public Bitmap stylizedBitmap;
    /**
     * Latest whole-frame capture of contentImageFrame; updateStyleCrop, refreshCropBitmap and the
     * face branch of applyStyleBitmap overwrite it, and each centre-crops a piece of it.
     */
    public Bitmap contentBitmap;
    /**
     * Orientation-fixed decode of the picked photo, full size; it is the source for the blurred
     * backdrop, the scaled preview, the splash view's original layer and ApplyBitmapRunnable.
     */
    public Bitmap sourceBitmap;
    public Bitmap decodedBitmap;
    /**
     * A second, separate decode of the same path, put through the same orientation fix as
     * sourceBitmap.
     */
    public Bitmap sourceCopy;
    /**
     * Centre crop of the composed frame set by updateStyleCrop. If the capture is smaller than
     * stylizeImage in either dimension it keeps its previous value, and the no-face branch of
     * applyStyleBitmap copies whatever it holds into stylizedBitmap and renderedBitmap.
     */
    public Bitmap fitBitmap;
    /**
     * Centre crop taken in the face branch of applyStyleBitmap, after the reduced-opacity image
     * has been drawn.
     */
    public Bitmap croppedBitmap;
    public Bitmap tempBitmap;
    public Bitmap thumbBitmap;
    public Bitmap backupBitmap;

    public int screenWidth;
    public int screenHeight;
    /**
     * imageWidth and imageHeight are compared in applyStyleBitmap to choose whether the style
     * result is cropped across its width (portrait), its height (landscape) or not at all
     * (square).
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Percentage passed to BitmapCompressor.applyAlpha for the stylized layer; each style reset
     * puts it back to 100 together with valueSeekBar's progress.
     */
    public int opacityPercent = 100;
    /**
     * Only while this is set does onResume compare the stored "is_ten_second" time with now and
     * write "is_rated".
     */
    public boolean shouldCheckRating;

    public static final int INITIAL_MODE = 0;
    /**
     * saveResult acts only on 0 (SaveBitmapRunnable) and 1 (ApplyBitmapRunnable); for any other
     * value it does nothing after refreshing the crop. Style resets set it back to INITIAL_MODE.
     */
    public int currentMode = 0;
    /**
     * Set by the stylizedResult observer only after applyStyleBitmap returns without throwing.
     */
    public boolean hasStylized;
    /**
     * Set by the first splash stroke and cleared on a style reset or when onUndoSplash leaves
     * nothing to undo.
     */
    public boolean hasSplashed;
    /**
     * When true, exitWithConfirm shows the exit-or-save dialog instead of finishing; the style
     * resets in this class set it.
     */
    public boolean showExitDialog;
    public boolean isManualSplashOn;
    public boolean needsRefresh;

    public MLExecutionViewModel viewModel;
    public StyleProcessor styleProcessor;
    public ExecutorCoroutineDispatcher dispatcher;
    public Handler mainHandler;

    public String imagePath;
    public int selectedStyleIndex;

    /**
     * Position in styleItems of the effect name stored under "click_effect_name"; -1 means the
     * name was not found, and then onCreate restores nothing.
     */
    public int savedStyleIndex = -1;
    public Bitmap originalBitmap = null;
    public Bitmap backgroundBitmap = null;
    public SharedPreferences prefs;
    public int defaultLevel = 60;
    /**
     * A new instance is built on every onStart, so it is replaced each time the activity becomes
     * visible again.
     */
    public OutputFileResolver adManager;
    public TextView pngButton;
    public TextView gifButton;
    public ImageView shapeIcon;
    public ImageView adjustIcon;
    public boolean isShapeMode;
    public RecyclerView styleRecycler;
    public RecyclerView shapeRecycler;
    public RelativeLayout shadowLayout;
    public FrameLayout contentFrame;
    public FrameLayout contentImageFrame;
    public ImageView stylizeImage;
    public ImageView originImage;
    public ImageView blurImage;
    public ImageView backButton;
    public SeekBar valueSeekBar;
    public MySeekBarView sizeSeekBar;
    public LinearLayout shapeLayout;
    public LinearLayout menuPanel;
    public DrawCircleView circleView;

    public RecyclerViewAdapter styleAdapter;
    public ShapeRecyclerViewAdapter shapeAdapter;

    public List<StyleEntity> styleEntities;
    /**
     * Order matters: index 1 is where new and "http" entries are inserted, and request 273 of
     * onActivityResult always selects position 1. Indices held in selectedStyleIndex and
     * savedStyleIndex refer to this list.
     */
    public ArrayList<RecyclerEntity> styleItems = new ArrayList<>();
    /**
     * Filled by init with 21 entries whose ids run from "shape_1" to "shape_21" and that have no
     * names.
     */
    public ArrayList<RecyclerEntity> shapeItems = new ArrayList<>();

    public ColorSplashView colorSplashView;
    public ImageView manualSplashImage;
    public SplashView shapeSplashView;
    public FrameLayout undoButton;
    public FrameLayout antiSplashButton;

    public boolean isShapeSelected;
    public boolean isAntiSplashOn;
    /**
     * True while the plain style view is shown, false once splash mode or a splash stroke has
     * taken over; resets set it back to true.
     */
    public boolean isOriginalVisible = true;
    /**
     * Cleared by the GIF button and set by the PNG button; onRestart and onResume switch back to
     * PNG when they find it cleared.
     */
    public boolean isPngMode = true;


    public TextView alphaText;
    public LinearLayout saveLayout;
    public TextView savePngText;
    public TextView saveGifText;

    /**
     * Holds a single space until something stores a saved file path in it.
     */
    public String savedPath = " ";
    /**
     * Each onResume passes this path to TrackingUtil.logEvent and MediaUtils.addImageToGallery,
     * and any exception they throw is swallowed.
     */
    public String sharedImagePath;
    /**
     * Volatile so a write from one thread is seen by others; it stays null if creating the ML Kit
     * client throws in onCreate.
     */
    public volatile FaceDetector faceDetector;
    public ExecutorService threadPool = Executors.newCachedThreadPool();
    public boolean autoDetect = true;
    /**
     * A non-empty list sends applyStyleBitmap down the face branch, which lowers the opacity and
     * hands the work to ShadowRenderTask on a new thread.
     */
    public List<PointF> facePoints = new ArrayList<>();
    public BubbleTextView bubbleView;

    public ImageView compareIcon;
    public FrameLayout compareButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The whole setup sits in one try: any Exception or Error, including one thrown out of
        // init, finishes the activity and shows the error toast.
        try {
            super.onCreate(savedInstanceState);
            BitmapUtil.setupStatusBar(TensorActivity.this);

            setContentView(R.layout.activity_tensor);

            // The isRegistered check matters because EventBus throws if the same subscriber is
            // registered twice; onDestroy unregisters with the same check.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            styleRecycler = findViewById(R.id.recyclerView);
            shapeLayout = findViewById(R.id.shape_layout);
            manualSplashImage = findViewById(R.id.ic_manual_splash_image);
            shapeRecycler = findViewById(R.id.shape_recyclerView);
            contentFrame = findViewById(R.id.content_fm);
            contentImageFrame = findViewById(R.id.content_img_fm);
            stylizeImage = findViewById(R.id.stylize_image);
            originImage = findViewById(R.id.show_origin_image);
            undoButton = findViewById(R.id.undo_splash_img);
            antiSplashButton = findViewById(R.id.anti_splash_img);
            bubbleView = findViewById(R.id.bubble_layout);
            bubbleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
            // Moves the hint bubble down by a tenth of the screen height, for example 240 px on a
            // 2400 px tall screen.
            params2.setMargins(0, BitmapUtil.getScreenHeight() / 10, 0, 0);
            bubbleView.setLayoutParams(params2);
            backButton = findViewById(R.id.back_to_gallery);

            shapeSplashView = findViewById(R.id.splash_view);
            colorSplashView = findViewById(R.id.splash_image);

            colorSplashView.setBackImage(backButton);

            // On a stroke the undo and anti-splash buttons are shown if they are hidden, the
            // adjust icon switches to its active look, and the hint bubble fades out over 200 ms.
            colorSplashView.setOnSplashListener(new ColorSplashView.SplashListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onSplashed() {
                    hasSplashed = true;
                    if (undoButton.getVisibility() != View.VISIBLE) {
                        undoButton.setVisibility(View.VISIBLE);
                    }
                    if (antiSplashButton.getVisibility() != View.VISIBLE) {
                        antiSplashButton.setVisibility(View.VISIBLE);
                    }
                    adjustIcon.setImageResource(R.drawable.ic_setting_stylize_click);
                    isOriginalVisible = false;
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(bubbleView, "alpha", 1f, 0f);
                    fadeOut.setDuration(200);
                    fadeOut.start();
                    // The listener is added just after start(), which still works because the end
                    // callback fires only when the 200 ms run finishes; setting GONE there also
                    // stops the invisible bubble from taking space.
                    fadeOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bubbleView.setVisibility(View.GONE);
                        }
                    });
                }
            });


            shadowLayout = findViewById(R.id.animation_shadow_rl);
            // Returning true consumes every touch, so while the shadow layer is shown during
            // processing or saving the controls underneath cannot be used.
            shadowLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            valueSeekBar = findViewById(R.id.vals_seekbar_stylize_activity);
            sizeSeekBar = findViewById(R.id.my_seekbar);
            // Brush size ranges from 10 to 120 and starts at 50; setMin comes after setProgress,
            // so the start value depends on how MySeekBarView handles that order.
            sizeSeekBar.setMax(120);
            sizeSeekBar.setProgress(50);
            sizeSeekBar.setMin(10);
            circleView = findViewById(R.id.draw_circle_view);
            sizeSeekBar.setOnProgressChangedListener(new MySeekBarView.ProgressChangedListener() {
                @Override
                public void onProgressChanged(MySeekBarView seekBar, int progress, boolean fromUser) {
                    circleView.setVisibility(View.VISIBLE);
                    // Keeps the preview radius at 10 or more: progress 8 draws radius 10, progress
                    // 50 draws radius 50.
                    if (progress > 10) {
                        circleView.setRadiusWidth(progress);
                    } else {
                        circleView.setRadiusWidth(10);
                    }
                }
            });

            menuPanel = findViewById(R.id.menuBtnPanel);
            alphaText = findViewById(R.id.stylize_alpha_txt);
            blurImage = findViewById(R.id.bg_blur_view);

            compareButton = findViewById(R.id.compare_btn);
            compareIcon = findViewById(R.id.compare_icon);
            compareButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Press shows only the original; release shows both views again. Returning
                    // true is needed so the view keeps receiving events up to ACTION_UP.
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            originImage.setVisibility(View.VISIBLE);
                            stylizeImage.setVisibility(View.GONE);
                            compareIcon.setImageResource(R.drawable.ic_art_compare_press);
                            break;
                        case MotionEvent.ACTION_UP:
                            originImage.setVisibility(View.VISIBLE);
                            stylizeImage.setVisibility(View.VISIBLE);
                            compareIcon.setImageResource(R.drawable.ic_art_compare);
                            break;
                    }
                    return true;
                }
            });

            saveLayout = findViewById(R.id.save_layout);
            savePngText = findViewById(R.id.save_png);
            saveGifText = findViewById(R.id.save_gif);
            savePngText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSaveLayout(TensorActivity.this);
                    // performClick runs the PNG listener synchronously, so the output mode is
                    // switched before saveResult starts; the GIF handler below follows the same
                    // order.
                    pngButton.performClick();
                    saveResult(TensorActivity.this);
                }
            });
            saveGifText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSaveLayout(TensorActivity.this);
                    gifButton.performClick();
                    saveResult(TensorActivity.this);
                }
            });

            // Tapping the blurred backdrop closes the save-format panel.
            blurImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSaveLayout(TensorActivity.this);
                }
            });


            // Must run before the restore code below, which reads styleItems, styleAdapter and
            // prefs, all created in init.
            init();

            // ML Kit face detector
            try {
                // Failure to build the client is swallowed, so faceDetector stays null; the option
                // arguments are passed through as they stand.
                faceDetector = com.google.mlkit.vision.face.FaceDetection.getClient(new com.google.mlkit.vision.face.FaceDetectorOptions(1, 2, 1, 1, false, 0.1f, null));
            } catch (Exception | Error ignored) {
            }

            // restore the effect that was last clicked
            String clickEffectName = PreferenceManager.getDefaultSharedPreferences(this).getString("click_effect_name", null);
            // Looks up the remembered effect name among the listed styles. If nothing matches,
            // savedStyleIndex stays -1 and no style is restored.
            if (clickEffectName != null) {
                for (int i = 0; i < styleItems.size(); i++) {
                    if (clickEffectName.equals(styleItems.get(i).getName())) {
                        savedStyleIndex = i;
                        break;
                    }
                }
                if (savedStyleIndex == -1) {
                    return;
                }
                // Waits 200 ms so layout has run, resets the screen to its initial state, selects
                // savedStyleIndex in the adapter and scrolls to it, then shows the style 150 ms
                // later, about 350 ms after this post.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fadeAnimator != null && fadeAnimator.isRunning()) {
                            fadeAnimator.cancel();
                            fadeAnimator.end();
                            stylizeImage.setAlpha(1f);
                            originImage.setAlpha(1f);
                        }
                        currentMode = INITIAL_MODE;
                        shadowLayout.setVisibility(View.VISIBLE);
                        valueSeekBar.setVisibility(View.GONE);
                        compareButton.setVisibility(View.GONE);
                        sizeSeekBar.setVisibility(View.GONE);
                        circleView.setVisibility(View.GONE);
                        menuPanel.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.GONE);
                        adjustIcon.setImageResource(R.drawable.ic_setting_stylize);
                        isOriginalVisible = true;
                        colorSplashView.setVisibility(View.GONE);
                        undoButton.setVisibility(View.GONE);
                        antiSplashButton.setVisibility(View.GONE);
                        stylizeImage.setVisibility(View.VISIBLE);
                        originImage.setVisibility(View.VISIBLE);
                        antiSplashButton.setBackgroundResource(R.drawable.ic_undo_free_black_24dp);
                        hasSplashed = false;
                        isShapeMode = false;
                        boolean isPay = prefs.getBoolean("is_pay", false);
                        valueSeekBar.setProgress(100);
                        opacityPercent = 100;
                        styleAdapter.setSelection(savedStyleIndex, true);
                        showExitDialog = true;
                        BitmapLoader.smoothScrollToNeighbor(styleRecycler, savedStyleIndex);
                        selectedStyleIndex = savedStyleIndex;

                        // This Handler is built inside a Runnable run on the main thread, so it is
                        // bound to the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showStyleAt(TensorActivity.this, savedStyleIndex);
                            }
                        }, 150);
                        styleRecycler.scrollToPosition(savedStyleIndex);
                    }
                }, 200);

            }

        } catch (Exception | Error err) {
            // finish is called before the toast; the toast uses the activity as context while it
            // is finishing.
            finish();
            ToastUtil.makeText(TensorActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).toast.show();
        }
    }

    public static void hideSaveLayout(TensorActivity activity) {
        // Only hides the panel; other back or tap handling is left to the caller.
        if (activity.saveLayout.getVisibility() == View.VISIBLE) {
            activity.saveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Recaptures the frame first, so stylizedBitmap matches what is on screen. Mode 0 shows the
     * shadow layer and saves on a new thread. Mode 1 hides the controls and blends on a new
     * thread, and returns early when renderedBitmap is null.
     */
    public static void saveResult(final TensorActivity instance) {
        instance.refreshCropBitmap();
        if (instance.currentMode == 0) {
            try {
                instance.shadowLayout.setVisibility(View.VISIBLE);
                SaveBitmapRunnable saveBitmapRunnable = new SaveBitmapRunnable(instance);
                new Thread(saveBitmapRunnable).start();
            } catch (Exception e) {
                ToastUtil.makeText(instance, "Error: Unable to save picture", Toast.LENGTH_SHORT).toast.show();
            }
        } else if (instance.currentMode == 1) {
            instance.shadowLayout.setVisibility(View.VISIBLE);
            instance.menuPanel.setVisibility(View.GONE);
            instance.valueSeekBar.setVisibility(View.GONE);
            instance.compareButton.setVisibility(View.GONE);
            instance.sizeSeekBar.setVisibility(View.GONE);
            instance.circleView.setVisibility(View.GONE);
            if (instance.renderedBitmap == null) {
                return;
            }
            // Below 100 % opacity the blended backupBitmap is applied, otherwise the full
            // renderedBitmap; for example progress 60 selects backupBitmap.
            if (instance.valueSeekBar.getProgress() < 100) {
                new Thread(new ApplyBitmapRunnable(instance, instance.sourceBitmap, instance.backupBitmap)).start();
            } else {
                new Thread(new ApplyBitmapRunnable(instance, instance.sourceBitmap, instance.renderedBitmap)).start();
            }
        }
    }

    public static void showStyleAt(final TensorActivity instance, final int index) {
        try {
            // A new main-looper Handler replaces mainHandler on every call, and the runnable is
            // posted under the activity's monitor; any exception is swallowed, so a failed call
            // leaves the current picture in place.
            instance.mainHandler = new Handler(instance.getMainLooper());
            ShowStyleRunnable r = new ShowStyleRunnable(instance, index);
            synchronized (instance) {
                if (instance.mainHandler != null)
                    instance.mainHandler.post(r);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the main thread from the stylizedResult observer. It expects pngButton, gifButton
     * and the views from onCreate to be set, and selectedStyleIndex to be a valid index into
     * styleItems.
     */
    public static void applyStyleBitmap(final TensorActivity instance, final Bitmap rendered) {
        int sw = rendered.getWidth();
        int sh = rendered.getHeight();

        instance.pngButton.setVisibility(View.VISIBLE);
        instance.gifButton.setVisibility(View.VISIBLE);

        instance.pngButton.setBackgroundResource(R.drawable.txt_round_png);
        instance.gifButton.setBackgroundResource(R.drawable.txt_round_gif);

        instance.sizeSeekBar.setVisibility(View.GONE);
        instance.circleView.setVisibility(View.GONE);
        instance.renderedBitmap = Bitmap.createBitmap(rendered);
        // Portrait case: the result is scaled to full height and its width is cut to the photo's
        // aspect. For a 1000x2000 photo and a 512x512 result, scale = 512/2000 = 0.256, kept width
        // = round(256.0) = 256, x = (512 - 256) / 2 = 128, giving the crop (128, 0, 256, 512).
        if (instance.imageWidth < instance.imageHeight) {
            float scale = sh * 1.0f / instance.imageHeight * 1.0f;
            int x = Math.round((float) (sw - Math.round(instance.imageWidth * scale))) / 2;
            int y = 0;
            instance.renderedBitmap = BitmapUtil.cropBitmap(instance.renderedBitmap, x, y, Math.round((float) instance.imageWidth * scale), sh);
            instance.stylizedBitmap = BitmapCompressor.applyAlpha(instance.renderedBitmap, instance.opacityPercent);
            instance.stylizeImage.setImageBitmap(instance.stylizedBitmap);
            instance.refreshCropBitmap();
        } else {
            // Landscape case, mirrored: a 2000x1000 photo with a 512x512 result keeps height 256
            // at y = 128. Equal sides fall to the else branch, which applies opacity without
            // cropping.
            if (instance.imageWidth > instance.imageHeight) {
                float scale = sw * 1.0f / instance.imageWidth * 1.0f;
                int x = 0;
                int y = Math.round((float) (sh - Math.round(instance.imageHeight * scale))) / 2;
                instance.renderedBitmap = BitmapUtil.cropBitmap(instance.renderedBitmap, x, y, sw, Math.round((float) instance.imageHeight * scale));
                instance.stylizedBitmap = BitmapCompressor.applyAlpha(instance.renderedBitmap, instance.opacityPercent);
                instance.stylizeImage.setImageBitmap(instance.stylizedBitmap);
                instance.refreshCropBitmap();
            } else {
                instance.stylizedBitmap = BitmapCompressor.applyAlpha(instance.renderedBitmap, instance.opacityPercent);
                instance.stylizeImage.setImageBitmap(instance.stylizedBitmap);
                instance.refreshCropBitmap();
            }
        }
        // Cleared once the new result has been cropped and shown.
        instance.needsRefresh = false;

        if (instance.facePoints.size() > 0) {
            instance.updateStyleCrop();
            // The styles named in this list are drawn at 90 % opacity, all others at 70. This mirrors
            // the 100/80 split in updateStyleCrop, so the two lists must be kept in step.
            String styleName = instance.styleItems.get(instance.selectedStyleIndex).getName();
            int opacity = styleName.equals("Cherry") || styleName.equals("Mount") || styleName.equals("Morn") || styleName.equals("Egypt")
                    || styleName.equals("Hill") || styleName.equals("Polar") || styleName.equals("Refreshing")
                    || styleName.equals("Gorge") || styleName.equals("Eventide") || styleName.equals("Kiss")
                    || styleName.equals("Wreath") || styleName.equals("Cheetah") || styleName.equals("Fox Love")
                    || styleName.equals("Gloam") || styleName.equals("Fox") || styleName.equals("Forest")
                    || styleName.equals("Woman") || styleName.equals("Rock")
                    || styleName.equals("Roam") || styleName.equals("Gaffer") || styleName.equals("Vesper") ? 90 : 70;
            Bitmap resized = BitmapCompressor.applyAlpha(instance.stylizedBitmap, opacity);
            instance.stylizeImage.setImageBitmap(resized);
            // Same centre crop as updateStyleCrop: a 1080x1800 capture with a 1080x1080 view gives
            // x = 0, y = 360. When the capture is smaller in either dimension, croppedBitmap keeps
            // its previous value.
            int targetW = instance.stylizeImage.getWidth();
            int targetH = instance.stylizeImage.getHeight();
            instance.colorSplashView.padRect();
            instance.colorSplashView.invalidate();
            instance.contentBitmap = BitmapUtil.captureViewBitmap(instance.contentImageFrame);
            int cw = instance.contentBitmap.getWidth();
            int ch = instance.contentBitmap.getHeight();
            if (cw >= targetW && ch >= targetH) {
                int x = (cw - targetW) / 2;
                int y = (ch - targetH) / 2;
                instance.croppedBitmap = BitmapUtil.cropBitmap(instance.contentBitmap, x, y, targetW, targetH);
            }
            // This branch leaves shadowLayout and the hidden controls as they are; what happens
            // next is up to ShadowRenderTask on its own thread.
            Thread thread = new Thread(new ShadowRenderTask(instance));
            thread.start();
        } else {
            // No faces: the crop in fitBitmap becomes both the shown and the rendered bitmap, the
            // controls come back, the shadow layer is hidden, and RestoreViewsRunnable runs after
            // 50 ms.
            instance.updateStyleCrop();
            instance.stylizedBitmap = Bitmap.createBitmap(instance.fitBitmap);
            instance.renderedBitmap = Bitmap.createBitmap(instance.fitBitmap);
            instance.stylizeImage.setImageBitmap(instance.stylizedBitmap);
            instance.menuPanel.setVisibility(View.VISIBLE);
            instance.valueSeekBar.setVisibility(View.VISIBLE);
            instance.compareButton.setVisibility(View.VISIBLE);
            View v = instance.getWindow().getDecorView();
            v.postDelayed(new RestoreViewsRunnable(instance), 50);
            instance.shadowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Compresses the whole image in memory as JPEG at quality 100, then writes it to the
     * app-private file "myImage", replacing any earlier content. Returns that name, or null if any
     * step throws.
     */
    public final String saveBitmapToFile(Bitmap bitmap) {
        String myFile = "myImage";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            FileOutputStream fo = openFileOutput(myFile, MODE_PRIVATE);
            fo.write(bytes.toByteArray());

            fo.close();
        } catch (Exception e) {
            myFile = null;
        }

        return myFile;
    }

    /**
     * Applies the style's opacity to the stylized bitmap, draws it, then captures the composed
     * frame and centre-crops it into fitBitmap. It reads styleItems at selectedStyleIndex, so that index
     * must be valid for that list.
     */
    public final void updateStyleCrop() {
        String styleName = styleItems.get(selectedStyleIndex).getName();
        // The styles named in this list get opacity 100, the rest 80.
        int opacity = styleName.equals("Cherry") || styleName.equals("Mount") || styleName.equals("Morn") || styleName.equals("Egypt")
                || styleName.equals("Hill") || styleName.equals("Polar") || styleName.equals("Refreshing")
                || styleName.equals("Gorge") || styleName.equals("Eventide") || styleName.equals("Kiss")
                || styleName.equals("Wreath") || styleName.equals("Cheetah") || styleName.equals("Fox Love")
                || styleName.equals("Gloam") || styleName.equals("Fox") || styleName.equals("Forest")
                || styleName.equals("Woman") || styleName.equals("Rock")
                || styleName.equals("Roam") || styleName.equals("Gaffer") || styleName.equals("Vesper") ? 100 : 80;
        Bitmap resized = BitmapCompressor.applyAlpha(stylizedBitmap, opacity);
        stylizeImage.setImageBitmap(resized);
        // The view's size is the crop size; it is 0 before layout, which would give an empty
        // target.
        int targetW = stylizeImage.getWidth();
        int targetH = stylizeImage.getHeight();
        colorSplashView.padRect();
        colorSplashView.invalidate();
        contentBitmap = BitmapUtil.captureViewBitmap(contentImageFrame);
        int cw = contentBitmap.getWidth();
        int ch = contentBitmap.getHeight();
        // Crops only when the capture covers the view in both dimensions; otherwise fitBitmap
        // keeps its previous value.
        if (cw >= targetW && ch >= targetH) {
            int x = (cw - targetW) / 2;
            int y = (ch - targetH) / 2;
            fitBitmap = BitmapUtil.cropBitmap(contentBitmap, x, y, targetW, targetH);
        }
    }

    /**
     * Looks up the MediaStore row whose DATA column equals path and returns its content URI with
     * the row id appended. If there is no row but the file exists, it inserts a row with that path
     * and returns the new URI. Returns null otherwise or if anything throws; the cursor is closed
     * on both paths.
     */
    public Uri getImageUri(Context inContext, String path) {
        try {
            Cursor cursor = inContext.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[]{path}, null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                if (new File(path).exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);

                    return inContext.getApplicationContext().getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Builds the processing side (StyleProcessor, view model observer, single-thread dispatcher),
     * loads the photo named in the intent, sizes the layout to the screen, and fills and wires the
     * style and shape lists. It also assigns shapeIcon, adjustIcon, pngButton and gifButton, which
     * the listeners set in onCreate use.
     */
    public void init() throws IOException {
        styleProcessor = new StyleProcessor(this, autoDetect);
        viewModel = ViewModelProviders.of(this).get(MLExecutionViewModel.class);
        // Each new StyleResult is cropped and shown on the main thread. Only after that succeeds
        // are hasStylized and the shape icon updated. A failure hides the shadow layer again and
        // leaves the previous picture on screen.
        viewModel.stylizedResult.observe(this, new Observer<StyleResult>() {
            @Override
            public void onChanged(StyleResult result) {
                try {
                    Bitmap rendered = result.bitmap;
                    Logger.log("风格化图片尺寸,," + rendered.getWidth() + ",,," + rendered.getHeight());
                    applyStyleBitmap(TensorActivity.this, rendered);
                    hasStylized = true;
                    shapeIcon.setImageResource(R.drawable.ic_shape);
                } catch (Exception ignored) {
                    shadowLayout.setVisibility(View.GONE);
                }
            }
        });
        // The dispatcher wraps its own single-thread executor, so work sent through it runs one
        // task at a time.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        dispatcher = ExecutorsKt.from(executorService);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isPay = prefs.getBoolean("is_pay", false);

        screenWidth = BitmapUtil.getScreenWidth();
        screenHeight = BitmapUtil.getScreenHeight();

        // open_tensor 0 reads "select_result" and loads it only when it is non-empty. Any other
        // value, including the default -1 when the extra is absent, reads "camera_result" and
        // loads it without that check.
        int tensor = getIntent().getIntExtra("open_tensor", -1);
        if (tensor == 0) {
            imagePath = getIntent().getStringExtra("select_result");
            if (!TextUtils.isEmpty(imagePath)) {
                loadImage(imagePath);
            }
        } else {
            imagePath = getIntent().getStringExtra("camera_result");
            loadImage(imagePath);
        }

        rotationDegrees = BitmapRotator.getOrientation(TensorActivity.this, imagePath);
        RelativeLayout bottomLayout = findViewById(R.id.edit_bottom_bar_rl);
        RelativeLayout.LayoutParams btParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
        params.width = BitmapUtil.getScreenWidth();
        // The content area is the screen minus the bottom bar's layout height, for example 2400 -
        // 180 = 2220 px.
        params.height = BitmapUtil.getScreenHeight() - btParams.height;
        contentFrame.setLayoutParams(params);

        // Both splash views are made square, with each side equal to the screen width.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) colorSplashView.getLayoutParams();
        params1.width = BitmapUtil.getScreenWidth();
        params1.height = BitmapUtil.getScreenWidth();
        colorSplashView.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) shapeSplashView.getLayoutParams();
        params2.width = BitmapUtil.getScreenWidth();
        params2.height = BitmapUtil.getScreenWidth();
        shapeSplashView.setLayoutParams(params2);

        // Setting progress before the listener is attached means this start value does not reach
        // SizeSeekBarListener.
        valueSeekBar.setProgress(100);

        valueSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        backButton = findViewById(R.id.back_to_gallery);
        FrameLayout.LayoutParams bkParams = (FrameLayout.LayoutParams) backButton.getLayoutParams();
        // On notched screens the back button sits 31 dp from the top instead of 16 dp; the top
        // button row below gets the same offset.
        if (BitmapUtil.hasNotch()) {
            bkParams.topMargin = DensityUtil.dpToPx(31f);
        } else {
            bkParams.topMargin = DensityUtil.dpToPx(16f);
        }
        backButton.setLayoutParams(bkParams);
        backButton.setOnClickListener(new BackButtonClickListener(this));

        // This local variable holds the top_btn_layout row and hides the field of the same name,
        // which is the save-format panel from onCreate.
        LinearLayout saveLayout = findViewById(R.id.top_btn_layout);
        FrameLayout.LayoutParams saveParams = (FrameLayout.LayoutParams) saveLayout.getLayoutParams();
        if (BitmapUtil.hasNotch()) {
            saveParams.topMargin = DensityUtil.dpToPx(31f);
        } else {
            saveParams.topMargin = DensityUtil.dpToPx(16f);
        }
        saveLayout.setLayoutParams(saveParams);

        styleEntities = LitePal.findAll(StyleEntity.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleRecycler.setLayoutManager(layoutManager);

        // Only rows whose selected value is "true" are listed. Rows whose id contains "http" go in
        // at index 1, so later ones end up ahead of earlier ones: A, B(http), C, D(http) becomes
        // A, D, B, C. List.add(1, …) throws IndexOutOfBoundsException if no other entry comes
        // first.
        styleItems.clear();
        for (int q = 0; q < styleEntities.size(); q++) {
            StyleEntity entity = styleEntities.get(q);
            if (entity.getSelected().equals("true")) {
                RecyclerEntity recyclerEntity = new RecyclerEntity();
                recyclerEntity.setId(entity.getId());
                recyclerEntity.setName(entity.getName());
                if (!TextUtils.isEmpty(entity.getId()) && entity.getId().contains("http")) {
                    styleItems.add(1, recyclerEntity);
                } else {
                    styleItems.add(recyclerEntity);
                }
            }
        }

        styleAdapter = new RecyclerViewAdapter(R.layout.item_recyclerview, styleItems, TensorActivity.this);
        styleRecycler.setAdapter(styleAdapter);
        styleAdapter.openLoadAnimation();

        LinearLayoutManager shapeLayoutManager = new LinearLayoutManager(this);
        shapeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeRecycler.setLayoutManager(shapeLayoutManager);

        shapeItems.clear();
        // The shape list is fixed at 21 entries, numbered from 1.
        for (int z = 0; z < 21; z++) {
            RecyclerEntity entity = new RecyclerEntity();
            entity.setId("shape_" + (z + 1));
            shapeItems.add(entity);
        }

        shapeAdapter = new ShapeRecyclerViewAdapter(R.layout.item_shape_recyclerview, shapeItems, TensorActivity.this);
        shapeRecycler.setAdapter(shapeAdapter);
        shapeAdapter.openLoadAnimation();

        // Must run after both adapters exist, because it sets click listeners on each.
        bindItemClicks();

        findViewById(R.id.stylize_img_save).setOnClickListener(new SaveClickListener(this));

        findViewById(R.id.img_share).setOnClickListener(new ShareStylizedClickListener(this));

        shapeIcon = findViewById(R.id.stylize_shape_img);
        adjustIcon = findViewById(R.id.stylize_adjust_img);

        // Starts with the shape icon in its clicked look until the first stylized result sets
        // ic_shape.
        shapeIcon.setImageResource(R.drawable.ic_shape_click);
        adjustIcon.setImageResource(R.drawable.ic_setting_stylize);

        shapeIcon.setOnClickListener(new StyleToggleListener(this));
        adjustIcon.setOnClickListener(new AdjustTabClickListener(TensorActivity.this));

        pngButton = findViewById(R.id.png);
        gifButton = findViewById(R.id.gif);

        pngButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        gifButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));

        pngButton.setOnClickListener(new PngClickListener(this));

        gifButton.setOnClickListener(new GifClickListener(this));

        // The window background is cleared, because the layout covers the whole window.
        getWindow().setBackgroundDrawable(null);
    }//End init()

    /**
     * Recaptures contentImageFrame and centre-crops it into stylizedBitmap, then shows it. With a
     * 1080x1920 capture and a 1080x1080 view the crop starts at (0, 420). If the capture is
     * smaller, or anything throws, stylizedBitmap is left unchanged.
     */
    public final void refreshCropBitmap() {
        try {
            int targetW = stylizeImage.getWidth();
            int targetH = stylizeImage.getHeight();
            colorSplashView.padRect();
            colorSplashView.invalidate();
            contentBitmap = BitmapUtil.captureViewBitmap(contentImageFrame);
            int cw = contentBitmap.getWidth();
            int ch = contentBitmap.getHeight();
            if (cw >= targetW && ch >= targetH) {
                int x = (cw - targetW) / 2;
                int y = (ch - targetH) / 2;
                stylizedBitmap = BitmapUtil.cropBitmap(contentBitmap, x, y, targetW, targetH);
                stylizeImage.setImageBitmap(stylizedBitmap);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("RestrictedApi")
    public final void bindItemClicks() {
        // Style and shape item clicks are handled by their own listener classes, each given this
        // activity.
        styleAdapter.setOnItemClickListener(new StyleItemClickListener(TensorActivity.this));
        shapeAdapter.setOnItemClickListener(new ShapeItemClickListener(TensorActivity.this));
    }//End bindItemClicks()

    /**
     * Decodes path twice in ARGB_8888 into two separate bitmaps, fixes both for orientation (an
     * IOException leaves them as decoded), blurs sourceBitmap at radius 20 for the backdrop, and
     * shows a copy scaled to the screen width.
     */
    public final void loadImage(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sourceBitmap = BitmapLoader.decodeBitmap(TensorActivity.this, path, op);
        sourceCopy = BitmapLoader.decodeBitmap(TensorActivity.this, path, op);

        try {
            sourceBitmap = BitmapFileUtils.fixOrientation(sourceBitmap, path);
            sourceCopy = BitmapFileUtils.fixOrientation(sourceCopy, path);
        } catch (IOException e) {
        }
        
        //blur image
        if (sourceBitmap != null) blurImage.setImageBitmap(BlurUtils.blur(sourceBitmap, 20));

        // originalBitmap keeps the full-size image; only the preview shown in the two views is
        // scaled.
        originalBitmap = Bitmap.createBitmap(sourceBitmap);
        if (originalBitmap != null) {
            try {
                int bw = originalBitmap.getWidth();
                int bh = originalBitmap.getHeight();
                int targetW = screenWidth;
                if (bw != targetW) {
                    int targetH;
                    // Integer math keeps the aspect ratio: a 3000x4000 photo on a 1080 px wide
                    // screen gets 4000 * 1080 / 3000 = 1440 px of height.
                    targetH = bh * targetW / bw;
                    Bitmap bitmap = sourceBitmap;

                    if (bitmap != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        float scaleWidth = (float) targetW / width;
                        float scaleHeight = (float) targetH / height;
                        matrix.postScale(scaleWidth, scaleHeight);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    }
                    stylizeImage.setImageBitmap(bitmap);
                    originImage.setImageBitmap(bitmap);
                } else {
                    // A photo already as wide as the screen is shown unscaled.
                    stylizeImage.setImageBitmap(originalBitmap);
                    originImage.setImageBitmap(originalBitmap);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sends the package-limited "close_animation" broadcast first. It then asks before leaving
     * once showExitDialog is set; otherwise it finishes at once with the activity_out animation.
     */
    public void exitWithConfirm() {
        sendBroadcast(new Intent("close_animation").setPackage(getPackageName()));
        if (showExitDialog) {
            View dialogView = View.inflate(TensorActivity.this, R.layout.dialog_exit_or_save, null);
            TextView exitMsg = dialogView.findViewById(R.id.exit_msg);
            TextView cancelBtn = dialogView.findViewById(R.id.cancel);
            TextView exitBtn = dialogView.findViewById(R.id.exit);
            exitMsg.setText(R.string.exit_or_save);
            cancelBtn.setText("Cancel");
            exitBtn.setText("Exit");
            final Dialog dialog = new Dialog(TensorActivity.this);
            dialog.setContentView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform's title divider by name and makes it transparent when the
            // dialog has one.
            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null)
                divider.setBackgroundColor(Color.TRANSPARENT);
            cancelBtn.setOnClickListener(new ExitCancelListener(this, dialog));
            exitBtn.setOnClickListener(new ExitConfirmListener(this));
            try {
                // The size and gravity are applied after show, because the dialog window has its
                // attributes from then on; a failure here is swallowed and the dialog keeps its
                // default size.
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = Math.round(DensityUtil.dpToPx(305));
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(params);
            } catch (Exception ignored) {
            }
        } else {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        }
    }

    /**
     * Builds the rating dialog with the Roboto font (a font failure keeps the default), wires the
     * later and rate buttons, and sizes it to 305 dp after showing; every dismissal goes to the
     * shared RateDismissListener.INSTANCE.
     */
    public final void showRateDialog(Context context) {//rate dialog
        View dialogView = View.inflate(context, R.layout.dialog_mix_prime_rate, null);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);
        TextView rateTitle = dialogView.findViewById(R.id.detail_title);
        TextView rateMsg = dialogView.findViewById(R.id.detail_text);
        TextView rateLater = dialogView.findViewById(R.id.later);
        TextView rateBtn = dialogView.findViewById(R.id.go_rate);

        try {
            rateTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
            rateMsg.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
            rateBtn.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
            rateLater.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        } catch (Exception ignored) {
        }

        rateLater.setOnClickListener(new RateLaterClickListener(dialog));

        rateBtn.setOnClickListener(new RateNowClickListener(this, context, dialog));

        dialog.setOnDismissListener(RateDismissListener.INSTANCE);
        try {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(DensityUtil.dpToPx(305));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }
    }//End showRateDialog()

    @Override
    public void onStart() {
        super.onStart();
        // Created in onStart, so a new instance exists every time the activity comes back to the
        // foreground.
        adManager = new OutputFileResolver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancels and other codes are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Request 273: the same reset as the restore in onCreate, but it always
                    // selects position 1 and shows that style after 1000 ms; any exception during
                    // the reset is swallowed.
                    case 273:
                        try {
                            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                                fadeAnimator.cancel();
                                fadeAnimator.end();
                                stylizeImage.setAlpha(1f);
                                originImage.setAlpha(1f);
                            }
                            currentMode = INITIAL_MODE;
                            shadowLayout.setVisibility(View.VISIBLE);
                            valueSeekBar.setVisibility(View.GONE);
                            compareButton.setVisibility(View.GONE);
                            sizeSeekBar.setVisibility(View.GONE);
                            circleView.setVisibility(View.GONE);
                            menuPanel.setVisibility(View.GONE);
                            bubbleView.setVisibility(View.GONE);
                            adjustIcon.setImageResource(R.drawable.ic_setting_stylize);
                            isOriginalVisible = true;
                            colorSplashView.setVisibility(View.GONE);
                            undoButton.setVisibility(View.GONE);
                            antiSplashButton.setVisibility(View.GONE);
                            stylizeImage.setVisibility(View.VISIBLE);
                            originImage.setVisibility(View.VISIBLE);
                            antiSplashButton.setBackgroundResource(R.drawable.ic_undo_free_black_24dp);
                            hasSplashed = false;
                            isShapeMode = false;
                            boolean isPay = prefs.getBoolean("is_pay", false);
                            valueSeekBar.setProgress(100);
                            opacityPercent = 100;
                            styleAdapter.setSelection(1, true);
                            showExitDialog = true;
                            BitmapLoader.smoothScrollToNeighbor(styleRecycler, 1);
                            selectedStyleIndex = 1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showStyleAt(TensorActivity.this, 1);
                                }
                            }, 1000);
                        } catch (Exception ignored) {
                        }
                        break;
                    // Request 307: the "trans" extra must be an ImageInfoBean whose getUri names a
                    // file in this app's private storage; the decoded image replaces the shown and
                    // rendered bitmaps. A missing file is ignored and the current picture stays.
                    case 307: {
                        Object result = data.getExtras().get("trans");
                        if (result != null)
                            if (result instanceof ImageInfoBean) {
                                try {
                                    ImageInfoBean bean = null;
                                    if (result instanceof ImageInfoBean) {
                                        bean = (ImageInfoBean) result;
                                        FileInputStream ins = openFileInput(bean.getUri());
                                        decodedBitmap = BitmapFactory.decodeStream(ins);
                                        stylizedBitmap = Bitmap.createBitmap(decodedBitmap);
                                        renderedBitmap = Bitmap.createBitmap(decodedBitmap);
                                        stylizeImage.setImageBitmap(stylizedBitmap);
                                    }
                                } catch (FileNotFoundException ignored) {
                                }
                            }
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Toggles the reverse-splash display and keeps isAntiSplashOn and the icon in step: outside
     * shape mode it flips colorSplashView.showColor and redraws, in shape mode it calls
     * shapeSplashView.toggleCover on each press.
     */
    public void onAntiSplash(View v) {
        if (!isShapeMode) {
            if (isAntiSplashOn == false) {
                antiSplashButton.setBackgroundResource(R.drawable.ic_crop_free_black_24dp);
                colorSplashView.showColor = true;
                colorSplashView.invalidate();
                isAntiSplashOn = true;
            } else {
                antiSplashButton.setBackgroundResource(R.drawable.ic_undo_free_black_24dp);
                colorSplashView.showColor = false;
                colorSplashView.invalidate();
                isAntiSplashOn = false;
            }
        } else {
            if (isAntiSplashOn == false) {
                antiSplashButton.setBackgroundResource(R.drawable.ic_crop_free_black_24dp);
                shapeSplashView.toggleCover();
                isAntiSplashOn = true;
            } else {
                antiSplashButton.setBackgroundResource(R.drawable.ic_undo_free_black_24dp);
                shapeSplashView.toggleCover();
                isAntiSplashOn = false;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The seek bar's visibility is read before clicking PNG and put back afterwards, so
        // switching modes does not change which controls are on screen; for example a visible seek
        // bar stays visible together with the compare button.
        boolean shouldApply = false;
        if (!isPngMode) {
            if (valueSeekBar.getVisibility() == View.VISIBLE) {
                shouldApply = true;
            }
            if (pngButton != null) {
                pngButton.performClick();
            }
            if (shouldApply) {
                valueSeekBar.setVisibility(View.VISIBLE);
                compareButton.setVisibility(View.VISIBLE);
            } else {
                valueSeekBar.setVisibility(View.GONE);
                compareButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldCheckRating) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            long startTime = pref.getLong("is_ten_second", -1);
            long currentTime = System.currentTimeMillis();
            // "is_ten_second" holds a time in milliseconds. Coming back within 10 s of it writes
            // is_rated false, for example 4000 ms later, and 12000 ms later writes true. A missing
            // key reads as -1, so the difference is large and true is written.
            if (currentTime - startTime < 10 * 1000) {
                editor.putBoolean("is_rated", false).apply();
            } else {
                editor.putBoolean("is_rated", true).apply();

            }
        }
        try {
            TrackingUtil.logEvent(sharedImagePath);
            MediaUtils.addImageToGallery(this, sharedImagePath);
        } catch (Exception ignored) {
        }
        boolean shouldApply = false;
        // The GIF button clears isPngMode and the PNG button sets it again. While it is set, this
        // restore block does not run.
        if (!isPngMode) {
            if (valueSeekBar.getVisibility() == View.VISIBLE) {
                shouldApply = true;
            }
            if (pngButton != null) {
                pngButton.performClick();
            }
            if (shouldApply) {
                valueSeekBar.setVisibility(View.VISIBLE);
                compareButton.setVisibility(View.VISIBLE);
            } else {
                valueSeekBar.setVisibility(View.GONE);
                compareButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each bitmap field is recycled only if it is set and not already recycled, then cleared
        // to null so nothing later can draw a recycled bitmap.
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
            renderedBitmap = null;
        }
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
            contentBitmap = null;
        }
        if (stylizedBitmap != null && !stylizedBitmap.isRecycled()) {
            stylizedBitmap.recycle();
            stylizedBitmap = null;
        }
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        // EventBus unregistering sits between the bitmap releases, so the two event handlers get
        // nothing after this point.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (fitBitmap != null && !fitBitmap.isRecycled()) {
            fitBitmap.recycle();
            fitBitmap = null;
        }
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }

        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }

        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.recycle();
            backupBitmap = null;
        }
    }

    /**
     * Whether the fifth style pick may still show the rate dialog; StyleItemClickListener clears
     * it once a pick has shown the dialog.
     */
    public boolean ratePromptAllowed = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it first closes an open save panel, then leaves shape mode
        // through the shape icon's click handler, and only otherwise asks to exit.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (saveLayout.getVisibility() == View.VISIBLE) {
                    saveLayout.setVisibility(View.GONE);
                    return true;
                }
                if (isShapeSelected) {
                    shapeIcon.performClick();
                } else {
                    exitWithConfirm();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Undoes the newest stroke of each of the two non-empty stroke lists in one press and moves it
     * to that list's redo list. Each list counts its undos and stops at 15: at historyIndexFirst
     * 14 one more undo runs, and further ones for that list are ignored.
     */
    public void onUndoSplash(View v) {
        ColorSplashView splashView = colorSplashView;
        if (splashView.strokesFirst.size() > 0) {
            if (splashView.redoStrokesFirst == null) {
                splashView.redoStrokesFirst = new ArrayList<>();
            }
            if (splashView.historyIndexFirst < 15) {
                splashView.historyIndexFirst++;
                List<ColorSplashView.Stroke> paths = splashView.strokesFirst;
                splashView.redoStrokesFirst.add(paths.get(paths.size() - 1));
                paths.remove(paths.get(paths.size() - 1));
                // The layers are rebuilt from the remaining strokes before invalidate, so the
                // redraw shows the image without the removed stroke.
                splashView.rebuildLayers();
                splashView.invalidate();
            }
        }
        if (splashView.strokesSecond.size() > 0) {
            if (splashView.redoStrokesSecond == null) {
                splashView.redoStrokesSecond = new ArrayList<>();
            }
            if (splashView.historyIndexSecond < 15) {
                splashView.historyIndexSecond++;
                List<ColorSplashView.Stroke> paths = splashView.strokesSecond;
                splashView.redoStrokesSecond.add(paths.get(paths.size() - 1));
                paths.remove(paths.get(paths.size() - 1));
                splashView.rebuildLayers();
                splashView.invalidate();
            }
        }
        // hasSplashed is cleared only when the view reports nothing left to undo.
        if (colorSplashView.getCanUndoSize() == 0) {
            hasSplashed = false;
        }
    }

    /**
     * Runs on every focus change, but the rating block runs only after a rate-button click has set
     * "prime_is_click_btn_to_rate", which it clears at the end, so it runs once per click.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // prime rate dialog show
        if (PreferenceManager.getDefaultSharedPreferences(TensorActivity.this)
                .getBoolean("prime_is_click_btn_to_rate", false)) {
            long currentTime = System.currentTimeMillis();
            long startTime = PreferenceManager.getDefaultSharedPreferences(TensorActivity.this).getLong("prime_click_btn_to_rate_time", 0L);
            // Whole seconds by integer division: 10.9 s gives 10, which is not more than 10, so it
            // counts as under ten seconds.
            long distance = (currentTime - startTime) / 1000;
            // more than 10s
            if (distance > 10) {
                PreferenceManager.getDefaultSharedPreferences(TensorActivity.this).edit()
                        .putBoolean("prime_is_need_to_show_rate_dialog", false)
                        .apply();
                PreferenceManager.getDefaultSharedPreferences(TensorActivity.this)
                        .edit()
                        .putBoolean("is_rated", true)
                        .apply();
            } else {
                // less than 10s
                PreferenceManager.getDefaultSharedPreferences(TensorActivity.this).edit()
                        .putBoolean("prime_is_need_to_show_rate_dialog", true)
                        .apply();
                PreferenceManager.getDefaultSharedPreferences(TensorActivity.this)
                        .edit()
                        .putBoolean("is_rated", false)
                        .apply();

            }

            // This second check, on "is_ten_second", writes both keys again, so its result wins: a
            // rate click 20 s ago but an "is_ten_second" time 5 s ago ends with is_rated false.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            long startTime1 = pref.getLong("is_ten_second", -1);
            long currentTime1 = System.currentTimeMillis();
            if (currentTime1 - startTime1 < 10 * 1000) {
                editor.putBoolean("is_rated", false).apply();
                PreferenceManager.getDefaultSharedPreferences(TensorActivity.this).edit()
                        .putBoolean("prime_is_need_to_show_rate_dialog", true)
                        .apply();
            } else {
                editor.putBoolean("is_rated", true).apply();
                PreferenceManager.getDefaultSharedPreferences(TensorActivity.this).edit()
                        .putBoolean("prime_is_need_to_show_rate_dialog", false)
                        .apply();
            }

            PreferenceManager.getDefaultSharedPreferences(TensorActivity.this).edit()
                    .putBoolean("prime_is_click_btn_to_rate", false)
                    .apply();
        }
        // end of prime rate dialog show
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(app.model.StyleRecord event) {
        String name = event.name;
        String id = event.id;
        String selected = event.selected;
        if (selected.equals("true")) {
            RecyclerEntity entity = new RecyclerEntity();
            entity.setId(id);
            entity.setName(name);

            styleItems.add(1, entity);
            int position = styleItems.indexOf(entity);
            styleAdapter.setSelection(position, false);
        } else if (selected.equals("false")) {
            for (int i = 0; i < styleItems.size(); i++) {
                RecyclerEntity entity = styleItems.get(i);
                if (entity.getName().equals(name)) {
                    // The adapter is told about the removal at index i before the entry leaves the
                    // list; the loop stops after the first match, so an entry with a duplicate
                    // name stays.
                    styleAdapter.notifyItemRemoved(i);
                    styleItems.remove(entity);
                    break;
                }
            }
        }
    }//End onChangeEvent()

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(app.model.ItemRecord event) {
        String name = event.name;
        String id = event.id;
        String selected = event.selected;

        if (selected.equals("true")) {
            RecyclerEntity entity = new RecyclerEntity();
            entity.setId(id);
            entity.setName(name);
            styleItems.add(1, entity);
            int position = styleItems.indexOf(entity);
            styleAdapter.setSelection(position, false);
        } else if (selected.equals("false")) {
            for (int i = 0; i < styleItems.size(); i++) {
                RecyclerEntity entity = styleItems.get(i);
                if (entity.getName().equals(name)) {
                    styleAdapter.notifyItemRemoved(i);
                    styleItems.remove(entity);
                    break;
                }
            }
        }
    }//End onChangeEvent()


    /**
     * Enters manual splash mode unless its canvas is already shown. The splash view gets its own
     * copies of the stylized and source bitmaps, so its strokes never change the originals.
     */
    public void onSropSplash(View v) {
        // Tapping again while the splash canvas is visible does nothing, so strokes already
        // painted are not thrown away.
        if(colorSplashView.getVisibility() == View.VISIBLE){
            return;
        }
        manualSplashImage.setImageResource(R.drawable.ic_manual_splash_select);

        bubbleView.setVisibility(View.VISIBLE);
        // The hint bubble fades in over 200 ms; the splash listener in onCreate fades it out again
        // on the first stroke.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(bubbleView, "alpha", 0f, 1f);
        fadeIn.setDuration(200);
        fadeIn.start();
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bubbleView.setVisibility(View.VISIBLE);
            }
        });

        Bitmap originalBitmap;
        Bitmap backBitmap;
        // Coming from shape mode, the shape view is closed and its selection cleared, and the
        // splash view is loaded from the current stylizedBitmap. Otherwise the frame is recaptured
        // first, so stylizedBitmap holds what is on screen before it is copied.
        if (isShapeMode) {
            isShapeMode = false;
            antiSplashButton.setVisibility(View.GONE);
            backBitmap = Bitmap.createBitmap(stylizedBitmap);
            originalBitmap = Bitmap.createBitmap(sourceBitmap);
            colorSplashView.setSourceBitmaps(originalBitmap, backBitmap);
            shapeAdapter.setSelection(-1, true);
            shapeSplashView.setVisibility(View.GONE);
            colorSplashView.setVisibility(View.VISIBLE);
        } else {
            refreshCropBitmap();
            backBitmap = Bitmap.createBitmap(stylizedBitmap);
            originalBitmap = Bitmap.createBitmap(sourceBitmap);
            colorSplashView.setSourceBitmaps(originalBitmap, backBitmap);
        }
        // In both branches the splash canvas replaces the two image views, the opacity and compare
        // controls give way to the brush-size bar, and the adjust icon shows its active look.
        colorSplashView.setVisibility(View.VISIBLE);
        stylizeImage.setVisibility(View.GONE);
        originImage.setVisibility(View.GONE);
        valueSeekBar.setVisibility(View.GONE);
        compareButton.setVisibility(View.GONE);
        sizeSeekBar.setVisibility(View.VISIBLE);
        isManualSplashOn = true;
        adjustIcon.setImageResource(R.drawable.ic_setting_stylize_click);
        isOriginalVisible = false;
    }
}
