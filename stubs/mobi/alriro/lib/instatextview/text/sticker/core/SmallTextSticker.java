// Stands in for the maker's library mobi.alriro.lib, written from the app's calls. No line of the app creates a
// text sticker, so this is a plain stand-in that lets the code run.
package mobi.alriro.lib.instatextview.text.sticker.core;

import android.graphics.Bitmap;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sticker.core.Sticker;

public class SmallTextSticker extends Sticker {
  private final TextDrawer textDrawer;

  public SmallTextSticker(TextDrawer textDrawer, int type) {
    super(type);
    this.textDrawer = textDrawer;
  }

  public TextDrawer getTextDrawer() {
    return textDrawer;
  }

  /** Recycles the sticker's bitmap and drops it. */
  public void releaseImage() {
    Bitmap b = getBitmap();
    if (b != null && !b.isRecycled()) {
      b.recycle();
    }
    setBitmap(null);
  }

  /** Nothing to redraw in this stand-in: the bitmap stays as it is. */
  public void updateBitmap() {
  }
}
