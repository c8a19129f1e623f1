package com.telnozo.sdk.p2pproxy;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * 本地HLS代理：在listenIp:listenPort上接收播放器的GET请求，加上用户参数
 * (user、tid、type)后转发到ois服务器的HLS端口，再把应答原样返回给播放器
 */
public class P2pProxyHls
{
    private final static String     TAG = "P2pProxyHls";

    private String mTid;
    private String mUserId;
    private String mTerminalType;
    private String mListenIp;
    private int mListenPort;
    private volatile String mOisIp;
    private volatile int mOisPort;
    private ServerSocket mServerSocket;

    /**
     * 进程级初始化，Java实现中无事可做
     */
    public void mopProxySystemInit()
    {
        Log.i(TAG, "mopProxySystemInit");
    }

    public void mopProxyInit(String tid, String userId, String terminalType, String listenIp, int listenPort)
    {
        mTid = tid;
        mUserId = userId;
        mTerminalType = terminalType;
        mListenIp = listenIp;
        mListenPort = listenPort;
    }

    public void mopProxyAddOisServer(String ip, int port)
    {
        mopProxySetOisServer(ip, port);
    }

    public void mopProxySetOisServer(String ip, int port)
    {
        mOisIp = ip;
        mOisPort = port;
    }

    public void mopProxySetUser(String tid, String userId, String terminalType)
    {
        mTid = tid;
        mUserId = userId;
        mTerminalType = terminalType;
    }

    /**
     * 开始监听
     * @return 成功返回true
     */
    public synchronized boolean mopProxyStart()
    {
        if (mServerSocket != null) {
            return true;
        }
        try {
            mServerSocket = new ServerSocket(mListenPort, 50,
                    mListenIp == null ? null : InetAddress.getByName(mListenIp));
        } catch (Exception e) {
            Log.e(TAG, "mopProxyStart fail: " + e);
            return false;
        }
        final ServerSocket server = mServerSocket;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                relay(socket);
                            }
                        }).start();
                    } catch (Exception e) {
                        // 关闭时accept会抛出异常
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /**
     * 停止监听
     */
    public synchronized void mopProxyP2pStop()
    {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mServerSocket = null;
        }
    }

    public void mopProxyDestroy()
    {
        mopProxyP2pStop();
    }

    /**
     * 进程级释放，Java实现中无事可做
     */
    public void mopProxySystemExit()
    {
        Log.i(TAG, "mopProxySystemExit");
    }

    /**
     * @return 实际监听的端口，未开始时为设定的端口
     */
    public synchronized int mopProxyGetListenPort()
    {
        return mServerSocket == null ? mListenPort : mServerSocket.getLocalPort();
    }

    /**
     * 转发一个请求
     */
    private void relay(Socket socket)
    {
        HttpURLConnection conn = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
            String requestLine = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                // 请求头不转发
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !parts[0].equals("GET")) {
                out.write("HTTP/1.1 400 Bad Request\r\nConnection: close\r\n\r\n".getBytes("utf-8"));
                return;
            }
            String path = parts[1];
            String url = "http://" + mOisIp + ":" + mOisPort + path + (path.indexOf('?') < 0 ? "?" : "&")
                    + "user=" + mUserId + "&tid=" + mTid + "&type=" + mTerminalType;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + conn.getResponseMessage() + "\r\n");
            if (conn.getContentType() != null) {
                head.append("Content-Type: ").append(conn.getContentType()).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes("utf-8"));
            if (in != null) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
            }
            out.flush();
        } catch (Exception e) {
            Log.w(TAG, "relay fail: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
