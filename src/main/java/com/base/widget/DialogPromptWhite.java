/*
 * White variant of the prompt dialog, with the same private constructors, view wiring and yes/no
 * reporting. It inflates the white layout, hides a vertical divider in single-button mode, and
 * finishes by dimming the background to half. create is still the only way to build one, and the
 * setters change nothing until create has stored the view references.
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

/**
 * 白色样式的提示对话框
 */
public class DialogPromptWhite extends Dialog {
	private TextView mTitleView = null;
	private TextView mMsgView = null;
	private TextView mYesView = null;
	private TextView mNoView = null;
	/**
	 * Read when a button is clicked, so it can be replaced after create.
	 */
	public DialogClickListener mDialogClickListener = null;
	public interface DialogClickListener {
		public void click (boolean isYes);
	}

	private DialogPromptWhite(Context context, int theme) {
		super(context, theme);

	}
	
	private DialogPromptWhite(Context context) {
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
	 * Keeps the current visibility, so a title hidden by create stays hidden after this call.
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

	/**
	 * A null or empty label becomes the empty string, and the button stays visible.
	 */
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
	 * Clamps alpha into the range 0 to 1, so 2 becomes 1 and -1 becomes 0, then sets it as the dim
	 * amount with centred gravity.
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
	public static DialogPromptWhite create (Context context, String title, String message, DialogClickListener dialogClickListener, boolean onlyYesBtn) {
		
		final DialogPromptWhite dialog = new DialogPromptWhite(context , R.style.dialog_prompt);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_prompt_white, null);
		LinearLayout v_main = (LinearLayout)v.findViewById(R.id.dialog_main);
		dialog.mTitleView = (TextView)v.findViewById(R.id.title);
		dialog.mMsgView = (TextView)v.findViewById(R.id.msg);
		dialog.mYesView = (TextView)v.findViewById(R.id.btn_yes);
		dialog.mNoView = (TextView)v.findViewById(R.id.btn_no);
		dialog.mDialogClickListener = dialogClickListener;

		// null and an empty string both hide the title.
		if (TextUtils.isEmpty(title)) {
			dialog.mTitleView.setVisibility(View.GONE);
		}
		else {
			dialog.mTitleView.setText(title);
			dialog.mTitleView.setVisibility(View.VISIBLE);
		}
		dialog.setCancelable(true);
		// The back key cancels the dialog, touches outside do not, and no cancel listener is set.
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
		// The dialog is 80 % of the screen width in integer pixels; a 720 px screen gives 576.
		lp.width = 8*width_screen/10;
		
		TextView vYes = (TextView) v.findViewById(R.id.btn_yes);
		vYes.setText(R.string.confirm);
		vYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss runs before the listener is told about yes.
				dialog.dismiss();
				if (dialog.mDialogClickListener != null) {
					dialog.mDialogClickListener.click(true);
				}
			}
		});
		
		if (onlyYesBtn) {
			
			TextView vNo = (TextView) v.findViewById(R.id.btn_no);
			// This layout's divider has the id divider_vertical. The id must match the layout, or
			// the lookup returns null.
			View vDivider = v.findViewById(R.id.divider_vertical);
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
		dialog.setContentView(v);
		dialog.getWindow().setWindowAnimations(R.style.dialog_windowanim);
		// Applied last, after the content and the animation: a dim of 0.5 with centred gravity,
		// through the same clamping helper.
		setBGAlpha(dialog , 0.5f);
		return dialog;
	}

}
