// Stand-in for xUtils 2's HttpRequest: only its HttpMethod, the method HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
