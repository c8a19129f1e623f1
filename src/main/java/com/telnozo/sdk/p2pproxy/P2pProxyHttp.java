/*
 * Thin wrapper over the native p2pproxyhttp_jni library. init loads the library and starts the
 * proxy on a port, while reset and exit call the matching native functions and log and swallow any
 * Exception they throw.
 */
package com.telnozo.sdk.p2pproxy;

import android.util.Log;

public class P2pProxyHttp
{
    private final static String     TAG = "P2pProxyHttp";

    public P2pProxyHttp()
    {

    }

    /**
     * Returns the native init result, or -1 if an Exception is thrown.
     */
    public int init(int port)
    {
        Log.i(TAG, "init start " + port);
        int ret = -1;
        try {
            // The library is loaded only here, so the native reset and exit calls depend on init
            // having run first.
            System.loadLibrary("p2pproxyhttp_jni");
            ret = p2pProxyInit(port);
            Log.i(TAG, "init end ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "init failed ");
        }
        return ret;
    }

    public void reset()
    {
        Log.i(TAG, "reset start");

        try {
            p2pProxyReset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "reset end");
    }

    public void exit()
    {
        Log.i(TAG, "exit start");

        try {
            p2pProxyExit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "exit end");
    }

    private native int p2pProxyInit(int port);

    private native void p2pProxyReset();

    private native void p2pProxyExit();
}
