/*
 * Keeps device and account settings as one process-wide Properties table, stored in a config.txt
 * file under the directory given to init. init builds both paths and loads the file. get, set and
 * getAll call load first if the table is still null, so calling them before init fills the table
 * with defaults in memory only. Setters change the table and reach the file only when save runs:
 * the one-argument setters always save, and the others save only when isSave is true. On first run
 * load creates the file with owner-only permissions and writes defaults; if reading fails,
 * defaults stay in memory. setUriMedia and setUriMediaWithAll build a group of endpoint entries
 * from one host.
 */
package com.telnozo.sdk.param;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.zero.third.neighbor.NeighborEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 * 机顶盒的配置参数保存在这个类 提供对参数局部、整体的读、写、保存功能
 * 
 */
public class Parameter {
	private static final String TAG = "Parameter";
	/**
	 * Shared table that every getter and setter uses. It is null until load runs, and each load
	 * replaces it with a new instance, so unsaved set() values are lost.
	 */
	private static Properties mProperty = null;
	/**
	 * Directory ending in "/config"; null until init receives a non-null argument.
	 */
	private static String mConfigDir = null;
	/**
	 * Full path of config.txt. While it is null, save writes nothing and load falls back to
	 * in-memory defaults.
	 */
	private static String mConfigPath = null;
	
	/**
	 * 初始化
	 * @param config_dir 配置文件主目录
	 */
	public static void init(String config_dir) {
		// A null argument leaves both paths as they were and skips loading. If they were never
		// set, the next get or set loads defaults into memory only.
		if (config_dir != null) {
			mConfigDir = config_dir + "/" + "config";
			// Collapses the double slash produced by a trailing slash in the argument:
			// "/data/app/" becomes "/data/app//config" and then "/data/app/config".
			mConfigDir = mConfigDir.replaceAll("//", "/");

			mConfigPath = mConfigDir + "/" + "config.txt";
			mConfigPath = mConfigPath.replaceAll("//", "/");

			File dir = new File(mConfigDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Runs even if the table is already loaded, so calling init again throws away any
			// values set but not yet saved.
			load();
		}

		Log.i(TAG, "Parameter mConfigDir=" + mConfigDir + " mConfigPath="
				+ mConfigPath);
	}

	/**
	 * 读取一条参数
	 * @param key 设置名称
	 * @return 配置参数值
	 */
	public static String get(String key) {
		// Lazy load, so a read before init still returns defaults instead of failing on a null
		// table.
		if (mProperty == null) {
			load();
		}
		String ret = mProperty.getProperty(key);
		// A missing key gives "" and never null. The numeric getters then fail to parse "" and use
		// their own fallback.
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * 设置一条参数
	 * @param key 设置名称
	 * @param value 值
	 */
	public static void set(String key, String value) {
		if (mProperty == null) {
			load();
		}
		// Changes memory only. Properties rejects null keys and values with a
		// NullPointerException, so callers must pass non-null strings.
		mProperty.setProperty(key, value);
	}

	/**
	 * 获取所有参数值
	 * @return 所有参数值
	 */
	public static String getAll() {
		if (mProperty == null) {
			load();
		}
		// Keys come out in hash-table order, not in the order they were set or stored in the file.
		Iterator<Object> it = mProperty.keySet().iterator();

		String all_param = "";
		while (it.hasNext()) {
			String key = (String) it.next();
			// Appends one "key=value" line with a trailing newline per entry; an empty table gives
			// "".
			all_param += key + "=" + mProperty.get(key) + "\n";
		}

		return all_param;
	}

	/**
	 * 保存设置到文件
	 */
	public static void save() {
		// A null path skips writing. load relies on this to apply defaults without touching the
		// file.
		if (mConfigPath != null) {
			try {
				// Rewrites the whole file with every entry in the table, including defaults that
				// were never changed.
				FileOutputStream fos = new FileOutputStream(mConfigPath);
				// Properties.store writes a timestamp comment line first and escapes keys and
				// values in the properties format.
				mProperty.store(fos, null);
				fos.close();
			} catch (FileNotFoundException e) {
				// Failures are only printed. The table keeps the new values, so the caller cannot
				// tell that the file is stale.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 以下为个别参数的读和写 **/

	/**
	 * 读取失败时使用默认值
	 */
	public static int getWlBitrateMode() {
		int ret;
		try {
			// An empty or non-numeric stored value throws NumberFormatException, which sends
			// control to the fallback below.
			ret = Integer.valueOf(Parameter.get("wlbitratemode"));
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to parsing the string held in DefaultParam, the same value default_param
			// stores under this key.
			ret = Integer.valueOf(DefaultParam.wlbitratemode);
		}
		return ret;
	}

	/**
	 * @param isSave
	 * @param wlbitratemode
	 */
	public static void setWlBitrateMode(boolean isSave, int wlbitratemode) {
		// isSave false lets a caller set several values and then write the file once.
		Parameter.set("wlbitratemode", String.valueOf(wlbitratemode));

		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 加载设置
	 */
	private static boolean load() {
		boolean ret = false;
		// Always starts from a new empty table, so an earlier in-memory state does not survive a
		// reload.
		mProperty = new Properties();

		// Both paths are set only after init has run with a non-null directory; otherwise only
		// defaults are used.
		if (mConfigPath != null && mConfigDir != null) {
			try {
				File configfile = new File(mConfigPath);
				// A missing file means first run: create the directory and file, restrict them to
				// the owner, fill in defaults, save, then read the same file back below.
				if (null == configfile || !configfile.exists()) {
					File configDir = new File(mConfigDir);
					
					if (!configDir.exists()) {
						configDir.mkdirs();
					}

					// The directory is restricted before the file is created in it.
					restrictToOwner(configDir, true);

					configfile.createNewFile();

					restrictToOwner(configfile, false);

					// default_param already saves part of the set through setUriMedia; this save
					// writes the complete default set.
					default_param();
					save();
				}

				// When the file already existed, the table holds only what the file contains. Keys
				// missing from an older file stay missing, and get returns "" for them.
				FileInputStream fis = new FileInputStream(mConfigPath);
				mProperty.load(fis);
				fis.close();
				// true only when the file was read. Every call in this class ignores the result.
				ret = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// 读取失败时仅在内存中使用默认值，不写回文件
				String path = mConfigPath;
				// Clears the path for a moment so the save inside default_param (through
				// setUriMedia) writes nothing. The path is then restored so a later explicit save
				// still goes to the file. Defaults overwrite any keys that were read before the
				// failure.
				mConfigPath = null;
				default_param();
				mConfigPath = path;
			} catch (IOException e) {
				e.printStackTrace();
				// 读取失败时仅在内存中使用默认值，不写回文件
				String path = mConfigPath;
				// Same handling as the FileNotFoundException branch: defaults go into memory and
				// the file is left unchanged.
				mConfigPath = null;
				default_param();
				mConfigPath = path;
			}
		} else {
			// No paths, so save is already a no-op and the defaults stay in memory.
			default_param();
		}
		return ret;
	}

	/**
	 * 仅允许本应用读写
	 */
	private static void restrictToOwner(File file, boolean isDir) {
		// Clearing the permission for everyone first and then granting it to the owner alone
		// leaves only the owner able to read.
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setWritable(false, false);
		file.setWritable(true, true);
		file.setExecutable(false, false);
		// Directories keep owner execute, which is needed to enter the directory and open files in
		// it; regular files get no execute bit.
		if (isDir) {
			file.setExecutable(true, true);
		}
	}

	/**
	 * 手机号
	 * @return mobile
	 */
	public static String getMobile() {
		// Returns "" when no mobile number is stored.
		return get("mobile");
	}

	/**
	 * 手机号
	 */
	public static void setMobile(String mobile) {
		set("mobile", mobile);
		// Each one-argument setter saves at once, so every call rewrites the whole file.
		save();
	}

	/**
	 * 密码
	 */
	public static void setPassword(String password) {
		set("password", password);
		save();
	}

	/**
	 * 昵称
	 * @return name
	 */
	public static String getName() {
		return get("name");
	}

	/**
	 * 昵称
	 */
	public static void setName(String name) {
		set("name", name);
		save();
	}

	/**
	 * 职业
	 * @return hangye
	 */
	public static String getHangye() {
		return get("hangye");
	}

	/**
	 * 职业
	 */
	public static void setHangye(String hangye) {
		set("hangye", hangye);
		save();
	}

	/**
	 * 省
	 * @return sheng
	 */
	public static String getSheng() {
		return get("sheng");
	}

	/**
	 * 省
	 */
	public static void setSheng(String sheng) {
		set("sheng", sheng);
		save();
	}

	/**
	 * 市
	 * @return shi
	 */
	public static String getShi() {
		return get("shi");
	}

	/**
	 * 市
	 */
	public static void setShi(String shi) {
		set("shi", shi);
		save();
	}

	/**
	 * app升级地址
	 */
	public static void setUpgradeUrl(String upgrade_url) {
		set("upgrade_url", upgrade_url);
		save();
	}

	/**
	 * 与用户相关的网络请求的地址
	 * @return uri_user
	 */
	public static String getUriUser() {
		return get("uri_user");
	}

	/**
	 * 与用户相关的网络请求的地址
	 */
	public static void setUriUser(String uri_user) {
		set("uri_user", uri_user);
		save();
	}

	/**
	 * 用于点播，编目,加上版本号,用于VOD相关网络请求
	 * @return uri_media_ver
	 */
	public static String getUriMediaWidthVer() {
		return get("uri_media_ver");
	}

	/**
	 * 用于点播，编目,用于VOD相关网络请求
	 * @return uri_media
	 */
	public static String getUriMedia() {
		return get("uri_media");
	}

	/**
	 * 用于点播，编目,用于VOD相关网络请求
	 */
	public static void setUriMedia(String uri_media) {
		// A null host is ignored completely. No entry changes and nothing is saved.
		if (uri_media != null) {
			set("uri_media", uri_media);
			set("uri_media_ver", uri_media + "/v1.4");

			// 各网络请求接口地址
			setUriUploadFileElse(false, "http://" + uri_media + "/v1.4/api/set_posts");
			setUriUploadFile(false, "http://" + uri_media + "/v1.4/api/set_upload");
			setUriUploadMoreFile(false, "http://" + uri_media + "/v1.4/api/set_attachs");
			setUriMyDaijinquan(false, "http://" + uri_media + "/html5/page/discount/discount.html?");
			setUriMyFuBi(false, "http://" + uri_media + "/html5/page/coin/my_coin.html?");
			setUriFuBiDes(false, "http://" + uri_media + "/html5/page/coin/coin_desc.html?");
			setUriFeedback(false, "http://" + uri_media + "/html5/page/feedback/feedback.html?");
			setUriAbout(false, "http://" + uri_media + "/html5/page/about/about.html?");
			setUriInitConfig(false, "http://" + uri_media + "/v1.4/api/get_init_config");
			setUriRadioShare(false, "http://" + uri_media + "/html5/page/news/broadcast_share.html");

			// Single save covering uri_media, uri_media_ver and all ten derived entries.
			save();
		}
	}

	/**
	 * NeighborEntry实体，根据参数刷新所有相关服务器地址
	 */
	public static void setUriMediaWithAll(NeighborEntry neighborEntry) {
		// A null entry is ignored, and no keys change.
		if (neighborEntry != null) {
			String uri_media = neighborEntry.cmspath;
			String uri_media_veresion = uri_media + "/" + neighborEntry.verion;
			
			// 用于点播，编目,加上版本号
			set("uri_media", neighborEntry.cmspath);
			set("uri_media_ver", uri_media_veresion);

			// 各网络请求接口地址
			setUriUploadFileElse(false, "http://" + uri_media_veresion + "/api/set_posts");
			// API endpoints use the versioned base; the html5 pages below use the bare cmspath.
			setUriUploadFile(false, "http://" + uri_media_veresion + "/api/set_upload");
			setUriUploadMoreFile(false, "http://" + uri_media_veresion + "/api/set_attachs");
			setUriMyDaijinquan(false, "http://" + uri_media + "/html5/page/discount/discount.html?");
			setUriMyFuBi(false, "http://" + uri_media + "/html5/page/coin/my_coin.html?");
			setUriFuBiDes(false, "http://" + uri_media + "/html5/page/coin/coin_desc.html?");
			setUriFeedback(false, "http://" + uri_media + "/html5/page/feedback/feedback.html?");
			setUriAbout(false, "http://" + uri_media + "/html5/page/about/about.html?");
			setUriInitConfig(false, "http://" + uri_media_veresion + "/api/get_init_config");
			setUriRadioShare(false, "http://" + uri_media + "/html5/page/news/broadcast_share.html");

			// Writes to the table directly. The set() calls above have already loaded it, so it is
			// non-null here. Null userpath or appspath throws.
			mProperty.setProperty("uri_fuyao", neighborEntry.userpath);
			mProperty.setProperty("uri_chatroom", neighborEntry.appspath);
			// Saves at once with true, and the save below then writes the file a second time.
			setWlOis(true, neighborEntry.oispath);

			save();
		}
	}

	/**
	 * MAC
	 * @param mac
	 */
	public static void setMac(String mac) {
		set("mac", mac);
		save();
	}

	/**
	 * 硬件版本号
	 * @param hard_ver
	 */
	public static void setHardVer(String hard_ver) {
		set("hard_ver", hard_ver);
		save();
	}

	/**
	 * 终端id
	 */
	public static void setTerminalId(String terminal_id) {
		set("terminal_id", terminal_id);
		save();
	}

	/**
	 * app版本号
	 * @return apk_versioncode
	 */
	public static int getApkVersionCode() {
		int ret;
		try {
			// Falls back to 0 when the stored value is missing or not numeric.
			ret = Integer.valueOf(Parameter.get("apk_versioncode"));
		} catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * app版本号
	 */
	public static void setApkVersionCode(boolean isSave, int apk_versioncode) {
		// Stores the number as decimal text; getApkVersionCode parses it back.
		Parameter.set("apk_versioncode", String.valueOf(apk_versioncode));

		if (isSave) {
			Parameter.save();
		}
	}

	public static String getLanguage() {
		return get("language");
	}

	public static void setLanguage(boolean isSave, String language) {
		Parameter.set("language", language);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 项目名称
	 * @return project_id
	 */
	public static String getProjectId() {
		return get("project_id");
	}

	/**
	 * 项目名称
	 */
	public static void setProjectId(boolean isSave, String project_id) {
		Parameter.set("project_id", project_id);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 终端id
	 * @return terminal_id
	 */
	public static String getTerminalId() {
		return get("terminal_id");
	}

	/**
	 * 终端id
	 */
	public static void setTerminalId(boolean isSave, String terminal_id) {
		Parameter.set("terminal_id", terminal_id);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 盒子类型
	 */
	public static String getTerminalType() {
		return get("terminal_type");
	}

	/**
	 * 盒子类型
	 */
	public static void setTerminalType(boolean isSave, String terminal_type) {
		Parameter.set("terminal_type", terminal_type);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 鉴权用户名
	 */
	public static String getUser() {
		return get("user");
	}

	/**
	 * 鉴权用户名
	 */
	public static void setUser(boolean isSave, String user) {
		Parameter.set("user", user);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 鉴权密码
	 */
	public static String getPassword() {
		return get("password");
	}

	/**
	 * 鉴权密码
	 */
	public static void setPassword(boolean isSave, String password) {
		Parameter.set("password", password);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 鉴权，权限(播放)认证功能
	 */
	public static boolean getAuthenEnable() {
		// parseBoolean gives true only for "true" in any letter case. Anything else, including "",
		// gives false.
		return Boolean.parseBoolean(get("authen_enable"));
	}

	/**
	 * 鉴权，权限(播放)认证功能
	 */
	public static void setAuthenEnable(boolean isSave, boolean authen_enable) {

		// Stores exactly "true" or "false", so getAuthenEnable always parses it back to the same
		// value.
		if (authen_enable) {
			Parameter.set("authen_enable", "true");
		} else {
			Parameter.set("authen_enable", "false");
		}

		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * MAC
	 * @return mac
	 */
	public static String getMac() {
		return get("mac");
	}

	/**
	 * MAC
	 */
	public static void setMac(boolean isSave, String mac) {
		Parameter.set("mac", mac);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 网络制式
	 */
	public static int getNetMode() {
		int ret;
		try {
			// Falls back to 4 on a parse failure, the same value default_param stores for
			// "netmode".
			ret = Integer.valueOf(Parameter.get("netmode"));
		} catch (Exception e) {
			e.printStackTrace();
			ret = 4;
		}
		return ret;
	}

	/**
	 * 网络制式
	 */
	public static void setNetMode(boolean isSave, int netmode) {
		Parameter.set("netmode", String.valueOf(netmode));
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 软件版本号
	 */
	public static String getSoftVer() {
		return get("soft_ver");
	}

	/**
	 * 软件版本号
	 */
	public static void setSoftVer(boolean isSave, String soft_ver) {
		Parameter.set("soft_ver", soft_ver);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 硬件版本号
	 * @return hard_ver
	 */
	public static String getHardVer() {
		return get("hard_ver");
	}

	/**
	 * 硬件版本号
	 */
	public static void setHardVer(boolean isSave, String hard_ver) {
		Parameter.set("hard_ver", hard_ver);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 判断是否已登录
	 */
	public static boolean getIsLogin() {
		// Boolean.valueOf uses the same rule as parseBoolean, so a missing key reads as not logged
		// in.
		return Boolean.valueOf(get("is_login"));
	}

	/**
	 * 设置是否已登录
	 */
	public static void setIsLogin(boolean isSave, boolean is_login) {

		if (is_login) {
			Parameter.set("is_login", "true");
		} else {
			Parameter.set("is_login", "false");
		}

		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 自动登陆
	 */
	public static boolean getAutoLogin() {
		return Boolean.valueOf(get("auto_login"));
	}

	/**
	 * 自动登陆
	 */
	public static void setAutoLogin(boolean isSave, boolean auto_login) {

		if (auto_login) {
			Parameter.set("auto_login", "true");
		} else {
			Parameter.set("auto_login", "false");
		}

		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 记住密码
	 */
	public static boolean getRememberPassword() {
		return Boolean.valueOf(get("remember_password"));
	}

	/**
	 * 记住密码
	 */
	public static void setRememberPassword(boolean isSave, boolean remember_password) {

		if (remember_password) {
			Parameter.set("remember_password", "true");
		} else {
			Parameter.set("remember_password", "false");
		}

		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * app升级地址
	 * @return
	 */
	public static String getUpgradeUrl() {
		return get("upgrade_url");
	}

	public static void setUpgradeUrl(boolean isSave, String upgrade_url) {
		set("upgrade_url", upgrade_url);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * ois地址
	 * @return
	 */
	public static String getOis() {
		return get("ois");
	}

	/**
	 * ois地址
	 */
	public static void setOis(boolean isSave, String ois) {
		set("ois", ois);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * epgs地址
	 * @return
	 */
	public static String getEpgs() {
		return get("epgs");
	}

	/**
	 * epgs地址
	 */
	public static void setEpgs(boolean isSave, String epgs) {
		set("epgs", epgs);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * epg路径
	 */
	public static String getEpg() {
		return get("epg");
	}

	/**
	 * epg路径
	 * @param isSave
	 * @param epg
	 */
	public static void setEpg(boolean isSave, String epg) {
		set("epg", epg);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * protocol
	 */
	public static String getProtocol() {
		return get("protocol");
	}

	/**
	 * protocol
	 */
	public static void setProtocol(boolean isSave, String protocol) {
		set("protocol", protocol);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 点播简易模式
	 * @return media_simple
	 */
	public static boolean getMediaSimple() {
		return Boolean.valueOf(get("media_simple"));
	}

	/**
	 * 点播简易模式
	 */
	public static void setMediaSimple(boolean isSave, boolean media_simple) {
		if (media_simple) {
			Parameter.set("media_simple", "true");
		} else {
			Parameter.set("media_simple", "false");
		}

		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * dlna(数字家庭)相关标识
	 */
	public static String getDlnaIp() {
		return get("dlna_ip");
	}

	/**
	 * dlna(数字家庭)相关标识
	 */
	public static void setDlnaIp(boolean isSave, String dlna_ip) {
		set("dlna_ip", dlna_ip);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * dlna(数字家庭)相关标识
	 */
	public static String getDlnaPort() {
		return get("dlna_port");
	}

	/**
	 * dlna(数字家庭)相关标识
	 */
	public static void setDlnaPort(boolean isSave, String dlna_port) {
		set("dlna_port", dlna_port);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * dlna(数字家庭)相关标识
	 */
	public static String getDlnaUuid() {
		return get("dlna_uuid");
	}

	/**
	 * dlna(数字家庭)相关标识
	 */
	public static void setDlnaUuid(boolean isSave, String dlna_uuid) {
		set("dlna_uuid", dlna_uuid);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 用户输入
	 */
	public static String getUserInput() {
		return get("user_input");
	}

	/**
	 * 用户输入
	 */
	public static void setUserInput(boolean isSave, String user_input) {
		set("user_input", user_input);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 密码输入
	 */
	public static String getPasswordInput() {
		return get("password_input");
	}

	/**
	 * 密码输入
	 */
	public static void setPasswordInput(boolean isSave, String password_input) {
		set("password_input", password_input);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 签到模式，取值0~2，读取失败时为0
	 * @return
	 */
	public static int getQiandao() {
		// Starts at 0, which is the result whenever parsing fails, for example on "".
		int ret = 0;
		try {
			// A stored value outside 0 to 2, such as one edited into the file, is returned as is.
			// Only the setter limits the range.
			ret = Integer.parseInt(Parameter.get("qiandao"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 签到模式，取值0~2，超出范围时置为0
	 */
	public static void setQiandao(boolean isSave, int qiandao) {

		// Out-of-range input is reset rather than rejected: 5 or -1 are both stored as "0".
		if (qiandao < 0 || qiandao > 2) {
			qiandao = 0;
		}

		Parameter.set("qiandao", String.valueOf(qiandao) + "");
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 渠道
	 */
	public static String getChannel() {
		return get("channel");
	}

	/**
	 * 渠道
	 */
	public static void setChannel(boolean isSave, String channel) {
		set("channel", channel);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 聊天地址
	 */
	public static String getUriChatRoom() {
		return get("uri_chatroom");
	}

	/**
	 * 聊天地址
	 */
	public static void setUriChatRoom(boolean isSave, String uri_chatroom) {
		// A null or empty address is ignored and the old value kept. Unlike setUriFuYao, this
		// setter never clears the entry.
		if (!TextUtils.isEmpty(uri_chatroom)) {
			set("uri_chatroom", uri_chatroom);
			if (isSave) {
				Parameter.save();
			}
		}
	}

	/**
	 * 商城地址
	 * @return
	 */
	public static String getUriMall() {
		return get("uri_mall");
	}

	/**
	 * 商城地址
	 */
	public static void setUriMall(boolean isSave, String uri_mall) {
		if (!TextUtils.isEmpty(uri_mall) && uri_mall.startsWith("http")) {
			set("uri_mall", uri_mall);
			if (isSave) {
				Parameter.save();
			}
		}
	}

	public static String getUriShoppingCar() {
		return get("uri_shoppingcar");
	}

	/**
	 * 购物车地址
	 */
	public static void setUriShoppingCar(boolean isSave, String uri_shoppingcar) {
		// Same rule as setUriMall: empty or non-http values leave the stored address unchanged.
		if (!TextUtils.isEmpty(uri_shoppingcar) && uri_shoppingcar.startsWith("http")) {
			set("uri_shoppingcar", uri_shoppingcar);
			if (isSave) {
				Parameter.save();
			}
		}
	}

	/**
	 * 福妖地址
	 */
	public static String getUriFuYao() {
		return get("uri_fuyao");
	}

	/**
	 * 福妖地址
	 */
	public static void setUriFuYao(boolean isSave, String uri_fuyao) {
		set("uri_fuyao", uri_fuyao);
		if (isSave) {
			Parameter.save();
		}
	}

	public static String getUriFuBiDes() {
		return get("uri_fubides");
	}

	public static void setUriFuBiDes(boolean isSave, String uri_fubides) {
		set("uri_fubides", uri_fubides);
		if (isSave) {
			Parameter.save();
		}
	}

	public static String getUriMyDaijinquan() {
		return get("uri_mydaijinquan");
	}

	public static void setUriMyDaijinquan(boolean isSave, String uri_mydaijinquan) {
		set("uri_mydaijinquan", uri_mydaijinquan);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 我的福币
	 * @return
	 */
	public static String getUriMyFuBi() {
		return get("uri_myfubi");
	}

	/**
	 * 我的福币
	 */
	public static void setUriMyFuBi(boolean isSave, String uri_myfubi) {
		set("uri_myfubi", uri_myfubi);
		if (isSave) {
			Parameter.save();
		}
	}

	public static String getUriFeedback() {
		return get("uri_feedback");
	}

	public static void setUriFeedback(boolean isSave, String uri_feedback) {
		set("uri_feedback", uri_feedback);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * default_param sets "live_id", not this key, so this returns "" until setUriLiveId stores a
	 * value.
	 */
	public static String getUriLiveId() {
		return get("uri_live_id");
	}

	/**
	 * Despite the parameter name, the value is stored under "uri_live_id".
	 */
	public static void setUriLiveId(boolean isSave, String uri_about) {
		set("uri_live_id", uri_about);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 关于我们
	 */
	public static String getUriAbout() {
		return get("uri_about");
	}

	/**
	 * 关于我们
	 */
	public static void setUriAbout(boolean isSave, String uri_about) {
		set("uri_about", uri_about);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 主页配置
	 */
	public static String getUriInitConfig() {
		// Stored under "uri_config", the key setUriMedia fills through setUriInitConfig.
		return get("uri_config");
	}

	/**
	 * 主页配置
	 */
	public static void setUriInitConfig(boolean isSave, String uri_config) {
		set("uri_config", uri_config);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 我的喜欢
	 */
	public static String getUriMyLike() {
		return get("uri_mylike");
	}

	/**
	 * 我的喜欢
	 */
	public static void setUriMyLike(boolean isSave, String uri_mylike) {
		set("uri_mylike", uri_mylike);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 我的新闻
	 */
	public static String getUriMyUpload() {
		return get("uri_myupload");
	}

	/**
	 * 我的新闻
	 */
	public static void setUriMyUpload(boolean isSave, String uri_myupload) {
		set("uri_myupload", uri_myupload);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 多文件上传地址
	 */
	public static String getUriUploadMoreFile() {
		return get("uri_upload_more_file");
	}

	/**
	 * 多文件上传地址
	 */
	public static void setUriUploadMoreFile(boolean isSave, String uri_upload_file) {
		set("uri_upload_more_file", uri_upload_file);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 单文件上传到cms服务器
	 */
	public static String getUriUploadFile() {
		return get("uri_upload_file");
	}

	/**
	 * 单文件上传到cms服务器
	 */
	public static void setUriUploadFile(boolean isSave, String uri_upload_file) {
		set("uri_upload_file", uri_upload_file);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 内容上传地址
	 */
	public static String getUriUploadFileElse() {
		return get("uri_upload_file_else");
	}

	/**
	 * 内容上传地址
	 */
	public static void setUriUploadFileElse(boolean isSave, String uri_upload_file_else) {
		set("uri_upload_file_else", uri_upload_file_else);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 我的订单相关
	 */
	public static String getUriMyOrder() {
		return get("uri_my_order");
	}

	/**
	 * 我的订单相关
	 */
	public static void setUriMyOrder(boolean isSave, String uri_my_order) {
		set("uri_my_order", uri_my_order);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 保健商城
	 */
	public static String getUriWelfare() {
		return get("uri_welfare");
	}

	/**
	 * 保健商城
	 */
	public static void setUriWelfare(boolean isSave, String uri_welfare) {
		set("uri_welfare", uri_welfare);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 呈现支付二维码
	 */
	public static String getUriQrcode() {
		return get("uri_qrcode");
	}

	/**
	 * 呈现支付二维码
	 */
	public static void setUriQrcode(boolean isSave, String uri_qrcode) {
		set("uri_qrcode", uri_qrcode);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 问答相关的地址
	 */
	public static String getUriMyqna() {
		return get("uri_myqna");
	}

	/**
	 * 问答相关的地址
	 */
	public static void setUriMyqna(boolean isSave, String uri_myqna) {
		set("uri_myqna", uri_myqna);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 点播关于页面
	 */
	public static String getUriVodabout() {
		return get("uri_vodabout");
	}

	/**
	 * 点播关于页面
	 */
	public static void setUriVodabout(boolean isSave, String uri_myqna) {
		set("uri_vodabout", uri_myqna);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 我的播单
	 */
	public static String getUriMyvod() {
		return get("uri_myvod");
	}

	/**
	 * 我的播单
	 */
	public static void setUriMyvod(boolean isSave, String uri_myqna) {
		set("uri_myvod", uri_myqna);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 微视频ois地址
	 * @return
	 */
	public static String getWlOis() {
		return get("wlois");
	}

	/**
	 * 微视频ois地址
	 */
	public static void setWlOis(boolean isSave, String wlois) {
		set("wlois", wlois);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 播放媒体模式，底部是否需要label
	 * @return
	 */
	public static String getPlaymode() {
		return get("playmode");
	}

	/**
	 * 播放媒体模式，底部是否需要label
	 */
	public static void setPlaymode(boolean isSave, String playmode) {
		set("playmode", playmode);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 我的反馈地址
	 * @return uri_myfeedback
	 */
	public static String getMyfeedback() {
		return get("uri_myfeedback");
	}

	/**
	 * 我的反馈地址
	 */
	public static void setMyfeedback(boolean isSave, String uri_myqna) {
		set("uri_myfeedback", uri_myqna);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 上传图片地址
	 * @return uri_uploadpic
	 */
	public static String getUploadpic() {
		return get("uri_uploadpic");
	}

	/**
	 * 上传图片地址
	 */
	public static void setUploadpic(boolean isSave, String uri_uploadpic) {
		set("uri_uploadpic", uri_uploadpic);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 投稿上传视频
	 * @return uri_uploadvideo
	 */
	public static String getUploadvideo() {
		return get("uri_uploadvideo");
	}

	/**
	 * 投稿上传视频
	 */
	public static void setUploadvideo(boolean isSave, String uri_uploadvideo) {
		set("uri_uploadvideo", uri_uploadvideo);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 投稿协议地址
	 * @return uri_uploadagreement
	 */
	public static String getUploadagreement() {
		return get("uri_uploadagreement");
	}

	/**
	 * 投稿协议地址
	 */
	public static void setUploadagreement(boolean isSave, String uri_uploadagreement) {
		set("uri_uploadagreement", uri_uploadagreement);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 广播分享地址
	 * @return uri_radio_share
	 */
	public static String getUriRadioShare() {
		return get("uri_radio_share");
	}

	/**
	 * 广播分享地址
	 */
	public static void setUriRadioShare(boolean isSave, String uri_radio_share) {
		set("uri_radio_share", uri_radio_share);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * "uri_share_icon" is a separate key from the "uri_shareicon" used by getUrishareicon; each
	 * has its own setter.
	 */
	public static String getUriShareIcon() {
		return get("uri_share_icon");
	}

	/**
	 * 分享图标
	 */
	public static void setUriShareIcon(boolean isSave, String uri_radio_share) {
		set("uri_share_icon", uri_radio_share);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 下载或者分享文件是否需要转码
	 */
	public static String getUriIstransfer() {
		return get("uri_is_transfer");
	}

	/**
	 * 下载或者分享文件是否需要转码
	 */
	public static void setUriIstransfer(boolean isSave, String uri_is_transfer) {
		set("uri_is_transfer", uri_is_transfer);
		if (isSave) {
			Parameter.save();
		}
	}

	public static String getUrisharelink() {
		return get("uri_sharelink");
	}

	/**
	 * 对于分享链接接口
	 */
	public static void setUrisharelink(boolean isSave, String uri_sharelink) {
		set("uri_sharelink", uri_sharelink);
		if (isSave) {
			Parameter.save();
		}
	}

	public static String getUrisharetitle() {
		return get("uri_sharetitle");
	}

	/**
	 * 分享title
	 * @param isSave
	 * @param uri_is_transfer
	 */
	public static void setUrisharetitle(boolean isSave, String uri_is_transfer) {
		set("uri_sharetitle", uri_is_transfer);
		if (isSave) {
			Parameter.save();
		}
	}

	public static String getUrisharecontent() {
		return get("uri_sharecontent");
	}

	/**
	 * 分享content
	 * @param isSave
	 * @param uri_is_transfer
	 */
	public static void setUrisharecontent(boolean isSave, String uri_is_transfer) {
		set("uri_sharecontent", uri_is_transfer);
		if (isSave) {
			Parameter.save();
		}
	}

	public static String getUrishareicon() {
		return get("uri_shareicon");
	}

	/**
	 * 分享图片icon
	 * @param isSave
	 * @param uri_is_transfer
	 */
	public static void setUrishareicon(boolean isSave, String uri_is_transfer) {
		set("uri_shareicon", uri_is_transfer);
		if (isSave) {
			Parameter.save();
		}
	}

	/**
	 * 默认属性
	 */
	public static void default_param() {
		// Writes straight to the table, so it needs a non-null table. Inside this class it is
		// called only from load, after the new table exists. Each default replaces any value
		// already held under the same key.
		mProperty.setProperty("live_id", String.valueOf(10000));
		// 用户信息
		mProperty.setProperty("mobile", "");
		mProperty.setProperty("name", "");
		mProperty.setProperty("sheng", "");
		// Stored under "city", while getShi and setShi use "shi", so getShi returns "" until
		// setShi runs.
		mProperty.setProperty("city", "");
		mProperty.setProperty("hangye", "");
		mProperty.setProperty("uri_user", "http://a.portal.example/api/syn_brarefen.php?");
		// 内容服务地址，同时设定其下各接口地址
		setUriMedia("cms.media.example");
		mProperty.setProperty("language", "zh");

		mProperty.setProperty("terminal_id", "0000-0000-00000000");
		mProperty.setProperty("terminal_type", "3");
		mProperty.setProperty("project_id", "xinyu");

		mProperty.setProperty("user", "demo_user");
		mProperty.setProperty("password", "PASSWORD_PLACEHOLDER");
		mProperty.setProperty("soft_ver", "0.0.0");
		mProperty.setProperty("hard_ver", "0.0.0");
		// Matches the fallback of 4 in getNetMode.
		mProperty.setProperty("netmode", "4");
		mProperty.setProperty("mac", "11:11:11:11:11:11");
		mProperty.setProperty("is_login", "false");
		mProperty.setProperty("auto_login", "false");
		mProperty.setProperty("remember_password", "false");
		mProperty.setProperty("authen_enable", "true");
		mProperty.setProperty("ad_enable", "true");

		mProperty.setProperty("ois", "ois.media.example:5001");
		mProperty.setProperty("epgs", "epgs.media.example:8080");
		mProperty.setProperty("epg", "appfuzhou");
		mProperty.setProperty("upgrade_url", "http://epgs.media.example:8080/apk/xinyu/upgrade.xml?");
		mProperty.setProperty("protocol", "p2p_proxy_hls");

		mProperty.setProperty("media_simple", "false");

		mProperty.setProperty("dlna_ip", "epgs01.dlna.example");
		mProperty.setProperty("dlna_port", "8082");
		mProperty.setProperty("dlna_uuid", "");

		mProperty.setProperty("user_input", "demo_user");
		mProperty.setProperty("password_input", "PASSWORD_PLACEHOLDER");

		mProperty.setProperty("channel", "Aphone");
		// Matches the fallback of 0 in getApkVersionCode.
		mProperty.setProperty("apk_versioncode", "0");
		// 签到模式
		mProperty.setProperty("qiandao", "0");

		mProperty.setProperty("uri_chatroom", "talk.media.example");
		mProperty.setProperty("uri_fuyao", "user.media.example/xinyu");

		// 商城
		mProperty.setProperty("uri_mall", "http://shop.media.example");
		// 购物车地址
		mProperty.setProperty("uri_shoppingcar", "http://yf.media.example:8081/MShop/sc/ci");

		// 微视频
		mProperty.setProperty("wlois", "micro.media.example:5001");
		// 播放媒体显示模式
		mProperty.setProperty("playmode", "full");

		// 广播分享地址
		mProperty.setProperty("uri_radio_share", "/html5/page/news/broadcast_share.html");

		// 读取失败时使用的默认值
		mProperty.setProperty("wlbitratemode", DefaultParam.wlbitratemode);
	}
}
