/*
 * Shows one of two server-provided HTML documents, chosen by the title passed in the launching
 * intent. startActivity puts that title into the intent. init maps it to the query title sent to
 * getQA and loads the returned content into the WebView. addListeners keeps followed links inside
 * the WebView and closes the progress dialog once a page finishes loading. onKeyDown lets Back
 * step through WebView history before it leaves the page.
 */
package com.bm.yinghaoyongjia.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserMessageManager;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

/**
 * 常见问题&&消费者告知书
 */
public class QAActivity extends BaseActivity {

	NavigationBarApp titleBar;
	private WebView webview;
	/**
	 * init overwrites this from the intent extra, which is null if the launching intent carried no
	 * title.
	 */
	private String szTitle = "Q&A";

	/**
	 * The title given here is shown in the bar and also used by init to choose which document to
	 * request.
	 */
	public static void startActivity(Context context, String title) {
		Intent intent = new Intent(context, QAActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);
		findViews();
		init();
		addListeners();
	}

	/**
	 * 控件初始化
	 */
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		webview = (WebView) findViewById(R.id.webview);
	}

	/**
	 * 数据初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		szTitle = getIntent().getStringExtra("title");
		titleBar.setTitle(szTitle);

		// Any title other than 消费者告知书, including null, falls back to the common-questions query.
		String szQueryTitle = "常见问题";
		if ("Q&A".equals(szTitle)) {
			szQueryTitle = "常见问题";
		} else if ("消费者告知书".equals(szTitle)) {
			szQueryTitle = "跨境业务消费者告知书";
		}

		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载数据，请稍等！");

		UserMessageManager umManager = new UserMessageManager();
		umManager.getQA(szQueryTitle, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				if (1 == data.status) {
					// Status 1 alone is not enough: a missing appInstructionByTitle is reported as
					// a server error.
					if (null != data.data.appInstructionByTitle) {
						WebSettings webSettings = webview.getSettings();
						webSettings.setJavaScriptEnabled(true);
						webSettings.setAllowFileAccess(true);
						webSettings.setBuiltInZoomControls(false);
						// The returned content is loaded as an HTML string rather than fetched
						// from a URL.
						webview.loadDataWithBaseURL(null, data.data.appInstructionByTitle.content, "text/html", "UTF-8", null);
					} else {
						showToast("服务器返回错误！");
					}
				} else if (null != data.msg) {
					showToast(data.msg);
				} else {
					showToast("服务器返回错误！");
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * 设置事件监听
	 */
	public void addListeners() {
		webview.setWebViewClient(new webViewClient());
		// Closes the progress dialog whenever a page reaches 100%, which includes pages reached by
		// following links.
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					QAActivity.this.mDialogHelper.stopProgressDialog();
				}
			}
		});
	}

	private class webViewClient extends WebViewClient {
		/**
		 * Loading the URL itself and returning true keeps link navigation inside this WebView
		 * instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * webview返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous WebView page while there is history to go back to;
		// otherwise the activity handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
