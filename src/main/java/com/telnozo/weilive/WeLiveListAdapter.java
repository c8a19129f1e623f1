/*
 * An adapter for a list where each row is a section, WeLive, shown with its title, icon, a more
 * button and a horizontal strip of its WeLiveBean entries. Strip item widths are computed once in
 * the constructor, so that about three items fit across the screen. Each getView inflates a fresh
 * row, and addLiveBeans adds one child per bean. Taps on a child or on more go to the listeners
 * passed in, with the bean or section as the view's tag.
 */
package com.telnozo.weilive;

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
    /**
     * Replaced by the constructor argument, which may be null; getCount treats null as empty.
     */
    private List<WeLive> mediaLives = new ArrayList<WeLive>();
    public Context mContext;
    public LayoutInflater inflater;
    View.OnClickListener vedioClickListener;
    View.OnClickListener moreOnclickListener;
    private int screenWidth;
    private int screenHeight;
    private int hotHeight;
    /**
     * params5 is used for the first strip item and params3 for the rest. Both have the same width
     * and weight; only params3 adds a left margin.
     */
    private LinearLayout.LayoutParams params3;
    private LinearLayout.LayoutParams params5;
    private LinearLayout.LayoutParams params4;


    public WeLiveListAdapter(Context c, List<WeLive> mediaLives, View.OnClickListener l, View.OnClickListener moreOnclickListener) {
        this.mContext = c;
        this.mediaLives = mediaLives;
        this.inflater = LayoutInflater.from(c);
        this.vedioClickListener = l;
        this.moreOnclickListener = moreOnclickListener;
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        hotHeight = mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_height);
        // Width is (screen width − 2 hot margins − 2 normal margins) / 3. For example, with a 1080
        // px screen, a 15 px hot margin and a 10 px normal margin: (1080 − 30 − 20) / 3 = 343 px.
        params3 = new LinearLayout.LayoutParams((screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin) * 2) / 3, hotHeight);
        params3.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin);
        params3.weight = 1;
        params5 = new LinearLayout.LayoutParams((screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin) * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin) * 2) / 3, hotHeight);
        params5.weight = 1;
        params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin);

    }

    public void setData(List<WeLive> mediaLives) {
        this.mediaLives = mediaLives;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        WeLive bambuserItem = mediaLives.get(position);
        // convertView is ignored and a new row is inflated on every call. This keeps the strip
        // from carrying over children of an earlier row, at the cost of one inflation per bind.
        convertView = inflater.inflate(R.layout.item_face_other, null);

        ViewHolder holder = new ViewHolder();
        holder.size = bambuserItem.mediaLiveBeans.size();
        holder.flag = position;
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.iv_section_logo = (ImageView) convertView.findViewById(R.id.iv_section_logo);
        holder.ll_hsv_list = (LinearLayout) convertView.findViewById(R.id.ll_hsv_list);
        holder.middle_more = (TextView) convertView.findViewById(R.id.middle_more);

        holder.tv_title.setText(bambuserItem.title);
        // The section is set as the more button's tag, so the one shared listener can tell which
        // section was tapped.
        holder.middle_more.setTag(bambuserItem);
        holder.middle_more.setOnClickListener(moreOnclickListener);
        ImageLoader.getInstance().displayImage(bambuserItem.icon, holder.iv_section_logo, Options.getHeadOptions());
        addLiveBeans(bambuserItem, holder.ll_hsv_list);
        convertView.setTag(holder);
        return convertView;

    }

    private void addLiveBeans(WeLive bambuserItem, LinearLayout ll_hsv_list) {
        // Children are added in list order. An empty bean list leaves the strip empty, and a null
        // one fails here.
        for (int j = 0; j < bambuserItem.mediaLiveBeans.size(); j++) {
            WeLiveBean bInfo = bambuserItem.mediaLiveBeans.get(j);
            View child = inflater.inflate(R.layout.item_face_other_child, null);
            ImageView iv_icon = (ImageView) child.findViewById(R.id.iv_icon);
            TextView tv_text = (TextView) child.findViewById(R.id.tv_text);
            ImageView iv_live = (ImageView) child.findViewById(R.id.iv_live);
            ImageView avatar = (ImageView) child.findViewById(R.id.avatar);
            TextView tv_time = (TextView) child.findViewById(R.id.tv_time);

            tv_text.setText(bInfo.title);
            // Type 2 gets the trailer tag and type 0 the live tag; any other type gets a
            // transparent background.
            if (bInfo.type == 2) {
                iv_live.setBackgroundResource(R.drawable.icon_tag_trailer);
            } else if (bInfo.type == 0) {
                iv_live.setBackgroundResource(R.drawable.icon_tag_live);
            } else {
                iv_live.setBackgroundResource(R.drawable.transparent);
            }

            ImageLoader.getInstance().displayImage(bInfo.pics, iv_icon, Options.getHeadOptions());
            ImageLoader.getInstance().displayImage(bInfo.user_face, avatar, Options.getHeadOptions());

            // 没有开始时间时使用创建时间
            long t;
            // A start time of zero or less falls back to the creation time. For example, starttime
            // 0 with createtime 1000 shows the time at 1000 ms past the epoch.
            if (bInfo.starttime <= 0) {
                t = bInfo.createtime;
            } else {
                t = bInfo.starttime;
            }
            // The long is formatted as milliseconds since the epoch, in the device's default time
            // zone, with a new formatter for each child.
            tv_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(t));
            child.setTag(bInfo);
            child.setOnClickListener(vedioClickListener);
            // Only the first item lacks the left margin, so the gaps fall between items.
            if (j == 0) {

                ll_hsv_list.addView(child, params5);
            } else {

                ll_hsv_list.addView(child, params3);

            }

        }

    }

    /**
     * Built fresh for each row and stored as its tag; getView never reads it back.
     */
    static class ViewHolder {
        int size;
        int flag;
        TextView tv_title;
        ImageView iv_section_logo;
        LinearLayout ll_hsv_list;
        TextView middle_more;
    }

}
