// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /** Decodes an asset file; null when it is missing or cannot be decoded. */
    public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
        return getImageFromAssetsFile(res, fileName, 1);
    }

    /** Decodes an asset file at 1/sampleSize of its size; null when missing. */
    public static Bitmap getImageFromAssetsFile(Resources res, String fileName, int sampleSize) {
        if (res == null || fileName == null || fileName.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        try (InputStream in = res.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes a drawable resource; null when it is missing or not a bitmap. */
    public static Bitmap getImageFromResourceFile(Resources res, int id) {
        try {
            return BitmapFactory.decodeResource(res, id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Scales bitmap down by the smaller of size/width and size/height, so that its longer side
     * fits size. A bitmap that already fits is returned as it is.
     */
    public static Bitmap sampeMinZoomFromBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || bitmap.isRecycled() || size <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min((float) size / w, (float) size / h);
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /** Clears the view and recycles the bitmap it showed. Null-safe. */
    public static void RecycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
