package com.fenvoza.eve;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 视频录制控件：预览后置摄像头，record开始录制到RecordFolder下的新mp4文件，每秒计时一次，
 * 到最长时间后自动停止并回调。
 */
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {
	/** 最长录制时间（秒） */
	private static final int RECORD_MAX_TIME = 10;
	private static final int VIDEO_WIDTH = 320;
	private static final int VIDEO_HEIGHT = 240;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;

	/** 已录制的秒数 */
	private int mTimeCount;
	private File mVecordFile;
	private OnRecordFinishListener mOnRecordFinishListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mTimeCount++;
			if (mTimeCount >= RECORD_MAX_TIME) {
				stop();
				if (mOnRecordFinishListener != null) {
					mOnRecordFinishListener.onRecordFinish();
				}
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(new CustomCallBack());
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private class CustomCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			initCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			freeCameraResource();
		}
	}

	/**
	 * 打开摄像头并开始预览，没有摄像头或无法打开时不预览
	 */
	private void initCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				return;
			}
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
			mCamera.unlock();
		} catch (Exception e) {
			LogUtil.e("MovieRecorderView", "无法打开摄像头：" + e.getMessage());
			freeCameraResource();
		}
	}

	private void freeCameraResource() {
		if (mCamera != null) {
			try {
				mCamera.lock();
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCamera = null;
		}
	}

	private void createRecordFile() {
		File folder = new File(FileUtils.RecordFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		mVecordFile = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
		try {
			// The recorder writes into this file; it exists even when nothing could be recorded.
			mVecordFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initRecord() throws IOException {
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.reset();
		if (mCamera != null) {
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
		mMediaRecorder.setVideoEncodingBitRate(512 * 1024);
		mMediaRecorder.setOrientationHint(90);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 开始录制
	 * 
	 * @param onRecordFinishListener
	 *            到达最长时间自动停止后回调
	 */
	public void record(OnRecordFinishListener onRecordFinishListener) {
		this.mOnRecordFinishListener = onRecordFinishListener;
		createRecordFile();
		mTimeCount = 0;
		try {
			initCamera();
			initRecord();
		} catch (Exception e) {
			LogUtil.e("MovieRecorderView", "录制失败：" + e.getMessage());
			releaseRecord();
			mHandler.removeCallbacks(mTick);
			return;
		}
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, 1000);
	}

	/**
	 * 停止录制并释放摄像头
	 */
	public void stop() {
		stopRecord();
		releaseRecord();
		freeCameraResource();
	}

	private void stopRecord() {
		mHandler.removeCallbacks(mTick);
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
				// Stopping right after starting (or after a failed start) has no valid data.
				e.printStackTrace();
			}
		}
	}

	private void releaseRecord() {
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			try {
				mMediaRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaRecorder = null;
		}
	}

	/**
	 * 已录制的秒数
	 */
	public int getTimeCount() {
		return mTimeCount;
	}

	/**
	 * 本次录制的视频文件
	 */
	public File getmVecordFile() {
		return mVecordFile;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		try {
			if (mr != null) {
				mr.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 录制完成的回调
	 */
	public interface OnRecordFinishListener {
		public void onRecordFinish();
	}
}
