/*
 * Draws the crop view's content into a bitmap the size of the view and copies out the part under
 * cropRect. It scales that part to an outputSize-square bitmap kept in view.croppedBitmap. It then
 * posts a step to the view's thread that submits CropBitmapSaveTask to AsyncTask's thread pool.
 * The listener must be a CropReadyCallback, because the save target is read through a cast. An
 * exception while drawing posts an "Error!" toast instead, while any failure in the posted step is
 * swallowed.
 */
package app.crop.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.Toast;

import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.adjust.crop.CropImageActivity;
import camera.editor.art.cam.adjust.crop.CropPhotoView;

public class CropPhotoBitmapTask implements Runnable {

    public final CropPhotoView view;
    public final CropPhotoView.OnCropListener callback;

    public CropPhotoBitmapTask(CropPhotoView view, CropPhotoView.OnCropListener callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The buffer matches the measured view, so cropRect's view coordinates can be used on
            // it directly as the source rectangle.
            Bitmap result = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),  Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.clipRect(0, 0, result.getWidth(), result.getHeight());
            view.drawContent(canvas);
            canvas.setBitmap(null);
            Bitmap cropped = Bitmap.createBitmap(view.cropRect.width(), view.cropRect.height(), Bitmap.Config.ARGB_8888);

            Canvas canvas2 = new Canvas(cropped);

            Rect rect = new Rect();
            rect.set(view.cropRect);
            Rect rect2 = new Rect();
            rect2.set(0, 0, cropped.getWidth(), cropped.getHeight());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas2.drawBitmap(result, rect, rect2, paint);
            canvas2.setBitmap(null);
            result.recycle();
            // The crop's aspect is not kept, because both sides become outputSize. A 300×200 crop
            // with an outputSize of 512 is stretched to 512×512.
            view.croppedBitmap = Bitmap.createScaledBitmap(cropped, view.outputSize, view.outputSize, true);
            view.post(new Runnable()  {
                @Override
                public void run() {
                    try {
                        CropPhotoView.OnCropListener listener = CropPhotoBitmapTask.this.callback;
                        Bitmap bitmap = CropPhotoBitmapTask.this.view.croppedBitmap;
                        // Any other listener type makes this cast throw, and the catch below
                        // silently drops the save.
                        CropImageActivity activity = ((CropReadyCallback) listener).activity;

                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new CropBitmapSaveTask(activity, bitmap));
                    } catch (Exception | Error exp) {
                    }
                }
            });
        } catch (Exception exp) {
            view.post(new Runnable()  {
                @Override
                public void run() {
                    ToastUtil.makeText(view.getContext(), "Error!", Toast.LENGTH_SHORT).toast.show();
                }
            });
        }
    }
}
