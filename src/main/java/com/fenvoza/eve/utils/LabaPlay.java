/*
 * Plays a voice clip identified by a guid. The clip is downloaded from the attachment API into
 * FileUtils.RecordFolder unless a cached copy exists there, then played with a MediaPlayer while
 * the given ImageView shows an animated icon. Calling play while audio is playing stops it
 * instead, so play works as a toggle. Each play registers a receiver for
 * "stop.playing.record.action" so other code can stop playback. stopPlayRecord releases the
 * player, resets the static position and isPlaying, and unregisters the receiver.
 */
package com.fenvoza.eve.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvoza.eve.R;

import java.io.File;
import java.io.FileInputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 播放啦吧语音
 * 
 */
public class LabaPlay {
	private Context context;
	private FinalHttp fh;
	private ImageView iv_voice;
	private HttpHandler<File> handler;
	private AnimationDrawable anim = null;
	private MediaPlayer mediaPlayer = null;
	private StopPlayReceiver receiver;
	/**
	 * Static, so every LabaPlay instance and any list adapter share which row is playing (-1 means
	 * none) and whether anything is playing.
	 */
	public static int position = -1;
	public static boolean isPlaying = false;

	public LabaPlay(Context context) {
		this.context = context;
		fh = new FinalHttp();
	}

	/**
	 * 播放啦吧录音方法
	 * @param iv_voice	录音图标
	 * @param speechGuids	语音guid
	 * @param pos 列表的position
	 */
	public void play(ImageView iv_voice, String speechGuids, int pos) {
		// A second tap while a clip is playing only stops it; no new icon, position or download is
		// set up.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			stopPlayRecord();
		} else {
			this.iv_voice = iv_voice;
			position = pos;
			// A missing SD card only shows a toast; the method goes on and tries the download
			// anyway.
			if (!CommonUtils.checkSdCard()) {
				MyToast.showToast(context, "请先安装sd卡");
			}
			String volumeUrl = UrlUtil.getUrl("api/Attachment/",
					context)
					+ speechGuids;
			LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
			// The cache file name is derived from the url, so the same guid always maps to the
			// same file and later plays skip the download.
			final String fileName = FileUtils.getFileName(volumeUrl);
			final String filePath = FileUtils.RecordFolder + "/" + fileName;

			if (FileUtils.isFileExists(filePath)) {
				startPlayRecord(filePath, true);
			} else {

				// Each instance runs only one download at a time; a pending download is stopped
				// before the new one starts.
				if (handler != null) {
					handler.stop();
				}
				// The file is written under a temporary name and only moved to filePath once complete.
				final String tempPath = filePath + ".tmp";
				handler = fh.download(volumeUrl, tempPath,
						new AjaxCallBack<File>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							LogUtil.e("下载进度count-》", count + "    current-》"
									+ current);

						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							LogUtil.e("下载完成", "name-> " + t.getName());
							// If the rename fails, nothing is played and the .tmp file stays on
							// disk.
							if (!new File(tempPath).renameTo(new File(filePath))) {
								LogUtil.e("下载失败", "fileName-> " + fileName);
								return;
							}

						
							startPlayRecord(filePath, true);

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A failed download is only logged: the icon does not animate and the
							// user sees no message.
							super.onFailure(t, errorNo, strMsg);
							LogUtil.e("下载失败", "strMsg-> " + strMsg);

						}
					});

			}
			// The receiver is registered right away, on both the cached and the download path,
			// before playback has started.
			registReceiver();
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registReceiver() {
		receiver = new StopPlayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("stop.playing.record.action");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 注销接收器
	 */
	private void unRegistReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, which can happen when stop runs more than once, so the exception is caught
		// here.
		try {
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放录音
	 * @param filePath 录音路径
	 * @param isUseSpeaker 是否使用扬声器
	 */
	public void startPlayRecord(String filePath, boolean isUseSpeaker) {
		if (new File(filePath).exists()) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			// With the speaker, audio plays on the ring stream in normal mode; otherwise it goes
			// to the earpiece on the voice-call stream in in-call mode. play always passes true.
			if (isUseSpeaker) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			try {
				mediaPlayer.reset();
				FileInputStream fis = new FileInputStream(new File(filePath));
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						isPlaying = true;
						player.start();
						startRecordAnimation();
					}
				});
				// When the clip ends, stopPlayRecord releases the player, restores the static icon
				// and unregisters the receiver.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlayRecord();
					}
				});
			} catch (Exception e) {
				Toast.makeText(context, "播放错误", Toast.LENGTH_SHORT).show();
				LogUtil.e("播放错误:" + e.getMessage());
			}
		}
	}

	/**
	 * 停止录音
	 */
	public void stopPlayRecord() {
		// Each step checks for a null player or icon, so stopPlayRecord can run from the
		// completion listener, from the broadcast and from a second tap on play.
		stopRecordAnimation();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		isPlaying = false;
		position  = -1;
		unRegistReceiver();
	}

	/**
	 * 开启音频图标动画
	 */
	public void startRecordAnimation() {
		try {
			// The resource must be an animation list for the cast below to succeed. Any other
			// drawable, or a null iv_voice, ends in the catch, and the icon simply does not
			// animate.
			iv_voice.setImageResource(R.anim.anim_chat_voice_left);
			anim = (AnimationDrawable) iv_voice.getDrawable();
			anim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭音频图标动画，恢复初始状态
	 */
	private void stopRecordAnimation() {

		if (iv_voice != null) {
			iv_voice.setImageResource(R.drawable.sound);
		}
		if (anim != null) {
			anim.stop();
		}
	}

	/**
	 * 接收停止播放的广播
	 */
	public class StopPlayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter only admits this one action.
			if (TextUtils.equals(intent.getAction(),
					"stop.playing.record.action")) {
				stopPlayRecord();
			}
		}
	}
}
