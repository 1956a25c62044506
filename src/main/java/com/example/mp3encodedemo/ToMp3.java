/*
 * Encodes one short-sample buffer, passed as an Object, into recording.mp3 under
 * Settings.recordingPath, through the shared JNIMp3Encode configured for one channel, 16000 Hz and
 * bitrate 128.
 */
package com.example.mp3encodedemo;

import java.io.FileOutputStream;

public class ToMp3 {

	public static JNIMp3Encode mp3Encode = new JNIMp3Encode();
	public static int channel = 1;// 声道为1
	public static int sampleRate = 16000; // 采样率为16000
	public static int brate = 128;
	public static void Mp3(Object obj) {
		// init must run before encode, and destroy runs after the file is closed.
		mp3Encode.init(channel, sampleRate, brate);
		try {
			FileOutputStream out = new FileOutputStream(Settings.recordingPath + "recording.mp3");
			// The loop body runs exactly once; a null buffer breaks out without writing but still
			// reaches close and destroy.
			do {
				short[] buffers = (short[]) obj; 
				if (buffers != null) {
					byte[] mp3Datas = mp3Encode.encode(buffers, buffers.length);
					out.write(mp3Datas);
				} else {
					break;
				}
			} while (false);
			out.close();
			mp3Encode.destroy();
		} catch (Exception e) {
			
		}
	}
}
