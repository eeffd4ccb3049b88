/*
 * Binds a list of DataHead items to recycled item_list cells in a horizontal list. For each
 * position, getView hides the first cell's divider and shows the iv_isover badge when supplyCount
 * is empty. It loads imgApp through Picasso with a spinner that the fetch callback hides, then
 * fills in the name, the price and a caption that depends on status. The list from the constructor
 * is held by reference, so the caller must call notifyDataSetChanged after changing it. getOptions
 * builds Universal Image Loader options on its own and shares no state with getView.
 */
package com.bm.yinghaoyongjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.DataHead;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	
	private List<DataHead> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	public HorizontalListViewAdapter(Context context,List<DataHead> list){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas=list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no cells instead of failing.
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public DataHead getItem(int position) {
	    // Returns null only for a null list, and getCount then reports zero, so getView is not
	    // asked for that position.
	    return mDatas != null ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are added or removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataHead data = getItem(position);
		// A cell is inflated only when no recycled view is offered, so every later step must set
		// each field; a reused cell still shows the previous item.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_list, parent, false);
		}
		
		ImageView verticalLine = ViewHolder.get(convertView,R.id.iv_vertical_line);
	    // Only the first cell hides iv_vertical_line, so the line appears before every cell except
	    // the first.
	    if(position==0){
	         verticalLine.setVisibility(View.GONE);
	    }else{
	         verticalLine.setVisibility(View.VISIBLE);
	    }
		
	    ImageView ivIsOver = ViewHolder.get(convertView,R.id.iv_isover);
	    // The badge shows for a null, "0" or empty supplyCount; any other string, even "00", hides
	    // it.
	    if(data.supplyCount==null||"0".equals(data.supplyCount)||"".equals(data.supplyCount)){
	    	ivIsOver.setVisibility(View.VISIBLE);
		}else{
			ivIsOver.setVisibility(View.GONE);
		}
		
		ImageView imageurl = ViewHolder.get(convertView, R.id.imageid_tv);
		//获取每一个Imageview对象
		
		final ProgressBar pbLoading = ViewHolder.get(convertView,R.id.pb_loading);
		if(!data.imgApp.equals("")){
			
			pbLoading.setVisibility(View.VISIBLE);
			
			// fetch loads the image and reports through the callback, while into shows the same
			// request; the spinner is hidden on either outcome, and error() shows no_pic when the
			// load fails.
			RequestCreator rc = Picasso.with(mContext)
					.load(data.imgApp)
					.resize(CommentUtils.Dp2Px(mContext, 110),CommentUtils.Dp2Px(mContext, 110))
					.error(R.drawable.no_pic);
			rc.fetch(new Callback(){
				
				@Override
				public void onSuccess() {
					pbLoading.setVisibility(View.GONE);
				}
				
				@Override
				public void onError() {
					pbLoading.setVisibility(View.GONE);
				}
			});
			rc.into(imageurl);
		}else{
			// A recycled cell drops the previous picture, its pending load and its spinner.
			Picasso.with(mContext).cancelRequest(imageurl);
			imageurl.setImageDrawable(null);
			pbLoading.setVisibility(View.GONE);
			imageurl.setBackgroundResource(R.drawable.no_pic);
		}
		
		TextView totle=ViewHolder.get(convertView, R.id.totil_tv);
		totle.setText(data.productName);
		
		TextView price=ViewHolder.get(convertView, R.id.ho_price_tv);
		price.setText("￥"+CommentUtils.doubleFormt(data.price));
		
		TextView tvCosePrice = ViewHolder.get(convertView, R.id.ho_coseprice_tv);
		// Status 0 shows the buyer count and writes "0" back into the item when crazyCount is null
		// or the text "null", so the model itself changes; status 1 shows a fixed buy prompt
		// instead.
		if(data.status==0){
			if(data.crazyCount==null||data.crazyCount.equals("null")){
				data.crazyCount = "0";
			}
			tvCosePrice.setText(data.crazyCount+"人已抢购");
		}else if(data.status==1){
			tvCosePrice.setText("马上抢购");
		}
		
		return convertView;
	}
	@SuppressWarnings("deprecation")
	public DisplayImageOptions getOptions() {
		// These options show no_pic while loading, for an empty URI and on failure, cache in
		// memory and on disk, and honour EXIF orientation.
		DisplayImageOptions options = new  DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_pic)
		.showImageForEmptyUri(R.drawable.no_pic)
		.showImageOnFail(R.drawable.no_pic)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		return options;
	}
}
