/*
 * Adds no behavior to NoScrollingListView; it declares only the constructor used for layout
 * inflation.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 购物车列表：与NoScrollingListView相同，显示全部行
 */
public class MyListView extends NoScrollingListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
