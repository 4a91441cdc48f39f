/*
 * Keeps the editing activity it was built with, for use as a GIF maker callback.
 */
package app.editor.ui;

import camera.editor.art.cam.activity.TensorActivity;

import camera.gif.GifMaker;

public class TensorActivityCallback implements GifMaker.GifCallback {
    public final TensorActivity activity;

    public TensorActivityCallback(TensorActivity tensorActivity) {
        activity = tensorActivity;
    }
}
