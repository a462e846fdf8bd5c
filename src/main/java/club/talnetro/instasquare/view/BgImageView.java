package club.talnetro.instasquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The square's background image, stretched over the whole view as SizeView.getResultBitmap draws
 * it into the result.
 */
public class BgImageView extends ImageView {
  public BgImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.FIT_XY);
  }
}
