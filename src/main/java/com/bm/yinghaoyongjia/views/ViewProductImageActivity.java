/*
 * A full-screen viewer that pages through image URLs passed in the launching Intent, with a row of
 * dots that marks the current page. init reads the list and the start index, builds one dot and
 * one ZoomImageView per URL, and installs the adapter and page listener before it jumps to the
 * start page. Tapping any image closes the activity.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看产品大图
 */
public class ViewProductImageActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager vp_ads;
	private LinearLayout ll_dots;

	private List<View> dots;
	private int count = 0;
	private int position;
	private List<String> ads;
	private List<ZoomImageView> images;

	private int remove = 0;
	private int add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_product_image);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		vp_ads = (ViewPager) findViewById(R.id.vp_ads);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		position = intent.getIntExtra("POSITION", 0);
		// Expects a serializable list of URL strings under IMAGES; if the list is missing or
		// empty, no pages or dots are built.
		ads = (List<String>) intent.getSerializableExtra("IMAGES");
		if (ads != null && ads.size() > 0) {
			initViews();
			initViewPager();
			// The page listener is already installed at this point, so a start position other than
			// 0 moves the focus away from the first dot that initViewPager highlighted.
			vp_ads.setCurrentItem(position);
		}
	}

	@Override
	public void addListeners() {

	}

	private void initViews() {
		count = ads.size();
		images = new ArrayList<ZoomImageView>();
		dots = new ArrayList<View>();

		for (int i = 0; i < count; i++) {

			View child = buildChildView();

			ll_dots.addView(child);
			dots.add(child);

		}

		for (int i = 0; i < ads.size(); i++) {
			ZoomImageView image = new ZoomImageView(ViewProductImageActivity.this);
			// Each image is fetched at 780 by 800 with a centre crop and falls back to no_pic on
			// error. Images and dots share indexes, and onPageSelected relies on that.
			Picasso.with(ViewProductImageActivity.this).load(ads.get(i)).resize(780, 800).centerCrop()
					.error(R.drawable.no_pic).into(image);
			image.setOnClickListener(this);
			images.add(image);// ViewpPager集合
		}

	}

	private void initViewPager() {
		vp_ads.setAdapter(new RecommendAdAdapter());
		vp_ads.setOnPageChangeListener(new RecommendAdPageChangedListener());
		dots.get(0).setBackgroundResource(R.drawable.dot_focused);
	}

	class RecommendAdPageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// Exactly one dot gets the focused drawable; for example, with 4 images and page 2
			// selected, dots 0, 1 and 3 are reset to normal.
			for (int i = 0; i < count; i++) {
				if (i == arg0) {
					dots.get(i).setBackgroundResource(R.drawable.dot_focused);
				} else {
					dots.get(i).setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}

	class RecommendAdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(images.get(position));
			// The pager reuses the prebuilt views and returns each view itself as the page key,
			// which is why isViewFromObject compares by identity.
			return images.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			 ((ViewPager) container).removeView(images.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private View buildChildView() {
		View child = new View(this);
		// Each dot is 8 by 8 with 3 on each side, all passed through DisplayUtil.dip2px, so each
		// dot takes 14 of those units of row width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 8), DisplayUtil.dip2px(this, 8));
		child.setBackgroundResource(R.drawable.dot_normal);
		lp.setMargins(DisplayUtil.dip2px(this, 3), 0, DisplayUtil.dip2px(this, 3), 0);
		child.setLayoutParams(lp);
		return child;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
