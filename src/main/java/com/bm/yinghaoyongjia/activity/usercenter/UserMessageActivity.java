/*
 * Shows the user's messages as a paged list and lets each row be deleted or opened in a detail
 * screen. bindData fetches page nPageIndex from UserMessageManager and appends its feedbackList to
 * lstData, which is the same list the adapter renders. Pull-to-refresh resets to page 1 and clears
 * the list, and load-more advances one page while the server's page count allows it. In each row,
 * a horizontal swipe snaps a HorizontalScrollView open or closed over a delete action, and a tap
 * opens the detail screen with request code 200. Returning with that code reloads from page 1.
 */
package com.bm.yinghaoyongjia.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MessageInfo;
import com.bm.yinghaoyongjia.logic.user.UserMessageManager;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.bm.yinghaoyongjia.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class UserMessageActivity extends BaseActivity {

	NavigationBarApp titleBar;
	XListView lvContent;
	LvAdapter lvAdp;

	/**
	 * nPageIndex is the 1-based page last requested; nPageCount comes from the server's page info
	 * and stays 0 until a response carries it.
	 */
	int nPageIndex = 1;
	int nPageCount = 0;

	/**
	 * The adapter receives this same list instance, so adding or removing items here changes what
	 * the rows show once notifyDataSetChanged runs.
	 */
	List<MessageInfo> lstData;

	UserMessageManager umManager = new UserMessageManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("我的消息");
		lvContent = (XListView) findViewById(R.id.lv_collect);
	}

	@Override
	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lstData = new ArrayList<MessageInfo>();
		// The screen width lets each row's content area fill the full width, which keeps the
		// delete action off screen until the row is scrolled.
		lvAdp = new LvAdapter(this, lstData, dm.widthPixels);

		lvContent.setAdapter(lvAdp);
		bindData();
	}

	private void bindData() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载，请稍候...");
		// Callers set nPageIndex before calling; results are appended, never replaced, so a
		// refresh must clear lstData first.
		umManager.lst(nPageIndex, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				if (1 == data.status) {
					if (data.page != null) {
						nPageCount = data.page.pageCount;
					}
					if (data.data.feedbackList != null && data.data.feedbackList.size() > 0) {
						lstData.addAll(data.data.feedbackList);
						lvAdp.notifyDataSetChanged();
					}
					// With pageCount 3, page 3 turns load-more off and page 2 leaves it on; if no
					// page info arrived, the previous nPageCount is used.
					if (nPageCount <= nPageIndex) {
						lvContent.setPullLoadEnable(false);
					} else {
						lvContent.setPullLoadEnable(true);
					}
				} else {
					if (!TextUtils.isEmpty(data.msg)) {
						showToast(data.msg);
					} else {
						showToast("服务器返回错误！");
					}
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
				// 加载失败的页下次重新请求
				if (nPageIndex > 1) {
					nPageIndex--;
				}
			}
		});
	}

	@Override
	public void addListeners() {
		lvContent.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The pull header is closed at once, without waiting for the request; the progress
				// dialog covers the load instead.
				lvContent.stopRefresh();
				nPageIndex = 1;
				// Clearing before the request keeps page 1 from being appended after rows that are
				// already shown.
				lstData.clear();
				lvAdp.notifyDataSetChanged();
				bindData();
			}

			@Override
			public void onLoadMore() {
				// A page is requested only while more pages remain, but stopLoadMore runs either
				// way so the footer always resets.
				if (nPageCount > nPageIndex) {
					nPageIndex++;
					bindData();
				}
				lvContent.stopLoadMore();
			}
		});
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 is the request code used when a row tap opens the detail screen.
		if (requestCode == 200) {
			nPageIndex = 1;
			// init builds a new list and adapter and requests page 1 again.
			init();
		}
	};

	public class LvAdapter extends BaseAdapter {
		Context context;
		List<MessageInfo> al;
		private int mScreentWidth;
		/**
		 * The row last swiped; the next touch-down on any row scrolls it closed.
		 */
		private HorizontalScrollView lastHSV;
		
		/**
		 * Touch-down and touch-up x positions, shared by all rows because they are adapter fields.
		 */
		private float x, ux;

		public LvAdapter(Context context, List<MessageInfo> al, int mScreentWidth) {
			this.context = context;
			this.al = al;
			this.mScreentWidth = mScreentWidth;
		}

		@Override
		public int getCount() {
			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			}
			final HorizontalScrollView hSView = ViewHolder.get(convertView, R.id.hsv);

			RelativeLayout rlContext = ViewHolder.get(convertView, R.id.rl_content);
			rlContext.getLayoutParams().width = mScreentWidth;

			TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
			TextView tvMsg = ViewHolder.get(convertView, R.id.tv_message);
			ImageView img_msg_new = ViewHolder.get(convertView, R.id.img_msg_new);

			final LinearLayout llDelet = ViewHolder.get(convertView, R.id.ll_del);

			final MessageInfo itm = al.get(position);
			// A status of "0" shows the new-message marker; any other value hides it.
			if (itm.status.equals("0")) {
				img_msg_new.setVisibility(View.VISIBLE);
			} else {
				img_msg_new.setVisibility(View.GONE);
			}
			tvTitle.setText(itm.title);
			tvMsg.setText(itm.content);

			// A horizontal swipe reveals the delete action; a tap opens the detail screen
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isAction = false;
					// Only down and up are handled; other actions return false and are not
					// consumed here.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.i("MotionEvent", "ACTION_DOWN");
						x = event.getX();
						if (lastHSV != null)
							lastHSV.smoothScrollTo(0, 0);
						break;
					case MotionEvent.ACTION_UP:
						Log.i("MotionEvent", "ACTION_UP");
						ux = event.getX();
						// A horizontal travel over 20 pixels counts as a swipe; for example, down
						// at 100 and up at 130 gives 30, a swipe, while up at 110 gives a tap.
						if (Math.abs(x - ux) > 20) {
							lastHSV = hSView;
							int scrollX = hSView.getScrollX();
							int actionW = llDelet.getWidth();
							// The row snaps to the nearer end: with a 160-pixel delete action, a
							// scroll below 80 closes it and 80 or more opens it fully.
							if (scrollX < actionW / 2) {
								hSView.smoothScrollTo(0, 0);
							} else {
								hSView.smoothScrollTo(actionW, 0);
							}
						} else {
							hSView.smoothScrollTo(0, 0);
							Log.i("click", "clickclickclickclickclickclick");
							Intent intent = new Intent(UserMessageActivity.this, UserMessageDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("itmId", itm.id);
							intent.putExtras(bundle);
							startActivityForResult(intent, 200);
						}
						isAction = true;
						break;
					}
					return isAction;
				}
			});
			if (hSView.getScaleX() != 0) {
				hSView.scrollTo(0, 0);
			}
			llDelet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogHelper.startProgressDialog();
					mDialogHelper.setDialogMessage("正在删除，请稍候...");
					// The id comes from the position captured when this row was last bound.
					umManager.remove(al.get(position).id, new NListener<BaseData>() {

						@Override
						public void onResponse(BaseData data) {
							mDialogHelper.stopProgressDialog();
							if (1 == data.status) {
								// The row is dropped from the shared list only after the server
								// reports status 1.
								al.remove(position);
								notifyDataSetChanged();
							} else {
								if (!TextUtils.isEmpty(data.msg)) {
									showToast(data.msg);
								} else {
									showToast("服务器返回错误！");
								}
							}
						}

						@Override
						public void onErrResponse(VolleyError error) {
							mDialogHelper.stopProgressDialog();
						}
					});
				}
			});
			return convertView;
		}
	}
}
