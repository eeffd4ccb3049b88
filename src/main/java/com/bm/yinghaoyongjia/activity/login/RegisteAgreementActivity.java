/*
 * Shows the user agreement. The HTML is fetched from the server when the page opens and rendered
 * in a WebView. A progress dialog shows until the response arrives, and the WebChromeClient stops
 * it again when rendering reaches 100%. Links open inside the same WebView, and the back key walks
 * that page history before leaving the page.
 */
package com.bm.yinghaoyongjia.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBar;

/**
 *用户协议页面
 */
public class RegisteAgreementActivity extends BaseActivity implements OnClickListener {

    NavigationBar titleBar;
    private WebView webview;

   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registe_agreement);

        findViews();
        init();
        addListeners();
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void findViews() {
        titleBar = (NavigationBar) findViewById(R.id.title_bar);
        titleBar.setTitle("用户协议");

        webview = (WebView) findViewById(R.id.webview);

    }

    @Override
    public void init() {

        // The dialog opens before the request. It is stopped in both the response and error
        // callbacks, and again when the page reaches full progress.
        mDialogHelper.startProgressDialog();
        mDialogHelper.setDialogMessage("正在加载数据，请稍等！");
        UserManager uManager = new UserManager();
        uManager.getAgreement(new NListener<BaseData>() {

            @Override
            public void onResponse(BaseData data) {
                mDialogHelper.stopProgressDialog();
                if (1 == data.status) {
                    // A status-1 response without appInstructionByTitle is treated as a server
                    // error.
                    if (data.data.appInstructionByTitle != null) {

                        // Settings are applied just before loading, so JavaScript and file access
                        // are on for the agreement content.
                        WebSettings webSettings = webview.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setAllowFileAccess(true);
                        webSettings.setBuiltInZoomControls(false);

                        // The content is a server-supplied HTML string, loaded with a null base
                        // and history URL and UTF-8 encoding.
                        webview.loadDataWithBaseURL(null, data.data.appInstructionByTitle.content, "text/html", "UTF-8", null);
                    } else {
                        showToast("服务器返回错误！");
                    }
                } else {
                    if (data.msg != null) {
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

    @Override
    public void addListeners() {
        webview.setWebViewClient(new webViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress 100 means the page has finished loading, so the dialog is stopped here
                // as well.
                if (newProgress == 100) {
                    // 网页加载完成
                    mDialogHelper.stopProgressDialog();
                }

            }
        });

    }

    // 点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened from agreement links, and leaves the activity only
        // when there is no WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
