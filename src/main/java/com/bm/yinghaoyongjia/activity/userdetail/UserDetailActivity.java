/*
 * Shows the profile screen: the logged-in user's phone number, or a not-logged-in label, plus the
 * default delivery address from uaManager.defaultAddress. Taps open the phone-change screen
 * (request 200), the address screen (300) or the password screen (no result expected).
 * onActivityResult refreshes the phone from UserInfo after 200, or reruns init to refetch the
 * address after 300, only when the result is RESULT_OK.
 */
package com.bm.yinghaoyongjia.activity.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.user.UserAddressManager;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

/**
 * 个人信息页面
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
	NavigationBarApp titleBar;
	TextView tvUserName;
	TextView tvAddress; // 默认地址
	TextView tvPwd;

	UserAddressManager uaManager = new UserAddressManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_detail);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("个人信息");

		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvPwd = (TextView) findViewById(R.id.tv_pwd);
	}

	@Override
	public void init() {
		// A null instance means no user is logged in, but the address request below is sent either
		// way.
		if (null == UserInfo.Getinstance()) { // 用户未登录
			tvUserName.setText("未登录");

		} else {
			tvUserName.setText(UserInfo.Getinstance().phone);
		}
		
		// 请求地址信息
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载，请稍候...");
		
		uaManager.defaultAddress(new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();

				// Status 1 without a default address shows an error but leaves the address text as
				// it was. Only a failure status or network error sets the prompt text.
				if (1 == data.status) { // 请求数据成功
					if ((null == data.data)
							|| (null == data.data.defaultAddress)) { // 若返回为空，则是服务器错误
						showToast("服务器返回错误！");
					} else { // 返回的数据良好
						tvAddress.setText(data.data.defaultAddress.fullReceiveAddress); // 设置显示地址
					}

				} else {
					if (!TextUtils.isEmpty(data.msg)) {
						showToast(data.msg);
					} else {
						showToast("服务器返回错误！");
					}
					tvAddress.setText("点击设置地址"); // 默认显示点击设置地址
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
				// No toast is shown on network error. The prompt still gives the user a way into
				// the address screen.
				tvAddress.setText("点击设置地址"); // 默认显示点击设置地址
			}
		});
	}

	@Override
	public void addListeners() {
		tvUserName.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		tvPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_user_name:
			// 跳转到修改手机号码界面
			intent = new Intent(this, UpdatePhoneActivity.class);
			startActivityForResult(intent, 200);
			break;

		case R.id.tv_address:
			// 跳转到收货地址界面
			intent = new Intent(this, UserAddressActivity.class);
			startActivityForResult(intent, 300);
			break;

		case R.id.tv_pwd:
			// 跳转到修改密码界面
			intent = new Intent(this, UpdatePwdActivity.class);
			// Started without a request code, so a password change never triggers a refresh here.
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (200 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// The new number is read from UserInfo; the returned intent is not used.
				tvUserName.setText(UserInfo.Getinstance().phone);
			}

		} else if (300 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// Rerunning init also resets the name text and shows the loading dialog again
				// before the address is refetched.
				init(); // 重新获取默认地址
			}
		}
	}
}
