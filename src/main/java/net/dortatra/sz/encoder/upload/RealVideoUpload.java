/*
 * Pushes a byte stream to a server through a plain socket that opens with an HTTP PUT header,
 * queuing data in a ring of 40 slots of 50 KB each. The constructor connects first, then starts a
 * sender loop that drains the ring and a monitor loop that probes the socket once a second and
 * reconnects after a failure. Callers queue bytes with sendData, which keeps them only while
 * connected, and stop with close. If the link stays broken past two minutes and a callback is set,
 * the monitor reports it once and exits.
 */
package net.dortatra.sz.encoder.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.base.util.SWToast;
import com.telnozo.tmain.MyApplication;
import com.telnozo.xinyu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Streams encoded video to a server over a raw socket opened with a hand-written HTTP PUT header,
 * buffering data in a ring of DataItem slots. Three threads share its fields: the caller of
 * sendData, the sender loop and the socket monitor. The ring's slots change under DataCircle's lock.
 */
public class RealVideoUpload {
	
	private static final String TAG = "RealVideoUpload";
	private static final boolean DEBUG = false;
	private OutputStream mOutput = null;
	private FileOutputStream mOutputFile;
	private Socket mSocket = null;
	private boolean mStatusOk = false;
	/**
	 * Both loops run only while this is false; it starts true and is cleared in the constructor,
	 * and close sets it again.
	 */
	public boolean mClosedManual = true;
	private  DataCircle mDataCircle = null;
	private String mUrl = null;
	private Context mContext = null;
	private String mWeiliveId = null;
	private long mStartUtcMs = 0;
	/**
	 * Zero means no break is recorded; only a successful createSocket resets it to zero.
	 */
	private long mNetWorkBreakUtcMs = 0;//网络中断时间戳，如果网络中断两分钟，就断掉连接
    private final static int MAX_BREAK_MS = 120 * 1000;
	
	private UploadCallBack mUploadCallBack = null;
	
	private int mUploadRates = -1;//上传速率byte/s
	private int mUploadBytes = 0;//记录大小
	/**
	 * Start of the current rate window; zero until the first successful connect.
	 */
	private long mStatisticsUtcMs = 0;//统计起始时间
	
    private final static String FILE_DIR = "/weilive/senderror";

	
	/**
	 * The first connect runs before mClosedManual is cleared and before the ring exists, so
	 * sendData drops any bytes that arrive meanwhile; mClosedManual must be false before the loops
	 * start, or they would exit at once.
	 */
	public RealVideoUpload(String url, Context context, String weiliveId, UploadCallBack uploadCallBack) {
		mUrl = url;
		mWeiliveId = weiliveId;
        mContext = context.getApplicationContext();
		mUploadCallBack = uploadCallBack;
        checkNetWorkAndTryNewSocket();
		mClosedManual = false;
		mDataCircle = new DataCircle();
		Executors.newCachedThreadPool().execute(mRunnable);
		monitorSocket();
	}

	/**
	 * Drops any old connection first, then dials the URL's host and port and writes the request
	 * header; returns false after a failure, leaving mSocket null or unconnected.
	 */
	private boolean createSocket() {
		Log.i(TAG, "begin, utcMs = " + System.currentTimeMillis() + ", url = " + mUrl);
		try {
			closeOutputAndSocket();
			URL url = new URL(mUrl);
			mSocket = new Socket(url.getHost(), url.getPort());
			mOutput = mSocket.getOutputStream();
			try {
				mSocket.setSendBufferSize(512 * 1024);
			} catch (Exception e) {
				e.printStackTrace();
			}
            // With Content-Length -1 and no chunked encoding, the body is simply every raw byte
            // written to the stream after this header.
            String msg = "PUT " + url.getPath() + " HTTP/1.1\r\nAccept: */*\r\nUser-Agent: Java/1.7.0_45\r\n" +
            		"Content-Type: application/x-www-form-urlencoded;charset=UTF-8\r\nContent-Length: -1\r\n" +
            		"Host:" + url.getHost() 
            		+ ":" + url.getPort() + "\r\nConnection:Keep-Alive\r\n\r\n";
            mOutput.write(msg.getBytes());
            mOutput.flush();
            mStatusOk = true;
            
    		// Set only on the first successful connect, so the seconds count in marker file names
    		// covers the whole session, reconnects included.
    		if (mStartUtcMs == 0) {
    			mStartUtcMs = System.currentTimeMillis();
    		}
            mNetWorkBreakUtcMs = 0;
            if (mStatisticsUtcMs > 0) {
            	checkRate();
            }
            // Each reconnect restarts the rate window, and the rate reads -1 until the next full
            // window ends.
            mStatisticsUtcMs = System.currentTimeMillis();
            mUploadRates = -1;
		} catch (Exception e) {
			e.printStackTrace();
            SWToast.getToast().toast(R.string.weilive_send_livestream_connect_server_fail, false);
			mStatusOk = false;
		}
		// Kept in its own try because mSocket may be null after a failed connect.
		try {
			Log.i(TAG, "end, utcMs = " + System.currentTimeMillis() + ", getSendBufferSize = " + mSocket.getSendBufferSize() + ", url = " + mUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mStatusOk;
	}
	
	/**
	 * 统计发送速率
	 */
	private void checkRate() {
		//统计发送速率
		if(System.currentTimeMillis() - mStatisticsUtcMs > 3000){
			// The byte count is divided by the 3-second window, so 600000 bytes counted gives a
			// rate of 200000 byte/s; it runs after each write, so the rate only changes when data
			// is flowing.
			mStatisticsUtcMs = System.currentTimeMillis();
			mUploadRates = mUploadBytes/3;
			mUploadBytes = 0;
		}
	}
	
	/**
	 * 得到上传速率-byte/s
	 * @return -1:刚刚启动直播的时候
	 */
	public int getUploadRate(){
		return mUploadRates;
	}
	
	public boolean isStatusOk() {
		return mStatusOk;
	}
	
	/**
	 * Probes with one urgent byte each second; a thrown probe means the link is down, so the
	 * socket is closed and a reconnect is tried at once.
	 */
	private void monitorSocket() {
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				while (!mClosedManual) {
					// When no callback is set this branch is never taken, and the loop keeps
					// retrying.
					if (mNetWorkBreakUtcMs > 0 && System.currentTimeMillis() - mNetWorkBreakUtcMs > MAX_BREAK_MS && mUploadCallBack != null) {
						mUploadCallBack.networkBreakTooLong();
						break;
					} else {
						if (mSocket == null) {
							// Only the first check of a break sets the time, so its length adds up.
							if (mNetWorkBreakUtcMs == 0) {
								mNetWorkBreakUtcMs = System.currentTimeMillis();
							}
                            SWToast.getToast().toast(R.string.weilive_send_network_not_good4, false, 0xFFFF0000, 0);
							checkNetWorkAndTryNewSocket();
						} else {
							try {
								mSocket.sendUrgentData(1);
								Log.i(TAG, "sendUrgentData = ok");
							} catch (Exception e) {
								Log.i(TAG, "sendUrgentData = not");
								// If the reconnect that follows fails, mSocket stays null, so
								// later rounds take the null branch and keep this timestamp,
								// letting the break length grow.
								mNetWorkBreakUtcMs = System.currentTimeMillis();
								SWToast.getToast().toast(R.string.weilive_send_network_not_good4, false, 0xFFFF0000, 0);
								closeOutputAndSocket();
								checkNetWorkAndTryNewSocket();
								e.printStackTrace();
							}
						}
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/***
	 * 检测当前网络状态并尝试连接到服务器
	 */
	private void checkNetWorkAndTryNewSocket() {
		if(mContext!=null){
			mStatusOk = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
        	NetworkInfo info = connectivityManager.getActiveNetworkInfo();  
            if (info != null && info.isAvailable() && info.isConnected()) {  
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
             		break;
                	case ConnectivityManager.TYPE_MOBILE:
                	case ConnectivityManager.TYPE_MOBILE_MMS:
                	case ConnectivityManager.TYPE_MOBILE_SUPL:
                	case ConnectivityManager.TYPE_MOBILE_DUN:
                	case ConnectivityManager.TYPE_MOBILE_HIPRI:
				SWToast.getToast().toast(R.string.network_mobile, false);
			}
				createSocket();
            }
             else {
                SWToast.getToast().toast(R.string.network_watch_no, false);
			}
        }
    }
	
	/**
	 * Bytes are dropped without notice unless connected; size is treated as an end index, as in
	 * save.
	 */
	public void sendData(final byte[] data, final int offset, final int size) {
		if (!mClosedManual && mStatusOk && mOutput != null && mDataCircle != null) {
			mDataCircle.save(data, offset, size);
		}
	}
	
    public boolean isClosed() {
    	return mSocket == null || mSocket.isClosed();
    }
    
    public boolean isSendOver() {
    	return mDataCircle == null ? true : mDataCircle.isSendOver();
    }
    
    /**
     * Same test the monitor loop uses before it calls networkBreakTooLong.
     */
    public boolean isNetWorkBreakTooLong() {
    	return mNetWorkBreakUtcMs > 0 && System.currentTimeMillis() - mNetWorkBreakUtcMs > MAX_BREAK_MS;
    }
    
    public int getBufferPercent() {
    	return mDataCircle == null ? 0 : mDataCircle.getBufferPercent();
    }
	
	/**
	 * Clearing mStatusOk first stops sendData and send from using the stream while it closes;
	 * close errors are ignored, and the null socket afterwards makes the monitor treat the state
	 * as a break.
	 */
	private void closeOutputAndSocket() {
		mStatusOk = false;
		if (mOutput != null) {
			try {
				mOutput.flush();
			} catch (Exception e) {
			}
			try {
                mOutput.close();
			} catch (Exception e) {
			}
			mOutput = null;
		}
		if (mSocket != null) {
			try {
                mSocket.close();
			} catch (Exception e) {
			}
			mSocket = null;
		}
	}

	public void close() {
		Log.i(TAG, "close, " + isSendOver());
		// Writes an empty marker whose name holds the local time, seconds since the first connect
		// and the id.
		String markerPath = MyApplication.CACHE_DIR_FULL + FILE_DIR + "sendover/" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) +
				"-sencond-" + (System.currentTimeMillis() - mStartUtcMs)/1000+ "--" + (mWeiliveId==null?"null":mWeiliveId);
		File f = new File(markerPath);
        if (!f.getParentFile().exists()) {
        	f.getParentFile().mkdirs();
        }
        try {
        	f.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before the socket closes so the monitor loop exits rather than treating the close as
		// a break and reconnecting.
		mClosedManual = true;
		closeOutputAndSocket();
		if (mDataCircle != null) {
        	mDataCircle.close();
        }
	}
	
	/**
	 * Runs on a background thread and removes direct entries of the folder last modified more than
	 * 7 days ago, that is 604800000 ms.
	 */
	public static void deleteOldFiles() {
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				File f = new File(MyApplication.CACHE_DIR_FULL + FILE_DIR);
				if (f.exists()) {
					File[] fs = f.listFiles();
					if (fs == null) {
						return;
					}
					long now = System.currentTimeMillis();
					for (File ff : fs) {
						if (now - ff.lastModified() > 7 * 24 * 3600 * 1000L) {
							ff.delete();
						}
					}
				}
			}
		});
	}
	
    /**
     * Sender loop: while a socket is open it calls send back to back, and sleeps 5 ms only when
     * the ring has drained or there is no socket.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        	while (!mClosedManual) {
                if (mSocket != null && !mSocket.isClosed()) {
                    if (mDataCircle != null) {
                        mDataCircle.send();
                        if (mDataCircle != null && mDataCircle.isSendOver()) {
                        	try {
        					Thread.sleep(5);
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
                        }
                    } else {
                    	try {
    					Thread.sleep(5);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    }
                } else {
                	try{
                		Thread.sleep(5);
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }
        	}
        }
    };
    
    /**
     * indexSave is the slot save is filling and indexSend the next slot to write; a valid slot is
     * sealed and waiting, and the slot being filled only becomes valid when save moves past it.
     */
    public class DataCircle {
    	
    	public static final int BUFFER_NUM = 40;
    	public static final int BUFF_SIZE = 50 * 1024;
    	
    	public int indexSave = 0;
    	public int indexSend = 0;
    	public ArrayList<DataItem> datas = null;
    	
    	public DataCircle() {
    		datas = new ArrayList<DataItem>();
    		for (int i = 0; i < BUFFER_NUM; i++) {
    			datas.add(new DataItem());
    		}
    	}
    	
    	public void send() {
    		try{
                if (mStatusOk && mOutput != null) {
	    			// The slot indices and flags are shared with save on the encoder thread, so
	    			// they change only under this object's lock; the write runs outside it, on a
	    			// slot that save does not touch while it is valid.
	    			boolean ready;
	    			synchronized (this) {
		    			// After slots were dropped, the send slot can be empty while data waits
		    			// elsewhere, so this scans forward from the fill slot for the first sealed
		    			// one; with indexSave 5 it checks 6 through 39, then 0 through 5.
		    			if (!datas.get(indexSend).valid && indexSend != indexSave) {
		    				int ii = indexSave;
		    				for (int j = 1; j < BUFFER_NUM + 1; j++) {
		    					if (datas.get((j + ii) % BUFFER_NUM).valid) {
		    						indexSend = (j + ii) % BUFFER_NUM;
		    						break;
		    					}
		    				}
		    			}
		    			ready = datas.get(indexSend).valid;
	    			}
	    			if (ready) {
	    				try {
                            mOutput.write(datas.get(indexSend).data, 0, datas.get(indexSend).size);
                            //添加统计
                            mUploadBytes += datas.get(indexSend).size;
                            //统计发送速率
                            checkRate();
                            // The stream is flushed only after slots whose index is a multiple of
                            // 3, so at most every third write.
                            if (indexSend % 3 == 0) {
                                mOutput.flush();
                            }
                            // The slot is released only after a write succeeds; on failure it
                            // stays valid and indexSend stays put, so the same slot is tried
                            // again.
                            synchronized (this) {
                                datas.get(indexSend).size = 0;
                                datas.get(indexSend).valid = false;
                                indexSend = (indexSend + 1) % BUFFER_NUM;
                            }
						} catch (java.lang.Exception e) {
							// A failed write leaves an empty marker under the write folder and is
							// otherwise swallowed.
							String markerPath = MyApplication.CACHE_DIR_FULL + FILE_DIR + "write/" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis())
                                    + "-sencond-" + (System.currentTimeMillis() - mStartUtcMs)/1000+ "--" + (mWeiliveId==null?"null":mWeiliveId);
                            File f = new File(markerPath);
                            if (!f.getParentFile().exists()) {
                            	f.getParentFile().mkdirs();
                            }
                            try {
								f.createNewFile();
                            } catch (Exception ee) {
                            	ee.printStackTrace();
                            }
							e.printStackTrace();
						}

	    			}
                }
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	/**
    	 * Runs under the same lock as the index changes in send, so the two threads never move the
    	 * slot indices at once.
    	 */
    	public synchronized void save(byte[] data, int offset, int size) {
    		try{
    			int start = datas.get(indexSave).size;
                // size - offset is taken as the byte count, so size acts as an end index, matching
                // the copy loop below. A chunk larger than BUFF_SIZE gets a slot of its own size.
                if (size - offset + start > BUFF_SIZE) {
                    // The next slot still being valid means the ring is full; every slot except
                    // the one at indexSend is then emptied, so with indexSend 10 slots 11 to 39
                    // and 0 to 9 are cleared and filling resumes at 11.
                    if (datas.get((indexSave + 1) % BUFFER_NUM).valid) {
                        SWToast.getToast().toast(R.string.weilive_send_network_not_good, false, 0xFFFF0000, 0);
                        String markerPath = MyApplication.CACHE_DIR_FULL + FILE_DIR + "/" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis())
                                + "-sencond-" + (System.currentTimeMillis() - mStartUtcMs)/1000+ "--" + (mWeiliveId==null?"null":mWeiliveId);
                        File f = new File(markerPath);
                        if (!f.getParentFile().exists()) {
                        	f.getParentFile().mkdirs();
                        }
                        try {
                            f.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int ii = indexSend;
                        for (int j = 1; j < BUFFER_NUM; j++) {
                            datas.get((j + ii) % BUFFER_NUM).size = 0;
                            datas.get((j + ii) % BUFFER_NUM).valid = false;
                        }
                        indexSave = (indexSend + 1) % BUFFER_NUM;
                    }
                }
                // Seals the current slot and starts the chunk at offset 0 of the next one; with
                // 40000 bytes held and a 20000-byte chunk, 60000 exceeds 51200, so the chunk moves
                // on.
                if (size - offset + start > BUFF_SIZE) {
                    datas.get(indexSave).valid = true;
                    indexSave = (indexSave + 1) % BUFFER_NUM;
                    datas.get(indexSave).size = 0;
                    datas.get(indexSave).valid = false;
                    start = 0;
                }
                if (size - offset > datas.get(indexSave).data.length) {
                    datas.get(indexSave).data = new byte[size - offset];
                }
	    		for (int i = offset; i < size; i++) {
	    			datas.get(indexSave).data[i - offset + start] = data[i];
	    		}
	    		// Adds to the slot's size, so small chunks pile up in one slot until the next one
	    		// would not fit.
	    		datas.get(indexSave).size += (size - offset);
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    	public void close() {
    		for (int i = 0; i < BUFFER_NUM; i++) {
    			datas.get(i).data = null;
    		}
    		datas.clear();
    	}
    	
    	/**
    	 * Checks only the send slot and the one after it, both of which must be empty.
    	 */
    	public boolean isSendOver() {
    		return datas.size() == 0 ? true : (!datas.get(indexSend).valid && !datas.get((indexSend + 1) % BUFFER_NUM).valid);
    	}
    	
    	/**
    	 * Share of the ring between send and fill slots; with indexSave 5 and indexSend 30 it
    	 * gives (5 + 10) * 100 / 40 = 37, and equal indices give 100 when the next slot is still
    	 * valid, meaning the ring is full.
    	 */
    	public int getBufferPercent() {
    		return datas.size() == 0 ? 0 : (indexSave < indexSend ? ((indexSave + (BUFFER_NUM - indexSend)) * 100 / BUFFER_NUM) :
    			(indexSave > indexSend ? ((indexSave - indexSend) * 100 / BUFFER_NUM) :
    				(datas.get((indexSend + 1) % BUFFER_NUM).valid ? 100 : 0)));
    	}
    }

    /**
     * One ring slot; its buffer starts at 51200 bytes and size counts the bytes that hold data.
     */
    public class DataItem {
    	public boolean valid = false;
    	public int size = 0;
    	public byte[] data = new byte[DataCircle.BUFF_SIZE];
    }
}
