/*
 * Wraps an AlertDialog around a custom layout with a title, a message, an OK button and a close
 * button. style 1 hides the close button and its divider line, and any other value leaves both
 * shown. The OK button does nothing until setPositiveListener supplies a handler, which must
 * dismiss the dialog itself if the dialog should close.
 */
package com.bm.yinghaoyongjia.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;

public class CommonDialogEx {
	private Dialog dialog;
	private TextView textv_title;
	private TextView tvMsg;
	Button btn_ok;
	Button btn_close;
	private Context context;
	View vDialog;
	View v_line;
	private String title;
	private String msg;
	
	
	int style=0; 

	public CommonDialogEx(Context _context, String _title, String _msg) {
		this.context=_context;
		this.title=_title;
		this.msg=_msg;
		init();
	}
	
	public CommonDialogEx(Context _context, String _title, String _msg, int _style) {
		this.context=_context;
		this.title=_title;
		this.msg=_msg;
		this.style=_style;
		init();
	}

	private void init() {
		vDialog=LayoutInflater.from(context).inflate(R.layout.dialog_common_ex, null);
		dialog = new AlertDialog.Builder(context).create();
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		textv_title=(TextView)vDialog.findViewById(R.id.tv_title);
		textv_title.setText(title);
		tvMsg=(TextView)vDialog.findViewById(R.id.tv_msg);
		tvMsg.setText(msg);
		btn_ok=(Button)vDialog.findViewById(R.id.btn_ok);
		btn_close=(Button)vDialog.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		v_line=vDialog.findViewById(R.id.v_line);
		
		if(style==1){
			v_line.setVisibility(View.GONE);
			btn_close.setVisibility(View.GONE);
		}
	}

	public void setPositiveListener(View.OnClickListener listener) {
		btn_ok.setOnClickListener(listener);
	}
	
	public void show() {
		dialog.show();
		// The custom view is set after show(), since AlertDialog installs its own layout when it
		// is first shown.
		dialog.getWindow().setContentView(vDialog);
		
		// context must be an Activity for the cast below; the width is 80 percent of the screen,
		// e.g. 864 pixels on a 1080-pixel display.
		DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); 
        p.width = (int) (dm.widthPixels * 0.8);
        dialog.getWindow().setAttributes(p);
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
}
