package mobi.alriro.squarequick.share;

import android.net.Uri;

/** Called on SaveToSD's worker thread; uri is a file uri of the saved image. */
public interface SaveDoneListener {
	void onSaveDone(String fileName, Uri uri);

	void onSavingException(Exception e);
}
