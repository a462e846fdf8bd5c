/*
 * Menu banner entry that carries its StickerTypeEnum and decodes its icon and image from whichever
 * location its type fields name.
 */
package mobi.alriro.halfsticker.resources.res;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class BannerRes extends WBImageRes {
	private StickerTypeEnum typeEnum;
	
	public StickerTypeEnum getTypeEnum() {
		return typeEnum;
	}
	public void setTypeEnum(StickerTypeEnum typeEnum) {
		this.typeEnum = typeEnum;
	}

	@Override
	public Bitmap getIconBitmap() {
		// The app's memory class, in megabytes, picks the asset scale: 64 or less passes 2 to
		// BitmapUtil, and anything above passes 1.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int maxMemory = activityManager.getMemoryClass();
		boolean isLow = maxMemory <= 64;
		Bitmap bit = null;
		// getImageType decides the icon's source, so setting only the icon type does not change
		// where the icon is read from.
		if (getImageType() == WBRes.LocationType.ONLINE) {
			bit = super.getIconBitmap();
		} else if (getImageType() == WBRes.LocationType.CACHE) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 3;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			bit = BitmapFactory.decodeFile(getIconFileName(), options);
		} else {
			bit = BitmapUtil.getImageFromAssetsFile(getResources(),
					this.getIconFileName(), isLow ? 2 : 1);
		}
		return  bit;
	}
	@Override
	public Bitmap getLocalImageBitmap() {
		// Asset images load through BitmapUtil directly; every other type falls back to
		// WBImageRes.
		if(imageType==WBRes.LocationType.ASSERT){
			return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
		}else{
			return super.getLocalImageBitmap();
		}
	}
}
