/*
 * Shows one brand's products in a paged grid, with the brand's banner image, price, description
 * and a countdown until the brand is taken down. onCreate binds the views, creates the adapter
 * over brandData and fires the first brandLst request, then attaches listeners and fills the
 * badge. This order matters because init and the badge code use the views bound before them. Each
 * successful response appends a page to brandData and restarts the one-second countdown from the
 * brand's secondDiff. pageIndex and nToCount are shared by the request callbacks and the
 * pull-to-refresh listener, and decide which page is asked for next and how many pages exist.
 */
package com.bm.yinghaoyongjia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.login.LoginActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCenterActivity;
import com.bm.yinghaoyongjia.adapter.ProductAdapter;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.ProductData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.project.ProjectManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BrandActivity extends BaseActivity
{

    /**
     * Backs productAdapter; each request appends to it, and only a pull-down clears it.
     */
    private List<ProductData> brandData;// 存储品牌数据
    private ProductAdapter productAdapter;// 适配器

    private NavigationBarApp titleBar;// 导航栏

    private GridView brandGridView;// 商品数据
    private PullToRefreshScrollView scContext;// 上拉下拉刷新
    private LinearLayout homePage, shouppingCart, myYongJia;// 底部三个按钮
    private Calendar cl;// 当前日期
    // 保存总页数
    private int nToCount;

    /**
     * The 1-based page for the next brandLst call: pull-up raises it, pull-down resets it to 1,
     * and a failed request steps it back. nToCount holds the last response's pageCount and stays 0
     * until a request succeeds, so no pull-up loads more before then.
     */
    private int pageIndex = 1;

    private TextView timer;// 倒计时

    // 底部价格和描述
    private TextView tvPrice, tvMiaoShu;

    private int PRODUCT = 111;
    private int LOGIN = 1112;
    private int SHOUPPING = 113;
    private ImageView ivImageUrl;// 图片
    ProgressBar pbLoading;

    private TextView tvUnreadMessageBra;// 未读消息
    /**
     * Opened in initUnreadMessage; getUnreadMessage reads through it, so it must be set before any
     * call there, including the calls from onActivityResult.
     */
    private SharedPreferences spShouppingCartCount;// 保存商品数量的

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        findViews();
        init();
        addListeners();
        initUnreadMessage();
    }

    @Override
    public void findViews()
    {
        titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
        homePage = (LinearLayout) findViewById(R.id.homepage_brand);
        brandGridView = (GridView) findViewById(R.id.brand_gv);
        timer = (TextView) findViewById(R.id.timer_tv);
        shouppingCart = (LinearLayout) findViewById(R.id.shouppingCart_ll);
        myYongJia = (LinearLayout) findViewById(R.id.myYongJia_ll);
        scContext = (PullToRefreshScrollView) findViewById(R.id.sv_context);

        ivImageUrl = (ImageView) findViewById(R.id.iv_imageurl_brand);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        tvPrice = (TextView) findViewById(R.id.tv_price_brand);
        tvMiaoShu = (TextView) findViewById(R.id.tv_miaoshu_brand);
        tvUnreadMessageBra = (TextView) findViewById(R.id.tv_unreadmessagebra);
    }

    @Override
    public void init()
    {
        brandData = new ArrayList<ProductData>();
        productAdapter = new ProductAdapter(brandData, this);
        brandGridView.setAdapter(productAdapter);

        initBrandRequest();
    }

    /**
     * 获取未读的消息
     */
    private void initUnreadMessage()
    {
        // The preferences are loaded even when nobody is logged in, so a later badge refresh after
        // login can read them.
        spShouppingCartCount = this.getSharedPreferences("SHPCOUNT", MODE_PRIVATE);
        if (UserInfo.Getinstance() == null)
        {
            tvUnreadMessageBra.setVisibility(View.GONE);
        }
        else
        {
            getUnreadMessage();
        }
    }

    private void getUnreadMessage()
    {

        if (UserInfo.Getinstance() == null)
        {
            tvUnreadMessageBra.setVisibility(View.GONE);
        }
        else
        {
            String userId = UserInfo.Getinstance().id;
            // Counts are stored per user under the id followed by COUNT; for example, id 42 reads
            // key 42COUNT. A missing key yields an empty string.
            String spCount = spShouppingCartCount.getString(userId + "COUNT", "");
            // A missing, empty or zero count hides the badge; any other text, such as 3, is shown
            // unchanged.
            if ("0".equals(spCount) || spCount == null || "".equals(spCount))
            {
                tvUnreadMessageBra.setVisibility(View.GONE);
            }
            else
            {
                tvUnreadMessageBra.setVisibility(View.VISIBLE);
                tvUnreadMessageBra.setText(spCount);
            }
        }
    }

    private void initBrandRequest()
    {
        mDialogHelper.setDialogMessage("正在加载，请稍候");
        mDialogHelper.startProgressDialog();

        // 获取品牌ID
        Intent intent = getIntent();
        // The launching intent must carry extras that contain BRANDID, because getExtras() is used
        // without a check.
        String brandId = intent.getExtras().getString("BRANDID");

        // 调请求接口
        ProjectManager pm = new ProjectManager();
        // The brand id is read again from the intent on every page request, and pageIndex selects
        // the page.
        pm.brandLst(pageIndex, brandId, new NListener<BaseData>()
        {
            @Override
            public void onResponse(BaseData data)
            {
                mDialogHelper.stopProgressDialog();
                // Only status 1 is treated as success; any other status shows the server's msg.
                if (1 == data.status)
                {
                    // The page count is stored even when brandName is empty, so paging limits
                    // still update.
                    nToCount = data.page.pageCount;
                    String brandName = data.data.brand.brandName;
                    // 判断品牌不为空的时候 才执行
                    if (!"".equals(brandName))
                    {
                        // An empty brand name skips the header, the products and the countdown.
                        // Otherwise the countdown restarts from the server's secondDiff on every
                        // successful page, not only the first.
                        timeDiff = data.data.brand.secondDiff;
                        // 判断大图不为空 显示出来
                        if (!data.data.brand.imgApp.equals(""))
                        {
                            // error() makes Picasso show no_pic if the load fails.
                            RequestCreator rc = Picasso.with(BrandActivity.this).load(data.data.brand.imgApp)
                                    .error(R.drawable.no_pic);
                            // fetch reports completion on success and on failure alike, so the
                            // spinner is hidden either way; into then puts the image in the banner
                            // view.
                            rc.fetch(new com.squareup.picasso.Callback()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    pbLoading.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError()
                                {
                                    pbLoading.setVisibility(View.GONE);
                                }
                            });
                            rc.into(ivImageUrl);
                        }
                        else
                        {
                            // With no image URL the placeholder is set as the background and
                            // pbLoading is left untouched.
                            ivImageUrl.setBackgroundResource(R.drawable.no_pic);
                        }

                        // 底部文字显示
                        tvPrice.setText(data.data.brand.brandPrice);
                        tvMiaoShu.setText(data.data.brand.description);

                        // 设置导航条文字
                        titleBar.setTitle(brandName);
                        if (data.data.brand.productList != null && data.data.brand.productList.size() > 0)
                        {
                            // New products are appended, so earlier pages stay above the new one.
                            brandData.addAll(data.data.brand.productList);
                        }
                        productAdapter.notifyDataSetChanged();
                        // The countdown starts after the list is refreshed; clockTime drops any
                        // ticks queued by the previous handler.
                        clockTime();
                    }
                }
                else
                {
                    showToast(data.msg);
                }
            }

            @Override
            public void onErrResponse(VolleyError error)
            {
                mDialogHelper.stopProgressDialog();
                // 加载失败的页下次重新请求
                if (pageIndex > 1)
                {
                    // Undoes the pull-up increment so the failed page is requested again. For
                    // example, a failure on page 3 leaves pageIndex at 2, and the next pull-up
                    // asks for page 3. Page 1 is never lowered.
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void addListeners()
    {

        // 商品信息
        brandGridView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 获取单个实例
                ProductData data = productAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(BrandActivity.this, ProductDetailsActivity.class);
                // The product id and its type go to the details screen. Request code 1 comes back
                // through onActivityResult, where a RESULT_OK refreshes the badge.
                intent.putExtra("PRODUCTDETAILS", data.productId);
                intent.putExtra("type", data.type);
                startActivityForResult(intent, 1);
            }
        });

        // 返回首页
        homePage.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 购物车
        shouppingCart.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 判断是否登录 未登录转登录页面
                if (UserInfo.Getinstance() == null)
                {
                    // Guests go to login with request code 1; logged-in users go to the cart with
                    // code 125, whose return always refreshes the badge.
                    Intent intent = new Intent(BrandActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                else
                {
                    Intent intent = new Intent(BrandActivity.this, ShouppingCartActivity.class);
                    startActivityForResult(intent, 125);
                }
            }
        });

        myYongJia.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(BrandActivity.this, UserCenterActivity.class);
                // Code 125 makes the badge refresh on return from the user center.
                startActivityForResult(intent, 125);
            }
        });

        // 上下拉刷新
        scContext.setMode(Mode.BOTH);
        scContext.setOnRefreshListener(new OnRefreshListener2<ScrollView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // Rows are cleared and the adapter notified before page 1 is requested, so the new
                // results are not appended to the old list.
                brandData.clear();
                productAdapter.notifyDataSetChanged();
                pageIndex = 1;
                initBrandRequest();
                // The pull indicator closes at once; the progress dialog from initBrandRequest
                // covers the wait for the response.
                scContext.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The page is raised before the limit check. For example, with nToCount 2 and
                // pageIndex 2, a pull makes it 3 and sends no request.
                pageIndex++;
                System.out.println("ToCount = " + nToCount);
                System.out.println("pageIndex = " + pageIndex);

                // 未超过总页数时才加载下一页
                if (pageIndex <= nToCount)
                {
                    initBrandRequest();
                }
                scContext.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 125 refreshes the badge whatever the result, and any RESULT_OK does too, so a
        // RESULT_OK on code 125 refreshes it twice.
        if (requestCode == 125)
        {
            getUnreadMessage();
        }
        if (resultCode == RESULT_OK)
        {
            getUnreadMessage();
        }
    }

    // 倒计时用的Handler
    private Handler handler;

    /**
     * 倒计时方法
     */
    private void clockTime()
    {
        // Pending ticks of the old handler are removed before it is replaced; otherwise each
        // successful page would add another loop ticking in parallel.
        if (handler != null)
        {
            handler.removeMessages(0);
        }
        // The handler is created on the calling thread, so ticks run on that thread's looper,
        // where changeTime updates the timer view.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Each tick shows the current value and then posts itself again one second later,
                // forming a loop that runs until its messages are removed.
                changeTime();
                // 方法会延迟1000毫秒 一个计时器
                sendEmptyMessageDelayed(0, 1000);
            }
        };
        handler.sendEmptyMessage(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭后停止倒计时
        if (handler != null)
        {
            // Stops the tick loop so it no longer runs once the activity is gone.
            handler.removeMessages(0);
        }
    }

    /**
     * Remaining seconds, set from secondDiff and reduced by one on each tick.
     */
    long timeDiff;

    private void changeTime()
    {

        // 调用时间工具类转换剩余时间
        String durStr = CommentUtils.longToTimeStr(timeDiff);
        timer.setText(durStr);
        // 剩余时间小于0时 设置状态为下架
        timeDiff -= 1;
        // The text is formatted before the decrement, so the server's value is shown first. For
        // example, starting from 1, the first tick shows 1; the next tick formats 0, drops to -1,
        // and the taken-down text replaces it at once, and again on every later tick.
        if (timeDiff < 0)
        {
            timer.setText("品牌已下架");
        }
    }

}
