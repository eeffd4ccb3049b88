/*
 * Shows one product and lets the user favourite it, buy it now or add it to the cart. On start it
 * reads the product id and type from the launching intent and sends two requests: product details
 * and the first page of reviews. It also reads a per-user cart count from shared preferences to
 * draw a badge on the cart icon. When the details arrive, the screen is filled in, the buy buttons
 * are shown or hidden by shelf state, limit and product kind, and only then are the two bottom
 * dialogs built. Their quantity steppers are bounded by stock, the per-item limit and a tax-free
 * total cap. A successful add to cart flies an icon to the cart, raises the stored count and
 * broadcasts it; login and cart-screen results reload the badge.
 */
package com.bm.yinghaoyongjia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.login.LoginActivity;
import com.bm.yinghaoyongjia.adapter.AssessAdapter;
import com.bm.yinghaoyongjia.logic.dao.AppInfo;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MessageInfo;
import com.bm.yinghaoyongjia.logic.dao.ShoupCartData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.project.ProjectManager;
import com.bm.yinghaoyongjia.logic.project.ShouppingCartManager;
import com.bm.yinghaoyongjia.logic.user.CollectManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.BadgeView;
import com.garsabex.fragment.ViewPrageProductFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity {

	private LinearLayout detailsll;

	private LinearLayout assessll;

	private TextView detailsTv;

	private TextView assessTv;

	private ImageView detailsImage;

	private ImageView assessImage;

	private WebView wvDetails;

	private ListView assessListview;

	/**
	 * True while the remark text is collapsed to three lines; each tap on llUnfoldInform flips it
	 * and swaps the arrow drawable.
	 */
	private boolean isUnfold = true;

	/**
	 * Cleared after the first successful favourite request, so later taps on llCollect send
	 * nothing while this screen lives.
	 */
	private boolean canCollect = true;

	private LinearLayout detailsBack;

	private LinearLayout purchase, addShouppingCart;
	private LinearLayout service;

	/**
	 * Stays null until the details response builds it; the purchase click checks for null, so taps
	 * before then do nothing.
	 */
	private Dialog purchasePopWindow;

	private Dialog addshouppingPopWindow;

	/**
	 * Badge attached to the cart icon; hidden when the stored count is missing, empty or "0".
	 */
	private BadgeView buyNumView;

	/**
	 * Cart total computed in updataShouppingCart and shown on the badge only when the fly
	 * animation ends.
	 */
	private int buyNum = 0;

	/**
	 * Full-screen overlay added to the decor view for the fly animation; setAnim removes the old
	 * one before adding a new one.
	 */
	private ViewGroup anim_mask_layout;

	private TextView assess_left, assess_Right;
	private TextView assess_count;

	/**
	 * Preferences file "SHPCOUNT"; the key is the user id plus "COUNT" and the value is the cart
	 * count kept as a string.
	 */
	private SharedPreferences spShouppingCartCount;

	private ImageView toShouppingCart, buyImg;

	private LinearLayout llUnfoldInform;

	private TextView tvShouppingInform, tvProductPrice, tvProductName;

	private ImageView ivImageUunfold;

	private LinearLayout llCollect;

	private TextView tvAddCollect;

	private ViewPrageProductFragment fmViewpager;

	private String productDetailsId;

	private String productNmae;

	private String productPrice;

	private String productimageUrl;

	/**
	 * Taken from upLimit; for products with freeProduct "1" the steppers refuse a total price
	 * above it, and 0 turns the cap off.
	 */
	private int bondedAreaPrice;

	/**
	 * Per-purchase limit; 0 means no limit, and for freeProduct "1" a non-zero value hides the
	 * add-to-cart button.
	 */
	private int limitCount;

	/**
	 * Stock count; 0 makes both dialogs start their quantity at "0" and makes confirm and plus
	 * show a hint instead of acting.
	 */
	private int supplyCount;

	private TextView tvProductDiscount;

	private TextView tvFreight;

	/**
	 * Sent unchanged with the reviews request.
	 */
	private String resource = "app";

	private List<MessageInfo> assessData;

	/**
	 * Only this first page of reviews is requested; nothing on this screen changes the value.
	 */
	private int pageNo = 1;

	private TextView tvMarketPrice;

	/**
	 * Set when a cart add succeeds and cleared when it fails, so the animation end knows whether
	 * to refresh the badge.
	 */
	private boolean showBadgeAfterAnim = false;

	private LinearLayout llLimitProduct;

	private LinearLayout llBianKuang;

	/**
	 * Product kind from the server, compared with "0" and "1"; the steppers branch on it, and any
	 * other value makes plus and minus change nothing but the hint.
	 */
	private String freeProduct;

	private TextView tv_warning;

	/**
	 * Copied from downDate; a negative value means the product is off the shelf, and it stays 0 if
	 * the details request fails.
	 */
	private long timeDiff;
	/**
	 * Product type sent with every request and passed on to the order screen.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetails);
		// Views must be looked up before init, because init reads the badge view and the request
		// callbacks write to the other views.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		detailsll = (LinearLayout) findViewById(R.id.details_ll);
		assessll = (LinearLayout) findViewById(R.id.assess_ll);
		detailsTv = (TextView) findViewById(R.id.details_tv);
		assessTv = (TextView) findViewById(R.id.assess_tv);
		detailsImage = (ImageView) findViewById(R.id.details_image);
		assessImage = (ImageView) findViewById(R.id.assess_image);
		wvDetails = (WebView) findViewById(R.id.details_listview);
		assessListview = (ListView) findViewById(R.id.assess_listview);
		detailsBack = (LinearLayout) findViewById(R.id.productdetails_back_iv);
		purchase = (LinearLayout) findViewById(R.id.purchase_ll);
		addShouppingCart = (LinearLayout) findViewById(R.id.addshoupiingcart_ll);
		service = (LinearLayout) findViewById(R.id.service_ll);
		toShouppingCart = (ImageView) findViewById(R.id.product_shouppingcart_iv);
		assess_left = (TextView) findViewById(R.id.assess_left_kh);
		assess_Right = (TextView) findViewById(R.id.assess_rigth_kh);
		assess_count = (TextView) findViewById(R.id.assess_count_tv);
		tvMarketPrice = (TextView) findViewById(R.id.marketprice_tv);
		tvMarketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		tvShouppingInform = (TextView) findViewById(R.id.shouppinginform_tv);
		llUnfoldInform = (LinearLayout) findViewById(R.id.unfold_ll);
		ivImageUunfold = (ImageView) findViewById(R.id.image_unfold_iv);
		ivImageUunfold.setBackgroundResource(R.drawable.pro_blo);

		llCollect = (LinearLayout) findViewById(R.id.collect_ll);
		tvAddCollect = (TextView) findViewById(R.id.addcollect_tv);
		tvProductPrice = (TextView) findViewById(R.id.product_price_tv);
		tvProductDiscount = (TextView) findViewById(R.id.tv_productdiscount);
		buyNumView = new BadgeView(this, toShouppingCart);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackgroundResource(R.drawable.focused);
		buyNumView.setTextSize(10);

		fmViewpager = (ViewPrageProductFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fm_productdetails);
		tvProductName = (TextView) findViewById(R.id.tv_productname);
		tvFreight = (TextView) findViewById(R.id.tv_freight);
		llLimitProduct = (LinearLayout) findViewById(R.id.limit_product_ll);
		llBianKuang = (LinearLayout) findViewById(R.id.ll_biankuang);
		tv_warning = (TextView) findViewById(R.id.tv_warning);

	}

	@Override
	public void init() {
		Intent intent = getIntent();
		String productId = intent.getStringExtra("PRODUCTDETAILS");
		// An int extra "type" wins if present; otherwise the default comes from the "TYPE" extra
		// turned into a string and parsed. For example, a launch with only TYPE=2 yields 2.
		type = intent.getIntExtra("type", CommentUtils.parseInt(String.valueOf(intent.getExtras().get("TYPE"))));
		Log.i("ProductDetails", "1:" + productId);
		// The details and reviews requests are sent back to back without waiting, so their
		// responses may arrive in either order.
		initDetailsRequest(productId);
		Log.i("ProductDetails", "2:" + productId);
		assessinitData(productId);
		Log.i("ProductDetails", "3:" + productId);

		initShouppingCartCount();

	}

	private void initShouppingCartCount() {
		// The per-user count is read from here each time the badge is refreshed, including after
		// login and after returning from the cart.
		spShouppingCartCount = getSharedPreferences("SHPCOUNT", MODE_PRIVATE);
		getShouppingCartCount();
	}

	/**
	 * 获取购物车数量
	 */
	private void getShouppingCartCount() {
		// A null UserInfo instance is treated as logged out, so no badge is shown and nothing is
		// broadcast.
		if (UserInfo.Getinstance() == null) {
			buyNumView.hide();
		} else {
			String userId = UserInfo.Getinstance().id;
			String spCount = spShouppingCartCount.getString(userId + "COUNT",
					"");
			// "0" and the empty default both hide the badge; any other stored string is shown as
			// is.
			if ("0".equals(spCount) || spCount == null||"".equals(spCount)) {
				buyNumView.hide();
			} else {
				buyNumView.setText(spCount);
				buyNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				buyNumView.show();
			}

			// The stored string is broadcast as is, so an empty value goes out as "", unlike the
			// back button, which sends "0".
			Intent intent = new Intent();
			intent.setAction("com.bm.yhyj");
			intent.putExtra("BUYNUM", spCount);
			sendOrderedBroadcast(intent, null);
		}
	}

	/**
	 * 商品详情
	 * 
	 * @param productId
	 */
	private void initDetailsRequest(String productId) {
		// The progress dialog stays up until the response or error callback stops it.
		mDialogHelper.setDialogMessage("正在加载，请稍候");
		mDialogHelper.startProgressDialog();
		ProjectManager pm = new ProjectManager();
		pm.productDetails(productId, type, new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				mDialogHelper.stopProgressDialog();
				Log.i("ProductDetails", "商品详情1：" + "initDetailsRequest");
				Log.i("ProductDetails", "data：" + data.msg + "|" + data.status);
				// Status 1 is success; any other status only shows the server message, and the
				// method then falls through to changeTime and the dialog setup below.
				if (data.status == 1) {
					List<String> imageUrlList = new ArrayList<String>();
					// A product with no imgList shows no pictures.
					if (data.data.productById.imgList != null)
						imageUrlList.addAll(data.data.productById.imgList);
					if (imageUrlList != null && imageUrlList.size() > 0) {
						fmViewpager.setAds(imageUrlList);

					}
					// A negative downDate marks the product as removed: a warning strip is shown
					// and both buy buttons are hidden.
					if (data.data.productById.downDate < 0) {
						tv_warning.setText("该商品已下架");
						llLimitProduct.setVisibility(View.VISIBLE);
						purchase.setVisibility(View.GONE);
						addShouppingCart.setVisibility(View.GONE);

					}
					bondedAreaPrice = data.data.productById.upLimit;
					productPrice = data.data.productById.price;// 商品单价
					productDetailsId = data.data.productById.id;
					// The first image becomes the thumbnail in both dialogs; with no images it
					// stays null.
					if (data.data.productById.imgList != null
							&& data.data.productById.imgList.size() > 0)
						productimageUrl = data.data.productById.imgList.get(0);
					productNmae = data.data.productById.productName;
					timeDiff = data.data.productById.downDate;

					tvProductName.setText(productNmae);
					tvProductPrice
							.setText("￥"+CommentUtils.doubleFormt(productPrice));
					tvMarketPrice.setText("市场价：￥"+CommentUtils
							.doubleFormt(data.data.productById.remotePrice));
					// One decimal place, so a discount of 8.5 shows "8.5折" and 9 shows "9.0折".
					DecimalFormat df = new DecimalFormat("0.0");
					tvProductDiscount
							.setText(df.format(data.data.productById.discount)
									+ "折");
					// With no remotePrice, or the same as the price, the market price and discount are
					// hidden.
					if (data.data.productById.remotePrice == null
							|| productPrice.equals(data.data.productById.remotePrice)) {
						tvMarketPrice.setVisibility(View.GONE);
						tvProductDiscount.setVisibility(View.GONE);
					} else {
						tvMarketPrice.setVisibility(View.VISIBLE);
						tvProductDiscount.setVisibility(View.VISIBLE);
					}

					tvShouppingInform.setText(data.data.productById.remark);
					initProductDetailsWeb(data.data.productById.descriptionApp);
					// Freight text comes from the app-wide AppInfo singleton, not from the
					// product.
					tvFreight.setText(AppInfo.Getinstance().charge);
					// storeCount is the favourite count; the favourite click later parses this
					// label and adds one.
					tvAddCollect.setText(data.data.productById.storeCount);

					limitCount = data.data.productById.limitCount;
					supplyCount = data.data.productById.supplyCount;

					freeProduct = data.data.productById.freeProduct;
					// For "0" the cart button always shows. For "1" it shows only when limitCount
					// is 0; otherwise the limit strip replaces it and the border drawable changes.
					if ("0".equals(data.data.productById.freeProduct)) {
						llLimitProduct.setVisibility(View.GONE);
						addShouppingCart.setVisibility(View.VISIBLE);
					} else if ("1".equals(data.data.productById.freeProduct)) {
						if (limitCount == 0) {
							llLimitProduct.setVisibility(View.GONE);
							addShouppingCart.setVisibility(View.VISIBLE);
						} else {
							llLimitProduct.setVisibility(View.VISIBLE);
							addShouppingCart.setVisibility(View.GONE);
							llBianKuang.setBackgroundResource(R.drawable.wwer);//限时商品边框

						}
					}
				} else {
					showToast(data.msg);
				}
				// The off-shelf check runs again here because the freeProduct branch above can
				// hide the warning strip and show the cart button again. The dialogs are built
				// even after a failed status, using whatever fields were set.
				changeTime();
				purchasePopWindowInit();
				addshouppuingPopWindowInit();
			}

			@Override
			public void onErrResponse(VolleyError error) {
				// On a network error the dialogs are never built, so buy and add-to-cart taps do
				// nothing until the screen is reopened.
				Log.i("ProductDetails", "error：" + error.toString());
				mDialogHelper.stopProgressDialog();
			}
		});
	}

	/**
	 * Reapplies the off-shelf state after the freeProduct branch; with timeDiff at 0 or above it
	 * changes nothing.
	 */
	private void changeTime() {
		if (timeDiff < 0) {
			tv_warning.setText("该商品已下架");
			llLimitProduct.setVisibility(View.VISIBLE);
			purchase.setVisibility(View.GONE);
			addShouppingCart.setVisibility(View.GONE);
		}
	}

	@Override
	public void addListeners() {

		// The two tabs are exclusive: each click shows its own content, hides the other, and swaps
		// the backgrounds, icons and text colours.
		detailsll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				detailsll.setBackgroundResource(R.drawable.product_right_bg);
				detailsTv.setTextColor(Color.WHITE);
				assessTv.setTextColor(Color.BLACK);
				assessll.setBackgroundResource(R.drawable.product_left_bk);
				wvDetails.setVisibility(View.VISIBLE);
				assessListview.setVisibility(View.GONE);
				detailsImage.setBackgroundResource(R.drawable.pro_books_w);
				assessImage.setBackgroundResource(R.drawable.product_chat_b);
				assess_left.setTextColor(Color.BLACK);
				assess_Right.setTextColor(Color.BLACK);
				assess_count.setTextColor(Color.BLACK);
			}
		});
		assessll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				assessTv.setTextColor(Color.WHITE);
				assessll.setBackgroundResource(R.drawable.product_left_bg);
				detailsll.setBackgroundResource(R.drawable.product_right_bk);
				detailsTv.setTextColor(Color.BLACK);
				assessListview.setVisibility(View.VISIBLE);
				wvDetails.setVisibility(View.GONE);
				detailsImage.setBackgroundResource(R.drawable.pro_books_b);
				assessImage.setBackgroundResource(R.drawable.product_chat_w);
				assess_left.setTextColor(Color.WHITE);
				assess_Right.setTextColor(Color.WHITE);
				assess_count.setTextColor(Color.WHITE);
			}
		});
		// Chat needs a logged-in user; otherwise login opens without asking for a result, so the
		// badge is not refreshed afterwards.
		service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfo.Getinstance() == null) {
					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ProductDetailsActivity.this,
							ServiceChat.class);
					startActivity(intent);
				}
			}
		});
		// Login uses request code 1, and onActivityResult reloads the badge only when login
		// returns RESULT_OK.
		purchase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.Getinstance() == null) {
					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else if (purchasePopWindow != null) {// 详情加载后才有弹窗
					purchasePopWindow.show();
				}
			}
		});

		llUnfoldInform.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isUnfold) {
					// 100 lines stands in for showing the whole remark; collapsing goes back to
					// three lines.
					tvShouppingInform.setMaxLines(100);
					ivImageUunfold.setBackgroundResource(R.drawable.pro_blo_close);
					isUnfold = false;
				} else {
					tvShouppingInform.setMaxLines(3);
					ivImageUunfold.setBackgroundResource(R.drawable.pro_blo);
					isUnfold = true;
				}
			}
		});

		addShouppingCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.Getinstance() == null) {

					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else if (addshouppingPopWindow != null) {// 详情加载后才有弹窗
					addshouppingPopWindow.show();
				}
			}
		});

		toShouppingCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.Getinstance() == null) {

					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(ProductDetailsActivity.this,
							ShouppingCartActivity.class);
					// Request code 100 reloads the badge on any result, since the cart may have
					// changed on that screen.
					startActivityForResult(intent, 100);
				}
			}
		});

		detailsBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before finishing, a logged-in user's stored count is broadcast, with a missing
				// value sent as "0", and RESULT_OK is returned in both cases.
				if (UserInfo.Getinstance() == null) {
					setResult(RESULT_OK);
					finish();
				} else {
					String userId = UserInfo.Getinstance().id;
					String spCount = spShouppingCartCount.getString(userId
							+ "COUNT", "");
					if (spCount == "" || spCount == null)
						spCount = "0";
					Intent intent = new Intent();
					intent.setAction("com.bm.yhyj");
					intent.putExtra("BUYNUM", spCount);
					sendOrderedBroadcast(intent, null);
					setResult(RESULT_OK);
					finish();
				}

			}
		});

		llCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.Getinstance() == null) {

					Intent intent = new Intent(ProductDetailsActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					// canCollect becomes false after the first successful favourite, so later taps do
					// nothing on this screen. The count shown is raised by one locally, with no
					// reload; parseInt throws if the label is not an integer.
					if (canCollect) {
						mDialogHelper.setDialogMessage("正在加载，请稍候");
						mDialogHelper.startProgressDialog();
						String userId = UserInfo.Getinstance().id;
						CollectManager collectManager = new CollectManager();
						collectManager.addStoreRequest(type,userId, productDetailsId,
								new NListener<BaseData>() {

									@Override
									public void onResponse(BaseData data) {
										mDialogHelper.stopProgressDialog();
										if (data.status == 1) {
											showToast(data.msg);
											int count = Integer
													.parseInt(tvAddCollect
															.getText()
															.toString());
											count++;
											tvAddCollect.setText(Integer
													.toString(count));
											canCollect = false;
										} else {
											showToast(data.msg);
										}
									}

									@Override
									public void onErrResponse(VolleyError error) {
										mDialogHelper.stopProgressDialog();
									}
								});
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the login round trip and code 100 is the cart screen; both end in
		// getShouppingCartCount re-reading preferences.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				getShouppingCartCount();
			}
		}
		if (requestCode == 100) {
			getShouppingCartCount();
		}

	}

	/**
	 * 商品详情WEB
	 * 
	 * @param imageText
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initProductDetailsWeb(String imageText) {
		// The product description is HTML in a string, loaded with no base URL, and JavaScript and
		// file access are enabled for it.
		WebSettings webSettings = wvDetails.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		wvDetails.loadDataWithBaseURL(null, imageText, "text/html", "UTF-8",
				null);
	}

	/**
	 * 商品评论
	 */
	private void assessinitData(String productId) {
		// The adapter is bound to an empty list first; the response fills that same list in place
		// and notifies the adapter.
		System.out.println("___________" + productId);
		assessData = new ArrayList<MessageInfo>();
		final AssessAdapter adapter = new AssessAdapter(assessData,this);
		assessListview.setAdapter(adapter);
		ProjectManager pm = new ProjectManager();
		pm.productAssessRequest(productId,type,resource, pageNo,
				new NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						if (data.status == 1) {
							// With an empty or missing feedback list the count label keeps its
							// layout default; request errors are ignored without a message.
							if (data.data.feedbackList != null
									&& data.data.feedbackList.size() > 0) {
								assess_count.setText(Integer
										.toString(data.page.totalCount));
								assessData.addAll(data.data.feedbackList);
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast(data.msg);
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
					}
				});
	}

	// 填写订单
	/**
	 * 立即购买
	 */
	@SuppressWarnings("deprecation")
	private void purchasePopWindowInit() {
		// A fresh view and Dialog are built on each call; the details callback calls it once per
		// response.
		LayoutInflater li = LayoutInflater.from(this);
		final View viewTimePopWindow = li.inflate(
				R.layout.popwindow_purchase, null);
		RelativeLayout rl_popwindow = (RelativeLayout) viewTimePopWindow
				.findViewById(R.id.rl_popwindow);
		ImageView ivImageurl = (ImageView) viewTimePopWindow
				.findViewById(R.id.iamge_iv);
		Picasso.with(this).load(productimageUrl).resize(CommentUtils.Dp2Px(this, 90), CommentUtils.Dp2Px(this, 90))
				.placeholder(R.drawable.loading_dialog_2).error(R.drawable.no_pic).into(ivImageurl);
		TextView tvProductName = (TextView) viewTimePopWindow
				.findViewById(R.id.tv_productname);
		tvProductName.setText(productNmae);
		// The empty listener consumes taps on the dialog content, so only taps on the surrounding
		// rl_popwindow dismiss it.
		viewTimePopWindow.findViewById(R.id.ll_detailslinar)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		TextView tvProducePrice = (TextView) viewTimePopWindow
				.findViewById(R.id.totalprices_tv);
		tvProducePrice.setText(CommentUtils.doubleFormt(productPrice));
		TextView tvJia = (TextView) viewTimePopWindow
				.findViewById(R.id.pop_jia_tv);
		TextView tvJian = (TextView) viewTimePopWindow
				.findViewById(R.id.pop_jian_tv);
		final TextView tvCount = (TextView) viewTimePopWindow
				.findViewById(R.id.pop_count_tv);
		// Quantity starts at 1, or at 0 when out of stock; confirm refuses to act while stock is
		// 0.
		if (supplyCount == 0) {
			tvCount.setText("0");
		} else {
			tvCount.setText("1");
		}

		// Same view id as tvProducePrice, so both names point at the total price label.
		final TextView tvTotalprices = (TextView) viewTimePopWindow
				.findViewById(R.id.totalprices_tv);
		final TextView tvTiShi = (TextView) viewTimePopWindow
				.findViewById(R.id.tv_tishi);

		rl_popwindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				purchasePopWindow.dismiss();

			}
		});

		// Sends a one-item cart list as JSON with the product id, unit price, chosen count and
		// type, then closes the dialog after the order screen starts.
		viewTimePopWindow.findViewById(R.id.affirm_ll).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (supplyCount == 0) {
							tvTiShi.setVisibility(View.VISIBLE);
							tvTiShi.setText("库存量为零，无法购买");
						} else {
							tvTiShi.setVisibility(View.GONE);
							List<ShoupCartData> listData = new ArrayList<ShoupCartData>();
							ShoupCartData data = new ShoupCartData();
							data.productId = productDetailsId;
							data.productPrice = productPrice;
							data.count = tvCount.getText().toString();
							data.type = type;
							listData.add(data);
							Gson gson = new Gson();
							String szStr = gson.toJson(listData);
							System.out.println(szStr);
							Intent intent = new Intent(
									ProductDetailsActivity.this,
									ConfirmAnOrderActivity.class);
							intent.putExtra("CONFIRM", szStr);
							intent.putExtra("TYPE", 1);
							intent.putExtra("IsProduct", 1);
							intent.putExtra("type1", type);
							startActivity(intent);

							purchasePopWindow.dismiss();
						}
					}
				});
		// With a limit, plus stops at the lower of limit and stock: limit 2, stock 5 and count 2
		// leave the count unchanged and show "商品限量2件". Without a limit, freeProduct "0" only
		// checks stock, and "1" only checks the cap: price 1000, cap 2000 and count 2 gives a
		// total of 3000 for three items, so the hint shows and the count stays 2.
		tvJia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (supplyCount == 0) {
					tvTiShi.setVisibility(View.VISIBLE);
					tvTiShi.setText("库存量为零，无法购买");
				} else {
					tvTiShi.setVisibility(View.GONE);
					int count = Integer.parseInt(tvCount.getText().toString());
					String totalPrices;
					if (limitCount != 0) {// 限时商品
						if (count < limitCount && count < supplyCount) {
							count++;
							totalPrices = initDetailsPrice(
									Integer.toString(count), productPrice);
							tvCount.setText(Integer.toString(count));
							tvTotalprices.setText(totalPrices);
						}
						else {
							tvTiShi.setVisibility(View.VISIBLE);
							if (limitCount < supplyCount) {
								tvTiShi.setText("商品限量" + limitCount + "件");
							} else {
								tvTiShi.setText("商品库存" + supplyCount + "件");
							}
						}
					} else {
						// The count is raised before the stock check, but the label only changes
						// when the new count fits in stock; otherwise nothing is shown.
						if ("0".equals(freeProduct)) {
							// 保税免税区商品
							count++;
							totalPrices = initDetailsPrice(
									Integer.toString(count), productPrice);
							if (count <= supplyCount) {// 如果当前选择的总数小于等于商品的库存
								tvCount.setText(Integer.toString(count));
								tvTotalprices.setText(totalPrices);
							}
						} else if ("1".equals(freeProduct)) {
							// 免税商品
							count++;
							totalPrices = initDetailsPrice(
									Integer.toString(count), productPrice);
							if (bondedAreaPrice != 0
									&& Double.parseDouble(totalPrices) > bondedAreaPrice) {
								tvTiShi.setVisibility(View.VISIBLE);
								tvTiShi.setText("（抱歉，您已超出海关免税限额"
										+ bondedAreaPrice + "元，请分次购买）");

							} else {
								tvTiShi.setVisibility(View.GONE);
								tvCount.setText(Integer.toString(count));
								tvTotalprices.setText(totalPrices);

							}
						}
					}
				}
			}
		});
		tvJian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minus never goes below 1. For "1" the limit hint shows if the count is still
				// above limitCount, and the total label changes only while the lower total is
				// within the cap.
				int count = Integer.parseInt(tvCount.getText().toString());
				if (count > 1) {
					if ("0".equals(freeProduct)) {
						count--;
						tvCount.setText(Integer.toString(count));
						String totalPrices = initDetailsPrice(tvCount.getText()
								.toString(), productPrice);
						tvTotalprices.setText(totalPrices);
					} else if ("1".equals(freeProduct)) {
						if (count > limitCount) {
							tvTiShi.setVisibility(View.VISIBLE);
							tvTiShi.setText("商品限量" + limitCount + "件");
						}else {
							tvTiShi.setVisibility(View.GONE);
						}
						count--;
						tvCount.setText(Integer.toString(count));
						String totalPrices = initDetailsPrice(tvCount.getText()
								.toString(), productPrice);
						// 免税商品
						if (bondedAreaPrice != 0
								&& Double.parseDouble(totalPrices) > bondedAreaPrice) {
							tvTiShi.setVisibility(View.VISIBLE);

						} else {
							tvTiShi.setVisibility(View.GONE);
							tvTotalprices.setText(totalPrices);

						}
					}
				}
			}
		});
		// A y equal to the screen height and full width place the dialog along the bottom edge;
		// tapping outside it also dismisses it.
		purchasePopWindow = new Dialog(this, R.style.transparentFrameWindowStyle);
		purchasePopWindow.setContentView(viewTimePopWindow);
		WindowManager.LayoutParams wl = purchasePopWindow.getWindow()
				.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		purchasePopWindow.onWindowAttributesChanged(wl);
		purchasePopWindow.setCanceledOnTouchOutside(true);

	}

	/**
	 * 加入购物车界面
	 */
	@SuppressWarnings("deprecation")
	private void addshouppuingPopWindowInit() {
		// Built the same way as the purchase dialog, but plus checks stock for both product kinds
		// and shows a toast when stock is reached.
		LayoutInflater li = LayoutInflater.from(this);
		View viewTimePopWindow = li.inflate(
				R.layout.popwindow_addshoupping, null);

		RelativeLayout rl_popwindow = (RelativeLayout) viewTimePopWindow
				.findViewById(R.id.rl_popwindow);
		final TextView tvAJia = (TextView) viewTimePopWindow
				.findViewById(R.id.apop_jia_tv);
		final TextView tvAJian = (TextView) viewTimePopWindow
				.findViewById(R.id.apop_ajian_tv);
		final TextView tvACount = (TextView) viewTimePopWindow
				.findViewById(R.id.apop_count_tv);
		// Same start rule as the purchase dialog: 0 when out of stock, else 1.
		if (supplyCount == 0) {
			tvACount.setText("0");
		} else {
			tvACount.setText("1");
		}
		final TextView tvATotlrPrice = (TextView) viewTimePopWindow
				.findViewById(R.id.atotlrprice_tv);
		tvATotlrPrice.setText("￥"+CommentUtils.doubleFormt(productPrice));

		ImageView ivImageUrl = (ImageView) viewTimePopWindow
				.findViewById(R.id.addshoupping_iamge_iv);
		Picasso.with(this).load(productimageUrl).resize(CommentUtils.Dp2Px(this, 90), CommentUtils.Dp2Px(this, 90)).error(R.drawable.no_pic)
				.into(ivImageUrl);
		TextView tvName = (TextView) viewTimePopWindow
				.findViewById(R.id.tv_productname);
		tvName.setText(productNmae);
		final TextView tvAddTiShi = (TextView) viewTimePopWindow
				.findViewById(R.id.tv_add_tishi);
		viewTimePopWindow.findViewById(R.id.ll_adddetails).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		rl_popwindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addshouppingPopWindow.dismiss();
			}
		});
		tvAJia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println((v.getId() == tvAJia.getId())
						+ tvAJia.getText().toString());
				int count = Integer
						.parseInt(tvACount.getText().toString());
				System.out.println("supplyCount = " + supplyCount);
				if (supplyCount == 0) {
					tvAddTiShi.setVisibility(View.VISIBLE);
					tvAddTiShi.setText("库存量为零，无法加入购物车");
				} else {
					tvAddTiShi.setVisibility(View.GONE);
					if ("0".equals(freeProduct)) {
						// 保税免税区商品
						if (count < supplyCount) {

							count++;
							String totalPrices = initDetailsPrice(
									Integer.toString(count), productPrice);
							tvACount.setText(Integer.toString(count));
							tvATotlrPrice.setText("￥"+CommentUtils.doubleFormt(totalPrices));
						} else {
							showToast("已超过库存量");
						}
					} else if ("1".equals(freeProduct)) {
						// 免税商品
						if (count < supplyCount) {
							count++;
							String totalPrices = initDetailsPrice(
									Integer.toString(count), productPrice);
							// The price cap applies only after the stock check passes; over the
							// cap the hint shows and the count is kept.
							if (bondedAreaPrice != 0
									&& Double.parseDouble(totalPrices) > bondedAreaPrice) {
								tvAddTiShi.setVisibility(View.VISIBLE);
								tvAddTiShi.setText("（抱歉，您已超出海关免税限额"
										+ bondedAreaPrice + "元，请分次购买）");
							} else {
								tvAddTiShi.setVisibility(View.GONE);
								tvACount.setText(Integer.toString(count));
								tvATotlrPrice.setText("￥"+CommentUtils.doubleFormt(totalPrices));
							}
						} else {
							showToast("已超过库存量");
						}
					}

				}

			}
		});

		tvAJian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println((v.getId() == tvAJian.getId())
						+ tvAJian.getText().toString());
				int count = Integer
						.parseInt(tvACount.getText().toString());
				// Minus never goes below 1; for "1" the total label changes only while the lower
				// total is within the cap.
				if (count > 1) {
					if ("0".equals(freeProduct)) {
						count--;
						tvACount.setText(Integer.toString(count));
						String totalPrices = initDetailsPrice(tvACount
								.getText().toString(), productPrice);
						tvATotlrPrice.setText("￥"+CommentUtils.doubleFormt(totalPrices));
					} else if ("1".equals(freeProduct)) {
						count--;
						tvACount.setText(Integer.toString(count));
						// 免税商品
						String totalPrices = initDetailsPrice(tvACount
								.getText().toString(), productPrice);
						if (bondedAreaPrice != 0
								&& Double.parseDouble(totalPrices) > bondedAreaPrice) {
							tvAddTiShi.setVisibility(View.VISIBLE);
						} else {
							tvAddTiShi.setVisibility(View.GONE);
							tvATotlrPrice.setText("￥"+CommentUtils.doubleFormt(totalPrices));
						}
					}

				}

			}
		});

		viewTimePopWindow.findViewById(R.id.pop_addshouppingcart_ll)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (supplyCount == 0) {
							tvAddTiShi.setVisibility(View.VISIBLE);
							tvAddTiShi.setText("库存量为零，无法购买");
						} else {
							tvAddTiShi.setVisibility(View.GONE);
							// The unit price, not the total, is sent with the count; the dialog
							// closes at once, before the server answers.
							int count = Integer.parseInt(tvACount
									.getText().toString());
							double totalprice = Double
									.parseDouble(productPrice);
							addShouppingCartRequest(totalprice, count);
							addshouppingPopWindow.dismiss();
						}
					}
				});

		addshouppingPopWindow = new Dialog(this, R.style.transparentFrameWindowStyle);
		addshouppingPopWindow.setContentView(viewTimePopWindow);
		Window window = addshouppingPopWindow.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		addshouppingPopWindow.onWindowAttributesChanged(wl);
		addshouppingPopWindow.setCanceledOnTouchOutside(true);

	}

	/**
	 * 添加购物车
	 */
	private void addShouppingCartRequest(double price, final int count) {
		// Reads the user id from UserInfo without a null check; it is only reached from the
		// dialog, which opens only for a logged-in user.
		mDialogHelper.setDialogMessage("正在加载，请稍候");
		mDialogHelper.startProgressDialog();
		String userId = UserInfo.Getinstance().id;
		ShouppingCartManager cartManager = new ShouppingCartManager();
		cartManager.addShouppingCartRequest(type,userId, productDetailsId, price, count,
				new NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						mDialogHelper.stopProgressDialog();
						if (data.status == 1) {
							showToast(data.msg);
							// On success the fly animation starts at the bottom add-to-cart
							// button's window position, and the stored count is updated in the
							// same step.
							int[] start_location = new int[2];
							// 获取加入购物车按钮的位置
							addShouppingCart.getLocationInWindow(start_location);
							buyImg = new ImageView(ProductDetailsActivity.this);
							buyImg.setImageResource(R.drawable.addshopcart_sign);
							setAnim(buyImg, start_location);
							updataShouppingCart(count);
						} else {
							showToast(data.msg);
							// Clearing the flag keeps a finishing animation from an earlier add
							// from showing a stale count.
							showBadgeAfterAnim = false;
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						mDialogHelper.stopProgressDialog();
						showBadgeAfterAnim = false;
					}
				});
	}

	/**
	 * Adds count to the stored per-user cart total, writes it back synchronously with commit(),
	 * and broadcasts the new total. showBadgeAfterAnim lets the end of the fly animation update the badge.
	 */
	private void updataShouppingCart(int count) {
		String userId = UserInfo.Getinstance().id;
		String spCount = spShouppingCartCount.getString(userId + "COUNT", "");
		if ("".equals(spCount) || spCount == null) {
			spCount = "0";
		}
		// A stored "3" plus an added count of 2 gives 5, which is saved and broadcast as "5".
		buyNum = Integer.parseInt(spCount);
		buyNum = buyNum + count;
		showBadgeAfterAnim = true;
		buyNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		SharedPreferences.Editor editor = spShouppingCartCount.edit();
		editor.putString(userId + "COUNT", buyNum + "");
		editor.commit();
		Intent intent = new Intent();
		intent.setAction("com.bm.yhyj");
		intent.putExtra("BUYNUM", buyNum + "");
		sendOrderedBroadcast(intent, null);

	}

	/**
	 * Multiplies the parsed count by the parsed price and formats it with
	 * CommentUtils.doubleFormt; count "3" and price "19.9" give 3 × 19.9. Non-numeric input throws
	 * NumberFormatException.
	 */
	private String initDetailsPrice(String count, String price) {
		int con = Integer.parseInt(count);
		double pri = Double.parseDouble(price);
		double conPri = con * pri;
		String countPrice = CommentUtils
				.doubleFormt(conPri);
		return countPrice;
	}

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Each call adds a new full-screen transparent layer to the decor view. setAnim() creates
		// one per successful add and removes the previous one first.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// A fixed id is set on the overlay layer, but setAnim keeps and removes it through
		// anim_mask_layout.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 添加视图到动画层
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The start position is applied as left and top margins, so inside the full-screen overlay
		// the icon appears over the add-to-cart button.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	private void setAnim(final View v, int[] start_location) {
		if (anim_mask_layout != null)// 移除上一次的动画层
			((ViewGroup) getWindow().getDecorView()).removeView(anim_mask_layout);
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];
		// 获取购物车的位置
		toShouppingCart.getLocationInWindow(end_location);

		// Offsets from start to cart icon: start (100, 1800) and end (950, 80) give endX 850 and
		// endY -1720.
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// X moves linearly and Y accelerates, so the two combined over 800 ms trace a curve rather
		// than a straight line.
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		// The set does not keep its end position; instead the end listener hides the icon.
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {

			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The badge takes buyNum only when the last add succeeded; otherwise it keeps its
				// current state.
				v.setVisibility(View.GONE);
				if (showBadgeAfterAnim) {
					buyNumView.setText(buyNum + "");
					buyNumView.show();
				}

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroys the WebView after the activity is torn down; any exception is only printed.
		if (wvDetails != null) {
			try {
				wvDetails.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
