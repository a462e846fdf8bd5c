// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapCrop {

    /**
     * Cuts the centre of src at the aspect of w x h and scales it to w x h. Always a new, mutable
     * bitmap; src is left as it is.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        int cw = sw;
        int ch = sh;
        if ((long) sw * h > (long) sh * w) {
            cw = Math.max(1, (int) ((long) sh * w / h));
        } else {
            ch = Math.max(1, (int) ((long) sw * h / w));
        }
        int left = (sw - cw) / 2;
        int top = (sh - ch) / 2;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(src, new Rect(left, top, left + cw, top + ch), new Rect(0, 0, w, h), paint);
        return out;
    }

    /**
     * Decodes the image at uri (content://, file:// or a plain path) with a power-of-two sample
     * size that keeps its longest side at least maxSide, then scales it so the longest side is at
     * most maxSide. Null when it cannot be read.
     */
    public static Bitmap CropItemImage(Context context, Uri uri, int maxSide) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0) {
            return null;
        }
        int sample = 1;
        while (maxSide > 0 && longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            return null;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int bl = Math.max(bw, bh);
        if (maxSide > 0 && bl > maxSide) {
            float scale = (float) maxSide / bl;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bw * scale)),
                    Math.max(1, Math.round(bh * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        String scheme = uri.getScheme();
        try (InputStream in = scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)
                ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
