/*
 * Hosts a CityPicker in a translucent, title-less dialog whose panel slides up and fades in on
 * show, then slides down and fades out on dismiss. show and dismiss only set shouldShow and start
 * an animation. The real window is added when the show animation starts and removed when the hide
 * animation ends, and both of these are decided in the shared animator callbacks. Callers pass the
 * TCity tree through setData and hide the loading label with onLoadingCompleted. When OK is
 * pressed, they get the area id and the joined address text.
 */
package com.bm.yinghaoyongjia.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.TCity;

import java.util.List;

@SuppressLint("NewApi") 
public class CityPickerDialog extends Dialog implements View.OnClickListener, Animator.AnimatorListener {

	private static int theme = android.R.style.Theme_Translucent_NoTitleBar;
	
	private View contentView;
	private CityPicker city_picker;
	private Button btn_ok;
	private Button btn_cancel;
	private LinearLayout ll_parent;
	
	private RelativeLayout ll_container;
	
	private TextView tv_loading;
	
	private Context context;
	
	public interface onAddressSelectedListener {
		public void onAddressSelected(int area_id, String address);
	}
	
	/**
	 * Optional; when null, OK only closes the dialog.
	 */
	private onAddressSelectedListener listener;
	
	public CityPickerDialog(Context context) {
		super(context, theme);
		this.context=context;
		init();
	}

	public CityPickerDialog(Context context, String message) {
		super(context, theme);
		this.context=context;
		init();
	}
	
	public CityPickerDialog(Context context, int message) {
		super(context, theme);
		this.context=context;
		init();
	}
	
	public void setonAddressSelectedListener(onAddressSelectedListener listener) {
		this.listener = listener;
	}

	public void setData(List<TCity> cities) {
		city_picker.setData(cities);
	}
	
	public void onLoadingCompleted() {
		tv_loading.setVisibility(View.GONE);
	}
	
	@SuppressLint("InflateParams") 
	private void init() {
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_city_picker_dialog, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		
		btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		city_picker = (CityPicker) contentView.findViewById(R.id.city_picker);
		ll_parent = (LinearLayout) contentView.findViewById(R.id.ll_parent);
		ll_container = (RelativeLayout) contentView.findViewById(R.id.ll_container);
		tv_loading = (TextView) contentView.findViewById(R.id.tv_loading);
		
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// A tap on the container, like the cancel button, closes the dialog without notifying the
		// listener.
		ll_container.setOnClickListener(this);
		
		initAnimator();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(listener != null)
				listener.onAddressSelected(city_picker.getAreaId(), city_picker.getSelectedAddress());
			dismiss();
			break;

		case R.id.btn_cancel:
			dismiss();
			break;
			
		case R.id.ll_container:
			dismiss();
			break;
			
		default:
			break;
		}
	}

	private AnimatorSet showSet;
	private AnimatorSet hideSet;
	/**
	 * True between show() and dismiss(); lets the shared callbacks tell which animation fired and
	 * whether a later call has reversed it.
	 */
	private boolean shouldShow;
	
	private void initAnimator() {
		showSet = new AnimatorSet();
		hideSet = new AnimatorSet();
		
		ObjectAnimator showTranslationY = ObjectAnimator.ofFloat(ll_parent, "translationY", 300, 0);
		ObjectAnimator showAlpha = ObjectAnimator.ofFloat(ll_parent, "alpha", 0, 1);
		ObjectAnimator showAlphaC = ObjectAnimator.ofFloat(ll_container, "alpha", 0, 1);
		showSet.play(showTranslationY).with(showAlpha).with(showAlphaC);
		showSet.setDuration(150);
		showSet.addListener(this);
		
		// Given one value, each hide animator starts from the property's current value, so a
		// half-finished show still slides down from where it is to 300 pixels and full
		// transparency.
		ObjectAnimator hideTranslationY = ObjectAnimator.ofFloat(ll_parent, "translationY", 300);
		ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(ll_parent, "alpha", 0);
		ObjectAnimator hideAlphaC = ObjectAnimator.ofFloat(ll_container, "alpha", 0);
		hideSet.play(hideTranslationY).with(hideAlpha).with(hideAlphaC);
		hideSet.setDuration(150);
		hideSet.addListener(this);
	}
	
	@Override
	public void show() {
		shouldShow = true;
		showSet.start();
	}
	
	@Override
	public void dismiss() {
		shouldShow = false;
		hideSet.start();
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		// Only the show set starts with shouldShow true; the isShowing check keeps a second show
		// from adding the window twice.
		if(!isShowing() && shouldShow) {
			super.show();
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// If show() was called while the hide set ran, shouldShow is true again and the window
		// stays.
		if(isShowing() && !shouldShow) {
			super.dismiss();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}
}
