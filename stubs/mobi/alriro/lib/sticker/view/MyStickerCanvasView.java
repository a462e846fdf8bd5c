// Stands in for the maker's library mobi.alriro.lib, written from the app's calls: the sticker canvas class
// named in the layout.
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyStickerCanvasView extends StickerCanvasView {
  public MyStickerCanvasView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
