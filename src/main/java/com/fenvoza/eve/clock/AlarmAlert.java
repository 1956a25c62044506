/*
 * Shows an alarm screen that starts the bundled sound looping on creation and then picks a dialog
 * from the intent's InvokeType extra. With no InvokeType it shows a plan reminder built from the
 * title and content extras; its confirm button opens PlanDetailActivity. With "CRMRemind" it shows
 * a customer follow-up dialog whose view button opens CustomerFollowRemindDetailsActivity and
 * broadcasts the FollowRemind action. Every dismissal path shown releases the shared player and
 * finishes the activity.
 */
package com.fenvoza.eve.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.fenvoza.crm.activity.CustomerFollowRemindDetailsActivity;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.PlanDetailActivity;

//这是我们调用的页面，用alertdialog和声音的效果处理。
public class AlarmAlert extends Activity {

	/**
	 * Replaced in onCreate by the player built from the raw sound. Every dialog handler stops or
	 * releases this same instance.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If creating or starting the sound fails, the error is only printed, so the dialog still
		// appears.
		try {
			mediaPlayer = MediaPlayer.create(this, R.raw.eve);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty or missing InvokeType selects the plan reminder, and "CRMRemind" selects the
		// follow-up reminder. Any other value shows no dialog at all.
		String InvokeType = getIntent().getStringExtra("InvokeType");
		if (TextUtils.isEmpty(InvokeType)) {
			new AlertDialog.Builder(AlarmAlert.this)
					.setIcon(R.drawable.clock)
					.setTitle(getIntent().getStringExtra("title"))
					.setMessage(getIntent().getStringExtra("content"))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Stopping and releasing before finishing keeps the looping sound from
							// outliving the screen.
							mediaPlayer.stop();
							mediaPlayer.release();
							finish();
						}
					})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mediaPlayer.stop();
									mediaPlayer.release();
									finish();
									try {
										Intent toPlanDetailIntent = new Intent();
										toPlanDetailIntent.setClass(
												AlarmAlert.this,
												PlanDetailActivity.class);
										// The int extra _id (default -1) is passed on as a string.
										// For example, 42 becomes "42", and a missing extra
										// becomes "-1".
										toPlanDetailIntent.putExtra("ID",
												getIntent().getIntExtra("_id",
														-1) + "");
										toPlanDetailIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(toPlanDetailIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
		}
		if (TextUtils.equals(InvokeType, "CRMRemind"))
			CRMRemind();
	}

	/**
	 * Reads the message from the "Content" extra (capital C), not the plan dialog's "content". The
	 * title is fixed.
	 */
	private void CRMRemind() {
		new AlertDialog.Builder(AlarmAlert.this)
				.setIcon(R.drawable.clock)
				.setTitle("客户跟进提醒")
				.setMessage(getIntent().getStringExtra("Content"))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mediaPlayer.release();
						finish();
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Only the first back-key event (repeat count 0) acts: it releases the
						// player, broadcasts FollowRemind and closes. Returning false still lets
						// the dialog handle the key itself.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							mediaPlayer.release();
							Intent FollowIntent = new Intent();
							FollowIntent.setAction("FollowRemind");
							sendBroadcast(FollowIntent);
							finish();
						}
						return false;
					}
				})
				.setPositiveButton("查看", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mediaPlayer.stop();
						mediaPlayer.release();
						finish();
						try {
							Intent toFollowIntent = new Intent(
									AlarmAlert.this,
									CustomerFollowRemindDetailsActivity.class);
							// The remind ID travels as a string extra, with AlarmAction and IsShow
							// both set to true for the details screen.
							toFollowIntent.putExtra("ID",
									getIntent().getStringExtra("RemindID"));
							toFollowIntent.putExtra("AlarmAction", true);
							toFollowIntent.putExtra("IsShow", true);
							toFollowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(toFollowIntent);
							// The same FollowRemind broadcast the back key sends, issued here
							// after the details screen is launched.
							Intent FollowIntent = new Intent();
							FollowIntent.setAction("FollowRemind");
							sendBroadcast(FollowIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
	}
}
