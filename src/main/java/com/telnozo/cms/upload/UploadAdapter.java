/*
 * Shows a list of UploadBean items as rows with title, content text and a thumbnail loaded through
 * BitmapHelp, plus a checkbox column that appears only while the static isShow flag is on.
 * Checkbox state is kept in two maps keyed by row position: the static isSelected map holds true
 * or false for each position, and the public state map holds only the positions currently checked.
 * The constructor replaces isSelected and sets every position of the initial list to false. Call
 * isShow(boolean) and then refresh the list so that rows switch their checkbox column.
 */
package com.telnozo.cms.upload;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadAdapter extends BaseAdapter {
    Activity mActivity;
    ArrayList<UploadBean> mMediaList;
    private static final String TAG = "UploadAdapter";
    LayoutInflater mInflater = null;
    /**
     * Holds only checked positions: entries are added on check and removed on uncheck, so its size
     * is the number of selected rows.
     */
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    /**
     * Static, so it is shared by every adapter instance and read through getIsSelected() inside
     * the row listeners.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private static boolean isShow = false;
    BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        UploadAdapter.isSelected = isSelected;
    }

    public static void isShow(boolean isShow) {
        UploadAdapter.isShow = isShow;
    }
    
    public UploadAdapter(Activity _activity, ArrayList<UploadBean> mediaList) {
        Log.i(TAG, "init");

        mActivity = _activity;
        mMediaList = mediaList;
        mInflater = LayoutInflater.from(_activity);
        // Caps decoded thumbnails at the list image dimensions, and shows the same placeholder
        // while loading and on failure.
        mDisplayConfig.setBitmapMaxSize(new BitmapSize((mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgwidth)),
                (mActivity.getResources().getDimensionPixelSize(R.dimen.brarefen_news_list_imgheight))));
        mDisplayConfig.setLoadingDrawable(mActivity.getResources().getDrawable(R.drawable.home_default));
        mDisplayConfig.setLoadFailedDrawable(mActivity.getResources().getDrawable(R.drawable.home_default));
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    private void initDate() {
        for (int i = 0; i < mMediaList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    /**
     * Swaps the backing list and redraws; the selection map keeps its existing entries and is not
     * rebuilt for the new size.
     */
    public void setMediaList(ArrayList<UploadBean> mediaList) {
        mMediaList = mediaList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mMediaList == null ? 0 : mMediaList.size());
    }

    @Override
    public UploadBean getItem(int position) {
        // Returns null both for a null list and for a position at or past the end, and getView
        // skips binding in that case.
        return (mMediaList == null || mMediaList.size() <= position ? null : mMediaList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fushi_myuploads_item, null);
            holder = new ItemHolder();
            // Fills the holder fields from their @ViewInject ids once; the holder is then cached
            // in the view tag so recycled rows skip the lookup.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        UploadBean uploadbean = getItem(position);
        if (uploadbean != null) {
            holder.title.setText(uploadbean.title);
            holder.desc.setText(uploadbean.content);

            BitmapHelp.getBitmapUtils(mActivity.getApplicationContext())
                    .display(holder.image, uploadbean.pic, mDisplayConfig);

            if (isShow) {
                holder.ly_check.setVisibility(View.VISIBLE);
            } else {
                holder.ly_check.setVisibility(View.GONE);
            }

            // A recycled row still carries the listener for its old position, so the new listener
            // must be attached before setChecked below; otherwise setChecked would fire the old
            // one and overwrite the previous position's selection.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    getIsSelected().put(position, isChecked);
                    if (isChecked) {
                        state.put(position, isChecked);
                    } else {
                        state.remove(position);
                    }
                }
            });

            // Boolean.TRUE.equals treats a position with no entry as unchecked; the call also
            // fires the listener just set, which writes the same value back and keeps state in
            // sync.
            holder.cb.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));

        }

        return convertView;
    }

    class ItemHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.desc)
        TextView desc;
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.ck_select)
        CheckBox cb;
        @ViewInject(R.id.ly_check)
        LinearLayout ly_check;
    }
}
