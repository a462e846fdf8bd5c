// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.collage.create;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

import mobi.alriro.lib.collage.core.StickerImageLayout;

/**
 * Reads a snap layout, {"stickers":[{"left":..,"top":..,"right":..,"bottom":..}, ...]}, and gives
 * the builder one StickerImageLayout per entry, in order. A null object gives nothing.
 */
public class LayoutFactory {

    public void buildLayouts(JSONObject json, DefaultLayoutBuilder builder) {
        if (json == null) {
            return;
        }
        JSONArray stickers = json.optJSONArray("stickers");
        if (stickers == null) {
            return;
        }
        for (int i = 0; i < stickers.length(); i++) {
            JSONObject o = stickers.optJSONObject(i);
            if (o == null) {
                continue;
            }
            builder.addStickerLayout(new StickerImageLayout(new RectF(
                    (float) o.optDouble("left", 0), (float) o.optDouble("top", 0),
                    (float) o.optDouble("right", 0), (float) o.optDouble("bottom", 0))));
        }
    }
}
