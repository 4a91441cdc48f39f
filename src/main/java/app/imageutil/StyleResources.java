package app.imageutil;

import art.photo.editor.art.cam.R;

/**
 * The shape masks of the editor's shape list, by position, and the turn each is drawn with (0
 * none, -1 mirrored, otherwise degrees).
 */
public class StyleResources {
    /**
     * Position i here pairs with position i of styleRotations, so both arrays have to keep the
     * same length, 21 entries now.
     */
    public static int[] styleResIds = {
            R.drawable.mask_1,
            R.drawable.mask_2,
            R.drawable.mask_3,
            R.drawable.mask_4,
            R.drawable.mask_5,
            R.drawable.mask_6,
            R.drawable.mask_7,
            R.drawable.mask_8,
            R.drawable.mask_9,
            R.drawable.mask_10,
            R.drawable.mask_11,
            R.drawable.mask_12,
            R.drawable.mask_13,
            R.drawable.mask_14,
            R.drawable.mask_15,
            R.drawable.mask_16,
            R.drawable.mask_17,
            R.drawable.mask_18,
            R.drawable.mask_19,
            R.drawable.mask_20,
            R.drawable.mask_21
    };

    /**
     * Every entry is 0, so no mask is drawn turned.
     */
    public static float[] styleRotations = {
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
    };
}
