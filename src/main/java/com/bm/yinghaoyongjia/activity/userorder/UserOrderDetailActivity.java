/*
 * Shows one order's details. init reads the order id from the launching Intent, requests the order
 * through OrderManager.detail, and fills the header text, the amount to pay and, when there is a
 * cash-back, the cash-back row. The product rows and the logistics timeline each come from a list
 * field that the activity owns and hands by reference to its adapter, so adding to the list and
 * calling notifyDataSetChanged redraws the rows. Logistics are fetched by a second request,
 * expressageApi, which starts only after the detail response arrives and only for some pay
 * statuses and a recognised express company.
 */
package com.bm.yinghaoyongjia.activity.userorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.ProductDetailsActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.BaseDataForExpresEx;
import com.bm.yinghaoyongjia.logic.dao.ExpressItm;
import com.bm.yinghaoyongjia.logic.dao.OrderHostoryInfo;
import com.bm.yinghaoyongjia.logic.dao.OrderItemProInfo;
import com.bm.yinghaoyongjia.logic.order.OrderManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.bm.yinghaoyongjia.views.NoScrollingListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名称:  UserOrderDetailActivity.java
 * 功能描述:  订单详情
 */

public class UserOrderDetailActivity extends BaseActivity {

    /*
     *  变量声明
     */
    NavigationBarApp titleBar;
    /**
     * Timeline of tracking entries, filled only after the second request succeeds with a non-empty
     * list.
     */
    NoScrollingListView lvKDContent;  //物流动态
    private TextView tv_count_money;//返现金额
    /**
     * Cash-back amount copied from the detail response; it is subtracted from sumPrice for the
     * amount shown and decides whether the cash-back row appears.
     */
    private int freePrice;//返现金额
    NoScrollingListView lvProContent; //商品

    /**
     * All filled once from the detail response; nothing else writes them.
     */
    TextView tvOrderCode, tvOrderTime, tvOrderPeople, tvOrderPhone, tvOrderAddress, tvOrderState, tvPayMoney;
    /**
     * tvNoKd is the fallback shown in place of the timeline, and it can be given the express
     * service's reason text.
     */
    TextView tvNoKd, tvKdCode, tvKdState;
    ImageView img_kdlogo; //物流logo
    /**
     * Cash-back row; it is shown only when freePrice is above zero.
     */
    private LinearLayout ll_free;

    /*
     *  Server
     */
    OrderManager orderManager = new OrderManager();

    /*
     *  Data
     */
    List<ExpressItm> kdLst; //物流集
    /**
     * Shares kdLst by reference, so appending to kdLst and notifying this adapter is how the
     * timeline gets updated.
     */
    LvKDAdapter lvKDAdp;
    List<OrderItemProInfo> lstChild; //商品集
    /**
     * Shares lstChild by reference, the same way lvKDAdp shares kdLst.
     */
    LvProAdapter lvProAdp;
    /**
     * Order id from the launching Intent, sent to the detail request.
     */
    String itmId;
    /**
     * Made visible only when the order has both an express company and a tracking number.
     */
    RelativeLayout rl_kd_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_detail);

        // findViews has to run first, because init sets adapters on the list views found there and
        // the response callbacks write to the other views.
        findViews();
        init();
        addListeners();

    }

    @Override
    public void findViews() {
        titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
        titleBar.setTitle("订单详情");
        lvKDContent = (NoScrollingListView) findViewById(R.id.lv_kd_content);
        lvProContent = (NoScrollingListView) findViewById(R.id.lv_product_content);

        tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvOrderPeople = (TextView) findViewById(R.id.tv_order_people);
        tvOrderPhone = (TextView) findViewById(R.id.tv_order_phone);
        tvOrderAddress = (TextView) findViewById(R.id.tv_order_address);
        tvOrderState = (TextView) findViewById(R.id.tv_order_state);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        ll_free = (LinearLayout) findViewById(R.id.ll_free);
        tvNoKd = (TextView) findViewById(R.id.tv_no_kd);
        tvKdCode = (TextView) findViewById(R.id.tv_kd_code);
        tvKdState = (TextView) findViewById(R.id.tv_kd_state);
        tv_count_money = (TextView) findViewById(R.id.tv_count_money);
        img_kdlogo = (ImageView) findViewById(R.id.img_kdlogo);
        rl_kd_info = (RelativeLayout) findViewById(R.id.rl_kd_info);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // The launching Intent must carry extras. getExtras() returns null when there are none,
        // and the getString call would then throw.
        itmId = intent.getExtras().getString("itmId");

        // The lists start empty, so both list views show no rows until the responses arrive.
        kdLst = new ArrayList<ExpressItm>();
        lvKDAdp = new LvKDAdapter(UserOrderDetailActivity.this, kdLst);
        lvKDContent.setAdapter(lvKDAdp);

        lstChild = new ArrayList<OrderItemProInfo>();
        lvProAdp = new LvProAdapter(UserOrderDetailActivity.this, lstChild);
        lvProContent.setAdapter(lvProAdp);

        //网络请求-订单详情
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载，请稍候...");
        Log.i("devuser", "itmId:" + itmId);
        // The progress dialog started above is stopped in both onResponse and onErrResponse. On a
        // network error nothing else happens, so the views keep their layout defaults.
        orderManager.detail(itmId, new NListener<BaseData>() {
            @Override
            public void onResponse(BaseData data) {
                mDialogHelper.stopProgressDialog();
                // A status of 1 means success. For any other status the server's msg is shown, or
                // a generic error when msg is empty.
                if (1 == data.status) {
                    if (data.data != null && data.data.orderBuyByOrderNumber != null) {
                        //基本信息
                        tvOrderCode.setText("订单编号：" + data.data.orderBuyByOrderNumber.orderNumber);
                        tvOrderTime.setText("下单时间：" + data.data.orderBuyByOrderNumber.createDate);
                        tvOrderPeople.setText("收  货  人：" + data.data.orderBuyByOrderNumber.receiveName);
                        tvOrderPhone.setText("电　　话：" + data.data.orderBuyByOrderNumber.receivePhone);
                        tvOrderAddress.setText(data.data.orderBuyByOrderNumber.fullReceiveAddress);
                        // The status label is the msg of the payStatusEnum entry matching
                        // payStatus.
                        tvOrderState.setText(OrderHostoryInfo.payStatusEnum.getByCode(data.data.orderBuyByOrderNumber.payStatus).msg);
                        freePrice = data.data.orderBuyByOrderNumber.freePrice;
                        // The amount to pay is sumPrice minus freePrice. For example, sumPrice 100
                        // and freePrice 20 show ￥ with 80 formatted. When the difference is zero
                        // or less, a fixed 0.06 is formatted instead.
                        if ((data.data.orderBuyByOrderNumber.sumPrice - freePrice) > 0) {
                            tvPayMoney.setText("￥" + CommentUtils.doubleFormt(data.data.orderBuyByOrderNumber.sumPrice - freePrice));
                        } else{
                            tvPayMoney.setText("￥" + CommentUtils.doubleFormt(0.06));
                        }
                        //显示返现金额
                        if (freePrice > 0) {
                            // When freePrice is zero the cash-back row keeps its layout
                            // visibility.
                            setView();
                        }
                        //商品信息
                        BindProLst(data);
                        //物流
                        BindKDLst(data);
                    } else {
                        showToast("服务器返回错误！");
                    }
                } else {
                    if (!TextUtils.isEmpty(data.msg)) {
                        showToast(data.msg);
                    } else {
                        showToast("服务器返回错误！");
                    }
                }
            }

            private void setView() {
                ll_free.setVisibility(View.VISIBLE);
                // Shows the integer as it is, with no currency sign or doubleFormt formatting,
                // unlike the amount to pay.
                tv_count_money.setText(freePrice + "");
            }

            /**
             * 绑定商品信息
             *
             * @param data
             */
            private void BindProLst(BaseData data) {
                // A null orderItemList leaves the product list empty. The items are appended, not
                // substituted, so the list grows on each call.
                if (data.data.orderBuyByOrderNumber.orderItemList != null) {
                    lstChild.addAll(data.data.orderBuyByOrderNumber.orderItemList);
                    lvProAdp.notifyDataSetChanged();
                }
            }

            /**
             * 绑定物流信息
             *
             * @param data
             */
            private void BindKDLst(BaseData data) {
                // Logistics are looked up only for waitingForReceive, waitingForEvaluate, complete
                // and cancel. Any other pay status shows the no-logistics text and hides the
                // timeline.
                if ((data.data.orderBuyByOrderNumber.payStatus != OrderHostoryInfo.payStatusEnum.waitingForReceive.code)
                        && data.data.orderBuyByOrderNumber.payStatus != OrderHostoryInfo.payStatusEnum.waitingForEvaluate.code
                        && data.data.orderBuyByOrderNumber.payStatus != OrderHostoryInfo.payStatusEnum.complete.code
                        && data.data.orderBuyByOrderNumber.payStatus != OrderHostoryInfo.payStatusEnum.cancel.code) {
                    tvNoKd.setVisibility(View.VISIBLE);
                    lvKDContent.setVisibility(View.GONE);
                } else {
                    // If the company or the tracking number is null, no logistics view changes, so
                    // rl_kd_info, tvNoKd and the timeline stay as the layout sets them.
                    if (data.data.orderBuyByOrderNumber.quickCompany != null && data.data.orderBuyByOrderNumber.quickNumber != null) {
                        rl_kd_info.setVisibility(View.VISIBLE);
                        tvKdCode.setText("运单编号：" + data.data.orderBuyByOrderNumber.quickNumber);
                        OrderHostoryInfo.expressEnum e = OrderHostoryInfo.expressEnum.getByCode(data.data.orderBuyByOrderNumber.quickCompany);
                        // A company code with no matching expressEnum entry is handled like having
                        // no logistics, and no second request is made.
                        if (e == null) {
                            tvNoKd.setVisibility(View.VISIBLE);
                            lvKDContent.setVisibility(View.GONE);
                        } else {
                            String szUrl = e.url;
                            // The enum constant's name is the company code sent to the express
                            // service; its url is only used for the logo.
                            String szCode = e.name();
                            // Picasso loads the logo asynchronously and shows no_pic if the load
                            // fails.
                            Picasso.with(UserOrderDetailActivity.this).load(szUrl).error(R.drawable.no_pic).into(img_kdlogo);

                            //物流信息-网络请求
                            mDialogHelper.startProgressDialog();
                            mDialogHelper.setDialogMessage("正在加载，请稍候...");
                            orderManager.expressageApi(szCode, data.data.orderBuyByOrderNumber.quickNumber, new NListener<BaseDataForExpresEx>() {
                                @Override
                                public void onResponse(BaseDataForExpresEx data) {
                                    mDialogHelper.stopProgressDialog();
                                    // resultcode "200" means success. Otherwise tvNoKd shows the
                                    // service's reason text in place of its default.
                                    if (data.resultcode.equals("200")) {
                                        if (data.result != null && data.result.list != null && data.result.list.size() > 0) {
                                            // A result status of "1" is shown as completed; any
                                            // other value is shown as still in transit.
                                            if (data.result.status.equals("1")) {
                                                tvKdState.setText("物流状态：已完成");
                                            } else {
                                                tvKdState.setText("物流状态：邮寄中");
                                            }
                                            // Appended to the list the adapter holds, then
                                            // notified, so the timeline redraws with the new
                                            // entries.
                                            kdLst.addAll(data.result.list);
                                            lvKDAdp.notifyDataSetChanged();

                                            tvNoKd.setVisibility(View.GONE);
                                            lvKDContent.setVisibility(View.VISIBLE);
                                        } else {
                                            tvNoKd.setVisibility(View.VISIBLE);
                                            lvKDContent.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvNoKd.setText(data.reason);
                                        tvNoKd.setVisibility(View.VISIBLE);
                                        lvKDContent.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onErrResponse(VolleyError error) {
                                    // Only the dialog is closed; the logistics views are left as
                                    // they were before the call.
                                    mDialogHelper.stopProgressDialog();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {
                mDialogHelper.stopProgressDialog();
            }
        });
    }

    @Override
    public void addListeners() {
    }

    /**
     * 物流信息
     */
    private class LvKDAdapter extends BaseAdapter {

        /**
         * Each getView inflates with this context.
         */
        Context context;
        List<ExpressItm> lstData;

        public LvKDAdapter(Context context, List<ExpressItm> lstData) {
            this.context = context;
            this.lstData = lstData;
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
            // The row position is used as the id, since the entries carry no id of their own.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent only when there is no recycled view; otherwise the
                // recycled row is rebound.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_kd, null);
            }
            ExpressItm itm = lstData.get(position);
            ImageView img_collect = ViewHolder.get(convertView, R.id.img_collect);
            View v = ViewHolder.get(convertView, R.id.view_line);
            // The last entry ends the timeline. It hides the connector line and uses the done
            // icon, while every other row shows the line and the tracking icon. Both branches set
            // these, so a recycled row never keeps the previous row's state.
            if (position == lstData.size() - 1) {
                v.setVisibility(View.GONE);
                img_collect.setImageResource(R.drawable.kd_genzong_done);
            } else {
                v.setVisibility(View.VISIBLE);
                img_collect.setImageResource(R.drawable.kd_genzong);

            }
            TextView tvMsg = ViewHolder.get(convertView, R.id.tv_msg);
            TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
            // Each row shows the entry's remark text and datetime.
            tvMsg.setText(itm.remark);
            tvTime.setText(itm.datetime);
            return convertView;
        }
    }

    /**
     * 商品
     */
    private class LvProAdapter extends BaseAdapter {

        Context context;
        List<OrderItemProInfo> lstData;

        public LvProAdapter(Context context, List<OrderItemProInfo> lstData) {
            this.context = context;
            this.lstData = lstData;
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
                // Rows are inflated only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_item, null);
            }
            // Final so that the click listener created below can capture it.
            final OrderItemProInfo itm = lstData.get(position);
            RelativeLayout rlContext = ViewHolder.get(convertView, R.id.rl_context);
            // A new listener is set on every bind, so a recycled row opens the product it now
            // shows and not the product it showed before.
            rlContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(UserOrderDetailActivity.this, ProductDetailsActivity.class);
                    // ProductDetailsActivity receives the product id under PRODUCTDETAILS and the
                    // item type under TYPE.
                    intent.putExtra("PRODUCTDETAILS", itm.productId);
                    intent.putExtra("TYPE", itm.type);
                    startActivity(intent);
                }
            });
            ImageView imgTitle = ViewHolder.get(convertView, R.id.img_title);
            TextView tvMsg = ViewHolder.get(convertView, R.id.tv_msg);
            TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
            TextView tvCount = ViewHolder.get(convertView, R.id.tv_count);
            // 下横线
            View vLine = ViewHolder.get(convertView, R.id.view_bottom_line);
            // Only the last product row hides its bottom divider.
            if (((lstData.size() - 1) == position)) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }

            tvMsg.setText(itm.productName);
            tvPrice.setText("￥" + CommentUtils.doubleFormt(itm.productPrice));
            // Shown as × followed by the count, for example ×2.
            tvCount.setText("×" + itm.count);
            // The image is resized to 60dp square, converted to pixels for this context, and
            // no_pic is shown if the load fails.
            Picasso.with(context).load(itm.img1App).resize(CommentUtils.Dp2Px(context, 60.0F), CommentUtils.Dp2Px(context, 60.0F)).error(R.drawable.no_pic).into(imgTitle);
            return convertView;
        }
    }
}
