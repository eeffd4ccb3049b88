/*
 * A horizontally scrolling row that asks its adapter for every item at once and adds them to an
 * inner LinearLayout, with no recycling. A DataSetObserver rebuilds the whole row whenever the
 * adapter reports a change. Each child gets a click listener that reports its position and the
 * adapter's item id.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动列表：按适配器生成一行子项，点击子项回调OnItemClickListener
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mRow;
	private BaseAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// A null adapter throws here. Unregistering from the previous adapter first means its
		// later changes no longer rebuild this row.
		mAdapter.registerDataSetObserver(mObserver);
		fillRow();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void fillRow() {
		mRow.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so every rebuild creates fresh child views.
			final View child = mAdapter.getView(i, null, mRow);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The AdapterView argument is null because this view is not an
						// AdapterView.
						mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
					}
				}
			});
			mRow.addView(child);
		}
	}
}
