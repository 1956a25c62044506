/*
 * Loads the native mp3lame library once, when the class is loaded, and exposes native init, encode
 * and destroy calls for turning short samples into MP3 bytes.
 */
package com.example.mp3encodedemo;

public class JNIMp3Encode {

	static{
		try {
			System.loadLibrary("mp3lame");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public native void init(int channel, int sampleRate, int bitRate);

	public native byte[] encode(short[] buffer, int length);
	
	public native void destroy();
	
}
