/*
 * Reads Android system properties through reflection on android.os.SystemProperties, and runs a
 * recovery binary to write, erase or reboot. The get method is looked up lazily on the first
 * getter call and cached in two static fields. Each getter retries the lookup while either field
 * is null, then invokes get with a fixed key. Failures are printed and turn into a fallback value.
 * The three recovery methods only log when /system/bin/recovery is missing.
 */
package com.base.upgrade;

import android.content.Context;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemParamUtil {
	/**
	 * Cached reflective handle and class; they stay null until a lookup succeeds.
	 */
	private static Method propertyGet;
	private static Class propertyClass;
	
	/**
	 * Returns the parameter types of the first declared method named mName that has exactly one
	 * parameter. If no overload has one, it keeps the types of the last match, and it returns null
	 * when no method has that name. For example, with get(String) and get(String,String) it
	 * returns [String] in either order.
	 */
	private static Class[] getParamTypes(Class cls, String mName) {
		Class[] cs = null;
		Method[] mtd = cls.getDeclaredMethods();
		for (int i = 0; i < mtd.length; i++) {
			if (!mtd[i].getName().equals(mName)) {
				continue;
			}
			cs = mtd[i].getParameterTypes();
			if (cs != null) {
				if(cs.length==1)
					break;
			}
		}
		return cs;
	}
	
	private static void getPropertyGetMethod() {
    	try {
    		propertyClass = Class.forName("android.os.SystemProperties");
    		Class[] parameterTypes = getParamTypes(propertyClass, "get");
    		// A lookup failure is printed and leaves propertyGet null, so the next getter call
    		// tries again.
    		propertyGet = propertyClass.getMethod("get", parameterTypes);
    	} catch (ClassNotFoundException e) {
    		e.printStackTrace();
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	}
    }
	
	public static String getChipType() {
		// 初始化
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}
		
		if (propertyClass != null && propertyGet != null) {
			try {
                // get is static, so the receiver passed to invoke is ignored; the result is the
                // string value stored under chip.type.
                return (String)propertyGet.invoke(propertyClass, "chip.type");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
		}
		return null;
	}
	
	public static String getHardwareVersion() {
        // 初始化
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        
        if (propertyClass != null && propertyGet != null) {
            try {
                return (String)propertyGet.invoke(propertyClass, "ro.build.id");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
	
	public static String getSerial() {
        // 初始化
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        
        if (propertyClass != null && propertyGet != null) {
            try {
                return (String)propertyGet.invoke(propertyClass, "ro.serialno");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Unlike the getters for chip type, build id and incremental version, which fall back to
        // null, serial and MAC fall back to an empty string.
        return "";
    }
	
	public static String getMac() {
        // 初始化
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        
        if (propertyClass != null && propertyGet != null) {
            try {
                return (String)propertyGet.invoke(propertyClass, "ro.bootmac");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
	
	public static String getSystemVersion() {
        // 初始化
        if (propertyClass == null || propertyGet == null) {
            getPropertyGetMethod();
        }
        
        if (propertyClass != null && propertyGet != null) {
            try {
                return (String)propertyGet.invoke(propertyClass, "ro.build.version.incremental");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
	
	@SuppressWarnings("deprecation")
    public static void recovery_write(){
	    
        // Only the file's existence is checked before exec; the command runs without waiting for
        // it to end or reading its output, so this returns right away.
        File f = new File("/system/bin/recovery");
        System.out.println("....setUpgradeFlag...");
        
        if(!f.exists()){
            System.out.println("Not found file '" + f.getAbsolutePath() + "'");
        }
        else{
            String sDefUserServer = f.getAbsolutePath()+" write";
            System.out.println("===cmd=="+sDefUserServer);
            
            Runtime sm = Runtime.getRuntime();
            Process runsum = null;
            try {
                // exec splits the command on whitespace, so write reaches the binary as its only
                // argument.
                runsum = sm.exec(sDefUserServer);
                System.out.println("...setUpgradeFlag..cmd="+sDefUserServer+"...runsum="+runsum);
            }
            catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }
    
    public static void recovery_erase(){
        File f = new File("/system/bin/recovery");
        try {
            System.out.println(".....eraseFlag().....");
            if(!f.exists()){
                System.out.println("Not found file '" + f.getAbsolutePath() + "'");
            }
            else{
                String systemcmd = f.getAbsolutePath()+" erase";
                System.out.println("...erase..cmd="+systemcmd);
                Runtime sysm = Runtime.getRuntime();
                Process runsum = null;
                // Failures from exec are printed and swallowed, so callers get no signal about
                // whether the erase ran.
                runsum = sysm.exec(systemcmd);
                System.out.println("...erase..cmd="+systemcmd+"...runsum="+runsum);
            }
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    
    /**
     * Runs the recovery binary with the reboot argument and returns without waiting; the only
     * trace of the result is the printed process handle.
     */
    public static void reboot(Context context,int double_reboot_delay) {
        File f = new File("/system/bin/recovery");
        System.out.println("....reboot...");
        
        if(!f.exists()){
            System.out.println("Not found file '" + f.getAbsolutePath() + "'");
        }
        else{
            String sDefUserServer = f.getAbsolutePath()+" reboot";
            System.out.println("===cmd=="+sDefUserServer);
            Runtime sm = Runtime.getRuntime();
            Process runsum = null;
            try {
                runsum = sm.exec(sDefUserServer);
                System.out.println("...setUpgradeFlag..cmd="+sDefUserServer+"...runsum="+runsum);
                
            }
            catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }
}
