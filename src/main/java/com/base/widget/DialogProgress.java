/*
 * Builds a centred progress dialog from a layout that holds a spinner image and an optional line
 * of text, over a light background dim. The static create method is what sets the content view and
 * stores mProgressText. The text setters do nothing until create has run. The spinner's frame
 * animation is started from the window focus callback.
 */
package com.base.widget;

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
 * 进度框
 */
public class DialogProgress extends Dialog {	

	/**
	 * Set only by create; it stays null for a dialog made through a constructor.
	 */
	private TextView mProgressText = null;
	
	public DialogProgress (Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * 构造DialogProgress对象
	 */
	public DialogProgress (Context context) {
		this(context , R.style.dialog_self);
	}
	
	/**
	 * 设置DialogProgress的文字
	 */
	public void setText (int resid) {
		if (mProgressText != null) {
			mProgressText.setText(resid);
			mProgressText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置DialogProgress的文字
	 */
	public void setText (String text) {
		// A null or empty string hides the text line instead of showing a blank one.
		if (mProgressText != null){
			if(text!=null && text.length()!=0){
				mProgressText.setText(text);
				mProgressText.setVisibility(View.VISIBLE);
				return ;
			}
			
			mProgressText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 当View获得或者失去焦点被调用
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 启动进度条中的动画效果
		ImageView mImageView = (ImageView)findViewById (R.id.progress);
		// Runs on every focus change, whether gained or lost. It needs the layout from create, and
		// that layout's progress image must have an AnimationDrawable background.
		AnimationDrawable spinner = (AnimationDrawable)mImageView.getBackground ();
		spinner.start ();
	}
	
	/**
	 * 创建DialogProgress对话框
	 */
	public static DialogProgress create (Context context, CharSequence message, 
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		
		DialogProgress dialog = new DialogProgress(context , R.style.dialog_self);
		dialog.setTitle("");
		dialog.setContentView(R.layout.dialog_progress);
		dialog.mProgressText = (TextView)dialog.findViewById(R.id.progress_text);
		
		// An empty message hides the text line, so only the spinner shows.
		if (message == null || message.length() == 0) {
			dialog.mProgressText.setVisibility(View.GONE);
		} 
		else {
			dialog.mProgressText.setText(message);
			dialog.mProgressText.setVisibility(View.VISIBLE);
		}
		
		// One flag controls both the back key and touches outside the dialog.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		
		//设置背景将黑透明度	
		lp.dimAmount=0.2f;
		// A dim of 0.2 darkens the screen behind only lightly.
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

}
