// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.alriro.lib.bitmap.BitmapUtil;

/** A named resource with an icon, which lives in assets, a cache file, a resource id, or online. */
public class WBRes {

    /** Where a file lives: ASSERT = assets, CACHE = a file path, RES = a resource id, ONLINE = not local. */
    public enum LocationType {
        ASSERT, CACHE, ONLINE, RES
    }

    protected Context context;
    protected String name;
    protected String iconFileName;
    protected LocationType iconType;
    protected int iconID;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /** The icon read from where iconType says; null for ONLINE, no type, or a missing file. */
    public Bitmap getIconBitmap() {
        return load(iconType, iconFileName);
    }

    /** Decodes fileName (or iconID for RES) from the given location. */
    Bitmap load(LocationType type, String fileName) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case ASSERT:
                return BitmapUtil.getImageFromAssetsFile(getResources(), fileName);
            case CACHE:
                return fileName == null ? null : BitmapFactory.decodeFile(fileName);
            case RES:
                return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
            default:
                return null;
        }
    }
}
