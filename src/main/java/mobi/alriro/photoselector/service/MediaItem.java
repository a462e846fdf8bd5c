/*
 * Holds one MediaStore image row and builds a small square thumbnail for it. getThumbnail first
 * asks thumbPath for the system thumbnail file. If that file decodes, the bitmap is rotated by the
 * stored orientation and, when not square, center-cropped to 90x90. Otherwise the full image is
 * loaded through BitmapCrop and cropped to 90x90. Bitmaps that extractThumbnail replaces with a
 * new one are recycled.
 */
package mobi.alriro.photoselector.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import mobi.alriro.lib.bitmap.BitmapCrop;

/**
 * Desc Image Information
 * 
 */
public class MediaItem {
    // image id
    private String imgId;
    // thumbnail id
    private String thumbId;
    // if is camera
    private boolean isCamera;

    private String buketId;

    private String buketDisplayName;

    private String data;

    private long dateAdded;

    private int orientation;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    /**
     * Appends the image id to the external images URI, so an imgId of 42 gives the content URI
     * ending in /42.
     */
    public Uri getImgUri() {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgId);
    }

    /**
     * @return the thumbId
     */
    public String getThumbId() {
        return thumbId;
    }

    /**
     * @param thumbId
     *            the thumbId to set
     */
    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    /**
     * @return the isCamera
     */
    public boolean isCamera() {
        return isCamera;
    }

    /**
     * @param isCamera
     *            the isCamera to set
     */
    public void setCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    /**
     * @return the buketDisplayName
     */
    public String getBuketDisplayName() {
        return buketDisplayName;
    }

    /**
     * @param buketDisplayName
     *            the buketDisplayName to set
     */
    public void setBuketDisplayName(String buketDisplayName) {
        this.buketDisplayName = buketDisplayName;
    }

    /**
     * @return the buketId
     */
    public String getBuketId() {
        return buketId;
    }

    /**
     * @param buketId
     *            the buketId to set
     */
    public void setBuketId(String buketId) {
        this.buketId = buketId;
    }

    /**
     * Desc 获取缩略图
     * 
     * @param context
     * @return Bitmap
     */
	public Bitmap getThumbnail(Context context) {
		final ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		// RGB_565 stores each pixel in two bytes with no alpha, which is half the memory of
		// ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Log.v("sys_photo_selector", String.valueOf(imgId));
		// When no thumbnail row exists, thumbPath returns null and decodeFile then yields null,
		// which sends control to the fallback branch.
		Bitmap thumb = BitmapFactory.decodeFile(thumbPath(cr, imgId), options);


		if (null == thumb) {
			// Falls back to the full image, passing 180 to BitmapCrop, and then center-crops and
			// scales the result to 90x90.
			Bitmap bitmap = BitmapCrop.CropItemImage(context,getImgUri(), 180);
			thumb = ThumbnailUtils.extractThumbnail(bitmap, 90, 90);
			// The source is recycled only when extractThumbnail returned a different bitmap, so
			// the bitmap handed back to the caller is never recycled.
			if (bitmap != thumb) {
				bitmap.recycle();
			}
		} else {
			// An orientation of -1 or 0 means no rotation. Any other value, such as 90, rotates
			// the bitmap by that many degrees.
			if(orientation != -1 && orientation != 0){
				Matrix matrix = new Matrix();
				matrix.setRotate(orientation,thumb.getWidth(),thumb.getHeight());
				// Rotating by 90 or 270 degrees swaps the dimensions, so a 120x160 thumbnail
				// becomes 160x120.
				thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
			}

			// A non-square thumbnail is center-cropped and scaled to 90x90. A thumbnail that is
			// already square is returned at its decoded size.
			if (thumb.getWidth() != thumb.getHeight()) {
				Bitmap bitmap = thumb;
				thumb = ThumbnailUtils.extractThumbnail(bitmap, 90, 90);
				if (bitmap != thumb) {
					bitmap.recycle();
				}

			}
		}


		return thumb;
	}

    /**
     * preview thumbnail path 获得缩略图路径
     * 
     * @param theContentResolver
     * @param origId
     */
    private String thumbPath(final ContentResolver theContentResolver, final String origId) {
        String filePath = null;
        String[] projection = { MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.KIND,
                MediaStore.Images.Thumbnails._ID };
        // Selects the thumbnail rows whose IMAGE_ID equals origId, with the id inserted into the
        // selection as literal text.
        String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=" + origId;
        Cursor cursor = theContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                selection, null, null);
        // When the image has several thumbnail rows, the first one returned is used. No rows or a
        // null cursor leaves the path null.
        if (cursor != null && cursor.getCount() > 0) {
            int size = cursor.getCount();
            cursor.moveToFirst();
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
            filePath = cursor.getString(dataColumn);
        }

        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }


	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}


	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return "MediaItem [imgId=" + imgId + ", thumbId=" + thumbId
				+ ", isCamera=" + isCamera + ", buketId=" + buketId
				+ ", buketDisplayName=" + buketDisplayName + ", data=" + data
				+ ", dateAdded=" + dateAdded + ", orientation=" + orientation
				+ "]";
	}
}
