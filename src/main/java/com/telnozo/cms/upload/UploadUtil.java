/*
 * Makes HTTP calls to the uploads API on the host from Parameter. getUploads sends a GET with the
 * URL-encoded mpno and 10-second timeouts, reads the body on status 200, and turns the JSON into
 * UploadBean objects. delete posts the ids, mpno and project id with a cookie through HttpHelper
 * and reports success only when the reply's code is 1. Both catch every exception and return null
 * or false, so callers cannot tell a network error from an empty or rejected reply.
 */
package com.telnozo.cms.upload;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadUtil {
    private static final String TAG = "UploadUtil";

    public static ArrayList<UploadBean> getUploads(String mpno) {
        try {
            // The value is URL-encoded as UTF-8 so spaces or & cannot break the query string.
            String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/get_myuploads?mpno=" + URLEncoder.encode(String.valueOf(mpno), "utf-8");
            Log.i(TAG, "get() url = " + url);

            HttpParams connParams = new BasicHttpParams();
            // Both limits are in milliseconds: 10 * 1000 gives 10 seconds to connect and 10
            // seconds per socket read.
            HttpConnectionParams.setConnectionTimeout(connParams, 10 * 1000);
            HttpConnectionParams.setSoTimeout(connParams, 10 * 1000);

            HttpClient client = new DefaultHttpClient(connParams);
            HttpGet request = new HttpGet(url);

            HttpResponse response = client.execute(request);
            Log.i(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

                StringBuffer sbResult = new StringBuffer();
                String data;
                // readLine strips line breaks, so the pieces join into one line; the JSON still
                // parses.
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }

                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);

                if (jsonResult != null) {
                    return parseJsonToListUpload(jsonResult);
                }
            }

            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Boolean delete(String id,String mpno,String cookie) {
        HttpHelper helper = new HttpHelper();
        try {
            String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/delete_myuploads";
            helper.connect();

            List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            list.add(new BasicNameValuePair("_ids", id));
            list.add(new BasicNameValuePair("mpno", mpno));
            list.add(new BasicNameValuePair("project", Parameter.getProjectId()));

            Log.i(TAG, "deleteCollectOne() url = " + url);
            // The cookie goes to HttpHelper together with the form fields.
            HttpResponse response = helper.doPost(url, list, cookie);

            Log.i(TAG, "deleteCollectOne() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

                StringBuffer sbResult = new StringBuffer();
                String data;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }

                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.i(TAG, "deleteCollectOne() jsonResult = " + jsonResult);

                // Any reply code other than 1 gives false. So do an empty or unparseable body and
                // a status other than 200.
                if (!TextUtils.isEmpty(jsonResult)) {
                    try {
                        JSONObject jso = new JSONObject(jsonResult);
                        int code = jso.optInt("code");
                        if (code == 1) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                helper.disconnect();
            } catch (Exception e) {
            }
        }

        return false;
    }

    private static ArrayList<UploadBean> parseJsonToListUpload(String json) {
        try {
            JSONObject jso = new JSONObject(json);
            // optInt gives 0 when "code" is missing or not a number, so such a reply is treated
            // the same as an explicit failure code 0.
            int code = jso.optInt("code");
            ArrayList<UploadBean> list = null;

            if (code == 0) {
                return null;
            }

            // A missing "list" yields an empty string, which JSONArray rejects; the catch below
            // then returns null rather than an empty list.
            JSONArray jsa = new JSONArray(jso.optString("list"));
            list = new ArrayList<UploadBean>();
            for (int i = 0; i < jsa.length(); i++) {
                // Elements that are not objects are skipped. Missing keys become empty strings or
                // 0.
                JSONObject tempObject = jsa.optJSONObject(i);
                if (tempObject != null) {
                    // The "pics" key fills the pic field. For example
                    // {"code":1,"list":[{"title":"a","type":2,"video":"v"}]} yields one bean with
                    // type 2 and video "v".
                    UploadBean uploadBean = new UploadBean(tempObject.optString("title"), tempObject.optString("pics"), tempObject.optString("content"),
                            tempObject.optInt("type"),tempObject.optLong("createtime"));
                    uploadBean._id = tempObject.optString("_id");
                    if (uploadBean.type == UploadBean.TYPE_VIDEO) {
                        uploadBean.video = tempObject.optString("video");
                    }
                    list.add(uploadBean);
                }
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
