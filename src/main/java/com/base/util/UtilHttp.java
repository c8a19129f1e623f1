/*
 * Static helpers that send HTTP requests and return the response body as text, save it to a file,
 * or decode it as an image. Each text request method builds a fresh Apache client from
 * getHttpClient, runs the request, and reads the whole body through getResponse before it checks
 * the status. Failures come back as return values, not exceptions: the String methods give the
 * body on 200, null on any other status or error, and the literal "timeout" on a timeout. The
 * ResponseData variant puts the HTTP status, or TIME_OUT, in a field instead. getHttpBitmap uses
 * HttpURLConnection and reports the status through a one-element array.
 */
package com.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class UtilHttp {
	
		/**
	     * 超时的错误码
	     */
		public static final int TIME_OUT=0;
		/**
		 * 其它错误的错误码
		 */
		public static final int ERROR_EXCEPTION=1;
	
	/**
     * 网络请求的超时时间，单位毫秒
     */
    private static final int REQUEST_TIMEOUT = 10 * 1000;
    /**
     * 等待数据超时时间，单位毫秒
     */
    private static final int SO_TIMEOUT = 10 * 1000;
    /**
     * TAG
     */
    final static String TAG = "UtilHttp";
    
    /**
     * 获取网络连接对象
     * @return  HttpClient对象
     */
    public static HttpClient getHttpClient() {
        HttpParams httpParameters = new BasicHttpParams();

        //设置请求超时时间
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        //设置等待数据超时时间
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        // A new client is built on every call, so the 10 000 ms connect and read timeouts apply to
        // each request on its own and no client state carries over between calls.
        return new DefaultHttpClient(httpParameters);
    }
    
    
    /**
     * 通过http的get方法去请求URL的内容，并返回给信息
     * @param strUrl    URL
     * @param dataList  以"&分隔键值参数对
     * @return  返回该URL对应的内容
     */
    public static String executeGet(String strUrl, List<BasicHeader> dataList) {
        // Stays null when the status is not 200 or a non-timeout exception is caught, so callers
        // cannot tell those two cases apart.
        String result = null;
        try {
            StringBuffer sbResult = new StringBuffer();
            HttpClient client = getHttpClient();
            // Names and values are URL encoded as UTF-8, and a trailing '&' is left after
            // the last pair; with a null or empty list the URL is used as given.
            if (dataList != null && dataList.size() > 0) {
                strUrl += "?";
                for (BasicHeader pair: dataList) {
                    strUrl += URLEncoder.encode(pair.getName(), "UTF-8") + "="
                            + URLEncoder.encode(pair.getValue(), "UTF-8") + "&";
                }
            }

            HttpGet httpGet = new HttpGet(strUrl);
            HttpResponse response = client.execute(httpGet);
            // The body is read before the status check, so a non-200 body is consumed and then
            // dropped.
            sbResult = getResponse(sbResult, response);
            
			Log.d(TAG, "executeGet url = "+strUrl + "  StatusCode:" +  response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = sbResult.toString();
            }
		} catch (java.util.concurrent.TimeoutException e) {
			Log.d(TAG, "executeGet TimeoutException..");
			result = "timeout";
		}catch (SocketTimeoutException e) {
			Log.d(TAG, "executeGet SocketTimeoutException..");
			result = "timeout";
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, "executeGet ConnectTimeoutException..");
			result = "timeout";
		}catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
    
    /**
     * 通过http的get方法去请求URL的内容，并返回给信息
     * @param strUrl    URL
     * @param dataList  以"&分隔键值参数对
     * @return  返回该URL对应的内容
     */
    public static String executeGetNameValuePair(String strUrl, List<BasicNameValuePair> dataList) {
        // Behaves like executeGet but takes BasicNameValuePair items; its log lines still say
        // "executeGet".
        String result = null;
        try {
            StringBuffer sbResult = new StringBuffer();
            HttpClient client = getHttpClient();

            // Same query building as executeGet: UTF-8 URL encoding, a trailing '&', and the URL is left
            // unchanged for an empty list.
            if (dataList != null && dataList.size() > 0) {
                strUrl += "?";
                for (BasicNameValuePair pair: dataList) {
                    strUrl += URLEncoder.encode(pair.getName(), "UTF-8") + "="
                            + URLEncoder.encode(pair.getValue(), "UTF-8") + "&";
                }
            }

            HttpGet httpGet = new HttpGet(strUrl);
            HttpResponse response = client.execute(httpGet);
            sbResult = getResponse(sbResult, response);
            
			Log.d(TAG, "executeGet url = "+strUrl + "  StatusCode:" +  response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = sbResult.toString();
            }
        } catch (java.util.concurrent.TimeoutException e) {
			Log.d(TAG, "executeGet TimeoutException..");
			result = "timeout";
		}catch (SocketTimeoutException e) {
			Log.d(TAG, "executeGet SocketTimeoutException..");
			result = "timeout";
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, "executeGet ConnectTimeoutException..");
			result = "timeout";
		}catch (Exception e) {
			e.printStackTrace();
		}

        return result;
    }
    
    /**
     * 通过Post的方法，去请求URL，并返回结果
     * @param strUrl    URL
     * @param dataList  以"&分隔键值参数对
     * @return  返回该URL对应的内容
     */
    public static String executePost(String strUrl, List<BasicNameValuePair> dataList) {
        String result = null;
        try {
            StringBuffer sbResult = new StringBuffer();
            HttpClient client = getHttpClient();

            HttpPost httpPost = new HttpPost(strUrl);

            // The list is sent as an application/x-www-form-urlencoded body with names and values
            // encoded in UTF-8.
            HttpEntity entity = new UrlEncodedFormEntity(dataList, "UTF-8");
            httpPost.setEntity(entity);

            HttpResponse response = client.execute(httpPost);
            sbResult = getResponse(sbResult, response);
            
           	Log.d(TAG, "executePost url = "+strUrl + "StatusCode:" +  response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = sbResult.toString();
            }
        } catch (java.util.concurrent.TimeoutException e) {
			Log.d(TAG, "execute TimeoutException..");
			result = "timeout";
		}catch (SocketTimeoutException e) {
			Log.d(TAG, "execute SocketTimeoutException..");
			result = "timeout";
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, "execute ConnectTimeoutException..");
			result = "timeout";
		}catch (Exception e) {
			e.printStackTrace();
		}

        return result;
    }
    
    /**
     * Result holder for executePost(String, String), which fills StatusData and MsgData and leaves
     * SuccessXml at its default.
     */
    public static class ResponseData
    {
    	/**
    	 * Three outcomes are read from this field: an HTTP status after a response, TIME_OUT (0)
    	 * after a timeout, or 111 kept when some other exception was caught.
    	 */
    	public int StatusData=111;
    	public String MsgData="";
    	public String SuccessXml="";
    	
    	/**
    	 * Restores the same values a new instance starts with, so one instance can be reused for
    	 * another call.
    	 */
    	public void init()
    	{
    		StatusData=111;
    		MsgData="";
    		SuccessXml="";
    	}
    }
    
    /**
     * 通过Post的方法，去请求URL，并返回结果
     * @param strUrl    URL
     * @param dataList  以"&分隔键值参数对
     * @return  返回该URL对应的内容
     */
    public static ResponseData executePost(String strUrl, String dataList) {
    	// Unlike the String-returning methods, this one keeps the body for every status, so
    	// callers must check StatusData before trusting MsgData.
    	ResponseData resdata = new ResponseData();
        try {
            StringBuffer sbResult = new StringBuffer();
            HttpClient client = getHttpClient();

            HttpPost httpPost = new HttpPost(strUrl);

            // The string is sent unchanged as the body, encoded in UTF-8; nothing is URL encoded
            // here.
            HttpEntity entity = new StringEntity(dataList,"UTF-8");
            
            httpPost.setEntity(entity);

            HttpResponse response = client.execute(httpPost);
            sbResult = getResponse(sbResult, response);
            
           	Log.d(TAG, "executePost url = "+strUrl + "StatusCode:" +  response.getStatusLine().getStatusCode());
            resdata.MsgData = sbResult.toString();
            resdata.StatusData=response.getStatusLine().getStatusCode();
        } catch (java.util.concurrent.TimeoutException e) {
			Log.d(TAG, "execute TimeoutException..");
			resdata.StatusData=TIME_OUT;
		}catch (SocketTimeoutException e) {
			Log.d(TAG, "execute SocketTimeoutException..");
			resdata.StatusData=TIME_OUT;
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, "execute ConnectTimeoutException..");
			resdata.StatusData=TIME_OUT;
		}catch (Exception e) {
			e.printStackTrace();
		}
        return resdata;
    }

    /**
     * 通过Post的方法，去请求URL，并返回结果
     * @param strUrl    URL
     * @param json  以JSON格式发送的请求内容
     * @return  返回该URL对应的内容
     */
    public static  String executejson (String strUrl,  JSONObject json) {
        // Returns the body only on 200, null on other statuses or errors, and "timeout" on a
        // timeout, like executeGet.
        String result = null;
        try {
            StringBuffer sbResult = new StringBuffer();
            HttpClient client = getHttpClient();

            HttpPost httpPost = new HttpPost(strUrl);

            // The StringEntity is built with the UTF-8 charset; setContentEncoding
            // only sets the Content-Encoding header and does not change how the text is encoded.
            StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");  
            stringEntity.setContentEncoding("UTF-8");  
            // The application/json type lets the server parse the body as JSON instead of form
            // data.
            stringEntity.setContentType("application/json"); 
            httpPost.setEntity(stringEntity);  

            HttpResponse response = client.execute(httpPost);
            sbResult = getResponse(sbResult, response);
            
           	Log.d(TAG, "executejson url = "+strUrl + "StatusCode:" +  response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = sbResult.toString();
            }
        } catch (java.util.concurrent.TimeoutException e) {
			Log.d(TAG, "execute TimeoutException..");
			result = "timeout";
		}catch (SocketTimeoutException e) {
			Log.d(TAG, "execute SocketTimeoutException..");
			result = "timeout";
		} catch (ConnectTimeoutException e) {
			Log.d(TAG, "execute ConnectTimeoutException..");
			result = "timeout";
		}catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
    
    /**
     * 通过Get的方法，去请求URL，并将内容保存到文件
     * @param strUrl    URL
     * @param saveFile  保存内容的文件
     * @return  true则成功
     */
    public static boolean execute(String strUrl, File saveFile) {
        // Uses its own 5000 ms connect and read timeouts instead of the 10 000 ms ones from
        // getHttpClient.
        boolean success = false;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters,timeoutSocket);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpGet httpGet = new HttpGet(strUrl);
            HttpResponse response = httpClient.execute(httpGet);

            // On a non-200 status nothing is written and false is returned.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                saveFile.deleteOnExit();
                // The return value is ignored; if the file already exists, FileOutputStream
                // truncates it, so the download replaces the old content.
                saveFile.createNewFile();
                InputStream in = response.getEntity().getContent();
                FileOutputStream fos = new FileOutputStream(saveFile);

                byte[] buf = new byte[4096];
                int len;
                // The body is copied byte for byte, so the saved file matches the response exactly.
                while ((len = in.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                in.close();
                fos.close();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 通过传的参数获取返回对象
     * @param sbResult  
     * @param response
     * @return
     * @throws Exception
     */
    public static StringBuffer getResponse(StringBuffer sbResult, HttpResponse response)
            throws Exception {
        // readLine drops line terminators, so a body "a\nb" comes back as "ab"; callers get one
        // joined line.
        InputStream inputStream = response.getEntity().getContent();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
        // The body is read only when the buffer is empty; each caller in this class passes a new
        // StringBuffer, so the read always happens there.
        if (sbResult.toString().equalsIgnoreCase("")) {
            String data = null;
            while ((data = br.readLine()) != null) {
                sbResult.append(data);
            }
        }
        inputStream.close();
        return sbResult;
    }
    /**
     * Same as getResponse, but decodes the body as GBK instead of UTF-8.
     */
    public static StringBuffer getResponseGBK(StringBuffer sbResult, HttpResponse response)
            throws Exception {
        InputStream inputStream = response.getEntity().getContent();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"GBK"));
        if (sbResult.toString().equalsIgnoreCase("")) {
            String data = null;
            while ((data = br.readLine()) != null) {
                sbResult.append(data);
            }
        }
        inputStream.close();
        return sbResult;
    }
    
	/**
	 * Together with IMAGE_HEIGHT, sets the 240x320 box that getHttpBitmap scales larger images
	 * down to.
	 */
	private static final int IMAGE_WIDTH = 240;
    
    private static final int IMAGE_HEIGHT = 320;
    
    /**
     * 获取网络图片
     * 
     * @param iTimeout
     *            获取网络图片的超时时间，单位为毫秒，>0
     * @param piResponseCode
     *            获取网络图片的状态码，写入piResponseCode[0]
     * @param useScale
     *            是否需要缩放
     * @return Bitmap 获取网络图片
     */
    public static Bitmap getHttpBitmap(String strUrl, int iTimeout, int[] piResponseCode,
            boolean useScale) {
        // Returns null when the URL is malformed, the request fails, or the body cannot be decoded
        // as an image.
        URL myFileURL;
        Bitmap bitmap = null;
        InputStream is = null;
        if (piResponseCode != null) {
            // -1 marks that no status has been read yet; it stays -1 if the URL cannot be parsed.
            piResponseCode[0] = -1;
        }

        try {
            myFileURL = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            // The same timeout bounds both setting up the connection and each wait for data.
            conn.setConnectTimeout(iTimeout);
            conn.setReadTimeout(iTimeout);

            conn.setDoInput(true);
            conn.setUseCaches(false);
            if (piResponseCode != null) {
                // getResponseCode sends the request, so the status is recorded before the body is
                // read; for an error status getInputStream then throws and the catch below
                // replaces it with 0.
                piResponseCode[0] = conn.getResponseCode();
            }
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // A body that BitmapFactory cannot decode yields null while piResponseCode keeps the
            // real status, such as 200.
            if (bitmap == null) {
                return null;
            }
            if (useScale) {
                // 缩放判断
                if (bitmap.getWidth() > IMAGE_WIDTH || bitmap.getHeight() > IMAGE_HEIGHT) {
                    float scaleW = IMAGE_WIDTH / (float) bitmap.getWidth();
                    float scaleH = IMAGE_HEIGHT / (float) bitmap.getHeight();
                    // 缩放比都>1判定为原图
                    if (scaleW >= 1.0) {
                        scaleW = 1.0f;
                    }
                    if (scaleW <= 0) {
                        scaleW = 0.1f;
                    }

                    if (scaleH >= 1.0) {
                        scaleH = 1.0f;
                    }
                    if (scaleH <= 0) {
                        scaleH = 0.1f;
                    }

                    Log.d(TAG, "use scale ori w = " + bitmap.getWidth() + " ori h  = "
                            + bitmap.getHeight() + " scaleW = " + scaleW + " scaleH = " + scaleH);

                    // 缩放图片
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleW, scaleH);
                    // The last argument true turns on filtering, which smooths the downscaled
                    // pixels.
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    // The source bitmap is freed once the scaled copy exists, so callers must use
                    // only the returned bitmap.
                    bitmap.recycle();
                    is.close();
                    is.close();
                    is = null;
                    return scaledBitmap;
                }
            }

            Log.d(TAG, "getHttpBitmap  ori w = " + bitmap.getWidth() + " ori h  = "
                    + bitmap.getHeight());
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            if (piResponseCode != null) {
                piResponseCode[0] = -1;
            }
            Log.d(TAG, "url:" + strUrl + " not exist!");
        } catch (Exception e) {
            if (piResponseCode != null) {
                piResponseCode[0] = 0;
            }
            Log.e(TAG, "get url:" + strUrl + " failed!");
            return null;
        }
        // On the unscaled path the input stream is closed and the connection disconnected
        // before returning.
        return bitmap;
    }
}
