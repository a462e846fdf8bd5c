/*
 * Saves a bitmap as a new image file off the main thread. Every failure is delivered to
 * onSavingException instead of being thrown to the caller, including a null or recycled bitmap, a
 * folder that cannot be made, or an encoding error.
 */
package mobi.alriro.squarequick.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveToSD {

	/**
	 * Writes the bitmap on a worker thread into Pictures/&lt;app name&gt;/ under a timestamped name,
	 * adds it to the media store and reports to the listener from that thread.
	 */
	public static void saveImage(final Context context, final Bitmap bitmap, SaveDIR saveDIR,
			final Bitmap.CompressFormat format, final SaveDoneListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bitmap == null || bitmap.isRecycled()) throw new IOException("No image to save");
					String appName = AppPackages.getAppName(context.getPackageName());
					File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
					// mkdirs is only tried when the folder is missing, and a false result from it
					// means the folder could not be created.
					if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
					// Any format other than PNG or JPEG gets the .webp extension.
					String ext = format == Bitmap.CompressFormat.PNG ? ".png"
							: format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
					// The timestamp runs down to milliseconds. Locale.US keeps its digits ASCII
					// whatever the device language is.
					String fileName = appName + "_"
							+ new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ext;
					File file = new File(dir, fileName);
					OutputStream out = new FileOutputStream(file);
					try {
						// Quality is set to 100. The finally block closes the stream even when
						// encoding fails.
						if (!bitmap.compress(format, 100, out)) throw new IOException("Cannot encode the image");
					} finally {
						out.close();
					}
					// The scan is only requested, not awaited, so the listener can run before the
					// image shows up in the media store.
					MediaScannerConnection.scanFile(context.getApplicationContext(),
							new String[]{file.getAbsolutePath()}, null, null);
					listener.onSaveDone(fileName, Uri.fromFile(file));
				} catch (Exception e) {
					listener.onSavingException(e);
				}
			}
		}).start();
	}
}
