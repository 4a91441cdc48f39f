/*
 * Blurs a shrunken copy of a bitmap with a radius-8 stack blur. The input is scaled down without
 * filtering, and its pixels are read into one ARGB int array. A horizontal pass writes weighted
 * row averages into separate r, g and b arrays. A vertical pass over those arrays writes the final
 * colours back into the pixel array. Both passes keep a 17-slot circular stack and three running
 * sums, so each output pixel costs a constant number of steps whatever the radius. The stack, sums
 * and the vmin cache are shared by the two passes in that order.
 */
package app.imageutil;

import android.graphics.Bitmap;

/**
 * Utility for image blurring.
 */
public class BlurUtils {

    /**
     * Blurs a downscaled copy of the bitmap with a fixed stack blur radius of 8.
     * @param sentBitmap The bitmap to blur
     * @param downscale Factor to scale the bitmap down by; 10 is used when it is not positive
     * @return Blurred, downscaled bitmap
     */
    public static Bitmap blur(Bitmap sentBitmap, int downscale) {
 
        // Skala ned bilden
        int scaleFactor = downscale > 0 ? downscale : 10;

        // Integer division sets the new size, so a 1080x1920 source with factor 10 becomes
        // 108x192. A side shorter than the factor becomes 0, which createScaledBitmap rejects with
        // an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / scaleFactor, sentBitmap.getHeight() / scaleFactor, false);
        // At factor 1 an immutable source comes back itself; the blur is written into a copy.
        if (bitmap == sentBitmap) {
            // The copy is requested as mutable because setPixels at the end needs a mutable
            // bitmap.
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);

        // wm and hm are the last valid column and row, used to clamp reads at the edges.
        int wm = width - 1;
        int hm = height - 1;
        int wh = width * height;

        // These arrays hold the horizontal-pass result per channel, read by the vertical pass.
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];

        // The horizontal pass caches the incoming column per x, and the vertical pass caches the
        // incoming row offset per y, so the array is sized to the larger side.
        int[] vmin = new int[Math.max(width, height)];

        // Förberäkna division-värden
        int[] dv = new int[256 * 81];
        // The weights run 1..9..1 and sum to 81, so the largest weighted sum is 255*81 = 20655,
        // below 256*81. The lookup dv[sum] therefore equals sum / 81.
        for (int i = 0; i < dv.length; i++) {
            dv[i] = (i / 81);
        }

        // One slot per pixel in the window of 2*8+1, each holding r, g and b.
        int[][] stack = new int[17][3];

        int yi = 0, yw = 0;

        // Horisontell bluring-pass
        for (int y = 0; y < height; y++) {
            // sum is the weighted window total. out holds the plain total of the centre and left
            // half, and in holds the right half. Subtracting out and adding in shifts every weight
            // by one step.
            int rsum = 0, gsum = 0, bsum = 0;
            int rout = 0, rin = 0;
            int gout = 0, gin = 0;
            int bout = 0, bin = 0; 

            // Sampla alla pixlar inom radien
            for (int i = -8; i <= 8; i++) {
                // Indices below 0 are clamped to the first pixel of the row, so the left edge is
                // padded with that pixel repeated.
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + 8];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                // The weight is 9 at the centre and 1 at distance 8, for example 9 - |-3| = 6.
                int rbs = 9 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;

                if (i > 0) {
                    rin += sir[0];
                    gin += sir[1];
                    bin += sir[2];
                } else {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }
            }

            // Slot 8 is the centre of the freshly filled stack.
            int stackpointer = 8; 

            // Behandla varje pixel i raden
            for (int x = 0; x < width; x++) {

                // Beräkna genomsnittet och lagra i temporära arrayer
                r[yi] = dv[rsum];  // Divisionen trunkeras automatiskt (int)
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];

                // Dropping out lowers each left-half pixel by one unit of weight.
                rsum -= rout;
                gsum -= gout;
                bsum -= bout;

                // This slot is the oldest, leftmost pixel. Its values leave out, and the slot is
                // reused for the entering pixel.
                int[] sir = stack[((stackpointer - 8) + 17) % 17];
                rout -= sir[0];
                gout -= sir[1];
                bout -= sir[2];

                if (y == 0) {
                    // The pixel 9 to the right enters, clamped to wm. With width 20, x = 15 gives
                    // min(24, 19) = 19, so the right edge repeats its last pixel.
                    vmin[x] = Math.min(x + 8 + 1, wm);
                }

                int p = pix[yw + vmin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rin += sir[0];
                gin += sir[1];
                bin += sir[2];

                rsum += rin;
                gsum += gin;
                bsum += bin;

                // The slot after the old centre becomes the new centre, so its values move from in
                // to out.
                stackpointer = (stackpointer + 1) % 17;
                sir = stack[stackpointer % 17];

                rout += sir[0];
                gout += sir[1];
                bout += sir[2];

                rin -= sir[0];
                gin -= sir[1];
                bin -= sir[2];

                yi++;
            }
            yw += width;
        }

        // Vertikal bluring-pass
        for (int x = 0; x < width; x++) {
            int rsum = 0, gsum = 0, bsum = 0;
            int rout = 0, rin = 0;
            int gout = 0, gin = 0;
            int bout = 0, bin = 0; 

            // yp starts 8 rows above the top, and Math.max(0, yp) repeats row 0 for those rows.
            int yp = -8 * width;

            for (int i = -8; i <= 8; i++) {
                yi = Math.max(0, yp) + x;

                int[] sir = stack[i + 8];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                int rbs = 9 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;

                if (i > 0) {
                    rin += sir[0];
                    gin += sir[1];
                    bin += sir[2];
                } else {
                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];
                }

                // yp stops advancing once i reaches hm. With height 3, offsets 3 to 8 all read row
                // 2.
                if (i < hm) {
                    yp += width;
                }
            }

            yi = x;
            int stackpointer = 8;

            for (int y = 0; y < height; y++) {

                // Bevara alpha-kanalen och applicera bluring på RGB
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                rsum -= rout;
                gsum -= gout;
                bsum -= bout;

                int[] sir = stack[((stackpointer - 8) + 17) % 17];

                rout -= sir[0];
                gout -= sir[1];
                bout -= sir[2];

                if (x == 0) {
                    // This stores the offset of row y + 9, clamped to hm and multiplied by width,
                    // ready for direct indexing.
                    vmin[y] = Math.min(y + 9, hm) * width;
                }

                int p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rin += sir[0];
                gin += sir[1];
                bin += sir[2];

                rsum += rin;
                gsum += gin;
                bsum += bin;

                stackpointer = (stackpointer + 1) % 17;
                sir = stack[stackpointer];

                rout += sir[0];
                gout += sir[1];
                bout += sir[2];

                rin -= sir[0];
                gin -= sir[1];
                bin -= sir[2];

                yi += width;
            }
        }

        // The result is the scaled bitmap, not one of the input's size.
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);

        return (bitmap);
    }
}
