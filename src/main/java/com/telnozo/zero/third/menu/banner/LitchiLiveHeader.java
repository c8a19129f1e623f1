/*
 * Builds a header with two rows of radio buttons and passes taps on them to the listener given to
 * the constructor. The first row shows four fixed live types built in initData. The second row
 * shows media sections that SectionTask loads in the background, with an extra entry added at the
 * front. refreshAD starts that task, and its onPostExecute fills the section row when data arrives
 * and then always builds the fixed row, so both rows appear only after the load finishes. Button
 * widths come from the screen width that initData reads.
 */
package com.telnozo.zero.third.menu.banner;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnozo.cms.media.MediaSectionType;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.view.widget.NestView;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.ui.FragmentLitChiWeLive;

import java.util.ArrayList;
import java.util.List;

public class LitchiLiveHeader extends NestView {

  Context mContext;
  private static final String TAG = LitchiLiveHeader.class.getSimpleName();

  private ColumnItemEntry mediaItemEntry;

  private LinearLayout ll_column;
  private int screenWidth;
  private int screenHeight;

  private View columnView;

  private View adView;
  /**
   * Filled once by initData with ids 0 to 3; renderFirstGroup reads these four by index.
   */
  private List<LitchiType> litchiTypes = new ArrayList<LitchiType>();

  private RadioGroup rg_live_type;
  private RadioGroup rg_city_type;
  private LayoutInflater layoutInflater;
  /**
   * Receives every button tap; the click handlers call it directly, so it must not be null by the
   * time a button is tapped.
   */
  private FragmentLitChiWeLive.ILichiWeliveListener lichiWeliveListener;

  public LitchiLiveHeader(Context context, ColumnItemEntry adEntry, FragmentLitChiWeLive.ILichiWeliveListener lichiWeliveListener) {
    this.mContext = context;
    this.mediaItemEntry = adEntry;

    this.layoutInflater = LayoutInflater.from(context);
    this.lichiWeliveListener = lichiWeliveListener;
    
    LinearLayout ll_ad = (LinearLayout) layoutInflater.inflate(R.layout.layout_litchi_live_header,
        null);

    rg_live_type = (RadioGroup) ll_ad.findViewById(R.id.rg_live_type);
    rg_city_type = (RadioGroup) ll_ad.findViewById(R.id.rg_city_type);

    // Runs before refreshAD, so screenWidth and litchiTypes are ready when the task's result
    // builds the buttons.
    initData();

    mMainView = ll_ad;
    refreshAD();
  }

  private void initData() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(displayMetrics);
    screenWidth = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;

    // Each type's id is its loop index and its name is one of four string resources; the default
    // branch never runs because i stays between 0 and 3.
    for (int i = 0; i < 4; i++) {
      LitchiType litchiType = new LitchiType();
      litchiTypes.add(litchiType);
      litchiType.id = i;

      switch (i) {
      case 0:
        litchiType.name = mContext.getString(R.string.st_text_123);
        break;

      case 1:
        litchiType.name = mContext.getString(R.string.st_text_124);
        break;

      case 2:
        litchiType.name = mContext.getString(R.string.st_text_125);
        break;

      case 3:
        litchiType.name = mContext.getString(R.string.st_text_126);
        break;

      default:
        break;
      }
    }
  }

  /**
   * Each call starts a new load, and its result rebuilds both rows from scratch.
   */
  public void refreshAD() {
    (new SectionTask() {}).execute();
  }

  @Override
  public void onResume() {

  }

  /**
   * Called only with a non-empty list whose first entry is the one SectionTask adds. Button ids
   * are the list indexes, and each button carries its section as the tag that the click handler
   * reads back.
   */
  public void renderSrctions(List<MediaSectionType> result) {

    rg_city_type.removeAllViews();

    for (int i = 0; i < result.size(); i++) {

      // four buttons per screen width, separated by 5dp gaps
      RadioGroup.LayoutParams rParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
      rParams.height = AppUtil.dip2px(mContext, 30);
      // The width is a quarter of the screen left after five 5dp gaps, plus the remainder of that
      // division. If 5dp is 15px on a 1080px screen: 1080 - 75 = 1005, 1005 / 4 = 251 and 1005 % 4
      // = 1, so each button is 252px wide.
      rParams.width = (screenWidth - AppUtil.dip2px(mContext, 5) * 5) / 4
          + (screenWidth - AppUtil.dip2px(mContext, 5) * 5) % 4;
      rParams.leftMargin = AppUtil.dip2px(mContext, 5);

      final MediaSectionType litchiType = result.get(i);

      RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.item_radiobutton_gray, null);
      radioButton.setId(i);
      radioButton.setTag(litchiType);
      radioButton.setText(litchiType.name);

      // the first button is checked and has no left margin
      if (i == 0) {
        rParams.leftMargin = 0;
        radioButton.setChecked(true);
      } else {
        radioButton.setChecked(false);
        rParams.leftMargin = AppUtil.dip2px(mContext, 5);
      }

      radioButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          MediaSectionType mediaSectionType = (MediaSectionType) v.getTag();
          if (mediaSectionType != null) {
            clickSectionType(mediaSectionType);
          }
        }
      });

      rg_city_type.addView(radioButton, rParams);
    }
  }

  /**
   * Rebuilds the fixed row from litchiTypes with the same sizing and first-checked rules as the
   * section row; a tap passes the button's LitchiType tag to the listener.
   */
  private void renderFirstGroup() {

    rg_live_type.removeAllViews();

    for (int i = 0; i < 4; i++) {

      // four buttons per screen width, separated by 5dp gaps
      RadioGroup.LayoutParams rParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
      rParams.height = AppUtil.dip2px(mContext, 30);
      rParams.width = (screenWidth - AppUtil.dip2px(mContext, 5) * 5) / 4
          + (screenWidth - AppUtil.dip2px(mContext, 5) * 5) % 4;
      rParams.leftMargin = AppUtil.dip2px(mContext, 5);

      final LitchiType litchiType = litchiTypes.get(i);

      RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.item_radiobutton_gray, null);
      radioButton.setId(i);
      radioButton.setTag(litchiType);
      radioButton.setText(litchiType.name);

      // the first button is checked and has no left margin
      if (i == 0) {
        rParams.leftMargin = 0;
        radioButton.setChecked(true);
      } else {
        radioButton.setChecked(false);
        rParams.leftMargin = AppUtil.dip2px(mContext, 5);
      }

      radioButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          LitchiType litchiType = (LitchiType) v.getTag();
          if (litchiType != null) {
            clickLitchiLiveType(litchiType);
          }
        }
      });

      rg_live_type.addView(radioButton, rParams);
    }
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {
  }

  @Override
  public boolean onKeyDown(int keyCode) {
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  /**
   * Loads the section list off the UI thread; the rows are built in onPostExecute, on the UI
   * thread.
   */
  private class SectionTask extends AsyncTask<Void, Void, List<MediaSectionType>> {

    @Override
    protected List<MediaSectionType> doInBackground(Void... params) {
      return MediaUtil.getMediaSectionTypes();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<MediaSectionType> result) {
      super.onPostExecute(result);

      if (result != null && result.size() > 0) {

        // prepend an entry with id "-1" before the loaded sections
        MediaSectionType mediaSectionType = new MediaSectionType();
        mediaSectionType.name = mContext.getString(R.string.st_text_123);
        mediaSectionType._id = "-1";

        // Inserting at index 0 shifts the loaded sections right, so their buttons get ids from 1
        // upward and the checked first button is the added entry.
        result.add(0, mediaSectionType);

        renderSrctions(result);
      }

      // Sits outside the if, so the fixed row is built even when the load returns null or an empty
      // list; in that case the section row keeps its previous buttons.
      renderFirstGroup();
    }
  }

  private void clickLitchiLiveType(LitchiType litchiType) {
    lichiWeliveListener.showLitchiList(litchiType);
  }

  private void clickSectionType(MediaSectionType mediaSectionType) {
    lichiWeliveListener.showLitchiListBySection(mediaSectionType);
  }

  /**
   * Item type for the fixed row: initData sets id to the index 0 to 3 and name to the matching
   * string.
   */
  public class LitchiType {

    public int id;

    public String name;
  }
}
