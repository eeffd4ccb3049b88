/*
 * Wraps one ProgressDialog per context, created on first use. The stored message applies whenever
 * the dialog is shown, starting is skipped for a finishing activity and never opens a second
 * dialog, and stopping dismisses only a dialog that is showing.
 */
package com.bm.yinghaoyongjia.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框：文字可在显示前后设置，重复开始不叠加，未显示时关闭无操作
 */
public class DialogHelper {

	private final Context mContext;
	private ProgressDialog mDialog;
	private String mMessage = "";

	public DialogHelper(Context context) {
		this.mContext = context;
	}

	public void setDialogMessage(String msg) {
		mMessage = msg;
		if (mDialog != null) {
			mDialog.setMessage(msg);
		}
	}

	public void startProgressDialog() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.setMessage(mMessage);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void stopProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
