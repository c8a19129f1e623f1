package com.telnozo.view.fuyao;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度传感器两次采样间的变化速度超过阈值时回调
 */
public class ShakeListener implements SensorEventListener {

	// 速度阈值，超过即视为摇晃
	private static final int SPEED_SHRESHOLD = 3000;
	// 两次检测的时间间隔
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private OnShakeListener mOnShakeListener;
	private boolean mStarted = false;

	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	/**
	 * 开始检测，重复调用无副作用
	 */
	public void start() {
		if (!mStarted && mSensor != null) {
			mStarted = mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
			mLastUpdateTime = 0;
		}
	}

	/**
	 * 停止检测
	 */
	public void stop() {
		if (mStarted) {
			mSensorManager.unregisterListener(this);
			mStarted = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - mLastUpdateTime;
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean first = mLastUpdateTime == 0;
		mLastUpdateTime = now;
		float deltaX = x - mLastX;
		float deltaY = y - mLastY;
		float deltaZ = z - mLastZ;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		if (first) {
			return;
		}
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
