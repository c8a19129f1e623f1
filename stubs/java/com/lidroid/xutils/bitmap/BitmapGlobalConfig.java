// Stand-in for xUtils 2's BitmapGlobalConfig: the memory and disk cache sizes of a BitmapUtils,
// read when its caches are first used.
package com.lidroid.xutils.bitmap;

public class BitmapGlobalConfig {
	private int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	private long diskCacheSize = 50L * 1024 * 1024;

	/** A share of the VM's largest heap. */
	public void setMemCacheSizePercent(float percent) {
		memoryCacheSize = (int) (percent * Runtime.getRuntime().maxMemory());
	}

	public void setMemoryCacheSize(int size) {
		memoryCacheSize = size;
	}

	public int getMemoryCacheSize() {
		return memoryCacheSize;
	}

	public void setDiskCacheSize(int size) {
		diskCacheSize = size;
	}

	public long getDiskCacheSize() {
		return diskCacheSize;
	}
}
