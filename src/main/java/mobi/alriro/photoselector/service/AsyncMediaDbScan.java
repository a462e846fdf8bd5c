/*
 * Runs MediaDbScan on a background thread and hands the resulting bucket to the registered
 * listener on the main thread. A listener set after the task completes receives nothing.
 */
package mobi.alriro.photoselector.service;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Desc 图片扫描
 * 
 */
public class AsyncMediaDbScan extends AsyncTask<String, Void, MediaBucket> {
	Context mContext;
	OnMediaDbScanListener mListener;

	public AsyncMediaDbScan(Context context) {
		this.mContext = context;
	}
	
	public void setOnMediaDbScanListener(OnMediaDbScanListener listener) {
		this.mListener = listener;
	}

	@Override
	protected MediaBucket doInBackground(String... params) {
		// The params are ignored, and a failed scan returns null, which is passed on to the
		// listener unchanged.
		return new MediaDbScan().scan(mContext);
	}

	@Override
	protected void onPostExecute(MediaBucket mediaBucket) {
		if (mListener != null) {
			mListener.onMediaDbScanFinish(mediaBucket);
		}
	}

}
