/*
 * Tests the after-sales flow on a screen that holds a list of orders and a list of past returns. A
 * member applies to return one item of an order, checks the pending return's detail and then
 * cancels it. Each child screen's result is passed back by hand with receiveResult, and the two
 * lists are awaited until they reload. A second test opens the refund form for an order that does
 * not exist and checks that submit still asks for a product.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.activity.aftersales.ApplyForRefundActivity;
import com.bm.yinghaoyongjia.activity.aftersales.RefundDetailActivity;
import com.bm.yinghaoyongjia.activity.aftersales.UserAfterSalesActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After-sales: a received order returned, then viewed, then cancelled */
public class AfterSalesTest extends ShopTestCase {

	/**
	 * Builds each row fresh with no view to reuse and returns the first whose order code contains
	 * the text, failing the test when none does.
	 */
	private static View rowWith(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.tv_order_code).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void receivedOrderIsReturnedViewedAndCancelled() throws Exception {
		start(MainActivity.class, new Intent());
		logIn("1", "13800000000");
		UserCenterActivity center = start(UserCenterActivity.class, new Intent());
		center.findViewById(R.id.tv_sale_after).performClick();
		UserAfterSalesActivity afterSales = next(center, UserAfterSalesActivity.class);
		ListView orders = (ListView) afterSales.findViewById(R.id.lv_content);
		ListView history = (ListView) afterSales.findViewById(R.id.lv_content2);
		// Three orders and one past return are the baseline; the history count of 2 later is that
		// one plus the new return.
		waitFor(() -> orders.getAdapter().getCount() == 3 && history.getAdapter().getCount() == 1);

		// apply: one of the two vitamin packs, slow delivery
		rowWith(orders, "DD201506101344594903").findViewById(R.id.btn_refund).performClick();
		ApplyForRefundActivity apply = next(afterSales, ApplyForRefundActivity.class);
		ListView lines = (ListView) apply.findViewById(R.id.lv_content);
		// Waits on laid-out child views rather than the adapter count, since the clicks below go
		// to those rows.
		waitFor(() -> lines.getChildCount() == 2);
		View line = lines.getChildAt(0);
		assertEquals("2", text(line, R.id.tv_concount));
		// Submit with nothing ticked is refused by a toast before any reason is asked for.
		apply.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择退货商品", ShadowToast.getTextOfLatestToast());
		line.findViewById(R.id.cb_check).performClick();
		// The first line starts at a count of 2; one tap on the minus control lowers it to 1,
		// shown as the selected total.
		line.findViewById(R.id.tv_conjian).performClick();
		assertEquals("×1", text(apply, R.id.tv_already_select));
		// drawn again, the row keeps its count, and a recycled row shows its own item's tick
		assertEquals("1", text(lines.getAdapter().getView(0, null, lines), R.id.tv_concount));
		// Passing the first row as the view to reuse for item 1 checks that its checkbox follows
		// item 1's own state, not the tick left from item 0.
		assertFalse(((CheckBox) lines.getAdapter().getView(1, line, lines).findViewById(R.id.cb_check)).isChecked());
		// no reason chosen: nothing is sent
		apply.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择退货理由", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
		apply.findViewById(R.id.tv_because).performClick();
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the reason list is the reason later asserted on the detail screen; the
		// positive button confirms it.
		shadowOf(reasons).clickOnItem(2);
		reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		apply.findViewById(R.id.btn_submit).performClick();
		waitFor(apply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

		// both lists reload; the new return waits for review
		shadowOf(afterSales).receiveResult(shadowOf(afterSales).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> history.getAdapter().getCount() == 2);
		View newReturn = history.getAdapter().getView(0, null, history);
		assertEquals("待审核", text(newReturn, R.id.tv_static));
		newReturn.performClick();
		RefundDetailActivity detail = next(afterSales, RefundDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_order_state).equals("待审核"));
		assertEquals("退货理由：到货时间慢", text(detail, R.id.tv_order_because));
		assertEquals("订单编号：DD201506101344594903", text(detail, R.id.tv_order_code));
		ListView returned = (ListView) detail.findViewById(R.id.lv_content);
		assertEquals("×1", text(returned.getAdapter().getView(0, null, returned), R.id.tv_count));

		detail.findViewById(R.id.btn_submit).performClick();
		// Cancelling asks for confirmation in a dialog whose OK button ends the detail screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(detail::isFinishing);
		shadowOf(afterSales).receiveResult(shadowOf(afterSales).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> "已取消".equals(text(history.getAdapter().getView(0, null, history), R.id.tv_static)));
		// After the reload the cancelled return heads the history, and the history list is no
		// longer visible.
		assertTrue(history.getVisibility() != View.VISIBLE);
	}

	@Test
	public void submitWithNoProductsListedAsksForOne() throws Exception {
		logIn("1", "13800000000");
		ApplyForRefundActivity apply = start(ApplyForRefundActivity.class, new Intent().putExtra("itmId", "DD000"));
		// The order id matches no order, so loading fails with a toast and leaves no product to
		// tick.
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		apply.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择退货商品", ShadowToast.getTextOfLatestToast());
	}
}
