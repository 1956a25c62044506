/*
 * Turns a press-and-hold gesture into a voice clip that is uploaded as an attachment. onTouchEvent
 * drives a small state machine over isRecording and isCancel. A down starts the recorder through
 * startRecord, moves flip isCancel as the finger crosses the cancel line, and up or cancel end it
 * through finishRecord. A kept clip is reported through recordEnd and then posted by upload, whose
 * callback hands the first returned file's guid, deleteUrl and the rounded seconds to
 * RecordListener. Parent views are kept from taking over the gesture while the finger is down.
 */
package com.example.mp3encodedemo;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.record.AudioRecorder;
import com.fenvoza.eve.record.RecordImp;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按住说话的录音按钮：按下开始录音，松开结束并把录音上传到附件服务器，上传成功后把附件guid、
 * 删除地址和录音秒数交给RecordListener；按住时手指移到按钮上方再松开则取消本次录音。
 */
public class RecordButton extends Button {
	/** 语音附件的上传类型 */
	private static final String FILE_TYPE = "4";
	/** 手指移出按钮上方多远算取消（dp） */
	private static final int CANCEL_DISTANCE = 50;

	private RecordListener recordListener;
	private ScrollView scrollView;
	private ListView listView;
	/**
	 * The recorder is created once per button and reused: startRecord calls ready and then start
	 * on it, and finishRecord calls stop and reads its file path.
	 */
	private final RecordImp recorder = new AudioRecorder();

	/**
	 * Guards both ends of the gesture: a second down while recording is ignored, and an up without
	 * a successful start does nothing.
	 */
	private boolean isRecording = false;
	private boolean isCancel = false;
	private long startTime;
	/**
	 * Holds the caption shown before recording, so finishRecord can put it back.
	 */
	private CharSequence normalText;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	/**
	 * 按钮所在的ScrollView，录音时不让它滚动
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * 按钮所在的ListView，录音时不让它滚动
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			disallowParentScroll(true);
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				// The threshold is in dp converted to pixels, and Y is relative to the button's
				// top edge: with density 2.0 the finger must be more than 100 px above the button.
				boolean cancel = event.getY() < -CANCEL_DISTANCE * getResources().getDisplayMetrics().density;
				// The text changes only when the state flips, not on every move event.
				if (cancel != isCancel) {
					isCancel = cancel;
					setText(cancel ? "松开手指，取消发送" : "松开 结束");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			disallowParentScroll(false);
			// Uses the decision from the last move, so moving back below the line before lifting
			// still sends the clip.
			finishRecord(isCancel);
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			disallowParentScroll(false);
			// A cancel delivered by the system always discards the clip.
			finishRecord(true);
			break;
		default:
			break;
		}
		// Every event is consumed, even when recording failed to start, so the rest of the gesture
		// keeps coming to this view.
		return true;
	}

	/**
	 * Asks the direct parent and the registered ScrollView and ListView not to intercept touches,
	 * so a vertical drag toward the cancel line is not taken as a scroll; passing false hands
	 * scrolling back.
	 */
	private void disallowParentScroll(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
		if (scrollView != null) {
			scrollView.requestDisallowInterceptTouchEvent(disallow);
		}
		if (listView != null) {
			listView.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private void startRecord() {
		if (isRecording) {
			return;
		}
		// If ready or start throws, no state changes and the listener gets recordCancel instead of
		// recordStart; isRecording stays false, so the following up is ignored.
		try {
			recorder.ready();
			recorder.start();
		} catch (Exception e) {
			LogUtil.e("RecordButton", "录音失败：" + e.getMessage());
			MyToast.showshortToast(getContext(), "录音失败，请检查录音权限");
			if (recordListener != null) {
				recordListener.recordCancel();
			}
			return;
		}
		isRecording = true;
		isCancel = false;
		startTime = SystemClock.uptimeMillis();
		// Read before the caption is replaced below.
		normalText = getText();
		setText("松开 结束");
		if (recordListener != null) {
			recordListener.recordStart();
		}
	}

	private void finishRecord(boolean cancel) {
		if (!isRecording) {
			return;
		}
		// State is cleared first, so any later event sees the button as idle.
		isRecording = false;
		isCancel = false;
		recorder.stop();
		setText(normalText);
		String filePath = recorder.getRecordFilePath();
		if (cancel) {
			// A cancelled clip's file is deleted and nothing is uploaded.
			new File(filePath).delete();
			if (recordListener != null) {
				recordListener.recordCancel();
			}
			return;
		}
		// 录音秒数，不足一秒按一秒算
		long seconds = Math.max(1, (SystemClock.uptimeMillis() - startTime + 500) / 1000);
		File file = new File(filePath);
		if (!file.exists()) {
			// The recorder may leave no file (nothing recorded); the clip is still sent, empty.
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (recordListener != null) {
			// recordEnd fires before the upload starts; recordUploadSuceess comes later and
			// asynchronously, and only on a usable response.
			recordListener.recordEnd(filePath);
		}
		upload(filePath, String.valueOf(seconds));
	}

	/**
	 * 上传录音，成功后回调recordUploadSuceess
	 */
	private void upload(String filePath, final String time) {
		final Context context = getContext();
		AjaxParams params = new AjaxParams();
		try {
			// The file goes in the request body as "data"; fileType and UserID are sent both as
			// form fields and in the query string.
			params.put("data", new File(filePath));
			params.put("fileType", FILE_TYPE);
			params.put("UserID", EveApplication.getUserID(context));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyToast.showToast(context, "录音文件不存在");
			return;
		}
		HttpUtils.postData(1065, context, UrlUtil.getUrl("api/Attachment/Upload?fileType=" + FILE_TYPE + "&UserID="
				+ EveApplication.getUserID(context), context), params, new OnRequstFinishInterface() {

			@Override
			public void finished(int requestCode, String result) {
				try {
					// The response must be a JSON object whose "files" field holds an array of
					// UploadFile entries.
					JSONObject object = new JSONObject(result);
					ArrayList<UploadFile> files = JSON.parseObject(object.optString("files"),
							new TypeReference<ArrayList<UploadFile>>() {
							});
					// Only the first entry is used; an empty list or a missing listener ends here
					// without notice.
					if (files != null && !files.isEmpty() && recordListener != null) {
						UploadFile uploadFile = files.get(0);
						recordListener.recordUploadSuceess(uploadFile.guid, uploadFile.deleteUrl, time);
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and no failure toast is shown for it.
					e.printStackTrace();
				}
			}

			@Override
			public void failure() {
				// A request failure only shows a toast; the listener is not called.
				MyToast.showToast(context, "语音上传失败");
			}
		});
	}

	/**
	 * 录音过程的回调
	 */
	public interface RecordListener {
		/**
		 * 开始录音
		 */
		public void recordStart();

		/**
		 * 录音结束（上传之前）
		 * 
		 * @param filePath
		 *            录音文件路径
		 */
		public void recordEnd(String filePath);

		/**
		 * 取消录音
		 */
		public void recordCancel();

		/**
		 * 录音上传成功
		 * 
		 * @param fileUrl
		 *            附件guid（播放时拼在api/Attachment/之后）
		 * @param deleteUrl
		 *            删除附件的地址
		 * @param time
		 *            录音秒数
		 */
		public void recordUploadSuceess(String fileUrl, String deleteUrl, String time);

		/**
		 * 语音识别的结果
		 */
		public void volumeToWord(String word);
	}
}
