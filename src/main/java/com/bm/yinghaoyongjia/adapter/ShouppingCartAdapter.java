/*
 * Binds shopping cart rows and turns their touches into cart edits, reported by position through
 * the CallBack interface. Each row shows an image, name, module, price and a struck-through
 * remotePrice, with a checkbox and plus and minus buttons. The plus and minus buttons change the
 * item's count string in place before the callback runs. Each row sits in a HorizontalScrollView
 * whose content is widened to the screen width, so a delete panel lies off screen until the row is
 * swiped. oldhSView remembers the last row released after a touch, and touching any row first
 * slides that one closed.
 */
package com.bm.yinghaoyongjia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.ShoupCartData;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShouppingCartAdapter extends BaseAdapter {
	/**
	 * This width is applied to each row's content_ll, so the content fills the screen and pushes
	 * the delete panel past the right edge.
	 */
	private int mScreentWidth;
	private List<ShoupCartData> scData;
	private Context context;
	/**
	 * Receives every row action; the adapter itself never removes items or recomputes totals.
	 */
	private CallBack callBack;
	/**
	 * Scroll view of the row most recently released, shared by all rows and slid closed on the
	 * next ACTION_DOWN.
	 */
	private HorizontalScrollView oldhSView;
	
	public ShouppingCartAdapter(List<ShoupCartData> scData, int mScreentWidth, Context context,CallBack callBack) {
		this.scData = scData;
		this.context = context;
		this.mScreentWidth=mScreentWidth;
		this.callBack=callBack;
	}

	public int getCount() {
		return scData.size();
	}

	public ShoupCartData getItem(int position) {
		return scData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShoupCartData scdata = getItem(position);
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shouppingcart, parent, false);
		}
		ImageView imageUrl = ViewHolder.get(convertView, R.id.imageUrl_iv);
		
		// Loads img1App at 80 passed through CommentUtils.Dp2Px, with no_pic shown when the load
		// fails.
		Picasso.with(context)
		.load(scdata.img1App)
		.resize(CommentUtils.Dp2Px(context, 80),CommentUtils.Dp2Px(context, 80))
		.error(R.drawable.no_pic)
		.into(imageUrl);
		
		TextView shoupText = ViewHolder.get(convertView, R.id.shoupText_tv);
		shoupText.setText(scdata.productName);
		
		TextView shoupnorms = ViewHolder.get(convertView, R.id.shoupnorms_tv);
		shoupnorms.setText(scdata.module);

		TextView shouppingPrice = ViewHolder.get(convertView, R.id.shoupping_price_tv);
		shouppingPrice.setText("￥"+CommentUtils.doubleFormt(scdata.price));
		
		TextView coseprice = ViewHolder.get(convertView, R.id.coseprice_tv);
		coseprice.setText("￥"+CommentUtils.doubleFormt(scdata.remotePrice));
		//设置中间线
		coseprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		final CheckBox cboxIsCheck = ViewHolder.get(convertView, R.id.ischeck_shoupping);
		// The box is set from scdata.isCheck on each bind; the adapter never writes isCheck, so
		// the CallBack side must update the model for the state to survive recycling.
		cboxIsCheck.setChecked(scdata.isCheck);
		//点击选择事件
		LinearLayout ll_cbox_check = ViewHolder.get(convertView,R.id.ll_cbox_check);
		// A tap on the wrapping layout toggles the box by hand and then reports the position, just
		// as a direct tap on the box does.
		ll_cbox_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(cboxIsCheck.isChecked()){
				cboxIsCheck.setChecked(false);
				}else{
					cboxIsCheck.setChecked(true);
				}
				positionClick(position);
			}
		});
		// A direct tap toggles the box itself before this runs, so only the report is needed.
		cboxIsCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				positionClick(position);
			}
		});
		final TextView count = ViewHolder.get(convertView, R.id.amount_tv);
		count.setText(scdata.count);
		//购买数量加
		TextView addcount = ViewHolder.get(convertView, R.id.add_tv);
		addcount.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				System.out.println("+++++++++++++++++++"+scdata.freeProduct);
				// count is held as text, so it is parsed on each tap and written back as text.
				int countamount = Integer.parseInt(scdata.count);
				
				//判断是海关免税还是非海关免税商品
				if(scdata.freeProduct==0){
					if(countamount < scdata.supplyCount ){
						countamount=countamount+1;
						scdata.count=Integer.toString(countamount);
						count.setText(scdata.count);
						addAmonutclick(position);
					}
				}else if(scdata.freeProduct==1){
				countamount=countamount+1;
				// A non-zero limitCount caps the new count: count 5 with limitCount 5 gives 6,
				// which is refused with a toast and not stored.
				if(scdata.limitCount!=0){
					if(countamount>scdata.limitCount){
						Toast.makeText(context, "此商品限量 "+scdata.limitCount+"件", Toast.LENGTH_SHORT).show();
					}else{
					scdata.count=Integer.toString(countamount);
					count.setText(scdata.count);
					//将加减之后的价格加入到总价格
					addAmonutclick(position);
					}
				}else{
					// With no limitCount, the cap is upLimit divided by the unit price: upLimit
					// 1000 and price "300" give 3.33, so going from 2 to 3 is allowed and from 3
					// to 4 is refused; a price above upLimit gives a quotient under 1 and refuses
					// every increase.
					double Acount= scdata.upLimit/Double.parseDouble(scdata.price);
					System.out.println("Acount = "+Acount);
					if(countamount<=Acount&&Acount>=1){
						scdata.count=Integer.toString(countamount);
						count.setText(scdata.count);
						//将加减之后的价格加入到总价格
						addAmonutclick(position);
					}else{
						Toast.makeText(context, "超过海关免税范围，请分次购买", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		//购买数量减
		TextView jiancount = ViewHolder.get(convertView, R.id.jian_tv);
		jiancount.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Subtracts only above 1, so the count never drops below 1; removing the item is
				// left to the delete panel.
				if(Integer.parseInt(scdata.count)>1){
					int countamount = Integer.parseInt(scdata.count);
					countamount=countamount-1;
					scdata.count=Integer.toString(countamount);
					count.setText(scdata.count);
					cutAmonutclick(position);
				}
			}
		});
		
		
		final HorizontalScrollView hSView = ViewHolder.get(convertView, R.id.hsv_h);
		final LinearLayout delet = ViewHolder.get(convertView, R.id.del_l);
		//获取每个项目总布局的实例
        ViewGroup.LayoutParams lp = ViewHolder.get(convertView, R.id.content_ll).getLayoutParams();
        //宽度设为屏幕宽度
        lp.width = mScreentWidth;
		//让滑动删除的布局每次移动时让其少移动一点屏幕宽度，露出删除的位置
        convertView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Any new touch first slides the previously released row closed, including
					// this row if it was the last one.
					if(oldhSView!=null){
						oldhSView.smoothScrollTo(0, 0);
					}
					break;
				case MotionEvent.ACTION_UP:
					//当手指抬起时，根据当前的滚动值来判定应该滚动到哪个位置
					oldhSView= hSView;
					// Snaps by half the delete panel width: with a 200 px panel, scrollX 90 closes
					// the row and 120 opens it fully.
					int scrollX = hSView.getScrollX();
					int actionW = delet.getWidth();
					if(scrollX<actionW/2){
						hSView.smoothScrollTo(0, 0);
					}else{
						hSView.smoothScrollTo(actionW, 0);
					}
					// Consuming ACTION_UP keeps the row from also handling the release as a click;
					// every other action returns false and passes on.
					return true;
				}
				return false;
			}
		});
        
        // Scale X defaults to 1, so this normally runs and scrolls a recycled row back to closed
        // on every bind.
        if(hSView.getScaleX()!=0){
        	//每次重新进入时让移动的布局在原来的位置
        	hSView.scrollTo(0, 0);
        }
        // Listeners are replaced on each bind, so the captured position always matches the row's
        // current item.
        delet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deletClick(position);
			}
		});
		return convertView;
	}
	 /**
	  * Receives row positions for deletion, selection and count changes; the add and cut calls
	  * come after scdata.count already holds the new value.
	  */
	 public interface CallBack {
			
			void deletClick(int position);

			void positionClick(int position);

			void addAmonutclick(int position);
			
			void cutAmonutclick(int position);
			
		}
	
	/**
	 * These wrappers forward straight to callBack with no checks of their own.
	 */
	private void positionClick(int position) {
		callBack.positionClick(position);
	}
	private void addAmonutclick(int position) {
		callBack.addAmonutclick(position);
	}
	private void cutAmonutclick(int position) {
		callBack.cutAmonutclick(position);
	}

	private void deletClick(int position) {
		callBack.deletClick(position);
	}
}
