/*
 * Serializable description of one upgrade offer, for an app or for the system. It holds the
 * download address and checksum, prompt texts per language, and the app version or device serial,
 * MAC and version ranges it targets. All fields are public with non-null defaults, so readers get
 * empty strings, false or 0 rather than null when a value was never set.
 */
package com.base.upgrade;

import java.io.Serializable;

/**
 * Plain data holder with no validation, so range strings and version values are kept exactly as
 * set.
 */
public class UpgradeBean implements Serializable {
    /**
     * A fixed serial id lets instances serialized by one build deserialize in another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 2179560047608991043L;
    
    /** 应用还是系统 */
    public boolean isApp = true;
    
    /** 发布地址 */
    public String url = "";
    
    /** 发布地址的MD5校验码 */
    public String md5 = "";
    
    /** 是否可以升级 */
    public boolean isupgrade = false;
    
    /** 是否需要交互(界面显示) */
    public boolean interactive = true;
    
    /** 升级描述-中文 */
    public String msg = "";
    
    /** 升级描述-中文港台 */
    public String msg_cn = "";
    
    /** 升级描述-菲律宾语 */
    public String msg_fil = "";
    
    /** 升级描述-韩语 */
    public String msg_ko = "";
    
    /** 升级描述-泰语 */
    public String msg_th = "";
    
    /** 升级描述-越南语 */
    public String msg_vie = "";
    
    /** 升级描述-印度尼西亚语 */
    public String msg_ind = "";
    
    /** 应用包名 */
    public String appPackageName = "";
    
    /** 应用版本名 */
    public String appVersionName = "";
    
    /** 应用版本号 */
    public int appVersionCode = 0;
    
    /** 系统硬件型号 */
    public String systemHardware = "";
    
    /** 项目分类 */
    public String systemProject = "";
    
    /** 系统序列号起始序号 */
    public String systemSerialStart = "";

    /** 系统序列号结束序号 */
    public String systemSerialEnd = "";
    
    /** 系统MAC地址起始序号 */
    public String systemMacStart = "";

    /** 系统MAC地址结束序号 */
    public String systemMacEnd = "";
    
    /** 系统版本 */
    public String systemVersion = "";
    
    /** 系统 CPU 平台，01-RK3288 , 02-RK2926*/
    public String systemChipType = "";
    
    /** 系统是否备份*/
    public boolean systemBackup = false;
    
    /**
     * Joins most fields into one line for logs; interactive is printed under the label mode, and
     * msg_cn is not included.
     */
    @Override
    public String toString() {
        return "isApp: " + isApp 
            + ", url: " + url
            + ", md5: " + md5
            + ", isupgrade: " + isupgrade
            + ", mode: " + interactive
            + ", msg: " + msg
            + ", msg_ko: " + msg_ko
            + ", msg_vie: " + msg_vie
            + ", msg_th: " + msg_th
            + ", msg_ind: " + msg_ind
            + ", msg_fil: " + msg_fil
            + ", packageName: " + appPackageName
            + ", versionCode: " + appVersionCode
            + ", versionName: " + appVersionName
            + ", systemVersion: " + systemVersion
            + ", systemChipType: " + systemChipType
            + ", systemBackup: " + systemBackup
            + ", hardware: " + systemHardware
            + ", project: " + systemProject
            + ", serialStart: " + systemSerialStart
            + ", serialEnd: " + systemSerialEnd
            + ", macStart: " + systemMacStart
            + ", macEnd: " + systemMacEnd;
    }
}
