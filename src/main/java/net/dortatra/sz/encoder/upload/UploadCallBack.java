/*
 * Notifies the owner when the upload link stays down too long.
 */
package net.dortatra.sz.encoder.upload;

public interface UploadCallBack {
    void networkBreakTooLong();
}
