/*
 * Resolves a playable stream address for a page url by querying a remote parsing service and
 * reading its XML reply. get builds the request from the url and a numeric quality, reads the
 * whole body through getResponse, hands it to parseXml, and copies the title, available qualities
 * and address into a RealUrlBean. For urls containing one particular host, the reply gives a
 * second address plus two marker strings instead, so get fetches that address and cuts the stream
 * url out between the markers. A non-200 status or any exception yields null.
 */
package com.base.suoshu;

import android.text.TextUtils;

import com.telnozo.sdk.realurl.RealUrlBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RealUrlServiceImpl {
	/**
	 * Base of the query; the caller's url is appended exactly as given, without encoding, followed
	 * by &format=.
	 */
	private static final String urlPrefix = "http://vparis.flvcd.com/remote/zhongtian_m3u8.php?url=";


	/**
	 * Returns null on a non-200 reply or any exception; on success the bean may still hold only a
	 * title and quality, or an empty url when no address was found.
	 */
	public static RealUrlBean get(String url, int quality) {
	    long tick = System.currentTimeMillis();
	    RealUrlBean rub = null;
	    try {
	        rub = new RealUrlBean();
            BasicHttpParams httpParams = new BasicHttpParams();    
            // Connecting times out after 3 s and each socket read after 10 s; the same params are
            // reused for the second request below.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);    
            HttpConnectionParams.setSoTimeout(httpParams, 10*1000); 
            HttpClient client = new DefaultHttpClient(httpParams);
            StringBuffer sbResult = new StringBuffer();
            // Maps the numeric quality to the service's format name: 1 or 2 give normal, 3 gives
            // high, 5 gives super2, and anything else, such as 4 or 0, keeps super.
            String format = "super";
            if (quality == 1 || quality == 2) {
            	format = "normal";
            } else if (quality == 3) {
            	format = "high"; 
            } else if (quality == 5) {
            	format = "super2";
            }
            HttpGet httpGet = new HttpGet(urlPrefix + url + "&format=" + format);
            HttpResponse response = client.execute(httpGet);
            // The body is read before the status check, so the stream is consumed and closed
            // whatever the status.
            sbResult = getResponse(sbResult, response);
            
            if (response.getStatusLine().getStatusCode() !=
                HttpURLConnection.HTTP_OK) {
                rub = null;
            } else {
	            RXMLBean rxmlb = parseXml(sbResult.toString());
				if (rxmlb != null) {
					rub.setTitle(rxmlb.getTitle());
		            rub.setQualitys(rxmlb.getFormatList());
		            // After parseXml's replacements the quality list holds digits, so a plain
		            // substring test decides: with "2,3" and quality 3 the bean gets 3, with
		            // quality 1 it gets 0, and a missing list also gives 0.
		            if (!TextUtils.isEmpty(rub.getQualitys()) && rub.getQualitys().contains("" + quality)) {
		            	rub.setQuality(quality);
		            } else {
		            	rub.setQuality(0);
		            }
					if (url.contains("letv.com")) {
						HttpClient client2 = new DefaultHttpClient(httpParams);
			            // getC is the text of the reply's C element; this second reply is read
			            // whole, like the first.
			            HttpGet httpGet2 = new HttpGet(rxmlb.getC());
			            HttpResponse response2 = client2.execute(httpGet2);
			            StringBuffer sbResult2 = new StringBuffer();
			            sbResult2 = getResponse(sbResult2, response2);
						if (sbResult2 != null) {
							String finalUrl = "";
							String letvstr = sbResult2.toString();
							System.out.println(letvstr);
							int start = letvstr.indexOf(rxmlb.getTs());
							if (start >= 0) {
								finalUrl = letvstr.substring(start + rxmlb.getTs().length());
								int end = finalUrl.indexOf(rxmlb.getTe());
								finalUrl = finalUrl.substring(0, end);
								
								finalUrl = finalUrl.replaceAll("\\\\", "");
							}
							rub.setUrl(finalUrl);
						}
					} else {
	    				// Other hosts take the first entry of the V list, which parseXml sets only
	    				// when it holds at least one non-empty value.
	    				if (rxmlb.getU() != null) {
					        if (rxmlb.getU().size() >= 0) {
					        	rub.setUrl(rxmlb.getU().get(0));
					        }
	    				}
					}
				}
                // Elapsed time is logged only on the 200 path.
                System.out.println(
                    "[" + RealUrlServiceImpl.class.getSimpleName() + ".get]: " + 
                    "use time: " + (System.currentTimeMillis() - tick) + "ms");
            }
        } catch (Exception e) {
            // Network, parse and substring errors all end here and turn the result into null.
            e.printStackTrace();
            rub = null;
        }   
	    return rub;
	}
	
	/**
	 * Reads the entity as UTF-8 line by line and appends the lines with their line breaks removed,
	 * then closes the stream and returns the same buffer it was given.
	 */
	private static StringBuffer getResponse(StringBuffer sbResult, HttpResponse response) throws Exception {
		InputStream inputStream = response.getEntity().getContent();
        BufferedReader br = new BufferedReader(
            new InputStreamReader(inputStream, "UTF-8"));
        // Reading happens only while the buffer is empty; a non-empty buffer comes back unchanged
        // and the stream is closed unread.
        if (sbResult.toString().equalsIgnoreCase("")) {
            while (true) {
                String data = br.readLine();
                if (data == null) {
                    break;
                }
                sbResult.append(data);
            }
        }
        inputStream.close();
        return sbResult;
	}
	
	/**
	 * Fills a bean from the root's direct children by element name, ignoring unknown names;
	 * returns null when the text is not well-formed XML, while other runtime errors propagate to
	 * get.
	 */
	private static RXMLBean parseXml(String strXml) {
	    RXMLBean rxmlb = new RXMLBean();
	    try {
	        StringReader read = new StringReader(strXml);
            InputSource source = new InputSource(read);
            SAXReader sr = new SAXReader();
            // 禁止加载外部实体
            try {
                // If the parser rejects a feature, the error is printed and parsing goes on with
                // the parser's defaults.
                sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            Document doc;
            doc = sr.read(source);
            Element rootElt = doc.getRootElement(); // 获取根节点
            if (rootElt.hasContent()) {
                List<Element> list = rootElt.elements();
	            if (list != null) {
	                for (Element itemElt : list) {
                        String  tmpName = itemElt.getName();
						if (tmpName.equals("url")) {
							rxmlb.setUrl(itemElt.getStringValue());
						} else if (tmpName.equals("title")) {
	                        rxmlb.setTitle(itemElt.getStringValue());                             
	    				} else if (tmpName.equals("formatList")) {
	    					String qualitys = itemElt.getStringValue();
	    					// Only the first occurrence of each of the four quality labels becomes
	    					// a digit from 2 to 5, so a list such as 标清,高清 becomes 2,3 for get's
	    					// substring match.
	    					qualitys = qualitys.replaceFirst("标清", "2");
							qualitys = qualitys.replaceFirst("高清", "3");
							qualitys = qualitys.replaceFirst("超清", "4");
							qualitys = qualitys.replaceFirst("720P", "5");
	                        rxmlb.setFormatList(qualitys);
	    				} else if (tmpName.equals("total_duration")) {
	    				    try {
	                            // A non-numeric duration is skipped, and setTotal_duration is
	                            // never called.
	                            rxmlb.setTotal_duration(Integer.parseInt(itemElt.getStringValue()));
	                        } catch (Exception e) {
	                            // ignore
	                        }
	    				} else if (tmpName.equals("ts")) {
	                        rxmlb.setTs(itemElt.getStringValue());
	                    } else if (tmpName.equals("te")) {
	                        rxmlb.setTe(itemElt.getStringValue());
	                    } else if (tmpName.equals("C")) {
	                        rxmlb.setC(itemElt.getStringValue());
	                    } else if (tmpName.equals("V")) {
	                        // Collects the non-empty text of every child of V in document order; a
	                        // V with only empty children leaves U unset, so get does not use it.
	                        List<Element> listV = itemElt.elements();
	                        List<String> listU = new ArrayList<String>();
	                        for (Element ItemV : listV) {
                                String tmp = ItemV.getStringValue();
                                if (tmp != null && !tmp.equals("")) {
                                    listU.add(tmp);
                                }
                            }
	                        if (!listU.isEmpty()) {
	                            rxmlb.setU(listU);
	                        }
	    				}
                    }              
		        }                                  
		    }
	    } catch (DocumentException e) {
	        e.printStackTrace();
	        rxmlb = null;
	    }
	    return rxmlb;
	}
	
}
