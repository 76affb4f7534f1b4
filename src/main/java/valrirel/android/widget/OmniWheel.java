/*
 * Keeps a list and a selected index. setItems resets the index to 0, each tap changes it with
 * modulo arithmetic, and restoring state caps it at the last item, so it stays in range whenever
 * the list is non-empty. Drawing centres the text converted from the selected value and draws the
 * separators with the same white paint. The selected index is parcelled together with the base
 * view state.
 */
package valrirel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.TextMetricsUtils;
import valrirel.convert.Convert;

/**
 * Shows one item of a list, the selected one, as text. A tap on the right half selects the next
 * item and one on the left half the previous one, wrapping at the ends, and then tells the refresh
 * listener. Separator lines may be drawn at the leading and trailing edges.
 */
public class OmniWheel extends BaseView {

	/**
	 * Starts as the shared empty list, so getSelectedValue and touch handling work before setItems
	 * is called.
	 */
	private List items = Collections.EMPTY_LIST;
	private int selected;
	private boolean firstSeparator;
	private boolean lastSeparator;
	private Refreshable refreshListener;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public OmniWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 16 scaled pixels, so the text follows the user's font size setting.
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Replaces the items and selects the first.
	 */
	public final void setItems(List items) {
		this.items = items;
		selected = 0;
		// postInvalidate schedules a redraw and may be called from any thread.
		postInvalidate();
	}

	/**
	 * Null when there are no items.
	 */
	public final Object getSelectedValue() {
		return items.isEmpty() ? null : items.get(selected);
	}

	public final void setSeparators(boolean first, boolean last) {
		firstSeparator = first;
		lastSeparator = last;
		postInvalidate();
	}

	public final void setRefreshListener(Refreshable listener) {
		refreshListener = listener;
	}

	@Override
	public int getContentHeight() {
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureHelper.clampWidth(this, widthMeasureSpec), MeasureHelper.clampHeight(this, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The last pixel column is width - 1; a line drawn at width would fall outside the view.
		final int right = getWidth() - 1;
		final int bottom = getHeight();
		if (firstSeparator) {
			canvas.drawLine(0, 0, 0, bottom, textPaint);
		}
		if (lastSeparator) {
			canvas.drawLine(right, 0, right, bottom, textPaint);
		}
		final String text = Convert.toText(getSelectedValue());
		if (text != null) {
			// CENTER alignment makes x the middle of the text; y is the vertical middle plus an
			// offset computed from the font metrics.
			canvas.drawText(text, getWidth() >> 1, (bottom >> 1) + TextMetricsUtils.getBaselineOffset(textPaint.getFontMetrics()), textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release outside the view, after the finger was dragged off it, is no tap.
		if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty() && event.getX() >= 0 && event.getX() < getWidth()
				&& event.getY() >= 0 && event.getY() < getHeight()) {
			// Adding size - 1 and taking the remainder steps back by one without a negative
			// result: with 5 items, 0 goes to (0 + 4) % 5 = 4, and forward from 4 gives (4 + 1) %
			// 5 = 0.
			final int step = event.getX() < (getWidth() >> 1) ? items.size() - 1 : 1;
			selected = (selected + step) % items.size();
			invalidate();
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		}
		// Returning true for every event, ACTION_DOWN included, is what lets the view receive the
		// later ACTION_UP.
		return true;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.selected = selected;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
		// Caps the restored index at the last item of the current list, so a saved 7 with 3 items
		// becomes 2; with no items it becomes 0.
		selected = Math.min(((SavedState) state).selected, Math.max(0, items.size() - 1));
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int selected;

		SavedState(Parcel in) {
			super(in);
			selected = in.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selected);
		}
	}
}
