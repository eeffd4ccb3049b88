/*
 * Base class for the app's screens. onCreate gives each activity a progress-dialog helper and a
 * Handler on the main looper, then pushes the activity onto the AppManager stack. onDestroy closes
 * the dialog and removes the activity again. Subclasses call findViews, init and addListeners
 * themselves after setContentView.
 */
package com.bm.yinghaoyongjia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.bm.yinghaoyongjia.utils.ToastMgr;
import com.bm.yinghaoyongjia.views.DialogHelper;

/**
 * 所有界面的基类：进度框、吐司、主线程Handler，并登记到AppManager的界面栈。
 * 子类在setContentView之后自己调用findViews、init、addListeners。
 */
public abstract class BaseActivity extends FragmentActivity {

	protected DialogHelper mDialogHelper;
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogHelper = new DialogHelper(this);
		mHandler = new Handler();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog before super.onDestroy, so a dialog that is still showing does not
		// stay attached to the finishing activity.
		mDialogHelper.stopProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 布局里的&lt;fragment&gt;交给support库创建（系统的四参数版本只认android.app.Fragment）
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}

	public abstract void findViews();

	public abstract void init();

	public abstract void addListeners();

	public void showToast(String msg) {
		ToastMgr.show(msg);
	}
}
