/*
 * Shows a list of image addresses as ViewPager pages, with one dot per page below them.
 * onCreateView must run before setAds, which rebuilds the dots and sets a new adapter that reads
 * the images list. The page-change listener moves the focused dot, and a page click goes through
 * onImageClick, which subclasses override.
 */
package com.garsabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.views.ViewProductImageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情顶部的图片轮播，带圆点；点击图片查看大图
 */
public class ViewPrageProductFragment extends Fragment {

	private ViewPager vp_ads;
	private LinearLayout ll_dots;
	protected ArrayList<String> images = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpagerfroment, container, false);
		vp_ads = (ViewPager) view.findViewById(R.id.vp_ads);
		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
		vp_ads.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dots are indexed like pages, so the dot at the selected position gets the
				// focused drawable and all others the normal one.
				for (int i = 0; i < ll_dots.getChildCount(); i++) {
					ll_dots.getChildAt(i).setBackgroundResource(
							i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
				}
			}
		});
		return view;
	}

	public void setAds(List<String> ads) {
		// Copies the list, so later changes to the caller's list don't reach the adapter; ll_dots
		// is used next, so the view must already exist.
		images = new ArrayList<String>(ads);
		ll_dots.removeAllViews();
		// 8 dp dots with 3 dp on each side, converted to pixels.
		int size = CommentUtils.Dp2Px(getActivity(), 8);
		int margin = CommentUtils.Dp2Px(getActivity(), 3);
		for (int i = 0; i < images.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(lp);
			// The pager shows page 0 when the adapter is set, so dot 0 starts focused.
			dot.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
			ll_dots.addView(dot);
		}
		// A fresh adapter makes the pager reread the new images from the first page.
		vp_ads.setAdapter(new AdAdapter());
	}

	/** 点击第position张图片 **/
	protected void onImageClick(int position) {
		Intent intent = new Intent(getActivity(), ViewProductImageActivity.class);
		intent.putExtra("POSITION", position);
		// Passes the whole list and the tapped position, so the viewer can open on that image.
		intent.putExtra("IMAGES", images);
		startActivity(intent);
	}

	class AdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getActivity());
			// Each page is a new ImageView; a failed load shows no_pic.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(getActivity()).load(images.get(position)).error(R.drawable.no_pic).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageClick(position);
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view added in instantiateItem is also its key object, which isViewFromObject
			// compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
