package com.telnozo.sdk.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * 设备定位：创建即开始向系统的网络与GPS定位请求位置，取得第一个位置后回调一次并停止；
 * 设备没有位置(或没有定位权限)时不回调
 */
public class LocalLocationManager implements LocationListener {

	private static final String TAG = "LocalLocationManager";

	private Context mContext;
	private LocationManager mLocationManager;
	private IGetLocationCompletedListener mListener;

	public LocalLocationManager(Context context, IGetLocationCompletedListener listener) {
		mContext = context.getApplicationContext();
		mListener = listener;
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager == null) {
			return;
		}
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		try {
			for (String provider : providers) {
				if (!mLocationManager.isProviderEnabled(provider)) {
					continue;
				}
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					return;
				}
				mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission: " + e);
		} catch (Exception e) {
			Log.w(TAG, "location unavailable: " + e);
		}
	}

	/**
	 * 停止定位
	 */
	public void removeLocationManager() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		mListener = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		IGetLocationCompletedListener listener = mListener;
		removeLocationManager();
		if (listener == null || location == null) {
			return;
		}
		String address = "";
		String city = "";
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (list != null && list.size() > 0) {
					Address a = list.get(0);
					address = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
					city = a.getLocality() == null ? "" : a.getLocality();
				}
			} catch (Exception e) {
				Log.w(TAG, "geocoder fail: " + e);
			}
		}
		listener.onLocationCompleted(location.getLatitude(), location.getLongitude(), address, city);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
