package lib.image.core.lut;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.base.common.easylut.CoordinateToColor;

/**
 * Replacement (stubs/) for EasyLUT's LutFilterFromBitmap (hu.don.easylut, not served): applies a
 * 3D colour lookup table stored in a square LUT image. An image of side s holds n = s^(2/3) levels
 * per channel as sqrt(n) x sqrt(n) tiles of n x n pixels (64 levels: 512 x 512, 16: 64 x 64).
 * Red is x inside a tile, green is y, blue picks the tile (row by row); alpha is kept.
 */
public class LutFilter {

    public final Bitmap lut;

    /**
     * alignmentMode is EasyLUT's LutAlignment.Mode; only the square layout is read here, so the
     * argument is ignored, as are strategy and type.
     */
    public LutFilter(Bitmap lut, LutStrategy strategy, CoordinateToColor.Type type, Object alignmentMode) {
        this.lut = lut;
    }

    /**
     * Returns a new ARGB_8888 bitmap; the source is not changed. Throws if the LUT image is null
     * or not square.
     */
    public Bitmap apply(Bitmap source) {
        int side = lut.getWidth();
        if (side != lut.getHeight()) {
            throw new IllegalArgumentException("LUT image must be square");
        }
        int levels = (int) Math.round(Math.pow(side, 2.0 / 3.0));
        int tilesPerRow = side / levels;
        int[] table = new int[side * side];
        lut.getPixels(table, 0, side, 0, 0, side, side);

        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (Color.red(p) * (levels - 1) + 127) / 255;
            int g = (Color.green(p) * (levels - 1) + 127) / 255;
            int b = (Color.blue(p) * (levels - 1) + 127) / 255;
            int x = (b % tilesPerRow) * levels + r;
            int y = (b / tilesPerRow) * levels + g;
            int c = table[y * side + x];
            pixels[i] = Color.argb(Color.alpha(p), Color.red(c), Color.green(c), Color.blue(c));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
