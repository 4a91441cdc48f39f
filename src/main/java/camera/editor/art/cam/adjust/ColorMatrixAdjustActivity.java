/*
 * Shows a photo under four sliders for contrast, saturation, brightness and a red/green tone
 * shift, and returns the adjusted image to the caller. onCreate decodes the image passed in the
 * intent, scales a copy to fit the screen, then sets up the views. Each slider move rebuilds one
 * combined ColorMatrix from the four slider values held in fields and redraws the scaled copy
 * through it. Commit runs SaveImageTask, which reuses that last matrix and the shared paint to
 * render the copy, writes it as JPEG to a private file and finishes with the file name in the
 * result.
 */
package camera.editor.art.cam.adjust;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import app.resources.BitmapUtil;
import app.util.DensityUtil;
import app.media.scan.BitmapRotator;
import app.toast.wrap.ToastUtil;
import app.imageutil.BlurUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ColorMatrixAdjustActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public LinearLayout bottomLayout;
    public FrameLayout contentFrame;
    public ImageView mainImage;
    public ImageView exitButton, commitButton;
    public Bitmap originalBitmap = null;
    public Paint paint;
    public Bitmap sourceBitmap;
    public RelativeLayout shadowLayout;
    public SeekBar brightnessSeekBar;
    public SeekBar contrastSeekBar;
    public SeekBar toneSeekBar;
    public SeekBar saturationSeekBar;
    public LoadImageTask loadTask;
    public Bitmap editedBitmap;
    public String imagePath;
    public int progress;
    public ColorMatrix colorMatrix;
    public ColorMatrix saturationMatrix;
    public ColorMatrix contrastMatrix;
    public ColorMatrix brightnessMatrix;
    public ColorMatrix toneMatrix;
    /**
     * Filter inputs read by onProgressChanged. Contrast and saturation are multipliers where 1
     * means unchanged; brightness and tone are offsets added to channel values. contrastAmount
     * starts at 0 and is treated as 1 when the matrix is built.
     */
    public float contrastAmount = 0;
    public float saturationAmount = 0;
    public float brightnessAmount = 0;
    public float toneAmount = 0;


    /**
     * Slider state in each filter's own units: contrast and saturation are percent (100 means
     * unchanged), and brightness and tone are signed offsets (0 means unchanged). initViews
     * converts them back to slider positions, which gives 50 for all four at these defaults.
     */
    public float contrastProgress = 100;
    public float saturationProgress = 100;
    public float brightnessProgress = 0;
    public float toneProgress = 0;

    public ColorMatrixImageView colorMatrixPanel;

    /**
     * Must run after setContentView and before initViews, which reads sourceBitmap for the blurred
     * backdrop. The image comes from an ImageInfoBean under the "tiger" extra whose uri names a
     * file in app-private storage; any other extra leaves originalBitmap null, and then no load
     * task starts.
     */
    public final void loadBitmap() {
        mainImage = findViewById(R.id.main_image);
        colorMatrixPanel = findViewById(R.id.color_matrix_panel);
        // Missing extras make this throw outside the local try, so the exception reaches onCreate,
        // which closes the screen with an error toast.
        Bundle bundle = getIntent().getExtras();
        Object object = bundle.get("tiger");
        imagePath = getIntent().getStringExtra("imgpath");
        try {
            if (object != null) {
                if (object instanceof ImageInfoBean) {
                    ImageInfoBean entity = (ImageInfoBean) object;
                    sourceBitmap = BitmapFactory.decodeStream(openFileInput(entity.getUri()));
                    int screenWidth = BitmapUtil.getRealScreenWidth();
                    int screenHeight = BitmapUtil.getRealScreenHeight();


                    // Both image views get the full screen width and a fixed 360dp height.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainImage.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = DensityUtil.dpToPx(360.0f);
                    mainImage.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams color_layoutParams = (FrameLayout.LayoutParams) colorMatrixPanel.getLayoutParams();
                    color_layoutParams.width = screenWidth;
                    color_layoutParams.height = DensityUtil.dpToPx(360.0f);
                    colorMatrixPanel.setLayoutParams(color_layoutParams);


                    // The scaled copy is used for editing; sourceBitmap keeps the decoded original.
                    Bitmap scaledBitmap = sourceBitmap;
                    // Fits the image inside the screen and keeps its aspect ratio: when the screen
                    // is relatively wider than the image, height is the limit, otherwise width.
                    // For a 4000x3000 image on a 1080x2340 screen, 0.46 < 1.33, so the size
                    // becomes 1080 by 1080/1.333 = 810.
                    if (scaledBitmap != null && screenHeight > 0 && screenWidth > 0) {
                        float ratio = ((float) scaledBitmap.getWidth()) / ((float) scaledBitmap.getHeight());
                        int targetWidth = screenWidth;
                        int targetHeight = screenHeight;
                        if (((float) screenWidth) / ((float) screenHeight) > ratio) {
                            targetWidth = (int) (((float) screenHeight) * ratio);
                        } else {
                            targetHeight = (int) (((float) screenWidth) / ratio);
                        }
                        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, targetWidth, targetHeight, true);
                    }
                    originalBitmap = scaledBitmap;


                }
            }
            if (this.originalBitmap != null) {
                // A running load is cancelled before a new one starts, so only the latest result
                // reaches mainImage.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadImageTask();
                loadTask.execute(originalBitmap);
            }
        } catch (Exception e) {
        }

    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.bottom_ll);
        contentFrame = findViewById(R.id.content_fm);
        shadowLayout = findViewById(R.id.animation_shadow_rl);
        // The shadow overlay swallows every touch, so while it is visible during saving the
        // sliders and buttons under it get no input.
        shadowLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        int screenWidth = BitmapUtil.getRealScreenWidth();
        int screenHeight = BitmapUtil.getRealScreenHeight();
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
        contentParams.width = screenWidth;
        // The content area fills the height left above the bottom bar, using the bar's layout
        // height from the XML.
        contentParams.height = screenHeight - bottomParams.height;
        contentFrame.setLayoutParams(contentParams);

        // The backdrop is a blur (radius 10) of the full decoded image, not the scaled copy;
        // without an image it is plain white.
        if (sourceBitmap != null) {
            contentFrame.setBackground(new BitmapDrawable(BlurUtils.blur(sourceBitmap, 10)));
        } else {
            contentFrame.setBackgroundResource(R.color.pureWhite);
        }


        // Each listener is attached before setProgress, so a setProgress that changes the position
        // also goes through onProgressChanged and renders. The conversion here is the inverse of
        // the one in onProgressChanged: contrast 100 maps to position 100/200*100 = 50.
        contrastSeekBar = findViewById(R.id.adjust_seekbar_contrast);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        int contrast = Math.round(contrastProgress * 1.0f / 200.0f * 100.0f);
        contrastSeekBar.setProgress(contrast);

        saturationSeekBar = findViewById(R.id.adjust_seekbar_saturation);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        int saturation = Math.round(saturationProgress * 1.0f / 200.0f * 100.0f);
        saturationSeekBar.setProgress(saturation);

        brightnessSeekBar = findViewById(R.id.adjust_seekbar_brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // Brightness position is offset + 50, so offset 0 sits at 50.
        int brightness = Math.round((brightnessProgress + 50.0f) * 1.0f / 100.0f * 100.0f);
        brightnessSeekBar.setProgress(brightness);

        toneSeekBar = findViewById(R.id.adjust_seekbar_tone);
        toneSeekBar.setOnSeekBarChangeListener(this);
        // Tone is mapped back over a span of 180 centred on 90, while onProgressChanged maps
        // forward as progress*0.4 - 20; both give position 50 for tone 0, the default.
        int tone = Math.round((toneProgress + 90.0f) * 1.0f / 180.0f * 100.0f);
        toneSeekBar.setProgress(tone);

        exitButton = findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);

        commitButton = findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(new CommitClickListener());
    }


    /**
     * Order matters: the layout comes first, then loadBitmap so that sourceBitmap exists for
     * initViews, then the shared paint that SaveImageTask draws with. Any exception in these steps
     * closes the screen and shows an error toast.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            BitmapUtil.setFullScreenLayout(this);
            setContentView(R.layout.activity_adjust);
            loadBitmap();
            initViews();
            paint = new Paint();
            paint.setDither(true);
            getWindow().setBackgroundDrawable(null);

        } catch (Exception e) {
            finish();
            ToastUtil.makeText(ColorMatrixAdjustActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).toast.show();
        }
    }


    /**
     * Cancels a pending load so that its onPostExecute does not touch the views after destruction,
     * and hides the overlay.
     */
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (shadowLayout != null) {
            shadowLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Exit only finishes and sets no result, so the caller gets RESULT_CANCELED.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        }

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Converts the moved slider's position to its filter value, then rebuilds the whole matrix
     * from all four stored values and draws a fresh ARGB_8888 copy of originalBitmap into
     * mainImage. The other three filters keep their last values. This needs originalBitmap to be
     * set.
     */
    public void onProgressChanged(SeekBar seekBar, int progressvalue, boolean fromUser) {

        progress = progressvalue;

        switch (seekBar.getId()) {


            case R.id.adjust_seekbar_contrast: {
                // The position is doubled into percent, then divided by 100: position 75 gives 150
                // and a scale of 1.5.
                contrastProgress = progress * 2.0f;

                contrastAmount = (float) (contrastProgress * 1.f / 100.0);

                // Moving contrast, brightness or tone keeps the saturation the saturation bar
                // shows.
                saturationAmount = saturationProgress * 1.f / 100;

                break;
            }
            case R.id.adjust_seekbar_saturation: {
                saturationProgress = progress * 2.0f;

                // Position 0 gives saturation 0, a grey image; position 50 gives 1, which leaves
                // colours unchanged.
                saturationAmount = saturationProgress * 1.f / 100;
                break;
            }

            case R.id.adjust_seekbar_brightness: {
                // Position 80 gives +30, which is added to red, green and blue.
                brightnessProgress = progress - 50;

                saturationAmount = saturationProgress * 1.f / 100;
                brightnessAmount = brightnessProgress * 1.f;
                break;
            }
            case R.id.adjust_seekbar_tone: {
                // Position 100 gives +20, which raises red; position 0 gives -20, which raises
                // green by 20.
                toneProgress = progress * 0.4f - 20.0f;

                saturationAmount = saturationProgress * 1.f / 100;
                toneAmount = toneProgress;
                break;
            }
            default:
                break;
        }


        // originalBitmap is the screen-sized copy and filtering never alters it, so each move
        // starts again from unfiltered pixels.
        Bitmap bitmap = originalBitmap;

        final Bitmap original = bitmap;
        Bitmap resource = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resource);
        Paint paint = new Paint();

        // Matrices are created on first use and then reused; each is fully overwritten below, and
        // colorMatrix is the one SaveImageTask applies later.
        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }
        if (toneMatrix == null) {
            toneMatrix = new ColorMatrix();
        }
        if (brightnessMatrix == null) {
            brightnessMatrix = new ColorMatrix();
        }

        if (saturationMatrix == null) {
            saturationMatrix = new ColorMatrix();
        }


        if (contrastMatrix == null) {
            contrastMatrix = new ColorMatrix();
        }


        // Until the contrast slider first moves, contrastAmount is still 0, and a scale of 0 would
        // turn every channel into 128; it becomes 1 instead. Position 0 therefore renders the same
        // as position 50.
        if (contrastAmount == 0) {
            contrastAmount = 1;
        }

        // Contrast scales each channel around the mid value 128.
        float scale = contrastAmount;
        // With scale 1.5, translate is -64, so 128 stays 128, 200 becomes 236 and 50 becomes 11
        // before clamping.
        float translate = (1.0f - scale) * 128.0f;
        contrastMatrix.set(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0
        });

        saturationMatrix.reset();
        saturationMatrix.setSaturation(saturationAmount);


        brightnessMatrix.reset();
        brightnessMatrix.set(new float[]{
                1, 0, 0, 0, brightnessAmount,
                0, 1, 0, 0, brightnessAmount,
                0, 0, 1, 0, brightnessAmount,
                0, 0, 0, 1, 0
        });
        toneMatrix.reset();
        // A positive tone adds to red only; zero or a negative tone adds its magnitude to green,
        // and zero leaves every channel unchanged.
        if (toneAmount > 0) {

            toneMatrix.set(new float[]{
                    1, 0, 0, 0, toneAmount,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0
            });
        } else {
            float greenShift = -toneAmount;
            toneMatrix.set(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, greenShift,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0
            });
        }


        // postConcat places each new matrix after the current one, so a pixel is tone-shifted
        // first, then saturated, brightened and finally contrast-scaled. Reordering changes the
        // output, because the brightness and tone offsets are multiplied by the contrast scale.
        colorMatrix.reset();
        colorMatrix.postConcat(toneMatrix);
        //色温
        colorMatrix.postConcat(saturationMatrix);
        //饱和度
        colorMatrix.postConcat(brightnessMatrix);
        //亮度
        colorMatrix.postConcat(contrastMatrix);
        //对比度

        //要改变的内容
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(original, 0, 0, paint);
        mainImage.setImageBitmap(resource);

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Hands the scaled copy to mainImage once it is known to be usable.
     */
    public final class LoadImageTask extends AsyncTask<Bitmap, Integer, Bitmap> {
        private LoadImageTask() {
        }

        /**
         * Only checks the bitmap: null or recycled input returns null, which leads to the error
         * toast.
         */
        protected Bitmap doInBackground(Bitmap... p) {
            Bitmap bitmap = null;
            if (!(p[0] == null || p[0].isRecycled())) {
                try {
                    bitmap = p[0];

                } catch (OutOfMemoryError e) {

                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                // editedBitmap receives the same object as originalBitmap.
                editedBitmap = result;
                BitmapRotator.getOrientation(ColorMatrixAdjustActivity.this, imagePath);
                mainImage.setImageBitmap(editedBitmap);
            } else {
                try {
                    ToastUtil.makeText(ColorMatrixAdjustActivity.this, "Error, please try again", Toast.LENGTH_LONG).toast.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Renders the final image off the UI thread and hands it back to the caller.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Integer, Bitmap> {

        private SaveImageTask() {
        }

        /**
         * Uses the activity's shared dithered paint and the matrix last built in
         * onProgressChanged; if that method never ran, colorMatrix is null and the copy is drawn
         * unfiltered. The output is ARGB_4444 at the size of the scaled copy, not of the decoded
         * original.
         */
        protected Bitmap doInBackground(Bitmap... p) {

            Bitmap bitmap = null;
            try {
                Bitmap source = p[0];
                if (!(source == null || source.isRecycled())) {
                    Bitmap resource = Bitmap
                            .createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(resource);
                    if (colorMatrix != null) {
                        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    }
                    canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                            new Rect(0, 0, source.getWidth(), source.getHeight()), paint);
                    bitmap = resource;

                }
            } catch (Exception e) {

            }
            return bitmap;
        }

        /**
         * Both outcomes send a broadcast limited to this app's package and reset the four slider
         * values to their defaults before finishing.
         */
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                ColorMatrixAdjustActivity.this.sendBroadcast(new Intent("adjust_failed").setPackage(getPackageName()));
                saturationProgress = contrastProgress = 100;
                brightnessProgress = toneProgress = 0;
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            } else {
                ColorMatrixAdjustActivity.this.sendBroadcast(new Intent("adjust_success").setPackage(getPackageName()));
                saturationProgress = contrastProgress = 100;
                brightnessProgress = toneProgress = 0;
                String uri;
                ImageInfoBean entity = new ImageInfoBean();


                List<String> imgList = new ArrayList<>();
                imgList.add(imagePath);
                try {
                    // The image is stored as full-quality JPEG in a private file named "myImage",
                    // which replaces any earlier save. If the write fails, the entity carries a
                    // null uri, but the result is still RESULT_OK.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    result.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    uri = "myImage";
                    try (FileOutputStream outputStream = openFileOutput(uri, Context.MODE_PRIVATE)) {
                        outputStream.write(out.toByteArray());
                    }

                } catch (Exception e) {
                    uri = null;

                }
                entity.setUri(uri);
                Intent intent = new Intent();
                // The caller receives the entity under "trans", the source path list under
                // "picture_data" and its size, which is 1, under "picture_size".
                intent.putExtra("trans", entity);
                intent.putStringArrayListExtra("picture_data", (ArrayList<String>) imgList);
                intent.putExtra("picture_size", imgList.size());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public void onCancelled() {
            super.onCancelled();
        }

        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
        }

    }

    /**
     * Starts the save with the scaled copy and shows the touch-blocking overlay, which stays up
     * until the screen finishes.
     */
    public final class CommitClickListener implements View.OnClickListener {
        private CommitClickListener() {
        }

        public void onClick(View view) {
            new SaveImageTask().execute(new Bitmap[]{originalBitmap});
            shadowLayout.setVisibility(View.VISIBLE);
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen without a result and uses the same
        // exit animation as the exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
