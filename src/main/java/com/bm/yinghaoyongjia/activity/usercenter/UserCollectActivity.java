/*
 * Shows the logged-in user's favourites as a paged pull-to-refresh list. bindData requests page
 * nPageIndex from CollectManager and appends the items to lstData, the same list the adapter
 * reads. Refresh resets to page 1 and clears that list, and load-more advances the page only while
 * pages remain. Each row is a horizontal scroll view: a swipe snaps it open to reveal a delete
 * area, and a tap opens the product details. Delete calls CollectManager.remove and then drops the
 * row from the shared list, toggling the empty view when nothing is left.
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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.AppManager;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.MainActivity;
import com.bm.yinghaoyongjia.activity.ProductDetailsActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.CollectInfo;
import com.bm.yinghaoyongjia.logic.user.CollectManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.bm.yinghaoyongjia.views.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserCollectActivity extends BaseActivity implements View.OnClickListener {
	// ui
	NavigationBarApp titleBar;
	LinearLayout llEmpty;
	XListView lvCollect;
	Button btnLook;

	LvAdapter lvAdp;
	List<CollectInfo> lstData;

	/**
	 * 1-based page to request next; nPageCount comes from the server's page info and stays 0 until
	 * a response carries it.
	 */
	int nPageIndex = 1;
	int nPageCount = 0;
	CollectManager ucm = new CollectManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collect);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("我的收藏");
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		lvCollect = (XListView) findViewById(R.id.lv_collect);
		btnLook = (Button) findViewById(R.id.btn_look);
	}

	@Override
	public void init() {
		// This list object is handed to the adapter, so later addAll, clear and remove calls
		// followed by notifyDataSetChanged update the rows directly.
		lstData = new ArrayList<CollectInfo>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width lets each row's content fill a full screen, which keeps the delete area
		// off-screen until the row is swiped.
		lvAdp = new LvAdapter(this, lstData, dm.widthPixels);
		lvCollect.setAdapter(lvAdp);

		bindData();
	}

	private void bindData() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载，请稍候...");

		ucm.lst(nPageIndex, new NListener<BaseData>() {
			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				if (1 == data.status) {
					if (data.page != null) {
						// When the response has no page info, the previous page count is kept.
						nPageCount = data.page.pageCount;
					}

					if (data.data.storeList != null
							&& data.data.storeList.size() > 0) {
						lstData.addAll(data.data.storeList);
						lvAdp.notifyDataSetChanged();
					}

					// For example, with pageCount 3, page 3 disables load-more while page 1 or 2
					// enables it.
					if (nPageCount <= nPageIndex) {
						lvCollect.setPullLoadEnable(false);
					} else {
						lvCollect.setPullLoadEnable(true);
					}

					// Decided from the whole accumulated list, not just this page, so an empty
					// later page keeps earlier rows visible.
					if (lstData.size() > 0) {
						llEmpty.setVisibility(View.GONE);
						lvCollect.setVisibility(View.VISIBLE);
					} else {
						llEmpty.setVisibility(View.VISIBLE);
						lvCollect.setVisibility(View.GONE);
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
		btnLook.setOnClickListener(this);

		lvCollect.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The list is cleared before the request, so a reload never mixes old and new
				// rows.
				lvCollect.stopRefresh();

				nPageIndex = 1;
				lstData.clear();
				lvAdp.notifyDataSetChanged();
				bindData();
			}

			@Override
			public void onLoadMore() {
				// stopLoadMore runs even when no pages remain, so the footer always resets.
				if (nPageCount > nPageIndex) {
					nPageIndex++;
					bindData();
				}
				lvCollect.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_look:
			// Finishes activities until MainActivity is current, taking the user back to browse
			// products.
			while (!(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
				AppManager.getAppManager().finishActivity();
			}
			break;
		}
	}

	private class LvAdapter extends BaseAdapter {
		Context context;
		List<CollectInfo> al;

		/**
		 * These fields are shared by every row, so oldHSV remembers the last swiped row across
		 * rows and the next touch on any row closes it.
		 */
		private float x;
		private float ux;
		private HorizontalScrollView oldHSV;
		private int mScreentWidth;

		public LvAdapter(Context context, List<CollectInfo> al,
				int mScreentWidth) {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_collect, null);
			}

			final HorizontalScrollView hSView = ViewHolder.get(convertView, R.id.hsv);
			RelativeLayout rlContext = ViewHolder.get(convertView, R.id.rl_context);
			// Forces the content part of the row to exactly the screen width, whatever the layout
			// declares.
			rlContext.getLayoutParams().width = mScreentWidth;

			ImageView imgTitle = ViewHolder.get(convertView, R.id.img_collect);
			TextView tvMsg = ViewHolder.get(convertView, R.id.tv_msg);
			TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
			TextView tvCollectCount = ViewHolder.get(convertView, R.id.tv_collect_count);
			final LinearLayout llDelet = ViewHolder.get(convertView, R.id.del);

			final CollectInfo itm = al.get(position);

			// 绑定控件的值
			tvMsg.setText(itm.productName);
			tvPrice.setText("￥" + CommentUtils.doubleFormt(itm.remotePrice));
			tvCollectCount.setText(itm.storeCount + "");
			Picasso.with(context).load(itm.img1App)
					.resize(CommentUtils.Dp2Px(context, 60), CommentUtils.Dp2Px(context, 60))
					.error(R.drawable.no_pic).into(imgTitle);

			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Records the start X and closes any row previously left open.
					case MotionEvent.ACTION_DOWN:
						Log.i("onTouch", "ACTION_DOWN");
						x = event.getX();
						if (oldHSV != null) {
							oldHSV.smoothScrollTo(0, 0);
						}
						break;
					case MotionEvent.ACTION_UP:
						Log.i("onTouch", "ACTION_UP");
						ux = event.getX();
						// A move of more than 20 px counts as a swipe and snaps the row: with a
						// delete width of 160 px, scrollX 90 opens it to 160, while 70 closes it.
						// A move of 20 px or less counts as a tap, which opens
						// ProductDetailsActivity with the productId and type.
						if (Math.abs(x - ux) > 20) {
							oldHSV = hSView;
							int scrollX = hSView.getScrollX();
							int actionW = llDelet.getWidth();
							if (scrollX < actionW / 2) {
								hSView.smoothScrollTo(0, 0);
							} else {
								hSView.smoothScrollTo(actionW, 0);
							}
						} else {
							hSView.smoothScrollTo(0, 0);
							Log.i("click", "clickclickclickclickclickclick");
							// 点击cell
							Intent intent = new Intent(UserCollectActivity.this, ProductDetailsActivity.class);
							intent.putExtra("PRODUCTDETAILS", itm.productId);
							intent.putExtra("TYPE", itm.type);
							startActivity(intent);
						}
						// Only ACTION_UP is consumed; other actions return false.
						return true;
					}
					return false;
				}
			});
			if (hSView.getScaleX() != 0) {
				hSView.scrollTo(0, 0);
			}

			llDelet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogHelper.startProgressDialog();
					mDialogHelper.setDialogMessage("正在提交，请稍候...");

					// Removal is keyed by the item's type and productId; the progress dialog is
					// stopped in both callbacks.
					ucm.remove(itm.type, itm.productId, new NListener<BaseData>() {
								@Override
								public void onResponse(BaseData data) {
									mDialogHelper.stopProgressDialog();

									if (1 == data.status) {
										// Removes by the position captured when the row was bound,
										// then shows the empty view once the last item is gone.
										al.remove(position);

										if (LvAdapter.this.al.size() == 0) {
											llEmpty.setVisibility(View.VISIBLE);
											lvCollect.setVisibility(View.GONE);
										}

										LvAdapter.this.notifyDataSetChanged();
									} else {
										showToast(data.msg);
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
