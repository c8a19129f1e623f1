package com.base.threadpool;

/**
 * Declared from highest to lowest, UI work ahead of background work.
 */
public enum Priority {

    /** 界面操作-优先级最高 */
    UI_TOP,
    
    /** 界面操作-优先级普通 */
    UI_NORMAL,

    /** 界面操作-优先级最低 */
    UI_LOW,
    
    /** 默认优先级 */
    DEFAULT,

    /** 后台操作-优先级最高 */
    BG_TOP,
    
    /** 后台操作-优先级普通 */
    BG_NORMAL,
    
    /** 后台操作-优先级最低 */
    BG_LOW;
}
