/*
 * Two callbacks, one for cancelling and one for confirming a dialog choice.
 */
package com.telnozo.zero.third.listener;

public interface IDialogClickListener {

	public void onCancel();
	public void onConfirm();
}
