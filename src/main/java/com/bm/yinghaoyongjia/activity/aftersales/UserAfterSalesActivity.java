/*
 * Shows two lists on one screen, returnable orders and past returns, and two tab labels switch
 * which ListView is visible. init wraps each backing ArrayList in a RowAdapter, then bindData
 * fills both lists with two independent page-1 requests. Each successful reply replaces its list
 * in place and notifies its adapter. Tapping a row opens the refund form or the refund detail,
 * passing the row's id as the itmId extra. A RESULT_OK from either screen reloads both lists.
 */
package com.bm.yinghaoyongjia.activity.aftersales;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.OrderOverInfo;
import com.bm.yinghaoyongjia.logic.dao.RefundInfo;
import com.bm.yinghaoyongjia.logic.order.AfterSalesManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后退款：可退货的订单和退货历史两个列表
 */
public class UserAfterSalesActivity extends BaseActivity implements OnClickListener {

	/**
	 * One request code is shared by both child screens, so onActivityResult reloads after either
	 * of them returns RESULT_OK.
	 */
	private static final int REQUEST_REFUND = 100;

	AfterSalesManager asManager = new AfterSalesManager();
	NavigationBarApp titleBar;
	TextView tvUserOrder;
	TextView tvHistory;
	ListView lvContent;
	ListView lvContent2;

	/**
	 * The adapters hold these same list objects. The lists are cleared and refilled in place and
	 * never reassigned, so the adapters always see the current rows.
	 */
	List<OrderOverInfo> lstOrder = new ArrayList<OrderOverInfo>();
	List<RefundInfo> lstHistory = new ArrayList<RefundInfo>();
	RowAdapter<OrderOverInfo> orderAdp;
	RowAdapter<RefundInfo> historyAdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_after_sales);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("售后退款");
		tvUserOrder = (TextView) findViewById(R.id.tv_user_order);
		tvHistory = (TextView) findViewById(R.id.tv_history);
		lvContent = (ListView) findViewById(R.id.lv_content);
		lvContent2 = (ListView) findViewById(R.id.lv_content2);
	}

	@Override
	public void init() {
		orderAdp = new RowAdapter<OrderOverInfo>(lstOrder, R.layout.item_refund_order) {
			@Override
			void bind(View row, final OrderOverInfo itm) {
				TextView tvOrderCode = ViewHolder.get(row, R.id.tv_order_code);
				TextView tvOrderTime = ViewHolder.get(row, R.id.tv_order_time);
				tvOrderCode.setText("订单编号：" + itm.orderNumber);
				tvOrderTime.setText("下单时间：" + itm.createDate);
				ViewHolder.get(row, R.id.btn_refund).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The refund form receives the order number as its id.
						open(ApplyForRefundActivity.class, itm.orderNumber);
					}
				});
			}
		};
		lvContent.setAdapter(orderAdp);
		historyAdp = new RowAdapter<RefundInfo>(lstHistory, R.layout.item_refund_order_history) {
			@Override
			void bind(View row, final RefundInfo itm) {
				TextView tvOrderCode = ViewHolder.get(row, R.id.tv_order_code);
				TextView tvOrderTime = ViewHolder.get(row, R.id.tv_order_time);
				TextView tvStatic = ViewHolder.get(row, R.id.tv_static);
				tvOrderCode.setText("退货编号：" + itm.saleReturnNumber);
				tvOrderTime.setText("退货时间：" + itm.createDate);
				// The status text is looked up in the enum by the parsed status code. A missing or
				// non-numeric status parses to 0 before the lookup.
				tvStatic.setText(RefundInfo.saleReturnRtatusEnum.getByCode(CommentUtils.parseInt(itm.saleReturnRtatus)).msg);
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The detail screen receives the return record's id, not its displayed
						// return number.
						open(RefundDetailActivity.class, itm.salesReturnID);
					}
				});
			}
		};
		lvContent2.setAdapter(historyAdp);
		// The orders tab is shown first, but both lists start loading at once whichever tab is
		// visible.
		showTab(true);
		bindData();
	}

	@Override
	public void addListeners() {
		tvUserOrder.setOnClickListener(this);
		tvHistory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that does not come from the orders label shows the history list.
		showTab(v.getId() == R.id.tv_user_order);
	}

	/**
	 * Exactly one list is visible at a time, and the matching label is marked selected, so the
	 * label's selected-state style follows the tab.
	 */
	private void showTab(boolean order) {
		lvContent.setVisibility(order ? View.VISIBLE : View.GONE);
		lvContent2.setVisibility(order ? View.GONE : View.VISIBLE);
		tvUserOrder.setSelected(order);
		tvHistory.setSelected(!order);
	}

	private void bindData() {
		// Only the orders request opens and closes the progress dialog. The history request does
		// neither, so the dialog can close while history is still loading.
		mDialogHelper.setDialogMessage("正在加载，请稍候...");
		mDialogHelper.startProgressDialog();
		asManager.orderOverLst(1, new NListener<BaseData>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				// Status 1 marks success. Any other status shows the server message, or a generic
				// error text if the message is empty, and leaves the current rows unchanged.
				if (1 == data.status) {
					lstOrder.clear();
					// A null list in a successful reply empties the displayed orders rather than
					// keeping the old rows.
					if (data.data.afterSalesList != null) {
						lstOrder.addAll(data.data.afterSalesList);
					}
					orderAdp.notifyDataSetChanged();
				} else {
					showToast(TextUtils.isEmpty(data.msg) ? "服务器返回错误！" : data.msg);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				// A network error only closes the dialog; no message is shown and the old rows
				// stay.
				mDialogHelper.stopProgressDialog();
			}
		});
		asManager.refundHostoryLst(1, new NListener<BaseData>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseData data) {
				if (1 == data.status) {
					lstHistory.clear();
					if (data.data.afterSalesList != null) {
						// The history rows are read from the same afterSalesList field that the
						// orders reply uses.
						lstHistory.addAll(data.data.afterSalesList);
					}
					historyAdp.notifyDataSetChanged();
				} else {
					showToast(TextUtils.isEmpty(data.msg) ? "服务器返回错误！" : data.msg);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both lists are reloaded from page 1 whenever either child screen reports success.
		if (requestCode == REQUEST_REFUND && resultCode == RESULT_OK) {
			bindData();
		}
	}

	private void open(Class<?> cls, String itmId) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("itmId", itmId);
		startActivityForResult(intent, REQUEST_REFUND);
	}

	/** 一个列表的行：items的每一项按layout画出，由bind填入内容 **/
	abstract class RowAdapter<T> extends BaseAdapter {
		/**
		 * These are the activity's own backing lists, not copies. getCount and getItem read them
		 * live, and the item id is simply the position.
		 */
		final List<T> items;
		final int layout;

		RowAdapter(List<T> items, int layout) {
			this.items = items;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, so bind must set every text and click
			// listener each time. A recycled row still carries the previous item's listeners until
			// bind replaces them.
			if (convertView == null) {
				// Inflating with a null parent ignores the root layout parameters in the row
				// layout, so the ListView applies its defaults.
				convertView = LayoutInflater.from(UserAfterSalesActivity.this).inflate(layout, null);
			}
			bind(convertView, items.get(position));
			return convertView;
		}

		abstract void bind(View row, T itm);
	}
}
