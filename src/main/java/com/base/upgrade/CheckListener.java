package com.base.upgrade;

/**
 * 升级检查的回调，都在主线程调用
 */
public interface CheckListener {

    /** 升级描述不能解析 */
    void errorXml(String xml);

    /** 升级描述的地址取不到 */
    void errorUrl(String url);

    void timeOut();

    /** 取到并解析了升级描述，是否需要升级由CheckNeed判断 */
    void finish(UpgradeBean upgradebean);

    /** 已经在检查 */
    void checking();

    /** 已经在下载 */
    void downloading();

    void startCheck();
}
