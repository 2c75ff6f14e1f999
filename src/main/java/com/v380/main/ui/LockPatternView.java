/*
 * Custom View that turns touch events into an ordered list of Cells on a 3x3 grid and tells an
 * OnPatternListener about each stage. onTouchEvent passes coordinates to addCellAt, which snaps to
 * a dot, fills in a skipped middle dot and appends it. ACTION_UP reports the finished list, and
 * the next touch clears it. onDraw draws the connecting lines, a trailing line to the finger while
 * drawing, and the nine dots.
 */
package com.v380.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 unlock-pattern pad. A finger drawn over the dots adds each dot it passes (a dot jumped
 * over on a straight line is added too); lifting it reports the pattern. Stored form: the dots'
 * numbers 1-9, row by row, e.g. "1235".
 */
public class LockPatternView extends View {

	/**
	 * row and column run from 0 to 2. Equality is by value, so contains and list equals work on
	 * fresh instances, and hashCode gives each of the 9 dots its own value from 0 to 8.
	 */
	public static class Cell {
		final int row;
		final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener listener;
	/**
	 * The same list is drawn and grown in place; listeners only ever receive copies.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	private boolean inputEnabled = true;
	/**
	 * True from the first accepted dot until the finger lifts or the pad is cleared; it gates the
	 * trailing line and onPatternDetected.
	 */
	private boolean inProgress = false;
	private float lastX, lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** "" or null gives an empty pattern. */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				// '1' gives n 0. For example, "5" gives n 4, which is row 1, column 1, the centre
				// dot.
				int n = string.charAt(i) - '1';
				result.add(new Cell(n / 3, n % 3));
			}
		}
		return result;
	}

	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// The inverse of stringToPattern: row 2, column 0 gives 7.
			sb.append(cell.row * 3 + cell.column + 1);
		}
		return sb.toString();
	}

	public void clearPattern() {
		pattern.clear();
		// Also resets inProgress, so a later lift reports nothing.
		inProgress = false;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	/** The pad stays square: as wide as it may be, no higher than that. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// When the height is unspecified, as inside a scrolling parent, the width alone sets the
		// size.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled leaves the touch to the parent views.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		// Kept for onDraw's trailing line.
		lastX = event.getX();
		lastY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a fresh pattern; the listener hears onPatternCleared only when
			// there was something to clear.
			if (!pattern.isEmpty()) {
				clearPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
			}
			addCellAt(lastX, lastY);
			break;
		case MotionEvent.ACTION_MOVE:
			addCellAt(lastX, lastY);
			break;
		case MotionEvent.ACTION_UP:
			// A lift with no accepted dot reports nothing.
			if (inProgress) {
				inProgress = false;
				if (listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		// Redraws on every event so the trailing line follows the finger.
		invalidate();
		return true;
	}

	/** Adds the dot under (x, y) when the finger is near its centre and it is not taken yet. */
	private void addCellAt(float x, float y) {
		float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
		// With 300 px cells of 100 px, x 250 gives column 2. x -10 truncates to column 0, but the
		// distance test below rejects it.
		int column = (int) (x / cellW), row = (int) (y / cellH);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return;
		}
		float dx = x - (column + 0.5f) * cellW, dy = y - (row + 0.5f) * cellH;
		// The hit circle is 35% of a cell, for example 35 px for 100 px cells, which is wider than
		// the 20% drawn dot.
		float radius = Math.min(cellW, cellH) * 0.35f;
		Cell cell = new Cell(row, column);
		// A dot is accepted only near its centre and only once per pattern.
		if (dx * dx + dy * dy > radius * radius || pattern.contains(cell)) {
			return;
		}
		if (!inProgress) {
			inProgress = true;
			if (listener != null) {
				listener.onPatternStart();
			}
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			// A middle dot exists only when both coordinate sums are even. (0,0) to (0,2) adds
			// (0,1), and (0,0) to (2,2) adds (1,1); (0,0) to (1,2) has a row sum of 1 and adds
			// nothing.
			Cell middle = new Cell((last.row + row) / 2, (last.column + column) / 2);
			if ((last.row + row) % 2 == 0 && (last.column + column) % 2 == 0 && !pattern.contains(middle)) {
				pattern.add(middle);
			}
		}
		pattern.add(cell);
		if (listener != null) {
			// Sends a copy so the listener cannot change the view's list.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
		float radius = Math.min(cellW, cellH) * 0.2f;
		paint.setStrokeWidth(radius / 3);
		paint.setColor(Color.parseColor("#44e0d5"));
		// Draws one segment between each pair of consecutive dots.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine((a.column + 0.5f) * cellW, (a.row + 0.5f) * cellH, (b.column + 0.5f) * cellW,
					(b.row + 0.5f) * cellH, paint);
		}
		// While drawing, a line runs from the last dot to the finger's latest position.
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine((last.column + 0.5f) * cellW, (last.row + 0.5f) * cellH, lastX, lastY, paint);
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// Dots are drawn after the lines so they sit on top; chosen dots take the line
				// colour, the rest are light grey.
				paint.setColor(pattern.contains(new Cell(row, column)) ? Color.parseColor("#44e0d5") : Color.LTGRAY);
				canvas.drawCircle((column + 0.5f) * cellW, (row + 0.5f) * cellH, radius, paint);
			}
		}
	}
}
