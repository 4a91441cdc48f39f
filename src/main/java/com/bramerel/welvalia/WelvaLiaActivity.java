/*
 * Drives the solid-colour editor screen: onCreate binds the views, gives the four horizontal lists
 * their adapters and listeners, and starts decoding the photo from the intent on a background
 * task. Taps in the lists call onGradientItem, onLightItem or onShapeItem, and runWithLoading
 * performs the overlay change on a worker thread before showChange updates the selections and
 * transparency on the UI thread. The public fields are state that the listeners, adapters and
 * helper runnables read and write directly. A replacement or light photo comes back from the
 * picker through a broadcast or through preferences read in onResume. Saving sets saveOption and
 * savePath, composes and crops the picture on the UI thread, then SaveImageTask writes the file.
 */
package com.bramerel.welvalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.base.common.loading.RotateLoading;

import app.colorpicker.ColorPickerDialog;
import app.image.AppConfig;
import app.image.ResolutionUtils;
import app.save.dialog.SaveOption;
import app.save.dialog.SaveOptionsDialog;
import app.save.dialog.SaveResult;
import app.util.StringBuilderFactory;
import app.welvalia.listeners.AntiSelectClickListener;
import app.welvalia.listeners.ColorConfirmListener;
import app.welvalia.listeners.GradientColorPickerOpenListener;
import app.welvalia.listeners.ColorPickerOpenListener;
import app.welvalia.listeners.EraseModeClickListener;
import app.welvalia.listeners.ColorTabClickListener;
import app.welvalia.listeners.FillModeClickListener;
import app.welvalia.listeners.FingerOffsetSeekListener;
import app.welvalia.listeners.GradientTabClickListener;
import app.welvalia.listeners.HidePanelListener;
import app.welvalia.listeners.PaintSizeSeekListener;
import app.welvalia.listeners.PickColorCancelListener;
import app.welvalia.listeners.ExitDialogClickListener;
import app.welvalia.listeners.ReplacePhotoClickListener;
import app.welvalia.listeners.RestoreModeClickListener;
import app.welvalia.listeners.SavePhotoClickListener;
import app.welvalia.listeners.SaveResultCallback;
import app.welvalia.listeners.SaveResultRunnable;
import app.welvalia.listeners.BitmapRectRunnable;
import app.welvalia.listeners.LightTabClickListener;
import app.welvalia.listeners.ShapeTabClickListener;
import app.welvalia.listeners.TouchBlockListener;
import app.welvalia.listeners.TransparencySeekListener;
import art.photo.editor.art.cam.R;
import camera.editor.art.cam.activity.StylizeImageSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The solid-colour art editor. The picked photo shows through a colour overlay and the LUT
 * (WelvaLiaView) inside a pan/zoom frame; the bottom tabs pick a colour, gradient, light or shape,
 * or switch to erase/restore strokes. Save goes through the save-options dialog (or the stored
 * choice) to a file under DCIM, then to the share screen.
 */
public class WelvaLiaActivity extends AppCompatActivity {

    /**
     * Intent extra that start fills and onCreate reads; a missing extra gives null, and loadImage
     * then returns without loading anything.
     */
    public static final String EXTRA_PATH = "welvalia_photo_path";

    /** Preset colours of the colour list from position 2 on; alpha 176 like the eyedropper's. */
    public static final int[] PRESET_COLORS = {0xB0FF7A78, 0xB0FFD54F, 0xB081C784, 0xB04FC3F7, 0xB07986CB, 0xB0BA68C8, 0xB0FFFFFF, 0xB0000000};

    /** Preset gradients of the gradient list from position 1 on (position 0 is the custom one). */
    public static final int[][] PRESET_GRADIENTS = {
            {0xFFFF7A78, 0xFF4FC3F7},
            {0xFFFFD54F, 0xFFBA68C8},
            {0xFF81C784, 0xFF7986CB, 0xFFFF7A78, 0xFFFFD54F}};

    /**
     * The light list shows these presets after the gallery item at position 0, so it has 21 rows;
     * tapping position p asks for light p - 1 and binds the drawable named ic_light_p.
     */
    public static final int LIGHT_COUNT = 20;
    /**
     * The shape list has no leading special item: positions 0 to 3 go straight to ShapeView's
     * shape numbers, and the icons are ic_solidart_shape_1 to ic_solidart_shape_4.
     */
    public static final int SHAPE_COUNT = 4;

    public WelvaLiaView welvaLiaView;
    /**
     * Not a second view: onCreate points it at welvaLiaView, so both names reach the same object.
     */
    public WelvaLiaView paintView;
    public PhotoView photoView;
    public PickColorView pickColorView;
    public ShapeView shapeView;
    public GestureFrameLayout gestureLayout;
    public RotateLoading loadingView;
    public View backButton;
    public View antiButton;
    public View colorView;
    public View customGradientLayout;
    public View transparencyLayout;
    public View pickColorLayout;
    public View drawControlsLayout;
    public ImageView antiImage;
    public ImageView eraseIcon;
    public ImageView restoreIcon;
    public TextView colorButtonText;
    public TextView gradientButtonText;
    public TextView lightButtonText;
    public TextView shapeButtonText;
    public TextView eraseText;
    public TextView restoreText;
    /**
     * The numbered tab and panel fields are aliases that onCreate sets to the named tab texts and
     * recyclers.
     */
    public TextView firstTabText;
    public TextView secondTabText;
    public TextView thirdTabText;
    public TextView fourthTabText;
    public RecyclerView colorRecycler;
    public RecyclerView gradientRecycler;
    public RecyclerView lightRecycler;
    public RecyclerView shapeRecycler;
    public View firstPanel;
    public View secondPanel;
    public View thirdPanel;
    public View fourthPanel;
    public SeekBar transparencySeekBar;
    public View gradientEndView;

    public ColorModeAdapter colorAdapter;
    public ItemAdapter gradientAdapter;
    public ItemAdapter lightAdapter;
    public ItemAdapter shapeAdapter;

    public ColorPickerDialog colorDialogController;
    /**
     * Passes every colour the dialog reports to onPickerColor, which decides between the gradient
     * end swatch and the solid overlay.
     */
    public ColorPickerDialog.OnColorChangedListener colorSelectListener;
    public Dialog exitDialog;

    /**
     * Selected row of each list, -1 for none. The adapters read these while binding to highlight a
     * row, so each change needs notifyDataSetChanged on the matching adapter, as showChange and
     * onShapeItem do.
     */
    public int selectedColorIndex = -1;
    public int selectedGradientIndex = -1;
    public int selectedLightIndex = -1;
    public int selectedShapeIndex = -1;
    public int gradientMode;
    /**
     * gradientType goes to applyGradient with every preset gradient; DelayedTaskRunnable sets
     * gradientMode to 1 and gradientType to 0 when a preset colour is applied.
     */
    public int gradientType;
    /**
     * Start and end swatches of the custom gradient; the colour dialog replaces currentColor while
     * gradientShown is true.
     */
    public int defaultColor = Color.WHITE;
    public int currentColor = 0xFFFF7A78;
    /**
     * Solid colour most recently chosen, written before the worker applies it and read back on the
     * UI thread to paint colorView.
     */
    public int pendingColor;

    /**
     * onGradientItem records here whether the transparency bar was visible before the custom
     * gradient panel hid it.
     */
    public boolean lightShown;
    public boolean pickColorShown;
    /**
     * When true, a colour from the dialog only updates the gradient end swatch and starts no
     * overlay work.
     */
    public boolean gradientShown;
    public boolean isAntiSelected;
    public boolean useDefaultRect;

    /**
     * Decoded photo set by LoadImageTask; it also sizes the save options.
     */
    public Bitmap sourceBitmap;
    /**
     * View-sized copy of the untinted photo built after each load, so eyedropper coordinates index
     * it directly.
     */
    public Bitmap editBitmap;
    /**
     * The cropped composite that saveCroppedImage builds and SaveImageTask scales and writes.
     */
    public Bitmap resultBitmap;
    /**
     * Crop for saving, in welvaLiaView coordinates; saveCroppedImage clamps it to the view's
     * bounds.
     */
    public RectF bitmapRect;
    /**
     * Target of the next save; on API 29 and up SaveImageTask replaces it with the path MediaStore
     * reports.
     */
    public String savePath;
    /**
     * Millisecond timestamp for file names, so two saves in one second still differ; Locale.US
     * keeps ASCII digits whatever the device language.
     */
    public SimpleDateFormat fileName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
    /**
     * Chosen size and format; it must be set before saveCroppedImage runs because SaveImageTask
     * reads it.
     */
    public SaveResult saveOption;

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public BroadcastReceiver replaceReceiver;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, WelvaLiaActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    /**
     * Saves without the dialog, with the quality and format stored when the user ticked "don't
     * ask again". An unknown stored quality falls back to the first (original) option.
     */
    public static void saveWithDefaultSettings(WelvaLiaActivity activity) {
        // Reads the choice stored under these keys; with nothing stored the defaults "Original"
        // and "JPG" apply.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        String quality = prefs.getString("welvalia_save_quality_without_show_save_dialog", "Original");
        String format = prefs.getString("welvalia_save_format_without_show_save_dialog", "JPG");
        ArrayList<SaveOption> options = activity.buildSaveOptions();
        SaveResult result = new SaveResult();
        result.format = format;
        // The loop wraps each option in a SaveResult because getResolutionName takes one, and a
        // later match overwrites an earlier one; buildSaveOptions must be non-empty for get(0).
        result.option = options.get(0);
        for (SaveOption option : options) {
            SaveResult probe = new SaveResult();
            probe.option = option;
            if (TextUtils.equals(quality, ResolutionUtils.getResolutionName(probe))) {
                result.option = option;
            }
        }
        // Order matters: the path and option are fixed first, because saveCroppedImage starts
        // SaveImageTask, which reads both.
        activity.ensureSavePath();
        activity.saveOption = result;
        activity.saveCroppedImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welvalia);

        welvaLiaView = findViewById(R.id.welvalia_view);
        // paintView and welvaLiaView name one view, so listeners may use either.
        paintView = welvaLiaView;
        photoView = findViewById(R.id.photo_view);
        pickColorView = findViewById(R.id.pick_color_view);
        shapeView = findViewById(R.id.shape_view);
        gestureLayout = findViewById(R.id.gesture_layout);
        loadingView = findViewById(R.id.loading_image);
        backButton = findViewById(R.id.back_btn);
        antiButton = findViewById(R.id.anti_btn);
        antiImage = findViewById(R.id.anti_image);
        colorView = findViewById(R.id.color_view);
        customGradientLayout = findViewById(R.id.custom_gradient_layout);
        gradientEndView = findViewById(R.id.gradient_end_color);
        transparencyLayout = findViewById(R.id.transparency_layout);
        transparencySeekBar = findViewById(R.id.transparency_seekbar);
        pickColorLayout = findViewById(R.id.pick_color_layout);
        drawControlsLayout = findViewById(R.id.draw_controls_layout);
        eraseIcon = findViewById(R.id.erase_icon);
        restoreIcon = findViewById(R.id.restore_icon);
        eraseText = findViewById(R.id.erase_text);
        restoreText = findViewById(R.id.restore_text);
        colorButtonText = findViewById(R.id.color_tab);
        gradientButtonText = findViewById(R.id.gradient_tab);
        lightButtonText = findViewById(R.id.light_tab);
        shapeButtonText = findViewById(R.id.shape_tab);
        firstTabText = colorButtonText;
        secondTabText = gradientButtonText;
        thirdTabText = lightButtonText;
        fourthTabText = shapeButtonText;
        colorRecycler = findViewById(R.id.color_recycler);
        gradientRecycler = findViewById(R.id.gradient_recycler);
        lightRecycler = findViewById(R.id.light_recycler);
        shapeRecycler = findViewById(R.id.shape_recycler);
        firstPanel = colorRecycler;
        secondPanel = gradientRecycler;
        thirdPanel = lightRecycler;
        fourthPanel = shapeRecycler;

        // The paint view gets the activity, gesture frame and spinner here, before any photo
        // arrives; drawing is passed false at start.
        welvaLiaView.setActivity(this);
        welvaLiaView.setPaintGestureView(gestureLayout);
        welvaLiaView.setLoadingImageView(loadingView);
        welvaLiaView.setIsCanDraw(false);

        // Three lists share ItemAdapter and differ by kind; the colour list has its own adapter
        // because its first two rows are actions rather than presets.
        colorAdapter = new ColorModeAdapter(this);
        gradientAdapter = new ItemAdapter(this, ItemAdapter.GRADIENT);
        lightAdapter = new ItemAdapter(this, ItemAdapter.LIGHT);
        shapeAdapter = new ItemAdapter(this, ItemAdapter.SHAPE);
        setupList(colorRecycler, colorAdapter);
        setupList(gradientRecycler, gradientAdapter);
        setupList(lightRecycler, lightAdapter);
        setupList(shapeRecycler, shapeAdapter);
        // Built once and kept, so every dialog can share one listener that routes to
        // onPickerColor.
        colorSelectListener = new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                onPickerColor(color);
            }
        };

        // Back and redraw both open the same exit dialog, as onBackPressed does.
        backButton.setOnClickListener(new ExitDialogClickListener(this));
        findViewById(R.id.redraw_btn).setOnClickListener(new ExitDialogClickListener(this));
        findViewById(R.id.replace_btn).setOnClickListener(new ReplacePhotoClickListener(this));
        findViewById(R.id.save_btn).setOnClickListener(new SavePhotoClickListener(this));
        colorButtonText.setOnClickListener(new ColorTabClickListener(this));
        gradientButtonText.setOnClickListener(new GradientTabClickListener(this));
        lightButtonText.setOnClickListener(new LightTabClickListener(this));
        shapeButtonText.setOnClickListener(new ShapeTabClickListener(this));
        // Erase and restore listeners are wrapped so the brush size and offset controls appear
        // after the mode listener runs.
        findViewById(R.id.erase_layout).setOnClickListener(new DrawModeClick(new EraseModeClickListener(this)));
        findViewById(R.id.restore_layout).setOnClickListener(new DrawModeClick(new RestoreModeClickListener(this)));
        antiButton.setOnClickListener(new AntiSelectClickListener(this));
        findViewById(R.id.pick_color_confirm).setOnClickListener(new ColorConfirmListener(this));
        findViewById(R.id.pick_color_cancel).setOnClickListener(new PickColorCancelListener(this));
        gradientEndView.setOnClickListener(new GradientColorPickerOpenListener(this));
        colorView.setOnClickListener(new ColorPickerOpenListener(this));
        findViewById(R.id.gradient_fill).setOnClickListener(new FillModeClickListener(this));
        findViewById(R.id.gradient_close).setOnClickListener(new HidePanelListener(this));
        customGradientLayout.setOnTouchListener(new TouchBlockListener(this));
        transparencySeekBar.setOnSeekBarChangeListener(new TransparencySeekListener(this));
        ((SeekBar) findViewById(R.id.paint_size)).setOnSeekBarChangeListener(new PaintSizeSeekListener(this));
        ((SeekBar) findViewById(R.id.offset_size)).setOnSeekBarChangeListener(new FingerOffsetSeekListener(this));
        // Initial custom gradient swatches: the start shows defaultColor and the end shows
        // currentColor, the values the dialog later changes.
        findViewById(R.id.gradient_start_color).setBackgroundColor(defaultColor);
        gradientEndView.setBackgroundColor(currentColor);

        replaceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                openPicker("from_homepage_welvalia_replace_photo");
            }
        };
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; each broadcast
        // reopens the picker in replace mode.
        ContextCompat.registerReceiver(this, replaceReceiver, new IntentFilter("welvalia_replace_photo"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // A null extra makes loadImage return, leaving the screen without a photo.
        loadImage(getIntent().getStringExtra(EXTRA_PATH));
    }

    public void setupList(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // All four lists scroll horizontally and are laid out left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** Takes a photo or light photo the picker left in the prefs while this screen was covered. */
    @Override
    protected void onResume() {
        // Each path key is removed before use, so a later resume does not load the same photo
        // again.
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String replacePath = prefs.getString("welvalia_replace_photo_path", null);
        if (!TextUtils.isEmpty(replacePath)) {
            prefs.edit().remove("welvalia_replace_photo_path").apply();
            loadImage(replacePath);
        }
        final String lightPath = prefs.getString("welvalia_light_photo_path", null);
        if (!TextUtils.isEmpty(lightPath)) {
            prefs.edit().remove("welvalia_light_photo_path").apply();
            // The light photo is decoded here on the UI thread; only setLightGallery runs on the
            // worker, and lightIndex 0 then highlights the gallery row while the other lists
            // clear.
            final Bitmap light = AppConfig.decodeSampledBitmap(this, lightPath);
            if (light != null) {
                runWithLoading(new Runnable() {
                    @Override
                    public void run() {
                        welvaLiaView.setLightGallery(light);
                    }
                }, -1, -1, 0, -1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(replaceReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back does not close at once; the exit dialog asks first.
        showExitDialog();
    }

    public void loadImage(String path) {
        if (path == null) {
            return;
        }
        // A new photo starts with no strokes to replay
        welvaLiaView.eraseHistoryPath.reset();
        welvaLiaView.restoreHistoryPath.reset();
        // The spinner runs during decoding; in LoadImageTask only the failure branch stops it.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        new LoadImageTask(this).execute(path);
    }

    /**
     * Opens the photo picker for a replacement photo or a light photo; the flag tells the picker
     * where the chosen path goes.
     */
    public void openPicker(String flag) {
        // Clears both home-page flags and sets each welvalia flag only when flag equals its key
        // exactly, so any other string leaves both false.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("from_homepage_photo_art", false)
                .putBoolean("from_homepage_welvalia", false)
                .putBoolean("from_homepage_welvalia_replace_photo", "from_homepage_welvalia_replace_photo".equals(flag))
                .putBoolean("from_homepage_welvalia_light_photo", "from_homepage_welvalia_light_photo".equals(flag))
                .apply();
        startActivity(new Intent(this, StylizeImageSelectActivity.class));
        overridePendingTransition(R.anim.activity_in, 0);
    }

    /** "Redraw" and back: leave the picture (back to the picker) or stay. */
    public void showExitDialog() {
        // A new dialog is built on every call and exitDialog keeps the latest, which the button
        // listeners dismiss.
        View view = View.inflate(this, R.layout.dialog_welvalia_exit, null);
        exitDialog = new Dialog(this);
        exitDialog.setContentView(view);
        view.findViewById(R.id.exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        view.findViewById(R.id.exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
                // Called after finish so the exit animation applies to leaving this screen.
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        exitDialog.show();
    }

    /** The colour dialog's result: the custom gradient's end colour, or a solid colour. */
    public void onPickerColor(final int color) {
        // In gradient mode only the end swatch and currentColor change; the overlay waits for the
        // gradient to be applied.
        if (gradientShown) {
            currentColor = color;
            gradientEndView.setBackgroundColor(color);
            return;
        }
        // pendingColor and the swatch update at once; the colour list keeps its selection while
        // the other lists clear.
        pendingColor = color;
        colorView.setBackgroundColor(color);
        runWithLoading(new Runnable() {
            @Override
            public void run() {
                welvaLiaView.setColor(color);
            }
        }, selectedColorIndex, -1, -1, -1);
    }

    /**
     * Runs an overlay change off the UI thread with the spinner, then sets the list selections
     * (-1 clears one) and resets the transparency to 178 and replays the strokes, as the colour
     * listeners do.
     */
    public void runWithLoading(final Runnable change, final int colorIndex, final int gradientIndex, final int lightIndex, final int shapeIndex) {
        // Each call starts its own thread; change runs off the UI thread and must not touch views,
        // and showChange is posted back to the UI thread only after change returns.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                change.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showChange(colorIndex, gradientIndex, lightIndex, shapeIndex);
                    }
                });
            }
        }).start();
    }

    /** The UI end of an overlay change: spinner off, list selections, transparency 178, strokes replayed. */
    public void showChange(int colorIndex, int gradientIndex, int lightIndex, int shapeIndex) {
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
        selectedColorIndex = colorIndex;
        colorAdapter.notifyDataSetChanged();
        selectedGradientIndex = gradientIndex;
        gradientAdapter.notifyDataSetChanged();
        selectedLightIndex = lightIndex;
        lightAdapter.notifyDataSetChanged();
        selectedShapeIndex = shapeIndex;
        shapeAdapter.notifyDataSetChanged();
        transparencyLayout.setVisibility(View.VISIBLE);
        transparencySeekBar.setProgress(178);
        welvaLiaView.setTransparency(178);
        welvaLiaView.redrawPaths();
        welvaLiaView.invalidate();
    }

    public void onGradientItem(int position) {
        // Any gradient tap hides the shape mask and its anti button.
        shapeView.setVisibility(View.GONE);
        antiButton.setVisibility(View.GONE);
        // Position 0 is the custom gradient: it only opens the panel and hides the transparency
        // bar, recording its visibility in lightShown.
        if (position == 0) {
            selectedGradientIndex = 0;
            gradientAdapter.notifyDataSetChanged();
            lightShown = transparencyLayout.getVisibility() == View.VISIBLE;
            transparencyLayout.setVisibility(View.GONE);
            customGradientLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Preset p uses PRESET_GRADIENTS[p - 1]; for example position 3 gives the four-colour
        // gradient. The array is taken here so the worker thread only reads a final local.
        final int[] colors = PRESET_GRADIENTS[position - 1];
        runWithLoading(new Runnable() {
            @Override
            public void run() {
                welvaLiaView.applyGradient(gradientType, colors);
            }
        }, -1, position, -1, -1);
    }

    public void onLightItem(final int position) {
        shapeView.setVisibility(View.GONE);
        antiButton.setVisibility(View.GONE);
        // The gallery row opens the picker in light mode; the chosen photo comes back through
        // preferences read in onResume.
        if (position == 0) {
            openPicker("from_homepage_welvalia_light_photo");
            return;
        }
        runWithLoading(new Runnable() {
            @Override
            public void run() {
                // Row p maps to light p - 1, so position 1 gives light 0.
                welvaLiaView.setLight(position - 1);
            }
        }, -1, -1, position, -1);
    }

    public void onShapeItem(int position) {
        // Runs on the UI thread with no worker; the mask takes welvaLiaView's bitmap and
        // drawBounds, so it lines up with the tinted picture.
        selectedShapeIndex = position;
        shapeAdapter.notifyDataSetChanged();
        shapeView.setShape(position, welvaLiaView.sourceBitmap, welvaLiaView.drawBounds);
        shapeView.setVisibility(View.VISIBLE);
        antiButton.setVisibility(View.VISIBLE);
    }

    /** A view-sized copy of the untinted photo at its place on screen, for the eyedropper. */
    public Bitmap buildEditBitmap() {
        // The photo goes where PhotoView's fit-centre places it. With a 1080x1440 view and a
        // 2000x1000 photo, scale is min(0.54, 1.44) = 0.54, so it fills 1080x540 starting 450 px
        // from the top.
        RectF rect = photoView.getBitmapRect();
        Bitmap bitmap = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(sourceBitmap, null, rect, null);
        return bitmap;
    }

    public ArrayList<SaveOption> buildSaveOptions() {
        // Options are derived from the decoded photo's size, so a photo must be loaded before
        // saving.
        return ResolutionUtils.buildResolutionOptions(getResources(), sourceBitmap.getWidth(), sourceBitmap.getHeight());
    }

    /**
     * The flavour branches of the save click leave savePath unset (their checks are all false):
     * then, and when the last save already wrote that file, the DCIM/Camera path is used.
     */
    public void ensureSavePath() {
        // The parts are DCIM, separator, "Camera", separator and "IMG_", finished by
        // StringBuilderFactory with the timestamp format and ".jpg"; because an existing file
        // forces a new name, each finished save gets a fresh one next time.
        if (savePath == null || new File(savePath).isFile()) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "Camera", File.separator, "IMG_");
            savePath = StringBuilderFactory.buildPublicPath(fileName, embedded, ".jpg");
        }
    }

    public void saveImage() {
        ensureSavePath();
        // The dialog opens with JPG preselected and the current path; SaveResultCallback receives
        // the user's choice.
        SaveOptionsDialog dialog = new SaveOptionsDialog(this, getString(R.string.Save), "JPG", savePath, buildSaveOptions(), new SaveResultCallback(this));
        dialog.show();
    }

    /**
     * Composes the photo, the tinted picture and the shape mask as shown, crops it to bitmapRect
     * and saves it at the chosen size and format.
     */
    public void saveCroppedImage() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        // Drawing order sets the look: photo first, then the tinted picture over it, then the
        // shape mask, which repaints the untinted photo outside (or inside, with anti) the shape.
        Bitmap screen = Bitmap.createBitmap(welvaLiaView.getWidth(), welvaLiaView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawBitmap(welvaLiaView.sourceBitmap, null, welvaLiaView.drawBounds, null);
        canvas.drawBitmap(welvaLiaView.resultBitmap, null, welvaLiaView.drawBounds, null);
        if (shapeView.getVisibility() == View.VISIBLE) {
            shapeView.draw(canvas);
        }
        RectF rect = new RectF(bitmapRect);
        // Clamping keeps createBitmap inside the screen bitmap. For example, a rect of 0,450 to
        // 1080,990 on a 1080x1440 view gives a 1080x540 crop taken at 0,450.
        rect.intersect(0, 0, screen.getWidth(), screen.getHeight());
        resultBitmap = Bitmap.createBitmap(screen, Math.round(rect.left), Math.round(rect.top), Math.round(rect.width()), Math.round(rect.height()));
        // Composition and cropping run on the UI thread; only scaling and writing go to the task.
        new SaveImageTask(this).execute();
    }

    /**
     * Runs the wrapped erase or restore listener first, then shows the draw controls.
     */
    public class DrawModeClick implements View.OnClickListener {
        public final View.OnClickListener mode;

        public DrawModeClick(View.OnClickListener mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            mode.onClick(v);
            drawControlsLayout.setVisibility(View.VISIBLE);
        }
    }

    public static class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        public final WelvaLiaActivity activity;

        public LoadImageTask(WelvaLiaActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            // Only the first path is decoded, off the UI thread; a null result is handled in
            // onPostExecute.
            return AppConfig.decodeSampledBitmap(activity, paths[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode only stops the spinner; the previous photo and its state stay.
            if (bitmap == null) {
                activity.loadingView.stop();
                activity.loadingView.setVisibility(View.GONE);
                return;
            }
            activity.sourceBitmap = bitmap;
            // A new photo hides the shape mask and anti button from the last one.
            activity.shapeView.setVisibility(View.GONE);
            activity.antiButton.setVisibility(View.GONE);
            activity.photoView.setImageBitmap(bitmap);
            // Both runnables are queued on photoView to run later on the UI thread, in this order,
            // after the new bitmap is set; buildEditBitmap needs photoView's size and drawable.
            activity.photoView.post(new BitmapRectRunnable(this));
            activity.photoView.post(new Runnable() {
                @Override
                public void run() {
                    activity.editBitmap = activity.buildEditBitmap();
                }
            });
        }
    }

    public static class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        public final WelvaLiaActivity activity;

        public SaveImageTask(WelvaLiaActivity activity) {
            this.activity = activity;
        }

        /** PNG when the chosen format says so (the path's ".jpg" becomes ".png"), else JPEG. */
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                SaveOption option = activity.saveOption.option;
                // Scaled to the chosen option's width and height; the bitmap's true flag turns on
                // filtering.
                Bitmap bitmap = Bitmap.createScaledBitmap(activity.resultBitmap, option.width, option.height, true);
                // Matched case-insensitively, so "PNG" or "png" both count; for example IMG_x.jpg
                // becomes IMG_x.png.
                boolean png = activity.saveOption.format != null && activity.saveOption.format.toLowerCase(Locale.US).contains("png");
                if (png) {
                    activity.savePath = activity.savePath.substring(0, activity.savePath.lastIndexOf('.')) + ".png";
                }
                File file = new File(activity.savePath);
                // getExternalStoragePublicDirectory may have made the path itself as a folder
                file.delete();
                OutputStream out;
                if (Build.VERSION.SDK_INT >= 29) {
                    // Scoped storage: the file goes in through MediaStore, at DCIM/<folder>/<name>
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, png ? "image/png" : "image/jpeg");
                    // The folder is the path's parent name, so a path ending in
                    // DCIM/Camera/IMG_x.jpg gives DCIM/Camera.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + file.getParentFile().getName());
                    ContentResolver resolver = activity.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    out = resolver.openOutputStream(uri);
                    // the path MediaStore gave the file (the same one, or renamed if it was taken)
                    Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                    if (cursor.moveToFirst()) {
                        activity.savePath = cursor.getString(0);
                    }
                    cursor.close();
                } else {
                    // Before API 29 the file is written directly, creating the parent folders
                    // first.
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                }
                // Quality 95 applies to JPEG; PNG is lossless and ignores it.
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
                return true;
            } catch (Exception | OutOfMemoryError e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the UI thread with the outcome, so the follow-up may update views.
            new SaveResultRunnable(this, success).run();
        }
    }

    /** The colour list: 0 opens the colour dialog, 1 the eyedropper, then the preset colours. */
    public static class ColorModeAdapter extends RecyclerView.Adapter<ItemHolder> {
        public final WelvaLiaActivity activity;

        public ColorModeAdapter(WelvaLiaActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            if (position == 0) {
                holder.image.setImageResource(R.drawable.ic_solidart_color_picker);
            } else if (position == 1) {
                holder.image.setImageResource(R.drawable.ic_solidart_straw);
            } else {
                holder.image.setImageDrawable(null);
                // Presets are shown opaque by forcing alpha to FF, so 0xB0FF7A78 is drawn as
                // 0xFFFF7A78.
                holder.image.setBackgroundColor(PRESET_COLORS[position - 2] | 0xFF000000);
            }
            holder.bindSelected(position == activity.selectedColorIndex);
            // A new listener is bound each time, carrying this position; DelayedTaskRunnable turns
            // position p into PRESET_COLORS[p - 2].
            holder.itemView.setOnClickListener(new ModeClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // Eight presets plus the dialog and eyedropper rows gives 10.
            return PRESET_COLORS.length + 2;
        }
    }

    /** The gradient, light and shape lists. */
    public static class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        public static final int GRADIENT = 0;
        public static final int LIGHT = 1;
        public static final int SHAPE = 2;
        public final WelvaLiaActivity activity;
        public final int kind;

        public ItemAdapter(WelvaLiaActivity activity, int kind) {
            this.activity = activity;
            this.kind = kind;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
            int selected;
            if (kind == GRADIENT) {
                selected = activity.selectedGradientIndex;
                // Preset gradient rows clear the image with resource 0 and show only the
                // gradient's first colour as background.
                holder.image.setImageResource(position == 0 ? R.drawable.ic_solidart_custom_gradient : 0);
                holder.image.setBackgroundColor(position == 0 ? Color.TRANSPARENT : PRESET_GRADIENTS[position - 1][0]);
            } else if (kind == LIGHT) {
                selected = activity.selectedLightIndex;
                // getIdentifier returns 0 when no drawable has that name, which clears the image.
                holder.image.setImageResource(position == 0 ? R.drawable.ic_solidart_gallery
                        : activity.getResources().getIdentifier("ic_light_" + position, "drawable", activity.getPackageName()));
            } else {
                selected = activity.selectedShapeIndex;
                holder.image.setImageResource(activity.getResources().getIdentifier("ic_solidart_shape_" + (position + 1), "drawable", activity.getPackageName()));
            }
            holder.bindSelected(position == selected);
            // The listener is rebuilt each bind, so the captured position always matches the row
            // shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (kind == GRADIENT) {
                        activity.onGradientItem(position);
                    } else if (kind == LIGHT) {
                        activity.onLightItem(position);
                    } else {
                        activity.onShapeItem(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Gradients: 3 presets plus custom gives 4; lights: 20 plus gallery gives 21; shapes:
            // 4.
            return kind == GRADIENT ? PRESET_GRADIENTS.length + 1 : kind == LIGHT ? LIGHT_COUNT + 1 : SHAPE_COUNT;
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ItemHolder(ViewGroup parent) {
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches rows itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welvalia_list, parent, false));
            image = itemView.findViewById(R.id.item_image);
        }

        public void bindSelected(boolean selected) {
            // Selection shows as the accent colour behind the row; all other rows go transparent,
            // so recycled rows lose an old highlight.
            itemView.setBackgroundResource(selected ? R.color.accent_color : android.R.color.transparent);
        }
    }
}
