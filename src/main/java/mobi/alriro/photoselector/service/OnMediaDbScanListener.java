/*
 * Callback that receives the scanned MediaBucket, or null when the scan failed.
 */
package mobi.alriro.photoselector.service;

public interface OnMediaDbScanListener {
	void onMediaDbScanFinish(MediaBucket mediaBucket);
}
