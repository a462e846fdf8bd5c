package club.talnetro.instasquare.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

/**
 * Zoomable image view: a base matrix fills or fits the view, the user matrix mSuppMatrix (scale,
 * rotation, pan) is applied after it, and the image matrix is always base then supp.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		FILL_TO_SCREEN, FIT_TO_SCREEN
	}

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	protected int mode;
	protected PointF mStart = new PointF();
	protected PointF mMid = new PointF();
	protected float oldDist;
	protected float oldDegree;
	private DisplayType mDisplayType = DisplayType.FILL_TO_SCREEN;
	private float mMinZoom;
	private float mMaxZoom;
	private final float[] mValues = new float[9];

	public ImageViewTouchBase(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		setScaleType(ScaleType.MATRIX);
	}

	public void setImageBitmap(Bitmap bitmap, Matrix initial, float minZoom, float maxZoom) {
		_setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(bitmap), initial, minZoom, maxZoom);
	}

	/** Replaces the bitmap, keeping the user's scale, rotation, pan and the zoom limits. */
	public void setImageBitmapWithStatKeep(Bitmap bitmap) {
		_setImageDrawable(bitmap == null ? null : new FastBitmapDrawable(bitmap), new Matrix(mSuppMatrix), mMinZoom,
				mMaxZoom);
	}

	protected void _setImageDrawable(Drawable drawable, Matrix initial, float min, float max) {
		super.setImageDrawable(drawable);
		mMinZoom = min;
		mMaxZoom = max;
		if (initial != null) {
			mSuppMatrix.set(initial);
		} else {
			mSuppMatrix.reset();
		}
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/** Recomputes the base matrix for the current drawable, view size and display type. */
	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float s = mDisplayType == DisplayType.FILL_TO_SCREEN ? Math.max(w / dw, h / dh) : Math.min(w / dw, h / dh);
			mBaseMatrix.postScale(s, s);
			mBaseMatrix.postTranslate((w - dw * s) / 2f, (h - dh * s) / 2f);
		}
		setImageMatrix(getImageViewMatrix());
	}

	public Matrix getImageViewMatrix() {
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		return m;
	}

	public DisplayType getDisplayType() {
		return mDisplayType;
	}

	public void setDisplayType(DisplayType type) {
		mDisplayType = type;
		updateBaseMatrix();
	}

	/** Drops the user's changes and recomputes the base for the current display type. */
	public void resetDisplay() {
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	/** Scale held in mSuppMatrix (rotation does not change it). */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return (float) Math.hypot(mValues[Matrix.MSCALE_X], mValues[Matrix.MSKEW_Y]);
	}

	public float getMaxScale() {
		return mMaxZoom;
	}

	/** Scales about the view centre, keeping the scale within the zoom limits (a limit of 0 or less is none). */
	public void postScale(float scale) {
		float old = getScale();
		float target = old * scale;
		if (mMaxZoom > 0 && target > mMaxZoom) {
			target = mMaxZoom;
		}
		if (mMinZoom > 0 && target < mMinZoom) {
			target = mMinZoom;
		}
		float f = target / old;
		mSuppMatrix.postScale(f, f, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(getImageViewMatrix());
	}

	public void postRotation(float degrees) {
		mSuppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(getImageViewMatrix());
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** The image's bounds in the view; the view's own rect when there is no image. */
	public RectF getBitmapRect() {
		return getBitmapRect(mSuppMatrix);
	}

	private RectF getBitmapRect(Matrix supp) {
		Drawable d = getDrawable();
		if (d == null) {
			return new RectF(0, 0, getWidth(), getHeight());
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(supp);
		m.mapRect(rect);
		return rect;
	}

	/** left and top hold the x and y shifts that would centre the image under supp (0 for an axis not asked). */
	public RectF getCenter(Matrix supp, boolean horizontal, boolean vertical) {
		RectF rect = getBitmapRect(supp);
		RectF shift = new RectF(0, 0, 0, 0);
		if (horizontal) {
			shift.left = getWidth() / 2f - rect.centerX();
		}
		if (vertical) {
			shift.top = getHeight() / 2f - rect.centerY();
		}
		return shift;
	}
}
