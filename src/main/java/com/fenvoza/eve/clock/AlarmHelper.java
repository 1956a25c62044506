/*
 * Schedules and cancels wake-up alarms that open AlarmAlert. There are two kinds: plan alarms
 * keyed by an int plan ID, and customer follow-up reminders keyed by the hash of a string reminder
 * ID. Plan alarms also keep their display text in SharedPreferencesUtil under the plan ID, and
 * closeAlarm deletes it, so openAlarm and closeAlarm must be called with the same ID. Both kinds
 * use RTC_WAKEUP, so trigger times are wall-clock milliseconds.
 */
package com.fenvoza.eve.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvoza.eve.utils.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 闹钟提醒：用AlarmManager在指定时间打开AlarmAlert。
 * 计划提醒以计划ID作闹钟ID，提醒时间的文字按计划ID保存在配置中（计划编辑页据此显示）；
 * 客户跟进提醒以提醒ID区分。
 */
public class AlarmHelper {
	private final Context context;
	private final AlarmManager alarmManager;

	public AlarmHelper(Context context) {
		// The application context is preferred so the helper does not hold on to an Activity; the
		// fallback covers a getApplicationContext that returns null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 设置计划提醒
	 * 
	 * @param id
	 *            计划ID
	 * @param title
	 *            提醒标题
	 * @param content
	 *            提醒内容（计划名称）
	 * @param time
	 *            提醒时间（毫秒）
	 * @param timeText
	 *            提醒时间的显示文字
	 */
	public void openAlarm(int id, String title, String content, long time, String timeText) {
		PendingIntent pendingIntent = getPlanPendingIntent(id, title, content);
		// set replaces any alarm already registered for an equal PendingIntent, so opening the
		// same plan twice leaves one alarm, at the later time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(String.valueOf(id), timeText);
		new SharedPreferencesUtil(context).add(map);
	}

	/**
	 * 取消计划提醒
	 * 
	 * @param id
	 *            计划ID
	 */
	public void closeAlarm(int id, String title, String content) {
		PendingIntent pendingIntent = getPlanPendingIntent(id, title, content);
		// A PendingIntent rebuilt with the same request code and target matches the scheduled one,
		// because extras are not compared; cancelling it as well stops it from being used again.
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
		new SharedPreferencesUtil(context).delete(String.valueOf(id));
	}

	/**
	 * 设置客户跟进提醒
	 * 
	 * @param remindID
	 *            提醒ID
	 * @param title
	 *            提醒标题
	 * @param time
	 *            提醒时间
	 */
	public void openRemindAlarm(String remindID, String title, Date time) {
		Intent intent = new Intent(context, AlarmAlert.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("InvokeType", "CRMRemind");
		intent.putExtra("Content", title);
		intent.putExtra("RemindID", remindID);
		// closeRemindAlarm rebuilds the request code from the same string's hashCode.
		// FLAG_UPDATE_CURRENT puts the new title into an existing reminder's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, remindID.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTime(), pendingIntent);
	}

	/**
	 * 取消客户跟进提醒
	 * 
	 * @param remindID
	 *            提醒ID
	 */
	public void closeRemindAlarm(String remindID) {
		// A bare AlarmAlert intent is enough here: the match compares request code and component,
		// not extras or the NEW_TASK flag.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, remindID.hashCode(),
				new Intent(context, AlarmAlert.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	private PendingIntent getPlanPendingIntent(int id, String title, String content) {
		Intent intent = new Intent(context, AlarmAlert.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("_id", id);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// The plan ID is the request code, so the same plan always maps to the same alarm.
		return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT
				| PendingIntent.FLAG_IMMUTABLE);
	}
}
