/*
 * A title bar widget that inflates a shared title layout into itself and offers a title, a back
 * button and a right-hand image button. Every constructor stores the context and runs initBar, so
 * the child views exist as soon as the view is built. By default the back button finishes the host
 * Activity, and callers can replace that behaviour or attach a listener to the right image.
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

public class NavigationBarApp extends FrameLayout {
	/**
	 * The default back action casts this context to Activity, so the bar must be created with an
	 * Activity context for that click to work.
	 */
	private Context mContext;
	private TextView title;
	private ImageView back;
	private ImageView img;

	public NavigationBarApp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initBar();
	}

	public NavigationBarApp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initBar();
	}

	public NavigationBarApp(Context context) {
		super(context);
		this.mContext = context;
		initBar();
	}

	private void initBar() {
		// Passing this as the root attaches the inflated layout directly under the FrameLayout,
		// which is why the findViewById calls below can find its children.
		LayoutInflater.from(mContext).inflate(R.layout.common_title_layout_app,
				this);
		title = (TextView) findViewById(R.id.tv_top_title);
		back = (ImageView) findViewById(R.id.iv_back_operate);
		img = (ImageView) findViewById(R.id.img_top_right_funtion);
		setListener();
	}

	public void setTitle(String _title) {
		title.setText(_title);
	}

	public void setTitle(int _resId) {
		title.setText(_resId);
	}

	public void showBackButton() {
		back.setVisibility(View.VISIBLE);
	}

	public void hideBackButton() {
		back.setVisibility(View.GONE);
	}

	public void showImgButton() {
		img.setVisibility(View.VISIBLE);
	}

	public void hideImgButton() {
		img.setVisibility(View.GONE);
	}

	public void setImgListener(OnClickListener imgListen) {
		img.setOnClickListener(imgListen);
	}

	private OnClickListener defaltListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((Activity) mContext).finish();
		}
	};

	private void setListener() {
		back.setOnClickListener(defaltListener);
	}

	public void setBackBtnListener(OnClickListener onClickListener) {
		back.setOnClickListener(onClickListener);
	}

}
