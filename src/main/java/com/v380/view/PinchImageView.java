/*
 * All drawing goes through one Matrix: fit sets it from the view and picture sizes, zoom and drag
 * change it, and keepInView corrects it and applies it after every change. baseScale is the fit
 * scale, and both zoom and isZoomed measure against it, so a new drawable or a new view size
 * resets both.
 */
package com.v380.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo browser's image view: the picture fits the view; pinch zooms (up to 4x), a double
 * tap zooms in 2x or back to fit, and a zoomed picture can be dragged. While zoomed the parent
 * pager does not take the drag for a swipe.
 */
public class PinchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private float baseScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PinchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed()) {
					fit();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (isZoomed()) {
					// Scroll distances are the old position minus the new one, hence the negation.
					matrix.postTranslate(-dx, -dy);
					keepInView();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refits whenever the view is laid out or resized, because the fit scale depends on the
		// view's size.
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasPicture()) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// While zoomed, the pager may not intercept, so drags pan the picture; at fit scale,
			// swipes reach the pager.
			getParent().requestDisallowInterceptTouchEvent(isZoomed());
		}
		return true;
	}

	/** A picture of known size is shown (not a placeholder) and the view is laid out. */
	private boolean hasPicture() {
		Drawable d = getDrawable();
		return d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
	}

	/** Scales the picture to fit the view, centred. */
	private void fit() {
		if (!hasPicture()) {
			return;
		}
		Drawable d = getDrawable();
		// The smaller ratio fits the whole picture: a 4000x3000 picture in a 1080x1920 view gives
		// min(0.27, 0.64) = 0.27.
		baseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(baseScale, baseScale);
		keepInView();
	}

	private float scale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// The 1% margin keeps a picture that is back at fit scale, give or take float rounding,
		// from counting as zoomed.
		return scale() > baseScale * 1.01f;
	}

	private void zoom(float factor, float px, float py) {
		// Clamps the scale between baseScale and 4 x baseScale, then recomputes the factor so the
		// matrix lands exactly on the target. For example, at base 0.27, scale 1.0 and a pinch of
		// 1.2, the target is min(1.08, 1.2) = 1.08.
		float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, scale() * factor));
		factor = target / scale();
		matrix.postScale(factor, factor, px, py);
		keepInView();
	}

	/** Centres a picture smaller than the view and keeps a larger one from leaving a gap. */
	private void keepInView() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// A picture smaller than the view is centred: in a view of size 1080, a span of
			// 100..900 shifts by 40 to 140..940.
			return (size - (end - start)) / 2 - start;
		}
		// A larger picture gets a gap at the start pulled back to 0, or a gap at the end closed
		// (end 1000 in a view of 1080 shifts by 80); otherwise it does not move.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
