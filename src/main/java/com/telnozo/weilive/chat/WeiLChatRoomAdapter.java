/*
 * Binds chat-room messages to list rows, showing text messages as text and voice messages as a
 * bubble whose width grows with the recording length. In the guest layout every message goes on
 * the left; otherwise received messages go on the left and sent ones on the right. The message
 * list is capped at 1000 entries and refreshed after each change. Tapping a voice bubble records
 * its row in mCurPlayPosition and passes the audio Uri to the MediaPlayerCallBack. The player
 * reports back through mMediaPlayerListener, which updates that same position and refreshes the
 * list so only the playing row runs its animation.
 */
package com.telnozo.weilive.chat;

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

public class WeiLChatRoomAdapter extends BaseAdapter{

	/**
	 * Chooses the row layout; in guest mode only the left-side views are styled and used, whatever
	 * the message direction.
	 */
	private boolean mIsGuest=false;
	private Context mConext = null;
	private List<Message> mData = null;
	private BitmapDisplayConfig mBitmapDisplayConfig = null;

	
	/**
	 * Row whose voice animation should run; -1 means none. It is compared with the position in
	 * getView, so it goes stale if rows are trimmed or cleared while audio plays.
	 */
	private int mCurPlayPosition = -1 ;
	private WeiLChatRoomView.MediaPlayerCallBack mMediaPlayerCallBack = null ;
	
	
	/**
	 * Voice bubble width is base + step × seconds, capped at max; the constructor replaces these
	 * defaults with pixel values scaled by screen density.
	 */
	private int mVoiceWidthMax = 150;
	private int mVoiceWidthBase = 40;
	private int mVoiceWidthStep = 4;
	

	public WeiLChatRoomAdapter(Context c,boolean isguest ,WeiLChatRoomView.MediaPlayerCallBack mediaPlayerCallBack ) {
		mConext = c;
		this.mIsGuest = isguest;
		this.mMediaPlayerCallBack = mediaPlayerCallBack ;
		mBitmapDisplayConfig = new BitmapDisplayConfig();
		// Converts 30dp to pixels with rounding, e.g. density 2 gives 60.5 → 60; avatar bitmaps
		// are decoded no larger than this square.
		int w = (int) (30 * mConext.getResources().getDisplayMetrics().density + 0.5f);
		mBitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(w, w));
		mBitmapDisplayConfig.setLoadFailedDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
		mBitmapDisplayConfig.setLoadingDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
		
		
		int whead = (int)(40*mConext.getResources().getDisplayMetrics().density + 0.5f);
		// Leaves room for avatars beside the bubble, e.g. 1080 px wide at density 3: whead = 120,
		// max = 1080 − 312 = 768 px.
		mVoiceWidthMax = (int) (mConext.getResources().getDisplayMetrics().widthPixels - whead*2.6 );
		
		// At density 3, base = 120 and step = 12, so a 10-second clip is 120 + 12 × 10 = 240 px
		// wide.
		mVoiceWidthBase = (int) (40 * mConext.getResources().getDisplayMetrics().density + 0.5f);
		mVoiceWidthStep = (int) (4*mConext.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Stores the caller's list itself, so later adds and trimming change that same list.
	 */
	public void setData(List<Message> data) {
		this.mData = data;
		this.checkTooMore();
	}

	public void addDataList(List<Message> data) {
		if (data == null || data.size() <= 0) {
			return;
		}
		if (mData == null) {
			mData = new ArrayList<Message>();
		}
		mData.addAll(data);
		this.checkTooMore();
	}

	public void addDataItem(Message item) {
		if (item == null) {
			return;
		}
		if (mData == null) {
			mData = new ArrayList<Message>();
		}
		mData.add(item);
		this.checkTooMore();
	}

	/**
	 * Drops the oldest 100 messages per pass until at most 1000 remain, e.g. 1050 → 950 after one
	 * pass, then notifies the list in either branch.
	 */
	private void checkTooMore() {
		if (mData != null) {
			while (mData.size() > 1000) {
				try {
					mData.removeAll(mData.subList(0, 100));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.notifyDataSetChanged();
		} else {
			this.notifyDataSetChanged();
		}
	}
	public List<Message> getData(){
		return this.mData;
	}
	public void clearData() {
		if (mData != null) {
			mData.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.mData == null ? 0 : this.mData.size();
	}

	/**
	 * Returns the position, not the message, and every item id is 0; callers read messages through
	 * getData.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// Only a freshly inflated row gets its views injected and its fixed styling; recycled rows
		// keep what was applied here.
		if (convertView == null) {
			if(this.mIsGuest){
				convertView = LayoutInflater.from(mConext).inflate(R.layout.chatroom_msg_item_guest, null);
			}else{
				convertView = LayoutInflater.from(mConext).inflate(R.layout.chatroom_msg_item, null);
			}
			holder = new ItemHolder();

			ViewUtils.inject(holder, convertView);
			// Guest rows set mCircle false and clear the bubble backgrounds, so text and voice
			// show without a speech-bubble shape.
			if(this.mIsGuest){
				holder.leftHeadimg.mCircle=false;
				holder.leftName.setTextColor(0xffbc000e);
				holder.leftText.setTextColor(0xff212121);
				holder.leftText.setBackgroundColor(0);
				holder.leftVoiceBg.setBackgroundResource(0);
			}else{
				holder.leftHeadimg.mCircle=true;
				holder.leftName.setTextColor(0xffc9c8c7);
				holder.leftText.setTextColor(0xff212121);
				holder.leftVoice.setVisibility(View.GONE);
				holder.leftText.setBackgroundResource(R.drawable.chatroom_msg_item_bg_left);
				
				holder.leftVoiceBg.setBackgroundResource(R.drawable.chatroom_msg_item_bg_left);
				holder.leftVoiceImg.setImageResource(R.drawable.ct_l_3);
				
				holder.rightHeadimg.mCircle=true;
				holder.rightName.setVisibility(View.GONE);
				holder.rightName.setTextColor(0xffc9c8c7);
				holder.rightText.setTextColor(0xffffffff);
				holder.rightText.setBackgroundResource(R.drawable.chatroom_msg_item_bg_right);
				holder.rightHeadimg.srcDrawbleResId=R.drawable.un_login;
				holder.rightVoiceBg.setBackgroundResource(R.drawable.chatroom_msg_item_bg_right);
				holder.rightVoice.setVisibility(View.GONE);
				holder.rightText.setVisibility(View.VISIBLE);
				holder.rightDuration.setVisibility(View.VISIBLE);
				holder.rightVoiceImg.setImageResource(R.drawable.ct_r_3);
				holder.rightVoiceBg.setTag(position);
				holder.rightVoiceBg.setOnClickListener(mOnClickListener);
			}
			
			holder.leftDuration.setVisibility(View.VISIBLE);
			holder.leftVoice.setVisibility(View.GONE);
			holder.leftText.setVisibility(View.VISIBLE);
			holder.leftHeadimg.srcDrawbleResId=R.drawable.un_login;
			holder.leftVoiceBg.setTag(position);
			holder.leftVoiceBg.setOnClickListener(mOnClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Recycled rows still carry the position they were created for, so the tag is refreshed on
		// every bind; the click listener reads it to find the current message.
		holder.leftVoiceBg.setTag(position);
		if(!this.mIsGuest){
			holder.rightVoiceBg.setTag(position);
		}

		if (this.mData != null) {
			if (position >= 0 && position < this.mData.size()) {
				final Message msg = this.mData.get(position);
				// A null message returns the row without rebinding it, so a recycled row keeps
				// showing its previous content.
				if (msg == null) {
					return convertView;
				}
				UserInfo user = null;
				MessageContent msgc = msg.getContent();
				if (msgc != null) {
					user = msgc.getUserInfo();
					if (user != null) {
						// An empty display name is replaced by the user id on the UserInfo object
						// itself, so the change stays with the message.
						if (TextUtils.isEmpty(user.getName())) {
							user.setName(user.getUserId());
						}
					}

				}

				TextView vname;
				TextView vtext;
				TextView vduration;
				ImageViewCheckRecycle vhead;
				ImageView vvoiceimg;
				View vvoicebg;
				// Picks the side once and copies its views into the v* locals, so the binding
				// below is the same for both sides.
				if(this.mIsGuest || msg.getMessageDirection()==Message.MessageDirection.RECEIVE){
					// the guest layout has no right-side views
					if(!this.mIsGuest){
						holder.right.setVisibility(View.GONE);
					}
					holder.left.setVisibility(View.VISIBLE);
					
					vname = holder.leftName;
					vtext = holder.leftText;
					vduration = holder.leftDuration;
					vhead =  holder.leftHeadimg;
					vvoiceimg = holder.leftVoiceImg;
					vvoicebg = holder.leftVoiceBg;
					
					
					// For content that is neither text nor voice, the visibility left from the
					// row's previous use stays.
					if (msgc instanceof TextMessage) {
						holder.leftVoice.setVisibility(View.GONE);
						holder.leftText.setVisibility(View.VISIBLE);
					}else if (msgc instanceof VoiceMessage) {
						holder.leftText.setVisibility(View.GONE);
						holder.leftVoice.setVisibility(View.VISIBLE);
					}
				}else{
					holder.right.setVisibility(View.VISIBLE);
					holder.left.setVisibility(View.GONE);
					vname = holder.rightName;
					vtext = holder.rightText;
					vduration = holder.rightDuration;
					vhead =  holder.rightHeadimg;
					vvoiceimg = holder.rightVoiceImg;
					vvoicebg = holder.rightVoiceBg;
					
					if (msgc instanceof TextMessage) {
						holder.rightVoice.setVisibility(View.GONE);
						holder.rightText.setVisibility(View.VISIBLE);
					}else if (msgc instanceof VoiceMessage) {
						holder.rightText.setVisibility(View.GONE);
						holder.rightVoice.setVisibility(View.VISIBLE);
					}
				}
				// Without user info, the name is blanked and the avatar is set with no URL, so a
				// recycled row does not show the previous sender.
				if (user == null) {
					vname.setText("");
					vhead.setImageUrlAndDisplayConfig(null, null);
				} else {
					vname.setText(user.getName());
					vhead.setImageUrlAndDisplayConfig(user.getPortraitUri() == null ? null : user.getPortraitUri().toString(), mBitmapDisplayConfig);
				}
				
				if (msgc instanceof TextMessage) {
					vtext.setText(((TextMessage) msgc).getContent());
				}else if (msgc instanceof VoiceMessage) {
					int d=0;
					// Only durations from 1 to 999 are shown, with a trailing quote mark;
					// otherwise the label is blank and d stays 0, giving the base width.
					if(((VoiceMessage) msgc).getDuration()>0 && ((VoiceMessage) msgc).getDuration()<1000){
						vduration.setText(((VoiceMessage) msgc).getDuration() + "\"");
						d=((VoiceMessage) msgc).getDuration();
					}else{
						vduration.setText("");
					}
					// Width is set on every bind because recycled rows keep the width from their
					// last message.
					ViewGroup.LayoutParams params = vvoicebg.getLayoutParams();
					params.width = Math.min(mVoiceWidthMax, mVoiceWidthBase+mVoiceWidthStep*d);
					vvoicebg.setLayoutParams(params);
					
					// The playing row gets a new AnimationDrawable from resources and starts it;
					// all other voice rows go back to the static icon for their side.
					if(this.mCurPlayPosition==position){
						AnimationDrawable animationDrawable=null;
						if(this.mIsGuest || msg.getMessageDirection()==Message.MessageDirection.RECEIVE){
							animationDrawable = (AnimationDrawable) convertView.getResources().getDrawable(R.drawable.ct_voice_animation_left);
						}else{
							animationDrawable = (AnimationDrawable) convertView.getResources().getDrawable(R.drawable.ct_voice_animation_right);
						}
						vvoiceimg.setImageDrawable(animationDrawable);
						animationDrawable.start();
					}else{
						if(this.mIsGuest || msg.getMessageDirection()==Message.MessageDirection.RECEIVE){
							vvoiceimg.setImageResource(R.drawable.ct_l_3);
						}else{
							vvoiceimg.setImageResource(R.drawable.ct_r_3);
						}
					}
				}
			}
		}

		return convertView;
	}

	private class ItemHolder {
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
		ImageView leftVoiceImg= null;
		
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
		ImageView rightVoiceImg= null;
	}
	
	/**
	 * Shared by every voice bubble; it resolves the tapped row from the view tag and starts
	 * playback only for a VoiceMessage. A bad tag or cast is caught and printed.
	 */
	private View.OnClickListener mOnClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				int p = (Integer) v.getTag();
				if(p>=0 && p < getCount()){
					Message msg=mData.get(p);
					if(msg==null){
						return;
					}
					if(msg.getContent()!=null && msg.getContent() instanceof VoiceMessage){
						startPlay(((VoiceMessage) msg.getContent()).getUri(),p );
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * With no callback nothing happens and the play position is unchanged; the list is not
	 * refreshed here but through mMediaPlayerListener.
	 */
	private void startPlay(Uri uri,int position ){
		if(this.mMediaPlayerCallBack!=null){
			this.mCurPlayPosition = position;
			this.mMediaPlayerCallBack.onPlay(this.mIsGuest, uri, this.mCurPlayPosition);
		}
	}
	
	/**
	 * Player-side hooks: onStop resets the position to -1 and onPlay sets it, and each then
	 * rebinds the visible rows so the animation moves to the right row.
	 */
	public WeiLChatRoomView.MediaPlayerListener mMediaPlayerListener = new WeiLChatRoomView.MediaPlayerListener() {
		@Override
		public void onStop(){
			mCurPlayPosition=-1;
			notifyDataSetChanged();
		}
		@Override
		public void onPlay(int position){
			mCurPlayPosition=position;
			notifyDataSetChanged();
		}
	};
}
