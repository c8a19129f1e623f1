/*
 * Exposes a single shared proxy that, depending on the server name passed to init, wraps either an
 * HLS proxy or an HTTP proxy. Once init succeeds it ignores later calls until exit runs. start,
 * stop, reset and getPort each forward to whichever proxy exists, checking HLS first. exit
 * destroys that proxy and clears isInit.
 */
package com.telnozo.sdk.p2pproxy;

import android.util.Log;

public class P2pProxy {

    private final static String     TAG = "P2pProxy";

    private static P2pProxy mProxy = new P2pProxy();

    private P2pProxyHls mHlsProxy;

    private P2pProxyHttp mHttpProxy;

    private boolean isInit = false;

    public final static int DEFAULT_PORT = 12345;


    public static P2pProxy getProxy(){
        return mProxy;
    }

    public boolean init(String p2pServer, P2pInfo info){

        // A second init returns true even if it names a different server type.
        if(isInit) return true;

        // The name must contain "p2p_proxy" and then match one of the two names
        // case-insensitively; anything else returns false and leaves the proxy uninitialized.
        if(p2pServer == null || p2pServer.indexOf("p2p_proxy") < 0) return false;


        if(p2pServer.equalsIgnoreCase("p2p_proxy_http")){
            mHttpProxy = new P2pProxyHttp();
            mHttpProxy.init(info.listenPort);
            isInit = true;
        } else if(p2pServer.equalsIgnoreCase("p2p_proxy_hls")){
            //oisPort 5001 按端口5000处理
            if(info.oisPort == 5001){
                // This rewrites the caller's P2pInfo object as well.
                info.oisPort = 5000;
            }

            Log.i(TAG, "setHlsOis, proxy, ip =" + info.oisIp + ", port = " + info.oisPort);

            Log.i(TAG, "proxy, ip =" + info.oisIp + ", port = " + info.oisPort);

            mHlsProxy = new P2pProxyHls();
            // System init, proxy init and adding the OIS server run in this order before the proxy
            // is marked as initialized. start later calls mopProxyStart.
            mHlsProxy.mopProxySystemInit();
            mHlsProxy.mopProxyInit(info.tid, info.userId, info.terminalType, info.listenIp, info.listenPort);
            mHlsProxy.mopProxyAddOisServer(info.oisIp, info.oisPort);
            isInit = true;
        } else {
            return false;
        }

        // Returns true once it has initialized the proxy.
        return true;

    }

    public boolean start(){
        boolean ret = false;

        if(mHlsProxy != null){
            ret = mHlsProxy.mopProxyStart();
        } else if(mHttpProxy != null){
            // The HTTP proxy has no separate start call here, so start reports true as soon as it
            // exists.
            ret = true;
        }

        return ret;
    }

    public void reset(){
        // Only the HTTP proxy is reset, and only when no HLS proxy exists.
        if(mHlsProxy == null && mHttpProxy != null){
            mHttpProxy.reset();
        }
    }

    public void stop(){
        if(mHlsProxy != null){
            mHlsProxy.mopProxyP2pStop();
        }
    }

    //释放资源
    public void exit(){
        // isInit is cleared here, so after exit a later init() builds a new proxy.
        if(mHlsProxy != null){
            mHlsProxy.mopProxyDestroy();
            mHlsProxy.mopProxySystemExit();
            mHlsProxy = null;
        } else if(mHttpProxy != null){
            mHttpProxy.exit();
            mHttpProxy = null;
        }
        isInit = false;
    }


    public int getPort(){
        int port = DEFAULT_PORT;

        // The HTTP proxy falls through to DEFAULT_PORT 12345, not the listenPort it was
        // initialized with.
        if(mHlsProxy != null){
            port = mHlsProxy.mopProxyGetListenPort();
        } else if(mHttpProxy != null){

        }

        return port;
    }

    public void setHlsUserId(String tid, String userId, String terminalType){

        // Does nothing before HLS init or when userId is null.
        if(mHlsProxy != null && userId != null){
            mHlsProxy.mopProxySetUser(tid, userId, terminalType);
        }
    }

    public void setHlsOis(String ip, int port){
        if(mHlsProxy != null && ip != null){
            //oisPort 5001 按端口5000处理
            if(port == 5001){
                port = 5000;
            }

            Log.i(TAG, "setHlsOis, proxy, ip =" + ip + ", port = " + port);
            mHlsProxy.mopProxySetOisServer(ip, port);
        }
    }


    /**
     * Builds the value object that init reads; the fields are package-private, so callers outside
     * this package must use this factory.
     */
    public static P2pInfo createInfo(String tid, String userId, String terminalType, String listenIp, int listenPort,
                                     String oisIp, int oisPort){
        P2pInfo info = new P2pInfo();
        info.tid = tid;
        info.userId = userId;
        info.terminalType = terminalType;
        info.listenIp = listenIp;
        info.listenPort = listenPort;
        info.oisIp = oisIp;
        info.oisPort = oisPort;
        return info;
    }


    static public class P2pInfo{
        String tid;
        String userId;
        String terminalType;
        String listenIp;
        int listenPort;
        String oisIp;
        int oisPort;

    }
}
