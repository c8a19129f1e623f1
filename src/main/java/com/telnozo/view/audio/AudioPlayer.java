/*
 * Wraps a LibVLC media player that streams one audio URL at a time, and keeps its own play flag,
 * set by play and resume and cleared by pause and stop. stop releases the native player and nulls
 * it, after which the guarded methods do nothing. Callers therefore create a new instance to play
 * again.
 */
package com.telnozo.view.audio;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCInstance;

/**
 * 广播播放
 */
public class AudioPlayer {
	private static final String TAG = AudioPlayer.class.getSimpleName();
	private LibVLC mLibVlc;
	private MediaPlayer mMediaPlayer;
	public Context mContext;
	/**
	 * Reflects the last call made here, not the state reported by LibVLC.
	 */
	private boolean isPlay = false;

	public AudioPlayer(Context mContext) {
		this.mContext = mContext;
		init();
	}	

	/**
	 * 返回音频总时间
	 * 
	 * @return
	 */
	public long getAudioLength() {
		return mMediaPlayer.getLength();
	}

	/**
	 * 返回当前时间
	 * 
	 * @return
	 */
	public long getAudioCurrentTime() {
		return mMediaPlayer.getTime();
	}

	public void init() {
		mLibVlc = VLCInstance.get(mContext);
		mMediaPlayer = new MediaPlayer(mLibVlc);
	}

	/**
	 * 播放音频
	 * 
	 * @param path
	 */
	public void playAudio(String path) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(50);
			// 初始化媒体资源路径
			Log.d(TAG, "playAudio:" + path);
			Media media = new Media(mLibVlc, Uri.parse(path));
			// Hardware decoding is requested, and the local Media is released right after being
			// handed to the player.
			media.setHWDecoderEnabled(true, true);
			mMediaPlayer.setMedia(media);
			media.release();
			try {
				mMediaPlayer.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isPlay = true;
		}
	}

	/**
	 * 暂停音频
	 */
	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			isPlay = false;
		}
	}

	/**
	 * 恢复音频
	 */
	public void resume() {
		if (mMediaPlayer != null) {
			mMediaPlayer.play();
			isPlay = true;
		}
	}

	/**
	 * 停止音频
	 */
	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			isPlay = false;
			mMediaPlayer = null;
		}
	}

	public boolean isPlay() {
		return isPlay;
	}
	
	
}
