package com.fenvoza.eve.record;

import android.media.MediaRecorder;

import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.LogUtil;

import java.io.File;

/**
 * Records AMR_NB audio from the microphone into a new file path on each ready call.
 */
public class AudioRecorder implements RecordImp {
	private MediaRecorder recorder;
	private String recordFilePath = "";
	private boolean isRecording = false;// 是否正在录音中

	@Override
	public void ready() {
		// 本次录音文件路径
		recordFilePath = FileUtils.getRecordFilePath();
		// A fresh recorder is built on every ready, because stop releases the previous one.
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
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.isRecording = true;
		}
	}

	@Override
	public void stop() {
		if (isRecording) {
			// release frees the recorder, so it cannot be restarted; ready must run again before
			// the next take.
			recorder.release();
			this.isRecording = false;
		}
	}

	@Override
	public void deleteOldFile() {
		File file = new File(recordFilePath);
		// deleteOnExit removes the file only when the VM exits, not at this call.
		file.deleteOnExit();
	}

	@Override
	public double getAmplitude() {
		double amp = 0;
		if (!isRecording) {
			LogUtil.e("当前不在录音状态，获取音量为0");
			return amp;
		}
		try {
			// getMaxAmplitude gives the peak since the previous call.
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
