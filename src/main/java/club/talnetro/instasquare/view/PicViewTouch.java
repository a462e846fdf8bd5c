/*
 * Turns touch input into panning, pinch-zoom and two-finger rotation of the displayed image,
 * applied through the base class's postTranslate, postScale and postRotation. onTouchEvent keeps a
 * gesture mode (drag, jump, zoom) across events, along with the last pointer position, spacing and
 * angle, so each move applies only the change since the previous event. Lifting the last finger
 * may snap the image to the center. A handler reports each touch-down to an optional click
 * listener, and setLockTouch switches all of this off.
 */
package club.talnetro.instasquare.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import club.talnetro.instasquare.imagezoom.ImageViewTouchBase;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class PicViewTouch extends ImageViewTouchBase {
	static final float SCROLL_DELTA_THRESHOLD = 1.0f;
	protected ScaleGestureDetector mScaleDetector;
	protected GestureDetector mGestureDetector;
	protected int mTouchSlop;
	protected float mScaleFactor;
	protected int mDoubleTapDirection;
	protected boolean mDoubleTapEnabled = true;
	protected boolean mScaleEnabled = true;
	protected boolean mScrollEnabled = true;
	private static final String TAG = "ImageViewTouch";
	private boolean mRotationEnabled = true;
	private int radius = 30;
	private float mScale = 1f;
	private int centerOffset = 16;
	protected boolean lockTouch = false;
	public OnCustomeClickListener mClickListener;
	private boolean keyUpDown = false;
	private int timer = 0;
	/**
	 * Bound to the looper of the thread that builds the view. Message 0 comes from each
	 * ACTION_DOWN and calls the listener with id 0. Message 1 comes from ACTION_UP and is ignored.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				keyUpDown = true;
				if (mClickListener != null)
					mClickListener.CustomeClick(0);

				break;
			case 1:
				break;
			}
		}
	};

	public interface OnCustomeClickListener {

		void CustomeClick(int id);
	}

	public PicViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PicViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PicViewTouch(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mDoubleTapDirection = 1;
	}

	public void setScaleEnabled(boolean ScaleEnabled) {
		mScaleEnabled = ScaleEnabled;
	}

	public boolean GetScaleEnable() {
		return mScaleEnabled;
	}

	public int getRadius() {
		return radius;
	}

	public void changeRotation(float degrees) {
		postRotation(degrees);
		invalidate();
	}

	public void changeScale(float scale) {
		postScale(scale);

		invalidate();
	}

	public boolean getDoubleTapEnabled() {
		return mDoubleTapEnabled;
	}

	@Override
	protected void _setImageDrawable(final Drawable drawable, final Matrix initial_matrix, float min_zoom,
			float max_zoom) {
		super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);

		// A drawable whose max scale is 3 gives a factor of 1.
		mScaleFactor = getMaxScale() / 3;
	}

	public void setLockTouch(boolean lockTouch) {
		this.lockTouch = lockTouch;
	}

	private static final int DRAG = 1;
	private static final int JUMP = 2;
	private static final int ZOOM = 3;

	boolean flag = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false while locked lets the event pass to other views and also skips the click
		// message.
		if (lockTouch)
			return false;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			clickHandler.sendEmptyMessage(0);
			break;

		case MotionEvent.ACTION_UP:

			clickHandler.sendEmptyMessage(1);
			break;

		}
		try {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				// The mode and start point are fields read by later ACTION_MOVE events of the same
				// gesture.
				mode = DRAG;
				mStart.set(ev.getX(), ev.getY());
				Log.v("ImageViewTouchBase", "ACTION_DOWN mode == DRAG");
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// After one of two fingers lifts, the remaining finger sits away from mStart. JUMP
				// makes the next move only re-anchor instead of translating by that gap.
				mode = JUMP;
				Log.v("ImageViewTouchBase", "ACTION_POINTER_UP mode == JUMP");
				return true;
			case MotionEvent.ACTION_UP:
				autoCenter();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Translates by the change since the previous event and then re-anchors. A 10
					// px drag spread over two moves gives two small shifts that add up to 10.
					postTranslate(ev.getX() - mStart.x, ev.getY() - mStart.y);
					mStart.set(ev.getX(), ev.getY());
					Log.v("ImageViewTouchBase", "drag + event x = " + String.valueOf(ev.getX()) + " event y = "
							+ String.valueOf(ev.getY()));
				}
				if (mode == JUMP) {
					mode = DRAG;
					mStart.set(ev.getX(), ev.getY());

					Log.v("ImageViewTouchBase", "jump + event x = " + String.valueOf(ev.getX()) + " event y = "
							+ String.valueOf(ev.getY()));
				}
				if (mode == ZOOM) {
					float newDist = 0;
					float newDegree = 0;
					if (mScaleEnabled) {
						newDist = spacing(ev);
						if (oldDist != 0) {
							// The ratio is taken against the previous move's spacing, so scaling
							// is incremental. A spacing of 100 then 120 gives postScale(1.2), and
							// 120 becomes the new base. Ratios below 0.2 are skipped, but the base
							// is still updated.
							float scaled = newDist / oldDist;
							if (scaled >= 0.2f) {
								postScale(scaled);
							}
						}
						oldDist = newDist;
					}
					if (mRotationEnabled) {
						newDegree = rotation(ev);
						// Applies only the angle change since the last move.
						postRotation(newDegree - oldDegree);
						oldDegree = newDegree;
					}
					return true;
				}
				break;
			default:
				return true;
			}
			// Reached by ACTION_POINTER_DOWN and by moves outside zoom mode. Only an extra
			// pointer, at index 1 or more, records the starting spacing, angle and midpoint and
			// switches to zoom.
			int idx = ev.getActionIndex();
			if (idx >= 1) {// 第二个及以上手指加入，多点触控生效
				oldDist = spacing(ev);
				oldDegree = rotation(ev);
				mode = ZOOM;
				midPoint(mMid, ev);
			}
			Log.v("ImageViewTouchBase", "ACTION_POINTER_DOWN mode == ZOOM idx = " + String.valueOf(idx));
		} catch (Exception ex) {
			System.out.println("error:" + ex.getMessage());
		}
		return true;
	}

	public void setTop() {
		// Moves the bitmap so its top edge meets the view's top. The next three methods align the
		// bottom, left and right edges the same way.
		postTranslate(0, -getBitmapRect().top);

	}

	public void setBottom() {
		postTranslate(0, getHeight() - getBitmapRect().bottom);

	}

	public void setLeft() {
		postTranslate(-getBitmapRect().left, 0);

	}

	public void setRight() {
		postTranslate(getWidth() - getBitmapRect().right, 0);
	}

	public void autoCenter() {
		RectF rect = getCenter(mSuppMatrix, true, true);
		Log.d("MyTest", "rect.left " + rect.left + " rect.top " + rect.top);
		Log.d("MyTest", " " + ScreenInfoUtil.dip2px(getContext(), centerOffset));
		// Snaps only when both offsets are under centerOffset (16 dp) converted to pixels. Nearly
		// centered images are pulled in, and far-off ones stay where they are.
		if (Math.abs(rect.left) < ScreenInfoUtil.dip2px(getContext(), centerOffset) && Math.abs(rect.top) < ScreenInfoUtil.dip2px(getContext(), centerOffset)){
			setCenter();
		}
			
	}

	public void setCenter() {
		RectF bitmapRect = getBitmapRect();
		float x = -bitmapRect.left;
		float y = -bitmapRect.top;

		float x2 = getWidth() - bitmapRect.right;
		float y2 = getHeight() - bitmapRect.bottom;
		// Averages the left and right gaps. With a view width of 1000 and a bitmap spanning 100 to
		// 700, x=-100 and x2=300 give a shift of 100, leaving 200 px on each side. The vertical
		// shift works the same way.
		postTranslate((x + x2) / 2, (y + y2) / 2);
	}

	private float spacing(MotionEvent event) {
		// Distance between the first two pointers, so the event needs at least two.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 取旋转角度
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 gives the angle of the line from pointer 1 to pointer 0, returned in degrees from
		// -180 to 180.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * 设置是否可以旋转
	 */

	public void SetRotationEnable(boolean enable) {
		mRotationEnabled = enable;
	}

	public boolean GetRotationEnable() {
		return mRotationEnabled;
	}

	public void Zoom(float scale) {
		postScale(scale);
	}

}
