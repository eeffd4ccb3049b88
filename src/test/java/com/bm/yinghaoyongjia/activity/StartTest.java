/*
 * Covers the app from launch: the welcome screen's delay before the guide pages or home, a
 * remembered login, the home page with its lists, timers and taps, and the double back press that
 * ends the app. Clock-driven steps are moved with advance and a number of milliseconds, and
 * waitFor holds until replies have changed app state such as AppInfo, UserInfo or list counts.
 * Next screens are read from the activity shadows.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.logic.dao.AppInfo;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.SharedPreferencesUtil;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** App start, guide pages, home page, promo dialog, exit */
public class StartTest extends ShopTestCase {

	@Test
	public void firstStartShowsGuidePagesThenHome() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		// The welcome screen must first have app info with charge "10". Only after advancing 3000
		// ms does it start the guide and finish itself.
		waitFor(() -> AppInfo.Getinstance().charge.equals("10"));
		advance(3000);
		GuidancePagerActivity guide = next(welcome, GuidancePagerActivity.class);
		assertTrue(welcome.isFinishing());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
		// The guide has 4 pages; the image is clicked on the last page, index 3, and must open
		// MainActivity.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		guide.findViewById(R.id.guidance_pager_imageView).performClick();
		next(guide, MainActivity.class);
	}

	@Test
	public void guideLeftOnItsLastPageOpensNoHomeLater() throws Exception {
		GuidancePagerActivity guide = start(GuidancePagerActivity.class, new Intent());
		((ViewPager) guide.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3);
		// A back press on the last page must cancel the pending switch to home. After 3200 ms of
		// real sleep and a run of due tasks, nothing may have been started.
		guide.onBackPressed();
		Thread.sleep(3200);
		advance(0);
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void rememberedLoginSignsInSilentlyAndOpensHome() throws Exception {
		// IS_FIRST_KEY set to "1" skips the guide, and the userinfo keys mark a remembered login
		// for 13800000000. The welcome screen must sign in without any input, so UserInfo becomes
		// member 1, and open home at 3000 ms.
		new SharedPreferencesUtil(ApplicationEx.getInstance(), "IS_FIRST").saveString("IS_FIRST_KEY", "1");
		SharedPreferencesUtil userinfo = new SharedPreferencesUtil(ApplicationEx.getInstance(), "userinfo");
		userinfo.saveString("Logined", "1");
		userinfo.saveString("UserName", "13800000000");
		userinfo.saveString("PassWord", "123456");
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		waitFor(() -> UserInfo.Getinstance() != null);
		assertEquals("1", UserInfo.Getinstance().id);
		advance(3000);
		next(welcome, MainActivity.class);
	}

	@Test
	public void homePageShowsAdsFlashSaleCategoriesAndBrands() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.homepage_lv);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 3);
		// The promo dialog sets the first-order discount
		assertEquals(5, ApplicationEx.getInstance().freePrise);

		// Each horizontal list holds its items in one inner container, so items are counted on its
		// first child. The second flash-sale item must show iv_isover.
		ViewGroup hot = (ViewGroup) ((ViewGroup) main.findViewById(R.id.hor_listview)).getChildAt(0);
		assertEquals(2, hot.getChildCount());
		assertEquals("澳洲全脂奶粉 900g", text(hot.getChildAt(0), R.id.totil_tv));
		assertEquals(View.VISIBLE, hot.getChildAt(1).findViewById(R.id.iv_isover).getVisibility());
		ViewGroup categories = (ViewGroup) ((ViewGroup) main.findViewById(R.id.hor_catogrory_listview)).getChildAt(0);
		assertEquals(4, categories.getChildCount());
		ViewPager ads = (ViewPager) main.findViewById(R.id.vp_ads);
		assertEquals(2, ads.getAdapter().getCount());

		// the brand rows count down each second
		View brand = list.getAdapter().getView(2, null, list);
		assertEquals("低至7折", text(brand, R.id.price_tv));
		// The timer text is read, the clock is moved one second, and the same view is rebound for
		// position 2; the text must change.
		String before = text(brand, R.id.timer_tv);
		advance(1000);
		String after = text(list.getAdapter().getView(2, brand, list), R.id.timer_tv);
		assertFalse(before.equals(after));

		// a tap on each kind of item opens its screen
		hot.getChildAt(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("PRODUCTDETAILS"));
		categories.getChildAt(3).performClick();
		assertEquals("套餐专区", shadowOf(main).getNextStartedActivity().getStringExtra("HOMEPAGEFLG"));
		main.findViewById(R.id.home_image_r).performClick();
		assertEquals("奶制品", shadowOf(main).getNextStartedActivity().getStringExtra("HOMEPAGEFLG"));
		// Both the list's item click and the row's own click are fired, and the next started
		// screen must carry BRANDID "1".
		list.performItemClick(brand, 2, 0);
		brand.performClick();
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("BRANDID"));
		ads.getChildAt(0).performClick();
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("BRANDID"));

		// pull down to refresh: the lists load again from the first page
		int rows = list.getAdapter().getCount();
		// A drag from y 10 to y 300 within 100 ms pulls the list down. Just after it, the list
		// must hold fewer rows, and after the reload it must hold the earlier count again with two
		// flash-sale items.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		assertTrue(list.getAdapter().getCount() < rows);
		waitFor(() -> list.getAdapter().getCount() == rows && hot.getChildCount() == 2);

		// a row recycled for a brand already shown counts down that brand's time, until the screen closes
		View other = list.getAdapter().getView(3, null, list);
		list.getAdapter().getView(3, brand, list);
		advance(1000);
		assertEquals(text(other, R.id.timer_tv), text(brand, R.id.timer_tv));
		// Once the screen is finishing, the timers must stop: two more seconds leave the text as
		// it was.
		main.finish();
		String shown = text(brand, R.id.timer_tv);
		advance(2000);
		assertEquals(shown, text(brand, R.id.timer_tv));
	}

	@Test
	public void brandsStillLoadWhenTheFlashSaleListFails() throws Exception {
		// With the hotAdvertisements data removed, the flash-sale request cannot succeed, yet the
		// home list must still fill with more than 3 rows.
		dropFromStore("hotAdvertisements");
		MainActivity main = start(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.homepage_lv);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 3);
	}

	@Test
	public void backTwiceStopsPushAndEndsTheApp() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		// The first back press only shows the warning toast and keeps the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The second press calls System.exit. A manager that throws from checkExit turns the exit
		// into an exception the test can catch with its status, and the empty checkPermission lets
		// every other check, including setting the manager back, pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			throw new AssertionError("the app did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored in every case, so later tests run under the same
			// rules as before.
			System.setSecurityManager(before);
		}
		// Before exiting, the activity must already be finishing and JPush stopped.
		assertTrue(main.isFinishing());
		assertTrue(JPushInterface.isPushStopped(main));
	}
}
