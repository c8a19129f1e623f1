/*
 * Shows a real-name authentication form. It loads the current user's existing application and
 * either locks the form to display it or lets the user submit a new one. LoadAuthStatuTask fetches
 * the record for the logged-in user's mpno in the background and passes it to fillData. fillData
 * fills and disables the fields and picks the status text from result.status. The card image
 * chosen through ActivityImageSelect comes back in onActivityResult and is held in cardBitmap
 * until ApplyAuthTask encodes it and sends it with the six text fields.
 */
package com.telnozo.tmain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.ImageUtil;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeliveAuthResult;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.util.Options;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.personal.ActivityImageSelect;
import com.telnozo.xinyu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityRealAuth extends ActivityBase implements View.OnClickListener {

	private EditText et_name;
	private EditText et_occupation;
	private EditText et_place_origin;
	private EditText et_user_id;
	private EditText et_telephone;
	private EditText et_apply_reason;
	private Button bt_apply;
	private ImageView iv_choose;
	private TextView tv_card_icon_hint;
	private ImageView iv_icon;
	private LinearLayout ll_status;
	private TextView tv_status;
	private LinearLayout ll_reason;
	private TextView tv_reason;
	/**
	 * Card photo from the image picker, or null until one is picked. It is read on ApplyAuthTask's
	 * background thread when the form is submitted.
	 */
	Bitmap cardBitmap;

	/**
	 * Request code that ties the ActivityImageSelect launch in onClick to its result in
	 * onActivityResult.
	 */
	public static final int REQUESTCODE_SELECT_IMAGE = 8285;

	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle and initViews look up their views, or
		// findViewById returns null.
		setContentView(R.layout.layout_we_live_real_auth);
		initTitle();
		initViews();
		// Started after initViews because its result is written straight into those views by
		// fillData.
		new LoadAuthStatuTask().execute();
	}

	private void initViews() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_occupation = (EditText) findViewById(R.id.et_occupation);
		et_place_origin = (EditText) findViewById(R.id.et_place_origin);
		et_user_id = (EditText) findViewById(R.id.et_user_id);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_apply_reason = (EditText) findViewById(R.id.et_apply_reason);
		bt_apply = (Button) findViewById(R.id.bt_apply);
		bt_apply.setOnClickListener(this);
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		iv_choose.setOnClickListener(this);
		tv_card_icon_hint = (TextView) findViewById(R.id.tv_card_icon_hint);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		tv_status = (TextView) findViewById(R.id.tv_status);
		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		tv_reason = (TextView) findViewById(R.id.tv_reason);

		new LoadAuthStatuTask().execute();

	}

	private void initTitle() {
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.st_text43));
		changeSubTitleColor(findViewById(R.id.up_line));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_choose:
				Intent intent = new Intent(mContext, ActivityImageSelect.class);
				startActivityForResult(intent, REQUESTCODE_SELECT_IMAGE);
				break;
			case R.id.bt_apply:
				preparedApply();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the six text fields in form order and stops at the first empty one, showing that
	 * field's own toast, so each tap shows at most one message. Nothing is trimmed, so a field of
	 * only spaces passes. No card image is required here.
	 */
	private void preparedApply()
	{
		String name = et_name.getText().toString();
		String occupation = et_occupation.getText().toString();
		String placeOrigin = et_place_origin.getText().toString();
		String userId = et_user_id.getText().toString();
		String telePhone = et_telephone.getText().toString();
		String applyReason = et_apply_reason.getText().toString();
		
		if ("".equals(name)) {
			Toast.makeText(mContext, getString(R.string.st_text78),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(occupation)) {
			Toast.makeText(mContext, getString(R.string.st_text79),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(placeOrigin)) {
			Toast.makeText(mContext, getString(R.string.st_text80),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(userId)) {
			Toast.makeText(mContext, getString(R.string.st_text81),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(telePhone)) {
			Toast.makeText(mContext, getString(R.string.st_text82),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(applyReason)) {
			Toast.makeText(mContext, getString(R.string.st_text101),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Arguments are positional: ApplyAuthTask reads them as params[0] to params[5] in exactly
		// this order.
		new ApplyAuthTask().execute(name, occupation, placeOrigin,
						userId, telePhone, applyReason);
	}

	/**
	 * Acts only when the record has a non-empty mpno; otherwise the form stays blank and editable.
	 * With a record, every field is filled and disabled, and the picker and submit button are
	 * hidden. The status switch then decides what text is shown and whether editing comes back.
	 */
	public void fillData(WeliveAuthResult result)
	{
		if(null != result.mpno && !"".equals(result.mpno))
		{
			et_name.setText(result.name);
			et_name.setEnabled(false);
			et_occupation.setText(result.occupation);
			et_occupation.setEnabled(false);
			et_place_origin.setText(result.place);
			et_place_origin.setEnabled(false);
			et_user_id.setText(result.idnumber);
			et_user_id.setEnabled(false);
			if(null != result.idpics && !"".equals(result.idpics))
			{
				iv_icon.setVisibility(View.VISIBLE);
				// Loads the stored card image from the idpics value through Universal Image Loader
				// with the app's head image options.
				ImageLoader.getInstance().displayImage(result.idpics, iv_icon, Options.getHeadOptions());
				tv_card_icon_hint.setVisibility(View.GONE);
			}
			else
			{
				tv_card_icon_hint.setVisibility(View.VISIBLE);
			}
			et_telephone.setText(result.phone);
			et_telephone.setEnabled(false);
			et_apply_reason.setText(result.applyreasons);
			et_apply_reason.setEnabled(false);
			iv_choose.setVisibility(View.GONE);
			bt_apply.setVisibility(View.GONE);
			// Statuses -2 and 2 also show the reject reasons when present, 0 and 1 only set a
			// status text, and any other value adds nothing, so the form stays locked.
			switch (result.status) {
			case -2:
				ll_status.setVisibility(View.VISIBLE);
				tv_status.setText(getString(R.string.st_text90));
				if(null != result.rejectreasons && !"".equals(result.rejectreasons))
				{
					ll_reason.setVisibility(View.VISIBLE);
					tv_reason.setText(result.rejectreasons);
				}
				break;
			case 0:
				ll_status.setVisibility(View.VISIBLE);
				tv_status.setText(getString(R.string.st_text88));
				break;
			case 1:
				ll_status.setVisibility(View.VISIBLE);
				tv_status.setText(getString(R.string.st_text89));
				break;
			case 2:
				// editable again so the user can resubmit
				ll_status.setVisibility(View.VISIBLE);
				tv_status.setText(getString(R.string.st_text91));
				if(null != result.rejectreasons && !"".equals(result.rejectreasons))
				{
					ll_reason.setVisibility(View.VISIBLE);
					tv_reason.setText(result.rejectreasons);
				}
				et_name.setEnabled(true);
				et_occupation.setEnabled(true);
				et_place_origin.setEnabled(true);
				et_user_id.setEnabled(true);
				et_telephone.setEnabled(true);
				et_apply_reason.setEnabled(true);
				iv_choose.setVisibility(View.VISIBLE);
				// The resubmit goes through the same bt_apply click and preparedApply path as a
				// first application; only the button label differs.
				bt_apply.setText(getString(R.string.st_text93));
				bt_apply.setVisibility(View.VISIBLE);
				default:
				break;
			}
		}
		
		
	}
	
	
	/**
	 * Sends the application off the UI thread and reports the boolean returned by
	 * MediaUtil.applyRealAuth.
	 */
	private class ApplyAuthTask extends AsyncTask<String, Void, Boolean>
	{
		private ProgressHUD _pdPUD;
		
		@Override
		protected Boolean doInBackground(String... params) {
			String picBase64 = "";
			// Without a picked card image an empty string is sent as the picture.
			if(null != cardBitmap)
			{
				picBase64 = ImageUtil.imgToBase64(cardBitmap);
			}
			return MediaUtil.applyRealAuth(params[0], params[1],
					params[2], params[3], params[4], params[5], picBase64);
			
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// When the activity is already finishing, the toast and finish are skipped together
			// with dismissing the HUD.
			if (isFinishing())
			{
				return;
			}
			
			if (_pdPUD != null)
			{
				_pdPUD.dismiss();
			}
			
			// On true, a success toast is shown and the screen closes. On false, the entered
			// values stay so the user can submit again.
			if(result)
			{
				Toast.makeText(mContext, getString(R.string.st_text83), Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				Toast.makeText(mContext, getString(R.string.st_text84), Toast.LENGTH_SHORT).show();
			}
		}

		

	}

	
	/**
	 * Fetches the auth record keyed by the mpno of the user held by UserManager.
	 */
	private class LoadAuthStatuTask extends AsyncTask<String, Void, WeliveAuthResult>
	{
		
		private ProgressHUD _pdPUD;

		@Override
		protected WeliveAuthResult doInBackground(String... params) {
			 return MediaUtil.getWeLiveAuthResult(UserManager.getManager()
					.getUserInfo().mpno);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			_pdPUD = ProgressHUD.show(mContext, "", true,true, null);
		}

		@Override
		protected void onPostExecute(WeliveAuthResult result) {
			super.onPostExecute(result);
			if (isFinishing())
			{
				return;
			}
			
			if (_pdPUD != null)
			{
				_pdPUD.dismiss();
			}
			
			// A null record leaves the blank form editable, the same as a record with an empty
			// mpno.
			if(result != null)
			{
				fillData(result);
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only picker results with RESULT_OK are used, so a cancelled pick keeps any previous
		// cardBitmap.
		if (REQUESTCODE_SELECT_IMAGE == requestCode && resultCode == RESULT_OK) {
			// The picker returns the bitmap itself as the "data" parcelable extra. A null bitmap
			// leaves the previous image and hint as they were.
			Bitmap bmp = data.getParcelableExtra("data");
			if (bmp != null) {
				cardBitmap = bmp;
				iv_icon.setVisibility(View.VISIBLE);
				iv_icon.setImageBitmap(cardBitmap);
				tv_card_icon_hint.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
