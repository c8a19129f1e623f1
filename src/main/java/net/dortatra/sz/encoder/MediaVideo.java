/*
 * Captures camera preview frames, reorders their chroma bytes into the layout the chosen H.264
 * MediaCodec encoder takes, encodes them and passes the output to a MediaEncoder, lowering the
 * bitrate when the upload buffer fills. The SurfaceView holder callbacks drive the lifecycle.
 * surfaceCreated calls start, which opens the camera before it builds the codec, so the chosen
 * preview size and frame rate reach the codec format. surfaceDestroyed stops and releases both.
 * Each preview frame goes through onPreviewFrame, which converts it in place, calls encode and
 * hands the single preview buffer back to the camera. Frames are encoded only after
 * setStatusOk(true) and setEncoder, and mSyncObj is the lock that onPreviewFrame, switchCamera and
 * setRealVideoUpload share.
 */
package net.dortatra.sz.encoder;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.base.util.SWToast;
import com.telnozo.xinyu.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import net.dortatra.sz.encoder.upload.RealVideoUpload;

/**
 * 视频编码，负责摄像头采集、启动编码及释放资源<br/>
 * 
 */
public class MediaVideo implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    private final static String TAG = "MediaVideo";
    
	/**
	 * Only BITRATE_MODE_AUTO changes behaviour here: it turns on the upload-buffer check in
	 * encode. With any other mode the bitrate stays where the constructor put it.
	 */
	public final static int BITRATE_MODE_AUTO = 0;
	public final static int BITRATE_MODE_SMOOTH = 1;
	public final static int BITRATE_MODE_STANDARD = 2;
	public final static int BITRATE_MODE_HIGH = 3;
	
	/**
	 * The three levels that changeBitRate moves mBitrate between, one step per call.
	 */
	public final static int VIDEO_BITRATE_1M = 1000000;
	public final static int VIDEO_BITRATE_400K = 400000;
	public final static int VIDEO_BITRATE_700K = 700000;
	
    /**
     * Receives every encoded frame through putData or putData1. encode does nothing while this is
     * null.
     */
    private MediaEncoder 	  mEncoder = null;
    private SurfaceView		  mSurfaceView = null;
    /**
     * Gate checked by onPreviewFrame. No frame is converted or encoded until setStatusOk(true) is
     * called.
     */
    private boolean			  mStatusOk = false;
    private MediaCodec        mMediaCodec = null;           //视频编码
    /**
     * The requested size, which initCamera overwrites with the preview size it actually selects.
     */
    private int				  mWidth = 640;                   //视频宽度
    private int				  mHeight = 360;                  //视频高度
    private Camera			  mCamera = null;      //摄像机
    /**
     * Holds a CameraInfo facing constant, which is passed to Camera.open as the camera index.
     * switchCamera toggles it between back and front.
     */
    private int				  mCameraId = 0;
    private boolean			  isRecording = false;
    private boolean 		  isSurfaceCreated;
    /**
     * The rate actually used. initCamera clamps it into a supported preview fps range and keeps it
     * at least 1, because encode uses it as a modulus. mFrameRateInit keeps the requested value.
     */
    private int  			  mFrameRate;
    private int  			  mFrameRateInit;
    /**
     * Passed as the codec's KEY_I_FRAME_INTERVAL, in seconds.
     */
    private int  			  mFrameInternal;
    private boolean 		  isStarting;
    /**
     * While true, onPreviewFrame skips encoding. start clears it and stop sets it.
     */
    private boolean	 		  isIniting = true;
    private Object		 	  mSyncObj = new Object();
    private boolean isFlashOn = false;
    
    /**
     * The first codec output that begins with a 00 00 00 01 start code, stored whole. encode
     * prepends it to every fifth later frame.
     */
    private byte[] 			  mBufferSPS;
    /**
     * Holds both chroma planes of a YV12 frame while the swap methods reorder them. It is
     * allocated only when isNeedSwap is set.
     */
    private byte[] 			  mBufferYUV;
    /**
     * Scratch buffer of one preview frame. onPreviewFrame uses it to split NV21 chroma, and encode
     * copies each codec output buffer into it.
     */
    private byte[] 			  mBufferSWAP;
    /**
     * The only preview buffer registered with the camera. onPreviewFrame returns it after every
     * frame.
     */
    private byte[] 			  mBuffer;
    /**
     * Counts forwarded encoded frames, not frames from the camera. It sets which frames get the
     * stored SPS and when encode checks the upload buffer.
     */
    private int				  mFrameIndex = 0;
    /**
     * Codec input color format chosen by initCodec. onPreviewFrame picks its chroma conversion
     * from it.
     */
    private int 			  mColorFormat = 0;
    /**
     * True when initCamera picked YV12 preview. initCodec can later force it back to false for the
     * TI packed format.
     */
    private boolean			  isNeedSwap;
    private boolean	 		  isSdkNewer43;

    private RealVideoUpload	  mRealVideoUpload = null;
    private long			  mUtcMsGoodPercent = 0;
    /**
     * Time of the last codec rebuild. It starts at 0, so the first buffer check in encode is never
     * delayed.
     */
    private long			  mUtcMsChangeBitRate = 0;
    private int				  mBitrate;
	private int 			  mBitRateMode = BITRATE_MODE_AUTO;
	private int 			  mIntervalSecond = 10;
	/**
	 * Upload buffer percent read at the last bitrate change, and the input to setInterval.
	 */
	private int 			  mLastPercent = 0;
	
	/**
	 * Output staging buffer used when MediaEncoder.mDeviceType is not 0, allocated on the first
	 * encode.
	 */
	private byte[] 			  tmpBuf = null;
	
    /** 
     * @param width 视频宽度
     * @param height 视频高度
     * @param frameRate 视频帧率
     * @param bitrate 视频比特率
     * @param iframeInternal I帧间隔
     */
    public MediaVideo(final SurfaceView surfaceView, int width, int height, int frameRate, int bitrate, int iframeInternal, int bitRateMode)
    {
		// Runs before any camera or codec exists. MediaEncoder.mDeviceType is read later by
		// initCodec and encode.
		MediaEncoder.setDeviceType();
    
        mWidth = width;
        mHeight = height;
        mFrameRateInit = frameRate;
        mFrameRate = frameRate;
        mBitrate = bitrate;
        mBitRateMode = bitRateMode;
        // Must follow the mBitrate assignment, because setInterval divides by it. mLastPercent is
        // still 0 here.
        setInterval();
        mFrameInternal = iframeInternal;
        mSurfaceView = surfaceView;
        isSdkNewer43 = (Build.VERSION.SDK_INT >= 18);        

        // Nothing is opened here. Capture begins when the holder reports surfaceCreated.
        mSurfaceView.getHolder().addCallback(this);
        
        // isRecording is still false in a new instance, so encoding stays blocked until start
        // runs.
        if (!isRecording)
        {
            isIniting = true;
        }
    }
    
    private void setInterval()
    {
		int bitrateMax = 1024*200*1000;
		// The interval grows as the upload buffer fills; a full buffer (100%) counts as 99%.
		// Example: at 0% with mBitrate 400000 this gives 204800000 / 800000 = 256 seconds; at 50%
		// it gives 512.
		int bitrateTmp = bitrateMax / (100 - Math.min(mLastPercent, 99));
		// Integer division truncates the result, which is in seconds. A zero mBitrate would throw
		// ArithmeticException.
		mIntervalSecond = bitrateTmp / (mBitrate*2);
    }

    /**
     * Must be set before frames arrive, or encode ignores them.
     */
    public void setEncoder(MediaEncoder realVideoEncoder)
    {
    	mEncoder = realVideoEncoder;
    }
   
    /**
     * 启动视频编码
     */
    private void start()
    {
    	// Clearing isIniting lets onPreviewFrame encode once the other gates are open.
    	isIniting = false;
        isRecording = true;
        // The camera is opened first because initCamera may change mWidth, mHeight and mFrameRate,
        // and initCodec reads them into the codec format.
        if (mCamera == null)
        {
        	initCamera();
        }
        if (mMediaCodec == null)
        {
            initCodec();
        }
        // Without a surface, the codec and preview are not started. They start when surfaceCreated
        // calls start again.
        if (isSurfaceCreated)
        {
        	// The codec starts before the preview, so the first frames find a running codec.
        	startCodec();
        	startCamera();
        }
        else
        {
        	isStarting = true;
        }
    }

    /**
     * 停止编码
     */
    public void stop()
    {
        // Setting these flags first makes any later onPreviewFrame skip encoding.
        isRecording = false;
        isIniting = true;
        
        if (mCamera != null)
        {
            try
            {
            	// Stops preview and clears both callback kinds so no more frames are delivered.
            	// Each failure is only logged.
            	mCamera.stopPreview();
            	mCamera.setPreviewCallback(null);
            	mCamera.setPreviewCallbackWithBuffer(null);

                try {
                	mCamera.setPreviewDisplay(null);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (mMediaCodec != null)
        {
        	try {
        		// The codec is stopped but kept; release frees it.
        		mMediaCodec.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * 释放资源
     */
    public void release()
    {
    	// Each field is set to null only if its release call returns normally. A null field lets
    	// initCamera or initCodec build a new instance.
    	if (mCamera != null)
    	{
    		try {
	            mCamera.release();
	            mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        if(mMediaCodec != null)
        {
        	try {
				mMediaCodec.release();
	            mMediaCodec = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public boolean isStatusOk() {
		return mStatusOk;
	}

	/**
	 * Nothing is encoded until this is set to true.
	 */
	public void setStatusOk(boolean statusOk) {
		this.mStatusOk = statusOk;
	}
    
	public void setRealVideoUpload(RealVideoUpload realVideoUpload)
	{
		// Taken under mSyncObj so a frame in progress never sees the upload object change midway.
		synchronized (mSyncObj)
		{
			mUtcMsGoodPercent = System.currentTimeMillis();
			mRealVideoUpload = realVideoUpload;
		}
	}	
	
	/**
	 * Only the back camera toggles the torch, and the method returns the new state. Without a
	 * camera, or on the front camera, the state resets to false and false is returned.
	 */
	public boolean switchFlash()
	{
		if (mCamera != null && mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
	    {	    
	    	Camera.Parameters parameters = mCamera.getParameters();	    			
	    	isFlashOn = !isFlashOn;
	    	if (isFlashOn)
	    	{
    			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	    	}
	    	else
	    	{
    			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    	}			
	    	mCamera.setParameters(parameters);
	    }
	    else
	    {    
	    	isFlashOn = false;
	    }
	    return isFlashOn;
	}
	
	public boolean isFlashOn()
	{
		return isFlashOn;
	}
	
	public void setZoom(int index)
	{
		if (mCamera != null)
	    {
			Camera.Parameters params = mCamera.getParameters();
			if (params.isZoomSupported())
			{
				// Valid indexes run from 0 to getMaxZoom inclusive. Anything else is silently
				// ignored.
				if (index >= 0 && index <= params.getMaxZoom())
				{
					params.setZoom(index);
					try {
						mCamera.setParameters(params);
					} catch (Exception e) {
			            e.printStackTrace();
			        }
				}
			}
	    }
	}
	
	public boolean isZoomSupported()
	{
		if (mCamera != null)
	    {
			Camera.Parameters params = mCamera.getParameters();
			return params.isZoomSupported();
	    }
		
		return false;
	}
	
	public int getMaxZoom()
	{
		// Returns -1 when there is no camera or zoom is unsupported, and getZoom does the same.
		if (isZoomSupported())
	    {
			Camera.Parameters params = mCamera.getParameters();
			return params.getMaxZoom();
	    }
		
		return -1;
	}
	
	public int getZoom()
	{
		if (isZoomSupported())
	    {
			Camera.Parameters params = mCamera.getParameters();
			return params.getZoom();
	    }
		
		return -1;
	}
	
	public void switchCamera()
	{
		// Does nothing on a device with a single camera.
		if (Camera.getNumberOfCameras() > 1)
		{
			if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				// switchFlash acts only while mCameraId is the back camera, so the torch has to be
				// turned off before the id changes.
				if (isFlashOn)
				{
					switchFlash();
				}
				mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}
			else
			{
				mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
			}
			
			// Read before stop, which clears isRecording.
			boolean isNeedStart = isRecording;
			
			// Holding mSyncObj keeps onPreviewFrame from encoding while the camera and codec are
			// replaced.
			synchronized (mSyncObj)
		    {	        
		        if (isNeedStart) 
		        {
		        	stop();
			    }
		        // The old camera and codec are released even when not recording, so initCamera and
		        // initCodec build new instances for the new camera id.
		        release();
		        mCamera = null;
		        mMediaCodec = null;
		        
		        // As in start, the camera comes first so its size and rate feed the new codec.
		        initCamera();
		        
		        initCodec();
		        
		        // start finds the camera and codec already built, so it only starts them, and only
		        // if the surface exists. When not recording, the new codec stays configured but
		        // not started.
		        if (isNeedStart) 
		        {
		        	start();
			    }
		    }
		}
	}
	
	@Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        isSurfaceCreated = true;
        // Recording starts as soon as the surface exists.
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    	// Restarts the preview with this object as callback on every surface change. It does
    	// nothing before initCamera has opened a camera.
    	if(mCamera != null)
        {
	    	mCamera.stopPreview();
	    	mCamera.setPreviewCallback(this);
	    	mCamera.startPreview();
        }
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		isSurfaceCreated = false;
		// stop runs before release, so preview and codec are halted before they are freed. The
		// next surfaceCreated rebuilds both because the fields are null.
		stop();
		release();
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		synchronized (mSyncObj)
	    {	        
	        if (mStatusOk && isRecording && !isIniting) 
	        {
	        	// isNeedSwap means the frame is YV12. A format with no case here is passed to
	        	// encode unchanged.
	        	if (isNeedSwap)
	        	{
		        	switch (mColorFormat)
		    		{
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
							swapYV12toI420P(data);
							break;
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:	
							swapYV12toI420SP(data);
							break;
		    		}
	        	}
	        	else
	        	{
	        		// An NV21 frame holds each chroma pair as V then U. A semi-planar codec takes each
	        		// pair as U then V, and a planar one the whole U plane, then the whole V plane.
	        		int wh = mWidth * mHeight;
	        		// count is the number of chroma pairs. For 640x360, wh = 230400, data.length =
	        		// 345600 and count = 57600.
	        		int count = (data.length - wh) / 2;
		        	// The TI packed format and COLOR_FormatSurface match no case, so their frames
		        	// go to encode unchanged.
		        	switch (mColorFormat)
		    		{
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
							// Copies the interleaved pairs aside, then writes the odd bytes (U) as
							// the first plane and the even bytes (V) as the second.
							System.arraycopy(data, wh, mBufferSWAP, 0, count * 2);
							for (int i = 0; i < count; i++)
							{
								data[wh + i] = mBufferSWAP[i * 2 + 1];
								data[wh + count + i] = mBufferSWAP[i * 2];
							}
							break;
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
							// Swaps each pair in place, so no scratch buffer is needed.
							for (int i = wh; i + 1 < data.length; i += 2)
							{
								byte v = data[i];
								data[i] = data[i + 1];
								data[i + 1] = v;
							}
							break;
		    		}
	        	}
	        	encode(data);
		    }
	        
	        // The buffer is returned even for skipped frames. With a buffered callback the camera
	        // has nowhere to write the next frame until it gets it back.
	        mCamera.addCallbackBuffer(mBuffer);
	    }
	}
	
	private void initCodec()
	{
		// Does nothing if a codec already exists, so callers must set mMediaCodec to null to force
		// a rebuild.
		if (mMediaCodec == null)
		{
			try
			{				
				final String mime = "video/avc";
				Log.i(TAG, "initCodec1, isSdkNewer43 = "+isSdkNewer43);
				mMediaCodec = MediaCodec.createEncoderByType(mime);
				final MediaFormat format = MediaFormat.createVideoFormat(mime, mWidth, mHeight);
	
				format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
				Log.i(TAG, "initCodec2");
				// Before API 18, semi-planar is used without asking the codec. From API 18 the
				// search tries semi-planar, then the TI packed format (only for mDeviceType 1),
				// then planar. If none is listed, COLOR_FormatSurface remains.
				int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar; 
				if (isSdkNewer43)
				{
					Log.i(TAG, "initCodec3, isSdkNewer43 = "+isSdkNewer43);
					colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
					int[] colorFormats = mMediaCodec.getCodecInfo().getCapabilitiesForType(mime).colorFormats;
					Log.i(TAG, "initCodec4, isSdkNewer43 = "+isSdkNewer43);
					if (null != colorFormats)
					{
						int i = 0;
						for (i = 0; i < colorFormats.length; i++) 
						{
		                    if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) 
		                    {
		                    	colorFormat = colorFormats[i];
		                        break;
		                    }
						}
						
						// i equals the array length only when the semi-planar loop found nothing.
						if (i == colorFormats.length)
						{
							if (MediaEncoder.mDeviceType == 1)
							{
								for (i = 0; i < colorFormats.length; i++) 
								{
				                    if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) 
				                    {
				                    	colorFormat = colorFormats[i];
				                    	// Cancels any YV12 conversion chosen by initCamera, which
				                    	// start runs first.
				                    	isNeedSwap = false;
				                        break;
				                    }
								}
							}
						}

						// i is still the array length if the TI search was skipped or found
						// nothing.
						if (i == colorFormats.length)
						{
							for (i = 0; i < colorFormats.length; i++) 
							{
			                    if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) 
			                    {
			                    	colorFormat = colorFormats[i];
			                        break;
			                    }
							}
						}
					}
					else
					{
						Log.e(TAG, "MediaCodec.getCodecInfo, null == colorFormats");
					}
				}
					
				mColorFormat = colorFormat;
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
				Log.i(TAG, "MediaCodec.getCodecInfo, colorFormats = " + colorFormat + ", " + Build.BRAND + ", " + Build.MANUFACTURER + ", " + Build.MODEL);
	
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mFrameInternal);
				format.setInteger(MediaFormat.KEY_SAMPLE_RATE, MediaAudio.mSampleRateInHz);
				
				// No surface is given, so encode feeds frames through the codec's byte buffers.
				mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			}
        	catch (Exception e)
			{
        		// A failed build leaves mMediaCodec null, so encode skips every frame and
        		// startCodec does nothing.
        		mMediaCodec = null;
        		SWToast.getToast().toast(R.string.weilive_create_fail_android_version_to_old, false);
			    e.printStackTrace();
			}
		}
	}
	
	private void startCodec()
	{
		if (mMediaCodec != null)
		{
			mMediaCodec.start();
		}
	}

	private void initCamera()
    {
		 try
		 {
 	        //根据id打开对应的摄像机
 	        mCamera = Camera.open(mCameraId);
 	        // If any step in this try throws, the rest is skipped, including registering the
 	        // preview buffer and callback.
 	        Camera.Parameters parameters = mCamera.getParameters();
 	       
    		parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
 	        
	        // The front camera gets no torch, so the flag is cleared.
	        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
	        {
	        	isFlashOn = false;
	        }
	        
	        List<int[]> fpss = parameters.getSupportedPreviewFpsRange();
	        if (fpss != null && fpss.size() > 0)
	        {
	        	int[] fpsRange = new int[2];
	        	
	        	// The camera lists fps ranges scaled by 1000. A request of 15 fps becomes 15000
	        	// and matches a range such as [7500, 30000], so mFrameRate stays 15.
	        	int fpsInit = mFrameRateInit * 1000;
	        	for (int[] fps : fpss)
	        	{
	        		if (fps[0] <= fpsInit && fps[1] >= fpsInit)
	        		{
	        			fpsRange[0] = fps[0];
			        	fpsRange[1] = fps[1];
	        			break;
	        		}
	        	}
	        	
	        	// No range contained the request, so fpsRange is still [0, 0] and the first listed
	        	// range is used.
	        	if (fpsRange[1] < fpsInit)
	        	{
		        	fpsRange[0] = fpss.get(0)[0];
		        	fpsRange[1] = fpss.get(0)[1];
	        	}
	        	
	        	// The rate is clamped into the range. With a fallback range of [5000, 10000] and a
	        	// request of 15, mFrameRate becomes 10.
	        	if (fpsRange[1] < fpsInit)
	        	{
	        		mFrameRate = fpsRange[1] / 1000;
	        	}
	        	else if (fpsInit < fpsRange[0])
	        	{
	        		mFrameRate = fpsRange[0] / 1000;
	        	}
	        	else
	        	{
		        	mFrameRate = mFrameRateInit;
	        	}
	        	if (mFrameRate < 1)
	        	{
	        		mFrameRate = 1;
	        	}
	        	Log.i(TAG, "mFrameRate = " + mFrameRate + ", range(" + (((float)fpsRange[0])/1000) + " - " + (((float)fpsRange[1])/1000) + ")");
	        	
	        	try {
	        		// If this throws, mFrameRate keeps the clamped value anyway.
	        		parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
				} catch (Exception e) {
		            e.printStackTrace();
		        }
	        }

	        // Applies the saved torch state to the newly opened camera.
	        if (isFlashOn)
	        {
    			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	    	}
	    	else
	    	{
    			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    	}
	        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
	        
	        List<String> focusModes = parameters.getSupportedFocusModes();
    		// Continuous video focus is preferred. Otherwise the first listed focus mode is used.
    		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
	        { 
		        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);   
	        }
	        else if (focusModes != null && focusModes.size() > 0)
	        {
	        	parameters.setFocusMode(focusModes.get(0));  
	        }       
	        
        	// Reset so a camera reopened without YV12 does not keep the old conversion.
        	isNeedSwap = false;
	        if (isSdkNewer43)
	        { 
		        List<Integer> formats = parameters.getSupportedPreviewFormats();
		        if (formats != null && formats.size() > 0)
		        {
		        	int i = 0;
	                for (i = 0; i < formats.size(); i++)
	                {
	                    // YV12 is requested only on API 18 and later, and it is what makes
	                    // onPreviewFrame reorder chroma planes. Otherwise NV21 is used, and
	                    // onPreviewFrame reorders its chroma pairs for the codec.
	                    if (ImageFormat.YV12 == formats.get(i))
	                    {
	                    	isNeedSwap = true;
	                    	parameters.setPreviewFormat(ImageFormat.YV12);
	                        break;
	                    }
	                }
	                // i reaching the list size means YV12 was not listed, so NV21 is used.
	                if (i >= formats.size())
	                {
	                	parameters.setPreviewFormat(ImageFormat.NV21);
	                }
		        }
		        else
	            {
	                parameters.setPreviewFormat(ImageFormat.NV21);
	            }
	        }
        	else
            {
                parameters.setPreviewFormat(ImageFormat.NV21);
            }

	        Log.i(TAG, "setPreviewFormat = " + parameters.getPreviewFormat() + ", isNeedSwap = " + isNeedSwap);
	        
	        //获取支持的分辨率
	        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
	        if (previewSizes != null && previewSizes.size() > 0)
	        {
	            int w = 0, h = 0;

	            int i = 0;
	            // First looks for an exact match. Failing that, it takes the 16:9 size whose width
	            // is closest to mWidth: wanting 640 with 1280x720 and 960x540 listed picks
	            // 960x540, since 320 is less than 640.
	            for(i = 0; i < previewSizes.size(); i++)
	            {
	                Camera.Size size = previewSizes.get(i);
	                if(size.width == mWidth && size.height == mHeight)
	                {
	                	w = size.width;
	                	h = size.height;
	                	break;
	                }
	            }
	            
	            if(i >= previewSizes.size())
	            {
	            	for(i = 0; i < previewSizes.size(); i++)
		            {
		                Camera.Size size = previewSizes.get(i);
		                if(size.height == size.width * 9 / 16)
		                {
		                	if (w == 0)
		                	{
		                		w = size.width;
			                	h = size.height;
		                	}
		                	else if (Math.abs(size.width - mWidth) < Math.abs(w - mWidth))
		                	{
		                		w = size.width;
			                	h = size.height;
		                	}
		                }
		            }
	            }
	            
        		// No exact or 16:9 size was found, so the first listed size is used.
        		if (w == 0)
                {
                	mWidth = previewSizes.get(0).width;
                	mHeight = previewSizes.get(0).height;
                }
        		else
        		{
        			mWidth = w;
                	mHeight = h;
        		}
        		
        		ViewGroup.LayoutParams sparams = mSurfaceView.getLayoutParams();
        		// The view height is set to the shorter display side and the width scaled to the
        		// preview aspect. A short side of 1080 with 640x360 gives 1920x1080.
        		int mh = Math.min(mSurfaceView.getResources().getDisplayMetrics().heightPixels, 
        				mSurfaceView.getResources().getDisplayMetrics().widthPixels);
        		sparams.height = mh;
        		sparams.width = mWidth * mh / mHeight;
        		
        		mSurfaceView.setLayoutParams(sparams);
        		parameters.setPreviewSize(mWidth, mHeight); 
	        }

	        mCamera.setParameters(parameters);
	        
	        //计算所需存放摄像机要捕捉数据的buff大小，显然，该buff不能随便指定大小
	        //需要根据摄像机捕捉格式和分辨率计算出来
	        int bufsize = mWidth*mHeight*3/2;
	        
	        mBuffer = null;
	        
	        if (isNeedSwap)
	        {
	    	    // YV12 rows are aligned to 16 bytes for luma and for each chroma plane. For
	    	    // 640x360: stride 640, cStride 320, cSize 57600, total 345600. For a width of 360,
	    	    // stride becomes 368 and cStride 192.
	    	    int stride = (int)Math.ceil(mWidth / 16.0) * 16;
	    	    int cStride = (int)Math.ceil((stride/2) / 16.0) * 16;
	    	    int cSize = cStride * mHeight/2;
	    	    int yvbufsize = stride * mHeight + cSize * 2;
	    	    bufsize = yvbufsize;
	        }
	         
	        mBuffer = new byte[bufsize];
	        mBufferSWAP = null;
	        mBufferSWAP = new byte[bufsize];
	    	if (isNeedSwap)
	    	{
	    		mBufferYUV = null;
	    		// Sized to hold both chroma planes, which together make a third of an unpadded
	    		// frame.
	    		mBufferYUV = new byte[bufsize/3];
	    	}
	       
	        // Only one buffer is queued, so frames come one at a time and each waits for
	        // onPreviewFrame to return it.
	        mCamera.addCallbackBuffer(mBuffer);
	        mCamera.setPreviewCallbackWithBuffer(this);
	    }
		 catch(Exception e)
		 {
	        e.printStackTrace();
	     }
    }
	
	public void swapYV12toI420SP(byte[] yv12bytes) {
		// Treats the frame as unpadded: wh (two thirds of the length) is the luma size and count
		// (a sixth) is one chroma plane. For 640x360 these are 230400 and 57600.
		int count = yv12bytes.length/6;
		int wh = yv12bytes.length*2/3;
		int i = 0;
	    for (i = 0; i < yv12bytes.length/3; i++) {
	    	mBufferYUV[i] = yv12bytes[i+wh];
	    }
	    for (i = 0; i < count; i++) {
	    	// YV12 keeps V before U. Each pair is written as U (the second saved plane) then V
	    	// (the first).
	    	yv12bytes[i*2+1+wh] = mBufferYUV[i];
	    	yv12bytes[i*2+wh] = mBufferYUV[i+count];
	    }
	}
	
	public void swapYV12toI420P(byte[] yv12bytes) {
		int count = yv12bytes.length/6;
		int wh = yv12bytes.length*2/3;
		int i = 0;
	    // Saves both chroma planes first, because the loop below overwrites the region they came
	    // from.
	    for (i = 0; i < yv12bytes.length/3; i++) {
	    	mBufferYUV[i] = yv12bytes[i+wh];
	    }
	    
	    int h = mHeight / 2;
	    int w = mWidth / 2;
	    
	    // j is the size of one quarter-resolution chroma plane; mBufferYUV[l] indexes the first
	    // saved plane (V in YV12) and mBufferYUV[l + j] the second (U).
	    int j = w * h;
	    int k = 0;
	    int l = 0;
	    
	    for(int i1 = 0; i1 < h; i1++) 
	    {
	        for(int v = 0; v < w; v++) 
	        {
	        	// I420 stores the whole U plane first and then the whole V plane, each in rows of
	        	// w bytes.
	        	yv12bytes[wh + k + v] = mBufferYUV[l + j];
	        	yv12bytes[wh + k + v + j] = mBufferYUV[l];
	        	l++;
	        }

	        k += w;
	    }
	}
	
	/**
	 * Binds the preview to the surface holder before starting it, so start calls this only once
	 * the surface exists.
	 */
	private void startCamera()
    {
        try
        {
			if (mCamera != null)
			{
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
				mCamera.startPreview();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * Moves mBitrate one level toward 1M when bGood is true and one level toward 400K when it is
	 * false. 700000 drops to 400000, and 400000 with false stays unchanged with no rebuild.
	 */
	private void changeBitRate(boolean bGood)
	{
		boolean bChange = false;
		if (bGood)
		{
			if (mBitrate < VIDEO_BITRATE_1M)
			{
				bChange = true;
				if (mBitrate < VIDEO_BITRATE_400K)
				{
					mBitrate = VIDEO_BITRATE_400K;
				}
				else if (mBitrate < VIDEO_BITRATE_700K)
				{
					mBitrate = VIDEO_BITRATE_700K;
				}
				else if (mBitrate < VIDEO_BITRATE_1M)
				{
					mBitrate = VIDEO_BITRATE_1M;
				}
				SWToast.getToast().toast(R.string.weilive_send_network_good, true);
			}
		}
		else if (mBitrate > VIDEO_BITRATE_400K)
		{
			bChange = true;
			if (mBitrate > VIDEO_BITRATE_1M)
			{
				mBitrate = VIDEO_BITRATE_1M;
			}
			else if (mBitrate > VIDEO_BITRATE_700K)
			{
				mBitrate = VIDEO_BITRATE_700K;
			}
			else if (mBitrate > VIDEO_BITRATE_400K)
			{
				mBitrate = VIDEO_BITRATE_400K;
			}
			SWToast.getToast().toast(R.string.weilive_send_network_not_good2, true);
		}
		Log.i(TAG, "changeBitRate, need = " + bChange + ", bitrate = " + mBitrate);
		
		if (bChange)
		{
			// mRealVideoUpload is non-null here because encode checks it before calling. At 60%
			// with a new mBitrate of 400000, setInterval gives 204800000 / 40 / 800000 = 6
			// seconds.
			mLastPercent = mRealVideoUpload.getBufferPercent();
			setInterval();
			
			mUtcMsChangeBitRate = System.currentTimeMillis();
			mUtcMsGoodPercent =  System.currentTimeMillis();

			if (mMediaCodec != null)
			{
				try {
	                mMediaCodec.stop();
	                mMediaCodec.release();
				} catch (Exception e) {
		            e.printStackTrace();
		        }
			}
			// The old codec is stopped and released before a new one is built with the updated
			// mBitrate. Encoding continues on the new instance from the same callback.
			mMediaCodec = null;
			initCodec();
			startCodec();
			
			// Restamped after the rebuild, so the wait before the next check counts from when the
			// new codec is running.
			mUtcMsChangeBitRate = System.currentTimeMillis();
		}
	}
	
	private void encode(byte[] input)
    {
		if (mMediaCodec != null && mEncoder != null)
		{
			// Allocated once with MediaEncoder.mVideoBufSize and reused for every frame after
			// that.
			if (tmpBuf == null)
			{
				tmpBuf = new byte[MediaEncoder.mVideoBufSize];
			}
    	
			if (mBitRateMode == BITRATE_MODE_AUTO && mRealVideoUpload != null)
			{
				// Runs on each call while mFrameIndex is a multiple of mFrameRate and the interval
				// since the last rebuild has passed. Above 30% the user is warned, and above 50%
				// the bitrate drops one level.
				if (mFrameIndex % mFrameRate == 0)
				{
					if (System.currentTimeMillis() - mUtcMsChangeBitRate > mIntervalSecond*1000)
					{
						int percent = mRealVideoUpload.getBufferPercent();
						Log.i(TAG, "checkPercent, getBufferPercent = " + percent);
						
						if (percent > 30)
						{
				    		SWToast.getToast().toast(R.string.weilive_send_network_not_good3, true);
						}
						
						if (percent > 50)
						{
							changeBitRate(false);
						}
					}
				}
			}
			
            try
            {
            	ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        		int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
        		if (inputBufferIndex >= 0)
        		{
	        		ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
	        		inputBuffer.clear();
	        		inputBuffer.put(input, 0, input.length);
	        		// Every input frame is queued as a plain frame, and the timestamp is the current
	        		// time in microseconds. dequeueInputBuffer(-1) blocks until an input buffer is
	        		// free, and the caller holds mSyncObj the whole time.
	        		mMediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, System.nanoTime() / 1000, 0);
        		}
            
        		ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                
                // Timeout 0 drains only output that is already ready, without waiting. The loop
                // ends when the codec returns a negative index.
                int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                byte[] outData = null;
                // Device type 0 writes straight into the MediaEncoder's own video buffer array, so
                // putData gets only a length. Other types stage the data in tmpBuf and pass it to
                // putData1.
                if (MediaEncoder.mDeviceType == 0)
                {
                	outData = mEncoder.getVideoBuffer().array();
                }
                else
                {
                	outData = tmpBuf;
                }
                while (outputBufferIndex >= 0)
                {
                	ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                	final int size = bufferInfo.size - bufferInfo.offset;
                	outputBuffer.get(mBufferSWAP, 0, size);
                	if (mBufferSPS == null)
                	{
                		// Output that comes before a start code is dropped with a log, and the
                		// first output with one is stored instead of forwarded.
                		if (mBufferSWAP[0]==0x00 && mBufferSWAP[1]==0x00 && mBufferSWAP[2]==0x00 && mBufferSWAP[3]==0x01)
                		{
                			mBufferSPS = new byte[size];
                			System.arraycopy(mBufferSWAP, 0, mBufferSPS, 0, size);
                		}
                		else
                		{
                			Log.e(TAG, "get no sps pps");
                		}
                	}
                	else
                	{
		                // Every fifth forwarded frame, counted by mFrameIndex, has the stored SPS
		                // bytes placed in front of it.
		                if(mFrameIndex % 5 == 0)
		                {
		                	System.arraycopy(mBufferSPS, 0, outData, 0, mBufferSPS.length);
		                	System.arraycopy(mBufferSWAP, 0, outData, mBufferSPS.length, size);
		                	if (MediaEncoder.mDeviceType == 0)
	                		{
		                		mEncoder.putData(0, 0, size+mBufferSPS.length);
	                		}
	                		else
	                		{
	                			mEncoder.putData1(0, outData, size+mBufferSPS.length);
	                		}
		                }
		                else
		                {
		                	System.arraycopy(mBufferSWAP, 0, outData, 0, size);
		                	if (MediaEncoder.mDeviceType == 0)
	                		{
		                		mEncoder.putData(0, 0, size);
	                		}
	                		else
	                		{
	                			mEncoder.putData1(0, outData, size);
	                		}
		                }
		                
		                mFrameIndex++;
                	}
                	
                	// Each output buffer goes back to the codec before the next one is dequeued.
                	mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}
    }
}
