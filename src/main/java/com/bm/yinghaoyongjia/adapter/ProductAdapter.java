/*
 * Fills item_product cells from a list of ProductData, one product per cell. For each position,
 * getView shows the iv_isover badge when supplyCount is empty and loads img1App through Picasso
 * behind a loading spinner. It then sets the name, the price, a struck-through market price and a
 * one-decimal discount. The market price and the discount are hidden whenever price equals
 * remotePrice. The list is held by reference, and getCount needs it to be non-null.
 */
package com.bm.yinghaoyongjia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.ProductData;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	
	private List<ProductData> data;
	private Context context;
	private LayoutInflater mInflater;

	public ProductAdapter(List<ProductData> data,Context context) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list; the caller keeps ownership of it and must notify the adapter
		// after changing it.
		return data.size();
	}

	@Override 
	public ProductData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local data shadows the list field, so inside getView data means the current
		// product.
		ProductData data = getItem(position);
		// A cell is inflated only when no recycled view is offered, so each field below is set
		// again on every bind.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_product, parent, false);
		}
		
		ImageView ivIsOver = ViewHolder.get(convertView, R.id.iv_isover);
		// The badge shows for a null, "0" or empty supplyCount; any other string hides it.
		if(data.supplyCount==null||"0".equals(data.supplyCount)||"".equals(data.supplyCount)){
			ivIsOver.setVisibility(View.VISIBLE);
		}else{
			ivIsOver.setVisibility(View.GONE);
		}
		ImageView produceImageUrl = ViewHolder.get(convertView, R.id.product_imageurl_iv);
		final ProgressBar pbLoading = ViewHolder.get(convertView,R.id.pb_loading);
		if(!data.img1App.equals("")){
			
			pbLoading.setVisibility(View.VISIBLE);
			
			// NO_CACHE skips the memory cache lookup and NO_STORE keeps the result out of it, so
			// each bind loads the image again; error() falls back to no_pic.
			RequestCreator rc = Picasso.with(context).load(data.img1App)
					.resize(CommentUtils.Dp2Px(context, 150),CommentUtils.Dp2Px(context, 150))
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.no_pic);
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
			
			rc.into(produceImageUrl);
			
			
		}else{
			// A recycled cell drops the previous picture, its pending load and its spinner.
			Picasso.with(context).cancelRequest(produceImageUrl);
			produceImageUrl.setImageDrawable(null);
			pbLoading.setVisibility(View.GONE);
			produceImageUrl.setBackgroundResource(R.drawable.no_pic);
		}
		
		TextView productText = ViewHolder.get(convertView, R.id.product_text_tv);
		productText.setText(data.productName);
		
		TextView price = ViewHolder.get(convertView, R.id.product_price_tv);
		price.setText("￥"+CommentUtils.doubleFormt(data.price));
		
		TextView marketprice = ViewHolder.get(convertView, R.id.marketprice_tv);
		marketprice.setText("市场价：￥"+CommentUtils.doubleFormt(data.remotePrice));
		//设置中间线
		marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		TextView discount = ViewHolder.get(convertView, R.id.discount_tv);
		// One decimal is always shown: 8 becomes "8.0" and 7.5 stays "7.5"; DecimalFormat rounds
		// half-even, so 8.25 gives "8.2".
		DecimalFormat df = new DecimalFormat("0.0");
		discount.setText(df.format(data.discount)+"折");
		// equals compares the price objects, not the formatted text; on a match both views are
		// hidden, and any other case shows them again, so a recycled cell does not stay hidden.
		if(data.price.equals(data.remotePrice)){
			marketprice.setVisibility(View.GONE);
			discount.setVisibility(View.GONE);
		}else{
			marketprice.setVisibility(View.VISIBLE);
			discount.setVisibility(View.VISIBLE);
		}
		
		return convertView;
		
	}
}
