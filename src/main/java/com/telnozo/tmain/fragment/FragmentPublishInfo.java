/*
 * Collects the details of a publication (topic, section, description, location, visibility and,
 * for publish type 1, a start time) from a form, checks them, and hands the result to the host
 * activity through the IPushlishLiveListener it was attached to. Section choices are loaded off
 * the main thread by SectionTask from onResume, and a custom entry is always appended last. When
 * the arguments carry a WeLiveBean under "weBean", the form is prefilled from it and its section
 * is reselected by name. The right-hand title button runs preparedNext, which writes the values
 * into the chosen MediaSectionType (and the bean, when present) and asks the listener to jump with
 * it.
 */
package com.telnozo.tmain.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.telnozo.cms.media.MediaSectionType;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.util.AlertUtils;
import com.telnozo.sdk.util.IOnDateTimeListener;
import com.telnozo.tmain.interfaces.IPushlishLiveListener;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.weilive.MediaSectionAdapter;
import com.telnozo.xinyu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentPublishInfo extends FragmentBase implements View.OnClickListener{

	/**
	 * Inflated once and reused across onCreateView calls, so field values survive the view being
	 * detached and reattached.
	 */
	View rootView ;
	// 话题，提交按钮
	private TextView prepareNextBtn;
	private EditText prepareThemeEt,prepareTagEt,et_desc, et_position;
	private GridView gv_sections;
	public MediaSectionAdapter sectionAdapter;
	/**
	 * Shared with sectionAdapter. After SectionTask runs, its last element is the custom entry,
	 * which preparedNext and restoreSection rely on.
	 */
	public List<MediaSectionType> mediaSectionTypes = new ArrayList<MediaSectionType>();
	private TextView tv_publish_time;
	private LinearLayout ll_tag_edit;
	IPushlishLiveListener pushlishLiveListener;
	/**
	 * Zero means no time has been picked. It is set only by the time dialog, and only for times
	 * less than three months ahead.
	 */
	private long startTimeUtcMs = 0;
	private CheckBox ck_isShow;
	/**
	 * Null for a new publication; otherwise this bean is edited in place and passed back through
	 * setTrailerBean.
	 */
	private WeLiveBean weLiveBean;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, every listener-dependent step (title
        // switch, submit, back, prefill) is skipped.
        if(activity instanceof IPushlishLiveListener){
        	pushlishLiveListener = (IPushlishLiveListener)activity;
        }
    } 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			weLiveBean = (WeLiveBean) bundle.getSerializable("weBean");
		}else{
			weLiveBean = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.layout_fragment_publish_info, container, false);
			initTitle(rootView);
			initViews(rootView);
		}
		// A view can have only one parent, so the cached view is removed from its previous parent
		// before being returned again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View rootView){
		prepareTagEt = (EditText) rootView.findViewById(R.id.prepareTagEt);
		prepareThemeEt = (EditText) rootView.findViewById(R.id.prepareThemeEt);
		prepareNextBtn = (TextView) rootView.findViewById(R.id.prepareNextBtn);
		et_desc = (EditText) rootView.findViewById(R.id.et_desc);
		prepareNextBtn.setOnClickListener(this);
		ck_isShow = (CheckBox) rootView.findViewById(R.id.ck_isShow);
		LinearLayout ll_choose_time = (LinearLayout) rootView.findViewById(R.id.ll_choose_time);
		ll_choose_time.setOnClickListener(this);
		tv_publish_time = (TextView) rootView.findViewById(R.id.tv_publish_time);
		ll_tag_edit = (LinearLayout) rootView.findViewById(R.id.ll_tag_edit);
		
		gv_sections = (GridView) rootView.findViewById(R.id.gv_sections);
		// The tag editor's visibility is what preparedNext uses to tell a custom section from a
		// listed one, so these callbacks must keep it in step with the selection.
		gv_sections.setAdapter(sectionAdapter = new MediaSectionAdapter(getActivity(), mediaSectionTypes,
				new MediaSectionAdapter.IOnSectionChooseListener() {
					
					@Override
					public void unPressCustonSection() {
						ll_tag_edit.setVisibility(View.GONE);
					}
					
					@Override
					public void pressCustomSection() {
						prepareTagEt.setText("");
						ll_tag_edit.setVisibility(View.VISIBLE);
					}
				}));
		
		et_position = (EditText) rootView.findViewById(R.id.et_position);
		// 直播才显示时间选择
		if(pushlishLiveListener!=null){
			// Type 1 shows the time picker and type 2 hides it; any other value leaves the
			// layout's default visibility.
			switch(pushlishLiveListener.getPublishType()){
			case 1:
				ll_choose_time.setVisibility(View.VISIBLE);
				
				break;
			case 2:
				ll_choose_time.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * 初始化标题栏
	 * @param view
	 */
	private void initTitle(View view){
		// 返回
		TextView back = (TextView) view.findViewById(R.id.back);
		back.setText(getString(R.string.st_text52));
		back.setCompoundDrawables(null, null, null, null);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(pushlishLiveListener!=null){
					pushlishLiveListener.backPrecious(1);
				}
			}
		});
		// 标题
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.st_text42));
		
		TextView tv_right_text1 = (TextView) view.findViewById(R.id.tv_right_text1);
		tv_right_text1.setVisibility(View.VISIBLE);
		tv_right_text1.setText(getString(R.string.st_text45));
		tv_right_text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null == pushlishLiveListener){
					return;
				}
				// For type 1 the picked time is checked again here, because a time that was in the
				// future when picked may have passed before submit.
				switch(pushlishLiveListener.getPublishType()){
				case 1:
					if(startTimeUtcMs == 0){
						SWToast.getToast().toast(R.string.weilive_notice_null_time, true);
						break;
					}else if(startTimeUtcMs <= System.currentTimeMillis()){
						SWToast.getToast().toast(R.string.weilive_notice_time_error, true);
						break;
					}
					preparedNext();
					break;
				case 2:
					preparedNext();
					break;
				}
				
			}
		});
		
		// 按发布类型切换标题
		if(pushlishLiveListener!=null){
			switch(pushlishLiveListener.getPublishType()){
			case 1:
				title.setText(getString(R.string.st_text41));
				
				break;
			case 2:
				title.setText(getString(R.string.st_text42));
				
				break;
			}
		}

		changeSubTitleColor(view.findViewById(R.id.up_line));
	}
	
	
	/**
	 * 校验输入并进入下一步
	 */
	protected void preparedNext() {
		// Checks run in order: the section tag must be 2 to 8 characters, then the theme 1 to 10.
		// For example, a tag "a" fails, "ab" passes, and a 9-character tag fails. The first
		// failure shows a toast and returns without touching any state.
		String theme = prepareThemeEt.getText().toString();
		MediaSectionType sectionType;
		String isShow = (ck_isShow.isChecked())?"1":"0";
		if(ll_tag_edit.getVisibility()==View.VISIBLE){
			String tag = prepareTagEt.getText().toString();
			if(TextUtils.isEmpty(tag) || tag.length() < 2 || 8 < tag.length()){
				SWToast.getToast().toast(R.string.st_text48, Toast.LENGTH_SHORT);
				return;
			}
			
			
			// The custom entry is the last element, so it is renamed to the typed tag and
			// submitted as the section.
			sectionType = mediaSectionTypes.get(mediaSectionTypes.size() - 1);
			sectionType.name = prepareTagEt.getText().toString();
		} else {
			// With nothing checked the tag becomes "", which fails the length check and shows the
			// "choose a section" toast.
			String tag = sectionAdapter.getCheckedSection()==null ? "" : sectionAdapter.getCheckedSection().name;
			if(TextUtils.isEmpty(tag) || tag.length() < 2 || 8 < tag.length()){
				SWToast.getToast().toast(R.string.st_text49, Toast.LENGTH_SHORT);
				return;
			}
			sectionType = sectionAdapter.getCheckedSection();
		}
		if(TextUtils.isEmpty(theme) || 10 < theme.length())
		{
			SWToast.getToast().toast(R.string.st_text50, Toast.LENGTH_SHORT);
			return;
		}
		AppUtil.colseKeyboard(getActivity(), prepareThemeEt);
		AppUtil.colseKeyboard(getActivity(), et_desc);
		sectionType.desc = et_desc.getText().toString();
		sectionType.subject = prepareThemeEt.getText().toString();
		// Stays 0 when no time was picked, which is the type-2 path because its picker is hidden.
		sectionType.publishTime = startTimeUtcMs;
		sectionType.isShow = isShow;
		// An empty id marks a new publication; an edit carries the bean's id forward.
		if(null == weLiveBean){
			sectionType._id = "";
		}else{
			sectionType._id = weLiveBean._id;
		}
		
		if(pushlishLiveListener!=null){
			pushlishLiveListener.setMediaSectionType(sectionType);
			pushlishLiveListener.setAddStr(et_position.getText().toString());
			if(weLiveBean!=null){
				weLiveBean.title = prepareThemeEt.getText().toString();
				weLiveBean.desc = et_desc.getText().toString();
				weLiveBean.columns_name =  sectionType.name;
				weLiveBean.location_address = et_position.getText().toString();
				weLiveBean.show = isShow;
				pushlishLiveListener.setTrailerBean(weLiveBean);
			}else{
				pushlishLiveListener.setTrailerBean(null);
			}
			// The next step reads the section from the "sectionType" key.
			Bundle bundle =  new Bundle();
			bundle.putSerializable("sectionType", sectionType);
			pushlishLiveListener.jump(1, bundle);
		}
	}

	/**
	 * Fetches the section list in the background while a progress HUD is shown, then rebuilds
	 * mediaSectionTypes with the custom entry (type 1) last and reapplies any saved selection.
	 */
	private class SectionTask extends AsyncTask<Void, Void, List<MediaSectionType>> {

		private ProgressHUD _pdPUD;
		@Override
		protected List<MediaSectionType> doInBackground(Void... params) {
			return MediaUtil.getMediaSectionTypes();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
		}
		@Override
		protected void onPostExecute(List<MediaSectionType> result) {
			super.onPostExecute(result);
			// getString needs an attached fragment, so the UI update is skipped if the fragment is
			// no longer added when the fetch returns.
			if (isAdded()) {
				if(_pdPUD!=null){
					_pdPUD.dismiss();
				}
				
				mediaSectionTypes.clear();
				if (result != null && result.size() > 0) {
					mediaSectionTypes.addAll(result);
				}
				MediaSectionType mediaSectionType = new MediaSectionType();
				mediaSectionType.name = getString(R.string.st_text3);
				mediaSectionType.type = 1;
				mediaSectionTypes.add(mediaSectionType);
				sectionAdapter.setData(mediaSectionTypes);
				restoreSection();
				
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A successful load with at least one server section leaves two or more entries, so this
		// reloads only when the list is empty or holds just the custom entry.
		if (mediaSectionTypes==null||mediaSectionTypes.size()<=1){
			new SectionTask().execute();    
		}
		
		fillData();
	}
	
	/**
	 * Listener values are applied first. The bean then overrides title and description, and
	 * overrides the position only when it has a non-empty latitude.
	 */
	private void fillData() {
		if(pushlishLiveListener != null){
			et_position.setText(pushlishLiveListener.getAddrStr());
			if(pushlishLiveListener.getMediaSectionType() != null){
				prepareThemeEt.setText(pushlishLiveListener.getMediaSectionType().subject);
			}
		}
		if(null != weLiveBean){
			prepareThemeEt.setText(weLiveBean.title);
			et_desc.setText(weLiveBean.desc);
			if(!(weLiveBean.location_lat == null || "".equals(weLiveBean.location_lat))){
				et_position.setText(weLiveBean.location_address);
			}
			restoreSection();
		}
		
	}
	
	/**
	 * Selects the section whose name equals the bean's columns_name, defaulting to the last
	 * (custom) index. For example, with [A, B, custom] and the name "C", the index is 2, so the
	 * custom editor opens showing "C"; the name "B" gives index 1 and hides the editor.
	 */
	private void restoreSection() {
		if(weLiveBean == null || weLiveBean.columns_name == null
				|| "".equals(weLiveBean.columns_name) 
				|| mediaSectionTypes.size() <= 0){
			return;
		}
		
		int index = mediaSectionTypes.size() - 1;
		for(int i=0;i<mediaSectionTypes.size();i++){
			if(weLiveBean.columns_name.equals(mediaSectionTypes.get(i).name)){
				index = i;
				break;
			}
		}
		
		if(index == mediaSectionTypes.size()-1){
			sectionAdapter.setCheckPosition(index);
			prepareTagEt.setText(weLiveBean.columns_name);
			ll_tag_edit.setVisibility(View.VISIBLE);
		}else{
			sectionAdapter.setCheckPosition(index);
			prepareTagEt.setText("");
			ll_tag_edit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onOpenMenu() {
	}
	
	/**
	 * 供外部设置位置
	 */
	public  void setPosition(String address) {
		// Requires the view to have been created, since et_position is assigned in initViews.
		et_position.setText(address);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ll_choose_time://点击选择时间
			AlertUtils.showDateTimeDialog1(getActivity(), getString(R.string.st_text62), new IOnDateTimeListener() {
				@Override
				public void onDateTimeClick(long dateTimeMs) {
					// Times three months or more ahead are rejected. Accepted times are stored and
					// shown as local "yyyy-MM-dd HH:mm".
					if(isliveTimeInThreeMonth(dateTimeMs)) {
						Toast.makeText(getActivity(), getString(R.string.st_text100), Toast.LENGTH_SHORT).show();
					}else {
						startTimeUtcMs = dateTimeMs;
						tv_publish_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dateTimeMs));
					}
				}
			});
			break;
		
		}
	}
	
	/**
	 * 判断直播的时间距离当前时间是否超过了3个月(3*720hours=2160hours)
	 * @param time
	 * @return
     */
	protected boolean isliveTimeInThreeMonth(long time){
		// Returns true when the time is at or beyond 3 × 720 h = 7,776,000,000 ms (90 days) ahead.
		// Past times give a negative difference and return false, so they pass here and are
		// rejected at submit.
		long mss = time  - System.currentTimeMillis();
		return mss  >= (3L * 720L * 3600L * 1000L);
	}
	
	
}
