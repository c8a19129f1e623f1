package com.telnozo.zero.third.neighbor;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnozo.tmain.MyApplication;
import com.telnozo.zero.third.menu.logic.ObjectSerializer;

/**
 * 当前选中的邻居电台，保存在"system"配置中；为null时使用默认站点
 */
public class NeighborLogic {
	private static final String PARAM_CURRENT_NEIGHBOR = "param_current_neighbor";
	private static NeighborLogic instance;

	private NeighborEntry mCurrent;
	private boolean mLoaded = false;

	private NeighborLogic() {
	}

	public static synchronized NeighborLogic getInstance() {
		if (instance == null) {
			instance = new NeighborLogic();
		}
		return instance;
	}

	private SharedPreferences getSp(Context context) {
		Context c = context != null ? context.getApplicationContext() : MyApplication.mAppContext;
		return c.getSharedPreferences("system", 0);
	}

	public boolean isNeighbor(Context context) {
		return getCurrentNeighbor(context) != null;
	}

	/**
	 * @param context 可为null，此时使用应用的Context
	 */
	public synchronized NeighborEntry getCurrentNeighbor(Context context) {
		if (!mLoaded) {
			try {
				mCurrent = (NeighborEntry) ObjectSerializer.deserialize(getSp(context).getString(PARAM_CURRENT_NEIGHBOR, ""));
			} catch (Exception e) {
				e.printStackTrace();
				mCurrent = null;
			}
			mLoaded = true;
		}
		return mCurrent;
	}

	/**
	 * @param entry 为null时清除选中的邻居电台
	 */
	public synchronized void setCurrentNeighbor(Context context, NeighborEntry entry) {
		mCurrent = entry;
		mLoaded = true;
		try {
			getSp(context).edit().putString(PARAM_CURRENT_NEIGHBOR, ObjectSerializer.serialize(entry)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
