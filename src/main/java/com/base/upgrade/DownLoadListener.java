package com.base.upgrade;

/**
 * 升级包下载的回调，都在主线程调用
 */
public interface DownLoadListener {

    void errorUrl(String url);

    /** 连接或读取超时，下载暂停，resume后继续 */
    void timeOut();

    void start();

    void finish(UpgradeBean upgradebean, String filePath);

    void downLoading(int totalKB, int downKB);

    void cancel();

    /** 升级包写不了文件 */
    void errorFile();

    void errorUnknown();

    /** 网络断开，下载暂停，resume后继续 */
    void errorNetwork();

    void md5CheckSuccess(UpgradeBean upgradebean, String filePath);

    void md5CheckFail();

    void md5Checking();

    /** 没有可写的外部存储 */
    void errorNoSdcard();
}
