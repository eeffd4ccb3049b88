/*
 * Shows the signed-in member's cart in a list, keeps a running total of the checked rows, and
 * passes the checked rows to order confirmation. onCreate binds the views, then builds the adapter
 * over the scdata list and requests the cart; the response appends rows to scdata and updates the
 * empty-state layout. Adapter callbacks for row toggles, quantity changes and deletes each
 * recompute the total through countPrice. Item counts reach other screens through ordered
 * broadcasts with the action com.bm.yhyj and a BUYNUM extra, and a per-user count is kept in the
 * SHPCOUNT preferences under the key user id + "COUNT".
 */
package com.bm.yinghaoyongjia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.AppManager;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.usercenter.UserCenterActivity;
import com.bm.yinghaoyongjia.adapter.ShouppingCartAdapter;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.ShoupCartData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.project.ShouppingCartManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.MyListView;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShouppingCartActivity extends BaseActivity implements
		ShouppingCartAdapter.CallBack {
	/** 合计账单 */
	private LinearLayout llBalanceacCounts;
	private NavigationBarApp titleBar;
	/* 购物车adapter */
	private ShouppingCartAdapter shoupingCartadapter;
	/* 购物车列表 */
	private MyListView shoupingcartlistview;
	LinearLayout llMain;
	/* 购物车集合 */
	private List<ShoupCartData> scdata;
	/* 全选按钮 */
	private CheckBox shouppingIsCheck;
	/** 总价钱 */
	private TextView totalPrice;
	/** 订单总价 */
	private int count_price = 0;
	/** 我的永佳 */
	private LinearLayout shouppingMyYongJia;
	/** 去结算 */
	private LinearLayout llGoSettleAccounts;
	/** 去购物 */
	private LinearLayout llStartShoupping;
	/** 购物车为空 */
	private LinearLayout llEmpty;
	/**
	 * Preferences file SHPCOUNT, holding each user's cart item count as a string under userId +
	 * "COUNT".
	 */
	private SharedPreferences spShouppingCartCount;
	/**
	 * Page number sent with each cart request; it stays 1 in this class.
	 */
	private int pageno = 1;
	ShouppingCartManager cartManager = new ShouppingCartManager();

	/**
	 * Order matters: views must be found before init builds the adapter on the list view and
	 * before listeners are attached to those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouppingcart);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		// 标题栏
		this.titleBar = (NavigationBarApp) this.findViewById(R.id.title_bar);
		this.titleBar.setTitle("购物车");
		// 购物车列表
		shoupingcartlistview = (MyListView) findViewById(R.id.shoupingcart_listview);
		// 全选总价
		shouppingIsCheck = (CheckBox) findViewById(R.id.Checkbox_ischeck);
		// 总价
		totalPrice = (TextView) findViewById(R.id.total_price_tv);
		// 点击主页
		llMain = (LinearLayout) findViewById(R.id.homepage_l);
		// 点击我的永佳
		shouppingMyYongJia = (LinearLayout) findViewById(R.id.shoupping_myyongjia_l);
		// 点击去结算
		llGoSettleAccounts = (LinearLayout) findViewById(R.id.go_settleaccounts_ll);
		// 购物车没有商品
		llEmpty = (LinearLayout) findViewById(R.id.empty_ll);
		// 合计账单
		llBalanceacCounts = (LinearLayout) findViewById(R.id.balanceaccounts_ll);
		// 开始购物
		llStartShoupping = (LinearLayout) findViewById(R.id.startshoupping_ll);
		// 存储购物车信息
		spShouppingCartCount = getSharedPreferences("SHPCOUNT",
				MODE_PRIVATE);

	}

	@Override
	public void init() {

		chouppingCartaddData();

	}

	@Override
	public void addListeners() {
		// 点击全选按钮
		shouppingIsCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Applies the select-all box's new state to each row, then recomputes the total
				// from the checked rows.
				for (int i = 0; i < scdata.size(); i++) {
					ShoupCartData data = shoupingCartadapter.getItem(i);
					if (shouppingIsCheck.isChecked()) {
						data.isCheck = true;
						shoupingCartadapter.notifyDataSetChanged();

					} else {
						data.isCheck = false;
						shoupingCartadapter.notifyDataSetChanged();
					}
				}

				// 总账
				double accounts = countPrice();
				totalPrice.setText(CommentUtils.doubleFormt(accounts));

			}
		});

		// 展现主页
		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Finishes activities from the top of the AppManager stack until MainActivity is
				// current, going back to home without starting a new screen.
				while (!(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
					AppManager.getAppManager().finishActivity();
				}

			}
		});
		// 展现我的永佳
		shouppingMyYongJia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShouppingCartActivity.this,
						UserCenterActivity.class);
				startActivity(intent);

			}
		});
		// 立即结算
		llGoSettleAccounts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sums price × count only for checked rows whose freeProduct is 1; that subtotal
				// is checked against the cart limit below.
				float bsConutPrice = 0;
				List<ShoupCartData> dataList = new ArrayList<ShoupCartData>();
				int i;
				for (i = 0; i < scdata.size(); i++) {
					if (scdata.get(i).isCheck) {
						// Each checked row is copied into a slim record with only product id,
						// price (as productPrice), count and type, which becomes the JSON payload.
						ShoupCartData data = new ShoupCartData();
						data.productId = scdata.get(i).productId;
						data.productPrice = scdata.get(i).price;
						data.count = scdata.get(i).count;
						data.type = scdata.get(i).type;
						dataList.add(data);
					}
					if (scdata.get(i).freeProduct == 1) {
						if (scdata.get(i).isCheck) {
							float parseFloat = Float.parseFloat(scdata.get(i).price);

							bsConutPrice = bsConutPrice
									+ Integer.parseInt(scdata.get(i).count)
									* parseFloat;
						}

					}

				}
				if (scdata.size() > 0) {
					// The limit is read from the first row only; e.g. with a limit of 2000 and
					// checked freeProduct rows of 1200 × 1 and 500 × 2, the subtotal is 2200, so
					// checkout stops with a toast.
					if (bsConutPrice > scdata.get(0).shopCartUpLimit) {
						showToast("亲,保税区商品，有购物车总价("
								+ scdata.get(0).shopCartUpLimit + "元)限制哦");
						return;
					}
				}

				// Checkout goes on only when at least one row is checked.
				if (dataList != null && dataList.size() > 0) {
					Gson gson = new Gson();

					String str = gson.toJson(dataList);
					System.out.println(str);
					// 判断购买的商品是否超过限购
					for (i = 0; i < scdata.size(); i++) {
						// A limitCount of 0 skips the per-item check; otherwise a checked row
						// whose count exceeds it stops checkout.
						if (scdata.get(i).isCheck && scdata.get(i).limitCount != 0) {
							int count = Integer.parseInt(scdata.get(i).count);
							if (count > scdata.get(i).limitCount) {
								showToast("商品数量超过限量");
								return;
							}

						}
					}

					// The JSON goes under CONFIRM with TYPE and IsProduct set to 0; request code 1
					// brings control back to onActivityResult, which reloads the cart.
					Intent intent = new Intent(ShouppingCartActivity.this,
							ConfirmAnOrderActivity.class);
					intent.putExtra("CONFIRM", str);
					intent.putExtra("TYPE", 0);
					intent.putExtra("IsProduct", 0);
					startActivityForResult(intent, 1);
				} else {

					showToast("请选择商品");
				}
			}
		});
		// 开始购物
		llStartShoupping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				while (!(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
					AppManager.getAppManager().finishActivity();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any result code; clearing before the refetch keeps the response's addAll from
		// adding the same rows twice.
		scdata.clear();
		shoupingCartadapter.notifyDataSetChanged();
		// 重新加载的商品都未选中，总价归零
		totalPrice.setText(CommentUtils.doubleFormt(countPrice()));
		initShouppingCartRequest();

	}

	/**
	 * 初始化购物请求
	 */
	private void chouppingCartaddData() {
		// The screen width in pixels is handed to the adapter when it is built.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// scdata is created only here, and the listeners and callbacks read it, so this must run
		// before any of them fire.
		scdata = new ArrayList<ShoupCartData>();
		shoupingCartadapter = new ShouppingCartAdapter(scdata, dm.widthPixels,
				this, this);
		shoupingcartlistview.setAdapter(shoupingCartadapter);
		initShouppingCartRequest();
	}

	private void initShouppingCartRequest() {
		mDialogHelper.setDialogMessage("正在加载，请稍候");
		mDialogHelper.startProgressDialog();
		String memberid = UserInfo.Getinstance().id;
		cartManager.shouppingCartRequest(pageno, memberid,
				new NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						mDialogHelper.stopProgressDialog();

						// Status 1 means success; rows are appended, so a caller must clear scdata
						// first to avoid duplicates.
						if (1 == data.status) {
							if (data.data.productList != null
									&& data.data.productList.size() > 0) {
								scdata.addAll(data.data.productList);
								shoupingCartadapter.notifyDataSetChanged();
							}
							getMessageCount();

						} else {
							showToast(data.msg);
						}
						// Runs for success and failure alike, so a failed load that leaves the
						// list empty shows the empty layout and resets the stored count to 0.
						isShouppiingcartempty();
					}

					@Override
					public void onErrResponse(VolleyError error) {
						// On a network error only the dialog is dismissed; the empty-state check
						// does not run.
						mDialogHelper.stopProgressDialog();
					}
				});
	}

	/**
	 * 购物车的标题计算
	 */

	private void getMessageCount() {
		// Sums the quantities of all rows, checked or not; e.g. counts "2" and "3" broadcast
		// BUYNUM "5". Nothing is sent for an empty list, where isShouppiingcartempty broadcasts 0
		// instead. Integer.parseInt throws NumberFormatException for a count that is not a whole
		// number.
		int count = 0;

		if (scdata.size() == 0) {
		} else {
			for (int i = 0; i < scdata.size(); i++) {

				count = count + Integer.parseInt(scdata.get(i).count);

			}
			// 发送广播到底部
			Intent sendintent = new Intent();

			sendintent.setAction("com.bm.yhyj");
			sendintent.putExtra("BUYNUM", count + "");
			sendOrderedBroadcast(sendintent, null);

		}
	}

	@Override
	public void positionClick(int position) {
		// Toggles the tapped row and recomputes the total, then syncs select-all: it becomes
		// checked only when the tapped row is now checked and no row is unchecked, and unchecking
		// any row clears it.
		ShoupCartData data = shoupingCartadapter.getItem(position);

		if (data.isCheck) {
			data.isCheck = false;

			// 总账
			double accounts = countPrice();
			totalPrice.setText(CommentUtils.doubleFormt(accounts));

		} else {
			data.isCheck = true;

			// 总账
			double accounts = countPrice();
			totalPrice.setText(CommentUtils.doubleFormt(accounts));

		}

		// 判断更改条目是否全部选中
		int isfalst = 0;
		if (scdata.get(position).isCheck) {

			for (int i = 0; i < scdata.size(); i++) {
				if (!scdata.get(i).isCheck) {
					isfalst = 1;
				}
			}
			if (isfalst == 1) {

				shouppingIsCheck.setChecked(false);
			} else {

				shouppingIsCheck.setChecked(true);
			}
		} else {
			shouppingIsCheck.setChecked(scdata.get(position).isCheck);
		}
	}

	/*** 当添加商品 */
	@Override
	public void addAmonutclick(int position) {

		// 总价钱
		double accounts = countPrice();
		totalPrice.setText(CommentUtils.doubleFormt(accounts));

	}

	/***
	 * 当减商品
	 * 
	 * @param position
	 */
	@Override
	public void cutAmonutclick(int position) {

		ShoupCartData data = shoupingCartadapter.getItem(position);
		System.out.println(data.shoppingCartItemId);
		// 总价钱
		double accounts = countPrice();
		totalPrice.setText(CommentUtils.doubleFormt(accounts));

	}

	/**
	 * 点击删除购物车 更改总账 和 标题
	 */

	@Override
	public void deletClick(int position) {
		// The row is removed locally before the server answers, and the total is recomputed only
		// when the delete succeeds. The stored count drops by the row's quantity only if it is at
		// least that quantity; e.g. stored "7" and count "3" writes and broadcasts 4. A missing,
		// empty or "0" value broadcasts 0 without writing.
		ShoupCartData data = shoupingCartadapter.getItem(position);
		String shoppingCartId = data.shoppingCartItemId;
		deletRequest(shoppingCartId);
		scdata.remove(position);
		shoupingCartadapter.notifyDataSetChanged();

		if (UserInfo.Getinstance() != null) {
			String userId = UserInfo.Getinstance().id;
			String spCount = spShouppingCartCount.getString(userId + "COUNT",
					"");
			if ("0".equals(spCount) || spCount == null
					|| "".equals(spCount)) {
				// 发送广播到底部
				Intent sendintent = new Intent();
				sendintent.setAction("com.bm.yhyj");
				sendintent.putExtra("BUYNUM", "0");
				sendOrderedBroadcast(sendintent, null);
			} else {
				if (Integer.parseInt(spCount) >= Integer
						.parseInt(data.count)) {
					int count = Integer.parseInt(spCount)
							- Integer.parseInt(data.count);
					SharedPreferences.Editor editor = spShouppingCartCount.edit();
					editor.putString(userId + "COUNT", count + "");
					editor.commit();
					// 发送广播到底部
					Intent sendintent = new Intent();
					sendintent.setAction("com.bm.yhyj");
					sendintent.putExtra("BUYNUM", count + "");
					sendOrderedBroadcast(sendintent, null);
				}
			}
		}

	}

	/**
	 * Error responses are ignored, so the row stays removed from the local list.
	 */
	private void deletRequest(String shoppingCartItemId) {
		cartManager.deleteShouppingCartRequest(shoppingCartItemId,
				new NListener<BaseData>() {

					@Override
					public void onResponse(BaseData response) {

						if (1 == response.status) {

							// 总账
							double accounts = countPrice();
							totalPrice.setText(CommentUtils
									.doubleFormt(accounts));

						} else {
							showToast(response.msg);
						}
						isShouppiingcartempty();
					}

					@Override
					public void onErrResponse(VolleyError error) {

					}
				});
	}

	/**
	 * 判断是否购物车是为空
	 */
	private void isShouppiingcartempty() {
		// When empty, shows the empty layout, hides the list and totals bar, writes "0" as the
		// stored count and broadcasts 0; otherwise shows both views and clears the select-all box.
		if (scdata.size() == 0) {
			llEmpty.setVisibility(View.VISIBLE);
			shoupingcartlistview.setVisibility(View.GONE);
			llBalanceacCounts.setVisibility(View.GONE);
			String userId = UserInfo.Getinstance().id;

			SharedPreferences.Editor editor = spShouppingCartCount.edit();
			editor.putString(userId + "COUNT", "0");
			editor.commit();
			// 发送广播到底部
			Intent sendintent = new Intent();
			sendintent.setAction("com.bm.yhyj");
			sendintent.putExtra("BUYNUM", "0");
			sendOrderedBroadcast(sendintent, null);

		} else {
			llEmpty.setVisibility(View.GONE);
			shoupingcartlistview.setVisibility(View.VISIBLE);
			llBalanceacCounts.setVisibility(View.VISIBLE);
			shouppingIsCheck.setChecked(false);
		}

	}

	/**
	 * 总账
	 * 
	 * @return 总账钱数
	 */
	private double countPrice() {

		// Adds price × count for each checked row, read through the adapter; e.g. checked rows
		// "12.5" × 2 and "3" × 1 give 28.0. A price that is not a number, or a count that is not a
		// whole number, throws NumberFormatException.
		double countPrice = 0;
		for (int i = 0; i < scdata.size(); i++) {
			ShoupCartData data = shoupingCartadapter.getItem(i);
			if (data.isCheck) {
				double amcountprice = Double.parseDouble(data.price)
						* Integer.parseInt(data.count);
				countPrice = countPrice + amcountprice;
			}
		}
		return countPrice;
	}

}
