/*
 * Tests the catalogue screens: a brand sale with its product grid and countdown, a category and
 * the set-meal area, the product page with reviews and favourites, adding to the cart, and the
 * full-screen image viewer. Most tests open a screen with an intent extra, wait for the loaded
 * data, then check texts, started intents, toasts or dialogs. Actions that need a member send a
 * visitor to the login screen, and favouriting succeeds after logIn. product opens a product page
 * and waits until its review count of 2 shows, which marks the page as loaded.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.logic.dao.MessageInfo;
import com.bm.yinghaoyongjia.logic.dao.ProductData;
import com.bm.yinghaoyongjia.activity.login.LoginActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCollectActivity;
import com.bm.yinghaoyongjia.views.ViewProductImageActivity;
import com.bm.yinghaoyongjia.views.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Brand sale, category and set meals, product detail, add to cart, full-screen images */
public class CatalogueTest extends ShopTestCase {

	@Test
	public void brandSaleShowsItsProductsAndCountdown() throws Exception {
		BrandActivity brand = start(BrandActivity.class, new Intent().putExtra("BRANDID", "1"));
		GridView grid = (GridView) brand.findViewById(R.id.brand_gv);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("澳洲直采乳品与蜂蜜", text(brand, R.id.tv_miaoshu_brand));
		assertEquals("低至7折", text(brand, R.id.tv_price_brand));
		advance(1000);
		// One second after opening, the countdown reads just under three days.
		assertTrue(text(brand, R.id.timer_tv).startsWith("2天23时59分"));
		// Clicking grid cell 0 starts the product page for product 1 with type 2 as the extra.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent detail = shadowOf(brand).getNextStartedActivity();
		assertEquals("1", detail.getStringExtra("PRODUCTDETAILS"));
		assertEquals(2, detail.getIntExtra("type", 0));
		// the cart button asks a visitor to log in
		brand.findViewById(R.id.shouppingCart_ll).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(brand).getNextStartedActivity().getComponent().getClassName());
		// a cell recycled, while loading, for a product with no picture drops its spinner
		View cell = grid.getAdapter().getView(0, null, grid);
		((ProductData) grid.getAdapter().getItem(1)).img1App = "";
		grid.getAdapter().getView(1, cell, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.pb_loading).getVisibility());
		// the countdown stops with the screen
		close(brand);
		String shown = text(brand, R.id.timer_tv);
		advance(2000);
		assertEquals(shown, text(brand, R.id.timer_tv));
	}

	@Test
	public void categoryShowsItsSubcategoriesProductsAndSetMealsOpenAsType1() throws Exception {
		ClassifyActivity food = start(ClassifyActivity.class, new Intent().putExtra("HOMEPAGEFLG", "食品"));
		GridView grid = (GridView) food.findViewById(R.id.product_gv);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("澳洲全脂奶粉 900g", text(grid.getAdapter().getView(0, null, grid), R.id.product_text_tv));
		// one page of two products: pulling up at its end asks for no further page
		int shown = ShadowDialog.getShownDialogs().size();
		PullToRefreshScrollView pull = (PullToRefreshScrollView) food.findViewById(R.id.sc_classify);
		// The scroll view is scrolled to its end first, so the upward drag pulls from the bottom
		// edge.
		pull.getRefreshableView().fullScroll(View.FOCUS_DOWN);
		List<State> states = new ArrayList<State>();
		pull.setOnPullEventListener((view, state, direction) -> states.add(state));
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// The finger goes down at y 300 and moves up to 0 in 15 steps of 20 px, far enough to
		// reach the release-to-refresh state.
		for (int y = 280; y >= 0; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 0, 0));
		advance(1000);
		assertTrue(states.contains(State.RELEASE_TO_REFRESH));
		// The pull reached release-to-refresh, yet no dialog was added, since the single page of
		// two products was the last.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		ClassifyActivity meals = start(ClassifyActivity.class, new Intent().putExtra("HOMEPAGEFLG", "套餐专区"));
		GridView mealGrid = (GridView) meals.findViewById(R.id.product_gv);
		waitFor(() -> mealGrid.getAdapter() != null && mealGrid.getAdapter().getCount() == 2);
		// The set-meal area opens item 1 as product 6 with type 1 rather than 2.
		mealGrid.performItemClick(mealGrid.getAdapter().getView(1, null, mealGrid), 1, 0);
		Intent detail = shadowOf(meals).getNextStartedActivity();
		assertEquals("6", detail.getStringExtra("PRODUCTDETAILS"));
		assertEquals(1, detail.getIntExtra("type", 0));
	}

	private ProductDetailsActivity product(String id) throws Exception {
		ProductDetailsActivity detail = start(ProductDetailsActivity.class,
				new Intent().putExtra("PRODUCTDETAILS", id).putExtra("type", 2));
		waitFor(() -> text(detail, R.id.assess_count_tv).equals("2"));
		return detail;
	}

	@Test
	public void productPageShowsDetailsReviewsAndFavouriteBehindTheLoginGate() throws Exception {
		ProductDetailsActivity detail = product("1");
		assertEquals("澳洲全脂奶粉 900g", text(detail, R.id.tv_productname));
		assertEquals("￥158.00", text(detail, R.id.product_price_tv));
		// 158.00 of 198.00 is 0.798, shown as 8.0折.
		assertEquals("市场价：￥198.00", text(detail, R.id.marketprice_tv));
		assertEquals("8.0折", text(detail, R.id.tv_productdiscount));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_ads)).getAdapter().getCount());
		detail.findViewById(R.id.collect_ll).performClick();
		// A visitor tapping favourite is sent to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		logIn("1", "13800000000");
		String before = text(detail, R.id.addcollect_tv);
		detail.findViewById(R.id.collect_ll).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite count rises by one after the success toast.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(text(detail, R.id.addcollect_tv)));
		// the favourite shows in the member's list
		UserCollectActivity collect = start(UserCollectActivity.class, new Intent());
		XListView list = (XListView) collect.findViewById(R.id.lv_collect);
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void buyAndCartOpenNothingWhenTheProductFailsToLoad() throws Exception {
		logIn("1", "13800000000");
		// With products dropped from the store the product fails to load; the test waits until the
		// loading dialog is gone.
		dropFromStore("products");
		ProductDetailsActivity detail = start(ProductDetailsActivity.class,
				new Intent().putExtra("PRODUCTDETAILS", "2").putExtra("type", 2));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.purchase_ll).performClick();
		detail.findViewById(R.id.addshoupiingcart_ll).performClick();
		// Neither buy nor add-to-cart opens its popup without product data, so the latest dialog
		// is still the dismissed loading one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void addToCartReachesTheMembersCartAndTheBadgeFollows() throws Exception {
		logIn("1", "13800000000");
		ProductDetailsActivity detail = product("1");
		detail.findViewById(R.id.addshoupiingcart_ll).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// One tap on plus raises the popup's count from 1 to 2.
		popup.findViewById(R.id.apop_jia_tv).performClick();
		assertEquals("2", text(popup.findViewById(R.id.rl_popwindow), R.id.apop_count_tv));
		popup.findViewById(R.id.pop_addshouppingcart_ll).performClick();
		waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count is saved under SHPCOUNT as 1COUNT and announced by a broadcast whose BUYNUM is
		// also 2.
		assertEquals("2", detail.getSharedPreferences("SHPCOUNT", Context.MODE_PRIVATE).getString("1COUNT", ""));
		List<Intent> sent = shadowOf(detail.getApplication()).getBroadcastIntents();
		Intent badge = sent.get(sent.size() - 1);
		assertEquals("com.bm.yhyj", badge.getAction());
		assertEquals("2", badge.getStringExtra("BUYNUM"));

		ShouppingCartActivity cart = start(ShouppingCartActivity.class, new Intent());
		ListView lines = (ListView) cart.findViewById(R.id.shoupingcart_listview);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		// The member's cart then holds one line with amount 2.
		assertEquals("2", text(lines.getAdapter().getView(0, null, lines), R.id.amount_tv));
	}

	@Test
	public void reviewPhotoOpensFullScreenAndATapCloses() throws Exception {
		ProductDetailsActivity detail = product("1");
		ListView reviews = (ListView) detail.findViewById(R.id.assess_listview);
		View row = reviews.getAdapter().getView(0, null, reviews);
		// The reviewer's number is shown masked.
		assertEquals("139****0000", text(row, R.id.assess_phone_tv));
		row.findViewById(R.id.assess_imageurl_1).performClick();
		ViewProductImageActivity viewer = next(detail, ViewProductImageActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_ads);
		assertEquals(1, pager.getAdapter().getCount());
		// A tap on the pager finishes the viewer.
		viewer.onClick(pager);
		assertTrue(viewer.isFinishing());

		// a review whose only photo is in its second slot opens that photo
		MessageInfo review = (MessageInfo) reviews.getAdapter().getItem(0);
		// The photo moves to the second slot and the first is emptied; drawing the row into the
		// same view and tapping slot 2 opens the viewer at position 0.
		review.img2 = review.img1;
		review.img1 = "";
		reviews.getAdapter().getView(0, row, reviews).findViewById(R.id.assess_imageurl_2).performClick();
		ViewProductImageActivity second = next(detail, ViewProductImageActivity.class);
		assertEquals(0, second.getIntent().getIntExtra("POSITION", -1));
	}

	@Test
	public void typePutUnderTYPEReachesTheDetailScreen() throws Exception {
		// The type is given under TYPE, first as the string 1 and then as the int 1.
		ProductDetailsActivity fromFavourites = start(ProductDetailsActivity.class,
				new Intent().putExtra("PRODUCTDETAILS", "5").putExtra("TYPE", "1"));
		ProductDetailsActivity fromRefund = start(ProductDetailsActivity.class,
				new Intent().putExtra("PRODUCTDETAILS", "5").putExtra("TYPE", 1));
		// The private type field is read by reflection; both forms must leave it at 1.
		Field type = ProductDetailsActivity.class.getDeclaredField("type");
		type.setAccessible(true);
		assertEquals(1, type.getInt(fromFavourites));
		assertEquals(1, type.getInt(fromRefund));
	}
}
