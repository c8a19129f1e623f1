/*
 * Shows one radio broadcast's programs for yesterday, today and tomorrow, and lets the user switch
 * broadcast, toggle playback or ask for a program to be replayed. onCreate reads the broadcast
 * list and the selected index from the launching Intent, builds the views, asks over the default
 * EventBus for the player status, and starts LoadProgramsTask. The task's result becomes
 * currentProgramEntry and clears the three per-day lists, which setDayTypeData then builds lazily
 * for whichever day is shown. Playback is driven only through EventBus messages: this activity
 * posts pause, resume, change and replay requests and updates its button from the replies handled
 * in onEventMainThread.
 */
package com.telnozo.view.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.view.audio.ProgramEntry.Entry;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.xinyu.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityBroadCastMenuList extends ActivityBase implements
		OnClickListener {
	public static final String TAG = ActivityBroadCastMenuList.class
			.getSimpleName();
	/**
	 * Selects which per-day list the ListView and the replay logic use; currentDayType holds the
	 * one checked in the radio group and starts at TODAY.
	 */
	public static enum DayType {
		LASTDAY, TODAY, NEXTDAY
	};
	/**
	 * Intent extra keys for the serialized broadcast list and the position of the selected
	 * broadcast within it.
	 */
	public static final String PARAMS_BRODCAST = "params_brodcast";
	public static final String PARAMS_BRODCAST_INDEX = "params_brodcast_index";
	public static final String PARAMS_PROGRAMS = "params_programs";
	private ListView lv_programs;
	private ProgramListAdapter programListAdapter;
	private PopupWindow brodcastPopupWindow;
	private DayType currentDayType = DayType.TODAY;
	private TextView tv_title, tv_program_name;
	
	private ProgramEntry currentProgramEntry;
	
	/**
	 * Per-day lists filtered from currentProgramEntry; null means not yet built for the current
	 * load, and LoadProgramsTask resets all three to null.
	 */
	private List<Entry> lastDayProgramEntries, toDayProgramEntries,
			nextDayProgramEntries;
	private ImageView iv_start_pause;
	private RelativeLayout up_line;
	private List<BroadcastsEntry.Entry> brodcastEntries;
	private int brodcastIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, false);
		setContentView(R.layout.layout_audio_broadcast_menu);
		// Registering before the status request is posted lets the reply reach onEventMainThread;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		// The list must be non-null and contain brodcastIndex, because initTitle and the task read
		// that element without checks; the index defaults to 0.
		brodcastEntries = (List<BroadcastsEntry.Entry>) getIntent().getSerializableExtra(
				PARAMS_BRODCAST);
		brodcastIndex = getIntent().getIntExtra(PARAMS_BRODCAST_INDEX, 0);
		
		initViews();
		initTitle();
		EventBus.getDefault().post(new EventAction(null, "e_message_get_radio_statu"));
		new LoadProgramsTask(){
		}.execute(brodcastEntries.get(brodcastIndex)._id);
	}

	private void initViews() {
		lv_programs = (ListView) findViewById(R.id.lv_programs);
		// toDayProgramEntries is still null here; the adapter gets its rows when LoadProgramsTask
		// calls setDayTypeData, and it receives replayRadioBroadcast so a row can request a
		// replay.
		lv_programs.setAdapter(programListAdapter = new ProgramListAdapter(
				mContext, toDayProgramEntries, replayRadioBroadcast));
		iv_start_pause = (ImageView) findViewById(R.id.iv_start_pause);
		iv_start_pause.setOnClickListener(this);
		tv_program_name = (TextView) findViewById(R.id.tv_program_name);
		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		RadioGroup rg_choose_statu = (RadioGroup) findViewById(R.id.rg_radio_statu);
		rg_choose_statu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Recording the day in currentDayType matters beyond display:
						// replayRadioBroadcast and LoadProgramsTask both read it to pick the list.
						switch (checkedId) {
						case R.id.rb_last_day:
							currentDayType = DayType.LASTDAY;
							setDayTypeData(DayType.LASTDAY, lastDayProgramEntries);
							break;
						case R.id.rb_today:
							currentDayType = DayType.TODAY;
							setDayTypeData(DayType.TODAY, toDayProgramEntries);
							break;
						case R.id.rb_next_day:
							currentDayType = DayType.NEXTDAY;
							setDayTypeData(DayType.NEXTDAY, nextDayProgramEntries);
							break;

						default:
							break;
						}
					}
				});

	}

	/**
	 * Uses a cached day list as is; when it is null and programs are loaded, builds a new list of
	 * the entries whose start and end both pass rangeInDefined against that day's bounds, stores
	 * it in the matching field and gives it to the adapter. If currentProgramEntry is null or
	 * empty, the adapter receives null.
	 */
	private void setDayTypeData(DayType dayType, List<Entry> enties) {
		if (enties == null) {
			long currentTimeMillis = System.currentTimeMillis();
			switch (dayType) {
			case LASTDAY:
				if (currentProgramEntry != null && currentProgramEntry.list.size() > 0) {
					enties = new ArrayList<Entry>();
					// The field and the local share one list object, so the entries added below
					// also fill the cache.
					lastDayProgramEntries = enties;
					long lastStartTime = ParseUtils.getPreciousdayStartTime(currentTimeMillis);
					long lastEndTime = ParseUtils.getPreciousdayEndTime(currentTimeMillis);
					for(int i=0;i<currentProgramEntry.list.size();i++) {
						Entry entry = currentProgramEntry.list.get(i);
						// Entry times are seconds and the bounds are milliseconds; the long
						// literal keeps the product in long, e.g. stime 1,700,000,000 becomes
						// 1,700,000,000,000 without int overflow.
						long ps = entry.stime * 1000l;
						long pe = entry.etime * 1000l;
						if(ParseUtils.rangeInDefined(ps, lastStartTime, lastEndTime) && ParseUtils.rangeInDefined(pe, lastStartTime, lastEndTime)) {
							enties.add(entry);
						}
					}
				}
				break;
			case TODAY:
				if (currentProgramEntry != null && currentProgramEntry.list.size() > 0) {
					enties = new ArrayList<Entry>();
					toDayProgramEntries = enties;
					long todayStartTime = ParseUtils.getTodayStartTime(currentTimeMillis);
					long todayEndTime = ParseUtils.getTodayEndTime(currentTimeMillis);
					for(int i=0;i<currentProgramEntry.list.size();i++) {
						Entry entry = currentProgramEntry.list.get(i);
						long ps = entry.stime * 1000l;
						long pe = entry.etime * 1000l;
						if(ParseUtils.rangeInDefined(ps, todayStartTime, todayEndTime) && ParseUtils.rangeInDefined(pe, todayStartTime, todayEndTime)) {
							enties.add(entry);
						}
					}
				}
				break;
			case NEXTDAY:
				if (currentProgramEntry != null && currentProgramEntry.list.size() > 0) {
					enties = new ArrayList<Entry>();
					nextDayProgramEntries = enties;
					long nextStartTime = ParseUtils.getNextdayStartTime(currentTimeMillis);
					long nextEndTime = ParseUtils.getNextdayEndTime(currentTimeMillis);
					for(int i=0;i<currentProgramEntry.list.size();i++) {
						Entry entry = currentProgramEntry.list.get(i);
						long ps = entry.stime * 1000l;
						long pe = entry.etime * 1000l;
						if(ParseUtils.rangeInDefined(ps, nextStartTime, nextEndTime) && ParseUtils.rangeInDefined(pe, nextStartTime, nextEndTime)) {
							enties.add(entry);
						}
					}
				}
				break;

			default:
				break;
			}
			// enties is still null here when no programs are loaded, so the adapter is handed
			// null.
			programListAdapter.setData(enties);
		}else {
			programListAdapter.setData(enties);
		}
	}

	private void initTitle() {
		up_line = (RelativeLayout) findViewById(R.id.up_line);
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header shows the title alone, while the bottom bar shows "title-desc".
		BroadcastsEntry.Entry entry = brodcastEntries.get(brodcastIndex);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setOnClickListener(this);
		tv_title.setText(entry.title);
		tv_program_name.setText(entry.title + "-" + entry.desc);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			showBrodcastMenu();
			break;
		case R.id.iv_start_pause:
			// The button only posts a request; its icon changes later when the player answers with
			// a start or pause message. isPlay is false until the first status reply.
			if (isPlay) {
				EventBus.getDefault().post(new EventAction(null, "e_message_pause_a_audio"));
			} else {
				EventBus.getDefault().post(new EventAction(null, "e_message_resume_a_audio"));
			}
			break;
		case R.id.iv_close:
			// Hides the control line only; no message is posted, so playback is left as it is.
			findViewById(R.id.iv_ctrl_line).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Flips the title arrow upward, then lists titles in the same order as brodcastEntries, so a
	 * popup position equals an index into that list; brodcastIndex is passed as pressedId.
	 * menuDialogDismiss restores the downward arrow when the popup closes.
	 */
	private void showBrodcastMenu() {
		if (brodcastEntries == null || brodcastEntries.size() == 0) {
			return;
		}
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_radio_menu_arrow_top);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_title.setCompoundDrawables(null, null, drawable, null);
		String[] datas = new String[brodcastEntries.size()];
		for (int i = 0; i < brodcastEntries.size(); i++) {
			BroadcastsEntry.Entry entry = brodcastEntries.get(i);
			datas[i] = entry.title;
		}
		brodcastPopupWindow = showBrodcastPopWindowList(mContext, datas,
				up_line, new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the broadcast already selected returns before dismiss, so the
						// popup stays open.
						if (brodcastIndex == position) {
							return;
						}
						brodcastPopupWindow.dismiss();
						brodcastIndex = position;
						BroadcastsEntry.Entry entry = brodcastEntries
								.get(brodcastIndex);
						tv_title.setText(entry.title);
						tv_program_name.setText(entry.title + "-" + entry.desc);
						Intent intent = new Intent();
						intent.putExtra("broadcastEntry", entry);
						intent.putExtra("index", brodcastIndex);
						// Tells the player which broadcast was chosen, then reloads programs for
						// it; the task clears the day caches while currentDayType is kept.
						EventBus.getDefault().post(new EventAction(intent, "e_message_change_audio_program"));
						new LoadProgramsTask(){
						}.execute(brodcastEntries
								.get(brodcastIndex)._id);
					}
				}, new OnDismissListener() {

					@Override
					public void onDismiss() {
						menuDialogDismiss();
					}
				}, brodcastIndex, true);
	}

	private void menuDialogDismiss() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_radio_menu_arrow_bottom);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_title.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Inflates the menu layout into a focusable popup that fills the screen (-1 is MATCH_PARENT),
	 * fills its list from datas, and shows it 1 pixel below dependView. The caller stores the
	 * returned window in brodcastPopupWindow, which the touch listener and item clicks dismiss.
	 */
	public PopupWindow showBrodcastPopWindowList(Context mContext,
			String[] datas, View dependView,
			OnItemClickListener onitemClickListener,
			OnDismissListener onDismissListener, int pressedId,
			boolean isBroadCastWindow) {
		View menuView = ((LayoutInflater) mContext
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_audio_pop_menu, null, true);
		LinearLayout ll_pop_container = (LinearLayout) menuView
				.findViewById(R.id.ll_pop_container);
		ll_pop_container.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch reaching the container dismisses the stored popup; returning false
				// leaves the touch to normal handling.
				if (!(v instanceof ListView)) {
					if (brodcastPopupWindow != null) {
						brodcastPopupWindow.dismiss();
					}
				}
				return false;
			}
		});
		final PopupWindow pw = new PopupWindow(menuView, -1, -1, true);
		final ListView lv_items = (ListView) menuView
				.findViewById(R.id.lv_items);
		lv_items.setAdapter(new AudioMenuPopListAdapter(mContext, datas,
				pressedId, isBroadCastWindow));
		lv_items.setOnItemClickListener(onitemClickListener);

		// A background drawable together with setOutsideTouchable lets touches outside the content
		// close the popup; the colour is a translucent grey.
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
		pw.setOnDismissListener(onDismissListener);
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(dependView, 0, 1);

		return pw;
	}
	
	/**
	 * EventBus calls this on the main thread by its name. Tags are matched ignoring case; a status
	 * reply carries the play flag as an extra, start and pause set it directly, close finishes the
	 * activity, and other tags are ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
    	if ("e_message_reply_radio_statu".equalsIgnoreCase(actiontag.getMessageTag())) {
    		isPlay = actiontag.getIntent().getBooleanExtra("param_brodcast_is_play", false);
    		checkStartPauseStatu();
		}else if("e_message_radio_pause".equalsIgnoreCase(actiontag.getMessageTag())){
			isPlay = false;
			checkStartPauseStatu();
		}else if("e_message_radio_start".equalsIgnoreCase(actiontag.getMessageTag())){
			isPlay = true;
			checkStartPauseStatu();
		}else if("e_message_radio_close".equalsIgnoreCase(actiontag.getMessageTag())){
			finish();
		}
	}
	
	private void checkStartPauseStatu() {
		if (isPlay) {
			iv_start_pause.setBackgroundResource(R.drawable.ic_radio_menu_pause);
		} else {
			iv_start_pause.setBackgroundResource(R.drawable.ic_radio_menu_start);
		}
	}
	Context mContext;
	private boolean isPlay;
	
	/**
	 * mContext is set in the constructor, before onCreate, so field initializers and inner classes
	 * can use the activity as their Context.
	 */
	public ActivityBroadCastMenuList(){
		mContext = this;
	}
	
	/**
	 * Takes the list for currentDayType, collects its entries with isplay == 1 in order, and posts
	 * them with the tapped entry's position among them, then closes. Example: day list [A(0),
	 * B(1), C(1)] and C tapped gives [B, C] and index 1. With no replayable entries nothing is
	 * posted and the activity stays open.
	 */
	public IReplayRadioBroadcast replayRadioBroadcast = new IReplayRadioBroadcast(){

		@Override
		public void replyBroad(Entry entry) {
			// This empty list is replaced in every enum case before use.
			List<Entry> cpe = new ArrayList<ProgramEntry.Entry>();
			List<Entry> replyPrograms = new ArrayList<Entry>();
			int index = 0;
			switch (currentDayType) {
			case LASTDAY:
				cpe = lastDayProgramEntries;
				break;
			case TODAY:
				cpe = toDayProgramEntries;
				break;
			case NEXTDAY:
				cpe = nextDayProgramEntries;
				break;
			}
			if (cpe == null || cpe.size() == 0) {
				return;
			}
			for(int i=0;i<cpe.size();i++) {
				Entry e = cpe.get(i);
				if (e.isplay == 1) {
					replyPrograms.add(e);
				}
				// index is the position in replyPrograms, not in the full day list cpe. It stays 0
				// if no replayable entry has a matching _id.
				if (e.isplay == 1 && e._id.equals(entry._id)) {
					index = replyPrograms.size() - 1;
				}
			}
			if (replyPrograms.size()>0) {
				Intent intent = new Intent();
				intent.putExtra("param_entry_reply_entry", (Serializable)replyPrograms);
				intent.putExtra("param_entry_reply_index", index);
				EventBus.getDefault().post(new EventAction(intent, "e_message_radio_replay"));
				finish();
			}
		}};
	
	public interface IReplayRadioBroadcast{
		void replyBroad(Entry entry);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Shows a progress HUD, fetches the program list on a background thread, then dismisses the
	 * HUD and replaces the loaded data on the main thread.
	 */
	private class LoadProgramsTask extends AsyncTask<String, Void, ProgramEntry>{
		private ProgressHUD _pdPUD;		

		// Loads programs from the start of yesterday to the end of tomorrow
		@Override
		protected ProgramEntry doInBackground(String... params) {
			String broadid = params[0];
			long currentTime = System.currentTimeMillis();
			// Bounds are in seconds: today's start in milliseconds divided by 1000, minus 86,400,
			// e.g. 1,700,000,000,000 ms gives 1,699,913,600.
			long stime = (ParseUtils.getTodayStartTime(currentTime) / 1000) - 3600 * 24;
			long etime = (ParseUtils.getTodayEndTime(currentTime) / 1000) + 3600 * 24;
			ProgramEntry programEntry = AudioUtils.getAudioProgramList(broadid,
					stime, etime);
			return programEntry;
		}

		@Override
        protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		
		@Override
		protected void onPostExecute(ProgramEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// setDayTypeData checks currentProgramEntry for null, so a null result leaves the
			// adapter with null data rather than failing.
			currentProgramEntry = result;
			lastDayProgramEntries = null;
			toDayProgramEntries = null;
			nextDayProgramEntries = null;
			// All three caches are null at this point, so each case rebuilds the visible day's
			// list from the new result.
			switch (currentDayType) {
			case LASTDAY:
				setDayTypeData(DayType.LASTDAY, lastDayProgramEntries);
				break;
			case TODAY:
				setDayTypeData(DayType.TODAY, lastDayProgramEntries);
				break;
			case NEXTDAY:
				setDayTypeData(DayType.NEXTDAY, lastDayProgramEntries);
				break;
			}
		}
		
		
	}
	
}
