package net.dortatra.sz.encoder;

import android.media.AudioFormat;

/**
 * Stand-in for the microphone encoder: it gives the audio format the mixer is made for, starts and
 * stops, and hands no frames to its MediaEncoder.
 */
public class MediaAudio {

	public static int mSampleRateInHz = 44100;

	public int getSampleRateInHz() {
		return mSampleRateInHz;
	}

	public int getChannelConfig() {
		return AudioFormat.CHANNEL_IN_MONO;
	}

	public boolean is16bit() {
		return true;
	}

	public void setEncoder(MediaEncoder encoder) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void release() {
	}
}
