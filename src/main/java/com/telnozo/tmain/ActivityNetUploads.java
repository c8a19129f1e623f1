/*
 * Lists the current user's uploads and lets them open or delete entries. When the user has an
 * mpno, getdata runs UploadTask, and its callback replaces listdata and builds a new
 * UploadAdapter. Tapping a row builds a gallery or video URL from the row's type and opens
 * ActivityWebDetail. Edit mode, select-all and delete work on selection state kept through
 * UploadAdapter. A successful delete reloads the list. mRunning is cleared on back and in
 * onDestroy so late callbacks do nothing.
 */
package com.telnozo.tmain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.brarefen.news.view.DialogProgress;
import com.telnozo.cms.upload.UploadAdapter;
import com.telnozo.cms.upload.UploadAsyncTaskDoneListener;
import com.telnozo.cms.upload.UploadBean;
import com.telnozo.cms.upload.UploadTask;
import com.telnozo.cms.upload.UploadUtil;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class ActivityNetUploads extends ActivityBase {
	private static final String TAG = "ActivityNetUploads";
	public static final String COLUMNID = "columnId";

	@ViewInject(R.id.back)
	private View mBack = null;// 返回

	@ViewInject(R.id.listview)
	private ListView mListView;

	@ViewInject(R.id.ly_etit)
	private LinearLayout ly_etit;

	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;// 编辑

	@ViewInject(R.id.delectnews)
	private LinearLayout ly_deletenews;// 删除

	@ViewInject(R.id.ly_selectallnews)
	private LinearLayout ly_selectAllnews;// 全选

	/**
	 * True while not in edit mode, and each tap on the edit text flips it.
	 */
	private boolean btn_BJ_news = true;

	/**
	 * The UploadTask callback and the delete task both return early when this is false.
	 */
	public boolean mRunning = true;

	private DialogProgress mDialogProgress = null;

	@ViewInject(R.id.nodata)
	private TextView mNodata = null; // 没有数据的view

	private UploadAdapter mAdapterMedia = null;

	/**
	 * True means the next select-all tap marks every row as selected. False means it clears them.
	 */
	private boolean isSelectAllNews = true; // 全选状态

	/**
	 * Stays empty until a load succeeds, and is then replaced by each loaded list.
	 */
	ArrayList<UploadBean> listdata = new ArrayList<UploadBean>();

	/**
	 * Read once when the activity object is built. getdata and the delete path use this field.
	 */
	UserInfo userInfo = UserManager.getManager().getUserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netmyuploads);

		// This local shadows the field and is used only by the login check further down in
		// onCreate.
		UserInfo userInfo = UserManager.getManager().getUserInfo();

		// 查找控件
		ViewUtils.inject(this);
		// 返回--回退
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRunning = false;
				finish();
			}
		});

		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn_BJ_news) {
					tv_edit.setText(R.string.st_text23);
					ly_etit.setVisibility(View.VISIBLE);
					// isShow is called on the class, not on the current adapter instance.
					UploadAdapter.isShow(true);
					btn_BJ_news = false;
				} else {
					tv_edit.setText(R.string.favorite_btn_edit);
					ly_etit.setVisibility(View.GONE);
					UploadAdapter.isShow(false);
					btn_BJ_news = true;
				}
			}
		});

		// 删除
		ly_deletenews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// listdata becomes non-empty only in the load callback, which builds mAdapterMedia
				// in the same step, so the adapter exists here.
				if (listdata.size() != 0) {
					delete();
					mAdapterMedia.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "您还没有上传任何内容！", 1000).show();
				}
			}
		});

		// 全选或者全不选
		ly_selectAllnews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listdata.size() != 0) {

					if (isSelectAllNews) {
						// Writes keys 0 to size-1, by list position, into the map returned by
						// UploadAdapter.getIsSelected().
						for (int i = 0; i < listdata.size(); i++) {
							UploadAdapter.getIsSelected().put(i, true);
						}
						mAdapterMedia.notifyDataSetChanged();
						isSelectAllNews = false;
					} else {
						for (int i = 0; i < listdata.size(); i++) {
							UploadAdapter.getIsSelected().put(i, false);
						}
						mAdapterMedia.notifyDataSetChanged();
						isSelectAllNews = true;
					}
				}
			}
		});
		mNodata.setText(R.string.fushi_uploads_nodata);
		if (userInfo == null || TextUtils.isEmpty(userInfo.mpno)) {
			mNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);

		} else {
			// Creates the dialog up front; showprogress would otherwise create it on demand.
			mDialogProgress = DialogProgress.create(this, "", true, true, null);
			mNodata.setText(R.string.fushi_uploads_nodata);
			mNodata.setVisibility(View.GONE);// 没数据
			showprogress(true);
			getdata();

		}
		changeSubTitleColor(findViewById(R.id.up_line));
	}

	// 删除
	private void delete() {
		HashMap<Integer, Boolean> state = mAdapterMedia.state;
		String options = "";

		ArrayList<String> listids = new ArrayList<String>();

		for (int j = 0; j < listdata.size(); j++) {
			System.out.println("state.get(" + j + ")==" + String.valueOf(state.get(j)));
			// A row counts as chosen when the adapter's state map has any entry for its position,
			// whatever that entry's value is.
			if (state.get(j) != null) {
				UploadBean ub = mAdapterMedia.getItem(j);
				String sid = ub._id;
				// Builds a comma list of ids. For chosen rows with ids A and B this gives "A,B,",
				// and the trailing comma is cut below to give "A,B".
				options = options + sid + ",";
			}

		}
		// options still refers to the initial literal only when nothing was appended, because each
		// concatenation creates a new string.
		if (options == "") {
			Toast.makeText(getApplicationContext(), "请选中一行！", 1000).show();

		} else {
			options = options.substring(0, options.length() - 1);
			options = options + "";
			// The parameter order is ids, mpno, cookie, which matches params[0], params[1] and
			// params[2] in the delete task.
			new delete().execute(options, userInfo.mpno,UserManager.getManager().getCookie());
		}

	}

	private void getdata() {
		new UploadTask(new UploadAsyncTaskDoneListener() {

			@Override
			public void done(ArrayList<UploadBean> list) {
				if (!mRunning) {
					return;
				}
				showprogress(false);
				// A null list means the load failed, and the failure text is set.
				if (list == null) {
					mNodata.setText(R.string.brarefen_data_fail);
					mNodata.setVisibility(View.GONE);// 没数据
				} else {
					listdata = list;
					mAdapterMedia = new UploadAdapter(ActivityNetUploads.this, list);
					mListView.setAdapter(mAdapterMedia);
					mAdapterMedia.notifyDataSetChanged();
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							UploadBean uploadBean = mAdapterMedia.getItem(position);
							if (null == uploadBean) {
								return;
							}
							openMedia(uploadBean);
						}
					});
				}

			}
		}).executeOnExecutor(Executors.newCachedThreadPool(), userInfo.mpno);
	}

	private void openMedia(UploadBean bean) {
		if (null != bean) {
			// Type 1 opens the gallery page and type 2 the video page. Any other type does
			// nothing.
			switch (bean.type) {
			case 1:// 1 图集
				String title = bean.title;
				String url = Parameter.getUploadpic();
				// Adds "?" only if the base does not already end with one. A base X becomes
				// "X?os=1&project=P&ver=V&mid=ID", while a base "X?" gets no second "?".
				url = url + (url.endsWith("?") ? "" : "?");
				url += "os=1&project=" + Parameter.getProjectId() + "&" + "ver=" + Parameter.getSoftVer();
				url += "&mid=" + bean._id;
				tryJump(url, title);
				break;
			case 2:// 2 视频
				String title1 = bean.title;
				String url1 = Parameter.getUploadvideo();
				url1 = url1 + (url1.endsWith("?") ? "" : "?");
				url1 += "os=1&project=" + Parameter.getProjectId() + "&" + "ver=" + Parameter.getSoftVer();
				url1 += "&mid=" + bean._id;
				tryJump(url1, title1);
				break;
			}
		}
	}

	private void tryJump(String url, String title) {
		// When validUserAuth returns false, nothing is opened.
		if (UserManager.validUserAuth(ActivityNetUploads.this, 0)) {
			Intent intent = new Intent(ActivityNetUploads.this, ActivityWebDetail.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Creates the dialog lazily when showing. Hiding does nothing if the dialog was never created.
	 */
	private void showprogress(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true, null);
			}
			mDialogProgress.show();
			return;
		}
		if (mDialogProgress != null) {
			mDialogProgress.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Cleared first so that pending callbacks skip their UI work.
		mRunning = false;
		showprogress(false);

		// Turns off the edit flag and clears the selection entries through UploadAdapter's class
		// methods, so these settings do not carry over.
		if (listdata.size() != 0) {
			UploadAdapter.isShow(false);

			for (int i = 0; i < listdata.size(); i++) {
				UploadAdapter.getIsSelected().put(i, false);
			}
			mAdapterMedia.notifyDataSetChanged();
		}
		super.onDestroy();

	}

	/**
	 * Deletes the given comma list of ids for the user, with params in the order ids, mpno,
	 * cookie.
	 */
	public class delete extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return UploadUtil.delete(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!mRunning) {
				return;
			}

			if (result) {
				Toast.makeText(ActivityNetUploads.this, "删除成功", 1000).show();
				if (userInfo == null || TextUtils.isEmpty(userInfo.mpno)) {
					mNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);

				} else {
					// On success the list is reloaded through getdata behind a new progress
					// dialog.
					mDialogProgress = DialogProgress.create(ActivityNetUploads.this, "", true, true, null);
					showprogress(true);
					getdata();

					// This notifies the current adapter at once. The reload callback replaces it
					// with a new adapter once data arrives.
					mAdapterMedia.notifyDataSetChanged();
				}

			} else {
				Toast.makeText(ActivityNetUploads.this, "删除失败", 1000).show();
			}
		}
	}
}
