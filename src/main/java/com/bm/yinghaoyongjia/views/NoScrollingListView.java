/*
 * Makes the list lay out every row at full height instead of scrolling, so an enclosing list or
 * scroll view does the scrolling.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行、自身不滚动的ListView，用于嵌套在列表项或滚动页面里
 */
public class NoScrollingListView extends ListView {

	public NoScrollingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec becomes AT_MOST with a size that fits the spec's size bits, so the list
		// measures all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
