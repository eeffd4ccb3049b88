/*
 * Shows the items being paid for as fixed rows with a picture, name, price and count. It uses the
 * same view ids as the confirm list but inflates its own layout. getView only fills the row and
 * sets no click, touch or delete handlers, so counts cannot be changed here.
 */
package com.bm.yinghaoyongjia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.ConfirmData;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Keeps a reference to the list it is given, not a copy, so changes to that list show after
 * notifyDataSetChanged.
 */
public class DefrayAdapter extends BaseAdapter {

	private List<ConfirmData> confirmdata;
	private int mScreentWidth;
	private Context context;
	private HorizontalScrollView oldhSView;

	public DefrayAdapter(List<ConfirmData> confirmdata, int mScreentWidth,
	        Context context) {
		this.confirmdata = confirmdata;
		this.mScreentWidth = mScreentWidth;
		this.context = context;
	}

	@Override
	public int getCount() {

		return confirmdata.size();
	}

	@Override
	public ConfirmData getItem(int position) {

		return confirmdata.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ConfirmData data = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_defray,
			        parent, false);
		}
		// The picture is resized to 80 by 80 dp, and no_pic is shown if it fails to load.
		ImageView imageurl = ViewHolder.get(convertView, R.id.confirm_imageurl_iv);
		Picasso.with(context)
				.load(data.img1App)
				.resize(CommentUtils.Dp2Px(context, 80), CommentUtils.Dp2Px(context, 80))
				.error(R.drawable.no_pic).into(imageurl);
		TextView totle = ViewHolder.get(convertView, R.id.confirm_totle_tv);
		totle.setText(data.productName);
		TextView price = ViewHolder.get(convertView, R.id.confirm_price_tv);
		price.setText(data.productPrice);

		LinearLayout llConJia = ViewHolder.get(convertView, R.id.ll_conjia);
		LinearLayout llConJian = ViewHolder.get(convertView, R.id.ll_conjian);

		// Both count labels show the item's count string exactly as it is stored.
		final TextView tvConCount = ViewHolder.get(convertView, R.id.tv_concount);
		tvConCount.setText(data.count);

		final TextView tvCount = ViewHolder.get(convertView, R.id.tv_count);
		tvCount.setText(data.count);

		return convertView;
	}

}
