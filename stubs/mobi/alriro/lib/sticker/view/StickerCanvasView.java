// Stands in for the maker's library mobi.alriro.lib, written from the app's calls: a view that draws
// stickers, selects one on touch, drags it, and offers a remove corner on the selected one.
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.StickerStateCallback;

/**
 * Stickers are drawn in the order they were added, the last on top. The current (selected) sticker gets
 * a thin frame round its bounds and a remove handle centred on the frame's top-right corner.
 */
public class StickerCanvasView extends View {
  private final List<StickerRenderable> stickers = new ArrayList<StickerRenderable>();
  private final ImageTransformPanel panel = new ImageTransformPanel();
  private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float handleRadius;
  private final float touchSlop;
  private StickerStateCallback callback;
  private StickerRenderable current;  // selected: framed, with the remove handle
  private StickerRenderable dragged;  // moved by the running gesture
  private StickerRenderable lastTap;  // the sticker of the last tap, for double taps
  private long lastTapTime;
  private boolean touchResult;
  private boolean onHandle;
  private boolean moved;
  private float downX, downY, lastX, lastY;

  public StickerCanvasView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = getResources().getDisplayMetrics().density;
    handleRadius = 14 * density;
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setStrokeWidth(Math.max(1, 1.5f * density));
    framePaint.setColor(Color.WHITE);
    handlePaint.setColor(0xFFE53935);
  }

  public void startRender() {
    invalidate();
  }

  public void onShow() {
    invalidate();
  }

  public void setStickerCallBack(StickerStateCallback callback) {
    this.callback = callback;
  }

  /** What a touch that starts on no sticker returns (false lets it fall through to the views beneath). */
  public void setTouchResult(boolean touchResult) {
    this.touchResult = touchResult;
  }

  public ImageTransformPanel getImageTransformPanel() {
    return panel;
  }

  public List<StickerRenderable> getStickers() {
    return stickers;
  }

  public int getStickersCount() {
    return stickers.size();
  }

  /** Adds the sticker on top and makes it the current one. */
  public void addSticker(Sticker sticker, Matrix rotate, Matrix pan, Matrix scale) {
    current = new StickerRenderable(sticker, rotate, pan, scale);
    stickers.add(current);
    invalidate();
  }

  public void cancelSelected() {
    current = null;
    invalidate();
  }

  public Sticker getCurRemoveSticker() {
    return current == null ? null : current.getSticker();
  }

  public void removeCurSelectedSticker() {
    if (current != null) {
      stickers.remove(current);
      if (dragged == current) {
        dragged = null;
      }
      current = null;
      invalidate();
    }
  }

  /** The current sticker's bitmap changed to w x h; its centre stays in place. */
  public void replaceCurrentStickerSize(int w, int h) {
    if (current != null) {
      current.setSize(w, h);
      invalidate();
    }
  }

  /** A new bitmap of the view's size with every sticker drawn, without the selection marks. */
  public Bitmap getResultBitmap() {
    Bitmap result = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
    drawStickers(new Canvas(result));
    return result;
  }

  private void drawStickers(Canvas canvas) {
    for (StickerRenderable r : stickers) {
      Bitmap b = r.getSticker().getBitmap();
      if (b != null && !b.isRecycled()) {
        canvas.drawBitmap(b, r.getMatrix(), bitmapPaint);
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawStickers(canvas);
    if (current != null) {
      RectF f = current.getBounds();
      float k = handleRadius / 2;
      canvas.drawRect(f, framePaint);
      canvas.drawCircle(f.right, f.top, handleRadius, handlePaint);
      canvas.drawLine(f.right - k, f.top - k, f.right + k, f.top + k, framePaint);
      canvas.drawLine(f.right - k, f.top + k, f.right + k, f.top - k, framePaint);
    }
  }

  private StickerRenderable hit(float x, float y) {
    for (int i = stickers.size() - 1; i >= 0; i--) {
      if (stickers.get(i).contains(x, y)) {
        return stickers.get(i);
      }
    }
    return null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = lastX = x;
        downY = lastY = y;
        moved = false;
        dragged = null;
        onHandle = false;
        if (current != null) {
          RectF f = current.getBounds();
          onHandle = Math.hypot(x - f.right, y - f.top) <= handleRadius;
          if (onHandle) {
            return true;
          }
        }
        StickerRenderable hit = hit(x, y);
        boolean doubleTap = hit != null && hit == lastTap
            && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        lastTap = null;
        current = hit;
        dragged = hit;
        invalidate();
        if (hit == null) {
          if (callback != null) {
            callback.noStickerSelected();
          }
          return touchResult;
        }
        if (callback != null) {
          callback.stickerSelected(hit.getSticker());
          callback.onImageDown(hit.getSticker());
          if (doubleTap) {
            callback.onDoubleClicked();
          }
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
          moved = true;
        }
        if (moved) {
          if (dragged != null) {
            dragged.translate(x - lastX, y - lastY);
            invalidate();
          }
          lastX = x;
          lastY = y;
        }
        return true;
      case MotionEvent.ACTION_UP:
        if (!moved && onHandle) {
          if (callback != null) {
            callback.editButtonClicked();
          }
        } else if (!moved && dragged != null) {
          lastTap = dragged;
          lastTapTime = event.getEventTime();
        }
        dragged = null;
        onHandle = false;
        return true;
      case MotionEvent.ACTION_CANCEL:
        dragged = null;
        onHandle = false;
        return true;
      default:
        return true;
    }
  }
}
