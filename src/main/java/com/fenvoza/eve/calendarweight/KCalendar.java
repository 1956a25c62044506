/*
 * Builds a month view entirely in code. init creates a weekday title row and a fixed 6×7 grid of
 * cells once; showCalendar then only rewrites the cells' numbers, colours and dates. cellDates is
 * the state the other methods share: clicks report it, and refreshMarksAndBg looks up each cell's
 * date in the mark and background maps. Marks and backgrounds are keyed by date string, so they
 * survive month changes and reappear whenever their date is on screen.
 */
package com.fenvoza.eve.calendarweight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历控件：一行星期标题和6行7列的日期格，前后补上月和下月的日期。日期字符串统一为yyyy-MM-dd。
 * 可给日期加标记（小圆点）和背景，点击日期回调行、列和日期，翻月时回调新的年月（月份1到12）。
 */
public class KCalendar extends LinearLayout {
	/**
	 * Indexed by column, so column 0 is Sunday, matching the Sunday-first grid that showCalendar
	 * lays out.
	 */
	private static final String[] WEEK_TITLES = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six rows always cover a month: at most 6 days come before the 1st and no month has more than
	 * 31 days, so at most 37 of the 42 cells are needed.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_TEXT_OTHER_MONTH = Color.rgb(0xbb, 0xbb, 0xbb);
	private static final int COLOR_TODAY = Color.rgb(0xff, 0x66, 0x00);
	private static final int COLOR_MARK = Color.rgb(0xff, 0x66, 0x00);

	private int calendarYear;
	/** 1到12 */
	private int calendarMonth;

	/**
	 * The four grids are all indexed [row][col] and are filled once by init; only their contents
	 * change later.
	 */
	private final FrameLayout[][] cells = new FrameLayout[ROWS][COLS];
	private final TextView[][] dayViews = new TextView[ROWS][COLS];
	private final View[][] markViews = new View[ROWS][COLS];
	/**
	 * The date each cell shows, as yyyy-MM-dd, rewritten by every showCalendar.
	 */
	private final String[][] cellDates = new String[ROWS][COLS];

	/** 标记的日期及其标记图片（0为默认的小圆点） */
	private final Map<String, Integer> marksMap = new HashMap<String, Integer>();
	/** 设置了背景的日期及其背景资源 */
	private final Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		init();
		// Starts on the current month. No listener can be set yet, so no change callback fires
		// here.
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	private void init() {
		// Sizes are given in dp and converted with the screen density; 44 dp is 88 px at density
		// 2.
		float density = getResources().getDisplayMetrics().density;
		LinearLayout titleRow = new LinearLayout(getContext());
		titleRow.setOrientation(HORIZONTAL);
		for (int col = 0; col < COLS; col++) {
			TextView title = new TextView(getContext());
			title.setText(WEEK_TITLES[col]);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(COLOR_TEXT);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			title.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
			// Width 0 with weight 1 splits the row into seven equal columns, the same as the date
			// cells below.
			titleRow.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		int cellHeight = (int) (44 * density);
		int markSize = (int) (5 * density);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(HORIZONTAL);
			for (int col = 0; col < COLS; col++) {
				FrameLayout cell = new FrameLayout(getContext());
				TextView day = new TextView(getContext());
				day.setGravity(Gravity.CENTER);
				day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				cell.addView(day, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				// The mark view sits at the bottom centre of the cell, drawn over the day number,
				// and has no background until refreshMarksAndBg gives it one.
				View mark = new View(getContext());
				FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(markSize, markSize,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				markParams.bottomMargin = (int) (5 * density);
				cell.addView(mark, markParams);
				// Row and column are captured per cell, but the date is read from cellDates at
				// click time, so a click always reports the month currently shown.
				final int r = row;
				final int c = col;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, cellDates[r][c]);
						}
					}
				});
				rowLayout.addView(cell, new LayoutParams(0, cellHeight, 1));
				cells[row][col] = cell;
				dayViews[row][col] = day;
				markViews[row][col] = mark;
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 显示某年某月
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月，1到12
	 */
	public synchronized void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;

		Calendar calendar = Calendar.getInstance();
		// clear drops the current time of day, so the calendar holds exactly the given day.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// 第一格是本月1号所在那一周的星期日
		calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		String today = format(Calendar.getInstance());
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = format(calendar);
				cellDates[row][col] = date;
				// 用日期作tag，便于按日期找到格子
				cells[row][col].setTag(date);
				TextView day = dayViews[row][col];
				day.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
				// month is 1-based while Calendar.MONTH is 0-based, hence month - 1.
				boolean inMonth = calendar.get(Calendar.MONTH) == month - 1;
				if (!inMonth) {
					// Days of the neighbouring months are greyed; the today colour applies only
					// inside the month shown.
					day.setTextColor(COLOR_TEXT_OTHER_MONTH);
				} else if (date.equals(today)) {
					day.setTextColor(COLOR_TODAY);
				} else {
					day.setTextColor(COLOR_TEXT);
				}
				// Stepping one day at a time lets Calendar handle month and year ends; 42 steps
				// cover the whole grid.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Marks and backgrounds are reapplied because every cell now holds a different date.
		refreshMarksAndBg();
	}

	/**
	 * 当前显示的年
	 */
	public int getCalendarYear() {
		return calendarYear;
	}

	/**
	 * 当前显示的月，1到12
	 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 显示上一个月
	 */
	public synchronized void lastMonth() {
		// January steps back to December of the previous year; nextMonth wraps December forward
		// the same way.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		// Only lastMonth and nextMonth notify; a direct showCalendar call does not.
		notifyDateChanged();
	}

	/**
	 * 显示下一个月
	 */
	public synchronized void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		notifyDateChanged();
	}

	/**
	 * 给日期加标记
	 * 
	 * @param dates
	 *            日期（yyyy-MM-dd）
	 * @param id
	 *            标记图片的资源id，0为默认的小圆点
	 */
	public synchronized void addMarks(List<String> dates, int id) {
		// Iterates over a copy of the list; an existing mark for a date is overwritten with the
		// new id.
		for (String date : new ArrayList<String>(dates)) {
			marksMap.put(date, id);
		}
		refreshMarksAndBg();
	}

	/**
	 * 日期是否有标记
	 */
	public boolean hasMarked(String date) {
		return marksMap.containsKey(date);
	}

	/**
	 * 清除所有标记
	 */
	public synchronized void removeAllMarks() {
		marksMap.clear();
		refreshMarksAndBg();
	}

	/**
	 * 设置日期的背景（选中效果）
	 * 
	 * @param date
	 *            日期（yyyy-MM-dd）
	 * @param bgResId
	 *            背景资源id
	 */
	public synchronized void setCalendarDayBgColor(String date, int bgResId) {
		if (date == null) {
			return;
		}
		// A later call for the same date replaces its background, and a bgResId of 0 is drawn as
		// no background.
		dayBgColorMap.put(date, bgResId);
		refreshMarksAndBg();
	}

	/**
	 * 清除所有日期背景
	 */
	public synchronized void removeAllBgColor() {
		dayBgColorMap.clear();
		refreshMarksAndBg();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	private void notifyDateChanged() {
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	private void refreshMarksAndBg() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = cellDates[row][col];
				Integer bg = dayBgColorMap.get(date);
				// Dates with no entry, or with 0, get their background cleared. This also removes
				// a background the cell kept from the previous month.
				if (bg != null && bg != 0) {
					cells[row][col].setBackgroundResource(bg);
				} else {
					cells[row][col].setBackgroundDrawable(null);
				}
				View mark = markViews[row][col];
				Integer markId = marksMap.get(date);
				if (markId == null) {
					mark.setVisibility(View.INVISIBLE);
				} else {
					if (markId != 0) {
						mark.setBackgroundResource(markId);
					} else {
						ShapeDrawable dot = new ShapeDrawable(new OvalShape());
						dot.getPaint().setColor(COLOR_MARK);
						mark.setBackgroundDrawable(dot);
					}
					mark.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private static String format(Calendar calendar) {
		// Locale.US keeps the digits ASCII, and zero padding turns month index 2 and day 5 into
		// "-03-05". So the strings built here always match the keys callers put in the maps.
		return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 点击日期的回调
	 */
	public interface OnCalendarClickListener {
		/**
		 * @param row
		 *            行（0起）
		 * @param col
		 *            列（0起，0为星期日）
		 * @param dateFormat
		 *            日期，yyyy-MM-dd
		 */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * 翻月的回调
	 */
	public interface OnCalendarDateChangedListener {
		/**
		 * @param year
		 *            年
		 * @param month
		 *            月，1到12
		 */
		void onCalendarDateChanged(int year, int month);
	}
}
