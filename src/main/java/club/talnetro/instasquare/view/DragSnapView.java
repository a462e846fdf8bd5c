package club.talnetro.instasquare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Caption layer: full-width caption bars (white text on black, the tag holds the background alpha)
 * that drag up and down; a touch selects a bar and a double tap asks to edit it. Touches outside
 * the bars pass to the views beneath.
 */
public class DragSnapView extends FrameLayout {
  private TextView selectSnap;
  private SnapListener snapListener;

  public interface SnapListener {
    void removeSnap();

    void doubleClick(TextView snap);
  }

  public DragSnapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSnapListener(SnapListener listener) {
    this.snapListener = listener;
  }

  /**
   * Adds a caption bar in the middle of the view (default alpha 170) and selects it.
   */
  public void addSnapView(CharSequence text) {
    final TextView snap = new TextView(getContext());
    snap.setText(text);
    snap.setTextColor(Color.WHITE);
    snap.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    snap.setGravity(Gravity.CENTER);
    int pad = (int) (8 * getResources().getDisplayMetrics().density);
    snap.setPadding(pad, pad, pad, pad);
    snap.setBackgroundColor(Color.argb(170, 0, 0, 0));
    snap.setTag(170);
    snap.setOnTouchListener(new SnapTouchListener(snap));
    addView(snap, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    selectSnap = snap;
  }

  public void removeSelectSnap() {
    if (selectSnap != null) {
      removeView(selectSnap);
      selectSnap = null;
      if (snapListener != null) {
        snapListener.removeSnap();
      }
    }
  }

  public void setSnapAlpha(int alpha) {
    if (selectSnap != null) {
      selectSnap.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
      selectSnap.setTag(alpha);
    }
  }

  /**
   * Draws the bars into the canvas, scaled from this view's size to the canvas's size.
   */
  public void drawSnapInCanvas(Canvas canvas) {
    if (getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    canvas.save();
    canvas.scale(canvas.getWidth() * 1.0f / getWidth(), canvas.getHeight() * 1.0f / getHeight());
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != VISIBLE) {
        continue;
      }
      canvas.save();
      canvas.translate(child.getLeft() + child.getTranslationX(), child.getTop() + child.getTranslationY());
      child.draw(canvas);
      canvas.restore();
    }
    canvas.restore();
  }

  /**
   * A touch selects the bar and drags it vertically (kept inside the view); a double tap calls
   * doubleClick.
   */
  private class SnapTouchListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {
    private final TextView snap;
    private final GestureDetector detector;
    private float downRawY;
    private float downTransY;

    SnapTouchListener(TextView snap) {
      this.snap = snap;
      detector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if (snapListener != null) {
        snapListener.doubleClick(snap);
      }
      return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      detector.onTouchEvent(event);
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          selectSnap = snap;
          downRawY = event.getRawY();
          downTransY = snap.getTranslationY();
          break;
        case MotionEvent.ACTION_MOVE:
          // The bar sits centred, so its translation may go half the free height either way.
          float limit = Math.max(0, (getHeight() - snap.getHeight()) / 2f);
          float ty = downTransY + event.getRawY() - downRawY;
          snap.setTranslationY(Math.max(-limit, Math.min(limit, ty)));
          break;
      }
      return true;
    }
  }
}
