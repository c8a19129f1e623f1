/*
 * Callback WlTask invokes with itself and its SOAP response.
 */
package com.telnozo.ois.weilive;

import com.telnozo.sdk.soap.SoapClient;

public interface WlAsyncTaskDoneListener {
	void done(WlTask task, SoapClient.WlResponse data);
}
