package com.base.common.easylut;

/**
 * Replacement (stubs/) for EasyLUT's CoordinateToColor (hu.don.easylut, jcenter only, not served):
 * names how a LUT image's coordinates map to colour channels. Only the mapping the app uses.
 */
public class CoordinateToColor {

    public enum Type {
        /** red runs along x inside a tile, green along y, blue picks the tile. */
        RGB_TO_XYZ
    }
}
