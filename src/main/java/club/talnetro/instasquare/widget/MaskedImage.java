/*
 * Subclasses supply only createMask; the mask is built lazily on the first draw and again after
 * each size change, and is reused for every other frame.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image through the mask from createMask (DST_IN: only where the mask is
 * opaque). The mask is made again when the view's size changes.
 */
public abstract class MaskedImage extends ImageView {
    private Bitmap mask;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskedImage(Context context) {
        super(context);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recycled and cleared so the next onDraw builds a mask for the new size; createMask must
        // therefore return a bitmap that is used nowhere else.
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipped at zero size, so createMask is only asked for a mask once the view has an area.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mask == null || mask.isRecycled()) {
            mask = createMask();
        }
        // The off-screen layer keeps DST_IN limited to this view's pixels rather than whatever
        // lies behind it. The mask is drawn unscaled at 0,0, so it has to match the view's size.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
