/*
 * Activity that records a video clip with MovieRecorderView and returns the file's absolute path
 * under "Path" with RESULT_OK. One button drives recording in two ways: a touch listener records
 * while the button is pressed, and a click listener toggles based on the button's label. The
 * recorder's finish callback and the longer-clip stop path both post a message to the handler,
 * which calls finishActivity. That method returns a result only while isFinish is true. isFinish
 * is cleared in onSaveInstanceState and set again in onResume.
 */
package com.fenvoza.eve;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class VideoActivity extends Activity {
	/**
	 * 视频拍摄相关变量
	 */
	private MovieRecorderView mRecorderView;
	private Button mShootBtn;
	// Gate read by finishActivity. It is false between onSaveInstanceState and the next onResume,
	// so results posted during that window are dropped.
	private boolean isFinish = true;

	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mShootBtn = (Button) findViewById(R.id.shoot_button);

		mShootBtn.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Pressing starts recording. If the recorder ends on its own, its callback posts
				// the same message as a release would.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRecorderView
							.record(new MovieRecorderView.OnRecordFinishListener() {

								/**
								 * 录制完成回调
								 */
								public void onRecordFinish() {
									handler.sendEmptyMessage(1);
								}
							});
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Above a time count of 1, the recorder is stopped and the result is set
					// through the handler. Otherwise the file path is returned right away under "Path"
					// with RESULT_OK.
					if (mRecorderView.getTimeCount() > 1) {
						handler.sendEmptyMessage(1);
					} else {
						File vdieo = mRecorderView.getmVecordFile();
						mRecorderView.stop();
						Intent intent = new Intent();
						intent.putExtra("Path", vdieo.getAbsolutePath());
						VideoActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
				return true;
			}
		});

		mShootBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button's label is the only toggle state, so changing these strings without
				// changing the comparisons breaks start and stop.
				if (TextUtils.equals(mShootBtn.getText().toString(), "开始录制")) {
					mRecorderView
							.record(new MovieRecorderView.OnRecordFinishListener() {

								@Override
								public void onRecordFinish() {
									handler.sendEmptyMessage(1);

								}
							});
					mShootBtn.setText("停止录制");
				} else if (TextUtils.equals(mShootBtn.getText().toString(),
						"停止录制")) {
					// Follows the same time-count rule as releasing the touch.
					if (mRecorderView.getTimeCount() > 1) {
						handler.sendEmptyMessage(1);
					} else {
						File vdieo = mRecorderView.getmVecordFile();
						mRecorderView.stop();
						Intent intent = new Intent();
						intent.putExtra("Path", vdieo.getAbsolutePath());
						VideoActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	// Created on the main thread, so handleMessage runs there. Every message leads to
	// finishActivity whatever its what value, so more than one posted message means more than one
	// attempt to finish.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			finishActivity();
		};
	};

	public void onResume() {
		super.onResume();
		isFinish = true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The flag is cleared before the recorder is stopped, so a finish message handled after
		// this point skips setResult and finish.
		isFinish = false;
		mRecorderView.stop();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	private void finishActivity() {
		// When false, the message is used up with no result set and the activity stays open.
		if (isFinish) {
			File vdieo = mRecorderView.getmVecordFile();
			mRecorderView.stop();
			Intent intent = new Intent();
			intent.putExtra("Path", vdieo.getAbsolutePath());
			VideoActivity.this.setResult(RESULT_OK, intent);
			finish();
		}

	};
}
