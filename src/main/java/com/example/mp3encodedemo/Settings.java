package com.example.mp3encodedemo;

import com.fenvoza.eve.utils.FileUtils;

/**
 * 录音设置
 */
public class Settings {
	/**
	 * 录音文件的保存目录，以分隔符结尾（ToMp3直接在后面接文件名）
	 */
	public static String recordingPath = FileUtils.RecordFolder + "/";
}
