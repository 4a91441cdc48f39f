/*
 * Holds two fixed tables of integer ids, fourteen in the primary one and six in the secondary,
 * shared as constants.
 */
package media;

public final class AttrIds {

	public static final int[] attrIdsPrimary = { 2130968626, 2130968627,
			2130968628, 2130968629, 2130968630, 2130968631, 2130968632,
			2130968633, 2130968634, 2130968635, 2130968636, 2130968637,
			2130968638, 2130968639 };
	public static final int[] attrIdsSecondary = { 2130968653, 2130968654,
			2130968655, 2130968656, 2130968657, 2130968658 };

}
