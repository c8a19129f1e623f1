/*
 * Supplies list rows for the MediaItemEntry items of a MediaEntry, using the same three row
 * layouts and view-holder pattern as the live adapter. setData replaces the held list, and
 * setLastData appends a further page to it. getView finds the row kind from the item's type code,
 * inflates and tags a holder for new rows or reads it back from recycled ones, and then calls the
 * render method for that kind. The type codes map differently from the live adapter: here 0 is
 * normal, 1 is trailer and 2 is live.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IListItemClickListener;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import java.util.ArrayList;
import java.util.List;

public class LitChiViewAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    List<MediaItemEntry> mMediaList;
    private IListItemClickListener iListItemClickListener;

    /**
     * Keeps media.list itself rather than a copy, so later appends made by setLastData go into
     * that same list object.
     */
    public LitChiViewAdapter(Context context,MediaEntry media,IListItemClickListener listitemclick) {
        mContext = context;
        this.inflater = LayoutInflater.from(context);
        if(media == null){
            mMediaList = null;
        }else {
            mMediaList = media.list;
        }
    }

    /**
     * Appends a page. A null entry, a null list or an empty list returns without a redraw, and an
     * ArrayList is created when nothing is held yet. For example, holding 10 items and receiving 5
     * gives 15 rows.
     */
    public void setLastData(MediaEntry mediaentry){
        if (mediaentry==null||mediaentry.list==null||mediaentry.list.size()<=0){
            return;
        }
        if (mMediaList == null) {
            mMediaList = new ArrayList<MediaItemEntry>();
        }
        mMediaList.addAll(mediaentry.list);
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends; a null entry empties the list, and notifyDataSetChanged runs
     * in both cases.
     */
    public void setData(MediaEntry mediaentry){
        if(mediaentry == null){
            mMediaList = null;
        }else {
            mMediaList = mediaentry.list;
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return mMediaList == null?0:mMediaList.size();//如果对象=null 则 结果返回0 否则返回列表大小
    }

    /**
     * Returns null for a null or empty list or a negative index; an index at or past the size
     * still goes to List.get, which throws.
     */
    public MediaItemEntry getItem(int i) {
        if(mMediaList==null||mMediaList.size()==0 || i<0)return null;
        return mMediaList.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public int getViewTypeCount (){
        return LineType.values().length;//定义多类型的数量
    }

    /**
     * Maps type code 0 to NOMAL (ordinal 0), 1 to TRAILER (ordinal 2) and 2 to LIVE (ordinal 1);
     * any other code, such as 7, becomes NOMAL.
     */
    public int getItemViewType(int position){
        MediaItemEntry media  = mMediaList.get(position);
        LineType currentType;
        switch (media.type){
            case 0://普通
                currentType = LineType.NOMAL;
                break;
            case 1://预告
                currentType = LineType.TRAILER;
                break;
            case 2://直播
                currentType = LineType.LIVE;
                break;
            default:
                currentType = LineType.NOMAL;
                break;
        }

        return currentType.ordinal();//返回枚举类型中对应的第几个常量对象值
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        final MediaItemEntry entry = mMediaList.get(i);
        int type = getItemViewType(i);
        NomalHolder nomalHolder = null;
        OnliveHolder onliveHolder = null;
        TrailerHolder trailerHolder = null;
        // New row: inflate the layout for this kind, look up its views once and store the holder
        // as the tag so recycled rows can skip the lookups.
        if(view==null){
            switch (LineType.values()[type]){
                case NOMAL:
                    view = inflater.inflate(R.layout.item_litchi_nomal,null);
                    nomalHolder = new NomalHolder();
                    nomalHolder.tv_author = (TextView) view.findViewById(R.id.tv_author);
                    nomalHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    nomalHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    nomalHolder.tv_like_number = (TextView) view.findViewById(R.id.tv_like_number);
                    nomalHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    nomalHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                    view.setTag(nomalHolder);
                    break;
                case LIVE:
                    view = inflater.inflate(R.layout.item_litchi_onlive,null);
                    onliveHolder = new OnliveHolder();
                    onliveHolder.tv_author = (TextView) view.findViewById(R.id.tv_author);
                    onliveHolder.tv_fav_number = (TextView) view.findViewById(R.id.tv_fav_number);
                    onliveHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    onliveHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    onliveHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                    onliveHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    view.setTag(onliveHolder);
                    break;

                case TRAILER:
                    view = inflater.inflate(R.layout.item_litchi_trailer,null);
                    trailerHolder = new TrailerHolder();
                    trailerHolder.tv_author = (TextView) view.findViewById(R.id.tv_author);
                    trailerHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    trailerHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                    trailerHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    trailerHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                    view.setTag(trailerHolder);
                    break;
            }
        }else {//如果为非空 从tag中取出已有的holder
            // The cast is valid because a recycled row always comes from the same view type, and
            // each type tags its row with its own holder class.
            switch (LineType.values()[type]){
                case NOMAL:
                    nomalHolder = (NomalHolder) view.getTag();
                    break;

                case LIVE:
                    onliveHolder = (OnliveHolder) view.getTag();
                    break;

                case TRAILER:
                    trailerHolder = (TrailerHolder) view.getTag();
                    break;
            }
        }

        // Dispatches on the same row kind used above, so the holder passed in is the one just
        // built or read back.
        switch (LineType.values()[type]){
            case NOMAL:
                renderNomalView(entry,nomalHolder);
                break;

            case LIVE:
                renderLiveView(entry,onliveHolder);
                break;
            case TRAILER:
                renderTrailerView(entry, trailerHolder);
                break;
        }
        return view;
    }

    /**
     * getItemViewType returns these ordinals and getView indexes values() with them, so the
     * constant order fixes the type numbers.
     */
    public enum LineType{
        NOMAL,
        LIVE,
        TRAILER;
    }

    private void renderNomalView(MediaItemEntry entry,NomalHolder trailerHolder){
    }

    private void renderTrailerView(MediaItemEntry entry,TrailerHolder trailerHolder){
    }

    private void renderLiveView(MediaItemEntry entry,OnliveHolder onliveHolder){
    }

    /**
     * These holders have no stick label field, unlike the holders of the live adapter, so rows
     * built here skip that lookup.
     */
    static class NomalHolder{
        RelativeLayout rl_item;
        TextView tv_author;
        TextView tv_title;
        TextView tv_time;
        TextView tv_like_number;
        ImageView iv_icon;
    }

    static class OnliveHolder{
        RelativeLayout rl_item;
        TextView tv_author;
        TextView tv_title;
        TextView tv_time;
        TextView tv_fav_number;
        ImageView iv_icon;
    }

    static class TrailerHolder{
        RelativeLayout rl_item;
        TextView tv_author;
        TextView tv_title;
        TextView tv_time;
        ImageView iv_icon;
    }
}
