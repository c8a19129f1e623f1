/*
 * Builds a list in which each row is one WeLive section: a title, a logo, a "more" control and a
 * strip of child cells, one for each WeLiveBean. The constructor reads the screen width once and
 * builds shared LayoutParams for the cells. getView then inflates the row, and addLiveBeans fills
 * the strip. Clicks go to the two listeners passed in. Each clicked view carries its data in its
 * tag: the WeLive for "more", the WeLiveBean for a cell.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.cms.media.WeLive;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.util.Options;
import com.telnozo.xinyu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeLiveListAdapter extends BaseAdapter {
    private List<WeLive> mediaLives = new ArrayList<WeLive>();
    public Context mContext;
    public LayoutInflater inflater;
    View.OnClickListener vedioClickListener;
    View.OnClickListener moreOnclickListener;
    private int screenWidth, screenHeight, hotHeight;
    private LinearLayout.LayoutParams params3, params5, params4;

    public WeLiveListAdapter(Context context, List<WeLive> mediaLives, View.OnClickListener vedioClickListener,
            View.OnClickListener moreOnclickListener) {
        this.mContext = context;
        this.mediaLives = mediaLives;
        this.inflater = LayoutInflater.from(mContext);
        this.vedioClickListener = vedioClickListener;
        this.moreOnclickListener = moreOnclickListener;
        // Cell widths come from the full pixel width of the default display, not from the width of
        // the parent list.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        hotHeight = context.getResources().getDimensionPixelSize(R.dimen.d_face_hot_height);
        // for every item after the first
        params3 = new LinearLayout.LayoutParams(
                (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin) * 2 - context
                        .getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin) * 2) / 3, hotHeight);
        // Cell width is (screenWidth − 2·hot margin − 2·normal margin) / 3, with integer division,
        // so three cells fit across; for example, 1080 px with margins of 30 and 15 gives (1080 −
        // 60 − 30) / 3 = 310 px. Only later cells get the normal-margin gap on their left.
        params3.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin);
        params3.weight = 1;
        // for the first item
        params5 = new LinearLayout.LayoutParams(
                (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin) * 2 - context
                        .getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin) * 2) / 3, hotHeight);
        // params5 has the same width and height as params3 but no left margin, so the first cell
        // sits flush with the start of the strip.
        params5.weight = 1;
        params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.topMargin = context.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin);
    }

    public void setData(List<WeLive> mediaLives) {
        this.mediaLives = mediaLives;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mediaLives == null ? 0 : mediaLives.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so ll_hsv_list is always
        // empty before addLiveBeans appends to it. A recycled row would still hold the previous
        // section's cells, and the new cells would be added after them.
        WeLive bambuserItem = mediaLives.get(position);
        View view = inflater.inflate(R.layout.item_face_other, null);
        ViewHolder holder = new ViewHolder();
        // mediaLiveBeans must not be null, or this line and the loop in addLiveBeans would throw.
        holder.size = bambuserItem.mediaLiveBeans.size();
        holder.flag = position;
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.iv_section_logo = (ImageView) view.findViewById(R.id.iv_section_logo);
        holder.ll_hsv_list = (LinearLayout) view.findViewById(R.id.ll_hsv_list);
        holder.middle_more = (TextView) view.findViewById(R.id.middle_more);
        holder.tv_title.setText(bambuserItem.title);
        // moreOnclickListener gets this view, and its tag gives it the whole WeLive section.
        holder.middle_more.setTag(bambuserItem);
        holder.middle_more.setOnClickListener(moreOnclickListener);
        ImageLoader.getInstance().displayImage(bambuserItem.icon, holder.iv_section_logo, Options.getHeadOptions());
        addLiveBeans(bambuserItem, holder.ll_hsv_list);
        view.setTag(holder);
        return view;
    }

    /**
     * Appends one inflated cell per WeLiveBean, in list order. Every cell shares one of the two
     * prebuilt LayoutParams objects, so changing either object later would resize every cell that
     * uses it.
     */
    private void addLiveBeans(WeLive bambuserItem, LinearLayout ll_hsv_list) {
        WeLiveBean bInfo = null;
        View child = null;
        ImageView iv_icon = null, iv_live = null, avatar = null;
        TextView tv_text = null;
        TextView tv_time = null;
        for (int j = 0; j < bambuserItem.mediaLiveBeans.size(); j++) {
            bInfo = bambuserItem.mediaLiveBeans.get(j);
            child = inflater.inflate(R.layout.item_face_other_child, null);
            iv_icon = (ImageView) child.findViewById(R.id.iv_icon);
            tv_text = (TextView) child.findViewById(R.id.tv_text);
            iv_live = (ImageView) child.findViewById(R.id.iv_live);
            avatar = (ImageView) child.findViewById(R.id.avatar);
            tv_time = (TextView) child.findViewById(R.id.tv_time);
            tv_text.setText(bInfo.title);
            // The shown time defaults to createtime and becomes starttime for type 2. The tag icon
            // is a trailer for type 2, live for type 0 and transparent for any other value.
            long t = bInfo.createtime;
            if (bInfo.type == 2) {// 预告
                t = bInfo.starttime;
                iv_live.setBackgroundResource(R.drawable.icon_tag_trailer);
            } else if (bInfo.type == 0) {
                iv_live.setBackgroundResource(R.drawable.icon_tag_live);
            } else {
                iv_live.setBackgroundResource(R.drawable.transparent);
            }
            ImageLoader.getInstance().displayImage(bInfo.pics, iv_icon, Options.getHeadOptions());
            ImageLoader.getInstance().displayImage(bInfo.user_face, avatar, Options.getHeadOptions());
            // The long is formatted as epoch milliseconds with the default locale and time zone,
            // for example "03-14 09:05". A new formatter is made for each cell.
            tv_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(t));
            // vedioClickListener gets the clicked cell, and its tag gives it the WeLiveBean.
            child.setTag(bInfo);
            child.setOnClickListener(vedioClickListener);
            if (j == 0) {// 如果第一个item
                // The first cell gets params5 and every later cell gets params3, so gaps appear
                // only between cells.
                ll_hsv_list.addView(child, params5);
            } else {
                ll_hsv_list.addView(child, params3);
            }
        }
    }

    /**
     * Stored as the row's tag. size records the section's cell count, and flag records the row
     * position at build time.
     */
    static class ViewHolder {
        ImageView iv_section_logo;
        LinearLayout ll_hsv_list;
        TextView tv_title;
        int size;
        int flag;
        TextView middle_more;
    }

}
