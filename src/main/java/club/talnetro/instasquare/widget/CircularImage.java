/*
 * Gives MaskedImage its mask: an anti-aliased black oval drawn on a bitmap that matches the view's
 * current size.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        // The mask matches the view's size at call time; Bitmap.createBitmap throws
        // IllegalArgumentException if the width or height is zero.
        final Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mask);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // The oval fills the whole view.
        float width = getWidth();
        float height = getHeight();
        final RectF oval = new RectF(0, 0, width, height);
        canvas.drawOval(oval, paint);

        return mask;
    }
}
