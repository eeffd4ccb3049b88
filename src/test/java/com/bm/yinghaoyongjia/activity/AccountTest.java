/*
 * Drives the account screens through their views against the shop server the tests start. Fields
 * are filled by setText and buttons by performClick. Each outcome is awaited as a toast, a message
 * dialog, a started activity or a server login. SMS codes come from smsCode, which reads what the
 * server printed, and UserInfo's singleton holds the logged-in member between steps.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.activity.aftersales.UserAfterSalesActivity;
import com.bm.yinghaoyongjia.activity.login.ForgetPwdActivity;
import com.bm.yinghaoyongjia.activity.login.LoginActivity;
import com.bm.yinghaoyongjia.activity.login.RegisteAgreementActivity;
import com.bm.yinghaoyongjia.activity.login.RegisterActivity;
import com.bm.yinghaoyongjia.activity.usercenter.FeedbackActivity;
import com.bm.yinghaoyongjia.activity.usercenter.QAActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCenterActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCollectActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserMessageActivity;
import com.bm.yinghaoyongjia.activity.userdetail.UpdatePhoneActivity;
import com.bm.yinghaoyongjia.activity.userdetail.UpdatePwdActivity;
import com.bm.yinghaoyongjia.activity.userdetail.UserDetailActivity;
import com.bm.yinghaoyongjia.activity.userorder.UserOrderActivity;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, agreement, forgot password, log out, user centre, phone and password, version */
public class AccountTest extends ShopTestCase {

	/**
	 * Sets the text directly, without key events; watchers on the field still see the change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Blocks for up to ten seconds until the newest toast has exactly this text; an earlier toast
	 * with it no longer counts once a newer one shows.
	 */
	private static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** waits for the message dialog with that text and taps its button */
	private static void confirm(String msg) throws Exception {
		// The dialog's tv_msg must exist before its text is read, so the null checks come first,
		// then the message must match exactly.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null
				&& msg.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg).getRootView(), R.id.tv_msg)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * Calls the server without any screen; the tests read status 1 as accepted and 0 as refused.
	 */
	private static int login(String phone, String password) throws Exception {
		return answer(l -> new UserManager().login(phone, password, l)).status;
	}

	@Test
	public void loginChecksItsFieldsThenSignsInAndRemembers() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Empty fields, a seven-digit phone and a wrong password are refused in that order, each
		// with its own toast, before the valid login.
		click(login, R.id.btn_login);
		toast("用户名或密码不能为空！");
		type(login, R.id.et_login_phonum_content, "1380000");
		type(login, R.id.et_login_passwor_content, "123456");
		click(login, R.id.btn_login);
		toast("手机号码格式不正确！");
		type(login, R.id.et_login_phonum_content, "13800000000");
		type(login, R.id.et_login_passwor_content, "000000");
		click(login, R.id.btn_login);
		toast("手机号或密码错误");
		// A refused login leaves no member set.
		assertNull(UserInfo.Getinstance());

		CheckBox remember = (CheckBox) login.findViewById(R.id.cb_rem_passw);
		// Remember-password starts checked; tapping the row around the box toggles it.
		assertTrue(remember.isChecked());
		click(login, R.id.ll_rem_passw);
		assertFalse(remember.isChecked());
		click(login, R.id.ll_rem_passw);
		assertTrue(remember.isChecked());
		type(login, R.id.et_login_passwor_content, "123456");
		click(login, R.id.btn_login);
		waitFor(() -> UserInfo.Getinstance() != null);
		assertEquals("1", UserInfo.Getinstance().id);
		// The member id set by the login is read back from JPushInterface's static alias field.
		Field alias = JPushInterface.class.getDeclaredField("alias");
		alias.setAccessible(true);
		assertEquals("1", alias.get(null));
		assertTrue(login.isFinishing());
		// The screen closes with RESULT_OK for whoever opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// With remember checked, the login flag and the password are kept in the userinfo
		// preferences.
		SharedPreferencesUtil userinfo = new SharedPreferencesUtil(ApplicationEx.getInstance(), "userinfo");
		assertEquals("1", userinfo.getStringByKey("Logined"));
		assertEquals("123456", userinfo.getStringByKey("PassWord"));
	}

	@Test
	public void registerWithTheSmsCodeAndTheAgreement() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		click(register, R.id.tv_registe_agreement);
		RegisteAgreementActivity agreement = next(register, RegisteAgreementActivity.class);
		WebView web = (WebView) agreement.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户协议"));

		type(register, R.id.et_fpa_phone, "13700000000");
		click(register, R.id.btn_get_code);
		// The button counting down in seconds shows the code request went through, so the server
		// has printed the SMS.
		waitFor(() -> text(register, R.id.btn_get_code).endsWith("秒"));
		// Types a code that cannot match: 111111 if the sent code is 000000, otherwise 000000.
		type(register, R.id.et_fpa_code, "000000".equals(smsCode("13700000000")) ? "111111" : "000000");
		type(register, R.id.et_fpa_pwd, "abc123");
		type(register, R.id.et_fpa_pwd_agein, "abc123");
		click(register, R.id.btn_submit);
		// The agreement box is checked before the code, so this toast comes first even with a
		// wrong code.
		toast("请同意并阅读用户协议");
		((CheckBox) register.findViewById(R.id.cb_rem_passw)).setChecked(true);
		click(register, R.id.btn_submit);
		toast("验证码错误");
		type(register, R.id.et_fpa_code, smsCode("13700000000"));
		click(register, R.id.btn_submit);
		// Registration ends on a success dialog whose button closes the screen; the new account
		// can then log in.
		confirm("恭喜您注册成功");
		assertTrue(register.isFinishing());
		assertEquals(1, login("13700000000", "abc123"));
	}

	@Test
	public void forgottenPasswordIsResetBySms() throws Exception {
		ForgetPwdActivity forget = start(ForgetPwdActivity.class, new Intent());
		type(forget, R.id.et_fpa_phone, "13800000000");
		click(forget, R.id.btn_get_code);
		waitFor(() -> text(forget, R.id.btn_get_code).endsWith("秒"));
		type(forget, R.id.et_fpa_code, smsCode("13800000000"));
		type(forget, R.id.et_fpa_pwd, "newpass");
		// newpas differs from newpass by one letter, so the screen's own match check refuses it.
		type(forget, R.id.et_fpa_pwd_agein, "newpas");
		click(forget, R.id.btn_submit);
		toast("两次密码输入不一致！");
		type(forget, R.id.et_fpa_pwd_agein, "newpass");
		click(forget, R.id.btn_submit);
		confirm("恭喜您密码重置成功");
		// The old password refused and the new one accepted show the reset reached the server.
		assertEquals(0, login("13800000000", "123456"));
		assertEquals(1, login("13800000000", "newpass"));
	}

	@Test
	public void userCentreGatesItsEntriesOpensThemAndLogsOut() throws Exception {
		// Started with no member logged in.
		UserCenterActivity visitor = start(UserCenterActivity.class, new Intent());
		assertEquals("一键登录", text(visitor, R.id.tv_user_name));
		click(visitor, R.id.tv_order);
		// As a visitor, a gated entry such as orders opens LoginActivity instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

		// MainActivity under the user centre checks that logging out closes only the centre.
		MainActivity main = start(MainActivity.class, new Intent());
		logIn("1", "13800000000");
		UserCenterActivity center = start(UserCenterActivity.class, new Intent());
		assertEquals("13800000000", text(center, R.id.tv_user_name));
		// The new-message dot becomes visible only after the screen's server reply is handled.
		waitFor(() -> center.findViewById(R.id.img_msg_new).getVisibility() == View.VISIBLE);
		// Each row pairs an entry's view id with the screen it must open; two entries open
		// QAActivity.
		Object[][] entries = { { R.id.tv_user_name, UserDetailActivity.class }, { R.id.tv_order, UserOrderActivity.class },
				{ R.id.tv_sale_after, UserAfterSalesActivity.class }, { R.id.tv_collect, UserCollectActivity.class },
				{ R.id.tv_opinion, FeedbackActivity.class }, { R.id.rl_msg, UserMessageActivity.class },
				{ R.id.tv_qa, QAActivity.class }, { R.id.tv_xfzgzs, QAActivity.class }, { R.id.tv_service_chat, ServiceChat.class } };
		for (Object[] entry : entries) {
			click(center, (Integer) entry[0]);
			// getNextStartedActivity hands out each started intent once, so each check sees the
			// intent of that click.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
		// Logging out clears the member and finishes the user centre, while MainActivity keeps
		// running.
		click(center, R.id.btn_exit_login);
		assertNull(UserInfo.Getinstance());
		assertTrue(center.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void personalInfoChangesPhoneAndPassword() throws Exception {
		logIn("1", "13800000000");
		UserDetailActivity detail = start(UserDetailActivity.class, new Intent());
		// Waits until the member's details, address included, have loaded from the server.
		waitFor(() -> text(detail, R.id.tv_address).contains("体育西路1号"));
		click(detail, R.id.tv_user_name);
		UpdatePhoneActivity phone = next(detail, UpdatePhoneActivity.class);
		// The current number entered twice as the new one is refused by toast.
		type(phone, R.id.et_user_phone, "13800000000");
		type(phone, R.id.et_user_phone_agein, "13800000000");
		type(phone, R.id.et_fpa_pwd, "123456");
		click(phone, R.id.btn_submit);
		toast("新手机号码与旧手机号码不能一样");
		// The code is then requested for 13600000000, the number smsCode reads below.
		type(phone, R.id.et_user_phone_agein, "13600000000");
		click(phone, R.id.btn_get_code);
		waitFor(() -> text(phone, R.id.btn_get_code).endsWith("秒"));
		// On this screen the SMS code goes into et_fpa_pwd, the field that held 123456 before.
		type(phone, R.id.et_fpa_pwd, smsCode("13600000000"));
		click(phone, R.id.btn_submit);
		confirm("恭喜您修改成功");
		// A successful change updates the logged-in member's phone.
		assertEquals("13600000000", UserInfo.Getinstance().phone);

		click(detail, R.id.tv_pwd);
		UpdatePwdActivity pwd = next(detail, UpdatePwdActivity.class);
		type(pwd, R.id.et_pwd, "000000");
		type(pwd, R.id.et_pwd_new, "654321");
		type(pwd, R.id.et_pwd_new_agein, "654321");
		// A wrong current password is refused by toast.
		click(pwd, R.id.btn_submit);
		toast("原密码错误");
		type(pwd, R.id.et_pwd, "123456");
		click(pwd, R.id.btn_submit);
		// Success is taken as any dialog showing, without checking its text; the server login
		// below proves the new password.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Status 1 for the new phone with 654321 shows both changes reached the server.
		assertEquals(1, login("13600000000", "654321"));
	}

	@Test
	public void versionCheckOffersTheNewVersion() throws Exception {
		UserCenterActivity center = start(UserCenterActivity.class, new Intent());
		click(center, R.id.ll_check_update);
		// The server reports a newer version; confirming the dialog starts the download.
		confirm("有新版本，是否更新");
		// The download intent is read from the application's shadow, not the screen's.
		Intent update = shadowOf(center.getApplication()).getNextStartedActivity();
		// An ACTION_VIEW intent on the apk download address hands the download to the system.
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("https://www.shop-server.example:8090/yhyj/download/app.apk", update.getDataString());
	}
}
