/*
 * Shows an online customer-service chat page, titled "在线客服", in a WebView with JavaScript enabled
 * and file access disabled. Links open inside the same WebView, and the back key walks the WebView
 * history before leaving the activity.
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

public class ServiceChat extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);
		findViews();
		init();
		addListeners();
		
	}
	private WebView webview;
	NavigationBarApp titleBar ;
	@Override
	public void findViews() {
		titleBar=(NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("在线客服");
		webview=(WebView) findViewById(R.id.webview);
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		 WebSettings webSettings=webview.getSettings();
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setAllowFileAccess(false);
		 webSettings.setBuiltInZoomControls(false);
		 // The chat page address is fixed, with its query parameters written into the URL.
		 webview.loadUrl("https://v1.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID");
		 
		
	}

	@Override
	public void addListeners() {
		 webview.setWebViewClient(new webViewClient());
		 webview.setWebChromeClient(new WebChromeClient(){
			 @Override
			 public void onProgressChanged(WebView view,int newProgress){
				 
			 }
		 });
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Goes back one page in the WebView while it has history; otherwise the default handling
		// closes the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK && webview.canGoBack()){
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same view and returns true, so navigation never leaves for
			// an external browser.
			view.loadUrl(url);
			return true;
		}
		
		
	}

}
