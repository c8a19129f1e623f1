/*
 * Shows a live chat room as a left-side popup with two tabs: chat messages and the people in the
 * room. When it receives messages itself, it connects to RongIM if needed, then joins the room,
 * announces entry and loads the user list. Incoming messages are filtered, some turn into like
 * counts, and the rest are appended to the list on the UI thread. Otherwise the host feeds it
 * through onReceived and the data setters. Each data change passes through a trim step that caps
 * the list and refreshes its adapter. destroy leaves the room and empties both lists.
 */
package com.telnozo.weilive.chat;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.base.emoji.EmojiTextView;
import com.base.util.SWToast;
import com.telnozo.chatroom.ChatRoomAsyncTaskDoneListener;
import com.telnozo.chatroom.ChatRoomTask;
import com.telnozo.chatroom.DataResult;
import com.telnozo.chatroom.OnConnectListener;
import com.telnozo.chatroom.OnMessageReceiveListener;
import com.telnozo.chatroom.ReqParam;
import com.telnozo.chatroom.RongUtil;
import com.telnozo.chatroom.UserBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.UserUtil;
import com.telnozo.view.widget.VerticalTextView;
import com.telnozo.weilive.Zan;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**直播融云消息处理
 */
public class ChatFullScreen extends PopupWindow implements View.OnClickListener, ChatMsgListener{
	private static final String TAG = "ChatFullScreen";

	public View mViewShowParent = null;
	@ViewInject(R.id.btn_parent)
	private View mViewParent = null;
	@ViewInject(R.id.btn_msg)
	private TextView mViewMsg = null;
	@ViewInject(R.id.btn_people_parent)
	private View mViewPeopleParent = null;
	@ViewInject(R.id.btn_people2)
	private VerticalTextView TextViewPeople = null;
	@ViewInject(R.id.listview_msg)
	private ListView mListViewMsg = null;
	@ViewInject(R.id.listview_people)
	private ListView mListViewPeople = null;
	
	private List<Message> mMsgData = null;
	private List<UserBean> mPeopleData = null;	
	
	private String mChatRoomId = null;
	private Activity mActivity = null;
	/**
	 * True: this popup connects, joins the room and shows the tab bar. False: the tab bar is
	 * hidden and messages come only from onReceived or the setters.
	 */
	private boolean mRecvMsgSelf = true;
	private Zan.ZanMsg mZanMsg = null;

	private UserInfo mUserInfo = null;

	/**
	 * Popup width is a third of the longer screen side, for example 1920x1080 gives 640 px, and
	 * its height fills the parent. The anonymous adapters and listeners are field initializers, so
	 * they already exist when this body runs after super().
	 */
	public ChatFullScreen(View viewShowParent, String chatroomId, boolean recvMsgSelf, Zan.ZanMsg zanMsg) {
		super(LayoutInflater.from(viewShowParent.getContext()).inflate(R.layout.weilive_chat_fullscreen, null),
				Math.max(viewShowParent.getResources().getDisplayMetrics().heightPixels, viewShowParent.getResources().getDisplayMetrics().widthPixels)/3,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mViewShowParent = viewShowParent;
		mChatRoomId = chatroomId;
		mRecvMsgSelf = recvMsgSelf;
		mZanMsg = zanMsg;
		mActivity = (Activity)viewShowParent.getContext();
		// Must come before any use of the injected views below, which stay null until the layout
		// is bound.
		ViewUtils.inject(this, getContentView());
		
		// Builds the RongIM identity sent with enter, exit and like notices from the logged-in
		// user's mpno, nickname and head image URL. It stays null when no user is logged in, and
		// sendZanCount then sends nothing.
		com.telnozo.view.fuyao.UserInfo us = UserManager.getManager().getUserInfo();
		if (us == null){
			mUserInfo = null;
		}else{
			if (mUserInfo==null || mUserInfo.getUserId()==null || !mUserInfo.getUserId().equals(us.mpno))
				mUserInfo = new UserInfo(us.mpno, us.nickname, UserUtil.getHeadImgUrl()==null?null:Uri.parse(UserUtil.getHeadImgUrl()));
		}

		mViewPeopleParent.setSelected(false);
		mViewMsg.setSelected(true);
		mViewMsg.setOnClickListener(this);
		mViewPeopleParent.setOnClickListener(this);

		mListViewMsg.setVisibility(View.VISIBLE);
		mListViewPeople.setVisibility(View.GONE);
		
		if (mRecvMsgSelf){
			mViewParent.setVisibility(View.VISIBLE);
		}else{
			mViewParent.setVisibility(View.GONE);			
		}

		mListViewMsg.setAdapter(mAdapterMsg);
		mListViewPeople.setAdapter(mAdapterPeople);
		
		// Not focusable and not touchable outside, so the popup lies over the screen without
		// taking input from the rest of the activity.
		setFocusable(false);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setAnimationStyle(R.style.anim_left_alpha);
		
		// When already connected it joins at once; otherwise the join waits for the connect
		// callback.
		if (mRecvMsgSelf){
			if (RongUtil.isConnectSuccess()){
				connectResult(true);
			}else{
				RongUtil.connect(mOnConnectListener);
			}
		} 
	}
	
	/**
	 * Only a successful connection leads to joining; a failure shows a long toast and goes no
	 * further.
	 */
	private void connectResult(boolean success){
		if (success){
			joinChatRoom();
		}else{
			SWToast.getToast().toast(R.string.chatroom_connect_fail, Toast.LENGTH_LONG);
		}
	}
	
	private OnConnectListener mOnConnectListener = new OnConnectListener() {
		
		@Override
		public boolean onConnectSuccess(boolean success) {
			connectResult(success);
			return true;
		}
	};
	
	/**
	 * Runs off the UI thread, so every list change is posted through runOnUiThread. Messages
	 * flagged as not shown are sorted by kind: enter and exit notices are dropped, a like count
	 * goes to mZanMsg, and live start or end notices are added only when reCombine accepts them.
	 * All other messages are appended.
	 */
	private OnMessageReceiveListener mOnReceiveMessageListener = new OnMessageReceiveListener() {
		@Override
		public boolean onReceived(final Message msg, int left) {
			if (msg != null){
				if (RongUtil.isExtraNotShow(msg)){
					// enter/exit notices are not shown
					if (RongUtil.isExtraEnter(msg)){
						
					}else if (RongUtil.isExtraExit(msg)){
						
					}else if (RongUtil.isExtraZanCount(msg)){
						if (mZanMsg != null){
							MessageContent msgc = msg.getContent();
							if (msgc != null && msgc instanceof TextMessage){
								TextMessage tmsg = (TextMessage)msgc;
								try{
									 // The text body holds the count: "12" calls recvzan(12). Zero
									 // or negative values are ignored, and a body that is not a
									 // number throws and is caught below.
									 final int count = Integer.valueOf(tmsg.getContent());
									 if (count>0){
										 mActivity.runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													mZanMsg.recvzan(count);
												}
										});
									 }
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}else if (RongUtil.isExtraWeiLiveStart(msg) || RongUtil.isExtraWeiLiveEnd(msg)){
						// Skipped once the activity is finishing, since it would post to a closing
						// UI.
						if (mActivity != null && !mActivity.isFinishing()){
							if (RongUtil.reCombine(msg, mActivity)){
								mActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											addMsgDataItem(msg);
										}
								});
							}							
						}
					}
				} else{
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							addMsgDataItem(msg);
						}
					});
				}
			}
			return true;
		}
	};
	
	/**
	 * Fetches the room's user list in the background. A non-empty result replaces the people data;
	 * an empty or failed result only redraws the list and the "(n)" count with the current data.
	 */
	private void getGeneralUser(){
		com.telnozo.view.fuyao.UserInfo us = UserManager.getManager().getUserInfo();
		if (us != null){
			ReqParam reqParam2 = new ReqParam();
			reqParam2.initGetGeneralParam(mChatRoomId, us.cookie, us.mpno, us.sid);
			new ChatRoomTask(reqParam2, new ChatRoomAsyncTaskDoneListener(){
				@Override
				public void done(ReqParam reqParam, DataResult result) {
					if (result != null && result.userList != null && result.userList.size() > 0){
						setPeopleData(result.userList);
					}else{
						checkPeopleTooMore();
					}
				}}).execute("");
		}		
	}
	
	/**
	 * Sends the exit notice before quitting the room. Both steps are skipped for an empty room id
	 * or when the host feeds messages.
	 */
	private void quitChatRoom(){
		if (!TextUtils.isEmpty(mChatRoomId) && mRecvMsgSelf){
			RongUtil.sendExit(mUserInfo, mChatRoomId);
			try {
				RongIMClient.getInstance().quitChatRoom(mChatRoomId, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void joinChatRoom(){
		if (!TextUtils.isEmpty(mChatRoomId) && mRecvMsgSelf){
			try {
				// Registers the message listener before joining, so it is in place when room
				// messages start arriving. On a successful join the entry notice is sent, then the
				// user list is loaded.
				RongUtil.putListener(mChatRoomId, mOnReceiveMessageListener);
				RongIMClient.getInstance().joinChatRoom(mChatRoomId, -1, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						RongUtil.sendEnter(mUserInfo, mChatRoomId);
						
						getGeneralUser();
					}
					@Override
					public void onError(RongIMClient.ErrorCode e) {
						Log.e(TAG , "joinChatRoom, onError, " + e);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_msg:{
			// Only acts when the tab changes. Switching to messages scrolls to the newest item,
			// and the selected state of the two tab views follows the visible list.
			if (mListViewMsg.getVisibility() != View.VISIBLE){
				mListViewPeople.setVisibility(View.GONE);
				mListViewMsg.setVisibility(View.VISIBLE);
				
				if (mAdapterMsg.getCount()>0){
					mListViewMsg.setSelection(mAdapterMsg.getCount()-1);
					mAdapterMsg.notifyDataSetChanged();
				}
				
				mViewPeopleParent.setSelected(false);
				mViewMsg.setSelected(true);
			}
		}
			break;
		case R.id.btn_people_parent:{
			if (mListViewPeople.getVisibility() != View.VISIBLE){
				mListViewMsg.setVisibility(View.GONE);
				mListViewPeople.setVisibility(View.VISIBLE);
				
				mViewMsg.setSelected(false);
				mViewPeopleParent.setSelected(true);
			}
		}	
			break;
		}
	}
	
	/**
	 * Anchors the popup at the left edge of the parent's window, then refreshes both lists so that
	 * data added while hidden is drawn.
	 */
	public void show(){
		showAtLocation(mViewShowParent, Gravity.LEFT, 0, 0);
		update();
		
		mAdapterMsg.notifyDataSetChanged();
		mAdapterPeople.notifyDataSetChanged();
	}
	
	public void hide(){
		dismiss();
	}
	
	/**
	 * After the lists are set to null, both adapters report zero items. Later adders create new
	 * lists.
	 */
	public void destroy(){
		quitChatRoom();
		
		mMsgData = null;
		mPeopleData = null;
		mAdapterMsg.notifyDataSetChanged();
		mAdapterPeople.notifyDataSetChanged();
	}
	
	/**
	 * Keeps only TextMessage items, because the message adapter casts every content to
	 * TextMessage. The given list is copied, not kept.
	 */
	public void setMsgData(List<Message> data){
		List<Message> data2 = new ArrayList<Message>();
		for (Message item: data){
			if (item.getContent() instanceof TextMessage){
				data2.add(item);
			}
		}
		mMsgData = data2;
		checkMsgTooMore();
	}
	
	/**
	 * Sends nothing for a count of zero or less, or when no user identity was built.
	 */
	public void sendZanCount(int count){
		if (count > 0 && mUserInfo != null){
			RongUtil.sendZanCount(count, mUserInfo, mChatRoomId);
		}
	}
	
	/**
	 * A null or empty list is a no-op. Non-text messages are filtered out as in setMsgData.
	 */
	public void addMsgDataList(List<Message> data){
		if (data == null|| data.size() <= 0){
			return;
		}
		if (mMsgData == null){
			mMsgData = new ArrayList<Message>();
		}
		List<Message> data2 = new ArrayList<Message>();
		for (Message item: data){
			if (item.getContent() instanceof TextMessage){
				data2.add(item);
			}
		}
		mMsgData.addAll(data2);
		checkMsgTooMore();
	}
	
	/**
	 * A null item or non-text content is ignored.
	 */
	public void addMsgDataItem(Message item){
		if (item !=null && item.getContent() instanceof TextMessage){
			if (mMsgData == null){
				mMsgData = new ArrayList<Message>();
			}
			mMsgData.add(item);
			checkMsgTooMore();
		}
	}
	
	/**
	 * While more than 1000 entries remain, it removes the items found in the first 100 positions,
	 * the oldest ones, and then refreshes the adapter. The adapter is also refreshed when the list
	 * is null, so the view shows zero rows.
	 */
	private void checkMsgTooMore(){
		if (mMsgData != null){
			while (mMsgData.size() > 1000){
				try{
					mMsgData.removeAll(mMsgData.subList(0, 100));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			mAdapterMsg.notifyDataSetChanged();
		}else{
			mAdapterMsg.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers bypass the trim and the
	 * refresh.
	 */
	public List<Message> getMsgData(){
		return mMsgData;
	}
	
	public void clearMsgData(){
		if (mMsgData != null){
			mMsgData.clear();
			mAdapterMsg.notifyDataSetChanged();
		}
	} 
	
	/**
	 * Keeps the caller's list itself. Later adds and trims change that list.
	 */
	public void setPeopleData(List<UserBean> data){
		mPeopleData = data;
		checkPeopleTooMore();
	}
	
	public void addPeopleDataList(List<UserBean> data){
		if (data == null|| data.size() <= 0){
			return;
		}
		if (mPeopleData == null){
			mPeopleData = new ArrayList<UserBean>();
		}
		mPeopleData.addAll(data);
		checkPeopleTooMore();
	}
	
	public void addPeopleDataItem(UserBean item){
		if (item !=null){
			if (mPeopleData == null){
				mPeopleData = new ArrayList<UserBean>();
			}
			mPeopleData.add(item);
			checkPeopleTooMore();
		}
	}
	
	/**
	 * Trims like checkMsgTooMore and always rewrites the people tab label: 25 users show "(25)",
	 * and a null list shows "(0)".
	 */
	private void checkPeopleTooMore(){
		int count = 0;
		if (mPeopleData != null){
			while (mPeopleData.size() > 1000){
				try{
					mPeopleData.removeAll(mPeopleData.subList(0, 100));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			count = mPeopleData.size();
			mAdapterPeople.notifyDataSetChanged();
		}else{
			mAdapterPeople.notifyDataSetChanged();
		}
		TextViewPeople.setText("("+count+")");
	}
	
	public List<UserBean> getPeopleData(){
		return mPeopleData;
	}
	
	public void clearPeopleData(){
		if (mPeopleData != null){
			mPeopleData.clear();
			mAdapterPeople.notifyDataSetChanged();
		}
	} 
	
	private BaseAdapter mAdapterMsg = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolderMsg holder = null;
            if (convertView == null) {
            	convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weilive_chat_msg_item, null);
            	holder = new ItemHolderMsg();
            	ViewUtils.inject(holder, convertView);
            	convertView.setTag(holder);
            } else {
            	holder = (ItemHolderMsg) convertView.getTag();
            }
            // Shows the sender name, if any, before the formatted text. The name alone is colored
            // with an opaque ARGB color, from index 0 to name.length(); with no name, only the
            // text is shown.
            if (position < getCount()){
            	TextMessage msgc = (TextMessage) mMsgData.get(position).getContent();
            	if(msgc != null){
            		 UserInfo userInfo = msgc.getUserInfo();
                     String name = "";
                     String text = parent.getResources().getString(R.string.weilive_chat_say, msgc.getContent() == null ? "" : msgc.getContent());
                     if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())){
                         name = userInfo.getName();
                     }
                     if(!TextUtils.isEmpty(name)){
                     	SpannableStringBuilder temp = new SpannableStringBuilder(name + text);
                     	temp.setSpan(new ForegroundColorSpan(0xFFBC000E), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
                     	holder.textView.setText(temp);
                     }else{
                     	holder.textView.setText(text);
                     }
            	}
            }
            return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the message; nothing here reads items through getItem.
			return position;
		}
		
		@Override
		public int getCount() {
			return mMsgData==null?0:mMsgData.size();
		}
	};
	
	private BaseAdapter mAdapterPeople = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolderPeople holder = null;
            if (convertView == null) {
            	convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weilive_chat_people_item, null);
            	holder = new ItemHolderPeople();
            	ViewUtils.inject(holder, convertView);
            	convertView.setTag(holder);
            } else {
            	holder = (ItemHolderPeople) convertView.getTag();
            }
	            if (position < getCount()){
	            	UserBean bean = mPeopleData.get(position);
	            	if (bean != null){
	            		// A missing name, or the literal string "null" in any case, falls back to
	            		// the logged-in user's nickname. If nobody is logged in, the recycled row
	            		// keeps its old text.
	            		if (bean.name==null ||"null".equalsIgnoreCase(bean.name)){
	            			// no name on the bean: fall back to the current user's nickname
	            			if (UserManager.getManager().getUserInfo() != null){
	            					String name = UserManager.getManager().getUserInfo().nickname;
	            					holder.name.setText(name);
	            			}
	            		}else {
	            			holder.name.setText(bean.name);
	            		}
	            	}
	            }
            return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Like the message adapter, it returns the position rather than the bean.
			return position;
		}
		
		@Override
		public int getCount() {
			return mPeopleData==null?0:mPeopleData.size();
		}
	};
	
	private class ItemHolderMsg{
		@ViewInject(R.id.text)
		public EmojiTextView textView = null;
	}
	
	private class ItemHolderPeople{
		@ViewInject(R.id.name)
    	public TextView name = null;
	}

	/**
	 * Used only when the host feeds messages. When this popup receives messages itself they come
	 * through mOnReceiveMessageListener, and these calls are ignored.
	 */
	@Override
	public void onReceived(Message msg) {
		if (!mRecvMsgSelf){
			addMsgDataItem(msg);
		}
	}
}
