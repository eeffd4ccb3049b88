/*
 * Shows product categories in a single row, each cell with an icon and a name, and splits the
 * screen width evenly among the cells. setData appends to the adapter's list and redraws it; it
 * does not clear earlier items.
 */
package com.bm.yinghaoyongjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.bean.ProductTypeParents;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomePageCategoryAdapter extends BaseAdapter {

	private Context c;
	private LayoutInflater inflater;
	private List<ProductTypeParents> productTypeParents = new ArrayList<ProductTypeParents>();
	private int width;
	private int itemWidth;

	public HomePageCategoryAdapter(Context c) {
		this.c = c;
		inflater = LayoutInflater.from(c);
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		// The width of the default display in pixels, read once when the adapter is built.
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		return productTypeParents.size();
	}

	@Override
	public Object getItem(int position) {
		return productTypeParents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_homepage_category, null);

			// Split the screen width evenly among all categories
			LinearLayout ll_layout_params = (LinearLayout) view
					.findViewById(R.id.ll_layout_params);
			ViewGroup.LayoutParams params = ll_layout_params.getLayoutParams();
			// The width is set only when a cell is inflated, using the count at that moment. For
			// example, 1080 px over 4 categories gives 270 px. A recycled cell keeps the width it
			// was given earlier.
			itemWidth = width / getCount();
			params.width = itemWidth;
			ll_layout_params.setLayoutParams(params);
		}

		ImageView iv_cate = ViewHolder.get(view, R.id.iv_cate);
		TextView tv_cate = ViewHolder.get(view, R.id.tv_cate);

		// Icons are resized to 35 by 35 dp before being shown.
		Picasso.with(c)
				.load(productTypeParents.get(position).icon)
				.resize(CommentUtils.Dp2Px(c, 35), CommentUtils.Dp2Px(c, 35))
				.into(iv_cate);
		tv_cate.setText(productTypeParents.get(position).typeName);
		return view;
	}

	public void setData(List<ProductTypeParents> parents) {
		for (ProductTypeParents item : parents) {
			productTypeParents.add(item);
		}
		notifyDataSetChanged();
	}
}
