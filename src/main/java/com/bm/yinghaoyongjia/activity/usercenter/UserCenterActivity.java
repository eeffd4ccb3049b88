/*
 * Builds the user center screen. The screen shows either the stored phone number or a login
 * prompt, and it fetches an unread-message flag through UserMessageManager. It also routes each
 * menu click either to a feature screen or, when no user is logged in, to LoginActivity. A null
 * UserInfo singleton is the only test for "logged out". The request codes 200, 300 and 500 passed
 * to startActivityForResult decide in onActivityResult whether init reruns, whether the cart count
 * is broadcast, or whether the activity stack is unwound to MainActivity. The check-update entry
 * and logout are handled inline, and noUpdate blinks the update result text when the server
 * reports no newer version.
 */
package com.bm.yinghaoyongjia.activity.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.AppManager;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.MainActivity;
import com.bm.yinghaoyongjia.activity.ServiceChat;
import com.bm.yinghaoyongjia.activity.aftersales.UserAfterSalesActivity;
import com.bm.yinghaoyongjia.activity.login.LoginActivity;
import com.bm.yinghaoyongjia.activity.userdetail.UserDetailActivity;
import com.bm.yinghaoyongjia.activity.userorder.UserOrderActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.user.AppLogicManager;
import com.bm.yinghaoyongjia.logic.user.UserMessageManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.SharedPreferencesUtil;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

import java.util.Timer;
import java.util.TimerTask;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	// ui
	NavigationBarApp titleBar;
	TextView tvUserName, tvOrder, tvSaleAfter, tvCollect, tvOpinion, tvMsg, tvQa, tvServiceChat;
	ImageView img_msg_new;
	RelativeLayout rl_msg;
	TextView tv_xfzgzs;
	LinearLayout llCheckUpdate;
	TextView tvCheckUpdateResult;
	Button btnExitLogin;

	// 标记
	boolean change = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("个人中心");
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvSaleAfter = (TextView) findViewById(R.id.tv_sale_after);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
		tvOpinion = (TextView) findViewById(R.id.tv_opinion);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		tv_xfzgzs = (TextView) findViewById(R.id.tv_xfzgzs);
		tvQa = (TextView) findViewById(R.id.tv_qa);

		tvServiceChat = (TextView) findViewById(R.id.tv_service_chat);

		img_msg_new = (ImageView) findViewById(R.id.img_msg_new);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		llCheckUpdate = (LinearLayout) findViewById(R.id.ll_check_update);
		tvCheckUpdateResult = (TextView) findViewById(R.id.tv_check_update_result);
		btnExitLogin = (Button) findViewById(R.id.btn_exit_login);
	}

	@Override
	public void init() {
		// A null singleton means logged out, so the logout button and unread badge are hidden and
		// no request is sent.
		if (UserInfo.Getinstance() == null) {
			tvUserName.setText("一键登录");
			btnExitLogin.setVisibility(View.GONE);
			img_msg_new.setVisibility(View.GONE);
		} else {
			tvUserName.setText(UserInfo.Getinstance().phone);
			btnExitLogin.setVisibility(View.VISIBLE);

			// The dialog opens before the request, and both callbacks stop it, so it closes on
			// success and on network error alike.
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在加载，请稍候...");

			UserMessageManager umManager = new UserMessageManager();
			umManager.isHaveNoRead(new NListener<BaseData>() {
				@Override
				public void onResponse(BaseData data) {
					mDialogHelper.stopProgressDialog();
					if (1 == data.status) {
						// Any result other than "0" or empty shows the badge; for example "3"
						// shows it, while "0" or "" hides it.
						if (!data.data.result.equals("0")
								&& !data.data.result.equals("")) {
							img_msg_new.setVisibility(View.VISIBLE);
						} else {
							img_msg_new.setVisibility(View.GONE);
						}
					} else {
						showToast(data.msg);
					}
				}

				@Override
				public void onErrResponse(VolleyError error) {
					mDialogHelper.stopProgressDialog();
				}
			});
		}


	}

	@Override
	public void addListeners() {
		tvUserName.setOnClickListener(this);
		tvOrder.setOnClickListener(this);
		tvSaleAfter.setOnClickListener(this);
		tvCollect.setOnClickListener(this);
		tvOpinion.setOnClickListener(this);
		rl_msg.setOnClickListener(this);
		tv_xfzgzs.setOnClickListener(this);
		tvQa.setOnClickListener(this);
		tvServiceChat.setOnClickListener(this);
		llCheckUpdate.setOnClickListener(this);
		btnExitLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Most entries require a login. Without one they open LoginActivity with request code 200,
		// so a successful login reruns init and broadcasts the cart count, but the requested
		// screen is not opened afterwards.
		switch (v.getId()) {
		case R.id.tv_user_name: // 个人资料设置
			if (UserInfo.Getinstance() == null) {
				Intent intent = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				// Code 500 marks the login started from the name row; on success onActivityResult
				// unwinds back to MainActivity.
				startActivityForResult(intent, 500);
			} else {
				Intent intent = new Intent(UserCenterActivity.this,
						UserDetailActivity.class);
				// Code 300 makes onActivityResult rerun init whatever the result, so profile edits
				// such as the phone number show up on return.
				startActivityForResult(intent, 300);
			}
			break;
		case R.id.tv_order: // 我的订单
			if (UserInfo.Getinstance() == null) {
				Intent intent = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				Intent intent = new Intent(UserCenterActivity.this,
						UserOrderActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_sale_after: // 售后退款
			if (UserInfo.Getinstance() == null) {
				Intent intent = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				Intent intent = new Intent(UserCenterActivity.this,
						UserAfterSalesActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_collect: // 我的收藏
			if (UserInfo.Getinstance() == null) {
				Intent intent = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				Intent intent = new Intent(UserCenterActivity.this,
						UserCollectActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_opinion: // 意见反馈
			if (UserInfo.Getinstance() == null) {
				Intent intent = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				Intent intent = new Intent(UserCenterActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_msg: // 我的消息
			if (UserInfo.Getinstance() == null) {
				Intent intent = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				Intent intent = new Intent(UserCenterActivity.this,
						UserMessageActivity.class);
				// Also code 300, so returning from the message list reruns init and refreshes the
				// unread badge.
				startActivityForResult(intent, 300);
			}
			break;
		case R.id.tv_xfzgzs:
			// The two QA entries need no login; only the title string passed to QAActivity
			// differs.
			QAActivity.startActivity(this, "消费者告知书");
			break;
		case R.id.tv_qa:
			QAActivity.startActivity(this, "Q&A");
			break;
		case R.id.tv_service_chat: // 客服咨询
			if (UserInfo.Getinstance() == null) {
				Intent intent = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 200);
			} else {
				Intent intent = new Intent(UserCenterActivity.this,
						ServiceChat.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_check_update:
			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在检查更新，请稍候...");

			AppLogicManager alManager = new AppLogicManager();
			alManager.checkUpdate(new NListener<BaseData>() {
				@Override
				public void onResponse(final BaseData data) {
					mDialogHelper.stopProgressDialog();
					if (1 == data.status) {
						// With status 1, a non-empty versionUrl means an update exists; an empty
						// one is reported as a server error rather than "no update".
						if (!data.data.versionUrl.equals("")) {
							final CommonDialogEx dialog = new CommonDialogEx(UserCenterActivity.this, "提示", "有新版本，是否更新");
							dialog.show();
							dialog.setPositiveListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// The URL is captured from the response, so the dialog's
									// positive button downloads exactly the version that was
									// offered.
									CommentUtils.startAppUpdate(data.data.versionUrl);
								}
							});
						} else {
							showToast("服务器返回错误！");
						}
					} else {
						// A non-1 status with no message is read as "already up to date" and
						// triggers the blink; a non-1 status with a message just shows that
						// message.
						if (TextUtils.isEmpty(data.msg)) {
							noUpdate();
						} else {
							showToast(data.msg);
						}
					}
				}

				@Override
				public void onErrResponse(VolleyError error) {
					mDialogHelper.stopProgressDialog();
				}
			});
			break;
		case R.id.btn_exit_login:
			// 将session置null
			SharedPreferencesUtil spu = new SharedPreferencesUtil(ApplicationEx.getInstance(), "userinfo");
			// Logout writes "0" under "Logined" in the "userinfo" preferences and clears the
			// singleton, so later null checks treat the user as logged out.
			spu.saveString("Logined", "0");
			UserInfo.Setinstance(null);

			// Pops activities off AppManager's stack until MainActivity is current, which also
			// finishes this screen.
			while (!(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
				AppManager.getAppManager().finishActivity();
			}
			break;
		}
	}


	/**
	 * Counts how many times the timer has switched to the highlight colour; reset to 0 when the
	 * blink stops.
	 */
	int nChangeIndex = 0;

	private void noUpdate() {
		// Runs on a Timer thread every 300 ms after a 1 ms delay; views are only touched inside
		// runOnUiThread. Trace from change=false: the ticks set colour (1), black, colour (2),
		// black, colour (3), black, colour (4). The fourth switch makes nChangeIndex 4 > 3, which
		// cancels the timer. So the blink lasts 7 ticks, about 1.8 s, and ends on text_color.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (UserCenterActivity.this.change) {
							UserCenterActivity.this.change = false;
							tvCheckUpdateResult.setTextColor(Color.BLACK);
						} else {
							nChangeIndex++;
							UserCenterActivity.this.change = true;
							tvCheckUpdateResult.setTextColor(getResources().getColor(R.color.text_color));

							if (nChangeIndex > 3) {
								timer.cancel();
								nChangeIndex = 0;
								UserCenterActivity.this.change = false;
							}
						}
					}
				});
			}
		};
		timer.schedule(task, 1, 300);
	}

	private void getShowppingcartMessage() {
		// Reads the per-user cart count stored under the user id followed by "COUNT" in
		// "SHPCOUNT", defaulting to "". It sends that count as BUYNUM in an ordered broadcast with
		// action "com.bm.yhyj" for whatever receiver listens for it.
		if (UserInfo.Getinstance() != null) {
			/**
			 * 读取购物车中的数量变化购物车的消息
			 */
			SharedPreferences spShouppingCartCount = getSharedPreferences(
					"SHPCOUNT", MODE_PRIVATE);
			String userId = UserInfo.Getinstance().id;
			String spCount = spShouppingCartCount.getString(userId + "COUNT",
					"");
			Intent intent = new Intent();
			intent.setAction("com.bm.yhyj");
			intent.putExtra("BUYNUM", spCount);
			sendOrderedBroadcast(intent, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 refreshes only on a successful login; 300 always refreshes; 500 on success returns
		// to MainActivity and then broadcasts the cart count.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				init();
				getShowppingcartMessage();
			}
		} else if (requestCode == 300) {
			init();
		} else if (requestCode == 500) { // 一键登录
			if (resultCode == RESULT_OK) {

				while (!(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
					AppManager.getAppManager().finishActivity();

				}

				getShowppingcartMessage();

			}
		}
	}
}
