package app.util;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the display metrics of the system resources.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dip2px(int dp) {
        return dpToPx(dp);
    }
}
