/*
 * Runs the launch splash: it fetches app base info, then tries a login with stored credentials,
 * then moves to the next screen once at least three seconds have passed since onCreate. Each step
 * starts the next from both its success and error callbacks, so a failed request does not stop
 * startup. A first launch goes to the guide pager and records the IS_FIRST_KEY flag; later
 * launches go to MainActivity.
 */
package com.bm.yinghaoyongjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.AppInfo;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.user.AppLogicManager;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.SharedPreferencesUtil;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.Calendar;

public class WelcomeActivity extends BaseActivity {
	AppLogicManager alManager = new AppLogicManager();// 业务逻辑
	/**
	 * Set in onCreate; toMain uses it to work out how much of the three-second minimum is left.
	 */
	Calendar cAppBeginTime;// 应用启动时间
	/**
	 * The userinfo preferences hold the Logined flag and the saved credentials that autoLogin
	 * reads.
	 */
	SharedPreferencesUtil userInfoSpu = new SharedPreferencesUtil(
			ApplicationEx.getInstance(), "userinfo");
	UserManager userManager = new UserManager();// 业务逻辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_welcome);
		cAppBeginTime = Calendar.getInstance();
		// 获取信息
		getAppInfo();
	}

	@Override
	public void findViews() {

	}

	@Override
	public void init() {

	}

	@Override
	public void addListeners() {
	}

	private void toMain() {

		Calendar cAppWelcomeCloseTime = Calendar.getInstance();// 欢迎界面关闭时间
		long elapsed = cAppWelcomeCloseTime.getTimeInMillis()
				- cAppBeginTime.getTimeInMillis();
		// Remaining wait, floored at zero: e.g. 1200 ms elapsed gives 1800 ms, and 3500 ms elapsed
		// gives 0.
		long delay = 3000 - elapsed >= 0 ? 3000 - elapsed : 0;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing()) {// 用户已离开欢迎页
					return;
				}
				SharedPreferencesUtil spu = new SharedPreferencesUtil(
						WelcomeActivity.this, "IS_FIRST");
				String isFirst = spu.getStringByKey("IS_FIRST_KEY");
				// Any value other than "1" counts as a first launch.
				if (isFirst.equals("1")) {
					// 不是第一次启动
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					startActivity(intent);
				} else {
					// 是第一次启动
					Intent intent = new Intent(WelcomeActivity.this,
							GuidancePagerActivity.class);
					startActivity(intent);
					spu.saveString("IS_FIRST_KEY", "1");
				}
				// Finishing removes the splash from the back stack, so Back does not return to it.
				WelcomeActivity.this.finish();
			}
		};

		handler.sendEmptyMessageDelayed(0, delay);
	}

	/**
	 * 获取App基础信息
	 */
	private void getAppInfo() {
		alManager.getAppBaseInfo(new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {

				// The product instruction text is stored in AppInfo only on status 1 with non-null
				// data; every outcome goes on to autoLogin.
				if (1 == data.status) {
					if (data.data.protectProductInstruction != null) {
						AppInfo.Setinstance(data.data.protectProductInstruction);
					} else {
						showToast("服务器返回错误！");
					}
				} else {
					if (!TextUtils.isEmpty(data.msg)) {
						showToast(data.msg);
					} else {
						showToast("服务器返回错误！");
					}
				}

				autoLogin();

			}

			@Override
			public void onErrResponse(VolleyError error) {
				autoLogin();

			}
		});
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// Logs in only when Logined is "1", sending the saved user name and password.
		if (userInfoSpu.getStringByKey("Logined").equals("1")) {

			final String UserName = userInfoSpu.getStringByKey("UserName");
			String PassWord = userInfoSpu.getStringByKey("PassWord");

			userManager.login(UserName, PassWord, new NListener<BaseData>() {

				@Override
				public void onResponse(BaseData response) {

					if (1 == response.status) {
						if (response.data.member != null) {
							UserInfo.Setinstance(response.data.member);
							// Sets the JPush alias to the member id, tying push delivery on this
							// device to that member.
							JPushInterface.setAlias(WelcomeActivity.this,
									response.data.member.id, null);
						} else {
							showToast("服务器返回错误！");
						}
					} else {
						if (!TextUtils.isEmpty(response.msg)) {
							showToast(response.msg);
						} else {
							showToast("服务器返回错误！");
						}
					}

					// toMain runs whatever the login outcome.
					toMain();
				}

				@Override
				public void onErrResponse(VolleyError error) {
					toMain();
				}
			});
		} else {
			toMain();
		}
	}
}
