/*
 * Lists the products of one home-page category in a paged grid under a banner image, taking the
 * category name from the HOMEPAGEFLG extra. onCreate binds the views, creates the adapter over
 * priductData and sends the first procuctList request, then attaches listeners and fills the badge
 * from stored preferences. Each successful response appends either the category's productList or,
 * when that is empty, its setMealList, and records the page count. pageindex and nToCount are
 * shared by the request callbacks and the pull-to-refresh listener to decide which page to fetch
 * next.
 */
package com.bm.yinghaoyongjia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity
{

    /**
     * Backs productadapter; pages are appended to it, and only a pull-down clears it.
     */
    private List<ProductData> priductData;// 数据
    private ProductAdapter productadapter;// 适配器

    private LinearLayout homePage, shouppingcart, myyongjia;// 底部按钮
    private NavigationBarApp titleBar;
    private GridView productGridView;// 商品的gridview
    private PullToRefreshScrollView scClassify;// 上拉刷新
    /**
     * The 1-based page to request next: pull-up raises it, pull-down resets it, and a failed
     * request steps it back. nToCount stays 0 until a response with a non-empty list arrives.
     */
    private int pageindex = 1;
    // 保存总数
    private int nToCount;
    /**
     * Set on each request from HOMEPAGEFLG; the item click compares it to choose the type passed
     * on.
     */
    String productName;// 获取所点击分类的名称
    // 获取图片链接
    private ImageView ivImageUrl;
    ProgressBar pbLoading;

    private TextView tvUnreadMessageCla;// 未读消息
    private SharedPreferences spShouppingCartCount;// 存储商品数量保存

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        findViews();
        init();
        addListeners();
        initUnreadMessage();
    }

    /**
     * 获取未读消息
     */
    private void initUnreadMessage()
    {
        // Loaded even for guests, so later badge refreshes after login can read it.
        spShouppingCartCount = this.getSharedPreferences("SHPCOUNT", MODE_PRIVATE);

        if (UserInfo.Getinstance() == null)
        {
            tvUnreadMessageCla.setVisibility(View.GONE);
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
            tvUnreadMessageCla.setVisibility(View.GONE);
        }
        else
        {
            String userId = UserInfo.Getinstance().id;
            // The count is stored per user under the id followed by COUNT; for example, id 42
            // reads 42COUNT. A missing key gives an empty string.
            String spCount = spShouppingCartCount.getString(userId + "COUNT", "");
            // A missing, empty or zero count hides the badge; any other text is shown unchanged.
            if ("0".equals(spCount) || spCount == null || "".equals(spCount))
            {
                tvUnreadMessageCla.setVisibility(View.GONE);
            }
            else
            {
                tvUnreadMessageCla.setVisibility(View.VISIBLE);
                tvUnreadMessageCla.setText(spCount);
            }
        }
    }

    @Override
    public void findViews()
    {
        titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
        homePage = (LinearLayout) findViewById(R.id.homepage_l);
        productGridView = (GridView) findViewById(R.id.product_gv);
        shouppingcart = (LinearLayout) findViewById(R.id.shouppingcart_ll);
        myyongjia = (LinearLayout) findViewById(R.id.myyongjia_ll);
        scClassify = (PullToRefreshScrollView) findViewById(R.id.sc_classify);
        ivImageUrl = (ImageView) findViewById(R.id.iv_product_imageurl);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        tvUnreadMessageCla = (TextView) findViewById(R.id.tv_unreadmessagecla);

    }

    @Override
    public void init()
    {

        priductData = new ArrayList<ProductData>();
        productadapter = new ProductAdapter(priductData, this);
        productGridView.setAdapter(productadapter);
        initRequestData();

    }

    @Override
    public void addListeners()
    {
        // 商品GrideView条目的点击事件
        productGridView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 获取单个数据
                ProductData data = productadapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(ClassifyActivity.this, ProductDetailsActivity.class);
                // 获取商品ID
                intent.putExtra("PRODUCTDETAILS", data.productId);
                // 如果是套餐专区跳转到商品详情的时候type就一直为1
                if ("套餐专区".equals(productName))
                {
                    // Items in the 套餐专区 category always open with type 1, whatever type the row
                    // carries; other categories pass the row's own type.
                    intent.putExtra("type", 1);
                }
                else
                {
                    intent.putExtra("type", data.type);
                }
                startActivityForResult(intent, 1);

            }
        });

        // 导航栏回跳到首页
        homePage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 跳转购物车
        shouppingcart.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 如果没有存在用户的登录信息  跳转到登录页面
                if (UserInfo.Getinstance() == null)
                {
                    Intent intent = new Intent(ClassifyActivity.this, LoginActivity.class);
                    // Guests go to login with code 1; a logged-in user goes to the cart with code
                    // 125.
                    startActivityForResult(intent, 1);
                }
                else
                {
                    Intent intent = new Intent(ClassifyActivity.this, ShouppingCartActivity.class);
                    startActivityForResult(intent, 125);
                }
            }
        });

        // 跳转用户中心
        myyongjia.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ClassifyActivity.this, UserCenterActivity.class);
                // Code 125 makes onActivityResult refresh the badge on return.
                startActivityForResult(intent, 125);
            }
        });

        // 上下拉刷新
        scClassify.setMode(Mode.BOTH);
        scClassify.setOnRefreshListener(new OnRefreshListener2<ScrollView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The reset and clear happen before the request, so page 1 replaces the old rows
                // instead of being appended to them.
                pageindex = 1;
                priductData.clear();
                productadapter.notifyDataSetChanged();
                initRequestData();
                // Closes the pull indicator at once; the progress dialog shows that the request is
                // still pending.
                scClassify.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The page is raised before the limit check. For example, with nToCount 3 and
                // pageindex 3, a pull makes it 4 and sends no request.
                pageindex++;
                System.out.println("pageindex = " + pageindex);
                System.out.println("nToCount = " + nToCount);
                if (pageindex <= nToCount)
                {
                    // 调请求数据接口
                    initRequestData();
                }
                scClassify.onRefreshComplete();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 125 refreshes the badge whatever the result, and a RESULT_OK from any request does
        // too.
        if (requestCode == 125)
        {
            getUnreadMessage();
        }
        if (resultCode == RESULT_OK)
        {
            getUnreadMessage();
        }
    }

    private void initRequestData()
    {
        mDialogHelper.setDialogMessage("正在加载，请稍候");
        mDialogHelper.startProgressDialog();
        // 获取分类名称
        Intent intent = getIntent();
        // The category name serves as both the request parameter and the title.
        String homepageflg = intent.getStringExtra("HOMEPAGEFLG");

        productName = homepageflg;
        // 设置导航条名称
        titleBar.setTitle(productName);

        // 调请求接口
        ProjectManager pm = new ProjectManager();

        // pageindex picks the page, and the callback appends the results to priductData.
        pm.procuctList(pageindex, productName, new NListener<BaseData>()
        {
            @Override
            public void onResponse(BaseData data)
            {
                mDialogHelper.stopProgressDialog();
                // Only status 1 counts as success; any other status shows the server's msg.
                if (data.status == 1)
                {
                    // An empty imgWeb sets no_pic as the background without loading anything.
                    if (!data.data.productType.imgWeb.equals(""))
                    {
                        RequestCreator rc = Picasso.with(ClassifyActivity.this).load(data.data.productType.imgWeb)
                                .error(R.drawable.no_pic);
                        // fetch reports completion on success and on failure alike, so the spinner
                        // is hidden either way; into then shows the image, or no_pic on error.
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
                        ivImageUrl.setBackgroundResource(R.drawable.no_pic);
                    }

                    // 判断是否为套餐专区
                    if (data.data.productType.productList != null && data.data.productType.productList.size() > 0)
                    {
                        // nToCount changes only when a list has rows, so an empty response keeps
                        // the previous page count.
                        nToCount = data.page.pageCount;
                        priductData.addAll(data.data.productType.productList);
                        productadapter.notifyDataSetChanged();
                    }
                    else
                    // 此时为套餐专区
                    {
                        // This list is used only when productList is null or empty; if both are
                        // empty, nothing is added.
                        if (data.data.productType.setMealList != null && data.data.productType.setMealList.size() > 0)
                        {
                            nToCount = data.page.pageCount;
                            priductData.addAll(data.data.productType.setMealList);
                            productadapter.notifyDataSetChanged();
                        }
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
                if (pageindex > 1)
                {
                    // Steps back so the failed page is requested again. For example, a failure on
                    // page 2 leaves pageindex at 1, and the next pull-up asks for page 2. Page 1
                    // is never lowered.
                    pageindex--;
                }
            }
        });
    }

}
