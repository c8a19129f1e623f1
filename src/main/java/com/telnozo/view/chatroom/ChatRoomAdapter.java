/*
 * Binds chat room messages to list rows and shows text and voice messages. Guest mode uses one
 * column on the left; otherwise received messages go on the left and all others on the right.
 * Lists come in through setData, addDataList and addDataItem, and each of them trims the list and
 * redraws it. Tapping a voice bubble reads the row position from the view's tag, records it as the
 * playing position and passes the voice uri to the MediaPlayerCallBack. The public
 * mMediaPlayerListener lets the player side report play and stop, and each report redraws the rows
 * so only the playing row animates.
 */
package com.telnozo.view.chatroom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.emoji.EmojiTextView;
import com.base.widget.ImageViewCheckRecycle;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomAdapter extends BaseAdapter
{
    /**
     * Chooses the row layout, and whether the right-hand side of a row is used at all.
     */
    private boolean mIsGuest = false;
    private Context mConext = null;
    private List<Message> mData = null;

    private BitmapDisplayConfig mBitmapDisplayConfig = null;

    /**
     * Holds the position of the voice message being played, or -1 when none is; getView compares
     * it with each row position.
     */
    private int mCurPlayPosition = -1;
    private ChatRoomView.MediaPlayerCallBack mMediaPlayerCallBack = null;
    /**
     * These three pixel widths are only defaults; the constructor replaces them with values scaled
     * to the screen.
     */
    private int mVoiceWidthMax = 150;
    private int mVoiceWidthBase = 40;
    private int mVoiceWidthStep = 4;

    public ChatRoomAdapter(Context context, boolean isGuest, ChatRoomView.MediaPlayerCallBack mediaPlayerCallBack)
    {
        mConext = context;
        mIsGuest = isGuest;
        mMediaPlayerCallBack = mediaPlayerCallBack;
        mBitmapDisplayConfig = new BitmapDisplayConfig();
        // Converts 30 dp to pixels with rounding; at density 2 this gives 60, so avatars are
        // loaded at most 60 by 60 pixels.
        int w = (int) ((30 * mConext.getResources().getDisplayMetrics().density) + 0.5f);
        mBitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(w, w));
        mBitmapDisplayConfig.setLoadFailedDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
        mBitmapDisplayConfig.setLoadingDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
        int whead = (int) ((40 * mConext.getResources().getDisplayMetrics().density) + 0.5f);
        // The longest voice bubble leaves room for 2.6 avatar widths of 40 dp. At density 2 on a
        // 1080-pixel-wide screen, whead is 80 and the cap is 1080 - 208 = 872.
        mVoiceWidthMax = (int) (mConext.getResources().getDisplayMetrics().widthPixels - whead*2.6);
        // A voice bubble starts at 40 dp wide and grows 4 dp per unit of duration; at density 2
        // that is 80 plus 8 per unit.
        mVoiceWidthBase = (int) ((40 * mConext.getResources().getDisplayMetrics().density) + 0.5f);
        mVoiceWidthStep = (int) ((4 * mConext.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Only the reference is stored, so the caller's list is the one later additions and trimming
     * change.
     */
    public void setData(List<Message> data)
    {
        this.mData = data;
        checkTooMore();
    }

    public void addDataList(List<Message> data)
    {
        // A null or empty batch is ignored and causes no redraw.
        if (data != null && data.size() > 0)
        {
            if (mData == null)
            {
                mData = new ArrayList<Message>();
            }
            mData.addAll(data);
            checkTooMore();
        }
    }

    public void addDataItem(Message data)
    {
        if (data != null)
        {
            if (mData == null)
            {
                mData = new ArrayList<Message>();
            }
            mData.add(data);
            checkTooMore();
        }
    }

    // Keeps at most 1000 messages, dropping the oldest in chunks of 100
    private void checkTooMore(){
        // The list is redrawn whether or not it exists, so every setData call refreshes the view,
        // even with null.
        if(mData != null){
            while(mData.size() > 1000){
                try{
                    // Each pass removes the first 100 entries; with 1150 distinct messages, two
                    // passes leave 950. Exceptions are printed and not rethrown.
                    mData.removeAll(mData.subList(0, 100));
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
        else{
            notifyDataSetChanged();
        }
    }

    public List<Message> getData()
    {
        return mData;
    }

    public void clearData()
    {
        // Nothing is redrawn when no list has been set.
        if(mData != null){
            mData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the message.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ItemHolder holder;
        // Styling that does not depend on the message is done once, when a row is inflated;
        // everything below the holder lookup runs on every bind.
        if (convertView == null)
        {
            if(mIsGuest){
                convertView = LayoutInflater.from(mConext).inflate(R.layout.chatroom_msg_item_guest, null);
            }
            else{
                convertView = LayoutInflater.from(mConext).inflate(R.layout.chatroom_msg_item, null);
            }
            holder = new ItemHolder();
            ViewUtils.inject(holder, convertView);
            if(mIsGuest){
                holder.leftHeadimg.mCircle = false;
                holder.leftName.setTextColor(0xFFBC000E);
                holder.leftText.setTextColor(0xFF212121);
                holder.leftText.setBackgroundColor(0x00000000);
                // The value passed here is 0, which removes the background of the guest voice
                // bubble.
                holder.leftVoiceBg.setBackgroundResource(0x00000000);
            }
            else{
                holder.leftHeadimg.mCircle = true;
                holder.leftName.setTextColor(0xFFC9C8C7);
                holder.leftText.setTextColor(0xFF212121);
                holder.leftVoice.setVisibility(View.GONE);
                holder.leftText.setBackgroundResource(R.drawable.chatroom_msg_item_bg_left);
                holder.leftVoiceBg.setBackgroundResource(R.drawable.chatroom_msg_item_bg_left);
                holder.leftVoiceImg.setImageResource(R.drawable.ct_l_3);
                holder.rightHeadimg.mCircle = true;
                holder.rightName.setVisibility(View.GONE);
                holder.rightName.setTextColor(0xFFC9C8C7);
                holder.rightText.setTextColor(0xFFFFFFFF);
                holder.rightText.setBackgroundResource(R.drawable.chatroom_msg_item_bg_right);
                holder.rightHeadimg.srcDrawbleResId = R.drawable.un_login;
                holder.rightVoiceBg.setBackgroundResource(R.drawable.chatroom_msg_item_bg_right);
                holder.rightVoice.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightDuration.setVisibility(View.VISIBLE);
                holder.rightVoiceImg.setImageResource(R.drawable.ct_r_3);
                holder.rightVoiceBg.setTag(position);
                // Both voice bubbles share one listener, which finds its row through the position
                // stored in the tag.
                holder.rightVoiceBg.setOnClickListener(mOnClickListener);
            }
            holder.leftDuration.setVisibility(View.VISIBLE);
            holder.leftVoice.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.VISIBLE);
            holder.leftHeadimg.srcDrawbleResId = R.drawable.un_login;
            holder.leftVoiceBg.setTag(position);
            holder.leftVoiceBg.setOnClickListener(mOnClickListener);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemHolder) convertView.getTag();
        }
        // Tags are set again on every bind, because a recycled row may have been inflated for a
        // different position, and the click listener reads only the tag.
        holder.leftVoiceBg.setTag(position);
        if(!mIsGuest){
            holder.rightVoiceBg.setTag(position);
        }
        // Guards against positions outside the list, for example after the list has changed but
        // before the redraw.
        if (mData != null && position >= 0 && position < mData.size())
        {
            Message msg = mData.get(position);
            if (msg != null)
            {
                UserInfo userinfo = null;
                MessageContent msgc = msg.getContent();
                if(msgc != null){
                    userinfo = msgc.getUserInfo();
                    // An empty name is replaced with the user id on the message's own UserInfo, so
                    // later binds see the id as the name.
                    if(userinfo != null && TextUtils.isEmpty(userinfo.getName())){
                        userinfo.setName(userinfo.getUserId());
                    }
                }
                TextView vname, vtext, vduration;
                ImageViewCheckRecycle vhead;
                ImageView vvoiceimg;
                View vvoicebg;
                // Picks one side's views into locals so the rest of the bind fills one side only.
                // Guests always use the left; others use the right for any direction that is not
                // RECEIVE.
                if(!mIsGuest && msg.getMessageDirection() != Message.MessageDirection.RECEIVE){
                    vname = holder.rightName;
                    vtext = holder.rightText;
                    vduration = holder.rightDuration;
                    vhead = holder.rightHeadimg;
                    vvoiceimg = holder.rightVoiceImg;
                    vvoicebg = holder.rightVoiceBg;
                    if (msgc instanceof TextMessage)
                    {
                        holder.rightVoice.setVisibility(View.GONE);
                        holder.rightText.setVisibility(View.VISIBLE);
                    }
                    else if (msgc instanceof VoiceMessage)
                    {
                        holder.rightText.setVisibility(View.GONE);
                        holder.rightVoice.setVisibility(View.VISIBLE);
                    }
                    holder.right.setVisibility(View.VISIBLE);
                    holder.left.setVisibility(View.GONE);
                }
                else{
                    vname = holder.leftName;
                    vtext = holder.leftText;
                    vduration = holder.leftDuration;
                    vhead = holder.leftHeadimg;
                    vvoiceimg = holder.leftVoiceImg;
                    vvoicebg = holder.leftVoiceBg;
                    if (msgc instanceof TextMessage)
                    {
                        holder.leftVoice.setVisibility(View.GONE);
                        holder.leftText.setVisibility(View.VISIBLE);
                    }
                    else if (msgc instanceof VoiceMessage)
                    {
                        holder.leftText.setVisibility(View.GONE);
                        holder.leftVoice.setVisibility(View.VISIBLE);
                    }
                    // The right-hand container is touched only outside guest mode.
                    if(!mIsGuest){
                        holder.right.setVisibility(View.GONE);
                    }
                    holder.left.setVisibility(View.VISIBLE);
                }
                // With no user info, the name and avatar are cleared so a recycled row does not
                // keep the previous sender's details.
                if(userinfo == null){
                    vname.setText("");
                    vhead.setImageUrlAndDisplayConfig(null, null);
                }
                else{
                    vname.setText(userinfo.getName());
                    vhead.setImageUrlAndDisplayConfig(userinfo.getPortraitUri() == null ? null : userinfo.getPortraitUri().toString(), mBitmapDisplayConfig);
                }
                if (msgc instanceof TextMessage)
                {
                    vtext.setText(((TextMessage) msgc).getContent());
                }
                else if (msgc instanceof VoiceMessage)
                {
                    int d = ((VoiceMessage) msgc).getDuration();
                    // Only durations from 1 to 999 are shown, with a double quote appended, so 12
                    // becomes 12". Any other value shows nothing and is treated as 0 for the
                    // width.
                    if (d > 0 && d < 1000)
                    {
                        vduration.setText(new StringBuilder().append(((VoiceMessage) msgc).getDuration()).append("\"").toString());
                    }
                    else
                    {
                        d = 0;
                        vduration.setText("");
                    }
                    ViewGroup.LayoutParams para = vvoicebg.getLayoutParams();
                    // At density 2 with the 872-pixel cap, a duration of 10 gives 80 + 10 * 8 =
                    // 160 pixels. A duration of 0 gives 80, and 999 is capped at 872.
                    para.width = Math.min(mVoiceWidthMax, mVoiceWidthBase + d * mVoiceWidthStep);
                    vvoicebg.setLayoutParams(para);
                    // Only the row at the playing position gets the animated icon; every other
                    // voice row is reset to the still icon for its side.
                    if (mCurPlayPosition == position)
                    {
                        AnimationDrawable animDraw = null;
                        if(!mIsGuest && msg.getMessageDirection() != Message.MessageDirection.RECEIVE){
                            animDraw = (AnimationDrawable) convertView.getResources().getDrawable(R.drawable.ct_voice_animation_right);
                        }
                        else{
                            animDraw = (AnimationDrawable) convertView.getResources().getDrawable(R.drawable.ct_voice_animation_left);
                        }
                        vvoiceimg.setImageDrawable(animDraw);
                        // The drawable comes from resources on each bind and must be started
                        // explicitly, or it stays on its first frame.
                        animDraw.start();
                    }
                    else
                    {
                        if(!mIsGuest && msg.getMessageDirection() != Message.MessageDirection.RECEIVE){
                            vvoiceimg.setImageResource(R.drawable.ct_r_3);
                        }
                        else{
                            vvoiceimg.setImageResource(R.drawable.ct_l_3);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    private class ItemHolder
    {
        @ViewInject(R.id.left)
        View left = null;
        @ViewInject(R.id.left_headimg)
        ImageViewCheckRecycle leftHeadimg = null;
        @ViewInject(R.id.left_name)
        TextView leftName = null;
        @ViewInject(R.id.left_text)
        EmojiTextView leftText = null;
        @ViewInject(R.id.left_duration)
        TextView leftDuration = null;
        @ViewInject(R.id.left_voice)
        View leftVoice = null;
        @ViewInject(R.id.left_voice_bg)
        View leftVoiceBg = null;
        @ViewInject(R.id.left_voice_img)
        ImageView leftVoiceImg = null;

        @ViewInject(R.id.right)
        View right = null;
        @ViewInject(R.id.right_headimg)
        ImageViewCheckRecycle rightHeadimg = null;
        @ViewInject(R.id.right_name)
        TextView rightName = null;
        @ViewInject(R.id.right_text)
        EmojiTextView rightText = null;
        @ViewInject(R.id.right_duration)
        TextView rightDuration = null;
        @ViewInject(R.id.right_voice)
        View rightVoice = null;
        @ViewInject(R.id.right_voice_bg)
        View rightVoiceBg = null;
        @ViewInject(R.id.right_voice_img)
        ImageView rightVoiceImg = null;
    }

    /**
     * The position is recorded only when a callback exists, and it stays set until the listener
     * reports onStop.
     */
    private void startPlay(Uri uri, int position){
        if(mMediaPlayerCallBack != null){
            mCurPlayPosition = position;
            mMediaPlayerCallBack.onPlay(mIsGuest, uri, mCurPlayPosition);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try{
                // A tag that is not an Integer throws here, and the catch below absorbs it.
                int position = (Integer) v.getTag();
                // getCount is 0 while mData is null, so passing this check means mData exists and
                // the index is valid.
                if(position >= 0 && position < getCount()){
                    Message msg = mData.get(position);
                    if (msg != null && msg.getContent() != null
                            && msg.getContent() instanceof VoiceMessage)
                    {
                        startPlay(((VoiceMessage) msg.getContent()).getUri(), position);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Public so the player side can report changes; each report redraws the rows to move the
     * animation.
     */
    public ChatRoomView.MediaPlayerListener mMediaPlayerListener = new ChatRoomView.MediaPlayerListener()
    {
        @Override
        public void onStop()
        {
            // Resetting to -1 makes every voice row show the still icon on the next redraw.
            mCurPlayPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public void onPlay(int position)
        {
            // Records the position reported by the player, which can differ from the one set by a
            // tap.
            mCurPlayPosition = position;
            notifyDataSetChanged();
        }
    };
}
