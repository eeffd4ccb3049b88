/*
 * Adds to a ListView a header, whose content is hidden until a refresh runs, and a footer, and
 * watches every touch in dispatchTouchEvent. A release more than 50 dp below the press with the
 * list at its top calls startRefresh; a release more than 50 dp above it with the list unable to
 * scroll further down, or a click on the footer, calls startLoadMore. Each start sets a busy flag
 * and calls the listener once. The owner must call stopRefresh or stopLoadMore when its data
 * arrives, or no further refresh or load starts.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;

/**
 * 下拉刷新、上拉加载更多的ListView：在顶部下拉松手刷新，点击底部或在底部上拉加载更多
 */
public class XListView extends ListView {

	/** 触发刷新或加载所需的拖动距离(dp) **/
	private static final int PULL_DISTANCE = 50;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private View mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;

	private IXListViewListener mListener;
	private boolean mPullLoadEnable = true;
	/**
	 * mRefreshing and mLoading are set by the starts and cleared only by stopRefresh and
	 * stopLoadMore; while one is set, further pulls or clicks for it are ignored.
	 */
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * Raw Y of the last press; -1 means no press has been seen since the last release, and a
	 * release then triggers nothing.
	 */
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderContent.setVisibility(View.GONE);
		// Added as not selectable, so the header is no clickable list row; it stays in the list
		// even while its content is GONE.
		addHeaderView(header, null, false);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// startLoadMore itself checks the enable flag and busy state, so the footer click needs no
		// checks here.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部须在设置适配器前加入
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		}
		// Reapplies the stored flag, so a setPullLoadEnable(false) made before the footer was
		// added still hides it.
		setPullLoadEnable(mPullLoadEnable);
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// mLoading is not touched here, so a load already running still blocks new ones until
		// stopLoadMore.
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setEnabled(enable);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startRefresh() {
		if (mRefreshing || mListener == null) {
			return;
		}
		mRefreshing = true;
		mHeaderContent.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mListener.onRefresh();
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		mFooterProgress.setVisibility(View.VISIBLE);
		mListener.onLoadMore();
	}

	/** 拖动在子项上开始时列表收不到全部触摸事件，所以在分发时判断 **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0) {
				// Distance in dp, positive when the finger moved down; e.g. press at raw Y 100 and
				// release at 400 with density 2 gives 150 dp, a refresh if the list is at its top.
				float distance = (ev.getRawY() - mDownY) / getResources().getDisplayMetrics().density;
				if (distance > PULL_DISTANCE && atTop()) {
					startRefresh();
				} else if (-distance > PULL_DISTANCE && !canScrollVertically(1)) {
					startLoadMore();
				}
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		// Every event still goes to super, so the list scrolls and clicks normally while the pull
		// is measured.
		return super.dispatchTouchEvent(ev);
	}

	/** 列表在顶部：第0项是本列表的下拉头，隐藏时没有高度，所以第1项在顶端也算 **/
	private boolean atTop() {
		return getChildCount() == 0 || getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= getPaddingTop();
	}

	/** 刷新和加载更多的回调 **/
	public interface IXListViewListener {

		void onRefresh();

		void onLoadMore();
	}
}
