// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap;

import android.graphics.Bitmap;

/** Receives the result of AsyncBitmapCropExecute on the main thread (null when decoding failed). */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
