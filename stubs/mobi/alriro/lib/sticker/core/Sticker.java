// Stands in for the maker's library mobi.alriro.lib, written from the app's calls: a sticker is a bitmap.
package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;

public class Sticker {
  private final int type;
  private Bitmap bitmap;

  /** @param type stored as given (the app passes the width of the view that shows the sticker) */
  public Sticker(int type) {
    this.type = type;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /** Width of the bitmap, 0 without one. */
  public int getWidth() {
    return bitmap == null ? 0 : bitmap.getWidth();
  }

  public int getHeight() {
    return bitmap == null ? 0 : bitmap.getHeight();
  }
}
