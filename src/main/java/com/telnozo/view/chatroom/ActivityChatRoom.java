/*
 * Hosts a chat room screen. It reads the room id, name, activity id, guest title, guest list and a
 * voice flag from the launching intent, builds a ChatRoomView from them, and places that view's
 * root inside the content frame. Pause, resume and destroy calls are passed on to that view. The
 * activity closes from its back button, from a second system back press, or when an EventAction
 * tagged e_message_radio_close arrives on the EventBus. A missing or empty room id ends it before
 * any layout is set.
 */
package com.telnozo.view.chatroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityChatRoom extends ActivityBase
{
    public static final String TAG = "ActivityChatRoom";
    public static final String CHATROOM_ID = "chatroomid";
    public static final String CHATROOM_NAME = "chatroomname";
    public static final String ACTIVITY_ID = "activityid";
    public static final String GUEST_TITLE = "guesttitle";
    public static final String GUEST_LIST = "guestlist";
    public static final String CHATROOM_NEED_VOICE = "needvoice";

    private ChatRoomView mChatRoomView = null;
    /**
     * Starts at zero, so the first back press is always more than two seconds after it and only
     * shows the prompt.
     */
    private long mLastBackUtcMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, true, false);
        // Registration happens before the id check, and onDestroy unregisters whether or not the
        // room view was built.
        EventBus.getDefault().register(this);
        String chatRoomId = getIntent().getStringExtra(CHATROOM_ID);
        if(TextUtils.isEmpty(chatRoomId)){
            Log.e(TAG, "chatroomId == null");
            finish();
            return;
        }
        setContentView(R.layout.activity_chatroom);
        // The voice flag defaults to true when the intent does not carry it.
        mChatRoomView = new ChatRoomView(this, chatRoomId, getIntent().getStringExtra(ACTIVITY_ID), getIntent().getStringExtra(GUEST_TITLE),
        		(ArrayList)getIntent().getSerializableExtra(GUEST_LIST), getIntent().getBooleanExtra(CHATROOM_NEED_VOICE, true));
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_parent);
        parent.addView(mChatRoomView.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mChatRoomView.getRootView().requestLayout();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra(CHATROOM_NAME));
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the field after destroying the view keeps onDestroy from destroying it
                // a second time.
                if(mChatRoomView != null){
                    mChatRoomView.onDestroy();
                    mChatRoomView = null;
                }
                finish();
            }
        });
    }

    // A second back press within two seconds closes the room
    @Override
    public void onBackPressed(){
        // For example, a press 1500 ms after the prompt finishes the activity, while one 2500 ms
        // after it shows the prompt again and restarts the window.
        if(System.currentTimeMillis() - mLastBackUtcMs > 2000){
            mLastBackUtcMs = System.currentTimeMillis();
            SWToast.getToast().toast(R.string.chatroom_exit_prompt, Toast.LENGTH_SHORT);
        }
        else{
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        // The view is null when the room id was missing, so every forward checks for it first.
        if(mChatRoomView != null){
            mChatRoomView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if(mChatRoomView != null){
            mChatRoomView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        if(mChatRoomView != null){
            mChatRoomView.onDestroy();
        }
        mChatRoomView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Event tags are compared ignoring case.
     */
    public void onEventMainThread(EventAction actiontag) {
        if("e_message_radio_close".equalsIgnoreCase(actiontag.getMessageTag())) {
            finish();
        }
    }
}
