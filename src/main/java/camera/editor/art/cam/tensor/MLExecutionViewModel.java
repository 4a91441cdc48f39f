/*
 * Hands a style-transfer request to the dispatcher's executor and publishes the processor's result
 * through a LiveData that observers on the main thread watch. A failure inside the processor is
 * only logged, so observers get no new value for that call.
 */
package camera.editor.art.cam.tensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.editor.art.core.tensor.StyleProcessor;
import app.editor.art.core.tensor.StyleResult;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Runs a style transfer off the main thread and posts each result to stylizedResult.
 */
public class MLExecutionViewModel extends ViewModel {
    public final MutableLiveData<StyleResult> stylizedResult = new MutableLiveData<>();

    public void stylize(Context context, final Bitmap content, final String stylePath, final StyleProcessor processor, ExecutorCoroutineDispatcher dispatcher) {
        dispatcher.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // postValue rather than setValue because this runs on an executor thread; if
                    // several results arrive before the main thread handles them, observers may
                    // see only the latest.
                    stylizedResult.postValue(processor.execute(content, stylePath));
                } catch (Exception e) {
                    Log.e("MLExecutionViewModel", "Style transfer failed", e);
                }
            }
        });
    }
}
