// Stand-in for xUtils 2's HttpException: why an HttpUtils request failed, the server's status
// message or the exception that stopped it.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
