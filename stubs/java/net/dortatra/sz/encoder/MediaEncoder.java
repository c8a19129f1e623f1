package net.dortatra.sz.encoder;

import net.dortatra.sz.encoder.upload.RealVideoUpload;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native encoder that mixes the camera's and the microphone's encoded frames for
 * upload. It is not rebuilt: it takes the frames it is given and passes none on, so the upload
 * gets no data.
 */
public class MediaEncoder {

	/** 0: the video encoder writes into getVideoBuffer() and passes only the length. */
	public static int mDeviceType = 0;
	public static int mVideoBufSize = 1024 * 1024;

	private ByteBuffer mVideoBuffer;

	public static void setDeviceType() {
		mDeviceType = 0;
	}

	public MediaEncoder(int sampleRateInHz, int channelConfig, boolean is16bit, int videoBufSize,
			int audioBufSize, int outputBufSize, int frameRate, int bitrate) {
		mVideoBufSize = videoBufSize;
		mVideoBuffer = ByteBuffer.allocate(videoBufSize);
	}

	public ByteBuffer getVideoBuffer() {
		return mVideoBuffer;
	}

	public void putData(int type, int offset, int size) {
	}

	public void putData1(int type, byte[] data, int size) {
	}

	public void setRealVideoUpload(RealVideoUpload realVideoUpload) {
	}

	public void release() {
	}
}
