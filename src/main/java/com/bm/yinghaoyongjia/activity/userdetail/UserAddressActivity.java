/*
 * Lists the user's delivery addresses page by page in a pull-to-refresh XListView and lets the
 * user add, edit, delete, or mark one as the default. bindData requests page nPageIndex and
 * appends the rows to lstData, the same list the adapter reads, so they appear after
 * notifyDataSetChanged. Refresh resets to page 1 and clears the list; load-more moves to the next
 * page while pageCount allows. Add and edit open UserAddressDetailActivity with request code 200
 * and an oprType flag, and a RESULT_OK from it reloads from page 1. Delete and set-default call
 * UserAddressManager per row, update the local list on success, and set this screen's result to
 * RESULT_OK.
 */
package com.bm.yinghaoyongjia.activity.userdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.AddressInfo;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserAddressManager;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.bm.yinghaoyongjia.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class UserAddressActivity extends BaseActivity implements
		View.OnClickListener {

	NavigationBarApp titleBar;
	XListView lvAddress;
	Button btnAddAddress;
	LvAdapter lvAdp;
	/**
	 * The same list object the adapter holds as al, so changes made through either name show up in
	 * both.
	 */
	List<AddressInfo> lstData;

	/**
	 * nPageCount stays 0 until a response carries page info, so load-more does nothing before the
	 * first successful load.
	 */
	int nPageIndex = 1, nPageCount = 0;
	UserAddressManager uaManager = new UserAddressManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_address);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("管理收货地址");

		lvAddress = (XListView) findViewById(R.id.lv_address);
		btnAddAddress = (Button) findViewById(R.id.btn_add_address);
	}

	@Override
	public void init() {
		lstData = new ArrayList<AddressInfo>();
		lvAdp = new LvAdapter(UserAddressActivity.this, lstData);
		lvAddress.setAdapter(lvAdp);
		bindData();
	}

	private void bindData() {
		mDialogHelper.startProgressDialog();
		mDialogHelper.setDialogMessage("正在加载，请稍候...");
		uaManager.lst(nPageIndex, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData response) {
				mDialogHelper.stopProgressDialog();
				if (1 == response.status) {
					// If a response has no page info, the previous pageCount is kept.
					if (response.page != null)
						nPageCount = response.page.pageCount;
					if (response.data.receiveAddressList != null
							&& response.data.receiveAddressList.size() > 0) {
						// Appends rather than replaces, so refresh and reload must clear or
						// recreate the list before calling bindData.
						lstData.addAll(response.data.receiveAddressList);
						lvAdp.notifyDataSetChanged();
					}
					// For example, with pageCount 3, loading page 3 turns load-more off, while
					// loading page 2 leaves it on.
					if (nPageCount <= nPageIndex) {
						lvAddress.setPullLoadEnable(false);

					} else {
						lvAddress.setPullLoadEnable(true);
					}
				} else {
					if (!TextUtils.isEmpty(response.msg))
						showToast(response.msg);
					else
						showToast("服务器返回错误！");
				}

			}

			@Override
			public void onErrResponse(VolleyError error) {
				mDialogHelper.stopProgressDialog();
				// 加载失败的页下次重新请求
				if (nPageIndex > 1) {
					nPageIndex--;
				}
			}
		});
	}

	@Override
	public void addListeners() {
		btnAddAddress.setOnClickListener(this);
		lvAddress.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The pull header is closed at once; the progress dialog covers the reload
				// instead.
				lvAddress.stopRefresh();
				nPageIndex = 1;
				lstData.clear();
				lvAdp.notifyDataSetChanged();
				bindData();
			}

			@Override
			public void onLoadMore() {
				// Only advances while pages remain; stopLoadMore runs in both cases so the footer
				// always resets.
				if (nPageCount > nPageIndex) {
					nPageIndex += 1;
					bindData();
				}
				lvAddress.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_address:// 添加地址
			Intent intent = new Intent(UserAddressActivity.this,
					UserAddressDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("oprType", 2);// 1:修改,2:添加
			intent.putExtras(bundle);
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == RESULT_OK) {
			nPageIndex = 1;
			// nPageIndex is reset first because bindData reads it. init then builds a new list and
			// adapter, attaches them, and loads page 1.
			init();// 刷新数据
			// Passes the change on to whoever opened this screen.
			setResult(RESULT_OK, null);
		}
	}

	public class LvAdapter extends BaseAdapter {
		Context context;
		List<AddressInfo> al;

		public LvAdapter(Context context, List<AddressInfo> al) {
			this.context = context;
			this.al = al;
		}

		@Override
		public int getCount() {
			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused, so every field and listener below is set again on each
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_address, null);
			}
			TextView tvUserName = ViewHolder.get(convertView,
					R.id.tv_user_name);
			TextView tvUserPhone = ViewHolder.get(convertView,
					R.id.tv_user_phone);
			TextView tvAddress = ViewHolder.get(convertView, R.id.tv_address);
			TextView tvEdit = ViewHolder.get(convertView, R.id.tv_edit);
			TextView tvDel = ViewHolder.get(convertView, R.id.tv_del);
			final CheckBox cboxDefult = ViewHolder.get(convertView,
					R.id.cb_defult);

			// Captured by the listeners below; since they are reattached on every getView, a
			// recycled row acts on the item it currently shows.
			final AddressInfo itm = al.get(position);
			tvUserName.setText(itm.receiveName);
			tvUserPhone.setText(itm.receivePhone);
			tvAddress.setText(itm.fullReceiveAddress);
			// A nonzero isDefault shows as checked.
			cboxDefult.setChecked(itm.isDefault != 0);

			tvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i("edit", itm.id + "");
					Intent intent = new Intent(UserAddressActivity.this,
							UserAddressDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("oprType", 1);// 1:修改,2:添加
					// The address id is passed as a string under "itmId" together with oprType 1.
					bundle.putString("itmId", itm.id + "");
					intent.putExtras(bundle);
					startActivityForResult(intent, 200);
				}
			});
			// 删除
			tvDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final CommonDialogEx dialog = new CommonDialogEx(
							UserAddressActivity.this, "提示", "是否确认删除？");
					dialog.show();
					dialog.setPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes the confirm dialog before the request so the progress dialog
							// replaces it.
							dialog.dismiss();
							Log.i("del", itm.id + "");
							mDialogHelper.startProgressDialog();
							mDialogHelper.setDialogMessage("正在提交，请稍候...");
							uaManager.delete(itm.id + "",
									new NListener<BaseData>() {

										@Override
										public void onResponse(BaseData response) {
											mDialogHelper.stopProgressDialog();
											if (1 == response.status) {
												// Removes by the captured object through equals
												// rather than by position.
												al.remove(itm);
												notifyDataSetChanged();
												setResult(RESULT_OK, null);
											} else {
												if (!TextUtils
														.isEmpty(response.msg))
													showToast(response.msg);
												else
													showToast("服务器返回错误！");
											}
										}

										@Override
										public void onErrResponse(
												VolleyError error) {
											mDialogHelper.stopProgressDialog();
										}
									});
						}
					});
				}
			});
			// 设置默认
			cboxDefult.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogHelper.startProgressDialog();
					mDialogHelper.setDialogMessage("正在加载，请稍候...");
					uaManager.defaultSet(itm.id + "",
							new NListener<BaseData>() {

								@Override
								public void onResponse(BaseData response) {
									mDialogHelper.stopProgressDialog();
									if (1 == response.status) {
										// Sets the tapped row's flag to 1 and all others to 0; for
										// example, tapping position 2 of 4 rows gives 0,0,1,0.
										for (int i = 0; i < al.size(); i++) {
											if (i == position)
												al.get(i).isDefault = 1;
											else
												al.get(i).isDefault = 0;
										}
										setResult(RESULT_OK, null);
									} else {
										if (!TextUtils.isEmpty(response.msg))
											showToast(response.msg);
										else
											showToast("服务器返回错误！");
									}
									// Runs on both success and failure: the click has already
									// toggled the checkbox, so redrawing from the unchanged
									// isDefault values restores it after a failure.
									notifyDataSetChanged();
								}

								@Override
								public void onErrResponse(VolleyError error) {
									mDialogHelper.stopProgressDialog();
									// The same redraw on a network error puts the toggled checkbox
									// back to its stored state.
									notifyDataSetChanged();
								}
							});
				}
			});
			return convertView;
		}

	}
}
