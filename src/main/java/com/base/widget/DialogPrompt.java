/*
 * Shows a centred yes/no prompt built by the static create method. create inflates the layout,
 * keeps references to the title, message and button views, and wires the buttons. The constructors
 * are private, so create is the only way in, and the setters act only on a dialog it built. A
 * button click dismisses the dialog and then reports true for yes or false for no to
 * mDialogClickListener. A close by the back key reports nothing.
 */
package com.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.xinyu.R;

public class DialogPrompt extends Dialog {
	private TextView mTitleView = null;
	private TextView mMsgView = null;
	private TextView mYesView = null;
	private TextView mNoView = null;
	/**
	 * Public and read at click time, so it can be replaced after create.
	 */
	public DialogClickListener mDialogClickListener = null;
	public interface DialogClickListener {
		public void click (boolean isYes);
	}
	
	private DialogPrompt(Context context, int theme) {
		super(context, theme);
		
	}
	
	private DialogPrompt(Context context) {
		this(context, R.style.dialog_prompt);
	}

	
	public void setTitle (CharSequence title) {
		if(mTitleView!=null){
			if(title!=null && title.length()!=0){
				mTitleView.setText(title);
				mTitleView.setVisibility(View.VISIBLE);
				return;
			}

			mTitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the CharSequence form, this keeps the current visibility, so a title hidden by create
	 * stays hidden.
	 */
	public void setTitle (int resId) {
		if(mTitleView!=null){
			mTitleView.setText(resId);
		}
	}

	public void setMessage (String msg) {
		if(mMsgView!=null){
			if(msg!=null && msg.length()!=0){
				mMsgView.setText(msg);
				mMsgView.setVisibility(View.VISIBLE);
				return;
			}

			mMsgView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty text clears the label but leaves the button visible and clickable.
	 */
	public void setYesBtnText (String text) {
		if(mYesView!=null){
			if(text!=null && text.length()!=0){
				mYesView.setText(text);
			}
			else{
				mYesView.setText("");
			}
		}
	}

	public void setNoBtnText (String text) {
		if(mNoView!=null){
			if(text!=null && text.length()!=0){
				mNoView.setText(text);
			}
			else{
				mNoView.setText("");
			}
		}
	}
	
	public void setBackGroundAlpha(float alpha){
		setBGAlpha(this,alpha);
	}
	
	/**
	 * Clamps alpha into the range 0 to 1, so 1.5 dims fully and -0.2 not at all. It then writes
	 * the value as the window dim amount and sets centred gravity.
	 */
	private static void setBGAlpha(Dialog dialog , float alpha){
		
		if(dialog!=null){
			if (alpha > 1) {
				alpha = 1;
			}
			else if(alpha < 0){
				alpha = 0;
			}
			
			dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			//设置背景将黑透明度	
			lp.dimAmount=alpha;
			dialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 
	 * @param title : 主题
	 * @param message : 提示信息
	 * @param onlyYesBtn : 是否只有确定按钮
	 */
	public static DialogPrompt create (Context context, String title, String message, DialogClickListener dialogClickListener, boolean onlyYesBtn) {
		
		final DialogPrompt dialog = new DialogPrompt(context , R.style.dialog_prompt);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
		LinearLayout v_main = (LinearLayout)v.findViewById(R.id.dialog_main);
		dialog.mTitleView = (TextView)v.findViewById(R.id.title);
		dialog.mMsgView = (TextView)v.findViewById(R.id.msg);
		dialog.mYesView = (TextView)v.findViewById(R.id.btn_yes);
		dialog.mNoView = (TextView)v.findViewById(R.id.btn_no);
		dialog.mDialogClickListener = dialogClickListener;

		// TextUtils.isEmpty treats null and an empty string alike, so either one hides the title.
		if (TextUtils.isEmpty(title)) {
			dialog.mTitleView.setVisibility(View.GONE);
		}
		else {
			dialog.mTitleView.setText(title);
			dialog.mTitleView.setVisibility(View.VISIBLE);
		}
		// The back key closes the dialog, but touches outside it do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		if (TextUtils.isEmpty(message)) {
			dialog.mMsgView.setVisibility(View.GONE);
			
		}
		else {
			dialog.mMsgView.setText(message);
			dialog.mMsgView.setVisibility(View.VISIBLE);
		}
		
		//修改宽度
		int width_screen = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = v_main.getLayoutParams();
		// The dialog is 80 % of the screen width in whole pixels; a 1080 px screen gives 864.
		lp.width = 8*width_screen/10;
		
		TextView vYes = (TextView) v.findViewById(R.id.btn_yes);
		// The yes label is always replaced here with the confirm string, whatever the layout held.
		vYes.setText(R.string.confirm);
		vYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss runs before the callback, so the listener runs while the dialog is
				// already closing.
				dialog.dismiss();
				if (dialog.mDialogClickListener != null) {
					dialog.mDialogClickListener.click(true);
				}
			}
		});
		
		// With one button, the no button and its divider are hidden rather than wired.
		if (onlyYesBtn) {
			
			TextView vNo = (TextView) v.findViewById(R.id.btn_no);
			View vDivider = v.findViewById(R.id.divider);
			vNo.setVisibility(View.GONE);
			vDivider.setVisibility(View.GONE);
		}
		else {
			TextView vNo = (TextView) v.findViewById(R.id.btn_no);
			vNo.setText(R.string.cancel);
			vNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					if (dialog.mDialogClickListener != null) {
						dialog.mDialogClickListener.click(false);
					}
				}
			});
			
		}
		// The content is set only after every view is configured, and then the window animation is
		// applied.
		dialog.setContentView(v);
		dialog.getWindow().setWindowAnimations(R.style.dialog_windowanim);
		return dialog;
	}

}
