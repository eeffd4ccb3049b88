/*
 * Shows one message's title, time and content. The id arrives as the "itmId" extra from the list
 * screen, and UserMessageManager.detail fetches that message. On status 1 with a feedbackById
 * record, the three text views are filled. Any other status shows the server's msg or a fallback
 * toast, and a network error only closes the progress dialog.
 */
package com.bm.yinghaoyongjia.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserMessageManager;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

public class UserMessageDetailActivity extends BaseActivity {

	NavigationBarApp titleBar;

	TextView tvTitle, tvTime, tvMsg;

	String itmId;
	
	UserMessageManager umManager = new UserMessageManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message_detail);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("消息详情");
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// getExtras is expected to be non-null; the list screen always attaches a Bundle holding
		// itmId.
		itmId = intent.getExtras().getString("itmId");
		
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载，请稍候...");
		umManager.detail(itmId, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				if(1==data.status){
					// Status 1 without a feedbackById record is reported with the same fallback
					// toast as a server error.
					if(data.data.feedbackById!=null){
						tvTitle.setText(data.data.feedbackById.title);
						tvTime.setText(data.data.feedbackById.createDate);
						tvMsg.setText(data.data.feedbackById.content);
					}else{
						showToast("服务器返回错误！");
					}
				}else{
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

	@Override
	public void addListeners() {
	}

}
