/*
 * Receives a single success flag when an upload request finishes.
 */
package com.telnozo.view.upload;

public interface UploadFileAsyncTaskDoneListener {
	void done(boolean isSuceed);
}
