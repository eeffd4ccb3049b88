/*
 * Inflates a title bar with a title, a back image, a right-hand image and a right-hand text into
 * this FrameLayout. Every constructor runs initBar, which finds the child views and gives the back
 * image a listener that finishes the hosting Activity. The right-hand image and text get their
 * listeners from the setters. The show and hide methods switch views between VISIBLE and GONE, so
 * hidden ones take no space.
 */
package com.bm.yinghaoyongjia.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;

public class NavigationBar extends FrameLayout {

	private TextView title;
	private ImageView back;
	private ImageView img;
	private TextView tvFun;

	private Context mContext;

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initBar();
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBar();
	}

	public NavigationBar(Context context) {
		super(context);
		mContext = context;
		initBar();
	}

	private void initBar() {
		LayoutInflater.from(mContext).inflate(R.layout.common_title_layout, this);
		title = (TextView) findViewById(R.id.tv_top_title);
		back = (ImageView) findViewById(R.id.iv_back_operate);
		img = (ImageView) findViewById(R.id.img_top_right_funtion);
		tvFun = (TextView) findViewById(R.id.tv_top_right_funtion);

		setListener();
	}

	public void setTitle(String _title) {
		title.setText(_title);
	}

	public void setTitle(int _resId) {
		title.setText(_resId);
	}

	public void showBackButton() {
		back.setVisibility(VISIBLE);
	}

	public void hideBackButton() {
		back.setVisibility(GONE);
	}

	public void showImgButton() {
		img.setVisibility(VISIBLE);
	}

	public void hideImgButton() {
		img.setVisibility(GONE);
	}
	
	public void showRightTv() {
		tvFun.setVisibility(VISIBLE);
	}
	
	public void hideRightTv() {
		tvFun.setVisibility(GONE);
	}

	public void setImgListener(OnClickListener imgListen) {
		img.setOnClickListener(imgListen);
	}
	
	public void setTvListener(OnClickListener imgListen) {
		tvFun.setOnClickListener(imgListen);
	}

	private void setListener() {
		// defaltListener is assigned by its field initializer before any constructor body runs, so
		// it is not null here.
		back.setOnClickListener(defaltListener);
	}

	/**
	 * Casts the context to Activity, so the bar must sit in an Activity's views for back to work.
	 */
	private OnClickListener defaltListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			((Activity) mContext).finish();
		}
	};
}
