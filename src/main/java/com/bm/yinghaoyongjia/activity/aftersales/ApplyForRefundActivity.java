package com.bm.yinghaoyongjia.activity.aftersales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.ProductDetailsActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.SalesReturnProduct;
import com.bm.yinghaoyongjia.logic.order.AfterSalesManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogNoBtn;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 申请退货
 */
public class ApplyForRefundActivity extends BaseActivity implements OnClickListener {
	AfterSalesManager asManager = new AfterSalesManager();
	NavigationBarApp titleBar;
	TextView tvAlreadySelect;
	TextView tvBecause;
	TextView tvRefundProtocol;
	ListView lvContent;
	Button btnSubmit;
	String szOrderNum;
	CheckBox cboxRefundProtocol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_after_sales_apply_for_refund);
		findViews();
		init();
		addListeners();
	}
	@Override
	public void findViews() {
		titleBar=(NavigationBarApp)findViewById(R.id.title_bar);
		titleBar.setTitle("申请退货");
		tvAlreadySelect=(TextView)findViewById(R.id.tv_already_select);
		lvContent=(ListView)findViewById(R.id.lv_content);
		tvBecause=(TextView)findViewById(R.id.tv_because);
		cboxRefundProtocol = (CheckBox)findViewById(R.id.cb_rem_passw);
		tvRefundProtocol = (TextView)findViewById(R.id.tv_refund_protocol);

		btnSubmit=(Button)findViewById(R.id.btn_submit);
	}

	LvAdapter lvAdpUserOrder;
	AlertDialog reasonDialog = null;
	@Override
	public void init() {
		
		// 接收网络订单id
		Intent intent = getIntent();
		szOrderNum = intent.getExtras().getString("itmId");

		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载，请稍候...");
		asManager.orderProLst(szOrderNum, new NListener<BaseData>() {
			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				if(1==data.status){
					List<SalesReturnProduct> lstTemp =data.data.salesReturnProductList;
					if(lstTemp!=null){
						lvAdpUserOrder = new LvAdapter(ApplyForRefundActivity.this,lstTemp);
						lvContent.setAdapter(lvAdpUserOrder);
						lvAdpUserOrder.notifyDataSetChanged();
					}else {showToast("服务器返回错误！");}
					
				}else {showToast(data.msg);}
				
			}
			
			@Override
			public void onErrResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
				
			}
		});
		
	}

	@Override
	public void addListeners() {
		tvBecause.setOnClickListener(this);
		tvRefundProtocol.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit://提交申请
			String szBufProId="";
			String szBufProCount="";
			// Builds two parallel comma-separated lists from the checked rows, in list order, so
			// the n-th id pairs with the n-th count. For example, items 11 (count 2) and 15 (count
			// 1) give "11,15," and "2,1," before trimming.
			// Before the product list has loaded there is nothing to choose.
			if (lvAdpUserOrder != null) {
				for (SalesReturnProduct itm : lvAdpUserOrder.lstData) {
					if(itm.ischeck){
						szBufProId+=itm.orderItemId+",";
						szBufProCount+=itm.selectedCount+",";
					}
				}
			}
			//如果退款-商品id为空
			if(szBufProId.equals("")){
				showToast("请选择退货商品"); break;
			}
			
			//如果退款-商品数量为空，不会进行到这一步
			if(szBufProCount.equals("")){
				showToast("请选择退货商品"); break;
			}
			// Drops the trailing comma the loop appended, so "11,15," becomes "11,15". This is
			// reached only when at least one item was added, so the length is at least 2.
			szBufProId = szBufProId.substring(0, szBufProId.length()-1);
			szBufProCount = szBufProCount.substring(0, szBufProCount.length()-1);
			//退货理由
			String szBecause = tvBecause.getText().toString();
			// The reason text is set only by the picker dialog below, so an empty field means no
			// reason was chosen.
			if(TextUtils.isEmpty(szBecause)){
				showToast("请选择退货理由"); break;
			}
			
			//提交
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在提交，请稍候...");
			// The dialog is stopped in each branch and on network error. On success, RESULT_OK
			// tells the caller to refresh before this screen closes.
			asManager.applyRefund(szOrderNum, szBecause, szBufProId, szBufProCount, new NListener<BaseData>() {
				@Override
				public void onResponse(BaseData data) {
					if(data.status==1){
						mDialogHelper.stopProgressDialog();
						
						//返回刷新
						setResult(Activity.RESULT_OK);
						finish();
					}else {mDialogHelper.stopProgressDialog();showToast(data.msg);}
				}
				@Override
				public void onErrResponse(VolleyError error) {
					mDialogHelper.stopProgressDialog();
				}
			});
			
			break;
		case R.id.tv_because://退货理由
			// The dialog is built once and kept in the field, so later opens reuse it and show the
			// last choice.
			if(reasonDialog==null){
				final String[] reasons = { "质量问题", "与效果图差距太大", "到货时间慢",
						"无理由退货" };
				reasonDialog = new AlertDialog.Builder(this).setTitle("选择退货理由")
						.setCancelable(true)
						.setSingleChoiceItems(reasons, 0,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										Log.i(reasons[which],reasons[which]);
										// The chosen text is sent to the server as the return
										// reason.
										tvBecause.setText(reasons[which]);
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
			}
			reasonDialog.show();
			break;
		case R.id.tv_refund_protocol://退款协议
			
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在加载数据，请稍等！");
			asManager.getAgreement(new NListener<BaseData>() {
				@Override
				public void onResponse(BaseData data) {
					mDialogHelper.stopProgressDialog();
					if(1==data.status){
						if(data.data.appInstructionByTitle!=null){
							CommonDialogNoBtn d=new CommonDialogNoBtn(ApplyForRefundActivity.this,"退货规则", data.data.appInstructionByTitle.content);
							d.show();
						}else {showToast("服务器返回错误！");}
						
					}else {
						// Falls back to a generic message when the server gives a failure status
						// without a message.
						if(data.msg!=null){showToast(data.msg);}else {showToast("服务器返回错误！");}
						}
					
				}
	
				@Override
				public void onErrResponse(VolleyError error) {
					mDialogHelper.stopProgressDialog();
	
				}
			});
			
			
			break;

		default:
			break;
		}
		
		
		
	}
	
	/**
	 * Lists the returnable products. The checked flag and chosen count are written back onto each
	 * SalesReturnProduct, and the submit handler reads them from lstData.
	 */
	private class LvAdapter extends BaseAdapter {
		Context context;
		List<SalesReturnProduct> lstData;

		public LvAdapter(Context context,List<SalesReturnProduct> _lstData) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_refund_order_detail, null);
			}
			
			// The item is captured as final so the click handlers below act on the row's own item,
			// even after the view is recycled.
			final SalesReturnProduct itm = lstData.get(position);
			final CheckBox cbCheck = ViewHolder
					.get(convertView, R.id.cb_check);
			cbCheck.setChecked(itm.ischeck);
			// A click listener is used instead of a change listener, so the binding done while
			// drawing the row does not fire it.
			cbCheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					itm.ischeck = cbCheck.isChecked();
					
					// Recounts the checked items' counts, so the total stays right whichever box
					// changes.
					int nSelected=0;
					for (SalesReturnProduct itm : lstData) {
						if(itm.ischeck) nSelected+=itm.selectedCount;
					}
					tvAlreadySelect.setText("×"+nSelected);
				}
			});
			
			final ImageView imgTitle = ViewHolder.get(convertView, R.id.img_title);
			imgTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ApplyForRefundActivity.this,ProductDetailsActivity.class);
					intent.putExtra("PRODUCTDETAILS", itm.productId);
					intent.putExtra("TYPE", itm.type);
					startActivity(intent);
				}
			});
			Picasso.with(context)
			.load(itm.img1App)
			.resize(CommentUtils.Dp2Px(context, 60), CommentUtils.Dp2Px(context, 60))
			.error(R.drawable.no_pic)
			.into(imgTitle);
			
			TextView tvMsg = ViewHolder.get(convertView, R.id.tv_msg);
			tvMsg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ApplyForRefundActivity.this,ProductDetailsActivity.class);
					intent.putExtra("PRODUCTDETAILS", itm.productId);
					intent.putExtra("TYPE", itm.type);
					startActivity(intent);
				}
			});
			
			TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
			TextView tvCount = ViewHolder.get(convertView, R.id.tv_count);
			
			TextView tv_concount = ViewHolder.get(convertView, R.id.tv_concount);
			TextView tv_conjia = ViewHolder.get(convertView, R.id.tv_conjia);
			tv_conjia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//最大值是 itm.canSaleReturnCount
					if(itm.selectedCount<CommentUtils.parseInt(itm.canSaleReturnCount)){
						itm.selectedCount++;
						reCalculateCount(itm,tv_concount);
					}
				}
			});
			
			TextView tv_conjian = ViewHolder.get(convertView, R.id.tv_conjian);
			tv_conjian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//最小值是1
					if(itm.selectedCount>1){
						itm.selectedCount--;
						reCalculateCount(itm,tv_concount);
					}
					
				}
			});

			tvMsg.setText(itm.productName);
			tvPrice.setText("￥"+CommentUtils.doubleFormt(itm.productPrice));
			tvCount.setText("×"+itm.canSaleReturnCount);
			

			//首次显示默认值，itm.selectedCount用于提交
			if (itm.selectedCount == 0) {
				itm.selectedCount = CommentUtils.parseInt(itm.canSaleReturnCount);
			}
			tv_concount.setText(itm.selectedCount+"");
			return convertView;
		}
		
		/**
		 * 重新计算数量
		 */
		private void reCalculateCount(SalesReturnProduct itm,TextView tv_concount) {
			tv_concount.setText(itm.selectedCount+"");
			int nSelected=0;
			for (SalesReturnProduct _itm : lstData) {
				if(_itm.ischeck) nSelected+=_itm.selectedCount;
			}
			tvAlreadySelect.setText("×"+nSelected);
		}
		
	}
}
