// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.collage.core;

import android.graphics.RectF;

/** One piece of a snap layout: its place in the 1000-unit design space. */
public class StickerImageLayout {

    private final RectF locationRect;

    public StickerImageLayout(RectF locationRect) {
        this.locationRect = locationRect;
    }

    public RectF getLocationRect() {
        return locationRect;
    }
}
