/*
 * Lists home-page brand offers. Each row has a price, description, picture and countdown, and
 * tapping a row opens BrandActivity with the brand's id. A Handler loop started in the constructor
 * calls Count on every countdown view bound so far, once per second. deadlines keeps each item's
 * end time, so a countdown keeps its place when a row is rebound. The adapter keeps its own list,
 * changed through addData, refresh or clear, and each of these redraws the list.
 */
package com.bm.yinghaoyongjia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.BrandActivity;
import com.bm.yinghaoyongjia.logic.dao.DataHome;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.views.TimerCountTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {

	private List<DataHome> listData = new ArrayList<DataHome>();
	private Context context;
	private DataHome data;
	private int recLen = 60;
	/**
	 * Each countdown view is added on its first bind and kept for the adapter's life. Recycled
	 * views are reused, so this list grows only as new rows are inflated.
	 */
	private List<TimerCountTextView> listTimer = new ArrayList<TimerCountTextView>();
	/** each item's end, in seconds of SystemClock.elapsedRealtime, from its first bind */
	private HashMap<DataHome, Long> deadlines = new HashMap<DataHome, Long>();
	Handler handler = new Handler();
	// Ticks every countdown view once per second
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Stops once the screen that shows the list is closing.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				// Reposting before the ticks keeps the loop running even if a tick throws, because
				// the catch comes after the repost.
				handler.postDelayed(this, 1000);
				if (listTimer != null && listTimer.size() > 0) {
					for (TimerCountTextView timer : listTimer) {
						timer.Count();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public HomePageAdapter(List<DataHome> listData, Context context) {
		// Copies the items into the adapter's own list, so later changes to the caller's list are
		// not seen.
		this.listData.addAll(listData);
		this.context = context;
		// Starts ticking at construction; the callback stops itself when the screen closes.
		handler.postDelayed(runnable, 1000);
	}

	public void addData(List<DataHome> listData) {
		this.listData.addAll(listData);
		notifyDataSetChanged();
	}
	
	public void refresh(List<DataHome> listData){
		this.listData.clear();
		this.listData.addAll(listData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return listData.size();
	}

	@Override
	public DataHome getItem(int position) {

		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		data = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home,
			        parent, false);
		}
		TextView price = ViewHolder.get(convertView, R.id.price_tv);
		price.setText(data.brandPrice);
		TextView miaoshu = ViewHolder.get(convertView, R.id.miaoshu_tv);
		miaoshu.setText(data.description);
		TimerCountTextView timer = ViewHolder.get(convertView, R.id.timer_tv);
		if (data.leaveDate != null && data.leaveDate.length() > 0) {
			// The item's end is kept from its first bind, so a row bound again, or recycled from
			// another item, counts down this item's remaining time.
			if (!deadlines.containsKey(data)) {
				// leaveDate is read as seconds left. Example: "120" bound at 1000 s of uptime
				// stores 1120, and a rebind at 1030 s starts the count at 90.
				deadlines.put(data, SystemClock.elapsedRealtime() / 1000 + Long.parseLong(data.leaveDate));
			}
			timer.startCount(deadlines.get(data) - SystemClock.elapsedRealtime() / 1000);
		}
		if (!listTimer.contains(timer))
			listTimer.add(timer);
		Log.i("home_adapter", "data:" + data.toString());
		ImageView imageurl = ViewHolder.get(convertView, R.id.imageId_iv);
		final ProgressBar pbLoading = ViewHolder.get(convertView, R.id.pb_loading);
		if (data.imgApp != null && !data.imgApp.equals("")) {
			pbLoading.setVisibility(View.VISIBLE);
			// The memory cache is neither read nor written, so each bind loads the picture again.
			// The fetch callback hides the progress bar when that load ends, and into shows the
			// picture in the row.
			RequestCreator rc = Picasso.with(context).load(data.imgApp).error(R.drawable.no_pic)
			.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
			rc.fetch(new Callback() {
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
		} else {
			// A recycled row drops the previous row's picture and its pending load.
			Picasso.with(context).cancelRequest(imageurl);
			imageurl.setImageDrawable(null);
			imageurl.setBackgroundResource(R.drawable.no_pic);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The item is looked up by the bound position at the time of the click.
				DataHome datahome = listData.get(position);
				Intent intent = new Intent(context, BrandActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("BRANDID", datahome.id);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Builds Universal Image Loader options that show no_pic while loading, for an empty URI and
	 * on failure, with memory and disk caching turned on.
	 */
	public DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_pic)
				.showImageForEmptyUri(R.drawable.no_pic)
				.showImageOnFail(R.drawable.no_pic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		return options;

	}

	public void clear() {
		listData.clear();
		notifyDataSetChanged();
	}
}
