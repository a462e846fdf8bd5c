// Stands in for the maker's library mobi.alriro.lib, written from the app's calls: one sticker placed on the
// canvas by its rotate, pan and scale matrices.
package mobi.alriro.lib.sticker.core;

import android.graphics.Matrix;
import android.graphics.RectF;

public class StickerRenderable {
  private final Sticker sticker;
  private final Matrix rotate;
  private final Matrix pan;
  private final Matrix scale;
  private int width;
  private int height;

  public StickerRenderable(Sticker sticker, Matrix rotate, Matrix pan, Matrix scale) {
    this.sticker = sticker;
    this.rotate = rotate;
    this.pan = pan;
    this.scale = scale;
    width = sticker.getWidth();
    height = sticker.getHeight();
  }

  public Sticker getSticker() {
    return sticker;
  }

  /** pan · rotate · scale, where rotate and scale act about the centre of the sticker's bitmap. */
  public Matrix getMatrix() {
    Matrix m = new Matrix();
    m.setTranslate(-width / 2f, -height / 2f);
    m.postConcat(scale);
    m.postConcat(rotate);
    m.postTranslate(width / 2f, height / 2f);
    m.postConcat(pan);
    return m;
  }

  /** The sticker's bounds on the canvas (the mapped bitmap rect). */
  public RectF getBounds() {
    RectF r = new RectF(0, 0, width, height);
    getMatrix().mapRect(r);
    return r;
  }

  /** True when the canvas point falls on the sticker's bitmap rect. */
  public boolean contains(float x, float y) {
    Matrix inverse = new Matrix();
    if (!getMatrix().invert(inverse)) {
      return false;
    }
    float[] p = {x, y};
    inverse.mapPoints(p);
    return p[0] >= 0 && p[1] >= 0 && p[0] < width && p[1] < height;
  }

  public void translate(float dx, float dy) {
    pan.postTranslate(dx, dy);
  }

  /** Takes a new bitmap size and keeps the sticker's centre where it was on the canvas. */
  public void setSize(int w, int h) {
    float[] p = {width / 2f, height / 2f, w / 2f, h / 2f};
    pan.mapPoints(p);
    pan.postTranslate(p[0] - p[2], p[1] - p[3]);
    width = w;
    height = h;
  }
}
