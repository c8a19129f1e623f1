/*
 * Binds business records from a BusinessInfoModel to cards in a cover-flow view, each card sized
 * from the screen and showing name, nickname, phone, address field, description and a round image.
 * getCoverFlowItem inflates a card only when no recycled view is passed in. It caches the card's
 * child views in a ViewHolder stored as the view's tag, so reused cards skip the lookups and are
 * refilled from the record at the current index. Each bind also attaches a share click handler
 * that builds a share page link from that record's _id. The model's list must be non-null, since
 * the count and item lookups read it directly.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.sharesdk.ShareUtil;
import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.view.live.CircleImageView;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.BusinessInfoModel;
import com.telnozo.zero.third.menu.view.FancyCoverFlow;
import com.telnozo.zero.third.menu.view.FancyCoverFlowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
	
	private BusinessInfoModel businessInfoModel;
	private Context context;

	public FancyCoverFlowSampleAdapter(BusinessInfoModel businessInfoModel,Context context) {
		this.businessInfoModel=businessInfoModel;
		this.context=context;
		
		
	}

	@Override
	public int getCount() {
		return businessInfoModel.list.size();
	}

	@Override
	public BusinessInfoModel.BusinessInfo getItem(int i) {
		return businessInfoModel.list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions double as ids, so an item's id changes whenever the list is reordered.
		return i;
	}

	@Override
	public View getCoverFlowItem(final int i, View convertView, ViewGroup viewGroup) {

	     ViewHolder coverImage = null;
	 
	     if (convertView == null) {
	    	coverImage=new ViewHolder();
	 		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
	 				.inflate(R.layout.layout_business_details_item, null);
	 		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	 		int width = wm.getDefaultDisplay().getWidth();
	 		int height = wm.getDefaultDisplay().getHeight();
	 		// The card fills the display minus fixed margins, 30dp off the width and 140dp off the
	 		// height, converted to pixels by AppUtil.dip2px; for example, if that gives 90 and 420
	 		// px on a 1080 by 1920 screen, the card is 990 by 1500.
	 		width -= AppUtil.dip2px(context, 30);
	 		height -= AppUtil.dip2px(context, 140);
	 		FancyCoverFlow.LayoutParams params = new FancyCoverFlow.LayoutParams(width, height);
	 	
	 		layout.setLayoutParams(params);
	 		Log.i("width", width+"");
	 		Log.i("height", height+"");
	 		coverImage.name = (TextView) layout.findViewById(R.id.name);
	 		coverImage.tv_shark = (TextView) layout.findViewById(R.id.tv_shark);
	 		coverImage.nickname = (TextView) layout.findViewById(R.id.nickname);
	 		coverImage.phone = (TextView) layout.findViewById(R.id.phone);
	 		coverImage.ads = (TextView)layout. findViewById(R.id.ads);
	 		coverImage.desc = (TextView) layout.findViewById(R.id.desc);
	 		coverImage.image = (CircleImageView)layout. findViewById(R.id.image);
	 		coverImage.scrollView1=(ScrollView)layout.findViewById(R.id.scrollView1);
	 		
	 		// The holder travels with the view as its tag, so the else branch can read it back
	 		// when the cover flow hands this view in again.
	 		layout.setTag(coverImage);
	 		convertView = layout;
	 		
	 		
	 }else{
		 coverImage=(ViewHolder)convertView.getTag();
		 
	 }
		
		coverImage.name.setText(businessInfoModel.list.get(i).name);
		coverImage.nickname.setText(businessInfoModel.list.get(i).nickname);
		coverImage.phone.setText(businessInfoModel.list.get(i).phone);
		coverImage.ads.setText(businessInfoModel.list.get(i).ads);
		coverImage.desc.setText(businessInfoModel.list.get(i).desc);
		ImageLoader.getInstance().displayImage(businessInfoModel.list.get(i).img,coverImage.image);
		
		// Over-scroll glow is turned off on the inner scroller, and this is reapplied on every
		// bind.
		coverImage.scrollView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// A new listener replaces the old one on each bind, so a recycled card shares the record
		// at its current index i, not the record it first showed.
		coverImage.tv_shark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String  desc=businessInfoModel.list.get(i).desc;
				String  targetUrl="http://cms.example/html5/page/businesses/share.html?id="+businessInfoModel.list.get(i)._id;//网址
				String  imageurl=Parameter.getUriShareIcon();//图标url
				String title=businessInfoModel.list.get(i).name;
				ShareUtil.ShowShare(context, desc, targetUrl, imageurl,title);	
			}
		});
		return convertView;
	}



   class ViewHolder{	
	private TextView title;
	private TextView back;
	
	private TextView name;
	private TextView nickname;
	private TextView phone;
	private TextView ads;
	private TextView desc; 
	private TextView tv_shark;
	private CircleImageView image;
	private ScrollView scrollView1;
		
	}

}
