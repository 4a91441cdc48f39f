package com.google.mlkit.common.sdkinternal;

/**
 * Stand-in for ML Kit's MlKitContext (com.google.mlkit:common, not served): the segmenter stand-in
 * takes it in its constructor and uses nothing of it.
 */
public class MlKitContext {
    private static final MlKitContext instance = new MlKitContext();

    /**
     * Never throws here; ML Kit's throws IllegalStateException before initialization.
     */
    public static MlKitContext getInstance() {
        return instance;
    }
}
