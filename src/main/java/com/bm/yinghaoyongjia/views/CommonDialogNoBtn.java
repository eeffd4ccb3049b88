/*
 * Builds an AlertDialog from a custom layout with a title, an HTML-formatted message and a close
 * button that dismisses it; show puts the view in place after the dialog is shown.
 */
package com.bm.yinghaoyongjia.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;

public class CommonDialogNoBtn {
	private Dialog dialog;
	private TextView textv_title;
	Button btn_close;
	private Context context;
	View vDialog;
	
	private String title;
	private String msg;
	private TextView tvContent;

	
	public CommonDialogNoBtn(Context _context, String _title, String _msg) {
		this.context=_context;
		this.title=_title;
		this.msg=_msg;
		init();
	}

	private void init() {
		vDialog=LayoutInflater.from(context).inflate(R.layout.dialog_common_nobtn, null);
		dialog = new AlertDialog.Builder(context).create();
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);

		textv_title=(TextView)vDialog.findViewById(R.id.tv_title);
		textv_title.setText(title);
		tvContent=(TextView)vDialog.findViewById(R.id.webview);
		// msg is parsed as HTML, so its tags become text styling rather than showing as text.
		tvContent.setText(Html.fromHtml(msg));
		// 关闭按钮
		btn_close=(Button)vDialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	
	public void show() {
		dialog.show();
		dialog.getWindow().setContentView(vDialog);
	}
}
