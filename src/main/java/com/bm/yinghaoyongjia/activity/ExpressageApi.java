/*
 * Shows a parcel-tracking web page in a WebView with JavaScript enabled. Links clicked in the page
 * load in the same WebView, and the back key steps back through its history before leaving the
 * screen.
 */
package com.bm.yinghaoyongjia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

/**
 * 快递查询 ExpressageApi
 */
public class ExpressageApi extends BaseActivity {

	/** 主标题栏 */
	NavigationBarApp titleBar;
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_qa layout, which must provide the title_bar and webview ids.
		setContentView(R.layout.activity_qa);

		findViews();// 初始化控件
		init();// 初始化控件数据
		addListeners();// 监听控件

	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("快递查询");
		
		webview = (WebView)findViewById(R.id.webview);
	}

	@Override
	public void init() {
		// 支持的网址：
		// http://m.kuaidi100.com/index_all.html?type=快递公司&postid=快递单号
		// &callbackurl=返回当前网页的地址
		
		 WebSettings webSettings = webview.getSettings();
	     // Scripts in the loaded page are allowed to run; file access is also allowed.
	     webSettings.setJavaScriptEnabled(true); // 支持js 
	     webSettings.setAllowFileAccess(true);

	     webSettings.setBuiltInZoomControls(false);
	     // Loads a fixed query page; as the comment above notes, type and postid choose the
	     // carrier and the parcel number.
	     webview.loadUrl("http://m.kuaidi100.com/index_all.html?type=tiantian&postid=666055529524");
	}

	@Override
	public void addListeners() {

		// Without a WebViewClient, tapping a link would hand the URL to another app instead of
		// loading it here.
		webview.setWebViewClient(new webViewClient() );  
	    // The progress callback is empty, so the page's loading progress is not shown.
	    webview.setWebChromeClient(new WebChromeClient() {  
	        @Override
	        public void onProgressChanged(WebView view, int progress) {  
	        }
	    });  
	     
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the page history first; the activity handles back normally only when
		// there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {  
            webview.goBack();   
            return true;  
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private class webViewClient extends WebViewClient{  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // 在当前的webview中继续加载链接
            view.loadUrl(url);  
            return true;  
        }  
	}
	
}
