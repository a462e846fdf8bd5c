package club.talnetro.instasquare.utils;

import android.widget.ImageView;

import mobi.alriro.lib.bitmap.BitmapUtil;

public class FOBitmapUtil {

    /**
     * Clears the view and recycles the bitmap it showed, so that bitmap must not be used again.
     * A null view is ignored.
     */
    public static void recycleImageView(ImageView imageView) {
        BitmapUtil.RecycleImageView(imageView);
    }
}
