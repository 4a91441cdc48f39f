/*
 * Holds four public int arrays of resource ids: attrs with 35 entries, sizes with 10, colors with
 * 4 and dimens with 9. Each field is final, so the array reference cannot be reassigned. The
 * elements themselves can still be written by any code, and such a write changes the value for
 * every reader of the array.
 */
package app.resources;

/**
 * Resource id arrays for styleable attributes.
 */
public final class StyleableIds {

    /**
     * The first value stands apart from the run that follows. The remaining 34 entries increase by
     * exactly one each.
     */
    public static final int[] attrs = new int[] {
        16842766,
        2130968688,
        2130968689,
        2130968690,
        2130968691,
        2130968692,
        2130968693,
        2130968694,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968704,
        2130968705,
        2130968706,
        2130968707,
        2130968708,
        2130968709,
        2130968710,
        2130968711,
        2130968712,
        2130968713,
        2130968714,
        2130968715,
        2130968716,
        2130968717,
        2130968718,
        2130968719,
        2130968720,
        2130968721
    };

    public static final int[] sizes = new int[] {
        2130969097,
        2130969098,
        2130969099,
        2130969100,
        2130969101,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106
    };

    public static final int[] colors = new int[] {
        2130969057,
        2130969058,
        2130969059,
        2130969133
    };

    public static final int[] dimens = new int[] {
        2130969036,
        2130969037,
        2130969038,
        2130969119,
        2130969120,
        2130969121,
        2130969253,
        2130969254,
        2130969255
    };
}
