package com.bm.yinghaoyongjia.activity.aftersales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.ProductDetailsActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.RefundInfo;
import com.bm.yinghaoyongjia.logic.dao.SalesReturnInfo;
import com.bm.yinghaoyongjia.logic.dao.SalesReturnProduct;
import com.bm.yinghaoyongjia.logic.order.AfterSalesManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 退货详情
 */
public class RefundDetailActivity extends BaseActivity implements OnClickListener {
	AfterSalesManager asManager = new AfterSalesManager();
	NavigationBarApp titleBar;
	ListView lvContent;
	String itmId;
	Button btnSubmit;
	TextView tv_order_code;
	TextView tv_back_order_code;
	TextView tv_order_because;
	TextView tv_order_time;
	TextView tv_order_state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_after_sales_refund_detail);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar=(NavigationBarApp)findViewById(R.id.title_bar);
		titleBar.setTitle("退货详情");
		lvContent = (ListView)findViewById(R.id.lv_content);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		
		tv_back_order_code = (TextView)findViewById(R.id.tv_back_order_code);
		tv_order_code = (TextView)findViewById(R.id.tv_order_code);
		tv_order_because = (TextView)findViewById(R.id.tv_order_because);
		tv_order_time = (TextView)findViewById(R.id.tv_order_time);
		tv_order_state = (TextView)findViewById(R.id.tv_order_state);
	}

	LvOrderAdapter lvAdpUserOrder;
	@Override
	public void init() {
		// 接收网络订单id
		Intent intent = getIntent();
		// getExtras() is used directly, so the starting Intent must carry the "itmId" extra.
		itmId = intent.getExtras().getString("itmId");
		
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载，请稍候...");
		// The header fields, the status and the product list are all filled from this one
		// response.
		asManager.refundDetail(itmId, new NListener<BaseData>() {
			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				if(1==data.status){
					SalesReturnInfo salesReturnItem=data.data.salesReturnItem;
					if(salesReturnItem!=null){
						tv_back_order_code.setText("退货编号："+salesReturnItem.saleReturnNumber);
						tv_order_code.setText("订单编号："+salesReturnItem.orderNumber);
						tv_order_because.setText("退货理由："+salesReturnItem.saleReturnReason);
						tv_order_time.setText("退货时间："+salesReturnItem.createDate);
						
						
						// The status arrives as a string. It is parsed to an int and mapped to the
						// enum whose msg becomes the shown label.
						RefundInfo.saleReturnRtatusEnum sre = RefundInfo.saleReturnRtatusEnum.getByCode(CommentUtils.parseInt(salesReturnItem.saleReturnStatus));
						tv_order_state.setText(sre.msg);
						
						// Cancelling is offered only while the return is waiting for audit. In
						// every other state the button is hidden.
						if(RefundInfo.saleReturnRtatusEnum.waitingForAudit==sre){
							btnSubmit.setVisibility(View.VISIBLE);
						}
						else btnSubmit.setVisibility(View.GONE);
						
						// With no product list the header still shows, and the list stays empty.
						if(salesReturnItem.productList!=null){
							lvAdpUserOrder = new LvOrderAdapter(RefundDetailActivity.this,salesReturnItem.productList);
							lvContent.setAdapter(lvAdpUserOrder);
							lvAdpUserOrder.notifyDataSetChanged();
						}
					}
					else {showToast("服务器返回错误！");}
					
				}
				else {showToast(data.msg);}
			}
			
			@Override
			public void onErrResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
				
			}
		});


	}

	@Override
	public void addListeners() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			//退货取消
			CommonDialogEx dialog=new CommonDialogEx(this,"提示","是否取消申请？");
			dialog.show();
			dialog.setPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mDialogHelper.startProgressDialog();
					mDialogHelper.setDialogMessage("正在加载，请稍候...");
					asManager.refundCancel(itmId, new NListener<BaseData>() {
						@Override
						public void onResponse(BaseData data) {
							mDialogHelper.stopProgressDialog();
							if(1==data.status){
								// RESULT_OK lets the caller refresh its list after a cancel
								// succeeds.
								setResult(Activity.RESULT_OK);
								finish();
							}
							else {showToast(data.msg);}
						}
						
						@Override
						public void onErrResponse(VolleyError error) {
							// A network error only closes the progress dialog. No message is
							// shown, and the screen stays open.
							mDialogHelper.stopProgressDialog();
							
						}
					});
					
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Read-only product list. Unlike the apply screen it shows each item's count and has no
	 * selection state.
	 */
	private class LvOrderAdapter extends BaseAdapter {
		Context context;
		List<SalesReturnProduct> lstData;

		public LvOrderAdapter(Context context,List<SalesReturnProduct> _lstData) {
			this.context = context;
			this.lstData = _lstData;
		}

		@Override
		public int getCount() {
			return lstData.size();
		}

		@Override
		public Object getItem(int position) {
			return lstData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_order_item, null);
			}
			
			final SalesReturnProduct itm = lstData.get(position);
			RelativeLayout rlContext = ViewHolder.get(convertView, R.id.rl_context);
			// Tapping anywhere on the row opens product details, using the same PRODUCTDETAILS and
			// TYPE extras as the apply screen.
			rlContext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(RefundDetailActivity.this,ProductDetailsActivity.class);
					intent.putExtra("PRODUCTDETAILS", itm.productId);
					intent.putExtra("TYPE", itm.type);
					startActivity(intent);
				}
			});
			
			TextView tvMsg = ViewHolder.get(convertView, R.id.tv_msg);
			TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
			TextView tvCount = ViewHolder.get(convertView, R.id.tv_count);

			tvMsg.setText(itm.productName);
			tvPrice.setText("￥"+CommentUtils.doubleFormt(itm.productPrice));
			tvCount.setText("×"+itm.count);

			ImageView imgTitle = ViewHolder.get(convertView, R.id.img_title);
			Picasso.with(context)
			.load(itm.img1App)
			.resize(CommentUtils.Dp2Px(context, 60), CommentUtils.Dp2Px(context, 60))
			.error(R.drawable.no_pic)
			.into(imgTitle);
			return convertView;
		}
		
	}
}
