/*
 * Changes the login password. Submit trims the three fields and requires the current password,
 * requires the new password and its confirmation to be present and equal, and requires the new
 * password to differ from the current one. It then sends the current and new passwords through
 * UserManager.editPwd behind a progress dialog. Status 1 shows a success dialog whose confirm
 * button closes the screen; any other status shows the server message, or a generic one when that
 * is empty.
 */
package com.bm.yinghaoyongjia.activity.userdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

	NavigationBarApp titleBar;
	EditText edtPwd, edtNewPwd, edtNewPwdAgein;
	Button btnSubmit;
	UserManager userManager = new UserManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_update_pwd);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("修改密码");

		edtPwd = (EditText) findViewById(R.id.et_pwd);
		edtNewPwd = (EditText) findViewById(R.id.et_pwd_new);
		edtNewPwdAgein = (EditText) findViewById(R.id.et_pwd_new_agein);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void init() {
	}

	@Override
	public void addListeners() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交
			String szPwd = edtPwd.getText().toString().trim();
			String szNewPwd = edtNewPwd.getText().toString().trim();
			String szNewPwdAgein = edtNewPwdAgein.getText().toString().trim();
			if (TextUtils.isEmpty(szPwd)) {
				showToast("当前密码不能为空!");
				return;
			}
			if (TextUtils.isEmpty(szNewPwd)) {
				showToast("新密码不能为空!");
				return;
			} else if (TextUtils.isEmpty(szNewPwdAgein)) {
				showToast("确认新密码不能为空!");
				return;
			} else if (!szNewPwd.equals(szNewPwdAgein)) {
				showToast("两次新密码输入不一致！");
				return;
			}else if (szPwd.equals(szNewPwd)) {
				showToast("新密码与旧密码不能相同！");
				return;
			}
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在提交，请稍候...");
			// Only the current and new passwords are sent; the confirmation field serves only the
			// equality check above.
			userManager.editPwd(szPwd, szNewPwd, new NListener<BaseData>() {

				@Override
				public void onResponse(BaseData response) {
					mDialogHelper.stopProgressDialog();
					if (1 == response.status) {
						CommonDialogEx dialog = new CommonDialogEx(
								UpdatePwdActivity.this, "提示", "恭喜您修改成功",
								1);
						dialog.show();
						dialog.setPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Finishes without setResult, so the caller receives the default
								// RESULT_CANCELED.
								finish();
							}
						});
					} else {
						if (!TextUtils.isEmpty(response.msg))
							showToast(response.msg);
						else
							showToast("服务器返回错误！");
					}

				}

				@Override
				public void onErrResponse(VolleyError error) {
					// A network error only closes the progress dialog and shows no message.
					mDialogHelper.stopProgressDialog();
				}
			});

			break;
		default:
			break;
		}
	}

}
