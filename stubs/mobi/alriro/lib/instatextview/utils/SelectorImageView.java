// Stands in for the maker's library mobi.alriro.lib, written from the app's calls: an image button whose
// normal and pressed images come from the assets.
package mobi.alriro.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.alriro.lib.bitmap.BitmapUtil;

public class SelectorImageView extends ImageView {
  private String imgPath;
  private String imgPressedPath;
  private Bitmap normal;
  private Bitmap pressed;

  public SelectorImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setImgPath(String assetPath) {
    imgPath = assetPath;
  }

  public void setImgPressedPath(String assetPath) {
    imgPressedPath = assetPath;
  }

  /** Decodes both asset images and shows the normal one, the pressed one while pressed. */
  public void loadImage() {
    releaseImage();
    normal = decode(imgPath);
    pressed = decode(imgPressedPath);
    StateListDrawable d = new StateListDrawable();
    if (pressed != null) {
      d.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
    }
    if (normal != null) {
      d.addState(new int[0], new BitmapDrawable(getResources(), normal));
    }
    setImageDrawable(d);
  }

  private Bitmap decode(String path) {
    return BitmapUtil.getImageFromAssetsFile(getResources(), path);
  }

  public void releaseImage() {
    setImageDrawable(null);
    if (normal != null && !normal.isRecycled()) {
      normal.recycle();
    }
    if (pressed != null && !pressed.isRecycled()) {
      pressed.recycle();
    }
    normal = null;
    pressed = null;
  }
}
