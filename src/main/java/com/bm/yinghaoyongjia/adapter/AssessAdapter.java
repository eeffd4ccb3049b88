/*
 * Shows a list of reviews. Each row has a masked phone number, a date, the review text and up to
 * four thumbnails. getView fills a new or recycled row through ViewHolder lookups. bindImageView
 * then shows or hides each thumbnail, and setImageViewOnclick makes each thumbnail open
 * ViewProductImageActivity at that image's place among the set images. The adapter keeps a
 * reference to the list it is given, not a copy of it.
 */
package com.bm.yinghaoyongjia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.MessageInfo;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.views.ViewProductImageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AssessAdapter extends BaseAdapter{

	private List<MessageInfo> assessData;
	private LayoutInflater mInflater;
	private Context context;
	
	public AssessAdapter(List<MessageInfo> assessData, Context context)
	{
		this.assessData = assessData;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return assessData.size();
	}

	public MessageInfo getItem(int position) {
		return assessData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo data = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.assess_item, parent, false);
		}
		TextView phonetv = ViewHolder.get(convertView, R.id.assess_phone_tv);
		TextView timetv = ViewHolder.get(convertView, R.id.assess_time_tv);
		TextView texttv = ViewHolder.get(convertView, R.id.assessText_tv);
		
		LinearLayout llWrapImage = ViewHolder.get(convertView, R.id.ll_wrapimage);
		
		ImageView imageUrl_1 = ViewHolder.get(convertView, R.id.assess_imageurl_1);
		ImageView imageUrl_2 = ViewHolder.get(convertView, R.id.assess_imageurl_2);
		ImageView imageUrl_3 = ViewHolder.get(convertView, R.id.assess_imageurl_3);
		ImageView imageUrl_4 = ViewHolder.get(convertView, R.id.assess_imageurl_4);
		
		phonetv.setText(CommentUtils.formtMobileNo(data.phone));
		timetv.setText(data.createDate);
		texttv.setText(data.content);
		
		bindImageView(data.img1, imageUrl_1);
		bindImageView(data.img2, imageUrl_2);
		bindImageView(data.img3, imageUrl_3);
		bindImageView(data.img4, imageUrl_4);
		
		if(data.img1 == null && data.img2 == null && data.img3 == null && data.img4 == null )
		{
			llWrapImage.setVisibility(View.GONE);
		}
		else 
		{
			llWrapImage.setVisibility(View.VISIBLE);
		}
		
		// Each image opens at its own place in the list, which holds only the images that are set.
		final ArrayList<String> lstStr = new ArrayList<String>();
		if(data.img1 != null && !data.img1.equals(""))
			lstStr.add(data.img1);
		if(data.img2 != null && !data.img2.equals(""))
			lstStr.add(data.img2);
		if(data.img3 != null && !data.img3.equals(""))
			lstStr.add(data.img3);
		if(data.img4 != null && !data.img4.equals(""))
			lstStr.add(data.img4);
		
		// indexOf returns the first match, so two equal URLs open at the same place. A null or
		// empty URL gives -1, but bindImageView has already hidden that view. Example: with img1
		// and img3 set and img2 and img4 null, the list is [img1, img3], so the third thumbnail
		// opens at 1.
		setImageViewOnclick(imageUrl_1, lstStr.indexOf(data.img1), lstStr);
		setImageViewOnclick(imageUrl_2, lstStr.indexOf(data.img2), lstStr);
		setImageViewOnclick(imageUrl_3, lstStr.indexOf(data.img3), lstStr);
		setImageViewOnclick(imageUrl_4, lstStr.indexOf(data.img4), lstStr);
		
		return convertView;
	}
	
	/**
	 * A non-empty URL makes the view visible and loads the picture into it, resized and
	 * center-cropped to 80 by 80 dp, with no_pic shown if the load fails. A null or empty URL
	 * hides the view, so a recycled row does not show a thumbnail its item lacks.
	 */
	private void bindImageView(String szImageUrl, ImageView imgView) {
		if(szImageUrl != null && !"".equals(szImageUrl))
		{
			imgView.setVisibility(View.VISIBLE);
			Picasso.with(context)
					.load(szImageUrl)
					.resize(CommentUtils.Dp2Px(context, 80), CommentUtils.Dp2Px(context, 80)).centerCrop()
					.error(R.drawable.no_pic)
					.into(imgView);
		} else {
			imgView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The position and list are captured when the row is bound, so a click opens the images of the
	 * item last bound to that row. The viewer reads them from the POSITION and IMAGES extras, and
	 * the list goes in as a Serializable ArrayList.
	 */
	private void setImageViewOnclick(ImageView imgView, final int nPosition, final ArrayList<String> lstStr)
	{
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
	                    ViewProductImageActivity.class);
				intent.putExtra("POSITION", nPosition);
				
				Bundle bundel=new Bundle();
				bundel.putSerializable("IMAGES", lstStr);
                intent.putExtras(bundel);
	        	context.startActivity(intent);
			}
			
		});
	}
	
}
