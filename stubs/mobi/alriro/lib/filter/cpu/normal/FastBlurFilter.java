// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Blur on the CPU: three passes of a box blur of the given radius along each axis (close to a
 * Gaussian blur), edges clamped.
 */
public class FastBlurFilter {

    /**
     * Returns the blurred bitmap, always mutable. With canReuseInBitmap and a mutable input the
     * input itself is blurred and returned; otherwise a blurred copy is returned and the input is
     * left untouched.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap out = canReuseInBitmap && bitmap.isMutable()
                ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        out.getPixels(a, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxTransposed(a, b, w, h, radius);
            boxTransposed(b, a, h, w, radius);
        }
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    /** Box-blurs each row of src (w x h) and writes it as a column of dst (h x w). */
    private static void boxTransposed(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + clamp(i, w)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int pin = src[row + clamp(x + r + 1, w)];
                int pout = src[row + clamp(x - r, w)];
                sa += (pin >>> 24) - (pout >>> 24);
                sr += ((pin >> 16) & 0xff) - ((pout >> 16) & 0xff);
                sg += ((pin >> 8) & 0xff) - ((pout >> 8) & 0xff);
                sb += (pin & 0xff) - (pout & 0xff);
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
