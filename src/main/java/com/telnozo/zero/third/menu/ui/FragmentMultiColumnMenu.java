/*
 * Shows one parent column as a row of tabs over a ViewPager, with one child fragment per
 * sub-column and the fragment type picked from each sub-column's list type. The parent column
 * arrives through the newInstance arguments. The first onResume starts LoadColumnEntryTask, which
 * fills columnEntry and hands its list to NewsPagerAdapter and the tab indicator. For the
 * news-home menu type, the fetched list is merged with the locally saved column list; the arrow
 * popup edits that saved list, and dismissListener reads it back into the tabs. Page changes and
 * load completion post EventBus events about the current column and toggle the upload button, and
 * EventBus registration spans onCreate to onDestroy.
 */
package com.telnozo.zero.third.menu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.base.util.SWToast;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.tmain.fragment.FragmentLive;
import com.telnozo.tmain.fragment.FragmentVod;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.upload.ActivityUploading;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.main.MainActivity;
import com.telnozo.zero.third.menu.logic.ColumnListMenuManager;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.ListType;
import com.telnozo.zero.third.menu.model.MenuType;
import com.telnozo.zero.third.utils.ModelUtils;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentMultiColumnMenu extends FragmentBase implements
		View.OnClickListener {
	private static final String TAG = FragmentMultiColumnMenu.class
			.getSimpleName();

	/**
	 * Stays null until LoadColumnEntryTask finishes; onResume treats null as the signal to load,
	 * and every reader checks it and its list before indexing by pager position.
	 */
	ColumnEntry columnEntry;
	private Context mContext;
	private ViewPager pager;
	private TabPageIndicator newsIndicator;
	private NewsPagerAdapter newsPagerAdapter;
	/**
	 * Parent column this fragment was created for: its cid drives the fetch, its menutype selects
	 * the merge path, and its showRightArrow controls the arrow button and the camera events.
	 */
	ColumnItemEntry lastColumnItemEntry; // 栏目请求传递过来的栏目对象
	private ListTypePopWindow listTypePopWindow;
	/**
	 * The entry is set directly and also stored in the arguments, so onCreate can restore it when
	 * the system recreates the fragment from its arguments alone.
	 */
	public static FragmentMultiColumnMenu newInstance(
			ColumnItemEntry columnItemEntry) {
		FragmentMultiColumnMenu newFragment = new FragmentMultiColumnMenu();
		newFragment.lastColumnItemEntry = columnItemEntry;
		Bundle args = new Bundle();
		args.putSerializable("params_menu_type", columnItemEntry);
		newFragment.setArguments(args);
		return newFragment;
	}

	/**
	 * Set in NewsPagerAdapter.getItem, so it refers to whichever child fragment the pager created
	 * last.
	 */
	private Fragment mFragmentCur = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		EventBus.getDefault().register(this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			lastColumnItemEntry = (ColumnItemEntry) bundle
					.getSerializable("params_menu_type");
		}
	}

	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The view is inflated once and kept, so returning to this fragment reuses the same tabs
		// and pager; the cached view is detached from any previous parent below because a view can
		// have only one parent.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_multi_column_menu, container,
					false);
			initTitle(v);
			initViews(v);
		}

		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume fetches columns; later resumes re-announce the current page's
		// column without reloading the tabs.
		if (columnEntry == null) {
			new LoadColumnEntryTask() {
			}.execute();
		} else {
			if (columnEntry != null && columnEntry.list != null
					&& columnEntry.list.size() > 0) {
				// getCurrentItem can index columnEntry.list because the adapter was given that
				// same list.
				int currentItem = pager.getCurrentItem();
				ColumnItemEntry entry = columnEntry.list.get(currentItem);
				checkWeliveTitle(entry);
				checkRadioStatu(entry);
			}
		}
	}

	private void checkRadioStatu(ColumnItemEntry entry) {
	}

	private void initTitle(View view) {
	}

	private void initViews(View view) {
		ImageButton ib_column_arrow = (ImageButton) view
				.findViewById(R.id.ib_column_arrow);
		ib_column_arrow.setOnClickListener(this);

		// Hidden when the parent column does not offer the column editor; checkWeliveTitle also
		// reads this flag to decide whether to post camera events under MainActivity.
		if (!lastColumnItemEntry.showRightArrow) {
			ib_column_arrow.setVisibility(View.GONE);
		}
		newsPagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(newsPagerAdapter);

		newsIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		newsIndicator.setViewPager(pager);

		// Each page switch re-evaluates the camera event and the upload button for the newly
		// selected column.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (columnEntry != null && columnEntry.list != null
						&& columnEntry.list.size() > 0) {
					ColumnItemEntry entry = columnEntry.list.get(position);
					checkWeliveTitle(entry);
					checkUpload(entry);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		upload_to = view.findViewById(R.id.upload_to);
		// Before any columns load, the upload button reflects the parent column itself.
		checkUpload(lastColumnItemEntry);

	}

	@Override
	public boolean onKeyDown(int keyCode) {
		boolean process = false;
		if (mFragmentCur != null) {
			if (mFragmentCur instanceof FragmentVod) {
				process = ((FragmentVod) mFragmentCur).onKeyDown(keyCode);
			} else if (mFragmentCur instanceof FragmentLive) {
				process = ((FragmentLive) mFragmentCur).onKeyDown(keyCode);
			}

		}

		return process;
	}

	@Override
	public void onOpenMenu() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate, so events stop reaching this fragment once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Pages come from mediaItemEntries, which is set through setData; until then getCount is 0 and
	 * the pager is empty.
	 */
	class NewsPagerAdapter extends FragmentStatePagerAdapter {
		List<ColumnItemEntry> mediaItemEntries;

		public NewsPagerAdapter(FragmentManager fm,
				List<ColumnItemEntry> mediaItemEntries) {
			super(fm);
		}

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setData(List<ColumnItemEntry> mediaItemEntries) {
			this.mediaItemEntries = mediaItemEntries;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			// Each list type maps to its own fragment class; cloud live and VOD pages receive the
			// entry converted by ModelUtils.getCMSColumnBean, and unknown types fall back to
			// NewsDefaultFragment with an empty argument.
			ColumnItemEntry entry = mediaItemEntries.get(position);
			FragmentBase fb = null;
			switch (entry.listtype) {
			case ListType.SingleList:// 单视图
				fb = FragmentSingeView.newInstance(entry);
				break;
			case ListType.GridView:// 9宫格视图
				fb = (FragmentGridView.newInstance(entry));
				break;
			case ListType.Web:// web 页面视图
				fb = FragmentWeb.newInstance(entry);
				break;
			case ListType.List_No_Img:
				fb = FragmentNoImageList.newInstance(entry);// 无图列表
				break;
			case ListType.LIST_Acivity:
				fb = FragmentActivityList.newInstance(entry);// 竖版属性活动列表
				break;
			case ListType.WeLive:
				fb = FragmentWelive.newInstance(entry);
				break;
			case ListType.HeadLine:
				fb = FragmentHeadLine.newInstance(entry);
				break;
			case ListType.WaterFlow:
				fb = FragmentWaterFall.newInstance(entry);// 横向全屏瀑布流显示
				break;
			case ListType.Radio:
				fb = FragmentRadio.newInstance(entry);// 广播
				break;
			case ListType.CLOUND_LIVE:
				fb=new FragmentLive(null, null, ModelUtils.getCMSColumnBean(entry));
				break;
			case ListType.CLOUND_VOD:
				fb=new FragmentVod(null, null, ModelUtils.getCMSColumnBean(entry));
				break;
			case ListType.Litchi_welive:
				fb = FragmentLitChiWeLive.newInstance(entry);
				break;
			default:
				fb = NewsDefaultFragment.newInstance("");
				break;
			}

			mFragmentCur = fb;
			return fb;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mediaItemEntries.get(position).name;
		}

		@Override
		public int getCount() {
			return null == mediaItemEntries ? 0 : mediaItemEntries.size();
		}

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, which
		 * setData relies on when the popup changes which columns are shown.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private class LoadColumnEntryTask extends
			AsyncTask<Void, Void, ColumnEntry> {
		private ProgressHUD _pdPUD;

		@Override
		protected ColumnEntry doInBackground(Void... arg0) {
			// Runs on a background thread; onPostExecute then updates the views on the main
			// thread.
			return MenuUtils.getColumnEntry(lastColumnItemEntry.cid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ColumnEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null)
				_pdPUD.dismiss();
			// A null result or an empty list leaves columnEntry as it was, so if it is still null
			// the next onResume starts another fetch.
			if (result != null && result.list.size() > 0) {
				// News home merges the server columns with the user's saved selection; other menu
				// types show the server list as it is.
				if (MenuType.MenuTypeNewsHome == lastColumnItemEntry.menutype) {
					// 本地保存的数据，从最新数据中能检测到，则重新替换本地数据，本地保存的数据从最新检测不到，则删除该栏目，新增的数据加入到栏目中。
					ArrayList<ColumnItemEntry> tempColumns = ColumnListMenuManager
							.getInstance().loadLocalNewsColumn();
					// With nothing saved yet, columns the server marks with isselect 1 start in
					// the menu, and the whole server list becomes the saved list.
					if (null == tempColumns || tempColumns.size() == 0) {
						tempColumns = new ArrayList<ColumnItemEntry>();
						for (int i = 0; i < result.list.size(); i++) {
							if (result.list.get(i).isselect == 1) {
								// 代表在菜单列表中显示
								result.list.get(i).isInMenu = true;
							}
						}
						tempColumns.addAll(result.list);
					} else {
						// 从最新的栏目表中检测本地保存栏目列表中，是否存在，如果不存在，则需要删除改栏目
						List<ColumnItemEntry> needDeleteColumns = new ArrayList<ColumnItemEntry>();
						List<ColumnItemEntry> needAddColumns = new ArrayList<ColumnItemEntry>();
						// A saved column survives only if some server column has the same _id and
						// the same name, so a column renamed on the server drops the old saved
						// entry and comes back as a new one.
						for (int i = 0; i < tempColumns.size(); i++) {
							boolean hasMenu = false;
							for (int j = 0; j < result.list.size(); j++) {
								if (result.list.get(j)._id == (tempColumns
										.get(i)._id)
										&& result.list
												.get(j).name
												.equals(tempColumns.get(i).name)) {
									// 服务器给出的id没有变，而且栏目名称也没有变，则保留
									hasMenu = true;
								}
							}
							if (!hasMenu)
								needDeleteColumns.add(tempColumns.get(i));

						}

						// Removal happens after the scan, so the loop over tempColumns is not
						// disturbed by its own deletions.
						for (int i = 0; i < needDeleteColumns.size(); i++) {
							tempColumns.remove(needDeleteColumns.get(i));
						}
						// 从本地保存列表中检测，最新列表中是否新增加栏目
						for (int i = 0; i < result.list.size(); i++) {
							boolean hasMenu = false;
							for (int j = 0; j < tempColumns.size(); j++) {

								if (result.list.get(i)._id == (tempColumns
										.get(j)._id)
										&& result.list
												.get(i).name
												.equals(tempColumns.get(j).name)) {
									// 如果存在，就用最新数据刷新本地栏目
									hasMenu = true;
									MenuUtils.refreshMenuBean(
											tempColumns.get(j), result.list.get(i));
								}
							}
							if (!hasMenu)
								needAddColumns.add(result.list.get(i));
						}
						for (int i = 0; i < needAddColumns.size(); i++) {
							tempColumns.add(needAddColumns.get(i));
						}
					}
					// Tabs show columns flagged isInMenu or with isselect 1; if none qualify, the
					// first saved column is forced into the menu so at least one tab appears.
					columnEntry = new ColumnEntry();
					boolean inMenuFlag = false;
					for (int i = 0; i < tempColumns.size(); i++) {

						if (tempColumns.get(i).isInMenu
								|| tempColumns.get(i).isselect == 1) {
							inMenuFlag = true;
							columnEntry.list.add(tempColumns.get(i));
						}
					}
					if (!inMenuFlag && tempColumns.size() > 0) {
						tempColumns.get(0).isInMenu = true;
						columnEntry.list.add(tempColumns.get(0));
					}
					// The whole merged list is saved, including columns not shown as tabs.
					ColumnListMenuManager.getInstance().saveLocalNewsColumn(
							tempColumns);

					newsPagerAdapter.setData(columnEntry.list);
					newsIndicator.notifyDataSetChanged();
					// Returning here skips the camera and upload checks that the other path runs
					// for the first page.
					return;
				}
				columnEntry = result;
				newsPagerAdapter.setData(columnEntry.list);
				newsIndicator.notifyDataSetChanged();
				if (columnEntry != null && columnEntry.list != null
						&& columnEntry.list.size() > 0) {
					ColumnItemEntry entry = columnEntry.list.get(0);
					checkWeliveTitle(entry);
					checkUpload(entry);
				}
			}
		}

	}

	@Override
	public void onClick(View which) {
		switch (which.getId()) {
		// The popup is built on the first click only and reused afterwards, so it keeps the saved
		// list it was created with; each show marks the current tab and passes the indicator view.
		case R.id.ib_column_arrow:
			// 弹出栏目对话框
			List<ColumnItemEntry> tempColumns = ColumnListMenuManager
					.getInstance().loadLocalNewsColumn();
			if (null != tempColumns && tempColumns.size() > 0) {
				if (listTypePopWindow == null)
					listTypePopWindow = new ListTypePopWindow(mContext,
							tempColumns, dismissListener);
				listTypePopWindow.setCurrentSelectedPage(pager
						.getCurrentItem());
				listTypePopWindow.showPopupWindow(newsIndicator);
			}
			break;
		default:
			break;
		}
	}

	IPopDismissListener dismissListener = new IPopDismissListener() {

		@Override
		public void onDismiss() {
			// Rebuilds the tabs from the saved list after the popup closes, keeping only in-menu
			// columns. This uses columnEntry.list in place, and does nothing until columnEntry is loaded.
			if (columnEntry == null)
				return;
			List<ColumnItemEntry> tempColumns = ColumnListMenuManager
					.getInstance().loadLocalNewsColumn();
			// The cleared list is the same one the adapter already holds; if no saved column is
			// flagged isInMenu, the tabs end up empty and getCount returns 0.
			columnEntry.list.clear();
			for (int i = 0; i < tempColumns.size(); i++) {
				if (tempColumns.get(i).isInMenu) {
					columnEntry.list.add(tempColumns.get(i));
				}
			}
			newsPagerAdapter.setData(columnEntry.list);
			newsIndicator.notifyDataSetChanged();
		}
	};

	public static interface IPopDismissListener {
		void onDismiss();
	}

	/**
	 * Answers requests from other components for the current column: if the page on screen is a
	 * WeLive or Litchi_welive column, it is posted back in a matching set event under the extra
	 * "cloumnItem". The plain request matches its tag ignoring case, while the two-stage request
	 * matches exactly and is answered only inside ActivityTwoStageColumn.
	 */
	public void onEventMainThread(EventAction actiontag) {

		if ("e_message_show_welive_pop_get".equalsIgnoreCase(actiontag
				.getMessageTag())) {
			if (columnEntry != null && columnEntry.list != null
					&& columnEntry.list.size() > 0) {
				int pageIndex = pager.getCurrentItem();
				ColumnItemEntry columnItemEntry = columnEntry.list
						.get(pageIndex);
				if (ListType.WeLive == columnItemEntry.listtype
						|| ListType.Litchi_welive == columnItemEntry.listtype) {

					Intent intent = new Intent();
					intent.putExtra("cloumnItem", columnItemEntry);
					EventBus.getDefault().post(
							new EventAction(intent,
									"e_message_show_welive_pop_set"));
				}
			}

		} else if ("e_message_show_welive_pop_get_two_stage".equals(actiontag
				.getMessageTag())) { // two stage get item

			if (getActivity() instanceof ActivityTwoStageColumn
					&& columnEntry != null && columnEntry.list != null
					&& columnEntry.list.size() > 0) {
				int pageIndex = pager.getCurrentItem();
				ColumnItemEntry columnItemEntry = columnEntry.list
						.get(pageIndex);
				if (ListType.WeLive == columnItemEntry.listtype
						|| ListType.Litchi_welive == columnItemEntry.listtype) {

					Intent intent = new Intent();
					intent.putExtra("cloumnItem", columnItemEntry);
					EventBus.getDefault().post(
							new EventAction(intent,
									"e_message_show_welive_pop_set_two_stage"));
				}
			}
		}
	}

	/**
	 * Posts the parent and current columns together: under MainActivity only when the arrow is
	 * hidden, and under ActivityTwoStageColumn always, with a separate tag; in any other host
	 * nothing is posted.
	 */
	private void checkWeliveTitle(ColumnItemEntry entry) {
		if (columnEntry != null && columnEntry.list != null
				&& columnEntry.list.size() > 0) {
			if (getActivity() instanceof MainActivity
					&& !lastColumnItemEntry.showRightArrow) {
				Intent intent = new Intent();
				intent.putExtra("lastColumn", lastColumnItemEntry);
				intent.putExtra("currentColumn", entry);
				EventBus.getDefault().post(
						new EventAction(intent, "e_message_show_welive_camera"));
			} else if (getActivity() instanceof ActivityTwoStageColumn) {
				Intent intent = new Intent();
				intent.putExtra("lastColumn", lastColumnItemEntry);
				intent.putExtra("currentColumn", entry);
				EventBus.getDefault().post(
						new EventAction(intent,
								"e_message_show_welive_camera_two_stage"));
			}
		}
	}

	private View upload_to;

	/**
	 * Only columns with upstatus 1 can show the upload button, and even then only inside
	 * ActivityTwoStageColumn; the column is stored as the view tag, so the click handler reads the
	 * column set by the latest call.
	 */
	private void checkUpload(ColumnItemEntry lastColumnEntry) {

		if (lastColumnEntry.upstatus == 1) {
			if (getActivity() instanceof ActivityTwoStageColumn) {
				upload_to.setVisibility(View.VISIBLE);

			} else {
				upload_to.setVisibility(View.GONE);
			}

			upload_to.setTag(lastColumnEntry);
			upload_to.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Signed-out users get a login prompt instead; otherwise the uploader opens
					// with the column's cid, or -1 if no tag is set.
					if (UserManager.getManager().getUserInfo() == null) {
						SWToast.getToast().toast(R.string.login_request, 1);
					} else {
						ColumnItemEntry entry = (ColumnItemEntry) v.getTag();
						startActivity(new Intent(mContext,
								ActivityUploading.class).putExtra(
								"columnId",
								entry == null ? -1 : entry.cid));
						((Activity) mContext).overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		} else {
			upload_to.setVisibility(View.GONE);
		}
	}
}
