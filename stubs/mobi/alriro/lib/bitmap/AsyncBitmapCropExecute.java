// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** Runs BitmapCrop.CropItemImage off the main thread and hands the result back on the main thread. */
public class AsyncBitmapCropExecute {

    public static void asyncBitmapCrop(final Context context, final Uri uri, final int maxSide,
                                       final OnBitmapCropListener listener) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = BitmapCrop.CropItemImage(appContext, uri, maxSide);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                final Bitmap bitmap = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
