/*
 * Records microphone audio to an AMR narrowband file through MediaRecorder, in the RecordImp
 * order. ready() builds and configures a new recorder for a fresh file path, start() prepares and
 * starts it, and stop() stops and releases it. The isRecording flag makes repeated start or stop
 * calls do nothing and makes amplitude reads return 0 while idle.
 */
package com.fenvoza.eve.record;

import android.media.MediaRecorder;

import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.LogUtil;

import java.io.File;

public class AudioRecorder implements RecordImp {
	private MediaRecorder recorder;
	private String recordFilePath = "";
	private boolean isRecording = false;// 是否正在录音中

	@Override
	public void ready() {
		// 本次录音文件路径
		recordFilePath = FileUtils.getRecordFilePath();
		recorder = new MediaRecorder();

		recorder.setOutputFile(recordFilePath);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 话筒采样
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置合成文件的格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置录音文件编码方式
	}

	@Override
	public void start() {
		if (!isRecording) {
			try {
				recorder.prepare();
				recorder.start();
				this.isRecording = true;
			} catch (Exception e) {
				// The caller is told, so it does not go on as if recording.
				recorder.release();
				throw new IllegalStateException("录音启动失败", e);
			}
		}
	}

	@Override
	public void stop() {
		if (isRecording) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Release runs even when stop throws, so the recorder is freed either way; recording
			// again needs a new ready() call.
			recorder.release();
			this.isRecording = false;
		}
	}

	@Override
	public void deleteOldFile() {
		File file = new File(recordFilePath);
		// delete removes the file at this call.
		file.delete();
	}

	@Override
	public double getAmplitude() {
		double amp = 0;
		if (!isRecording) {
			LogUtil.e("当前不在录音状态，获取音量为0");
			return amp;
		}
		try {
			// getMaxAmplitude reports the peak sampled since its previous call, so each value
			// depends on how often this is polled.
			amp = recorder.getMaxAmplitude();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("获取音量出错");
		}
		return amp;
	}

	@Override
	public String getRecordFilePath() {
		return recordFilePath;
	}
}
