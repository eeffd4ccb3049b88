/*
 * Runs the home screen: it hosts HomePageflgFragment, opens the user center or the shopping cart
 * from bottom entries, and shows a cart-count badge. The count is stored in the "SHPCOUNT"
 * preferences under the key userId+"COUNT". Receiver writes it from "com.bm.yhyj" broadcasts.
 * getUnreadMessage reads it at start-up and after returning from login or the user center. Both
 * receivers are registered in onCreate and unregistered in onDestroy. The back key needs two
 * presses within two seconds to quit the process.
 */
package com.bm.yinghaoyongjia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.login.LoginActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCenterActivity;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.garsabex.fragment.HomePageflgFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llMenuProducts, llSpecialOffer;
	private LinearLayout shoppingcart;
	/** 首页fragment标识 */
	private int HOMEPAGEFLG = 1110;
	/** 即将显示的fragment */
	private Fragment changeFaFragment;
	private TextView tvUnreadMessage;
	private SharedPreferences spShouppingCartCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ImageLoaderConfiguration imageLoaderConfigurtion = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(imageLoaderConfigurtion);
		findViews();
		init();
		showFragment(HOMEPAGEFLG);
		initReceiver();
		registerMessageReceiver();
		// Must follow findViews, because the badge view is looked up there; it also assigns the
		// preferences object that Receiver writes to.
		initUnreadMessage();
	}

	private Receiver receiver;

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bm.yhyj");
		// 声明接收处理广播的类
		receiver = new Receiver();
		// Registered dynamically; Receiver calls abortBroadcast, which takes effect only for
		// ordered broadcasts.
		registerReceiver(receiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面销毁时注销两个广播接收者
		unregisterReceiver(receiver);
		unregisterReceiver(mMessageReceiver);
	}

	private void initUnreadMessage() {
		spShouppingCartCount = getSharedPreferences("SHPCOUNT",
				MODE_PRIVATE);
		getUnreadMessage();
	}

	@Override
	public void findViews() {
		llSpecialOffer = (LinearLayout) findViewById(R.id.ll_specialoffer);
		llMenuProducts = (LinearLayout) findViewById(R.id.ll_menu_products);
		llMenuProducts.setOnClickListener(this);
		shoppingcart=(LinearLayout) findViewById(R.id.shoppingcart_ll);
		shoppingcart.setOnClickListener(this);
		tvUnreadMessage = (TextView) findViewById(R.id.tv_unreadmessage);// 未读标记
	}

	@Override
	public void init() {

	}

	@Override
	public void addListeners() {

	}

	/**
	 * 展现fragment：如果没有就创建并添加；如果之前显示过其它fragment，就先隐藏它再显示这个
	 * 
	 * @param flg
	 */
	private void showFragment(int flg) {
		Fragment mfragmentflg = getSupportFragmentManager().findFragmentByTag(
				flg + "");// 根据描述(tag),查找已有的fragment,
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Only HOMEPAGEFLG creates a new fragment here; any other tag with no existing fragment
		// reaches add with null.
		if (mfragmentflg == null) {// 如果为null，则添加到FragmentTransaction事务里面
			if (flg == HOMEPAGEFLG) {
				mfragmentflg = new HomePageflgFragment();
			}
			fragmentTransaction.add(R.id.realtabcontent, mfragmentflg, flg
					+ "");
		}
		// On the first call changeFaFragment is null, so the new fragment is only added; later
		// calls hide the previous fragment and show the requested one.
		if (changeFaFragment != null) {// 显示一个frgament之前先隐藏上个fragment
			fragmentTransaction.hide(changeFaFragment);
			fragmentTransaction.show(mfragmentflg);// 显示对应的fragment
		}
		// Allows the commit even after the activity's state has been saved, at the cost of losing
		// this transaction if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();// 提交事务
		changeFaFragment = mfragmentflg;// 保存即将显示的fragment
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_menu_products:
			Intent intent3 = new Intent(this, UserCenterActivity.class);
			// Request code 178 refreshes the badge on return whatever the result, since the count
			// may have changed meanwhile.
			startActivityForResult(intent3, 178);
			break;
		case R.id.shoppingcart_ll:
			// With no logged-in user the login screen opens with request 1, and the badge is
			// refreshed only if it returns RESULT_OK.
			if(UserInfo.Getinstance()==null){
				Intent mintent=new Intent(MainActivity.this,LoginActivity.class);
				startActivityForResult(mintent, 1);
			}else {
				Intent mintent=new Intent(MainActivity.this,ShouppingCartActivity.class);
				startActivity(mintent);
			}
			
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getUnreadMessage();
		}
		if (requestCode == 178) {
			getUnreadMessage();
		}
	}

	/***
	 * 获取未读信息
	 */
	private void getUnreadMessage() {
		if (UserInfo.Getinstance() == null) {
			tvUnreadMessage.setVisibility(View.GONE);// 隐藏未读
		} else {

			String userId = UserInfo.Getinstance().id;
			// Example: user id "42" reads "42COUNT"; a missing key, "" or "0" hides the badge, and
			// "3" shows "3".
			String spCount = spShouppingCartCount.getString(userId + "COUNT","");
			System.out.println("spCount==="+spCount);
			if ("0".equals(spCount)|| null==spCount || "".equals(spCount)) {
				tvUnreadMessage.setVisibility(View.GONE);// 隐藏未读
			} else {
				tvUnreadMessage.setVisibility(View.VISIBLE);// 显示未读
				tvUnreadMessage.setText(spCount);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped, so the default back handling never finishes the activity; exit alone
		// decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so it is shared by all instances. mHandler resets it 2 s after the first press: a
	 * second press at 1.5 s quits, while a press at 2.5 s shows the toast again.
	 */
	private static boolean isExit = false;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	private void exit() {
		if (!isExit) {
			isExit = true;
			showToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			JPushInterface.stopPush(ApplicationEx.getInstance());// 不再接受推送
			finish();
			// finish alone would leave the process alive; System.exit ends it after push delivery
			// has been stopped.
			System.exit(0);
		}
	}

	/**
	 * for push
	 */
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority matters only for ordered broadcasts carrying MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				// Uses isEmpty, which also treats whitespace-only extras as absent.
				if (!isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	/**
	 * Only logs the composed push text; no UI is updated.
	 */
	private void setCostomMsg(String msg) {
		Log.i("接收到推送的消息", msg);

	}

	public boolean isEmpty(String str) {
		if (str == null || str.length() == 0 || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	public class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// A null, empty or "0" count stores "0" and hides the badge; any other value is stored
			// for the current user and shown.
			String buyNum = bundle.getString("BUYNUM");
			if ("0".equals(buyNum)|| null==buyNum || "".equals(buyNum)) {
				tvUnreadMessage.setVisibility(View.GONE);// 隐藏未读
				System.out.println("buyNum0000 = " + buyNum);
				String userId = UserInfo.Getinstance().id;
				SharedPreferences.Editor spCartEditor = spShouppingCartCount
						.edit();
				spCartEditor.putString(userId + "COUNT", "0");
				spCartEditor.commit();
			} else {
				String userId = UserInfo.Getinstance().id;
				SharedPreferences.Editor spCartEditor = spShouppingCartCount
						.edit();
				spCartEditor.putString(userId + "COUNT", buyNum);
				spCartEditor.commit();
				tvUnreadMessage.setVisibility(View.VISIBLE);// 显示未读
				tvUnreadMessage.setText(buyNum);
			}
			// Stops lower-priority receivers from getting an ordered broadcast; on a normal
			// broadcast it has no effect.
			abortBroadcast(); // 阻止广播继续传播

		}
	}
}
