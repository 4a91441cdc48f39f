/*
 * Groups static helpers with no shared state. They join strings with + or through a caller's
 * StringBuilder, evaluate small float and int formulas, and read or remove list elements counted
 * from the end. Others copy or fill maps, store a timestamp preference, set text colours from
 * resources and write warning logs. Methods that take a StringBuilder append to it, so the
 * caller's builder keeps the added text.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.StyleRecord;

import camera.editor.art.cam.stylize.StyleEntity;

import com.jalrevik.CutOutActivity;
import com.jalrevik.CutOutEditActivity;
import com.google.android.exoplayer2.util.Log;
import com.bramerel.welvalia.WelvaLiaActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory class with helper methods used across different activities.
 */
public class StringBuilderFactory {

    public static void makeUnmodifiable(HashMap map) {
        Collections.unmodifiableMap(new HashMap<>(map));
    }

    public static StyleRecord createStyleRecord(StyleEntity entity, String selected, long id) {
        entity.setSelected(selected);
        entity.update(id);
        return new StyleRecord();
    }

    /**
     * An index of 1 returns the last element. An index of 0 or one greater than the size throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(ArrayList config, int index) {
        return config.get(config.size() - index);
    }

    /**
     * Through Java string concatenation, a null prefix appears as the text null.
     */
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Example: value 5, scale 1, base 2 and offset 3 give (5 - 1) * 2 + 3 = 11.
     */
    public static float mapRange(float value, float scale, float base, float offset) {
        return (value - scale) * base + offset;
    }

    /**
     * Example: value 2, scale 3, base 10 and offset 0.5 give (10 - 6) * 0.5 = 2.
     */
    public static float computeDelta(float value, float scale, float base, float offset) {
        return (base - value * scale) * offset;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Returns the whole builder content, including text that was in it before the call.
     */
    public static String appendIntAndString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * The current date, formatted by the given pattern, followed by the suffix, is passed as the
     * directory type. The call only names the path and does not create it.
     */
    public static String buildPublicPath(SimpleDateFormat dateFormat, StringBuilder sb, String suffix) {
        sb.append(dateFormat.format(new Date()));
        sb.append(suffix);
        return Environment.getExternalStoragePublicDirectory(sb.toString()).getPath();
    }

    public static StringBuilder newBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    /**
     * The product is taken before dividing, and integer division truncates toward zero: (25 - 5) *
     * 3 / 4 = 15. A product beyond the int range wraps.
     */
    public static int scaleProportion(int value, int offset, int numerator, int denominator) {
        return (value - offset) * numerator / denominator;
    }

    public static StringBuilder buildString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildStringPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Copying first means later changes to the argument are not seen. Writes to the returned map
     * throw UnsupportedOperationException.
     */
    public static Map toUnmodifiableMap(HashMap map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    /**
     * The ints are boxed to Integer. Repeated keys keep the later value, so d wins over a when k1
     * equals k4.
     */
    public static void putAllFour(int a, HashMap map, String k1, int b, String k2, int c, String k3, int d, String k4) {
        map.put(k1, a);
        map.put(k2, b);
        map.put(k3, c);
        map.put(k4, d);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background,
     * reporting no failure.
     */
    public static void putCurrentTime(SharedPreferences.Editor editor, String key) {
        editor.putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * Resources.getColor throws Resources.NotFoundException when resId names no colour.
     */
    public static void setTextColorFromResForCutOut(CutOutActivity activity, int resId, TextView tv) {
        tv.setTextColor(activity.getResources().getColor(resId));
    }

    public static void setTextColorFromResForEdit(CutOutEditActivity activity, int resId, TextView tv) {
        tv.setTextColor(activity.getResources().getColor(resId));
    }

    public static void setTextColorFromResForSolid(WelvaLiaActivity activity, int resId, TextView tv) {
        tv.setTextColor(activity.getResources().getColor(resId));
    }

    public static void setTextColorRes(Context context, int resId, TextView tv) {
        tv.setTextColor(context.getResources().getColor(resId));
    }

    public static void logWarningWithInt(String description, int value, String tag) {
        Log.w(tag, description + value);
    }

    public static void logWarningWithConcat(String description, String message, String tag) {
        Log.w(tag, description + message);
    }

    /**
     * int arithmetic wraps on overflow, so large hash codes can yield negative results.
     */
    public static int hashScale(String tag, int offset, int multiplier) {
        return (tag.hashCode() + offset) * multiplier;
    }

    public static void appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    /**
     * This uses the same end-based index as getFromEnd: 1 removes the last element.
     */
    public static void removeFromEnd(ArrayList config, int index) {
        config.remove(config.size() - index);
    }
}
