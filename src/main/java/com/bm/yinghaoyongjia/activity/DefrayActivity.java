/*
 * Submits the order passed in the intent through OrderManager.DefrayRequest and shows the reply as
 * two groups, "ying" (from orderBuyIsNot) and "hai" (from orderBuyIs), each with its own order
 * number, total, item list and pay button. A group's section is shown only when its item list is
 * non-empty. A pay button stores its group in typeYorH and opens a bottom dialog; the first option
 * checks OrderManager.isOrderFirst, subtracts any returned amount and calls MyAlipay. The result
 * comes back through mPayHandler and opens ImmediatePaymentActivity. On destroy, the AppManager
 * stack is unwound to a screen chosen by type.
 */
package com.bm.yinghaoyongjia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.AppManager;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.adapter.DefrayAdapter;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.ConfirmData;
import com.bm.yinghaoyongjia.logic.dao.SubmitData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.order.OrderManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ToastMgr;
import com.bm.yinghaoyongjia.utils.alipay.MyAlipay;
import com.bm.yinghaoyongjia.utils.alipay.PayResult;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：支付
 */
public class DefrayActivity extends BaseActivity {

	/** 主标题栏 */
	private NavigationBarApp titleBar;

	/** 类型 */
	private int type;

	/** 国内商品ListView展示 */
	private ListView yingdefrayIndent;
	/** 国外商品ListView展示 */
	private ListView haidefrayIndent;
	/** 国内商品数据源 */
	private List<ConfirmData> yingDefrayData;
	/** 国外商品数据源 */
	private List<ConfirmData> haiDefrayData;
	/** 国内商品适配器 */
	private DefrayAdapter yingDefraydapter;
	/** 国外商品适配器 */
	private DefrayAdapter haiDefrayadapter;

	/** 国内立即支付 */
	private LinearLayout yingimmediatepayment;
	/** 国外立即支付 */
	private LinearLayout haiimmediatepayment;

	/** 系统类型 */
	private String resource = "app";
	/** 确认页返回的总价格 */
	private double yingSunPrice;
	/**
	 * Total of the "hai" group, parsed from orderBuyIs.sumPrice; it stays 0 until a successful
	 * reply contains items for that group.
	 */
	private double haiSunPrice;
	/** 国内总价格 */
	private TextView tvYingDefrayPrice;
	/** 国外总价格 */
	private TextView tvHaiDefrayPrice;

	/** 确认页返回的国内外订单编号 */
	private String yingOrdernumber;
	/**
	 * Order number of the "hai" group; it stays null until a successful reply contains items for
	 * that group, and payMoney passes it unchanged to the international pay call.
	 */
	private String haiOrdernumber;

	/** 支付宝弹出框 */
	private Dialog dialog;

	/**
	 * Which group the dialog pays for: 0 from the "ying" button, 1 from the "hai" button. It is
	 * set before the dialog opens so that payMoney, run later from a callback, reads the right
	 * group.
	 */
	private int typeYorH;

	/** 支付结果展示 */
	@SuppressLint("HandlerLeak")
	private Handler mPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// PayResult is built before the switch, so the cast to String runs for every message,
			// whatever its what value.
			PayResult payResult = new PayResult((String) msg.obj);

			String resultStatus = payResult.getResultStatus();

			// Only what == 1 is acted on; any other message is parsed and then ignored.
			switch (msg.what) {

			// 支付返回
			case 1: {
				// Stops the progress dialog that was started when the pay option was tapped.
				mDialogHelper.stopProgressDialog();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					topayment();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认

					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");
					} else if (TextUtils.equals(resultStatus, "6001")) { // 支付取消
						// Cancel and every other failure status send identical extras, so the
						// result page gets the same failure flag and order type either way.
						Intent intent = new Intent(DefrayActivity.this,
								ImmediatePaymentActivity.class);
						intent.putExtra("PAYYETNO", "paymenterrer");
						intent.putExtra("PAYYTNOTYPE", type);
						DefrayActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent(DefrayActivity.this,
								ImmediatePaymentActivity.class);
						intent.putExtra("PAYYETNO", "paymenterrer");
						intent.putExtra("PAYYTNOTYPE", type);
						DefrayActivity.this.startActivity(intent);
					}
				}
			}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_defray);

		// Order matters: findViews binds the views that init's adapters and request callback write
		// to, and addListeners shows the dialog that init builds in popWindowInit.
		findViews();// 初始化控件
		init();// 初始化控件数据
		addListeners();// 监听控件

	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("支付");
		yingdefrayIndent = (ListView) findViewById(R.id.ying_indent_lv);
		haidefrayIndent = (ListView) findViewById(R.id.hai_indent_lv);
		yingimmediatepayment = (LinearLayout) findViewById(R.id.immediatepayment_ying);
		haiimmediatepayment = (LinearLayout) findViewById(R.id.immediatepayment_hai);
		tvYingDefrayPrice = (TextView) findViewById(R.id.tv_yingDefraydprice);
		tvHaiDefrayPrice = (TextView) findViewById(R.id.tv_haiDefraydprice);
		// These wrap each group's whole section, so the response handler can hide a group that has
		// no items.
		llYing = (LinearLayout) findViewById(R.id.ying_ll);
		llHai = (LinearLayout) findViewById(R.id.hai_ll);
		tvYingOrderNumber = (TextView) findViewById(R.id.tv__ying_ordernumber);
		tvHaiOrderNumber = (TextView) findViewById(R.id.tv_hai_ordernumber);
	}

	@Override
	public void init() {
		// The lists and adapters are created before the request so that onResponse can append to
		// them.
		yingdefrayIndentinitData();
		haidefrayIndentinitData();
		popWindowInit();
		initDefrayRequest();
	}

	@Override
	public void addListeners() {
		yingimmediatepayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeYorH = 0;
				dialog.show();
			}
		});

		haiimmediatepayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeYorH = 1;
				dialog.show();
			}
		});
	}

	/** 支付请求 */
	private void initDefrayRequest() {
		// Reads the order handed over by the previous screen, submits it once, and fills both
		// groups from the reply.
		Intent intent = getIntent();
		List<ConfirmData> orderItem = (List<ConfirmData>) intent
				.getSerializableExtra("ORDERITEM");
		SubmitData orderBuy = (SubmitData) intent
				.getSerializableExtra("ORDERBUY");
		// Defaults to 1 when the extra is absent; the value is passed to the result page and
		// decides which screen onDestroy unwinds to.
		type = intent.getIntExtra("ORDERTYPE", 1);

		mDialogHelper.setDialogMessage("正在加载，请稍候");
		mDialogHelper.startProgressDialog();

		// Both sections start hidden, so nothing shows until the reply says which groups have
		// items; after a network error they stay hidden.
		llYing.setVisibility(View.GONE);
		llHai.setVisibility(View.GONE);

		OrderManager om = new OrderManager();
		om.DefrayRequest(orderItem, orderBuy, type, resource,
				new NListener<BaseData>() {

					@Override
					public void onErrResponse(VolleyError error) {
						mDialogHelper.stopProgressDialog();
					}

					@Override
					public void onResponse(BaseData data) {
						mDialogHelper.stopProgressDialog();
						// 状态(0:不成功1：成功)
						if (data.status == 1) {
							if (data.data.orderBuyIs.orderItemIsList != null && data.data.orderBuyIs.orderItemIsList.size() > 0) {
								// The total is kept as a double for payMoney's subtraction, while
								// the shown price is formatted from the raw string by
								// CommentUtils.doubleFormt.
								haiSunPrice = Double.parseDouble(data.data.orderBuyIs.sumPrice);
								haiOrdernumber = data.data.orderBuyIs.orderNumber;

								tvHaiOrderNumber.setText(data.data.orderBuyIs.orderNumber);
								tvHaiDefrayPrice.setText(CommentUtils.doubleFormt(data.data.orderBuyIs.sumPrice));
								// addAll appends to the same list the adapter holds, so
								// notifyDataSetChanged refreshes the view without creating a new
								// adapter.
								haiDefrayData.addAll(data.data.orderBuyIs.orderItemIsList);
								haiDefrayadapter.notifyDataSetChanged();
								llHai.setVisibility(View.VISIBLE);
							} else {
								llHai.setVisibility(View.GONE);
							}

							if (data.data.orderBuyIsNot.orderItemIsNotList != null && data.data.orderBuyIsNot.orderItemIsNotList.size() > 0) {
								yingSunPrice = Double.parseDouble(data.data.orderBuyIsNot.sumPrice);
								yingOrdernumber = data.data.orderBuyIsNot.orderNumber;
								tvYingOrderNumber.setText(data.data.orderBuyIsNot.orderNumber);
								tvYingDefrayPrice.setText(CommentUtils.doubleFormt(data.data.orderBuyIsNot.sumPrice));
								yingDefrayData.addAll(data.data.orderBuyIsNot.orderItemIsNotList);
								yingDefraydapter.notifyDataSetChanged();
								llYing.setVisibility(View.VISIBLE);
							} else {
								llYing.setVisibility(View.GONE);
							}
						} else {
							// On any other status only the server message is shown, and both
							// sections stay hidden.
							showToast(data.msg);
						}
					}
				});
	}

	private LinearLayout llYing;
	private LinearLayout llHai;
	private TextView tvYingOrderNumber;
	private TextView tvHaiOrderNumber;

	/** 国内商品ListView展示初始化 */
	private void yingdefrayIndentinitData() {
		// DefrayAdapter receives the screen width in pixels, read from the default display at init
		// time.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The adapter holds this list object, so later code must change this same list rather than
		// assign a new one.
		yingDefrayData = new ArrayList<ConfirmData>();
		yingDefraydapter = new DefrayAdapter(yingDefrayData, dm.widthPixels, this);
		yingdefrayIndent.setAdapter(yingDefraydapter);
	}

	/** 国外商品ListView展示初始化 */
	private void haidefrayIndentinitData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		haiDefrayData = new ArrayList<ConfirmData>();
		haiDefrayadapter = new DefrayAdapter(haiDefrayData, dm.widthPixels, this);
		haidefrayIndent.setAdapter(haiDefrayadapter);
	}

	/** 初始化支付弹出框 */
	private void popWindowInit() {
		// Inflated with no parent because it becomes the dialog's content view.
		View viewTimePopWindow = LayoutInflater.from(this).inflate( R.layout.popwindow_pay_type_select, null);
		RelativeLayout rl_popwindow = (RelativeLayout) viewTimePopWindow.findViewById(R.id.rl_popwindow);
		// Tapping the outer layout closes the dialog; touching outside it also closes it (set
		// below).
		rl_popwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout ll_alipay = (LinearLayout) viewTimePopWindow.findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("支付宝支付 onClick", "支付宝支付支付宝支付");
				dialog.dismiss();
				mDialogHelper.startProgressDialog();
				mDialogHelper.setDialogMessage("正在加载，请稍候...");

				OrderManager om = new OrderManager();
				// Each outcome ends in exactly one payMoney call: a first-order reply uses its
				// money value, while any other reply or a network error uses 0.
				om.isOrderFirst(UserInfo.Getinstance().id,
						new NListener<BaseData>() {
							@Override
							public void onResponse(BaseData data) {
								if (data.status == 1) {
									// Example: isFirstOrder "1" with money 5 shows a toast and
									// pays the total minus 5; with money 0 no toast appears and
									// the full total is paid.
									if ("1".equals(data.data.isFirstOrder)) {//是首单
										if (data.data.money > 0) {
											ToastMgr.show("首单减现" + data.data.money + "元");
										}
										payMoney(data.data.money);//使用非0首单金额
									} else {
										payMoney(0);//使用0元首单金额
									}
								} else {
									// A failed status shows the message but still goes on to
									// payment, with no reduction.
									showToast(data.msg);
									payMoney(0);//使用0元首单金额
								}
							}

							@Override
							public void onErrResponse(VolleyError error) {
								// A network error also pays the full total, so the first-order
								// check never stops payment.
								payMoney(0);//使用0元首单金额
							}

							// Example: a "ying" total of 120.0 with freePrice 5 pays 115.0 and
							// passes "5" as the reduction string. The "hai" path passes only the
							// reduced amount and its order number.
							private void payMoney(int freePrice) {
								if (typeYorH == 0) {
									System.out.println("英 订单号：" + yingOrdernumber);
									System.out.println("英 总价格：" + yingSunPrice);
									// 首单减免只作用于本次支付金额，不改动订单总价
									double payPrice = yingSunPrice - freePrice;
									MyAlipay.payWithAilpay(payPrice, yingOrdernumber, String.valueOf(freePrice), mPayHandler, DefrayActivity.this);
								} else if (typeYorH == 1) {
									System.out.println("海 订单号：" + haiOrdernumber);
									System.out.println("海 总价格：" + haiSunPrice);
									double payPrice = haiSunPrice - freePrice;
									MyAlipay.payWithAilpayForInternational(payPrice, haiOrdernumber, mPayHandler, DefrayActivity.this);
								}
							}
						});
			}
		});
		LinearLayout ll_unionpay = (LinearLayout) viewTimePopWindow.findViewById(R.id.ll_unionpay);
		ll_unionpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("银联支付 onClick", "银联支付银联支付");
				dialog.dismiss();
			}
		});

		// Places the dialog at the bottom: y is set to the full display height, width matches the
		// screen and height wraps the content; onWindowAttributesChanged applies these params.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(viewTimePopWindow);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
	}

	/** 跳到支付结果页 */
	private void topayment() {
		// Success path: uses the same extra keys as the failure branches in mPayHandler, with the
		// success flag.
		Intent intent = new Intent(this, ImmediatePaymentActivity.class);
		intent.putExtra("PAYYETNO", "paymentscceed");
		intent.putExtra("PAYYTNOTYPE", type);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Type 0 finishes activities until ShouppingCartActivity or MainActivity is current; type
		// 1 does so until ProductDetailsActivity or MainActivity is current; any other type
		// finishes nothing.
		if (type == 0) {
			while (!(AppManager.getAppManager().currentActivity() instanceof ShouppingCartActivity) && !(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
				AppManager.getAppManager().finishActivity();
			}
		} else if (type == 1) {
			while (!(AppManager.getAppManager().currentActivity() instanceof ProductDetailsActivity) && !(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
				AppManager.getAppManager().finishActivity();
			}
		}
	}
}
