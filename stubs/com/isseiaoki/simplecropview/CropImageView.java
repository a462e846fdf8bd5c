// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no registry here
// serves with the members called; written from its callers: a small working crop view.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the bitmap fitted in the view under a crop frame. In FREE mode a drag near an edge or a
 * corner moves that edge or those edges, a drag inside moves the frame; the frame stays inside the
 * image and at least MIN_FRAME_DP big. getCroppedBitmap cuts the frame out of the source bitmap.
 */
public class CropImageView extends View {

    public enum CropMode {FREE}

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private static final float MARGIN_DP = 16, TOUCH_DP = 24, MIN_FRAME_DP = 40;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The bitmap's place in the view, and the frame, in view coordinates. */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private float initialFrameScale = 1f;
    private int drag;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** The frame's size as a part of the image's, used when the image is laid out. */
    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the bitmap in the view inside a margin and centres a fresh frame on it. */
    private void layoutImage() {
        imageRect.setEmpty();
        frame.setEmpty();
        float m = MARGIN_DP * density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * m;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * m;
        if (bitmap != null && w > 0 && h > 0) {
            float s = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
            float bw = bitmap.getWidth() * s, bh = bitmap.getHeight() * s;
            float l = getPaddingLeft() + m + (w - bw) / 2, t = getPaddingTop() + m + (h - bh) / 2;
            imageRect.set(l, t, l + bw, t + bh);
            float fw = bw * initialFrameScale / 2, fh = bh * initialFrameScale / 2;
            frame.set(imageRect.centerX() - fw, imageRect.centerY() - fh, imageRect.centerX() + fw, imageRect.centerY() + fh);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || imageRect.isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        paint.setColor(0xaa000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
        paint.setColor(Color.WHITE);
        float r = 6 * density;
        canvas.drawCircle(frame.left, frame.top, r, paint);
        canvas.drawCircle(frame.right, frame.top, r, paint);
        canvas.drawCircle(frame.left, frame.bottom, r, paint);
        canvas.drawCircle(frame.right, frame.bottom, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropMode != CropMode.FREE || frame.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag = hit(x, y);
                if (drag == 0) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag != 0) dragBy(x - lastX, y - lastY);
                break;
            default:
                drag = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** The edges near (x, y), the nearer one of each pair; MOVE inside the frame; 0 elsewhere. */
    private int hit(float x, float y) {
        float t = TOUCH_DP * density;
        boolean inX = x > frame.left - t && x < frame.right + t, inY = y > frame.top - t && y < frame.bottom + t;
        float dl = Math.abs(x - frame.left), dr = Math.abs(x - frame.right);
        float dt = Math.abs(y - frame.top), db = Math.abs(y - frame.bottom);
        int edges = 0;
        if (inY && Math.min(dl, dr) < t) edges |= dl <= dr ? LEFT : RIGHT;
        if (inX && Math.min(dt, db) < t) edges |= dt <= db ? TOP : BOTTOM;
        if (edges == 0 && frame.contains(x, y)) edges = MOVE;
        return edges;
    }

    private void dragBy(float dx, float dy) {
        if (drag == MOVE) {
            frame.offset(clamp(dx, imageRect.left - frame.left, imageRect.right - frame.right),
                    clamp(dy, imageRect.top - frame.top, imageRect.bottom - frame.bottom));
        } else {
            float min = Math.min(MIN_FRAME_DP * density, Math.min(imageRect.width(), imageRect.height()));
            if ((drag & LEFT) != 0) frame.left = clamp(frame.left + dx, imageRect.left, frame.right - min);
            if ((drag & RIGHT) != 0) frame.right = clamp(frame.right + dx, frame.left + min, imageRect.right);
            if ((drag & TOP) != 0) frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - min);
            if ((drag & BOTTOM) != 0) frame.bottom = clamp(frame.bottom + dy, frame.top + min, imageRect.bottom);
        }
        invalidate();
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * The frame's part of the source bitmap at the source's resolution (the whole bitmap while the
     * view has no size); null without a bitmap. May be called from a worker thread.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap source = bitmap;
        if (source == null) return null;
        RectF image = new RectF(imageRect), crop = new RectF(frame);
        Rect r = new Rect(0, 0, source.getWidth(), source.getHeight());
        if (!image.isEmpty()) {
            float s = source.getWidth() / image.width();
            r.set(Math.round((crop.left - image.left) * s), Math.round((crop.top - image.top) * s),
                    Math.round((crop.right - image.left) * s), Math.round((crop.bottom - image.top) * s));
            r.intersect(0, 0, source.getWidth(), source.getHeight());
        }
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }
}
