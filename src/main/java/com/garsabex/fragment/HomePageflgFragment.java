/*
 * The home screen: a pull-to-refresh list of brand entries below a header that holds a horizontal
 * hot-product strip, a category strip and two category image tiles, plus a promotional package
 * popup. Loading runs as a chain so that one progress dialog covers it. The ad request leads to
 * the hot-product request, which leads to the brand page request, and that request stops the
 * dialog on success or error. The category strip and the two tiles load in separate requests.
 * Paging compares pageno with the page count the server last reported, held in nToCount.
 */
package com.garsabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.ClassifyActivity;
import com.bm.yinghaoyongjia.activity.ProductDetailsActivity;
import com.bm.yinghaoyongjia.adapter.HomePageAdapter;
import com.bm.yinghaoyongjia.adapter.HomePageCategoryAdapter;
import com.bm.yinghaoyongjia.adapter.HorizontalListViewAdapter;
import com.bm.yinghaoyongjia.bean.ProductTypeParents;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.ClassifyData;
import com.bm.yinghaoyongjia.logic.dao.DataHead;
import com.bm.yinghaoyongjia.logic.dao.DataHome;
import com.bm.yinghaoyongjia.logic.order.OrderManager;
import com.bm.yinghaoyongjia.logic.project.ProjectManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ToastMgr;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.DialogHelper;
import com.bm.yinghaoyongjia.views.HorizontalListView;
import com.bm.yinghaoyongjia.views.PackageDialog;
import com.bm.yinghaoyongjia.views.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomePageflgFragment extends Fragment implements XListView.IXListViewListener {
	private XListView listview;
	private HomePageAdapter homrPageadapter;

	/**
	 * The one-based page of the brand list; onRefresh resets it to 1 and onLoadMore advances it.
	 */
	private int pageno = 1;
	/**
	 * The page count from the last brand response that carried entries. It stays 0 until then, so
	 * onLoadMore sends nothing before a first page arrives.
	 */
	private int nToCount;
	HomePageCategoryAdapter cateAdapter;
	private List<DataHome> listData;
	private View view;
	private HorizontalListView horizontalListView;// 横向Listview
	private HorizontalListViewAdapter horizontalListViewAdapter;// 横向Adapter添加数据
	private List<DataHead> HlistData;// 数据源
	private DialogHelper dialogHelper;
	private ViewPrageFragment viewPagerFragMent;
	private HorizontalListView hor_catogrory_listview;// 横向分类
	private ImageView ivImageUrlN;// 奶制品
	private ImageView ivImageUrlZ;// 滋补
	private List<ClassifyData> productTypeWithTwo;// 奶制品和滋补品数据
	private String NaifName;// 奶制品点击的name
	private String ZhilkName;// 滋补品点击的name

	public DialogHelper mDialogHelper; // 加载框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_homepage, null);
		dialogHelper = new DialogHelper(getActivity());
		// Views and adapters must exist before init runs, because the request callbacks write
		// straight into them.
		findViews();
		init();
		addListeners();
		packageMag();
		return view;
	}

	// 优惠过程
	private void packageMag() {
		// 优惠包装的image
		final PackageDialog dialog = new PackageDialog(getActivity(), "sds");
		// The popup is shown at once and filled in when the image request answers.
		dialog.show();
		OrderManager orderManager = new OrderManager();
		orderManager.getFirstImage(new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if (data.status == 1) {
					if (data.data.firstImg != null) {
						dialog.setImageUrl(data.data.firstImg.imgApp);
					}
					// Stores the server's money value in the application-wide freePrise; a status
					// other than 1 or a network error sets it to 0.
					ApplicationEx.getInstance().freePrise = data.data.money;

				} else {
					ApplicationEx.getInstance().freePrise = 0;
				}

			}

			@Override
			public void onErrResponse(VolleyError error) {
				ApplicationEx.getInstance().freePrise = 0;
			}
		});
	}

	private void findViews() {
		iniHometList();
	}

	private void init() {
		initRequest();// viewpgaerFragMent数据请求
		initNaiZhiRequest();// 奶制品和滋补数据请求
	}

	private void addListeners() {
		// Pull-load starts enabled and is later set from the page count.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens product details with the tapped hot product's productId and productType.
				DataHead datahead = horizontalListViewAdapter.getItem(position);
				System.out.println("crazyCount = " + datahead.crazyCount);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductDetailsActivity.class);

				intent.putExtra("PRODUCTDETAILS", datahead.productId);
				intent.putExtra("type", datahead.productType);

				getActivity().startActivity(intent);

			}
		});
	}

	/**
	 * 横向滚动ListView
	 * 
	 * @param view
	 */
	private void initView(View view) {
		horizontalListView = (HorizontalListView) view.findViewById(R.id.hor_listview);
		// 初始化数据集合
		HlistData = new ArrayList<DataHead>();
		horizontalListViewAdapter = new HorizontalListViewAdapter(getActivity(), HlistData);
		horizontalListView.setAdapter(horizontalListViewAdapter);
	}

	/**
	 * 滚动listView添加数据
	 */
	private void initHorizontalListViewAddData() {
		ProjectManager pm = new ProjectManager();
		pm.headProductList(new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				// A status other than 1 shows data.msg, but in every case, including a network
				// error, the brand list request follows.
				if (1 == data.status) {
					if (data.data.hotAdvertisementList != null && data.data.hotAdvertisementList.size() > 0) {
						System.out.println(data.data.hotAdvertisementList.size());
						HlistData.addAll(data.data.hotAdvertisementList);
						horizontalListViewAdapter.notifyDataSetChanged();
					}
				} else {
					ToastMgr.show(data.msg);
				}
				initHomePagerBrandList();// 标签列表请求
			}

			@Override
			public void onErrResponse(VolleyError error) {
				initHomePagerBrandList();// 标签列表请求
			}
		});
	}

	private void iniHometList() {
		listview = (XListView) view.findViewById(R.id.homepage_lv);
		View headview = LayoutInflater.from(getActivity()).inflate(R.layout.act_hodehomepage, null);
		// The header holds the horizontal strip, the category strip and the image tiles, so it is
		// inflated and attached before those views are looked up in it.
		listview.addHeaderView(headview);// 添加headerView
		// This fragment is looked up in the host Activity's fragment manager. initRequest's
		// success path calls setAds on it, so it must be found there.
		viewPagerFragMent = (ViewPrageFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.fm_viewpragefragment);

		initView(headview);// 初始化HorizontalListview
		productClassification(headview);// 产品分类
		listData = new ArrayList<DataHome>();
		homrPageadapter = new HomePageAdapter(listData, getActivity());
		listview.setAdapter(homrPageadapter);
		// The list stays hidden until a brand page loads successfully, and it is hidden again if
		// that request fails.
		listview.setVisibility(View.GONE);
	}

	/**
	 * viewPageFragMent数据请求
	 */
	private void initRequest() {
		dialogHelper.setDialogMessage("正在加载，请稍候");
		// This dialog is closed only by the ad request's error path or by the brand list request
		// at the end of the chain.
		dialogHelper.startProgressDialog();
		ProjectManager pm = new ProjectManager();
		pm.headViewPagerAd(new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {

				if (1 == data.status) {
					if (data.data.advertisementList != null && data.data.advertisementList.size() > 0) {
						System.out.println("data.data.advertisementList.size() = " + data.data.advertisementList.size());
						viewPagerFragMent.setAds(data.data.advertisementList);
					}
				} else {
					ToastMgr.show(data.msg);
				}
				// Reached both on success and on a status other than 1, so the chain keeps going.
				initHorizontalListViewAddData();// 加载滚动listView请求
			}

			@Override
			public void onErrResponse(VolleyError error) {
				dialogHelper.stopProgressDialog();
				initHorizontalListViewAddData();// 加载滚动listView请求
			}
		});

	}

	/**
	 * 首页标签请求
	 */
	private void initHomePagerBrandList() {
		ProjectManager pm = new ProjectManager();
		pm.homePagerBrandList(pageno, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				// Ends the progress dialog opened in initRequest or onRefresh.
				dialogHelper.stopProgressDialog();
				if (1 == data.status) {
					listview.setVisibility(View.VISIBLE);
					if (data.data.brandList != null && data.data.brandList.size() > 0) {
						homrPageadapter.addData(data.data.brandList);
						homrPageadapter.notifyDataSetChanged();
						if (data.page != null) {
							nToCount = data.page.pageCount;
						}
					}
					if (data.page != null) {
						int nPageCount = data.page.pageCount;
						// Pull-load turns off once the current page reaches the reported count;
						// for example, pageCount 3 with pageno 3 turns it off, while pageno 2
						// keeps it on.
						if (nPageCount <= pageno) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}
					}
				} else {
					ToastMgr.show(data.msg);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				dialogHelper.stopProgressDialog();
				listview.setVisibility(View.GONE);
			}
		});
	}

	private void initTimer() {
		Handler timerHandler = new Handler() {
			public void handleMessage(Message msg) {
				changeTime();
				sendEmptyMessageDelayed(0, 1000);
			}

		};
		// 启动计数器
		timerHandler.sendEmptyMessage(0);
	}

	void changeTime() {
		for (DataHome itm : listData) {
			if (!("".equals(itm.leaveDate))) {
				long leaveDate = Long.parseLong(itm.leaveDate);
				itm.leaveDateFormt = CommentUtils.longToTimeStr(leaveDate);
				itm.leaveDate = String.valueOf(leaveDate - 1);
			}
		}
		homrPageadapter.notifyDataSetChanged();

	}

	// 产品分类
	private void productClassification(View view) {
		cateAdapter = new HomePageCategoryAdapter(getActivity());
		hor_catogrory_listview = (HorizontalListView) view.findViewById(R.id.hor_catogrory_listview);
		hor_catogrory_listview.setAdapter(cateAdapter);
		hor_catogrory_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				it.setClass(getActivity(), ClassifyActivity.class);
				ProductTypeParents data = (ProductTypeParents) cateAdapter.getItem(position);
				// ClassifyActivity receives the tapped category's typeName under HOMEPAGEFLG, the
				// same key the image tiles use.
				it.putExtra("HOMEPAGEFLG", data.typeName);// 首页传过来的数据
				getActivity().startActivity(it);
			}
		});

		ProjectManager pm = new ProjectManager();
		pm.getProductType(new NListener<BaseData>() {
			@Override
			public void onResponse(BaseData data) {
				// Only a status of 1 with a non-null list fills the category strip; an error
				// leaves the strip as it was.
				if (1 == data.status) {
					System.out.println("--------------------------------------");
					List<ProductTypeParents> productTypeParents = data.data.productTypeParents;
					if (productTypeParents != null)
						cateAdapter.setData(productTypeParents);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {

			}
		});

		// 奶制品和滋补品
		final Intent intent = new Intent();
		// Both tiles share one Intent and reset its class and extra before each launch. The names
		// come from initNaiZhiRequest, so a tap before that request succeeds sends a null name.
		ivImageUrlZ = (ImageView) view.findViewById(R.id.home_image_l);
		ivImageUrlZ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.setClass(getActivity(), ClassifyActivity.class);
				intent.putExtra("HOMEPAGEFLG", ZhilkName);
				getActivity().startActivity(intent);
			}
		});
		ivImageUrlN = (ImageView) view.findViewById(R.id.home_image_r);
		ivImageUrlN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.setClass(getActivity(), ClassifyActivity.class);
				intent.putExtra("HOMEPAGEFLG", NaifName);
				getActivity().startActivity(intent);
			}
		});

	}

	/**
	 * 奶制品和滋补口品图片的请求
	 */
	private void initNaiZhiRequest() {
		ProjectManager pm = new ProjectManager();
		pm.headNaiZhi(new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				if (1 == data.status) {
					if (data.data.productTypeWithTwoList != null && data.data.productTypeWithTwoList.size() > 0) {
						productTypeWithTwo = new ArrayList<ClassifyData>();
						productTypeWithTwo.addAll(data.data.productTypeWithTwoList);

						// The first entry fills the right tile (home_image_r) and its name. The
						// second entry fills the left tile only if it is present. Both are sized
						// at 150 by 130 dp.
						Picasso.with(getActivity()).load(productTypeWithTwo.get(0).imgApp)
								.resize(CommentUtils.Dp2Px(getActivity(), 150), CommentUtils.Dp2Px(getActivity(), 130))
								.placeholder(R.drawable.loading_dialog_2).error(R.drawable.no_pic).into(ivImageUrlN);
						NaifName = productTypeWithTwo.get(0).typeName;//奶制品

						if (productTypeWithTwo.size() > 1) {
							Picasso.with(getActivity()).load(productTypeWithTwo.get(1).imgApp)
									.resize(CommentUtils.Dp2Px(getActivity(), 150), CommentUtils.Dp2Px(getActivity(), 130))
									.placeholder(R.drawable.loading_dialog_2).error(R.drawable.no_pic).into(ivImageUrlZ);
							ZhilkName = productTypeWithTwo.get(1).typeName;//滋补品
						}

					}
				} else {
					ToastMgr.show(data.msg);
				}

			}

			@Override
			public void onErrResponse(VolleyError error) {

			}
		});
	}

	private void onLoad() {
		// Closes both pull indicators and sets the refresh-time label.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		dialogHelper.setDialogMessage("正在加载，请稍候");
		dialogHelper.startProgressDialog();
		// Resets paging and clears both lists. Reloading restarts the chain at the hot-product
		// step, which again ends with brand page 1 closing the dialog.
		pageno = 1;
		listData.clear();
		homrPageadapter.clear();
		HlistData.clear();
		initHorizontalListViewAddData();
		initNaiZhiRequest();// 加载奶制品和滋补品图片
		// The pull indicator is stopped right away rather than when the requests finish.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		pageno++;
		System.out.println(nToCount);
		// A request goes out only while the new page is within the last count; for example, with
		// nToCount 2, pageno becoming 3 sends nothing.
		if (pageno <= nToCount) {
			initHomePagerBrandList();
		}
		// The load-more indicator is stopped at once; new rows appear when the response reaches
		// the adapter.
		listview.stopLoadMore();
	}
}
