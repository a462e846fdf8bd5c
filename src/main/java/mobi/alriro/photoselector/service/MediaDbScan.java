/*
 * Reads every image row from the external MediaStore into a MediaBucket, building one MediaItem
 * per row with its id, bucket, file path, date added and orientation. Rows are ordered by file
 * path, descending. Any exception during the query or the read makes scan return null instead of a
 * partly filled bucket. The cursor is closed on both the success and the failure path.
 */
package mobi.alriro.photoselector.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Desc 媒体文件扫描
 *
 */
public class MediaDbScan {
	static String TAG = "MediaDbScan";
	
	public MediaBucket scan(Context context) {
		MediaBucket mediaBucket = new MediaBucket(context);
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = { BaseColumns._ID,MediaStore.MediaColumns.DATA,
					MediaStore.Images.ImageColumns.DATE_TAKEN,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.ORIENTATION,
					MediaStore.MediaColumns.SIZE,
					MediaStore.MediaColumns.DATE_ADDED,
					MediaStore.MediaColumns.DATE_MODIFIED};
			// If the resolver returns a null cursor, the moveToFirst call below throws, the catch
			// handles it, and scan returns null.
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection,null,null,MediaStore.Images.ImageColumns.DATA + " DESC");// 如果需要排序可以最后一个参数

			// An empty result skips the loop, so scan returns an empty bucket rather than null.
			if (cursor.moveToFirst()) {
				int id = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
				int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
				int bucketDispIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				int fileIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				int dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
				int orientationId = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);

				// The column indexes are resolved once before the loop and reused for each row,
				// because they do not change between rows.
				do {
					MediaItem m = new MediaItem();
					m.setImgId(cursor.getString(id));
					m.setBuketId(cursor.getString(bucketIdIndex));
					m.setBuketDisplayName(cursor.getString(bucketDispIndex));
					m.setData(cursor.getString(fileIndex));
					m.setDateAdded(cursor.getLong(dateAddedIndex));
					m.setOrientation(cursor.getInt(orientationId));
					mediaBucket.addMediaItem(m);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Read images db failed" + e.getMessage());
			// Returning here still runs the finally block, so the cursor is closed before null
			// reaches the caller.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return mediaBucket;
	}



}
