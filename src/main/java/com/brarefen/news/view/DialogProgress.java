/*
 * Builds a centered, lightly dimmed progress dialog with an optional message under a spinning
 * image. The create() factory inflates the layout and captures the message view, so the setText
 * methods only have an effect on dialogs made through create(). Each window focus change restarts
 * the frame animation on the progress image.
 */
package com.brarefen.news.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.xinyu.R;

/**
 * 等待进度对话框
 *
 */
public class DialogProgress extends Dialog {

	/**
	 * Only assigned by create(); a dialog made with a constructor alone keeps it null, and both
	 * setText overloads then do nothing.
	 */
	private TextView mProgressText = null;

	public DialogProgress(Context context, int theme) {
		super(context, theme);
	}

	public DialogProgress(Context context) {
		this(context, R.style.dialog_self);
	}

	public void setText(int resid) {
		if (mProgressText != null) {
			mProgressText.setText(resid);
			mProgressText.setVisibility(View.VISIBLE);
		}
	}

	public void setText(String text) {
		if (mProgressText != null) {
			// A null or empty text hides the label instead of leaving a blank line, the same rule
			// create() applies to its message.
			if (text == null || text.length() == 0) {
				mProgressText.setVisibility(View.GONE);
			} else {
				mProgressText.setText(text);
				mProgressText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Relies on the layout set in create(): the view with id progress must exist and its
	 * background must be an AnimationDrawable, or the cast fails.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.progress);
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		spinner.start();
	}

	/***
	 * 创建对话框
	 */
	public static DialogProgress create(Context context, CharSequence message,
			boolean indeterminateOutSide, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		DialogProgress dialog = new DialogProgress(context,
				R.style.dialog_self);
		dialog.setTitle("");
		dialog.setContentView(R.layout.dialog_progress);

		// Looked up only after setContentView, because findViewById searches the content set
		// there.
		dialog.mProgressText = (TextView) dialog
				.findViewById(R.id.progress_text);
		if (message == null || message.length() == 0) {
			dialog.mProgressText.setVisibility(View.GONE);
		} else {
			dialog.mProgressText.setText(message);
			dialog.mProgressText.setVisibility(View.VISIBLE);
		}

		dialog.setCanceledOnTouchOutside(indeterminateOutSide);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		// Gravity is written into the attributes object, and setAttributes below applies it
		// together with the dim amount; 0.2 darkens what lies behind the dialog by a fifth (0 is
		// none, 1 is fully dark).
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);

		return dialog;
	}
}
