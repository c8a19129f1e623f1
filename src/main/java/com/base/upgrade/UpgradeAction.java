package com.base.upgrade;

import java.io.Serializable;

/**
 * 交给UpgradeService的升级动作，放在Intent的"UpgradeAction"里。
 * action: 1001 检查升级, 1002/1003 暂停或继续下载, 1004 取消下载。
 */
public class UpgradeAction implements Serializable {

    private static final long serialVersionUID = 1L;

    public int action;

    /** 升级描述的地址 */
    public String url;

    /** 是否用Toast提示检查和下载的过程 */
    public boolean prompt;

    /** 是否每intervalSecond秒重新检查一次 */
    public boolean recycle;

    public int intervalSecond;

    public UpgradeAction(int action) {
        this.action = action;
    }

    public UpgradeAction(int action, String url, boolean prompt, boolean recycle, int intervalSecond) {
        this.action = action;
        this.url = url;
        this.prompt = prompt;
        this.recycle = recycle;
        this.intervalSecond = intervalSecond;
    }
}
