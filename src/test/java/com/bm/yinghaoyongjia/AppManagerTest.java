/*
 * Opens the home, user-centre and payment screens in turn, then calls AppManager's finishActivity
 * until MainActivity is current, and checks that the two screens above it were finished.
 */
package com.bm.yinghaoyongjia;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bm.yinghaoyongjia.activity.ImmediatePaymentActivity;
import com.bm.yinghaoyongjia.activity.MainActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCenterActivity;

import org.junit.Test;

/** the screens' "back to the home page" loops walk AppManager's stack */
public class AppManagerTest extends ShopTestCase {

	@Test
	public void finishingDownToTheHomePageLeavesItOnTop() throws Exception {
		logIn("1", "13800000000");
		MainActivity main = start(MainActivity.class, new Intent());
		UserCenterActivity center = start(UserCenterActivity.class, new Intent());
		ImmediatePaymentActivity pay = start(ImmediatePaymentActivity.class, new Intent().putExtra("PAYYETNO", "paymentsucceed"));
		// The screen started last is AppManager's current activity.
		assertSame(pay, AppManager.getAppManager().currentActivity());
		// Stops as soon as MainActivity is current, leaving it unfinished.
		while (!(AppManager.getAppManager().currentActivity() instanceof MainActivity)) {
			AppManager.getAppManager().finishActivity();
		}
		assertTrue(pay.isFinishing());
		assertTrue(center.isFinishing());
		assertSame(main, AppManager.getAppManager().currentActivity());
	}
}
