/*
 * Holds two constant arrays of attribute resource ids, with four and five entries, each in
 * ascending numeric order. The file defines nothing else.
 */
package app.permission;

// Attribute resource ids grouped as styleable arrays
public final class StyleableAttributes {
    public static final int[] styleableIdsA = new int[]{
            2130969114,
            2130969115,
            2130969116,
            2130969117
    };
    public static final int[] styleableIdsB = new int[]{
            2130968773,
            2130968774,
            2130968834,
            2130968953,
            2130969261
    };
}
