/*
 * Shows an order-confirmation screen. It sends the order string from the "CONFIRM" extra to
 * OrderManager and loads the reply into two groups: orderItemIsList fills the hai list and
 * orderItemIsNotList fills the ying list, each shown through its own ConfirmAdapter. It also loads
 * the default address and asks whether this is the user's first order, and it recomputes totals
 * whenever an adapter callback fires. On submit it checks the address, phone and first-order
 * minimum, builds the item list and a SubmitData, may lower the stored cart count and broadcast
 * it, and then starts DefrayActivity.
 */
package com.bm.yinghaoyongjia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.userdetail.UserAddressActivity;
import com.bm.yinghaoyongjia.adapter.ConfirmAdapter;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.ConfirmData;
import com.bm.yinghaoyongjia.logic.dao.SubmitData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.order.OrderManager;
import com.bm.yinghaoyongjia.logic.user.UserAddressManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfirmAnOrderActivity extends BaseActivity implements ConfirmAdapter.CallBack{

	private String resource="app";
	private ListView yingConfirmIndent;
	private ListView haiConfirmIndent;
	private LinearLayout submitindent;
	private RelativeLayout addsite;

	private List<ConfirmData> yingConfirmData;
	private List<ConfirmData> haiConfirmData;
	private ConfirmAdapter yingConfirmadapter;
	private ConfirmAdapter haiConfirmadapter;

	private TextView tvYingCountPrice;
	private TextView tvHaiCountPrice;
	private TextView tvTotalPrice;
	private TextView tvReceiveName;
	private TextView tvReceivePhone;
	private TextView tv_del_num;//首单优惠未xx
	private TextView tvAreaName;
	private TextView tvsSelectAddress;
	private TextView tvPridectCount;

	private LinearLayout llYing;
	private LinearLayout llHai;
	private LinearLayout llConfirmPrompt;
	private LinearLayout ll_first_del;//首单优惠未xx
	/**
	 * Id of the loaded default address. It is sent as receiveId and stays 0 until an address
	 * response with status 1 arrives.
	 */
	private int ressid;
	private ImageView ivBack;
	/**
	 * Sum of both groups' prices, rewritten by initCountPrice; the submit check compares it with
	 * the first-order amount.
	 */
	private double totalPrice;

	/**
	 * Read from the "type1" extra; the submit path reads its own "TYPE" extra into a local
	 * variable instead of this field.
	 */
	private int type;
	/**
	 * Taken from the "IsProduct" extra (default 0) and passed unchanged to confirmAnOrderRequest.
	 */
	private int IsProduct;
	/**
	 * Holds the per-user cart count as a string under the key userId + "COUNT".
	 */
	private SharedPreferences spShouppingCartCount;
	/**
	 * Stays "0" until checkFirst gets a status-1 reply; "1" shows the discount row and enforces
	 * the minimum total, and the value is parsed as an int for the "subduction" extra.
	 */
	private String isFirstOrder="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("tracer", "c 1");
		setContentView(R.layout.activity_confirmanorder);
		Log.i("tracer", "c 2");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		yingConfirmIndent=(ListView) findViewById(R.id.ying_listview_indent);
		haiConfirmIndent=(ListView) findViewById(R.id.hai_listview_indent);
		submitindent=(LinearLayout) findViewById(R.id.submitindent_ll);
		addsite=(RelativeLayout) findViewById(R.id.addsite_rl);
		tvYingCountPrice=(TextView) findViewById(R.id.tv_yingcountprice);
		tvHaiCountPrice=(TextView) findViewById(R.id.tv_haicountprice);
		tvTotalPrice=(TextView) findViewById(R.id.tv_totalprice);
		tvReceiveName=(TextView) findViewById(R.id.tv_receivename);
		tvReceivePhone=(TextView) findViewById(R.id.tv_receivephone);
		tv_del_num=(TextView) findViewById(R.id.tv_del_num);
		tvAreaName=(TextView) findViewById(R.id.tv_areaname);
		llYing=(LinearLayout) findViewById(R.id.ll_ying_con);
		llHai=(LinearLayout) findViewById(R.id.ll_hai_con);
		tvsSelectAddress=(TextView) findViewById(R.id.tv_selectaddress);
		// The preferences file is opened here so that ShouppingCartMessage can read and write the
		// cart count later.
		spShouppingCartCount=getSharedPreferences("SHPCOUNT",MODE_PRIVATE);
		tvPridectCount=(TextView) findViewById(R.id.tv_pridectcount);
		llConfirmPrompt=(LinearLayout) findViewById(R.id.ll_confirmprompt);
		ll_first_del=(LinearLayout) findViewById(R.id.ll_first_del);
	}

	@Override
	public void init() {
		// IsProduct must be read before initConfirmRequest, and both lists and adapters must exist
		// before it, because the response callback adds to the lists and notifies the adapters.
		IsProduct=getIntent().getIntExtra("IsProduct", 0);
		yingConfirmIndentinitData();
		haiConfirmIndentinitData();
		initConfirmRequest();
		initDefaultAddress();
		type=getIntent().getIntExtra("type1", 0);
	}

	@Override
	public void addListeners() {
		submitindent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address and phone are validated through the text shown in the views, so the
				// fields cleared by a failed address load block submission.
				String phonen=ConfirmAnOrderActivity.this.tvReceivePhone.getText().toString();
				String site=ConfirmAnOrderActivity.this.tvAreaName.getText().toString();
				if("".equals(site)||site==null){
					showToast("请设置默认地址");
				}else if("".equals(phonen)||phonen==null){
					showToast("请设置默认地址电话");
				}else{
					// Example: with isFirstOrder "1", freePrise 50 and totalPrice 30, submission
					// is refused with a toast; a total of 50 or more goes through.
					if("1".equals(isFirstOrder) && totalPrice<ApplicationEx.getInstance().freePrise){
						showToast("订单总额小于首单"+ApplicationEx.getInstance().freePrise+"元优惠金额，不能提交订单");
					}else{
						getjosnStringOrderItem();
					}
				}
			}
		});

		addsite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent=new Intent(ConfirmAnOrderActivity.this,UserAddressActivity.class);
				// Request code 1; onActivityResult reloads the default address for it.
				startActivityForResult(intent, 1);
			}
		});



		tvsSelectAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ConfirmAnOrderActivity.this,UserAddressActivity.class);
				startActivityForResult(intent,100);

			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonDialogEx comd=new CommonDialogEx(ConfirmAnOrderActivity.this, "", "是否确定取消订单？");
				comd.show();
				comd.setPositiveListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The address is reloaded for request codes 100 and 1 whatever the resultCode, so
		// returning with back also refreshes it.
		if(requestCode==100){
			initDefaultAddress();
		}

		if(requestCode==1){
			initDefaultAddress();
		}
	}

	/**
	 * The prompt row is shown only when both groups have at least one item.
	 */
	private void isGonePrompt() {
		if(yingConfirmData.size()>0&&haiConfirmData.size()>0){
			llConfirmPrompt.setVisibility(View.VISIBLE);
		}else{
			llConfirmPrompt.setVisibility(View.GONE);
		}
	}

	private void getjosnStringOrderItem() {
		// This local shadows the field and defaults to 1; only 0 updates the cart count. Nothing
		// happens when the item list is empty.
		int type=getIntent().getIntExtra("TYPE", 1);
		List<ConfirmData>orderItem=josnStringOrderItem();
		SubmitData OrderBuy=josnStringOrderBuy();
		if(orderItem!=null&&orderItem.size()>0){
			if(type==0){
				// 刷新购物车数量广播
				ShouppingCartMessage(orderItem);
			}
			Intent intent=new Intent(this,DefrayActivity.class);
			intent.putExtra("ORDERITEM", (Serializable)orderItem);
			intent.putExtra("ORDERBUY", OrderBuy);
			intent.putExtra("ORDERTYPE", type);
			// Integer.parseInt turns isFirstOrder into 0 or 1 for DefrayActivity.
			intent.putExtra("subduction", Integer.parseInt(isFirstOrder));
			startActivity(intent);
		}
	}
	/**
	 * Example: stored count "5" and items with counts 2 and 1 give sumcount 3, so "2" is saved and
	 * broadcast. A stored "" or "0" broadcasts "0" without writing, and a stored count below
	 * sumcount sends nothing.
	 */
	private void ShouppingCartMessage(List<ConfirmData> orderItem) {
		int sumcount = 0;
		for (int i = 0; i < orderItem.size(); i++) {
			sumcount+=Integer.parseInt(orderItem.get(i).count);
		}
		System.out.println("sumcount === "+sumcount);
		if(UserInfo.Getinstance()!=null){
			String userId=UserInfo.Getinstance().id;
			String spCount=spShouppingCartCount.getString(userId+"COUNT", "");
			if("0".equals(spCount)||spCount==null||"".equals(spCount)){
				Intent sendintent=new Intent();
				sendintent.setAction("com.bm.yhyj");
				sendintent.putExtra("BUYNUM", "0");
				sendOrderedBroadcast(sendintent, null);
			}else {
				if(Integer.parseInt(spCount)>=sumcount){
					int count=Integer.parseInt(spCount)-sumcount;
					SharedPreferences.Editor editor=spShouppingCartCount.edit();
					editor.putString(userId+"COUNT", count+"");
					editor.commit();
					Intent sendintent=new Intent();
					sendintent.setAction("com.bm.yhyj");
					sendintent.putExtra("BUYNUM", count+"");
					sendOrderedBroadcast(sendintent, null);
				}
			}

		}
	}
	/**
	 * Both groups stay hidden until the reply arrives. On a non-success status a toast is shown
	 * and the activity finishes after 3000 ms; on success or failure the prompt visibility is
	 * refreshed afterwards.
	 */
	private void initConfirmRequest() {
		String orderItem=getIntent().getStringExtra("CONFIRM");
		System.out.println(orderItem);
		mDialogHelper.setDialogMessage("正在加载，请稍候");
		mDialogHelper.startProgressDialog();
		llYing.setVisibility(View.GONE);
		llHai.setVisibility(View.GONE);
		OrderManager orderManager=new OrderManager();
		orderManager.confirmAnOrderRequest(IsProduct, orderItem, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				if(data.status==1){
					// checkFirst is asynchronous, so the totals below are first computed with
					// isFirstOrder "0" and computed again when its reply arrives.
					checkFirst();
					// orderItemIsList goes into the hai group and orderItemIsNotList into the ying
					// group.
					if(data.data.orderItemIsList!=null&&data.data.orderItemIsList.size()>0){
						haiConfirmData.addAll(data.data.orderItemIsList);
						haiConfirmadapter.notifyDataSetChanged();
						llHai.setVisibility(View.VISIBLE);
						initCountPrice();
					}else{
						llHai.setVisibility(View.GONE);
					}
					if(data.data.orderItemIsNotList!=null&&data.data.orderItemIsNotList.size()>0){
						yingConfirmData.addAll(data.data.orderItemIsNotList);
						yingConfirmadapter.notifyDataSetChanged();
						llYing.setVisibility(View.VISIBLE);
						initCountPrice();
					}else{
						llYing.setVisibility(View.GONE);
					}
				}else{
					showToast(data.msg);
					new Handler().postDelayed(new Runnable(){
						public void run() {
							finish();
						}
					}, 3000);

				}
				isGonePrompt();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
				isGonePrompt();
			}
		});
	}
	/**
	 * Uses UserInfo.Getinstance().id directly. Only a status-1 reply changes isFirstOrder and
	 * recomputes the totals so the discount row can appear; errors are ignored.
	 */
	private void checkFirst() {
		OrderManager orderManager=new OrderManager();
		orderManager.isOrderFirst(UserInfo.Getinstance().id, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.status==1){
					isFirstOrder=data.data.isFirstOrder;
					initCountPrice();
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
			}
		});
	}

	/**
	 * A status-1 reply fills the receiver views, stores ressid and shows the address row. Any
	 * other status clears the texts and shows the select-address prompt instead. Network errors
	 * leave the current views as they are.
	 */
	private void initDefaultAddress() {
		UserAddressManager uaManager=new UserAddressManager();
		uaManager.defaultAddress(new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if(data.status==1){
					ressid=data.data.defaultAddress.id;
					tvReceiveName.setText(data.data.defaultAddress.receiveName);
					tvReceivePhone.setText(data.data.defaultAddress.receivePhone);
					tvAreaName.setText(data.data.defaultAddress.fullReceiveAddress);
					addsite.setVisibility(View.VISIBLE);
					tvsSelectAddress.setVisibility(View.GONE);
				}else{
					showToast(data.msg);
					tvReceiveName.setText("");
					tvReceivePhone.setText("");
					tvAreaName.setText("");
					addsite.setVisibility(View.GONE);
					tvsSelectAddress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Copies only count, productId, productPrice and type into new objects, with ying items before
	 * hai items; other fields of the shown items are not carried over.
	 */
	private List<ConfirmData>josnStringOrderItem(){
		List<ConfirmData>submitData=new ArrayList<ConfirmData>();

		if(yingConfirmData.size()>0){
			for (int i = 0; i < yingConfirmData.size(); i++) {
				ConfirmData data=new ConfirmData();
				data.count=yingConfirmData.get(i).count;
				data.productId=yingConfirmData.get(i).productId;
				data.productPrice=yingConfirmData.get(i).productPrice;
				data.type=yingConfirmData.get(i).type;
				submitData.add(data);
			}
		}

		if(haiConfirmData.size()>0){
			for (int i = 0; i < haiConfirmData.size(); i++) {
				ConfirmData data=new ConfirmData();
				data.count=haiConfirmData.get(i).count;
				data.productId=haiConfirmData.get(i).productId;
				data.productPrice=haiConfirmData.get(i).productPrice;
				data.type=haiConfirmData.get(i).type;
				submitData.add(data);
			}
		}
		return submitData;
	}

	/**
	 * receiveId is ressid as text, which is "0" if no address load has succeeded yet.
	 */
	private SubmitData josnStringOrderBuy(){
		SubmitData itm=new SubmitData();
		itm.memberId=UserInfo.Getinstance().id;
		itm.receiveId=Integer.toString(ressid);
		return itm;
	}

	/**
	 * The adapter is given the screen width in pixels and the same list object that the price and
	 * count methods read.
	 */
	private void yingConfirmIndentinitData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		yingConfirmData = new ArrayList<ConfirmData>();
		yingConfirmadapter=new ConfirmAdapter(yingConfirmData,dm.widthPixels,this,this);
		yingConfirmIndent.setAdapter(yingConfirmadapter);
	}

	private void haiConfirmIndentinitData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		haiConfirmData = new ArrayList<ConfirmData>();
		haiConfirmadapter=new ConfirmAdapter(haiConfirmData,dm.widthPixels,this,this);
		haiConfirmIndent.setAdapter(haiConfirmadapter);
	}

	/**
	 * Example: ying items at "12.5"×"2" and hai items at "10"×"1" give ying 25, hai 10, total 35
	 * and a product count of 3. The discount row is only ever made visible here, never hidden
	 * again.
	 */
	private void initCountPrice() {
		double ycountPrice=yingCountPrice();
		tvYingCountPrice.setText(CommentUtils.doubleFormt(ycountPrice));
		double hcountPrice=haiCountPrice();
		tvHaiCountPrice.setText(CommentUtils.doubleFormt(hcountPrice));
		totalPrice=ycountPrice+hcountPrice;
		tvTotalPrice.setText(CommentUtils.doubleFormt(totalPrice));
		int ypCount=yingpriductCount();
		int hpCount=haipriductCount();
		int priduceCount=ypCount+hpCount;
		tvPridectCount.setText(Integer.toString(priduceCount));
		if("1".equals(isFirstOrder)){
			if(ApplicationEx.getInstance().freePrise>0){
				ll_first_del.setVisibility(View.VISIBLE);
				tv_del_num.setText(ApplicationEx.getInstance().freePrise+"");
			}
		}
	}

	@Override
	public void addAmonutclick(int position) {
		initCountPrice();
	}

	@Override
	public void cutAmonutclick(int position) {
		initCountPrice();
	}

	@Override
	public void deletClick(int position) {
		// Totals and group visibility are refreshed after a delete, and the screen closes once
		// both groups are empty.
		initCountPrice();
		if(yingConfirmData!=null&&yingConfirmData.size()>0){
			llYing.setVisibility(View.VISIBLE);
		}else{
			llYing.setVisibility(View.GONE);
		}
		if(haiConfirmData!=null&&haiConfirmData.size()>0){
			llHai.setVisibility(View.VISIBLE);
		}else{
			llHai.setVisibility(View.GONE);
		}
		// 两类商品都已删除时关闭页面
		if(yingConfirmData==null||yingConfirmData.size()<=0){
			if(haiConfirmData==null||haiConfirmData.size()<=0){
				finish();
			}
		}
	}

	/**
	 * Loops to yingConfirmData.size() but reads each item through yingConfirmadapter.getItem, so
	 * the two must stay the same length. Non-numeric price or count strings throw
	 * NumberFormatException.
	 */
	private double yingCountPrice(){
		double countPrice=0;
		for(int i=0;i<yingConfirmData.size();i++){

			ConfirmData data=yingConfirmadapter.getItem(i);

			double amcountprice=Double.parseDouble(data.productPrice)*Integer.parseInt(data.count);
			countPrice+=amcountprice;
		}
		return countPrice;
	}
	/**
	 * Sums the parsed count strings of the ying group.
	 */
	private int yingpriductCount(){
		int count=0;
		for(int i=0;i<yingConfirmData.size();i++){

			ConfirmData data=yingConfirmadapter.getItem(i);
			count+=Integer.parseInt(data.count);
		}
		return count;
	}

	/**
	 * Same calculation as yingCountPrice, applied to the hai list and its adapter.
	 */
	private double haiCountPrice(){
		double countPrice=0;
		for(int i=0;i<haiConfirmData.size();i++){
			ConfirmData data=haiConfirmadapter.getItem(i);
			double amcountprice=Double.parseDouble(data.productPrice)*Integer.parseInt(data.count);
			countPrice+=amcountprice;
		}
		return countPrice;
	}
	/**
	 * Sums the parsed count strings of the hai group.
	 */
	private int haipriductCount(){
		int count=0;
		for(int i=0;i<haiConfirmData.size();i++){
			ConfirmData data=haiConfirmadapter.getItem(i);
			count+=Integer.parseInt(data.count);
		}
		return count;
	}
}
