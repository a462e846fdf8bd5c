/*
 * Decodes background images and icons from assets, passing an extra argument to BitmapUtil when
 * the application flags the device as low or middle memory. For locations other than assets it
 * defers to WBImageRes.
 */
package club.talnetro.instasquare.res;

import android.graphics.Bitmap;

import club.talnetro.instasquare.application.InstaSquareApplication;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class BgImageRes extends WBImageRes {

    public BgImageRes() {
        super();
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap;
        // With no image type set there is nothing to load, so the result is null rather than a
        // call to the superclass.
        if(imageType == null) return null;
        if (imageType == WBRes.LocationType.ASSERT) {
            if (InstaSquareApplication.isLowMemoryDevice) {
                bitmap = BitmapUtil.getImageFromAssetsFile(getResources(),
                        imageFileName, 2);
            } else {
                bitmap = BitmapUtil.getImageFromAssetsFile(getResources(),
                        imageFileName);
            }
        } else
            bitmap = super.getLocalImageBitmap();
        return bitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() == WBRes.LocationType.ASSERT) {
            // The low-memory check comes first, so a device flagged as both low and middle memory
            // gets 4. A middle-memory device gets 2, and any other device gets the plain call.
            if (InstaSquareApplication.isLowMemoryDevice) {
                return BitmapUtil.getImageFromAssetsFile(getResources(),
                        this.getIconFileName(), 4);
            } else if (InstaSquareApplication.isMiddleMemoryDevice) {
                return BitmapUtil.getImageFromAssetsFile(getResources(),
                        this.getIconFileName(), 2);
            }
            return BitmapUtil.getImageFromAssetsFile(getResources(),
                    this.getIconFileName());
        } else {
            return super.getIconBitmap();
        }
    }
}
