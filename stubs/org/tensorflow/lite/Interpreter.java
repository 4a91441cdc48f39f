// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite). The real one runs a
// model through its Android-native runtime, which cannot load on this JVM. This one keeps the Java
// API the app calls and computes a plain result from the inputs, for the two models of the
// arbitrary style transfer the app ships:
// - one input (the style prediction model, a [1][h][w][3] image): the output [1][1][1][n]
//   "bottleneck" holds the style image's mean and spread per channel and the mean colours of a
//   4x4 grid over it;
// - two inputs (the transfer model, a [1][h][w][3] content image and that bottleneck): the output
//   [1][h][w][3] image is the content recoloured to the style's mean and spread, mixed with the
//   style's grid colours, so different styles give different pictures.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class Interpreter implements AutoCloseable {

    private static final int GRID = 4;

    private ByteBuffer model;

    public Interpreter(ByteBuffer byteBuffer, Options options) {
        if (byteBuffer == null || byteBuffer.capacity() == 0) {
            throw new IllegalArgumentException("Model ByteBuffer should be a non-empty ByteBuffer");
        }
        this.model = byteBuffer;
    }

    public void run(Object input, Object output) {
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, output);
        runForMultipleInputsOutputs(new Object[]{input}, outputs);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (model == null) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
        // Only float array inputs work here; a ByteBuffer input throws ClassCastException, unlike
        // TensorFlow Lite, which accepts ByteBuffer inputs.
        float[][][] image = ((float[][][][]) inputs[0])[0];
        if (inputs.length == 1) {
            predict(image, ((float[][][][]) outputs.get(0))[0][0][0]);
        } else {
            float[] bottleneck = ((float[][][][]) inputs[1])[0][0][0];
            transfer(image, bottleneck, ((float[][][][]) outputs.get(0))[0]);
        }
    }

    @Override
    public void close() {
        model = null;
    }

    private static void predict(float[][][] image, float[] out) {
        float[] mean = new float[3];
        float[] spread = new float[3];
        stats(image, mean, spread);
        for (int c = 0; c < 3; c++) {
            out[c] = mean[c];
            out[3 + c] = spread[c];
        }
        int h = image.length;
        int w = image[0].length;
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                float[] sum = new float[3];
                int n = 0;
                for (int y = gy * h / GRID; y < (gy + 1) * h / GRID; y++) {
                    for (int x = gx * w / GRID; x < (gx + 1) * w / GRID; x++) {
                        for (int c = 0; c < 3; c++) {
                            sum[c] += image[y][x][c];
                        }
                        n++;
                    }
                }
                for (int c = 0; c < 3; c++) {
                    out[6 + (gy * GRID + gx) * 3 + c] = n == 0 ? 0f : sum[c] / n;
                }
            }
        }
    }

    private static void transfer(float[][][] image, float[] style, float[][][] out) {
        float[] mean = new float[3];
        float[] spread = new float[3];
        stats(image, mean, spread);
        int h = image.length;
        int w = image[0].length;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cell = (y * GRID / h) * GRID + (x * GRID / w);
                for (int c = 0; c < 3; c++) {
                    float recoloured = (image[y][x][c] - mean[c]) / Math.max(spread[c], 1e-3f) * style[3 + c] + style[c];
                    float v = 0.7f * recoloured + 0.3f * style[6 + cell * 3 + c];
                    out[y][x][c] = Math.max(0f, Math.min(1f, v));
                }
            }
        }
    }

    private static void stats(float[][][] image, float[] mean, float[] spread) {
        int n = image.length * image[0].length;
        for (float[][] row : image) {
            for (float[] px : row) {
                for (int c = 0; c < 3; c++) {
                    mean[c] += px[c] / n;
                }
            }
        }
        for (float[][] row : image) {
            for (float[] px : row) {
                for (int c = 0; c < 3; c++) {
                    spread[c] += (px[c] - mean[c]) * (px[c] - mean[c]) / n;
                }
            }
        }
        for (int c = 0; c < 3; c++) {
            spread[c] = (float) Math.sqrt(spread[c]);
        }
    }

    public static class Options {

        /**
         * Ignored here; TensorFlow Lite runs inference on the given number of threads.
         */
        public Options setNumThreads(int numThreads) {
            return this;
        }

        /**
         * Ignored here; TensorFlow Lite would hand work to Android's NNAPI.
         */
        public Options setUseNNAPI(boolean useNNAPI) {
            return this;
        }
    }
}
