// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp conversion from the display metrics. */
public class ScreenInfoUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** Width in px. */
    public static int screenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Height in px. */
    public static int screenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Width in dp. */
    public static int screenWidthDp(Context context) {
        DisplayMetrics m = metrics(context);
        return (int) (m.widthPixels / m.density + 0.5f);
    }

    /** Height in dp. */
    public static int screenHeightDp(Context context) {
        DisplayMetrics m = metrics(context);
        return (int) (m.heightPixels / m.density + 0.5f);
    }
}
