/*
 * Shows a payment success or failure panel, chosen by the "PAYYETNO" extra. After three seconds,
 * or when the success button is tapped, payOver unwinds the activity stack and opens
 * UserOrderActivity. The failure button and the title back button only unwind the stack. The
 * nToOrder flag is shared by all these paths, so the order screen opens at most once and not at
 * all after the user has left by the back or failure button.
 */
package com.bm.yinghaoyongjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.yinghaoyongjia.AppManager;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.userorder.UserOrderActivity;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

/**
 * 立即支付
 */
public class ImmediatePaymentActivity extends BaseActivity {
    private NavigationBarApp titleBar;
    private LinearLayout scceedGoHome, errerGoHome;
    private LinearLayout scceed;// 支付成功布局
    private LinearLayout errer;// 支付失败布局
    private LinearLayout tautology;// 重复布局
    /**
     * Set true before any exit path runs; payOver checks it so a pending three-second timer does
     * not reopen orders afterwards.
     */
    boolean nToOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immediatepaymentsucceed);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
        titleBar.setTitle("支付");// 支付
        scceedGoHome = (LinearLayout) findViewById(R.id.succee_gohome_ll);
        errerGoHome = (LinearLayout) findViewById(R.id.errer_gohome_ll);
        tautology = (LinearLayout) findViewById(R.id.err_tautology_ll);
        errer = (LinearLayout) findViewById(R.id.imm_errer_ll);
        scceed = (LinearLayout) findViewById(R.id.imm_scceed_ll);
    }

    @Override
    public void init() {
        initPayYesNo();// 支付结果界面
    }

    @Override
    public void addListeners() {
        scceedGoHome.setOnClickListener(new View.OnClickListener() {// 成功界面返回首页
                    @Override
                    public void onClick(View v) {
                        payOver();// 支付成功后直接到订单
                    }
                });
        errerGoHome.setOnClickListener(new View.OnClickListener() {// 失败界面返回首页
                    @Override
                    public void onClick(View v) {
                        // 回首页
                        nToOrder = true;// 防止3秒后跳转进订单
                        backToMain();
                    }
                });
        tautology.setOnClickListener(new View.OnClickListener() {// 重复下单返回
                    @Override
                    public void onClick(View v) {
                    }
                });
        titleBar.setBackBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nToOrder = true;// 防止支付完成后点返回按钮，跳转进订单id
                backToMain();// 直接回商品详情

            }
        });
    }

    /***
     * 初始化支付结果界面
     */
    private void initPayYesNo() {
        String payYTNO = getIntent().getStringExtra("PAYYETNO");
        System.out.println("++++++++++" + payYTNO);
        // Any other value, including a missing extra, leaves both panels as the layout defines
        // them and schedules no timer.
        if ("paymentscceed".equals(payYTNO)) {
            scceed.setVisibility(View.VISIBLE);// 支付成功界面
            errer.setVisibility(View.GONE);
            // Posts to the main thread; after 3000 ms payOver runs unless nToOrder was set or the
            // activity is already finishing.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    payOver();

                }
            }, 3000);
        } else if ("paymenterrer".equals(payYTNO)) {
            scceed.setVisibility(View.GONE);
            errer.setVisibility(View.VISIBLE);// 支付失败界面
            // The failure panel also leads to the order screen after three seconds unless its
            // button or the back button was pressed first.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    payOver();

                }
            }, 3000);
        }
    }

    private void backToMain() {
        // Defaults to 1 when the extra is absent; values other than 0 and 1 leave the stack
        // untouched.
        int payVT = getIntent().getIntExtra("PAYYTNOTYPE", 1);
        // 返回主页面，根据从哪里进入来区分，
        if (payVT == 0) {// 0 购物车，直接返回.保证appManager里第一个是主页
            // Finishes AppManager's current activity repeatedly until the top is the cart or the
            // main screen. Example: a stack of Main, Cart, X and this activity finishes this
            // activity and X, then stops at Cart.
            while (true) {
                if (AppManager.getAppManager().currentActivity() instanceof ShouppingCartActivity
                        || AppManager.getAppManager().currentActivity() instanceof MainActivity) {

                    break;
                }
                AppManager.getAppManager().finishActivity();

            }

        } else if (payVT == 1) {
            while (true) {// AppManager.getAppManager.currentActivity()返回的是当前的activity
                if (AppManager.getAppManager().currentActivity() instanceof ProductDetailsActivity
                        || AppManager.getAppManager().currentActivity() instanceof MainActivity) {

                    break;
                }
                AppManager.getAppManager().finishActivity();

            }

        }

    }

    // 支付完成，直接返回订单
    private void payOver() {
        // 已按返回键离开时不再跳转
        if (!nToOrder && !isFinishing()) {
            // Set before unwinding, so a second timer or click cannot repeat the navigation.
            nToOrder = true;
            backToMain();
            // Started after backToMain, so the order screen opens on top of whatever remains of
            // the stack.
            Intent mintent = new Intent(ImmediatePaymentActivity.this,
                    UserOrderActivity.class);
            startActivity(mintent);

        }
    }
}
