/*
 * Keeps the full advertisement records and hands only their image addresses to the parent pager. A
 * page click is mapped back to the record at that position to open the brand or product screen.
 */
package com.garsabex.fragment;

import android.content.Intent;

import com.bm.yinghaoyongjia.activity.BrandActivity;
import com.bm.yinghaoyongjia.activity.ProductDetailsActivity;
import com.bm.yinghaoyongjia.logic.dao.viewPagerData;
import com.bm.yinghaoyongjia.utils.CommentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播广告：品牌广告打开品牌页，商品广告打开商品详情
 */
public class ViewPrageFragment extends ViewPrageProductFragment {

	private List<viewPagerData> ads = new ArrayList<viewPagerData>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setAds(List advertisementList) {
		// The raw list is taken as viewPagerData records; positions in ads match pager pages
		// because urls is built in the same order.
		ads = advertisementList;
		List<String> urls = new ArrayList<String>();
		for (viewPagerData ad : ads) {
			urls.add(ad.imgApp);
		}
		super.setAds(urls);
	}

	@Override
	protected void onImageClick(int position) {
		viewPagerData ad = ads.get(position);
		Intent intent = new Intent();
		// A nonzero brandId wins over productId; when both are 0 the click does nothing.
		if (ad.brandId != 0) {
			// 品牌广告
			intent.setClass(getActivity(), BrandActivity.class);
			intent.putExtra("BRANDID", String.valueOf(ad.brandId));
		} else if (ad.productId != 0) {
			// 商品广告
			intent.setClass(getActivity(), ProductDetailsActivity.class);
			intent.putExtra("PRODUCTDETAILS", String.valueOf(ad.productId));
			intent.putExtra("type", CommentUtils.parseInt(ad.productType));
		} else {
			return;
		}
		startActivity(intent);
	}
}
