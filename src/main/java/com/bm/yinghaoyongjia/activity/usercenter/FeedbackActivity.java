/*
 * Collects a free-text feedback message and posts it through UserMessageManager. onCreate looks up
 * the views, then wires the single submit button to onClick. onClick rejects blank text, shows a
 * progress dialog and sends the trimmed message. The dialog is closed on every reply or error.
 * Success shows a confirmation whose button ends the activity, and a failure toasts the server
 * message or a generic error.
 */
package com.bm.yinghaoyongjia.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserMessageManager;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

	NavigationBarApp titleBar;
	EditText edtMsg;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViews();
		init();
		addListeners();
	}

	/**
	 * 控件初始化
	 */
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("意见反馈");

		edtMsg = (EditText) findViewById(R.id.et_msg);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * 数据初始化
	 */
	public void init() {

	}

	/**
	 * 设置事件监听
	 */
	public void addListeners() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Trimmed first, so text made only of spaces is rejected as empty.
			String szMsg = edtMsg.getText().toString().trim();
			if (TextUtils.isEmpty(szMsg)) {
				showToast("内容不能为空");
				return;
			}
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在提交，请稍候...");
			// A new manager is created for each submission, and nothing is kept between clicks.
			UserMessageManager umManager = new UserMessageManager();
			umManager.feedbackSubmit(szMsg, new NListener<BaseData>() {

				@Override
				public void onResponse(BaseData data) {
					mDialogHelper.stopProgressDialog();
					if (1 == data.status) {
						final CommonDialogEx dialog = new CommonDialogEx(FeedbackActivity.this, "提示", "提交成功", 1);
						dialog.show();
						dialog.setPositiveListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else if (!TextUtils.isEmpty(data.msg)) {
						showToast(data.msg);
					} else {
						showToast("服务器返回错误！");
					}
				}

				@Override
				public void onErrResponse(VolleyError error) {
					// Network errors close the dialog without a toast, and the entered text stays
					// in place for a retry.
					mDialogHelper.stopProgressDialog();
				}
			});
			
			break;
		}
	}
}
