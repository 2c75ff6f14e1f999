/*
 * Stand-in for the com.zcw.togglebutton switch view (served nowhere): a rounded track, green when on
 * and grey when off, with a white knob at the right (on) or left (off). A click flips it and reports.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
	private static final int ON_COLOR = 0xFF4CD964;
	private static final int OFF_COLOR = 0xFFB0B0B0;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean toggleOn;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	/** Sets on and reports. */
	public void toggleOn() {
		setToggleOn();
		report();
	}

	/** Sets off and reports. */
	public void toggleOff() {
		setToggleOff();
		report();
	}

	/** Sets on silently. */
	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	/** Sets off silently. */
	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	private void report() {
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	@Override
	public boolean performClick() {
		if (toggleOn) {
			toggleOff();
		} else {
			toggleOn();
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(toggleOn ? w - r : r, r, r * 0.85f, paint);
	}
}
