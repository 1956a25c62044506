/*
 * Recorder contract: ready() must precede start(), then stop(); it also supports level reads, path
 * lookup and old-file deletion.
 */
package com.fenvoza.eve.record;

public interface RecordImp {

	/**
	 * 进行录音准备（调用start之前必须调用）
	 */
	void ready();

	/**
	 * 开始录音
	 */
	void start();

	/**
	 * 录音结束
	 */
	void stop();

	/**
	 * 删除上一次录音生成文件
	 */
	void deleteOldFile();

	/**
	 * 获取录音音量
	 */
	double getAmplitude();

	/**
	 * 获取录音文件路径
	 */
	String getRecordFilePath();
}
