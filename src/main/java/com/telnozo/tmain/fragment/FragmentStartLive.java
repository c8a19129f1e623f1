/*
 * Shows a screen for either publishing a trailer or starting a live broadcast for a media section,
 * with a choice among four bitrate buttons. The host activity, when it implements
 * IPushlishLiveListener, supplies the publish type, icon and video paths and the section used for
 * going live, and receives back-navigation calls. Going live runs WlTask first. On a 200 response
 * its result fields are copied into the same bean, which then goes through PublishTrailerTask, and
 * that task's completion opens the recording activity. Publishing a trailer skips WlTask and sends
 * a type-2 bean straight to PublishTrailerTask, and one shared progress dialog covers both chains.
 */
package com.telnozo.tmain.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentalor.widget.asyncimage.AsyncImageView;
import com.base.img.sys.Util;
import com.base.util.ImageUtil;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.telnozo.cms.media.MediaSectionType;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.ois.weilive.WlAsyncTaskDoneListener;
import com.telnozo.ois.weilive.WlTask;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.tmain.interfaces.IPushlishLiveListener;
import com.telnozo.weilive.ActivityWeiLiveRecord;
import com.telnozo.xinyu.R;

public class FragmentStartLive extends FragmentBase implements View.OnClickListener{

	private TextView tv_subject;
	private AsyncImageView iv_image;
	private MediaSectionType mediaSectionType;
	private String path;
	/**
	 * Cached root view, so the layout is inflated and wired only once even when the framework asks
	 * for a view again.
	 */
	View v;
	
	/**
	 * Set only in onAttach when the activity implements the interface; otherwise it stays null and
	 * the publish-type layout, title and back behaviour are skipped.
	 */
	public IPushlishLiveListener pushlishLiveListener;
	private static final String TAG = FragmentStartLive.class.getSimpleName();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof IPushlishLiveListener){
			pushlishLiveListener = (IPushlishLiveListener) activity;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so the listener is already known here and the path from
		// the arguments can be forwarded to it.
		Bundle b = getArguments();
		if(b != null){
			mediaSectionType = (MediaSectionType) b.getSerializable("sectionType");
			path = b.getString("path");
			if(pushlishLiveListener != null){
				pushlishLiveListener.setIconPath(path);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(v == null){
			v = inflater.inflate(R.layout.layout_fragment_we_start_live, container, false);
			initTitle(v);
			initViews(v);
		}
		// The cached view may still be attached to the container from an earlier call, and adding
		// a view that already has a parent throws, so it is detached before being returned.
		ViewGroup parent = (ViewGroup)v.getParent();  
        if(parent != null)  
        {  
            parent.removeView(v);  
        } 
		return v;
	}
	
	private void initViews(View v){
		tv_subject = (TextView)v.findViewById(R.id.tv_subject);
		Button iv_local_upload = (Button)v.findViewById(R.id.iv_local_upload);
		iv_local_upload.setOnClickListener(this);
		Button iv_online_live = (Button)v.findViewById(R.id.iv_online_live);
		iv_online_live.setOnClickListener(this);
		Button iv_publish_trailer = (Button)v.findViewById(R.id.iv_publish_trailer);
		iv_image = (AsyncImageView)v.findViewById(R.id.iv_image);
		iv_publish_trailer.setOnClickListener(this);
		// Image width is four fifths of the screen and height keeps a 510:340 ratio; for example,
		// a 1080-pixel-wide screen gives 864 by 864*340/510 = 576. Multiplying before dividing
		// keeps integer precision.
		int sw = getResources()
				.getDisplayMetrics().widthPixels * 4 / 5;
		ViewGroup.LayoutParams params = iv_image.getLayoutParams();
		params.width = sw;
		params.height = sw * 340 / 510;
		iv_image.setLayoutParams(params);
		// 1为预告
		if(pushlishLiveListener != null){
			// Type 1 shows only the trailer button, type 2 shows only upload and go-live, and any
			// other value leaves the layout's own visibility.
			switch (pushlishLiveListener.getPublishType()) {
			case 1:
				iv_local_upload.setVisibility(View.GONE);
				iv_online_live.setVisibility(View.GONE);
				iv_publish_trailer.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_local_upload.setVisibility(View.VISIBLE);
				iv_online_live.setVisibility(View.VISIBLE);
				iv_publish_trailer.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		mBtnAuto = (Button) v.findViewById(R.id.wl_auto);
		mBtnSmooth = (Button) v.findViewById(R.id.wl_smooth);
		mBtnStandard = (Button) v.findViewById(R.id.wl_standard);
		mBtnHigh = (Button) v.findViewById(R.id.wl_high);
		mBtnAuto.setOnClickListener(this);
		mBtnSmooth.setOnClickListener(this);
		mBtnStandard.setOnClickListener(this);
		mBtnHigh.setOnClickListener(this);

		// Starts from the stored bitrate mode; clicks change only this field, which is later
		// passed to the recording activity as the "bitratemode" extra.
		mBitRateMode = Parameter.getWlBitrateMode();
		checkBitrate();
	}
	
	private int mBitRateMode;
	private Button mBtnAuto = null, mBtnSmooth = null, mBtnStandard = null, mBtnHigh = null;
	/**
	 * Clears all four selections and then selects one, so exactly one button is highlighted; any
	 * mode outside 0 to 3 falls back to Auto. The buttons must already be found, which is why it
	 * runs at the end of initViews.
	 */
	private void checkBitrate() {
		mBtnAuto.setSelected(false);
		mBtnSmooth.setSelected(false);
		mBtnStandard.setSelected(false);
		mBtnHigh.setSelected(false);

		// 0 自动, 1 流畅, 2 标清, 3 高清
		switch (mBitRateMode) {
		case 0:
			mBtnAuto.setSelected(true);
			break;

		case 1:
			mBtnSmooth.setSelected(true);
			break;

		case 2:
			mBtnStandard.setSelected(true);
			break;

		case 3:
			mBtnHigh.setSelected(true);
			break;

		default:
			mBtnAuto.setSelected(true);
			break;
		}
	}
	
	
	protected void preparedNext() {
		
	}

	protected void changeCamera() {
		
	}

	private void initTitle(View v) {
		TextView back = (TextView) v.findViewById(R.id.back);
		back.setText(getString(R.string.st_text52));
		back.setCompoundDrawables(null, null, null, null);
		// Back sends 2 to the host, while a successful trailer publish sends 0.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回预真播视频录制
				if(pushlishLiveListener != null){
					pushlishLiveListener.backPrecious(2);
				}
			}});
		TextView title = (TextView) v.findViewById(R.id.title);
		if(pushlishLiveListener != null){
			switch (pushlishLiveListener.getPublishType()) {
			// 1为预告
			case 1:
				title.setText(getString(R.string.st_text41));
				break;
			case 2:
				title.setText(getString(R.string.st_text42));
				break;

			default:
				break;
			}
		}
		View lineView = v.findViewById(R.id.up_line);
		changeSubTitleColor(lineView);
	}

	@Override
	public void onResume() {
		super.onResume();
		fillData();
	}
	
	/**
	 * Runs on every resume and does nothing unless the arguments carried a section type; the image
	 * is loaded from the argument path.
	 */
	private void fillData(){
		if(mediaSectionType != null){
			tv_subject.setText(mediaSectionType.name);
			iv_image.setAsyncCacheImage(path);
		}
		
	}
	
	@Override
	public void onOpenMenu() {

	}
	
	
	private DialogProgress mDialogProgress = null;
	private WlTask mWlTask = null;
	private PublishTrailerTask mPublishTrailerTask = null;
	/**
	 * Only raises flags; the WlTask callback and PublishTrailerTask.onPostExecute check them on
	 * completion and stop before showing results or navigating.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (mWlTask != null)
				mWlTask.cancel = true;
			if (mPublishTrailerTask != null)
				mPublishTrailerTask.cancel = true;
		}
		
	};
	
	@Override
	public void onClick(View v) {
		// The four bitrate ids update the mode and re-highlight, the other three ids start the
		// upload, live and trailer flows.
		switch (v.getId()) {
		case R.id.wl_auto:
			mBitRateMode = 0;
			checkBitrate();
			break;
		case R.id.wl_smooth:
			mBitRateMode = 1;
			checkBitrate();
			break;
		case R.id.wl_standard:
			mBitRateMode = 2;
			checkBitrate();
			break;
		case R.id.wl_high:
			mBitRateMode = 3;
			checkBitrate();
			break;
		case R.id.iv_local_upload:
			// 点击本地上传视频
			Util.selVideoFromAlbum(getActivity());
			break;
		case R.id.iv_online_live:
			// 点击马上直播
			if(pushlishLiveListener != null){
				Log.d(TAG, "icon path:" + pushlishLiveListener.getIconPath());
				Log.d(TAG, "vedio path:" + pushlishLiveListener.getVideoPath());
				if(pushlishLiveListener.getMediaSectionType() != null){
				Log.d(TAG, "mediaSectionType._id:" + pushlishLiveListener.getMediaSectionType()._id);
				Log.d(TAG, "mediaSectionType.name:" + pushlishLiveListener.getMediaSectionType().name);
				Log.d(TAG, "mediaSectionType.type:" + pushlishLiveListener.getMediaSectionType().type);
				Log.d(TAG, "mediaSectionType.desc:" + pushlishLiveListener.getMediaSectionType().desc);
				Log.d(TAG, "mediaSectionType.subject:" + pushlishLiveListener.getMediaSectionType().subject);
				Log.d(TAG, "mediaSectionType.subject:" + pushlishLiveListener.getMediaSectionType().isShow);
				}
				startLive();
			}
			break;
		case R.id.iv_publish_trailer:
			// 点击发布预告
			preparedPublish();
			break;
		}
	}
	
	/**
	 * Needs recording support and a section from the listener, not the one from the arguments;
	 * without either it returns with at most a toast.
	 */
	private void startLive() {
		if (!ActivityWeiLiveRecord.isRecordSupport()) {
			SWToast.getToast().toast(R.string.weilive_create_fail_android_version_to_old, true);
			return;
		}
		if(pushlishLiveListener.getMediaSectionType() == null){
			return;
		}
		// 先关联栏目，再上线
		mPublishTrailerTask = null;
		mWlTask = new WlTask(new WlAsyncTaskDoneListener() {
			@Override
			public void done(WlTask task, SoapClient.WlResponse wlres) {
				if (task.cancel) {
					if (mDialogProgress != null)
						mDialogProgress.dismiss();
					return;
				}
				// Only a non-null bean with status 200 counts as success; the dialog stays open
				// because PublishTrailerTask dismisses it when the second step ends.
				if (wlres != null && wlres.bean != null && wlres.statusCode == 200) {
					task.bean.wlid = wlres.bean.cid;
					task.bean.cdsid = wlres.bean.cds_id;
					task.bean.cdsip = wlres.bean.cds_ip;
					task.bean.cdsport = wlres.bean.cds_port;
					task.bean.show = pushlishLiveListener.getMediaSectionType().isShow;
					task.bean.uid = "demouser";
					task.bean.tid = "tid001";
					
					mPublishTrailerTask = new PublishTrailerTask();
					mPublishTrailerTask.execute(task.bean);
					
				} else {
					if (mDialogProgress != null)
						mDialogProgress.dismiss();
					
					SWToast.getToast().toast(R.string.weilive_create_fail, 1);
				}
			}
		}, "demouser", "tid001", pushlishLiveListener.getMediaSectionType().subject, "sampleowner", Parameter.getUriMediaWidthVer());
		
		// Created once and reused by both flows, so whichever of startLive or preparedPublish runs
		// first decides the creation arguments.
		if (mDialogProgress == null) {
			mDialogProgress = DialogProgress.create(getActivity(), "", true, true, null);
			mDialogProgress.setOnCancelListener(mOnCancelListener);
		}
		mDialogProgress.setCancelable(true);
		mDialogProgress.setCanceledOnTouchOutside(false);
		mDialogProgress.show();
		

		// The bean must be filled before execute, because the done callback reads and extends
		// task.bean.
		mWlTask.bean = new WeLiveBean();
		mWlTask.bean.title = pushlishLiveListener.getMediaSectionType().subject;
		mWlTask.bean.desc = pushlishLiveListener.getMediaSectionType().desc;
		// Type 0 marks a live start; PublishTrailerTask.onPostExecute branches on this value.
		mWlTask.bean.type = 0;
		mWlTask.bean.uid = "demouser";
		mWlTask.bean.tid = "tid001";
		mWlTask.bean._id = pushlishLiveListener.getMediaSectionType()._id;
		mWlTask.bean.starttime = pushlishLiveListener.getMediaSectionType().publishTime;
		
		// The cover is decoded from the listener's icon path and sent as a Base64 string in pics.
		Bitmap bm = BitmapFactory.decodeFile(pushlishLiveListener.getIconPath());
		mWlTask.bean.pics = ImageUtil.imgToBase64(bm);
		mWlTask.bean.columns_name = pushlishLiveListener.getMediaSectionType().name;
		mWlTask.bean.columns_type = pushlishLiveListener.getMediaSectionType().type;
		mWlTask.execute(new String[]{""});
	}
	
	/**
	 * Uses the section and path from this fragment's arguments, not the listener's, and returns
	 * silently when there is no section.
	 */
	private void preparedPublish() {
		if(mediaSectionType == null){
			return;
		}
		WeLiveBean weLiveBean = new WeLiveBean();
		weLiveBean._id = mediaSectionType._id;
		weLiveBean.title = mediaSectionType.subject;
		weLiveBean.desc = mediaSectionType.desc ;
		// Type 2 selects the trailer branch in onPostExecute; wlid, cds fields and show are not
		// set on this path.
		weLiveBean.type = 2;
		weLiveBean.columns_name = mediaSectionType.name;
		weLiveBean.columns_type = mediaSectionType.type;
		weLiveBean.starttime = mediaSectionType.publishTime;
		Bitmap bm = BitmapFactory.decodeFile(path);
		weLiveBean.pics = ImageUtil.imgToBase64(bm);
		
		
		if (mDialogProgress == null) {
			mDialogProgress = DialogProgress.create(getActivity(), "", true, false, null);
			mDialogProgress.setOnCancelListener(mOnCancelListener);
		}
		mDialogProgress.setCancelable(true);
		mDialogProgress.setCanceledOnTouchOutside(false);
		mDialogProgress.show();
		
		mPublishTrailerTask = new PublishTrailerTask();
		mPublishTrailerTask.execute(weLiveBean);
	}
	
	/**
	 * Sends every field of one bean to MediaUtil.publishTrailer and keeps the bean so
	 * onPostExecute can branch on its type and pass it on.
	 */
	private class PublishTrailerTask extends
			AsyncTask<WeLiveBean, Void, MediaUtil.StartLiveBean> {
		private WeLiveBean bean = null;
		public boolean cancel = false;

		@Override
		protected MediaUtil.StartLiveBean doInBackground(WeLiveBean... params) {
			bean = params[0];
			return MediaUtil.publishTrailer(bean._id, bean.show,
					bean.wlid, bean.tid, bean.cdsid, bean.uid,
					bean.getPlayUrl(), bean.title,
					bean.desc, bean.type, bean.columns_name,
					bean.columns_type, bean.starttime, bean.pics);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(MediaUtil.StartLiveBean result) {
			super.onPostExecute(result);
			// Dismissed before the cancel check so the dialog closes whether or not the user
			// cancelled.
			if(mDialogProgress != null){
				mDialogProgress.dismiss();
			}
			if(cancel){
				return;
			}
			// 0 开始直播, 2 发布预告
			if(bean.type == 0){
				if(result.success){
					
					// An existing id is kept; only an empty one takes the id returned by the
					// server.
					if (TextUtils.isEmpty(bean._id)) {
						bean._id = result._id;
					}
					// With no chat room in the result, for example an empty chatroomid, id, name
					// and join value come from the host's trailer bean if one exists; otherwise
					// only id and name come from the result.
					if(result.chatroomid == null || "".equals(result.chatroomid)){
						WeLiveBean trailerBean = pushlishLiveListener.getTrailerBean();
						if(trailerBean != null){
							bean.chatid   = trailerBean.chatid;   
							bean.chatname = trailerBean.chatname; 
							bean.chatjoin = trailerBean.chatjoin; 
						}
					}else{
						bean.chatid = result.chatroomid;
						bean.chatname = result.chatroomname;
					}
					// The recording activity receives the chosen bitrate and the completed bean,
					// and the host activity is finished so back does not return here.
					getActivity().startActivity(new Intent(getActivity(), ActivityWeiLiveRecord.class)
										.putExtra("bitratemode", mBitRateMode)
										.putExtra("weilivebean", bean));
					getActivity().finish();
				}else{
					SWToast.getToast().toast(R.string.weilive_create_fail, 0);
				}
			}else if(bean.type == 2){
				// On trailer success the host is told to go back with 0; on failure only a toast
				// is shown.
				if(result.success){
					SWToast.getToast().toast(R.string.st_text63, 0);
					if(pushlishLiveListener != null){
						pushlishLiveListener.backPrecious(0);
					}
				}else{
					SWToast.getToast().toast(R.string.st_text64, 0);
				}
			}
		}

	}

}
