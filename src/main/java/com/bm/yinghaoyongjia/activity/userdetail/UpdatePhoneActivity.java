/*
 * Changes the account's phone number in two network steps and limits SMS code requests with a
 * 60-second countdown. Submit checks both number fields locally, then asks UserManager to check
 * the code against the second number. Only if that returns status 1 does it send the change
 * request, and only if that also returns status 1 does it store the second number in the shared
 * UserInfo object and report RESULT_OK once the success dialog is confirmed. The code button
 * requests an SMS for the second number and starts TimeCount on success, which locks the button
 * until it finishes. onDestroy cancels the timer.
 */
package com.bm.yinghaoyongjia.activity.userdetail;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {

	NavigationBarApp titleBar;
	EditText edtPhone, edtPhoneAgein, edtCode;
	Button btnGetCode, btnRegiste;
	UserManager userManager = new UserManager();
	/**
	 * Built in init, started only after a code request succeeds, and cancelled in onDestroy, so
	 * init must have run before the activity is destroyed.
	 */
	TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_update_phone);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("修改手机");

		edtPhone = (EditText) findViewById(R.id.et_user_phone);
		edtPhoneAgein = (EditText) findViewById(R.id.et_user_phone_agein);
		edtCode = (EditText) findViewById(R.id.et_fpa_pwd);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnRegiste = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void init() {
		// Runs for 60 seconds with one tick per second; onTick truncates to whole seconds, so
		// 59400 ms left shows as 59秒.
		time = new TimeCount(60000, 1000); // 构造CountDownTimer对象
	}

	@Override
	public void addListeners() {
		btnGetCode.setOnClickListener(this);
		btnRegiste.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: // 修改
			// Declared final so the nested response listeners can capture them; all three fields
			// are trimmed before any check.
			final String szPhone= edtPhone.getText().toString().trim();
			final String szPhoneAgein = edtPhoneAgein.getText().toString()
					.trim();
			String szCode = edtCode.getText().toString().trim();
			if (TextUtils.isEmpty(szPhone)) {
				showToast("手机号码不能为空!");
				return;
			} else if (!CommentUtils.isMobileNO(szPhone)) {
				showToast("手机号码格式不正确!");
				return;
			}
			if (TextUtils.isEmpty(szPhoneAgein)) {
				showToast("新手机号码不能为空!");
				return;
			}else if (!CommentUtils.isMobileNO(szPhoneAgein)) {
				showToast("新手机号码格式不正确!");
				return;
			}
			else if(szPhoneAgein.equals(szPhone))
			{
				showToast("新手机号码与旧手机号码不能一样");
				return;
			}
			if (TextUtils.isEmpty(szCode)) {
				showToast("验证码不能为空!");
				return;
			}
			// This progress dialog stays open across both chained requests, and each response or
			// error path of the chain stops it.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在提交，请稍候...");
			// 验证验证码
			userManager.checkCode(szPhoneAgein, szCode,
					new NListener<BaseData>() {
						@Override
						public void onResponse(BaseData response) {
							// The change request is nested here so it starts only after the code
							// check succeeds; a failed check never reaches it.
							if (1 == response.status) {
								// 验证通过，执行修改
								userManager.edditPhone(szPhone, szPhoneAgein,
										new NListener<BaseData>() {
											@Override
											public void onResponse(
													BaseData response) {
												mDialogHelper
														.stopProgressDialog();
												if (1 == response.status) {
													// Updates the phone held in the shared UserInfo
													// object so later reads of it see the new number.
													// The value is read from the field again at response
													// time.
													UserInfo.Getinstance().phone=edtPhoneAgein.getText().toString().trim();
													CommonDialogEx dialog = new CommonDialogEx(
															UpdatePhoneActivity.this,
															"提示", "恭喜您修改成功", 1);
													dialog.show();
													dialog.setPositiveListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															// Returns RESULT_OK with no data intent to the
															// activity that started this screen, and only after
															// the user confirms the dialog.
															setResult(
																	RESULT_OK,
																	null);
															finish();
														}
													});
												} else {
													if (!TextUtils
															.isEmpty(response.msg))
														showToast(response.msg);
													else
														showToast("服务器返回错误！");
												}
											}

											@Override
											public void onErrResponse(
													VolleyError error) {
												mDialogHelper
														.stopProgressDialog();
												// Only this edit step shows the Volley error
												// message; a network error in the code check above
												// just closes the dialog.
												showToast(error.getMessage());
											}
										});
							} else {
								mDialogHelper.stopProgressDialog();
								if (!TextUtils.isEmpty(response.msg))
									showToast(response.msg);
								else
									showToast("服务器返回错误！");
							}
						}

						@Override
						public void onErrResponse(VolleyError error) {
							mDialogHelper.stopProgressDialog();
						}
					});
			break;
		case R.id.btn_get_code: // 获取验证码
			// Only the new-number field must be valid to request a code; the first field is not
			// checked here.
			String szPhoneAgein1 = edtPhoneAgein.getText().toString().trim();
			if (TextUtils.isEmpty(szPhoneAgein1)) {
				showToast("新手机号码不能为空!");
				return;
			} else if (!CommentUtils.isMobileNO(szPhoneAgein1)) {
				showToast("新手机号码格式不正确!");
				return;
			}
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在发送，请稍候...");
			userManager.obtainCodeForRegist(szPhoneAgein1,
					new NListener<BaseData>() {
						@Override
						public void onResponse(BaseData response) {
							mDialogHelper.stopProgressDialog();
							// The countdown starts only after the server accepts the request, so
							// on failure the button stays clickable for another try.
							if (1 == response.status)
								time.start();
							else {
								if (!TextUtils.isEmpty(response.msg))
									showToast(response.msg);
								else
									showToast("服务器返回错误！");
							}
						}

						@Override
						public void onErrResponse(VolleyError error) {
							mDialogHelper.stopProgressDialog();
						}
					});
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from writing to the button after the screen is gone.
		time.cancel();// 离开页面时停止倒计时
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCode.setText("重新验证");
			// Makes the button clickable again after onTick disabled it, so a new code can be
			// requested.
			btnGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on every tick rather than once, so the button stays locked for the whole
			// countdown.
			btnGetCode.setClickable(false);
			btnGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
