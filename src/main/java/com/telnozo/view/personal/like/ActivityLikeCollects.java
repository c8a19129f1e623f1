/*
 * Shows the signed-in user's saved items on two swipeable pages: news entries of type "1" and
 * image entries of type "3". Users can tick items and delete them. onCreate builds both pages and
 * the tab cursor, then getdata fetches the full list; its callback splits the list with getNews
 * and getImg into newslist and imglist and attaches fresh adapters. The right-hand title button
 * toggles edit mode for the page on screen, and per-page flags decide its label there and on each
 * page change. A delete gathers the ticked ids from the adapters' selection maps into one
 * comma-separated string, sends it with the user's cookie, and reloads through getdata on success.
 */
package com.telnozo.view.personal.like;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.view.personal.like.adapter.ImgAdapter;
import com.telnozo.view.personal.like.adapter.NewsAdapter;
import com.telnozo.view.personal.like.likeinterface.CollectNetAsyncTaskDoneListener;
import com.telnozo.view.personal.like.likeinterface.CollectNetAsyncTaskDoneListenerGet;
import com.telnozo.view.personal.like.model.Like;
import com.telnozo.view.personal.like.util.CollectNetTask;
import com.telnozo.view.personal.like.util.CollectNetTaskGet;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.ui.ActivityUserCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for the tab titles, the title-bar buttons and each page's select-all
 * and delete bars, dispatching on view id in onClick.
 */
public class ActivityLikeCollects extends ActivityBase implements
		View.OnClickListener {
	private static final String TAG = "ActivityNetCollects";

	private ViewPager mViewPager;
	private ListView newsListView;

	private TextView tv_right_item1;
	private TextView tv_back;
	private LinearLayout ly_deletenews, ly_editnews;
	private LinearLayout ly_deleteImg, ly_editimg;
	private List<Like> newslist;
	private List<Like> imglist;

	/**
	 * True while the news page is not in edit mode; the title button then shows the edit label,
	 * and a click switches edit mode on.
	 */
	private boolean btn_BJ_news = true;
	/**
	 * Same as btn_BJ_news, but for the image page, which keeps its own edit state.
	 */
	private boolean btn_BJ_img = true;

	/**
	 * True when the next select-all click on the news page ticks every row; false when it clears
	 * them.
	 */
	private boolean isSelectAllNews = true;
	/*/控制"全选"\*/
	private boolean isSelectAllImg = true;
	private ListView imgListView;

	private Like like;

	private int checkNum;

	private boolean iSdelete;

	public boolean mRunning = true;

	private ImgAdapter imgsAdapter;
	private NewsAdapter newsAdapter;

	/**
	 * Static, so the last fetched list is kept across instances of this activity and is what
	 * getdata logs before its callback runs.
	 */
	private static List<Like> likes = new ArrayList<Like>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.like);
		Log.i(TAG, "onCreate");
		initViews();
		getdata();
	}

	/**
	 * Does nothing when no user is signed in, leaving the lists and adapters as they were. The
	 * callback replaces the static list, refilters it and attaches new adapters, so it is also the
	 * refresh path after a delete.
	 */
	public void getdata() {
		UserInfo userInfo = UserManager.getManager().getUserInfo();
		if (userInfo != null) {
			CollectNetTaskGet colgetTask = new CollectNetTaskGet(new CollectNetAsyncTaskDoneListenerGet() {
				@Override
				public void done(ArrayList<Like> list) {
					likes = list;
					newsAdapter = new NewsAdapter(getNews(likes), ActivityLikeCollects.this); // 初始化adapter
					newsListView.setAdapter(newsAdapter);
					imgsAdapter = new ImgAdapter(getImg(likes), ActivityLikeCollects.this); // 初始化adapter
					imgListView.setAdapter(imgsAdapter);

					// getNews and getImg above have just filled newslist and imglist, so these
					// adapters show the same rows, now bound to the application context.
					newsAdapter = new NewsAdapter(newslist,
							getApplicationContext());
					newsListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
					imgsAdapter = new ImgAdapter(imglist, getApplicationContext());
					imgListView.setAdapter(imgsAdapter);
					imgsAdapter.notifyDataSetChanged();
				}
			}, userInfo.mpno);
			colgetTask.executeOnExecutor(Executors.newCachedThreadPool(), "");
		}

		// Runs right after the task is handed to its executor, so it may report the size left by
		// an earlier load rather than this one.
		Log.i(TAG, likes.size() + "");

	}

	/**
	 * Must run before getdata, since the fetch callback sets adapters on the two list views found
	 * here.
	 */
	public void initViews() {

		mViewPager = (ViewPager) findViewById(R.id.viewFlipper1);

		tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setOnClickListener(this);
		List<View> mList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View newsView = inflater.inflate(R.layout.like_news_list, null);
		View imgView = inflater.inflate(R.layout.like_img_list, null);

		mList.add(newsView);
		mList.add(imgView);
		ly_selectAllnews = (LinearLayout) newsView
				.findViewById(R.id.ly_selectallnews);
		/***
		 * 新闻底部按钮"全选"的父布局
		 * **/
		ly_deletenews = (LinearLayout) newsView.findViewById(R.id.delectnews);
		/***
		 * 新闻"删除"父布局
		 * **/
		ly_selectAllnews.setOnClickListener(this);
		ly_deletenews.setOnClickListener(this);
		ly_selectAllImg = (LinearLayout) imgView.findViewById(R.id.ly_selectImg);
		/***
		 * 图片底部按钮"全选"的父布局
		 * **/
		ly_deleteImg = (LinearLayout) imgView.findViewById(R.id.delectImg);
		/***
		 * 图片"删除"的父布局
		 * **/
		ly_deleteImg.setOnClickListener(this);
		ly_selectAllImg.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		newsListView = (ListView) newsView.findViewById(R.id.list_news);
		imgListView = (ListView) imgView.findViewById(R.id.list_img_list);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The row position indexes newslist directly, which matches the adapter because
				// getdata builds the adapter from that same list.
				like = newslist.get(arg2);
				StaticMethod.tryJumpWebDetail(ActivityLikeCollects.this,
						like.url, like.title);
			}
		});

		imgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				like = imglist.get(arg2);
				StaticMethod.tryJumpWebDetail(ActivityLikeCollects.this,
						like.url, like.title);
			}
		});
		ly_editnews = (LinearLayout) newsView.findViewById(R.id.ly_etit);
		ly_editimg = (LinearLayout) imgView.findViewById(R.id.ly_etitimg);
		MyPagerAdapter adapter = new MyPagerAdapter(mList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(adapter);
		findViewById(R.id.news).setOnClickListener(this);
		findViewById(R.id.img).setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.cursor);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.select);
		pWidth = bitmap.getWidth();
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		currentDisplay.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Centres the cursor inside its half-screen tab: with a 1080px screen and a 100px cursor,
		// offset is (540 - 100) / 2 = 220.
		offset = (screenWidth / 2 - pWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mImageView.setImageMatrix(matrix);
		changeSubTitleColor(findViewById(R.id.up_line));
	}

	private LinearLayout ly_selectAllnews;
	private LinearLayout ly_selectAllImg;
	private ImageView mImageView;
	private int pWidth;
	private int offset;
	/**
	 * Page the cursor was last moved to; onPageSelected animates from this slot.
	 */
	private int currentIndex;

	/**
	 * Serves both as the pager's adapter over the two inflated page views and as its page-change
	 * listener, keeping the title button and cursor in step with the page shown.
	 */
	class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private List<View> mList;

		public MyPagerAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mList.get(position), 0);
			return mList.get(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Re-reads the edit flag of the page just shown so the title button carries that
			// page's label.
			if (position == 0) {
				if (btn_BJ_news == true) {
					tv_right_item1
							.setText(R.string.favorite_btn_edit);
				} else {
					tv_right_item1
							.setText(R.string.st_text23);
				}
			} else if (position == 1) {
				if (btn_BJ_img == true) {
					tv_right_item1
							.setText(R.string.favorite_btn_edit);
				} else {
					tv_right_item1
							.setText(R.string.st_text23);
				}

			}
			int one = offset * 2 + pWidth;// 两个相邻页面的偏移量
			// Continuing the example, one is 220 * 2 + 100 = 540, so moving from page 0 to page 1
			// slides the cursor from x 0 to x 540.
			Animation animation = new TranslateAnimation(currentIndex * one, one
					* position, 0, 0);// 平移动画
			currentIndex = position;
			animation.setDuration(300);
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			mImageView.startAnimation(animation);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.news:
			currentIndex = 0;
			// When the page changes, setCurrentItem reaches onPageSelected through the listener
			// set in initViews, which updates the label and the cursor.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.img:
			currentIndex = 1;
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tv_right_item1:
			// Toggles edit mode only for the page on screen; the other page's flag and bar stay as
			// they are.
			if (mViewPager.getCurrentItem() == 0) {
				if (btn_BJ_news == true) {
					tv_right_item1.setText(R.string.st_text23);
					ly_editnews.setVisibility(View.VISIBLE);
					// isShow is called on the adapter class, not on newsAdapter, so the setting is
					// not tied to one adapter instance.
					NewsAdapter.isShow(true);
					btn_BJ_news = false;
				} else {
					tv_right_item1
							.setText(R.string.favorite_btn_edit);
					ly_editnews.setVisibility(View.GONE);
					NewsAdapter.isShow(false);
					btn_BJ_news = true;
				}
			} else if (mViewPager.getCurrentItem() == 1) {
				if (btn_BJ_img == true) {
					tv_right_item1.setText(R.string.st_text23);
					ly_editimg.setVisibility(View.VISIBLE);
					ImgAdapter.isShow(true);
					if (imgsAdapter != null) imgsAdapter.notifyDataSetChanged();
					btn_BJ_img = false;
				} else {
					tv_right_item1
							.setText(R.string.favorite_btn_edit);
					ly_editimg.setVisibility(View.GONE);
					ImgAdapter.isShow(false);
					if (imgsAdapter != null) imgsAdapter.notifyDataSetChanged();
					btn_BJ_img = true;
				}

			}
			break;
		case R.id.tv_back:
			Intent intent2 = new Intent(getApplicationContext(),
					ActivityUserCenter.class);
			overridePendingTransition(R.anim.slide_out_left,
					R.anim.slide_in_right);
			startActivity(intent2);
			ActivityLikeCollects.this.finish();
			break;

		case R.id.ly_selectImg:
			// Adapters exist only after the first fetch callback, so select-all and delete do
			// nothing before then.
			if (imgsAdapter == null) break;
			if (isSelectAllImg) {
				// Sets positions 0 to size - 1 in the class-level selection map that deleteImg
				// later reads; for 3 images, keys 0, 1 and 2 become true.
				for (int i = 0; i < imglist.size(); i++) {
					ImgAdapter.getIsSelected().put(i, true);
				}
				imgsAdapter.notifyDataSetChanged();
				isSelectAllImg = false;
			} else {
				for (int i = 0; i < imglist.size(); i++) {
					ImgAdapter.getIsSelected().put(i, false);
				}
				imgsAdapter.notifyDataSetChanged();
				isSelectAllImg = true;
			}
			break;
		case R.id.delectImg:
			if (imgsAdapter == null) break;
			deleteImg();
			break;
		case R.id.ly_selectallnews:
			if (newsAdapter == null) break;
			if (isSelectAllNews) {
				for (int i = 0; i < newslist.size(); i++) {

					NewsAdapter.getIsSelected().put(i, true);
				}
				newsAdapter.notifyDataSetChanged();
				isSelectAllNews = false;
			} else {
				for (int i = 0; i < newslist.size(); i++) {

					NewsAdapter.getIsSelected().put(i, false);
				}
				newsAdapter.notifyDataSetChanged();
				isSelectAllNews = true;
			}
			break;
		case R.id.delectnews:
			if (newsAdapter == null) break;
			deleteNews();
			break;

		default:
			break;
		}
	}

	public void deleteImg() {

		// state is only printed; the selection test below reads ImgAdapter.getIsSelected().
		HashMap<Integer, Boolean> state = imgsAdapter.state;
		String _id = "";
		UserInfo userInfo = UserManager.getManager().getUserInfo();
		int mn_type = 1;
		String cooks;

		List<Like> deleteimglist = new ArrayList<Like>();
		// Only rows ticked in the adapter's selection map are taken, so rows cleared by the
		// select-all toggle are skipped even while they are off screen.
		for (int j = 0; j < imgsAdapter.getCount(); j++) {
			System.out.println("state.get(" + j + ")=="
					+ String.valueOf(state.get(j)));
			if (Boolean.TRUE.equals(ImgAdapter.getIsSelected().get(j))) {
				Like likeimg = (Like) imgsAdapter.getItem(j);
				deleteimglist.add(likeimg);
				String mpno = likeimg.mpno;
				String sid = likeimg._id;

				_id += sid + ",";

			}
		}
		// When no row was ticked, nothing was appended, so the user is asked to select one and no
		// request is sent.
		if (_id == "") {

			Toast toast = Toast.makeText(getApplicationContext(), "请选中一行！",
					1000);
			toast.show();
		} else {
			cooks = UserManager.getManager().getCookie();
			// Drops the trailing comma: ids a1 and b2 build "a1,b2," which becomes "a1,b2".
			String ss = _id.substring(0, _id.length() - 1);
			CollectNetTask newtask = new CollectNetTask(
					new CollectNetAsyncTaskDoneListener() {
						@Override
						public void doneDelete(boolean success,
											   CollectNetTask task) {
							if (success) {
								// A successful delete reloads through getdata, which rebuilds both
								// adapters from the server's new list.
								getdata();
							} else {
								SWToast.getToast().toast(R.string.delete_del_fail, 1);
							}

						}

					}, mn_type, ss, userInfo.mpno, cooks);
			newtask.executeOnExecutor(Executors.newCachedThreadPool(), "");
		}
		Log.i(TAG, "deleteimgsize" + deleteimglist.size());
	}

	public void deleteNews() {
		HashMap<Integer, Boolean> state = newsAdapter.state; // 按 position 记录选中状态

		String _id = "";
		int mn_type = 1;
		String cooks;

		final UserInfo userInfo = UserManager.getManager().getUserInfo();
		// Reads userInfo without a null check, so this path expects a signed-in user; the cookie
		// taken here is replaced by UserManager's cookie before sending.
		cooks = userInfo.cookie;
		Log.i(TAG, "cookies");
		List<Like> deletelist1 = new ArrayList<Like>();
		// Walks newslist by position, the same order the news adapter shows, so key j in the
		// selection map names row j.
		for (int j = 0; j < newslist.size(); j++) {
			System.out.println("state.get(" + j + ")==" + state.get(j));
			if (Boolean.TRUE.equals(NewsAdapter.getIsSelected().get(j))) {
				Like likenews = (Like) newsAdapter.getItem(j);
				String sid = likenews._id;// 取得collect
				_id += sid + ",";
			}
		}

		if (_id == "") {
			Toast toast = Toast.makeText(getApplicationContext(), "请选中一行！",
					1000);
			toast.show();
		} else {
			cooks = UserManager.getManager().getCookie();
			String ss = _id.substring(0, _id.length() - 1);
			CollectNetTask newtask = new CollectNetTask(
					new CollectNetAsyncTaskDoneListener() {

						@Override
						public void doneDelete(boolean success,
											   CollectNetTask task) {
							if (success) {
								getdata();
							} else {
								SWToast.getToast().toast(R.string.delete_del_fail, 1);
							}
						}

					}, mn_type, ss, userInfo.mpno, cooks);
			newtask.executeOnExecutor(Executors.newCachedThreadPool(), "");

		}
	}

	/**
	 * Also overwrites newslist and the shared like field; every entry's type must be non-null,
	 * because equals is called on it.
	 */
	public List<Like> getNews(List<Like> likes) {

		newslist = new ArrayList<Like>();

		for (int i = 0; i < likes.size(); i++) {
			like = likes.get(i);

			if (like.type.equals("1")) {
				newslist.add(like);
			}
		}
		return newslist;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key acts, so holding it down does not start the user
		// centre again and again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(getApplicationContext(),
					ActivityUserCenter.class);
			overridePendingTransition(R.anim.slide_out_left,
					R.anim.slide_in_right);
			startActivity(intent);
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Like getNews, but keeps type "3" entries and overwrites imglist.
	 */
	public List<Like> getImg(List<Like> likes) {

		imglist = new ArrayList<Like>();

		for (int i = 0; i < likes.size(); i++) {
			like = likes.get(i);
			if (like.type.equals("3")) {
				imglist.add(like);
			}

		}
		return imglist;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides both edit bars and clears edit mode through the class-level isShow calls, so the
		// next instance of this screen does not start in edit mode.
		ly_editimg.setVisibility(View.GONE);
		ly_editnews.setVisibility(View.GONE);
		NewsAdapter.isShow(false);
		ImgAdapter.isShow(false);
	}

}
