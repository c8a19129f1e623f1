/*
 * Builds a header view whose content depends on two flags on the column entry: a paged image
 * banner when adstatus is 1 and a grid of sub-column icons when haschild is 1. Both parts sit in
 * one inflated LinearLayout that becomes mMainView. Each enabled part is filled by its own
 * AsyncTask, which refreshAD starts. Each task hands its result, on the UI thread, to renderAD or
 * renderMneuColumn. renderAD rebuilds the page views in adImages, which the pager adapter hands
 * out by position, and restarts a scheduled executor that advances the pager every eight seconds;
 * onDestroy shuts that executor down.
 */
package com.telnozo.zero.third.menu.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.widget.NestView;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.ui.ActivityTwoStageColumn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("InflateParams")
public class BannerView extends NestView {

  Context mContext;
  private static final String TAG = BannerView.class.getSimpleName();

  /**
   * Holds the two flags, adstatus and haschild, and the cid that both loaders pass on; each call
   * to refreshAD reads it again.
   */
  private ColumnItemEntry mediaItemEntry;

  private LinearLayout ll_column;
  private int screenWidth;
  private int screenHeight;

  private View columnView;

  private TextView tv_title;
  /**
   * Drives the banner auto-advance; startPlay replaces it on each call and shuts it down there,
   * and onDestroy shuts it down too.
   */
  private ScheduledExecutorService scheduledExecutorService;

  private View adView;
  private ViewPager mPager;
  private MyAdapter myAdapter;
  private boolean isAutoPlay;
  /**
   * Holds the last list passed to renderAD; the slide task and the page listener read its size to
   * wrap positions and to pick titles.
   */
  private List<BannerEntry.BannerItemEntry> activityADEntry;
  /**
   * Holds one wrapper layout per banner item; renderAD rebuilds it, and MyAdapter.instantiateItem
   * indexes it by pager position.
   */
  private List<View> adImages = new ArrayList<View>();
  private LinearLayout ll_point_container;

  public BannerView(Context context, ColumnItemEntry adEntry) {
    this.mContext = context;
    this.mediaItemEntry = adEntry;

    LinearLayout ll_ad = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_ad,
        null);

    // Each part is built only when its flag is 1. When adstatus is not 1, tv_title, mPager,
    // myAdapter and ll_point_container stay null; when haschild is not 1, ll_column stays null.
    if (adEntry.adstatus == 1) {
      // ad view
      adView = LayoutInflater.from(context).inflate(R.layout.layout_ad_pager, null);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      ll_ad.addView(adView, params);
      tv_title = (TextView) adView.findViewById(R.id.tv_ad_title);
      mPager = (ViewPager) adView.findViewById(R.id.pager);
      // The adapter starts on an empty list, so the pager shows no pages until renderAD supplies
      // data.
      myAdapter = new MyAdapter(new ArrayList<BannerEntry.BannerItemEntry>());
      mPager.setAdapter(myAdapter);
      mPager.setOffscreenPageLimit(1);
      mPager.setPageMargin(10);
      mPager.setOnPageChangeListener(new MyPageChangeListener());
      ll_point_container = (LinearLayout) adView.findViewById(R.id.ll_point_container);
    }

    if (adEntry.haschild == 1) {
      // column view
      columnView = LayoutInflater.from(context).inflate(R.layout.layout_ad_column, null);
      ll_column = (LinearLayout) columnView.findViewById(R.id.ll_column);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      ll_ad.addView(columnView, params);

    }

    // Hands the stacked layout to the inherited mMainView field as this view's root.
    mMainView = ll_ad;

    refreshAD();

    // The screen width in pixels sets each column cell in addColumnItem to a quarter of the
    // screen.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(displayMetrics);
    screenWidth = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;
  }

  // ad
  public void renderAD(List<BannerEntry.BannerItemEntry> list) {
    // Runs on the UI thread from LoadMediaEntryTask. A null or empty list leaves the pages as they
    // were, but the timer below is still restarted.
    Log.d(TAG, "start renderAD");
    this.activityADEntry = list;
    if (this.activityADEntry != null && this.activityADEntry.size() > 0) {

      // The title starts as the first item's title and changes on each page change.
      this.tv_title.setText(activityADEntry.get(0).title);

      // renderPoints
      renderPoints(activityADEntry.size());
      // Old page views are dropped before the rebuild, so pager positions match indexes in the new
      // list.
      adImages.clear();
      for(int i = 0; i < activityADEntry.size() ; i++) {
        // Captured as final so each click listener keeps its own item.
        final BannerEntry.BannerItemEntry entry = activityADEntry.get(i);
        LinearLayout v = new LinearLayout(this.mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(lp);

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader.getInstance().displayImage(activityADEntry.get(i).adimg, imageView,
                Options.getHeadOptions());

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params2);

        v.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
              StaticMethod.tryJumpWebDetailWithOutLogin(mContext, entry, false);
          }
        });
        // This later call replaces the CENTER_INSIDE set above, so images are stretched to fill
        // the page.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImages.add(v);
      }
      // getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page from
      // the new adImages.
      myAdapter.setData(activityADEntry);
      // Returns to the first page, which matches the first dot that renderPoints marks as
      // selected.
      mPager.setCurrentItem(0);
    }
    
    // Runs whether or not the list had items, so a list of one or none also stops an earlier slide
    // timer.
    startPlay();
    Log.d(TAG, "end renderAD");
  }
  
  /**
   * Draws one dot per item and marks the first as selected; a size of zero or less leaves the
   * existing dots in place.
   */
  protected void renderPoints(int size) {
    if(size > 0) {
      ll_point_container.removeAllViews();
      for(int i = 0; i < size; i++) {
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 0, 0);
        iv.setLayoutParams(params);
        if(i == 0) {
          iv.setBackgroundResource(R.drawable.point_select);
        } else {
          iv.setBackgroundResource(R.drawable.point_normal);
        }
        ll_point_container.addView(iv);
      }
    }
  }

  /**
   * Keeps to one timer at a time: the previous executor is shut down before a new one replaces it.
   */
  private void startPlay() {
    if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
      scheduledExecutorService.shutdown();
    }
    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    // With one item or none there is nothing to slide, so the new executor is shut down at once.
    // Otherwise it fires first after 1 second and then every 8 seconds.
    if (activityADEntry != null && activityADEntry.size() > 1) {
      scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 8, TimeUnit.SECONDS);
    } else {
      scheduledExecutorService.shutdown();
    }
  }

  /**
   * Each flag that is 1 starts its own task, so both loads can run at the same time and finish in
   * any order.
   */
  public void refreshAD() {
    if (mediaItemEntry.adstatus == 1) {
      new LoadMediaEntryTask().execute();
    }

    if (mediaItemEntry.haschild == 1) {
      new LoadMenuColumnTask().execute();
    }
  }

  @Override
  public void onResume() {

  }

  /**
   * Called from LoadMenuColumnTask only with a non-empty list; the old grid is cleared first so a
   * refresh does not pile up rows.
   */
  public void renderMneuColumn(List<ColumnItemEntry> list) {
    ll_column.removeAllViews();

    // four items per row; an unfilled last row ends with a placeholder item
    int rowNumber = list.size() / 4 + 1;
    // Rows hold four items each. For 6 entries, rowNumber is 6 / 4 + 1 = 2: row 0 takes indexes 0
    // to 3, and row 1 takes 4 and 5. At j = 6, 6 % 4 = 2, so the placeholder is added. For 8
    // entries, rowNumber is 3, and the third row is added but stays empty because 8 % 4 = 0.
    for (int i = 0; i < rowNumber; i++) {

      LinearLayout row = new LinearLayout(mContext);
      ll_column.addView(row);

      // j walks the list indexes that row i covers, from i * 4 up to but not including (i + 1) *
      // 4.
      for (int j = i * 4; j < (i + 1) * 4; j++) {

        // This check comes before list.get, so the index never runs past the end of the list.
        if (j == list.size()) {

          if (j % 4 != 0) {
            ColumnItemEntry e = new ColumnItemEntry();
            e.name = mContext.getString(R.string.st_text1012);
            addColumnItem(row, e, true);
          }
          break;
        }

        ColumnItemEntry entry = list.get(j);
        addColumnItem(row, entry, false);
      }
    }
  }

  /**
   * Adds one cell, a quarter of the screen wide, with a 40dp icon above a label. isMore marks the
   * placeholder, which shows a fixed icon and does nothing when tapped.
   */
  private void addColumnItem(LinearLayout row, final ColumnItemEntry entry, final boolean isMore) {
    LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(screenWidth / 4,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(AppUtil.dip2px(mContext, 40), AppUtil.dip2px(mContext, 40));

    LinearLayout item = new LinearLayout(mContext);
    item.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Opens the second-level column screen with the tapped entry as the param_column extra;
        // the cast requires mContext to be an Activity for the transition call.
        if (!isMore) {

          Intent intent = new Intent(mContext, ActivityTwoStageColumn.class);
          intent.putExtra("param_column", entry);
          mContext.startActivity(intent);
          ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter,
              R.anim.fragment_slide_left_exit);
        }
      }
    });

    item.setOrientation(LinearLayout.VERTICAL);
    item.setGravity(Gravity.CENTER);

    ImageView image = new ImageView(mContext);

    if (isMore) {
      image.setImageResource(R.drawable.ic_forward_circle);
    } else {
      ImageLoader.getInstance().displayImage(entry.pics, image,
          Options.getThirdColumnOptions());
    }

    TextView text = new TextView(mContext);
    text.setTextColor(Color.parseColor("#99282828"));
    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

    text.setGravity(Gravity.CENTER);

    text.setText(entry.name);

    text.setPadding(0, AppUtil.dip2px(mContext, 5), 0, AppUtil.dip2px(mContext, 5));

    item.addView(image, imageParam);
    item.addView(text);

    row.addView(item, itemParam);
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStop() {

  }

  /**
   * Stops the slide timer so it no longer posts page changes after the view is destroyed.
   */
  @Override
  public void onDestroy() {
    if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
      scheduledExecutorService.shutdown();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode) {
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  /**
   * Fetches the banner list for the entry's cid off the UI thread. renderAD runs only for a
   * non-empty result, so a failed or empty load keeps the current pages and timer.
   */
  private class LoadMediaEntryTask extends AsyncTask<Void, Void, BannerEntry> {
    @Override
    protected BannerEntry doInBackground(Void... params) {
      return BannerUtils.getMediaEntry(mediaItemEntry.cid);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(BannerEntry result) {
      super.onPostExecute(result);
      if (result != null && result.list != null && result.list.size() > 0) {
        renderAD(result.list);
      }
    }
  }

  /**
   * Fetches the child columns for the entry's cid, using 0 if reading cid throws; only a non-empty
   * list is rendered.
   */
  private class LoadMenuColumnTask extends AsyncTask<String, Void, ColumnEntry> {
    @Override
    protected ColumnEntry doInBackground(String... params) {
      int pid = 0;
      try {
        pid = mediaItemEntry.cid;
      } catch (Exception e) {
        e.printStackTrace();
      }

      return MenuUtils.getColumnEntry(pid);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ColumnEntry result) {
      super.onPostExecute(result);
      if (result != null && result.list != null && result.list.size() > 0) {
        renderMneuColumn(result.list);
      }
    }
  }

  /**
   * Takes its page count from the data list, while the page views themselves come from the outer
   * adImages list that renderAD builds.
   */
  public class MyAdapter extends PagerAdapter {

    List<BannerEntry.BannerItemEntry> activityADItems;

    public MyAdapter(List<BannerEntry.BannerItemEntry> activityADItems) {
      this.activityADItems = activityADItems;
    }

    public void setData(List<BannerEntry.BannerItemEntry> activityADItems) {
      this.activityADItems = activityADItems;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // Each branch gives the list size: 0 for an empty list, 1 for a single item, and the size
      // otherwise.
      return activityADItems.size() == 0 ? 0 : (activityADItems.size() == 1 ? 1 : activityADItems
          .size());
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

    /**
     * Adds the prebuilt view for the position and returns that same view as the key, which
     * isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (position < adImages.size()) {
        container.addView(adImages.get(position));
      }
      return adImages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
      // Marks every page as changed, so a data refresh removes and re-creates all current pages.
      return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }

  public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Updates the title and dots for the page now shown; the position is taken modulo the list
     * size to keep it in range.
     */
    @Override
    public void onPageSelected(int arg0) {
      Log.d(TAG, "onPageSelected" + arg0);
      isAutoPlay = true;
      if (activityADEntry != null && activityADEntry.size() > 0 && tv_title != null) {
        tv_title.setText(activityADEntry.get(arg0 % activityADEntry.size()).title);
      }
      
      // The dot whose index equals the page index gets the selected drawable, and every other dot
      // gets the normal one.
      for(int i = 0; i < ll_point_container.getChildCount(); i++) {
        if (arg0 % activityADEntry.size() == i) {
          ll_point_container.getChildAt(i).setBackgroundResource(
                  R.drawable.point_select);
        } else {
          ll_point_container.getChildAt(i).setBackgroundResource(
                  R.drawable.point_normal);
        }
      }
    }
  }

  /**
   * Runs on the executor thread and posts each step to the UI thread, because the pager may only
   * be changed there; the cast requires mContext to be an Activity.
   */
  private class SlideShowTask implements Runnable {

    @Override
    public void run() {

      ((Activity) mContext).runOnUiThread(new Runnable() {

        @Override
        public void run() {

          if (activityADEntry != null && activityADEntry.size() > 1) {
            // On the last page it jumps back to page 0 without animation; otherwise it scrolls
            // forward one page. With 3 items the pages go 0, 1, 2, then back to 0.
            if (mPager.getCurrentItem() == activityADEntry.size() - 1) {
              mPager.setCurrentItem(0, false);
            } else {
              mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
          }
        }
      });
    }
  }

}
