/*
 * Runs phone-number registration: the user requests an SMS code, then submits the phone, the code
 * and a password typed twice. Every click is routed through onClick, which checks the fields
 * locally before making any network call. Submitting chains two UserManager calls, checkCode then
 * regist, so an account is only requested once the server accepts the code. One progress dialog
 * covers both calls and is closed in every final branch. A successful code request starts the
 * shared TimeCount, which locks the code button for about 60 seconds, and onDestroy cancels it.
 */
package com.bm.yinghaoyongjia.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBar;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	NavigationBar titleBar;
	TextView tvRegisteAgreement;
	EditText edtPhone, edtCode, edtPwd, edtPwdAgein;
	Button btnGetCode, btnRegiste;
	CheckBox cbRemPwd;

	/**
	 * Created once in init and reused, so each successful code request restarts the same 60-second
	 * countdown.
	 */
	private TimeCount time;
	UserManager userManager = new UserManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_registe);
		// addListeners uses the views that findViews looks up, so it must run after it.
		findViews();
		init();
		addListeners();
	}

	/**
	 * 控件初始化
	 */
	public void findViews() {
		titleBar = (NavigationBar) findViewById(R.id.title_bar);
		titleBar.setTitle("注册");
		titleBar.hideBackButton();
		// The back button is hidden, so the right-hand text wired in addListeners is the way to
		// close the page.
		titleBar.showRightTv();

		tvRegisteAgreement = (TextView) findViewById(R.id.tv_registe_agreement);

		edtPhone = (EditText) findViewById(R.id.et_fpa_phone);
		edtCode = (EditText) findViewById(R.id.et_fpa_code);
		edtPwd = (EditText) findViewById(R.id.et_fpa_pwd);
		edtPwdAgein = (EditText) findViewById(R.id.et_fpa_pwd_agein);

		btnGetCode = (Button) findViewById(R.id.btn_get_code);

		
		btnRegiste = (Button) findViewById(R.id.btn_submit);
		// Whatever its id suggests, onClick treats this box as consent to the user agreement and
		// blocks submission while it is unchecked.
		cbRemPwd = (CheckBox) findViewById(R.id.cb_rem_passw);
	}

	/**
	 * 数据初始化
	 */
	public void init() {
		// 60000 ms in total with a tick every 1000 ms, so the button counts down roughly 60
		// seconds.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	/**
	 * 设置事件监听
	 */
	public void addListeners() {
		titleBar.setTvListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvRegisteAgreement.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnRegiste.setOnClickListener(this);
	}
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Inputs are trimmed, so entries of only spaces count as empty. The checks below run
			// in order and stop at the first failure with a toast.
			final String szPhone = edtPhone.getText().toString().trim();
			final String szCode = edtCode.getText().toString().trim();
			final String szPwd = edtPwd.getText().toString().trim();
			String szPwdAgein = edtPwdAgein.getText().toString().trim();

			if (TextUtils.isEmpty(szPhone)) {
				showToast("手机号码不能为空!");
				return;
			}

			if (!CommentUtils.isMobileNO(szPhone)) {
				showToast("手机号码格式不正确!");
				return;
			}

			if (TextUtils.isEmpty(szCode)) {
				showToast("验证码不能为空!");
				return;
			}

			if (TextUtils.isEmpty(szPwd)) {
				showToast("密码不能为空!");
				return;
			}

			if (TextUtils.isEmpty(szPwdAgein)) {
				showToast("确认密码不能为空!");
				return;
			}

			// Compared after trimming, so two passwords that differ only in surrounding spaces are
			// accepted as equal.
			if (!szPwd.equals(szPwdAgein)) {
				showToast("两次密码输入不一致！");
				return;
			}

			if (!cbRemPwd.isChecked()) {
				showToast("请同意并阅读用户协议");
				return;
			}
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在发送，请稍候...");
			// The code is verified before registering. The dialog opened above stays up until
			// regist answers or either call fails.
			userManager.checkCode(szPhone, szCode, new NListener<BaseData>() {

				@Override
				public void onResponse(BaseData data) {
					if (1 == data.status) {
						// The code is not passed to regist; it was already checked by the previous
						// call.
						userManager.regist(szPhone, szPwd, new NListener<BaseData>() {

							@Override
							public void onResponse(BaseData data) {
								mDialogHelper.stopProgressDialog();
								if (1 == data.status) {
									// Pressing the positive button of the success dialog ends the
									// activity.
									CommonDialogEx dialog = new CommonDialogEx(RegisterActivity.this, "提示", "恭喜您注册成功", 1);
									dialog.show();
									dialog.setPositiveListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
											
										}
									});
								}else {
									showToast(data.msg);
								}
							}

							@Override
							public void onErrResponse(VolleyError error) {
								// Transport errors only close the dialog, and no message is shown
								// to the user.
								mDialogHelper.stopProgressDialog();
							}
						});
					} else {
						mDialogHelper.stopProgressDialog();
						showToast(data.msg);
					}
				}

				@Override
				public void onErrResponse(VolleyError error) {
					mDialogHelper.stopProgressDialog();
				}
			});
			
			break;
		case R.id.btn_get_code:// 验证码
			// Requesting a code needs only a valid phone number; the other fields are not checked.
			final String szPhone1 = edtPhone.getText().toString().trim();
			
			if (TextUtils.isEmpty(szPhone1)) {
				showToast("手机号码不能为空!");
				return;
			}

			if (!CommentUtils.isMobileNO(szPhone1)) {
				showToast("手机号码格式不正确!");
				return;
			}

			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在发送，请稍候...");

			userManager.obtainCodeForRegist(szPhone1, new NListener<BaseData>() {

				@Override
				public void onResponse(BaseData data) {
					mDialogHelper.stopProgressDialog();
					if (1 == data.status) {
						// The countdown starts only after the server confirms the send, so a
						// failed request leaves the button usable.
						time.start();
					} else if (!TextUtils.isEmpty(data.msg)) {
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
			

			break;

		case R.id.tv_registe_agreement:
			Intent intent = new Intent(this, RegisteAgreementActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so that no later tick or finish callback updates the button of a
		// destroyed page.
		time.cancel();// 离开页面时停止倒计时
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button that onTick disabled and gives it a retry label.
			btnGetCode.setText("重新验证");
			btnGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			btnGetCode.setClickable(false);
			// The button is disabled on every tick. Integer division truncates, so 59990 ms
			// remaining shows as 59秒.
			btnGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	

}
