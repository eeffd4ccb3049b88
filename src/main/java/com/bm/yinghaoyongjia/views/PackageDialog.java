/*
 * A popup that shows a package image in an AlertDialog with a close button. The constructor
 * inflates the layout and builds the dialog but does not show it. show places the inflated view as
 * the window content and sizes the window to 80% of the screen width. setImageUrl may be called
 * before or after show, because the image view exists from construction.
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
import android.widget.ImageView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.squareup.picasso.Picasso;

public class PackageDialog {
	private Context context;
	private Dialog dialog;
	private View vDialog; 
	private Button iv_colse;
	private ImageView iv_packageImage;
	private String msg;
	private String ImageUrl;
	int style = 0;
	
	public PackageDialog(Context context, String msg){
		this.context = context;
		this.msg = msg;
		init();
	}
	
	public PackageDialog(Context context, String msg ,int style){
		this.context = context;
		this.msg = msg;
		this.style = style;
		init();
	}
	public void setImageUrl(String ImageUrl){
		this.ImageUrl = ImageUrl;
		// A null or empty URL leaves the image view as the layout set it; any other URL is loaded
		// by Picasso into a 250 by 250 dp box, converted to pixels with CommentUtils.Dp2Px.
		if(ImageUrl!=null&&ImageUrl.length()>0){
			Picasso.with(context).load(ImageUrl).resize(CommentUtils.Dp2Px(context, 250), CommentUtils.Dp2Px(context, 250)).into(iv_packageImage);
		}
	}
	private void init() {
		vDialog = LayoutInflater.from(context).inflate(R.layout.dialog_package,null);
		dialog = new AlertDialog.Builder(context).create();
		// Tapping outside does not close the popup, so only the close button or dismiss does.
		dialog.setCanceledOnTouchOutside(false);
		iv_packageImage = (ImageView) vDialog.findViewById(R.id.iv_package_image);
		iv_colse = (Button) vDialog.findViewById(R.id.btn_close);
		iv_colse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show(){
		dialog.show();
		// The content view is set on the window after show. The context is cast to Activity to
		// read the display size, so it must be an Activity.
		dialog.getWindow().setContentView(vDialog);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// For example, a 1080 px wide display gives an 864 px wide dialog.
		p.width = (int) (dm.widthPixels * 0.8);
		dialog.getWindow().setAttributes(p);
	}
	
	/**
	 * 隐藏对话框
	 * */
	public  void dismiss(){
		dialog.dismiss();
	}
	
}
