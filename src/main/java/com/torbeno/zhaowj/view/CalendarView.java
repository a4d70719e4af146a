/*
 * Draws a 7-column grid and turns taps into selections. The first row holds weekday names, and the
 * next six hold 42 consecutive days starting on the Sunday on or before the 1st of the shown
 * month. month anchors every cell's date; select updates the selection fields, and onDraw reads
 * them through isSelected. A tap counts only when down and up land on the same cell of the shown
 * month. The listener then fires with a single day at once, or with a range once its second end is
 * picked.
 */
package com.torbeno.zhaowj.view;

import java.util.Calendar;
import java.util.Date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A month grid: a row of weekday names (Sunday first) over six weeks of days. Tapping a day of
 * the shown month selects it and calls the listener. With multi-select on, the first tap picks
 * the start of a range and the second its end.
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		/**
		 * downDate is the day tapped last; in a range it equals one of the two ends.
		 */
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	/** First day of the month shown. */
	private final Calendar month = Calendar.getInstance();
	private boolean selectMore;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private Date downDate;
	private OnItemClickListener onItemClickListener;
	/**
	 * The cell under the last ACTION_DOWN, or -1 when the touch fell outside the day rows.
	 */
	private int downCell = -1;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		selectPaint.setColor(Color.parseColor("#01c59f"));
		setMonth(new Date());
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
		// Switching modes drops any selection, so the new mode starts with nothing selected.
		selectedStartDate = null;
		selectedEndDate = null;
		invalidate();
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	/** Shows the month of this date. */
	public void setCalendarData(Date date) {
		setMonth(date);
		invalidate();
	}

	/** Shows the month that lies this many months before the current month. */
	public void clickLeftMonth(int months) {
		showMonthFromNow(-months);
	}

	/** Shows the month that lies this many months after the current month. */
	public void clickRightMonth(int months) {
		showMonthFromNow(months);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	private void showMonthFromNow(int months) {
		// Counts from today, not from the month on show, so repeated calls with 1 all show next
		// month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		setMonth(c.getTime());
		invalidate();
	}

	private void setMonth(Date date) {
		month.setTime(date);
		// Day 1 with the time cleared makes dayOfCell's offsets and the month comparisons
		// independent of the day and hour passed in.
		month.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(month);
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** The date in a grid cell (0..41); the grid starts on the Sunday on or before the 1st. */
	private Calendar dayOfCell(int cell) {
		Calendar c = (Calendar) month.clone();
		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4. Cell 0 is then three days earlier,
		// a Sunday, and cell 3 is the 1st.
		c.add(Calendar.DAY_OF_MONTH, cell - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return c;
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float cellHeight() {
		// Seven rows share the height: one for the weekday names and six for the days.
		return getHeight() / (float) (ROWS + 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact height, the height equals the width (width × 7 rows / 7 columns), which
		// makes each cell square.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width * (ROWS + 1) / 7;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = cellWidth();
		float ch = cellHeight();
		// Shifts the baseline so the text is centered vertically on cy; ascent is negative.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
		textPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK_NAMES[i], cw * i + cw / 2, ch / 2 + textOffset, textPaint);
		}
		Calendar today = Calendar.getInstance();
		for (int cell = 0; cell < ROWS * 7; cell++) {
			Calendar day = dayOfCell(cell);
			float cx = cw * (cell % 7) + cw / 2;
			float cy = ch * (cell / 7 + 1) + ch / 2;
			// Days from the neighboring months are drawn light and cannot be selected.
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			if (inMonth && isSelected(day.getTime())) {
				canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, selectPaint);
				textPaint.setColor(Color.WHITE);
			} else if (!inMonth) {
				textPaint.setColor(Color.LTGRAY);
			} else if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
				// Today, when it is not selected, uses the selection color for its number.
				textPaint.setColor(selectPaint.getColor());
			} else {
				textPaint.setColor(Color.DKGRAY);
			}
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, textPaint);
		}
	}

	private boolean isSelected(Date date) {
		if (selectedStartDate == null) {
			return false;
		}
		Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
		// The range is inclusive, and a range with no end yet shows only its start. Selected dates
		// are midnight values from dayOfCell, so the comparison works by day.
		return !date.before(selectedStartDate) && !date.after(end);
	}

	private int cellAt(float x, float y) {
		// Row 0 is the weekday header; it becomes -1 and is ignored.
		int row = (int) (y / cellHeight()) - 1;
		int col = (int) (x / cellWidth());
		if (row < 0 || row >= ROWS || col < 0 || col > 6) {
			return -1;
		}
		return row * 7 + col;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downCell = cellAt(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			int cell = cellAt(event.getX(), event.getY());
			// Requiring the same cell on down and up ignores drags that end on another cell.
			if (cell >= 0 && cell == downCell) {
				Calendar day = dayOfCell(cell);
				if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
					select(day.getTime());
				}
			}
			downCell = -1;
			return true;
		default:
			return true;
		}
	}

	private void select(Date date) {
		downDate = date;
		if (!selectMore) {
			selectedStartDate = date;
			selectedEndDate = date;
		} else if (selectedStartDate == null || selectedEndDate != null) {
			// First tap of a range: the end is still open.
			selectedStartDate = date;
			selectedEndDate = null;
		} else if (date.before(selectedStartDate)) {
			// A second tap before the start swaps the ends, so the start never lies after the end.
			selectedEndDate = selectedStartDate;
			selectedStartDate = date;
		} else {
			selectedEndDate = date;
		}
		invalidate();
		// A range is reported once both ends are picked; a single day at once.
		if (onItemClickListener != null && selectedEndDate != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}
}
