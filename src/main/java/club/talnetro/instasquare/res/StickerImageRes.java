/*
 * For asset-located stickers, the icon is decoded from the image file itself with argument 2, not
 * from an icon file. The choice is keyed on the image type, and other locations defer to
 * WBImageRes.
 */
package club.talnetro.instasquare.res;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class StickerImageRes extends WBImageRes {

    public StickerImageRes() {
        super();
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bm;
        if (getImageType() != WBRes.LocationType.ASSERT) {
            bm = super.getIconBitmap();
        } else {
            bm = BitmapUtil.getImageFromAssetsFile(getResources(),
                    this.getImageFileName(), 2);
        }
        return bm;
    }
}
