/*
 * Lists the items of an order being confirmed. Each row has a picture, name, price, a count the
 * user can raise or lower, and a delete button that appears when the row is swiped. The plus and
 * minus handlers change the item's count string in place, update both count labels, then report
 * the position through CallBack. Deletion removes the item from the shared list before reporting
 * it. oldhSView is shared by all rows and holds the last released row, so the next touch anywhere
 * can close that row.
 */
package com.bm.yinghaoyongjia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.ConfirmData;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ConfirmAdapter extends BaseAdapter {

	private List<ConfirmData> confirmdata;
	private int mScreentWidth;
	private Context context;
	private HorizontalScrollView oldhSView;
	private CallBack callBack;

	public ConfirmAdapter(List<ConfirmData> confirmdata, int mScreentWidth,
	        Context context , CallBack callBack) {
		this.confirmdata = confirmdata;
		this.mScreentWidth = mScreentWidth;
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {

		return confirmdata.size();
	}

	@Override
	public ConfirmData getItem(int position) {

		return confirmdata.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ConfirmData data = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm,
			        parent, false);
		}
		ImageView imageurl = ViewHolder.get(convertView, R.id.confirm_imageurl_iv);
		Picasso.with(context)
				.load(data.img1App)
				.resize(CommentUtils.Dp2Px(context, 80), CommentUtils.Dp2Px(context, 80))
				.error(R.drawable.no_pic).into(imageurl);
		TextView totle = ViewHolder.get(convertView, R.id.confirm_totle_tv);
		totle.setText(data.productName);
		TextView price = ViewHolder.get(convertView, R.id.confirm_price_tv);
		price.setText(data.productPrice);

		LinearLayout llConJia = ViewHolder.get(convertView, R.id.ll_conjia);
		LinearLayout llConJian = ViewHolder.get(convertView, R.id.ll_conjian);

		final TextView tvConCount = ViewHolder.get(convertView, R.id.tv_concount);
		tvConCount.setText(data.count);

		final TextView tvCount = ViewHolder.get(convertView, R.id.tv_count);
		tvCount.setText(data.count);

		llConJia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cap on raising the count depends on freeProduct. An item that is not free
				// stops at supplyCount. A free item stops at limitCount when that is set;
				// otherwise it stops at the number of units upLimit can buy. Example: upLimit 100
				// and price "30" give 3.33, so the count goes up to 3. A price above upLimit gives
				// less than 1 and blocks any raise. A click at the cap changes nothing and makes
				// no callback.
				int countamount = Integer.parseInt(data.count);
				System.out.println("countamount = " + countamount);
				System.out.println("data.freeProduct = " + data.freeProduct);
				if (data.freeProduct == 0) {// 0：不是免费商品，1：是免费商品
					if (countamount < data.supplyCount) {
						countamount++;
						data.count = Integer.toString(countamount);
						tvConCount.setText(data.count);
						tvCount.setText(data.count);
						addAmonutclick(position);
					}
				} else if (data.freeProduct == 1) {
					// data.limitCount 限购数量 0：不限购 大于0：限数量
					countamount++;
					if (data.limitCount != 0) {
						if (countamount <= data.limitCount) {
							data.count = Integer.toString(countamount);
							tvConCount.setText(data.count);
							tvCount.setText(data.count);
							addAmonutclick(position);
						}
					} else {
						double Acount = data.upLimit
						        / Double.parseDouble(data.productPrice);
						System.out.println("Acount = " + Acount);
						if (countamount <= Acount && Acount >= 1) {
							data.count = Integer.toString(countamount);
							tvConCount.setText(data.count);
							tvCount.setText(data.count);
							addAmonutclick(position);
						}
					}
				}
			}
		});

		llConJian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is read from the label, not from data, and it stops at 1, so a row
				// never reaches zero. Removing an item is left to the delete button.
				int count = Integer.parseInt(tvConCount.getText().toString());
				if (count > 1) {
					count--;
					data.count = Integer.toString(count);
					tvConCount.setText(data.count);
					tvCount.setText(data.count);
					cutAmonutclick(position);
				}
			}
		});

		final HorizontalScrollView hSView = ViewHolder.get(convertView,
		        R.id.hsv_con);// 父容器
		final View action = ViewHolder.get(convertView, R.id.ll_action_con);// 右边删除布局
		LinearLayout delet = ViewHolder.get(convertView,
		        R.id.del_con);// 删除布局
		View content = ViewHolder.get(convertView, R.id.ll_content_con);// 主布局

		ViewGroup.LayoutParams lp = content.getLayoutParams();
		// Making the content as wide as the screen pushes the delete area past the right edge. It
		// appears only when the row is scrolled.
		lp.width = mScreentWidth;
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// On release, the row snaps open if it was dragged at least half the delete
					// area's width, and closed otherwise. For example, a 200 px delete area opens
					// from a scroll of 100 px or more.
					case MotionEvent.ACTION_UP:
						oldhSView = hSView;
						int scrollX = hSView.getScrollX();
						int actionW = action.getWidth();
						if (scrollX < actionW / 2) {
							hSView.smoothScrollTo(0, 0);
						} else {
							hSView.smoothScrollTo(actionW, 0);
						}
						return true;
					// Touching any row first closes the row last released, then falls through to
					// the move case. Returning false lets the touch continue to normal handling.
					case MotionEvent.ACTION_DOWN:
						System.out.println("view down");
						if (oldhSView != null) {
							oldhSView.smoothScrollTo(0, 0);
						}
					case MotionEvent.ACTION_MOVE:
						System.out.println("view move");
						break;
				}
				return false;
			}
		});
		// A recycled row may still be scrolled open from its earlier item, so it is moved back to
		// the closed position.
		if (hSView.getScaleX() != 0) {
			hSView.scrollTo(0, 0);
		}
		delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CommonDialogEx commonDialogEx = new CommonDialogEx(context, "",
				        "确认删除");
				commonDialogEx.show();
				commonDialogEx.setPositiveListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The position captured at bind is removed from the shared list first, so
						// the callback sees the list without that item.
						confirmdata.remove(position);
						notifyDataSetChanged();
						commonDialogEx.dismiss();
						deletClick(position);

					}
				});
			}
		});

		return convertView;
	}
	private void addAmonutclick(int position){
		callBack.addAmonutclick(position);
	}
	private void cutAmonutclick(int position){
		callBack.cutAmonutclick(position);
	}
	private void deletClick(int position){
		callBack.deletClick(position);
	}
	
	// 回调接口
	public interface CallBack {
		/**
		 * Called after the count at this position went up by one. cutAmonutclick is called after
		 * the count went down by one, and deletClick after the item was removed.
		 */
		void addAmonutclick(int position);

		void cutAmonutclick(int position);
		void deletClick(int position);
	}

}
