/*
 * A single-choice list of section checkboxes. checkedIndex tracks the checked row, with -1 meaning
 * none. A tap updates checkedIndex and redraws every row, so at most one box stays checked. The
 * tap also tells the listener whether the last row, treated as the custom section, is pressed or
 * released. getCheckedSection turns checkedIndex back into a section.
 */
package com.telnozo.weilive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.telnozo.cms.media.MediaSectionType;
import com.telnozo.xinyu.R;

import java.util.List;

public class MediaSectionAdapter extends BaseAdapter {
	Context mContext;
	List<MediaSectionType> sections;
	LayoutInflater inflater;
	IOnSectionChooseListener onSectionChooseListener;
	/**
	 * Position of the checked row; -1 means nothing is checked.
	 */
	int checkedIndex = -1;

	public MediaSectionAdapter(Context context, List<MediaSectionType> sections,
							   IOnSectionChooseListener onSectionChooseListener) {
		this.mContext = context;
		this.sections = sections;
		inflater = LayoutInflater.from(mContext);
		this.onSectionChooseListener = onSectionChooseListener;
	}

	/**
	 * Replaces the list but leaves checkedIndex as it was.
	 */
	public void setData(List<MediaSectionType> sections) {
		this.sections = sections;
		this.notifyDataSetChanged();
	}

	public void setCheckPosition(int checkIndex) {
		this.checkedIndex = checkIndex;
		this.notifyDataSetChanged();
	}

	public MediaSectionType getCheckedSection(){
		// Returns null when nothing is checked or the list is null or empty.
		if (checkedIndex != -1 && sections != null && sections.size() != 0){
			return sections.get(checkedIndex);
		}
		return null;
	}

	@Override
	public int getCount() {
		return sections == null ? 0 : sections.size();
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_face_section, null);
			holder = new Holder();
			holder.cb_section = (CheckBox) convertView.findViewById(R.id.cb_section);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MediaSectionType mediaSectionType = sections.get(position);
		final CheckBox cb_section = holder.cb_section;
		cb_section.setText(mediaSectionType.name);
		// A new listener is bound on each call, because a recycled view may now show a different
		// position.
		cb_section.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time this listener runs, the checkbox has already toggled, so isChecked
				// gives the new state.
				if (cb_section.isChecked()){
					checkedIndex = position;

					notifyDataSetChanged();
					// With 4 sections, checking index 3 calls pressCustomSection, while checking
					// index 1 calls unPressCustonSection.
					if (position == getCount()-1){
						onSectionChooseListener.pressCustomSection();
					}else{
						onSectionChooseListener.unPressCustonSection();
					}
				}else{
					// Unchecking a row other than the last notifies the listener of nothing.
					checkedIndex = -1;
					notifyDataSetChanged();
					if (position == getCount()-1){
						onSectionChooseListener.unPressCustonSection();
					}
				}
			}
		});
		// The checked state is drawn from checkedIndex, and setChecked does not fire the click
		// listener set above.
		if (checkedIndex == position){
			cb_section.setChecked(true);
		}else{
			cb_section.setChecked(false);
		}

		return convertView;
	}

	class Holder {
		CheckBox cb_section;
	}

	public interface IOnSectionChooseListener{
		void unPressCustonSection();
		void pressCustomSection();
	}
}
