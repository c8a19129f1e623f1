package com.telnozo.sdk.fuyao;

import android.util.Log;

import com.google.gson.Gson;
import com.telnozo.chatroom.ChatRoomUtil;
import com.telnozo.chatroom.UserBean;
import com.telnozo.sdk.fuyao.login.RegisterActivityCyh;
import com.telnozo.sdk.fuyao.shake.ActivityDetailEntry;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no instance or mutable static state, so calls share nothing and can run on any worker
 * thread; they block on network I/O and should not run on the UI thread.
 */
public class FuYaoUtil {

    /**
     * Tag for the request logging in the fetch methods; parse logs under an empty tag instead.
     */
    private static final String TAG = "FuYaoUtil";

    /**
     * Posts only the phone number under "mpno", with no cookie and no ver/os pairs, and maps the
     * reply with Gson into a YzmModel. Returns null when the status is anything but 200, when any
     * step throws, or when parse fails to map the text.
     */
    public static RegisterActivityCyh.YzmModel requestVerify(String mobileNo) {
        HttpHelper helper = new HttpHelper();

        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/user/sendregistercheckcode/";
            // Each method connects before posting; the same helper instance is then used for
            // doPost and released by disconnect on the success and exception paths.
            helper.connect();

            Log.d(TAG, "reqUri() url = " + reqUri);
            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("mpno",mobileNo));

            // Two-argument doPost sends no cookie; the cookie-taking methods further down use the
            // three-argument form instead.
            HttpResponse response = helper.doPost( reqUri, dataList);

            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            // Only an exact 200 reads the body; a status such as 302 or 500 skips this block and
            // the method returns null.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                // readLine strips line terminators, so a body sent as {"a":1, on one line and
                // "b":2} on the next is appended as the single string {"a":1,"b":2}.
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                // Disconnects before parsing, since parse works only on the already-read String
                // and needs nothing from the connection.
                helper.disconnect();
                // Passes the class object as the Gson Type; fields missing from the JSON keep the
                // defaults Gson gives, and extra JSON fields are ignored.
                return parse(jsonResult, RegisterActivityCyh.YzmModel.class);
            }
        } catch (Exception e){
            // On any exception, including a failure inside doPost or while reading, the helper is
            // disconnected and the method falls through to return null.
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same request shape as requestVerify (phone number under "mpno", no cookie, Gson mapping into
     * YzmModel) but posted to the find-password check-code path; null means a non-200 status, an
     * exception or a mapping failure.
     */
    public static RegisterActivityCyh.YzmModel findVerify(String mobileNo) {
        HttpHelper helper = new HttpHelper();

        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/user/sendfindpasswordcheckcode/";
            helper.connect();

            Log.d(TAG, "reqUri() url = " + reqUri);
            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("mpno",mobileNo));

            HttpResponse response = helper.doPost( reqUri, dataList);

            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse(jsonResult, RegisterActivityCyh.YzmModel.class);
            }
        } catch (Exception e){
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Generic Gson bridge: T is taken from the caller's assignment, so a Type that does not match
     * T is not caught here and surfaces as a ClassCastException where the result is assigned. Any
     * exception thrown while mapping is logged at info level and turned into a null return.
     */
    public static <T> T parse(String json, Type type) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Log.i("", "数据解析异常--" + e.getMessage());

            return null;
        }
    }

    /**
     * Posts ver/os plus the caller's cookie to the coin total path and parses the reply into a
     * CheckEntry with money, count and coin fields; null only for a non-200 status or an
     * exception.
     */
    public static CheckEntry getImcomeValues(String cookie){
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/coin/total";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            // Every method in this class except the two verification-code requests sends these
            // same ver and os pairs.
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));

            // Cookie is handed to the three-argument doPost exactly as received; this method does
            // no check of it.
            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // parse2CheckEntry never returns null, so a 200 response always yields an entry
                // and the caller must test its result field to see whether the payload was filled.
                return parse2CheckEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request shape as getImcomeValues but against the discount total path; the reply carries
     * only totalnums besides result and message.
     */
    public static CheckVoucherEntry getVoucherValues(String cookie){
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/discount/total";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // A 200 response always gives a non-null CheckVoucherEntry here, even when the
                // body is not valid JSON.
                return parse2CheckVoucherEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the advertisement picture list with the caller's cookie; each element becomes an
     * ActivityADItem via parse2ADEntry.
     */
    public static ActivityADEntry getADs(String cookie){
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/adv/ADPicList";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // As with the other org.json parsers, a 200 reply never yields null from this
                // call.
                return parse2ADEntry(jsonResult);

            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the first page of 20 activities without any cookie, unlike getTVLists, which hits
     * the same path with a cookie and page size 100.
     */
    public static ActivityEntry getActivityEntry(){
        HttpHelper helper = new HttpHelper();

        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/activity/list";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            // Keys are sent exactly as written, including the capital P in "Pageindex" next to
            // lowercase "pagesize"; changing either spelling changes what the server receives.
            dataList.add(new BasicNameValuePair("Pageindex","1"));
            dataList.add(new BasicNameValuePair("pagesize","20"));
            dataList.add(new BasicNameValuePair("ver","1.1.0"));
            dataList.add(new BasicNameValuePair("os","Android"));

            HttpResponse response = helper.doPost(reqUri, dataList);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // Parsed with parse2ActivityEntry, which does not read the tvname field that
                // parse22ActivityEntry reads.
                return parse2ActivityEntry(jsonResult);

            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts to the shake request path with tvid fixed at "0" and no activityid; getShakeEntry
     * posts to the same path with caller-supplied tvid and activityid, and both replies go through
     * parse2ShakeEntry.
     */
    public static ShakeEntry getShakeMoney(String cookie) {
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/shake/request";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("tvid", "0"));
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse2ShakeEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds an ActivityEntry from a reply whose items sit under "lists". The returned object is
     * never null: on malformed JSON it comes back with whatever fields were set before the
     * exception, which may be none.
     */
    public static ActivityEntry parse2ActivityEntry(String json) {
        ActivityEntry activityEntry = new ActivityEntry();
        try {
            JSONObject jo = new JSONObject(json);
            // optString yields "" for a missing key, so result and message are set to non-null
            // strings whenever the JSON parses.
            String result = jo.optString("result");
            String message = jo.optString("message");
            activityEntry.result = result;
            activityEntry.message = message;
            // Case-sensitive match: only the exact text "true" fills the items; "True" or "false"
            // leaves the list as created by ActivityEntry.
            if("true".equals(result)){
                JSONArray dJo =jo.optJSONArray("lists");
                // A missing, non-array or empty "lists" ends parsing here with result and message
                // set and no items added.
                if (dJo == null || dJo.length() <= 0) {
                    return activityEntry;
                }

                for (int i = 0; i < dJo.length(); i++) {
                    // optJSONObject returns null for an element that is not an object; the
                    // following optString call then throws, the catch below ends the loop, and the
                    // entry keeps the items already read.
                    JSONObject bjo = dJo.optJSONObject(i);
                    ActivityItem activityItem = new ActivityItem();
                    // The item is added before its fields are set; this works because the list
                    // holds the reference, but it also means the empty item stays in the list if a
                    // later line throws.
                    activityEntry.activityItems.add(activityItem);
                    activityItem.activityid = bjo.optString("activityid");
                    activityItem.title = bjo.optString("title");
                    activityItem.description = bjo.optString("description");
                    activityItem.pubdate = bjo.optString("pubdate");
                    // Only an integer value of 1 counts as having a chat room; a missing key falls
                    // back to 0 and any other number such as 2 gives false.
                    activityItem.haschatroom = bjo.optInt("isjoinchatroom",0)==1;
                    activityItem.chatroomid = bjo.optString("chatroomid");
                    activityItem.chatroomname = bjo.optString("chatroomname");

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityEntry;

    }

    /**
     * Fills only totalnums, kept as the raw string from the JSON, and only when result is exactly
     * "true"; otherwise just result and message are set.
     */
    public static CheckVoucherEntry parse2CheckVoucherEntry(String json) {
        CheckVoucherEntry checkEntry = new CheckVoucherEntry();
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            String message = jo.optString("message");
            checkEntry.result = result;
            checkEntry.message = message;
            if("true".equals(result)){
                checkEntry.totalnums =  jo.optString("totalnums");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkEntry;

    }

    /**
     * Reads items from "list", not "lists" as the activity parsers do; a missing or empty array
     * returns the entry with no items.
     */
    public static ActivityADEntry parse2ADEntry(String json) {
        ActivityADEntry activityADEntry = new ActivityADEntry();
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            String message = jo.optString("message");
            activityADEntry.result = result;
            activityADEntry.message = message;
            if("true".equals(result)){
                JSONArray dJo =jo.optJSONArray("list");
                if (dJo == null || dJo.length() <= 0) {
                    return activityADEntry;
                }

                for (int i = 0; i < dJo.length(); i++) {
                    // A non-object element gives a null bjo, and the catch below then stops the
                    // loop, keeping the items added so far, including this one if it was already
                    // added.
                    JSONObject bjo = dJo.optJSONObject(i);
                    ActivityADItem activityADItem = new ActivityADItem();
                    activityADEntry.activityADItems.add(activityADItem);
                    activityADItem.activityid = bjo.optString("activityid");
                    activityADItem.title = bjo.optString("title");
                    activityADItem.picurl = bjo.optString("picurl");
                    activityADItem.tvID = bjo.optString("tvID");

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityADEntry;

    }
    /**
     * Copies the coin summary fields as raw strings without any numeric conversion, so a value
     * like "12.50" stays text and missing keys become "". Fields stay unset when result is not
     * exactly "true".
     */
    public static CheckEntry parse2CheckEntry(String json) {
        CheckEntry checkEntry = new CheckEntry();
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            String message = jo.optString("message");
            checkEntry.result = result;
            checkEntry.message = message;
            if("true".equals(result)){
                checkEntry.money1 =  jo.optString("money1");
                checkEntry.money2 =  jo.optString("money2");
                checkEntry.money3 =  jo.optString("money3");
                checkEntry.money4 =  jo.optString("money4");
                checkEntry.num =  jo.optString("num");
                checkEntry.nordre =  jo.optString("nordre");
                checkEntry.currentcoin =  jo.optString("currentcoin");
                checkEntry.totalcoin =  jo.optString("totalcoin");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkEntry;

    }
    /**
     * Builds a ShakeEntry whose payload sits in optional sections keyed kind0, kind1, kind2,
     * kind4, kind5 and kind6; each present section is copied into its own inner object, and absent
     * ones leave that field untouched.
     */
    public static ShakeEntry parse2ShakeEntry(String json) {
        ShakeEntry shakeEntry = new ShakeEntry();
        try {

            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            String message = jo.optString("message");
            shakeEntry.result = result;
            shakeEntry.message = message;
            // kind is read before the result check, so it is set even when result is not "true".
            shakeEntry.kind =jo.optString("kind");

            if ("true".equals(result)) {
                JSONObject k0Jo = jo.optJSONObject("kind0");
                if (k0Jo != null) {
                    // Kind0 and its siblings are inner classes, so each instance must be created
                    // through the owning shakeEntry with the qualified new form.
                    shakeEntry.kind0 = shakeEntry.new Kind0();
                    shakeEntry.kind0.tvid  = k0Jo.optString("tvid");
                    shakeEntry.kind0.tvname  = k0Jo.optString("tvname");
                    shakeEntry.kind0.begin  = k0Jo.optString("begin");
                    shakeEntry.kind0.end  = k0Jo.optString("end");
                    shakeEntry.kind0.title  = k0Jo.optString("title");

                }
                // Sections are independent: a reply can carry several at once, and each present
                // one is filled regardless of the value in kind.
                JSONObject k1Jo = jo.optJSONObject("kind1");
                if (k1Jo != null) {
                    shakeEntry.kind1 = shakeEntry.new Kind1();
                    shakeEntry.kind1.tvid = k1Jo.optString("tvid");
                    shakeEntry.kind1.tvname = k1Jo.optString("tvname");
                    shakeEntry.kind1.shakemoney = k1Jo.optString("shakemoney");
                }

                JSONObject k2Jo = jo.optJSONObject("kind2");
                if (k2Jo != null) {
                    shakeEntry.kind2 = shakeEntry.new Kind2();
                    shakeEntry.kind2.goodsname = k2Jo.optString("goodsname");
                    shakeEntry.kind2.goodsmoney = k2Jo.optString("goodsmoney");
                    shakeEntry.kind2.goodsimgurl = k2Jo.optString("goodsimgurl");
                    shakeEntry.kind2.url = k2Jo.optString("url");
                    shakeEntry.kind2.dicscountmoney = k2Jo.optString("dicscountmoney");
                    shakeEntry.kind2.money = k2Jo.optString("money");
                    shakeEntry.kind2.coinnum = k2Jo.optString("coinnum");
                    shakeEntry.kind2.shaketime = k2Jo.optString("shaketime");
                    shakeEntry.kind2.status = k2Jo.optString("status");

                }

                // Only present sections are read; with kind4 missing, shakeEntry.kind4 is left as
                // it was.
                JSONObject k4Jo = jo.optJSONObject("kind4");
                if (k4Jo != null) {
                    shakeEntry.kind4 = shakeEntry.new Kind4();
                    shakeEntry.kind4.discountname = k4Jo.optString("discountname");
                    shakeEntry.kind4.discountno = k4Jo.optString("discountno");
                    shakeEntry.kind4.begindate = k4Jo.optString("begindate");
                    shakeEntry.kind4.enddate = k4Jo.optString("enddate");
                    shakeEntry.kind4.enddays = k4Jo.optString("enddays");
                    shakeEntry.kind4.discountmoney = k4Jo.optString("discountmoney");

                }

                JSONObject k5Jo = jo.optJSONObject("kind5");
                if (k5Jo != null) {
                    shakeEntry.kind5 = shakeEntry.new Kind5();
                    shakeEntry.kind5.tvid = k5Jo.optString("tvid");
                    shakeEntry.kind5.tvname = k5Jo.optString("tvname");
                    shakeEntry.kind5.coinmoney = k5Jo.optString("coinmoney");

                }

                JSONObject k6Jo = jo.optJSONObject("kind6");
                if (k6Jo != null) {
                    shakeEntry.kind6 = shakeEntry.new Kind6();
                    shakeEntry.kind6.lotteryname = k6Jo.optString("lotteryname");
                    shakeEntry.kind6.lotteryno = k6Jo.optString("lotteryno");
                    shakeEntry.kind6.shaketime = k6Jo.optString("shaketime");
                    shakeEntry.kind6.lotteryimg = k6Jo.optString("lotteryimg");
                    shakeEntry.kind6.opentime = k6Jo.optString("opentime");
                    shakeEntry.kind6.status = k6Jo.optString("status");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null; on malformed JSON the entry holds only the fields set before the exception.
        return shakeEntry;
    }

    /**
     * Requests up to 100 activities on page 1 with the caller's cookie; the reply is parsed by
     * parse22ActivityEntry so that each item also gets its tvname.
     */
    public static ActivityEntry getTVLists(String cookie) {
        HttpHelper helper = new HttpHelper();

        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/activity/list";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));
            dataList.add(new BasicNameValuePair("pagesize", "100"));
            dataList.add(new BasicNameValuePair("Pageindex", "1"));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse22ActivityEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Same parsing as parse2ActivityEntry, including the exact "true" check, the early return on a
     * missing or empty "lists", and the 1-only chat room flag, plus the extra tvname field per
     * item.
     */
    public static ActivityEntry parse22ActivityEntry(String json) {
        ActivityEntry activityEntry = new ActivityEntry();
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            String message = jo.optString("message");
            activityEntry.result = result;
            activityEntry.message = message;
            if("true".equals(result)){
                JSONArray dJo =jo.optJSONArray("lists");
                if (dJo == null || dJo.length() <= 0) {
                    return activityEntry;
                }

                for (int i = 0; i < dJo.length(); i++) {
                    // A non-object element yields a null bjo; the resulting exception is caught
                    // below and the entry keeps the items read up to that point.
                    JSONObject bjo = dJo.optJSONObject(i);
                    ActivityItem activityItem = new ActivityItem();
                    activityEntry.activityItems.add(activityItem);
                    activityItem.activityid = bjo.optString("activityid");
                    activityItem.title = bjo.optString("title");
                    activityItem.description = bjo.optString("description");
                    activityItem.pubdate = bjo.optString("pubdate");
                    activityItem.tvname = bjo.optString("tvname");
                    activityItem.haschatroom = bjo.optInt("isjoinchatroom",0)==1;
                    activityItem.chatroomid = bjo.optString("chatroomid");
                    activityItem.chatroomname = bjo.optString("chatroomname");

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityEntry;

    }

    /**
     * Fetches one activity by activityid from the detail path with the caller's cookie; the reply,
     * including its guest list, is parsed by parse2ActivityDetailEntry.
     */
    public static ActivityDetailEntry getTVDetail(String cookie,String activityid) {
        HttpHelper helper = new HttpHelper();

        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/activity/detail";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));
            dataList.add(new BasicNameValuePair("activityid", activityid));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse2ActivityDetailEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts activityid together with the caller's kind value to the skip path, then parses the
     * reply with the same parser as getTVDetail, so both return the same detail fields.
     */
    public static ActivityDetailEntry getTVDetailByIndex(String cookie,String activityid,String kind) {
        HttpHelper helper = new HttpHelper();

        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/activity/skip";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));
            dataList.add(new BasicNameValuePair("activityid", activityid));
            dataList.add(new BasicNameValuePair("kind", kind));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse2ActivityDetailEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills activity detail fields and a guest list from the top level of the reply when result is
     * exactly "true". The scalar fields are assigned before the guest array is read, so a failure
     * there still leaves them set.
     */
    public static ActivityDetailEntry parse2ActivityDetailEntry(String json) {
        ActivityDetailEntry activityDetailEntry = new ActivityDetailEntry();
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            String message = jo.optString("message");
            activityDetailEntry.result = result;
            activityDetailEntry.message = message;
            if("true".equals(result)){
                activityDetailEntry.activityid = jo.optString("activityid");
                activityDetailEntry.title = jo.optString("title");
                activityDetailEntry.content = jo.optString("content");
                activityDetailEntry.pubdate = jo.optString("pubdate");
                activityDetailEntry.tvid = jo.optString("tvid");

                // Only an integer value of 1 sets haschatroom; a missing key falls back to 0 and
                // gives false.
                activityDetailEntry.haschatroom = jo.optInt("isjoinchatroom",0)==1;
                activityDetailEntry.chatroomid = jo.optString("chatroomid");
                activityDetailEntry.chatroomname = jo.optString("chatroomname");
                List<UserBean> list = new ArrayList<UserBean>();
                // getJSONArray, unlike the opt variants used above, throws when "guests" is
                // missing or is not an array; the catch below then returns the entry with
                // guestList never assigned in this call.
                JSONArray jsa = jo.getJSONArray("guests");
                for(int i=0;i<jsa.length();i++){
                    JSONObject item = jsa.optJSONObject(i);
                    // Null or non-object array elements are skipped, as are elements for which
                    // ChatRoomUtil returns no bean, so guestList can be shorter than the JSON
                    // array.
                    if(item != null){
                        UserBean ub = ChatRoomUtil.parseJsonToGuestBean(item);
                        if(ub != null){
                            list.add(ub);
                        }
                    }
                }
                // The list is assigned only after the loop completes, so a partially built guest
                // list is never stored.
                activityDetailEntry.guestList = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityDetailEntry;
    }


    /**
     * Posts the caller's tvid with ver/os and cookie to the super total path; the reply is parsed
     * into the coin and discount sub-objects of a CheckEntry rather than its money fields.
     */
    public static CheckEntry getSuperValuesByTVid(String cookie,String tvid) {
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/user/supertotal";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));
            dataList.add(new BasicNameValuePair("tvid", tvid));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse2SuperCheckEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads optional "coin" and "discount" objects, each holding validnum and total as strings; an
     * absent object leaves that CheckEntry field untouched, and a non-"true" result fills neither.
     */
    public static CheckEntry parse2SuperCheckEntry(String json) {
        CheckEntry checkEntry = new CheckEntry();
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            String message = jo.optString("message");
            checkEntry.result = result;
            checkEntry.message = message;
            if("true".equals(result)){
                JSONObject coinJo = jo.optJSONObject("coin");
                if(coinJo != null){
                    // Coin and Discount are inner classes of CheckEntry and need the owning
                    // instance to be created.
                    checkEntry.coin = checkEntry.new Coin();
                    checkEntry.coin.validnum = coinJo.optString("validnum");
                    checkEntry.coin.total = coinJo.optString("total");
                }
                JSONObject discountJo = jo.optJSONObject("discount");
                if(discountJo != null){
                    checkEntry.discount = checkEntry.new Discount();
                    checkEntry.discount.validnum = discountJo.optString("validnum");
                    checkEntry.discount.total = discountJo.optString("total");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkEntry;

    }

    /**
     * Posts tvid with ver/os and cookie to the current total path and returns the two-slot array
     * from parse2ActivitiyPeople, or null on a non-200 status or an exception.
     */
    public static String[] getActivitiyPeople(String cookie,String tvid) {
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/shake/currenttotal";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));
            dataList.add(new BasicNameValuePair("tvid", tvid));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse2ActivitiyPeople(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a two-element array holding totals in slot 0 and winning in slot 1. For example,
     * {"result":"TRUE","totals":"120","winning":"8"} gives ["120","8"].
     */
    public static String[] parse2ActivitiyPeople(String json) {
        // Slots start as null, so a reply whose result is not "true" returns [null, null] rather
        // than null.
        String[] s = new String[2];
        try {
            JSONObject jo = new JSONObject(json);
            String result = jo.optString("result");
            // Unlike the other parsers, this check ignores case, so "True" or "TRUE" also passes.
            if("true".equalsIgnoreCase(result)){
                String totals = jo.optString("totals");
                String winning = jo.optString("winning");
                s[0] = totals;
                s[1] = winning;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON makes the whole result null, which callers can tell apart from the
            // [null, null] returned for a non-true result.
            s = null;
        }
        return s;
    }

    /**
     * Posts the caller's tvid and activityid to the shake request path with ver/os and cookie; the
     * reply is parsed by parse2ShakeEntry, so any of the kind sections may be present.
     */
    public static ShakeEntry getShakeEntry(String cookie,String tvid,String activityid) {
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/shake/request";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));
            dataList.add(new BasicNameValuePair("tvid", tvid));
            dataList.add(new BasicNameValuePair("activityid", activityid));


            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return parse2ShakeEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getSuperValuesByTVid but sends no tvid, so the server receives only ver, os and the
     * cookie; the reply is parsed by parse2SuperCheckEntry into the coin and discount sub-objects.
     */
    public static CheckEntry getSuperValues(String cookie) {
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = "http://"+Parameter.getUriFuYao()+"/user/supertotal";
            helper.connect();

            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("ver", "1.1.0"));
            dataList.add(new BasicNameValuePair("os", "Android"));

            HttpResponse response = helper.doPost(reqUri, dataList,cookie);
            Log.d(TAG, "get() url = " + reqUri);
            Log.d(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data = null;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
                Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // A 200 response always yields a non-null CheckEntry here; callers test result
                // before reading coin or discount, which may be left unset.
                return parse2SuperCheckEntry(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        return null;
    }

}
