/*
 * Shows one image full screen, animating it out of and back into the rectangle it came from.
 * onCreate reads the file path, the source Rect and the source ImageView.ScaleType from the intent
 * and loads the image into a PinchImageView. A posted runnable then fades the background in while
 * the view's clip grows from the source rect to the full view and its matrix eases from a
 * source-matching placement to identity. A tap calls finish, which runs the same animations in
 * reverse and ends the activity only when the background fade completes.
 */
package com.base.common.imageanim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import app.resources.BitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PicViewActivity extends AppCompatActivity {
    public PinchImageView picView;
    public View backgroundView;
    /**
     * Source rect from the intent, set in the posted runnable. finish animates the clip back to
     * it.
     */
    public RectF initialRect;
    public ObjectAnimator fadeAnimator;
    /**
     * Maps the fit-center placement in the view onto the placement in the source rect. finish
     * animates the image back to it.
     */
    public Matrix imageMatrix;

    @Override
    public void finish() {
        // While any fade is running, including the 200 ms opening fade, further finish calls are
        // ignored.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            return;
        }
        fadeAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", backgroundView.getAlpha(), 0f);
        fadeAnimator.setDuration(200);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Calling the superclass directly ends the activity without re-entering this
                // override. The zero transition suppresses the window animation after the fade.
                PicViewActivity.super.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        fadeAnimator.start();
        if (picView != null) {
            picView.animateClipTo(initialRect, 200);
            picView.animateMatrixTo(imageMatrix, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            String imagePath = getIntent().getStringExtra("image_file");
            final Rect rect = getIntent().getParcelableExtra("rect");
            final ImageView.ScaleType scaleType = (ImageView.ScaleType) getIntent().getSerializableExtra("scaleType");
            setContentView(R.layout.activity_pic_view);
            picView = findViewById(R.id.pic);
            backgroundView = findViewById(R.id.background);
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, BitmapFactory reads only the dimensions into
                // outWidth and outHeight, which choose the loading path below.
                options.inJustDecodeBounds = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BitmapUtil.loadOrientedBitmap(this, imagePath, options);
                } else {
                    BitmapFactory.decodeFile(imagePath, options);
                }
                // An image 3500 pixels or more on either side is decoded directly at inSampleSize
                // 4, a quarter of each side, so 4000 by 3000 becomes 1000 by 750. Smaller images
                // go through Glide.
                if (options.outWidth >= 3500 || options.outHeight >= 3500) {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 4;
                    Bitmap loadedBitmap = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        loadedBitmap = BitmapUtil.loadOrientedBitmap(this, imagePath, options);
                    } else {
                        loadedBitmap = BitmapFactory.decodeFile(imagePath, options);
                    }
                    picView.setImageBitmap(loadedBitmap);
                } else {
                    RequestOptions requestOptions = new RequestOptions();
                    // Glide skips its memory and disk caches, center-crops, and applies no
                    // transition.
                    requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.applyDefaultRequestOptions(requestOptions);
                        requestManager.load(BitmapUtil.getMediaUri(PicViewActivity.this, imagePath)).into(picView);
                    } else {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.applyDefaultRequestOptions(requestOptions);
                        requestManager.load(imagePath).into(picView);
                    }
                }
            } catch (Exception ignored) {
            }

            // Deferred with post so it runs after onCreate returns, when picView can report the
            // size used for the full-view rectangles.
            picView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        picView.setAlpha(1f);
                        fadeAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f);
                        fadeAnimator.setDuration(200);
                        fadeAnimator.start();
                        initialRect = new RectF(rect);
                        final RectF targetRect = new RectF(0, 0, picView.getWidth(), picView.getHeight());
                        // The clip is first given the source rect with duration 0, then the whole
                        // view over 200 ms. The matrix below follows the same order.
                        picView.animateClipTo(initialRect, 0);
                        picView.animateClipTo(targetRect, 200);
                        RectF sourcePlacement = new RectF();
                        PinchImageView.ScaleUtils.computeScaledRect(new RectF(rect), 100f, 100f, scaleType, sourcePlacement);
                        RectF viewPlacement = new RectF();
                        PinchImageView.ScaleUtils.computeScaledRect(new RectF(0, 0, picView.getWidth(), picView.getHeight()), 100f, 100f, ImageView.ScaleType.FIT_CENTER, viewPlacement);
                        imageMatrix = new Matrix();
                        // A zero-sized view placement skips the scaling and leaves the identity
                        // matrix, so nothing is divided by zero.
                        if (imageMatrix != null && viewPlacement.width() != 0f && viewPlacement.height() != 0f) {
                            // The view placement's top-left moves to the origin, is scaled to the
                            // source size, then moves to the source top-left. For view (0,
                            // 200)-(1080, 1280) and source (100, 300)-(316, 516), the scale is 0.2
                            // and (0, 200) lands on (100, 300).
                            imageMatrix.reset();
                            imageMatrix.postTranslate(-viewPlacement.left, -viewPlacement.top);
                            imageMatrix.postScale(sourcePlacement.width() / viewPlacement.width(), sourcePlacement.height() / viewPlacement.height());
                            imageMatrix.postTranslate(sourcePlacement.left, sourcePlacement.top);
                        }
                        picView.animateMatrixTo(imageMatrix, 0);
                        picView.animateMatrixTo(new Matrix(), 200);
                    } catch (Exception ignored) {
                    }
                }
            });

            if (picView != null) {
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } catch (Exception | OutOfMemoryError ignored) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (picView != null) {
            final Drawable drawable = picView.getDrawable();
            if (drawable != null) {
                // Clearing the drawable's callback and the background, then dropping the field,
                // stops the drawable calling back into the destroyed view.
                drawable.setCallback(null);
            }
            picView.setBackground(null);
            picView = null;
        }
    }
}
