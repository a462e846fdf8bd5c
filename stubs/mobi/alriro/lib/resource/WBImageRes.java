// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

/** A resource that has an image besides its icon. */
public class WBImageRes extends WBRes {

    protected String imageFileName;
    protected LocationType imageType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    /** The image read from where imageType says (RES uses iconID); null for ONLINE or a missing file. */
    public Bitmap getLocalImageBitmap() {
        return load(imageType, imageFileName);
    }
}
