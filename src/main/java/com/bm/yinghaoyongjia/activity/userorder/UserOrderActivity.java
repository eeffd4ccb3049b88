/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list, with a nested list of items
 * inside each order row, and lets the user pay, delete, review or open an order. bindData appends
 * one page from OrderManager into lstData, and the refresh, pay-success and review-result paths
 * each reset to page 1 and clear the list before calling it. Tapping a row's pay button copies
 * that order's number, amount and freeProduct flag into shared fields and opens a bottom pay
 * dialog. The Alipay choice there first asks the server about a first-order discount, then pays,
 * and mPayHandler reports the result.
 */
package com.bm.yinghaoyongjia.activity.userorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.AppManager;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.MainActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.OrderHostoryInfo;
import com.bm.yinghaoyongjia.logic.dao.OrderItemProInfo;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.order.OrderManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ToastMgr;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.alipay.MyAlipay;
import com.bm.yinghaoyongjia.utils.alipay.PayResult;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.bm.yinghaoyongjia.views.NoScrollingListView;
import com.bm.yinghaoyongjia.views.XListView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户订单
 */
public class UserOrderActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout llEmpty;
    XListView lvContent;
    /**
     * Written by LvAdapter.getView with the freePrice of the last row drawn that has a positive
     * freePrice; the payMoney helper has its own freePrice parameter and does not read this field.
     */
    private String freePrice;
    Button btnLook;
    NavigationBarApp titleBar;

    LvAdapter lvAdp;
    /**
     * Shared with LvAdapter by reference, so any add, remove or clear here only reaches the screen
     * after lvAdp.notifyDataSetChanged().
     */
    List<OrderHostoryInfo> lstData;
    /**
     * 1-based page to request next; bindData, onLoadMore and onErrResponse move it, and every full
     * reload sets it back to 1.
     */
    int nPageIndex = 1;
    /**
     * Total page count reported by the server; it stays 0 until a response carries a page object,
     * which keeps load-more disabled.
     */
    int nPageCount = 0;

    //支付
    Dialog dialog;
    /**
     * Set by the pay button just before the dialog opens and read by the Alipay handler; an empty
     * value blocks payment.
     */
    String szOrderNums = "";//订单编号
    /**
     * Amount of the order being paid, before any first-order discount is taken off in payMoney.
     */
    double fPayMoney = 0d;//支付金额
    /**
     * Chooses which MyAlipay entry payMoney calls; a value other than "0" or "1" makes no payment
     * call.
     */
    String freeProduct="0";//是否是国际购物，1是，0不是
    OrderManager orderManager = new OrderManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
        titleBar.setTitle("我的订单");
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        lvContent = (XListView) findViewById(R.id.lv_content);
        btnLook = (Button) findViewById(R.id.btn_look);
    }

    @Override
    public void init() {
        lstData = new ArrayList<OrderHostoryInfo>();

        lvAdp = new LvAdapter(this, lstData);
        lvContent.setAdapter(lvAdp);
        // Starts the first page load (nPageIndex is 1); the dialog is built after it, but the
        // request is asynchronous, so the dialog exists before any row can be tapped.
        bindData();
        dialogInit();
    }

    /**
     * Requests page nPageIndex and appends its orders to lstData, never replacing them, so callers
     * that want a fresh list must clear lstData and reset nPageIndex first.
     */
    private void bindData() {
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载，请稍候...");
        orderManager.lst(nPageIndex,
                new NListener<BaseData>() {

                    @Override
                    public void onResponse(BaseData data) {
                        mDialogHelper.stopProgressDialog();
                        // Only status 1 is treated as success; any other status shows the server's
                        // msg, or a generic error when msg is empty.
                        if (1 == data.status) {
                            if (data.page != null) {
                                // A response without a page object keeps the earlier count, so
                                // load-more keeps its last on/off state.
                                nPageCount = data.page.pageCount;
                            }
                            if (data.data.MyOrderBuyList != null && data.data.MyOrderBuyList.size() > 0) {
                                lstData.addAll(data.data.MyOrderBuyList);
                                lvAdp.notifyDataSetChanged();
                            }
                            // Example: pageCount 3 with nPageIndex 3 turns pull-to-load off; with
                            // nPageIndex 2 it stays on.
                            if (nPageCount <= nPageIndex) {
                                lvContent.setPullLoadEnable(false);
                            } else {
                                lvContent.setPullLoadEnable(true);
                            }
                            // Shows the empty view instead of the list when nothing has been
                            // loaded, including when the first page comes back empty.
                            if (!(lstData.size() > 0)) {
                                llEmpty.setVisibility(View.VISIBLE);
                                lvContent.setVisibility(View.GONE);
                            } else {
                                llEmpty.setVisibility(View.GONE);
                                lvContent.setVisibility(View.VISIBLE);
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

    //初始化支付方式界面
    private void dialogInit() {
        // Builds the payment-method dialog once, and every pay button reuses it; its click
        // handlers read szOrderNums, fPayMoney and freeProduct at tap time rather than capturing
        // them.
        LayoutInflater factory = LayoutInflater.from(this);
        View viewTimePopWindow = factory.inflate(R.layout.popwindow_pay_type_select, null);
        RelativeLayout rl_popwindow = (RelativeLayout) viewTimePopWindow.findViewById(R.id.rl_popwindow);
        // Tapping the backdrop of the inflated layout closes the dialog without paying.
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
                // The progress dialog started here stays up across the discount request and the
                // Alipay call, and is stopped only when mPayHandler receives a message with what
                // == 1.
                if (!szOrderNums.equals("")) {
                    mDialogHelper.startProgressDialog();
                    mDialogHelper.setDialogMessage("正在加载，请稍候...");
                    final OrderManager om = new OrderManager();
                    // Asks the server whether this is the user's first order; every outcome,
                    // including a network error, ends in exactly one payMoney call.
                    om.isOrderFirst(UserInfo.Getinstance().id, new NListener<BaseData>() {

                        @Override
                        public void onResponse(BaseData data) {
                            if (data.status == 1) {
                                // Example: with status 1, isFirstOrder "1" and money 10, a 100
                                // order is paid as 90 and a toast shows the discount; if money is
                                // 0, the toast is skipped and the full amount is charged.
                                if ("1".equals(data.data.isFirstOrder)) {//首单
                                    if (data.data.money > 0) {
                                        ToastMgr.show("首单减现" + data.data
                                                .money + "元");
                                    }
                                    payMoney(data.data.money);
                                } else {
                                    payMoney(0);
                                }
                            } else {
                                showToast(data.msg);
                                payMoney(0);
                            }
                        }

                        @Override
                        public void onErrResponse(VolleyError error) {
                            payMoney(0);

                        }

                        // Takes the discount off the shared fPayMoney and sends the result to
                        // Alipay with mPayHandler as the callback; only the domestic path also
                        // passes the discount amount, as a string.
                        private void payMoney(int freePrice) {
                            if(freeProduct.equals("0"))//支付
                            {
                                fPayMoney = fPayMoney - freePrice;
                                MyAlipay.payWithAilpay(fPayMoney, szOrderNums,freePrice+"", mPayHandler, UserOrderActivity.this);
                            }else if(freeProduct.equals("1")){//国际支付
                                fPayMoney = fPayMoney - freePrice;
                                MyAlipay.payWithAilpayForInternational(fPayMoney, szOrderNums, mPayHandler, UserOrderActivity.this);
                            }

                        }
                    });
                } else {
                    showToast("订单号为空，请联系管理员");
                }
            }
        });
        LinearLayout ll_unionpay = (LinearLayout) viewTimePopWindow.findViewById(R.id.ll_unionpay);
        // The UnionPay option only closes the dialog and starts no payment.
        ll_unionpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("银联支付 onClick", "银联支付银联支付");
                dialog.dismiss();
            }
        });

        // Anchors the dialog to the bottom edge: y is set to the full display height, and the
        // window spans the screen width and wraps its content height.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(viewTimePopWindow);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Pushes the changed layout params into the dialog window; without this call the x, y and
        // width settings would not take effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void addListeners() {
        btnLook.setOnClickListener(this);
        // Refresh stops the spinner at once and reloads from page 1 with an emptied list;
        // load-more fetches the next page only while pages remain.
        lvContent.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                lvContent.stopRefresh();
                nPageIndex = 1;
                lstData.clear();
                lvAdp.notifyDataSetChanged();
                bindData();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so a failed request relies on
                // onErrResponse to step it back.
                if (nPageCount > nPageIndex) {
                    nPageIndex++;
                    bindData();
                }
                // The footer is stopped right away, before the asynchronous load finishes.
                lvContent.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // btn_look is the only handled id, so other views that share this listener do nothing.
        switch (v.getId()) {
            case R.id.btn_look:
                // Calls finishActivity repeatedly until AppManager's current activity is a
                // MainActivity, returning the user to the main screen.
                while (!(AppManager.getAppManager().currentActivity() instanceof MainActivity)){
                    AppManager.getAppManager().finishActivity();
                }
                break;


        }
    }

    /**
     * Receives the MyAlipay result on the main thread; msg.obj must be the raw result string,
     * since it is cast and parsed before msg.what is checked.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);

            String resultStatus = payResult.getResultStatus();

            // Only what == 1 is handled; for other values the result is parsed and dropped, and
            // the progress dialog is left running.
            switch (msg.what) {
                case 1:
                    // 判断resultStatus 为9000则代表支付成功
                    mDialogHelper.stopProgressDialog();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        // A successful payment reloads from page 1 so that the order's new status
                        // and buttons are shown; pending, cancelled and failed results leave the
                        // list unchanged.
                        nPageIndex = 1;
                        lstData.clear();
                        lvAdp.notifyDataSetChanged();
                        bindData();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast("支付取消");
                    } else {
                        showToast("支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * Binds one order per row: status-dependent buttons, item count, shipping fee, total after
     * freePrice, and a nested item list.
     */
    private class LvAdapter extends BaseAdapter {
        Context context;
        List<OrderHostoryInfo> lstData;


        /**
         * Keeps the same list object as the activity's lstData, so the activity's changes are what
         * this adapter shows.
         */
        public LvAdapter(Context context, List<OrderHostoryInfo> _lstData) {
            this.context = context;
            this.lstData = _lstData;
        }

        public int getCount() {
            return this.lstData.size();
        }

        public Object getItem(int position) {
            return lstData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are fully re-bound on every call: listeners, the child adapter and
         * visibilities are set again, so nothing from a previous order carries over in the handled
         * statuses.
         */
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            }
            // The final itm is captured by every listener below, so clicks act on the order drawn
            // in this row even after the list shifts.
            final OrderHostoryInfo itm = lstData.get(position);

            NoScrollingListView lvChild = ViewHolder.get(convertView, R.id.lv_child);
            //免费获得多少钱
            LinearLayout ll_free=ViewHolder.get(convertView, R.id.ll_free);
            TextView tv_count_money=ViewHolder.get(convertView, R.id.tv_count_money);
            // The free-amount strip is shown only for a positive freePrice and hidden otherwise,
            // so a recycled row does not keep an earlier order's strip.
            if(lstData.get(position).freePrice>0){
                ll_free.setVisibility(View.VISIBLE);
                tv_count_money.setText(lstData.get(position).freePrice+"");
                freePrice=lstData.get(position).freePrice+"";
            }else{
                ll_free.setVisibility(View.GONE);
            }
            Log.i("devuser","freePrice:"+lstData.get(position).freePrice);
            // A new child adapter is created on each bind, so the nested list always shows this
            // order's orderItemList.
            LvChildAdapter lvAdpChild = new LvChildAdapter(context, itm.orderItemList);
            lvChild.setAdapter(lvAdpChild);
            // Tapping any product in the order opens the detail screen for the whole order, not
            // for that product, the same as tapping the title bar.
            lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("onItemClick", "lvChild onItemClick");
                    Intent intent = new Intent(UserOrderActivity.this, UserOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("itmId", itm.orderNumber);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            RelativeLayout rl_order_title = ViewHolder.get(convertView, R.id.rl_order_title);
            rl_order_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("onClick", "rl_order_title onClick");
                    Intent intent = new Intent(UserOrderActivity.this, UserOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("itmId", itm.orderNumber);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
            TextView tvState = ViewHolder.get(convertView, R.id.tv_state);
            TextView tvCount = ViewHolder.get(convertView, R.id.tv_count);
            TextView tvYunfei = ViewHolder.get(convertView, R.id.tv_yunfei);
            TextView tvAllpay = ViewHolder.get(convertView, R.id.tv_allpay);
            Button btnDel = ViewHolder.get(convertView, R.id.btn_del);
            Button btnPay = ViewHolder.get(convertView, R.id.btn_pay);
            Button btnGoMsg = ViewHolder.get(convertView, R.id.btn_go_msg);
            Button btnLookMsg = ViewHolder.get(convertView, R.id.btn_look_msg);

            // Pay is offered only while the order waits for payment; delete appears for
            // waiting-for-pay, waiting-for-review, complete and cancelled orders; write-review
            // appears only for waiting-for-review; view-review appears only for complete orders.
            if (OrderHostoryInfo.payStatusEnum.waitingForShipments.code == itm.payStatus) {
                btnDel.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnGoMsg.setVisibility(View.GONE);
                btnLookMsg.setVisibility(View.GONE);
            }
            else if (OrderHostoryInfo.payStatusEnum.waitingForPay.code == itm.payStatus) {
                btnDel.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                btnGoMsg.setVisibility(View.GONE);
                btnLookMsg.setVisibility(View.GONE);
            }
            else if (OrderHostoryInfo.payStatusEnum.waitingForReceive.code == itm.payStatus) {
                btnDel.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnGoMsg.setVisibility(View.GONE);
                btnLookMsg.setVisibility(View.GONE);
            }
            else if (OrderHostoryInfo.payStatusEnum.waitingForEvaluate.code == itm.payStatus) {
                btnDel.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.GONE);
                btnGoMsg.setVisibility(View.VISIBLE);
                btnLookMsg.setVisibility(View.GONE);
            }
            else if (OrderHostoryInfo.payStatusEnum.complete.code == itm.payStatus) {
                btnDel.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.GONE);
                btnGoMsg.setVisibility(View.GONE);
                btnLookMsg.setVisibility(View.VISIBLE);
            }
            else if (OrderHostoryInfo.payStatusEnum.cancel.code == itm.payStatus) {
                btnDel.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.GONE);
                btnGoMsg.setVisibility(View.GONE);
                btnLookMsg.setVisibility(View.GONE);
            }

            tvTime.setText(itm.createDate);
            // The label text comes from the enum entry that getByCode returns for this payStatus
            // code.
            tvState.setText(OrderHostoryInfo.payStatusEnum.getByCode(itm.payStatus).msg);
            // Adds up the quantities of all items; counts are stored as strings, and a non-numeric
            // one makes Integer.parseInt throw NumberFormatException.
            int nAllCount = 0;
            for (OrderItemProInfo info : itm.orderItemList) {
                nAllCount += Integer.parseInt(info.count);
            }
            tvCount.setText("共 " + nAllCount + "件商品");
            tvYunfei.setText("运费:￥" + CommentUtils.doubleFormt(itm.charge));
            // Example: sumPrice 50 with freePrice 20 shows 30; sumPrice 20 with freePrice 20 is
            // not positive, so 0.06 is shown instead.
            if(itm.sumPrice-lstData.get(position).freePrice>0) {
                tvAllpay.setText("合计:￥" + CommentUtils.doubleFormt(itm.sumPrice-lstData.get(position).freePrice));
            }else{
                tvAllpay.setText("合计:￥" + CommentUtils.doubleFormt(0.06));
            }
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("删除", "删除删除删除删除删除删除删除删除删除删除删除");
                    mDialogHelper.startProgressDialog();
                    mDialogHelper.setDialogMessage("正在删除，请稍候...");
                    // Deletes by order number on the server and removes the row only after a
                    // status-1 reply; on failure the row stays.
                    orderManager.del(itm.orderNumber,
                            new NListener<BaseData>() {

                                @Override
                                public void onResponse(BaseData data) {
                                    mDialogHelper.stopProgressDialog();
                                    if (1 == data.status) {
                                        // Removes this row's own order, wherever the list has
                                        // moved it since the row was drawn.
                                        lstData.remove(itm);
                                        lvAdp.notifyDataSetChanged();
                                        // Removing the last order switches to the empty view
                                        // without fetching another page.
                                        if (!(lstData.size() > 0)) {
                                            llEmpty.setVisibility(View.VISIBLE);
                                            lvContent.setVisibility(View.GONE);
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
                                }
                            });
                }
            });

            // Copies this order's payment inputs into the activity fields that the shared dialog
            // reads, then shows the dialog.
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("去支付", "去支付去支付去支付去支付去支付去支付去支付");
                    szOrderNums = itm.orderNumber;
                    // 支付金额与行上显示的合计一致，已减去freePrice
                    fPayMoney = itm.sumPrice - itm.freePrice > 0 ? itm.sumPrice - itm.freePrice : 0.06;
                    // The international flag is taken from the first item only; an order with no
                    // items is treated as domestic.
                    if(itm.orderItemList.size()>0){
                        freeProduct=itm.orderItemList.get(0).freeProduct;
                    }else{
                        freeProduct="0";
                    }
                    dialog.show();
                }
            });

            // Opens the review screen in write mode (oprType 2) and passes the item list; a
            // RESULT_OK return reloads the list in onActivityResult.
            btnGoMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("去评论", "去评论去评论去评论去评论去评论去评论去评论去评论");
                    Intent intent = new Intent(UserOrderActivity.this, UserOrderEvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("szOrderNum", itm.orderNumber);
                    bundle.putInt("oprType", 2);
                    // The cast requires the list object to be Serializable; any other List
                    // implementation throws ClassCastException here.
                    bundle.putSerializable("dataLst", (Serializable) itm.orderItemList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                }
            });

            // Opens the same review screen in view mode (oprType 0), without the item list and
            // without waiting for a result.
            btnLookMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("查看评论", "查看评论查看评论查看评论查看评论查看评论");
                    Intent intent = new Intent(UserOrderActivity.this, UserOrderEvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("szOrderNum", itm.orderNumber);
                    bundle.putInt("oprType",0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Binds each product of one order: name, unit price, quantity and a thumbnail, hiding the
     * divider under the last row.
     */
    private class LvChildAdapter extends BaseAdapter{
        Context context;
        List<OrderItemProInfo> lstData;


        public LvChildAdapter(Context context, List<OrderItemProInfo> _lstData) {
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
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_item, null);
            }
            OrderItemProInfo itm = lstData.get(position);

            ImageView imgTitle = ViewHolder.get(convertView, R.id.img_title);
            TextView tvMsg = ViewHolder.get(convertView, R.id.tv_msg);
            TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
            TextView tvCount = ViewHolder.get(convertView, R.id.tv_count);
            View vLine = ViewHolder.get(convertView, R.id.view_bottom_line);

            // Example: with 3 items, positions 0 and 1 show the divider and position 2 hides it.
            if (lstData.size() - 1 == position) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }

            tvMsg.setText(itm.productName);
            tvPrice.setText("￥" + CommentUtils.doubleFormt(itm.productPrice));
            tvCount.setText("×" + itm.count);
            // Loads the thumbnail at 60 dp square and falls back to no_pic when loading fails.
            Picasso.with(context)
                    .load(itm.img1App)
                    .resize(CommentUtils.Dp2Px(context, 60), CommentUtils.Dp2Px(context, 60))
                    .error(R.drawable.no_pic)
                    .into(imgTitle);
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 is the write-review screen; only a RESULT_OK return reloads from page 1, so
        // a cancelled review leaves the list as it was.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            nPageIndex = 1;
            lstData.clear();
            lvAdp.notifyDataSetChanged();
            bindData();
        }
    }
}
