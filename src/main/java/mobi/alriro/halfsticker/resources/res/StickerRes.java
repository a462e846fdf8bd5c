/*
 * Sticker resource with an optional placement rect, a selection flag and a native path. It decodes
 * bitmaps from resources, assets or cache files according to its location types. Snap pieces get a
 * rect from their puzzle layout, while other stickers leave it null.
 */
package mobi.alriro.halfsticker.resources.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class StickerRes extends WBImageRes {

    private boolean isSelected;
    /**
     * Null unless the sticker was built as a snap piece, in which case it holds the piece's rect
     * from the layout.
     */
    private RectF locationRect;
    private String nativePath;

    public RectF getLocationRect() {
        return locationRect;
    }

    public void setLocationRect(RectF locationRect) {
        this.locationRect = locationRect;
    }

    public String getNativePath() {
        return nativePath;
    }

    public void setNativePath(String nativePath) {
        this.nativePath = nativePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    /**
     * Returns a subsampled decode of the icon file only for CACHE stickers; any other image type
     * gives null.
     */
    public Bitmap getNativeBitmap() {
        Bitmap bit = null;
        if (getImageType() == WBRes.LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bit = BitmapFactory.decodeFile(getIconFileName(), options);
        }
        return bit;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bit = null;
        // Picks the source by image type: ONLINE defers to WBImageRes and CACHE decodes the icon
        // file path. Anything else reads the image asset at scale 2, so asset stickers build their
        // icon from the full image file.
        if (getImageType() == WBRes.LocationType.ONLINE) {
            bit = super.getIconBitmap();
        } else if (getImageType() == WBRes.LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // 根据icon路径生成Bitmap
            bit = BitmapFactory.decodeFile(getIconFileName(), options);
        } else {
            // 根据imgFile路径生成缩小的Bitmap
            bit = BitmapUtil.getImageFromAssetsFile(getResources(),
                    this.getImageFileName(), 2);
        }
        return bit;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Checks run in order: a null image type returns null, RES decodes iconID, and ASSERT
        // reads imageFileName from assets. After that the icon type decides the cache branch, and
        // everything else goes to the superclass.
        if (imageType == null) {
            return null;
        } else if (imageType == WBRes.LocationType.RES) {
            return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
        } else if (imageType == WBRes.LocationType.ASSERT) {
            return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
        } else if (iconType == WBRes.LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), options);
        } else {
            return super.getLocalImageBitmap();
        }
    }
}
