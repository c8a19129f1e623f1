/*
 * Lets a logged-in user write a description, keep or edit a location address, attach images or a
 * video, accept an agreement, and send everything as one multipart POST. Picker results arrive in
 * onActivityResult and go into iconPaths. That list is the same one handed to UploadIconAdapter,
 * so each change to it is followed by setData and setGridHeight. The commit click checks the
 * input, shows a reused progress dialog and starts the request. mRequestCallBack then reports
 * progress and ends in uploadSuccess or uploadFail. exit clears mRunning before cancelling so late
 * callbacks leave the views alone.
 */
package com.telnozo.view.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.player.DetailManager;
import com.base.player.DetailProvider;
import com.base.player.PlayerVideo;
import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.base.widget.DialogPrompt;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.location.IGetLocationCompletedListener;
import com.telnozo.sdk.location.LocalLocationManager;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.UrlBean;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityUploading extends ActivityBase {
	/**
	 * Intent extra key for whether the chosen media is a video; both picker result branches read
	 * it.
	 */
	public static final String ISVIDEO = "isvideo";
	/**
	 * Extra key for the single file path returned for REQUESTCODE_SELECT.
	 */
	public static final String PATH = "path";
	/**
	 * Request code for the picker opened by the add button; its result fills the single preview
	 * image.
	 */
	public static final int REQUESTCODE_SELECT = 280;
	/**
	 * Request code for the picker opened from the grid's add item; its result is merged into
	 * iconPaths.
	 */
	public static final int REQUESTCODE_SELECT_FILE = 290;
	/**
	 * Extra key used to pass the column id to the picker and to read it from the starting intent
	 * and from selection results.
	 */
	public static final String COLUMNID = "columnId";
	private static final String TAG = "ActivityUploading";
	/**
	 * Set only in the REQUESTCODE_SELECT branch; tryPlay plays this path.
	 */
	private String mFilePath = null;
	/**
	 * Picks the upload type value (2 for video, 1 for image), shows the play button and limits
	 * grid additions.
	 */
	private boolean mIsVideo = false;
	/**
	 * Cleared by exit; every callback in mRequestCallBack checks it before touching views.
	 */
	private boolean mRunning = true;
	@ViewInject(R.id.edit_focus_all)
	private View mFocusAll = null;
	@ViewInject(R.id.back)
	private View mBack = null;
	@ViewInject(R.id.commit)
	private View mCommit = null;
	@ViewInject(R.id.image_parent)
	private View mImageParent = null;
	@ViewInject(R.id.add)
	private View mAdd = null;
	@ViewInject(R.id.play)
	private View mPlay = null;
	@ViewInject(R.id.image)
	private ImageView mImage = null;
	@ViewInject(R.id.agree)
	private CheckBox mAgree = null;
	@ViewInject(R.id.agree_text)
	private TextView mAgreeText = null;
	@ViewInject(R.id.desc)
	private EditText mEditDesc = null;
	private HttpHandler<Object> mHttpHandler = null;
	private DialogProgress mDialogProgress = null;
	private boolean mUploading = false;
	/**
	 * Once true, the exit prompt is no longer shown, both on back and when the progress dialog is
	 * cancelled.
	 */
	private boolean mSuccesed = false;
	@SuppressWarnings("unused")
	private boolean mSelected = false;
	/**
	 * -1 means no column; a REQUESTCODE_SELECT result carrying -1 is rejected.
	 */
	private int mColumnId = -1;

	/**
	 * The same instance is given to UploadIconAdapter. Entries equal to "" are skipped on commit
	 * and dropped by deleteEmptyPath.
	 */
	private List<String> iconPaths = new ArrayList<String>();

	private Context mContext;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				if (!showAlert()) {
					exit();
				}
				break;
			case R.id.commit:
				// The description must be at least 5 characters; for example "abcd" (4) only shows
				// the hint. Login and agreement are checked after that, in this order.
				if (mEditDesc.getText().toString().length() < 5) {
					SWToast.getToast().toast(R.string.fushi_uploads_des_hint, 1);
				} else if (UserManager.getManager().getUserInfo() == null) {
					SWToast.getToast().toast(R.string.login_request, 1);
				} else if (!mAgree.isChecked()) {
					SWToast.getToast().toast(R.string.fushi_uploads_unagreed, 1);
				} else {
					// Copies only non-empty paths, so ["a.jpg", ""] becomes ["a.jpg"]; if nothing
					// is left, a toast is shown and no request is sent.
					ArrayList<String> ts = new ArrayList<String>();
					for (int i = 0; i < iconPaths.size(); i++) {
						if (!iconPaths.get(i).equals("")) {
							ts.add(iconPaths.get(i));
						}
					}

					if (ts.size() == 0) {
						Toast.makeText(mContext, "请选择需要上传的图片或视频",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// The dialog is created once and reused. Cancelling it before a successful
					// upload opens the exit prompt, and answering no there shows it again.
					if (mDialogProgress == null) {
						mDialogProgress = DialogProgress.create(
								ActivityUploading.this, "", true, true,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										if (!mSuccesed) {
											showAlert();
										}
									}
								});

						mDialogProgress.setCanceledOnTouchOutside(false);
					}
					// Clears the percentage left over from an earlier attempt.
					mDialogProgress.setText("");
					if (!mDialogProgress.isShowing()) {
						mDialogProgress.show();
					}
					RequestParams params = new RequestParams();

					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("title", mEditDesc.getText()
							.toString()));
					// Latitude and longitude stay 0.0 until the location listener has fired.
					list.add(new BasicNameValuePair("lon", String
							.valueOf(longitude)));
					list.add(new BasicNameValuePair("lat", String
							.valueOf(latitude)));
					// The address sent is whatever the field holds now, so a user edit replaces
					// the located address.
					list.add(new BasicNameValuePair("address", et_address
							.getText().toString()));
					list.add(new BasicNameValuePair("content", mEditDesc
							.getText().toString()));
					list.add(new BasicNameValuePair("columnid", String
							.valueOf(mColumnId)));
					list.add(new BasicNameValuePair("mpno", UserManager
							.getManager().getUserInfo().mpno));
					list.add(new BasicNameValuePair("ver", "1.0.0"));
					list.add(new BasicNameValuePair("os", "Android"));
					list.add(new BasicNameValuePair("project", "fushiyuedong"));
					// The server gets type 2 for a video and 1 for images.
					if (mIsVideo) {
						list.add(new BasicNameValuePair("type", "2"));
					} else {
						list.add(new BasicNameValuePair("type", "1"));
					}

					params.addBodyParameter(list);
					// Sends the session cookie so the server can link the post to the logged-in
					// user.
					params.addHeader("Cookie", UserManager.getManager()
							.getCookie());
					// Part names use the index within ts, so a missing file leaves a gap; with
					// three paths and the second missing, only file0 and file2 are sent.
					for (int i = 0; i < ts.size(); i++) {
						File f = new File(ts.get(i));
						if (f.exists()) {
							params.addBodyParameter("file" + i, new File(ts
									.get(i)));
						} else {
							Log.d(TAG, "file not exsit:" + f.getAbsolutePath());
						}

					}
					HttpUtils httpUtils = new HttpUtils();
					// Allows up to 60 seconds between socket reads.
					httpUtils.configSoTimeout(60 * 1000);
					// The handler is kept so exit can cancel an upload that is still running.
					mHttpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
							Parameter.getUriUploadMoreFile(), params,
							mRequestCallBack);
				}
				break;
			case R.id.play:
				tryPlay();
				break;
			case R.id.add:
				if (UserManager.getManager().getUserInfo() == null) {
					SWToast.getToast().toast(R.string.login_request, 1);
				} else {
					startActivityForResult(new Intent(ActivityUploading.this,
							ActivityUploadSelect.class).putExtra(COLUMNID,
							mColumnId), REQUESTCODE_SELECT);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
				break;
			case R.id.agree_text:
				tryJump(Parameter.getUploadagreement(),
						mContext.getString(R.string.st_text103));
				break;

			default:
				break;
			}
		}
	};
	private RequestCallBack<Object> mRequestCallBack = new RequestCallBack<Object>() {
		@Override
		public void onStart() {
			// Editing is locked while sending and unlocked on cancel, failure or success.
			if (mRunning)
				mEditDesc.setEnabled(false);
		}

		@Override
		public void onCancelled() {
			if (mRunning)
				mEditDesc.setEnabled(true);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Shows integer percent; 300 of 1200 bytes gives 100*300/1200 = 25%. Zero and
			// completed counts are skipped.
			if (mRunning && mDialogProgress != null && current > 0
					&& current < total) {
				mDialogProgress.setText(100 * current / total + "%");
			}
		}

		@Override
		public void onFailure(HttpException exception, String str) {
			Log.e(TAG, "onFailure, " + str + ", excep = " + exception);
			if (mRunning) {
				if (mDialogProgress != null && mDialogProgress.isShowing()) {
					mDialogProgress.dismiss();
				}
				uploadFail();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<Object> info) {
			Log.i(TAG, "onSuccess, " + info.result);
			if (mRunning) {
				try {
					// The result is cast to String and parsed as JSON. Only "code" equal to 1
					// counts as success; any other code or unparsable text counts as failure.
					JSONObject jo = new JSONObject((String) info.result);
					if (jo.optInt("code") == 1) {
						uploadSuccess();
					} else {
						uploadFail();
					}
				} catch (JSONException e) {
					uploadFail();
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Written by the location listener; used as the lon/lat request fields.
	 */
	private double latitude;
	private double longitude;
	private String address = "";
	private LocalLocationManager localLocationManager;
	private EditText et_address;
	@ViewInject(R.id.gv_icons)
	private GridView mGridIcons;
	private UploadIconAdapter uploadIconAdapter;
	/**
	 * Set in initGrids and used by setGridHeight to size the grid.
	 */
	private int screenWidth;

	private int screenHeight;
	private LinearLayout ll_notice;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		setContentView(R.layout.uploading);
		super.onCreate(savedInstanceState);
		mContext = this;
		ViewUtils.inject(this);

		mBack.setOnClickListener(mOnClickListener);
		mCommit.setOnClickListener(mOnClickListener);
		mPlay.setOnClickListener(mOnClickListener);
		mAdd.setOnClickListener(mOnClickListener);
		mAgreeText.setOnClickListener(mOnClickListener);

		mColumnId = getIntent().getIntExtra(COLUMNID, -1);

		// A touch-down on the background area takes focus from the description and hides the
		// keyboard. Returning false lets the touch carry on to other handlers.
		mFocusAll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});

		String textAll = getString(R.string.fushi_uploads_agree);
		String textEnd = getString(R.string.fushi_uploads_agree2);
		// Finds where the second string starts inside the full one. The span from 0 to index is
		// grey and the span from index to the end is dark; for a full length of 20 with the tail
		// at 12, that is 0–12 grey and 12–20 dark. The spans are applied to the TextView's current
		// text.
		int index = textAll.indexOf(textEnd);
		if (-1 != index) {
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
					mAgreeText.getText().toString());
			ForegroundColorSpan spanBlack = new ForegroundColorSpan(0xff949494);
			ForegroundColorSpan spanRed = new ForegroundColorSpan(0xff212121);
			spannableBuilder.setSpan(spanBlack, 0, index,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.setSpan(spanRed, index, textAll.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mAgreeText.setText(spannableBuilder);
		}

		initGrids();

		this.et_address = ((EditText) findViewById(R.id.et_address));
		// The listener stores coordinates and address in fields and writes the address into
		// et_address.
		this.localLocationManager = new LocalLocationManager(mContext,
				new IGetLocationCompletedListener() {
					@Override
					public void onLocationCompleted(double latitude,
							double longitude, String address, String city) {
						ActivityUploading.this.latitude = latitude;
						ActivityUploading.this.longitude = longitude;
						ActivityUploading.this.address = address;
						// 设置当前位置
						ActivityUploading.this.et_address
								.setText(ActivityUploading.this.address);
						Log.d(TAG, "latitude:" + latitude + "..."
								+ "longitude:" + longitude + "..." + "address:"
								+ address);
					}
				});

		changeSubTitleColor(findViewById(R.id.up_line));
	}

	/**
	 * Must run after injection, because it uses mGridIcons and reads the screen size that
	 * setGridHeight needs.
	 */
	private void initGrids() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);

		uploadIconAdapter = new UploadIconAdapter(mContext, iconPaths,
				uploadImageClickListener);
		mGridIcons.setAdapter(uploadIconAdapter);
		setGridHeight();
	}

	/**
	 * The notice shows only when exactly one entry exists. Height: no entries gives 0, 1–4 entries
	 * a quarter of the width plus 20, more than 4 half the width plus 20. On a 1080 px wide
	 * screen, 3 entries give 290 and 6 give 560.
	 */
	public void setGridHeight() {
		if (iconPaths.size() == 1) {
			ll_notice.setVisibility(View.VISIBLE);
		} else {
			ll_notice.setVisibility(View.GONE);
		}

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mGridIcons
				.getLayoutParams();
		if (iconPaths.size() == 0) {
			lp.height = 0;
		} else if (iconPaths.size() > 4) {
			lp.height = (screenWidth / 2) + 20;
		} else {
			lp.height = (screenWidth / 4) + 20;
		}
		mGridIcons.setLayoutParams(lp);
	}

	private void hideInputMethod() {
		// Acts only when the description has focus, so touches elsewhere leave other fields alone.
		if (mEditDesc != null && mEditDesc.hasFocus()) {
			mEditDesc.clearFocus();
			hideInputMethod(mEditDesc);
		}
	}

	private void hideInputMethod(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void exit() {
		// mRunning is cleared first, so the onCancelled callback from cancel skips its view update
		// before the activity finishes.
		mRunning = false;
		if (mHttpHandler != null) {
			mHttpHandler.cancel();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		if (!showAlert()) {
			exit();
		}
	}

	/**
	 * Returns true when the confirm dialog was shown, and the caller then waits for the answer.
	 * After a success it returns false and the caller exits at once.
	 */
	private boolean showAlert() {
		boolean shown = false;
		if (!mSuccesed) {
			DialogPrompt.create(this,
					getString(R.string.fushi_uploads_exit_title),
					getString(R.string.fushi_uploads_exit_message),
					new DialogPrompt.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							if (yes) {
								exit();
							} else {
								// Answering no brings back a progress dialog the user had
								// cancelled, for example in the middle of an upload.
								if (mDialogProgress != null) {
									if (!mDialogProgress.isShowing())
										mDialogProgress.show();
								}
							}
						}
					}, false).show();
			shown = true;
		}
		return shown;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_SELECT) {
			if (resultCode == RESULT_OK) {
				// The path and the column id both come from the result. A missing file or a column
				// of -1 shows an error dialog and keeps the previous selection.
				mFilePath = data.getStringExtra(PATH);
				mColumnId = data.getIntExtra(COLUMNID, -1);
				File file = new File(mFilePath);
				boolean exsit = file.exists();
				if (!exsit || -1 == mColumnId) {
					Log.e(TAG, "file = " + mFilePath + ", columnid = "
							+ mColumnId);
					DialogPrompt.create(this, getString(R.string.fushi_error),
							getString(R.string.fushi_uploads_file_unexists),
							null, true).show();
				} else {
					mIsVideo = data.getBooleanExtra(ISVIDEO, false);
					Bitmap b = null;
					// For a video, the preview is a frame taken with MediaMetadataRetriever and
					// the play button is shown; for an image, the file is decoded whole. A null
					// bitmap leaves the old image in place.
					if (mIsVideo) {
						mPlay.setVisibility(View.VISIBLE);
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();
						retriever.setDataSource(mFilePath);
						b = retriever.getFrameAtTime();
					} else {
						b = BitmapFactory.decodeFile(mFilePath);
					}

					if (b != null) {
						mImage.setImageBitmap(b);
					}
					// Swaps the add button for the preview area.
					mAdd.setVisibility(View.GONE);
					mImageParent.setVisibility(View.VISIBLE);
					mSelected = true;
				}
			}
		}

		else if (requestCode == REQUESTCODE_SELECT_FILE) {
			if (resultCode == RESULT_OK) {
				// Grid selections: images are merged into iconPaths, and a video is appended as a
				// single path.
				mIsVideo = data.getBooleanExtra(ISVIDEO, false);
				if (!mIsVideo) {
					ArrayList<String> tList = data
							.getStringArrayListExtra("files");
					Log.d(TAG, "iconPaths:" + tList.size());

					// Removes a placeholder before merging, so it does not count toward the limit.
					deleteEmptyPath();
					ArrayList<String> ts = new ArrayList<String>();
					// Skips paths already in iconPaths and stops once the total would reach 8.
					// With 6 existing paths and 4 new ones, only 2 are added: 6+0 and 6+1 are
					// below 8, 6+2 is not.
					for (int i = 0; i < tList.size(); i++) {
						boolean isHas = false;
						for (int j = 0; j < iconPaths.size(); j++) {
							if (iconPaths.get(j).equals(tList.get(i))) {
								isHas = true;
								break;
							}
						}
						if (!isHas) {
							if (ts.size() + iconPaths.size() < 8) {
								ts.add(tList.get(i));
							}
						}
					}
					// The adapter and the grid height are refreshed only when at least one new
					// path was added.
					if (ts.size() > 0) {
						iconPaths.addAll(ts);
						uploadIconAdapter.setData(iconPaths, mIsVideo);
						setGridHeight();
					}
				} else {
					// Only the first returned path is used, with no duplicate or limit check.
					ArrayList<String> list = data
							.getStringArrayListExtra("files");
					String ts = null;
					if (list != null && list.size() > 0) {
						ts = list.get(0);
					}
					deleteEmptyPath();
					iconPaths.add(ts);
					uploadIconAdapter.setData(iconPaths, mIsVideo);
					setGridHeight();
				}
			}
		}
	}

	private void tryJump(String url, String title) {
		// Opens the agreement page in the web detail screen, passing title and url extras, and
		// only when validUserAuth allows it.
		if (UserManager.validUserAuth(this, 0)) {
			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	private void uploadSuccess() {
		// Marks success so later back presses and dialog cancels skip the prompt, then closes the
		// screen.
		mUploading = false;
		mSuccesed = true;
		SWToast.getToast().toast(R.string.fushi_uploads_success,
				Toast.LENGTH_SHORT);

		if (mDialogProgress != null && mDialogProgress.isShowing()) {
			mDialogProgress.dismiss();
		}
		mEditDesc.setEnabled(true);

		finish();
	}

	private void uploadFail() {
		// The screen stays open with the description enabled again, so the user can retry.
		mUploading = false;
		mSuccesed = false;
		SWToast.getToast().toast(R.string.fushi_uploads_fail,
				Toast.LENGTH_LONG);

		if (mDialogProgress != null && mDialogProgress.isShowing()) {
			mDialogProgress.dismiss();
		}
		mEditDesc.setEnabled(true);
	}

	private void tryPlay() {
		// Does nothing for images. It builds a one-URL media bean for the local file in mFilePath
		// and registers a one-page detail provider with DetailManager before starting the player.
		if (mIsVideo) {
			MediaBean mediaBean = new MediaBean();
			mediaBean.setTitle("");
			mediaBean.setMeta(-5);

			ArrayList<UrlBean> urlBeanList = new ArrayList<UrlBean>();
			UrlBean urlBean0 = new UrlBean();
			urlBean0.setUrl(mFilePath);
			urlBean0.setIsfinal(true);
			urlBean0.setProvider("DMS_LOCAL");
			urlBeanList.add(urlBean0);
			mediaBean.setUrls(urlBeanList);

			Intent intent = new Intent(this, PlayerVideo.class);
			intent.putExtra("BEAN", mediaBean);

			DetailProvider detailProvider = new DetailProvider();
			detailProvider.pagecount = 1;
			detailProvider.pageindex = 1;
			detailProvider.serialList.add("1");
			detailProvider.urlBeanList.add(urlBean0);
			DetailManager.getInstance().setDetailProvider(detailProvider);

			startActivity(intent);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Given to UploadIconAdapter; it handles the delete and add actions of the grid items.
	 */
	IUploadImageClickListener uploadImageClickListener = new IUploadImageClickListener() {
		@Override
		public void iconDelete(int postion) {
			// 移除指定数据
			iconPaths.remove(postion);
			// After removing the chosen position, drops one placeholder and refreshes the adapter
			// and the grid height.
			deleteEmptyPath();
			uploadIconAdapter.setData(iconPaths, mIsVideo);
			setGridHeight();
		}

		@Override
		public void cionAdd() {
			if (UserManager.getManager().getUserInfo() == null) {
				SWToast.getToast().toast(R.string.login_request, 1);
			} else {
				if (mIsVideo) {
					// In video mode, adding is refused once the list holds more than one entry.
					if (iconPaths.size() > 1) {
						Toast.makeText(mContext, "每次只能上传一个视频",
								Toast.LENGTH_SHORT).show();
					} else {
						startActivityForResult(
								new Intent(ActivityUploading.this,
										ActivityUploadSelect.class).putExtra(
										COLUMNID, mColumnId), REQUESTCODE_SELECT_FILE);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} else {
					// Tells the picker whether the list already holds more than one entry.
					boolean hasIcon = false;
					if (iconPaths.size() > 1) {
						hasIcon = true;
					}
					startActivityForResult(
							new Intent(ActivityUploading.this,
									ActivityUploadSelect.class).putExtra(
									COLUMNID, mColumnId).putExtra("hasIcon",
									hasIcon), REQUESTCODE_SELECT_FILE);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

			}
		}

	};

	/**
	 * 获取空路径的位置，把他删除掉
	 */
	public void deleteEmptyPath() {
		// Each call removes at most one entry, the last "" found; ["a", "", "b", ""] loses index 3
		// and keeps index 1.
		int emptyIndex = -1;
		for (int i = 0; i < iconPaths.size(); i++) {
			if (iconPaths.get(i).equals(""))
				emptyIndex = i;
		}
		if (emptyIndex != -1)
			iconPaths.remove(emptyIndex);
	}

	/**
	 * Implemented by uploadImageClickListener, which is passed into UploadIconAdapter.
	 */
	public interface IUploadImageClickListener {
		void iconDelete(int postion);

		void cionAdd();
	}

}
