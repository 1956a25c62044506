/*
 * Shows a dialog with a date picker and a 24-hour time picker, then passes the chosen moment to a
 * callback. One Calendar is the shared state. The constructor seeds it from an optional start
 * string and sets its seconds to 0. showDialog may reseed it from the target TextView's text, both
 * picker listeners write into it, and the buttons read from it. The default callback writes the
 * time back into the TextView using the same pattern it was parsed with, or clears the TextView on
 * cancel.
 */
package com.fenvoza.eve.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvoza.eve.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
* 日期时间选择控件
*/

public class DateTimePickDialogUtil {
	public Activity activity;

	public Calendar calendar;
	public String formatPattern;
	public OnSetDateFinishInterface onSetDateFinishInterface;

	/**
	 * 日期时间弹出选择框构造函数
	 *
	 * @param activity
	 *            ：调用的父activity
	 */
	public DateTimePickDialogUtil(Activity activity) {
		// With no start text, the calendar keeps the current time.
		this(activity, null);
	}

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this(activity, initDateTime, "yyyy-MM-dd HH:mm");
	}

	public DateTimePickDialogUtil(Activity activity, String initDateTime, final String formatPattern) {
		// This default callback calls setText on tvTarget in both methods, so it needs a non-null
		// TextView passed to showDialog.
		this(activity, initDateTime, formatPattern, new OnSetDateFinishInterface() {
			@Override
			public void finish(Date date, TextView tvTarget) {
				tvTarget.setText(DateUtils.getDateTimeString(date, formatPattern));
			}

			@Override
			public void cancel(Date date, TextView tvTarget) {
				tvTarget.setText("");
			}
		});
	}

	public DateTimePickDialogUtil(Activity activity, String initDateTime, String formatPattern, OnSetDateFinishInterface onSetDateFinishInterface){
		this.activity = activity;
		this.formatPattern = formatPattern;
		this.onSetDateFinishInterface = onSetDateFinishInterface;

		// If initDateTime is empty, or getDate returns null for it, the calendar stays at the
		// current moment.
		calendar = Calendar.getInstance(TimeZone.getDefault());
		if (!TextUtils.isEmpty(initDateTime)) {
			Date initDate = DateUtils.getDate(initDateTime, formatPattern);
			if (initDate != null)
				calendar.setTime(initDate);
		}
		calendar.set(Calendar.SECOND, 0);
	}

	/**
	 * 弹出日期时间选择框方法
	 *
	 * @param btnTarget
	 *            当前按钮
	 * @return 显示的对话框
	 */
	public AlertDialog showDialog(final TextView btnTarget) {
		LinearLayout dateTimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.common_datetime, null);
		// Text in the target that does not parse leaves the calendar as it was, so the dialog
		// shows the previous or initial value.
		if (btnTarget != null && !TextUtils.isEmpty(btnTarget.getText())) {
			Date dateOfInput = DateUtils.getDate(btnTarget.getText().toString(), formatPattern);
			if (dateOfInput != null)
				calendar.setTime(dateOfInput);
		}
		
		DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					}
				});

		TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
			}
		});

		// show() is called inside the builder chain, so the returned dialog is already on screen.
		AlertDialog dateTimeDialog = new AlertDialog.Builder(activity)
				.setTitle("选择")
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (onSetDateFinishInterface != null)
							onSetDateFinishInterface.finish(calendar.getTime(), btnTarget);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel still hands over the edited time, because the listeners have
						// already written it into calendar. The default callback ignores it and
						// empties the field, and the edited time stays in calendar for the next
						// showDialog.
						if (onSetDateFinishInterface != null)
							onSetDateFinishInterface.cancel(calendar.getTime(), btnTarget);
					}
				}).show();

		return dateTimeDialog;
	}

	/**
	 * Both methods receive the picked Date and the same TextView that was given to showDialog,
	 * which may be null.
	 */
	public interface OnSetDateFinishInterface {
		public void finish(Date date, TextView tvTarget);

		public void cancel(Date date, TextView tvTarget);
	}
}
