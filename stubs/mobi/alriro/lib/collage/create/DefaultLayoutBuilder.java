// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.collage.create;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.core.StickerImageLayout;

/** Collects the pieces LayoutFactory reads; getResult() gives them back in order. */
public class DefaultLayoutBuilder {

    private final Result result = new Result();

    public DefaultLayoutBuilder(Context context) {
    }

    void addStickerLayout(StickerImageLayout layout) {
        result.stickerLayouts.add(layout);
    }

    public Result getResult() {
        return result;
    }

    /** The built layout. */
    public static class Result {
        private final List<StickerImageLayout> stickerLayouts = new ArrayList<StickerImageLayout>();

        public List<StickerImageLayout> getStickerLayouts() {
            return stickerLayouts;
        }
    }
}
