/*
 * Tests buying: buy-now from a product page, checkout from the cart, and the cart limits.
 * confirmAndSubmit and payWithAlipay hold the shared steps. The confirmation must show the
 * member's default address and total before submit places the order. Payment is chosen in the
 * payment screen's dialog, which ends by starting the result page with an outcome extra. PayTask
 * is set to report success in only one test and reset in a finally block.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.order.OrderManager;
import com.bm.yinghaoyongjia.logic.project.ShouppingCartManager;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy now, cart, confirm order, submit and pay */
public class BuyingTest extends ShopTestCase {

	/** the confirmation screen shows the default address; submit opens the payment screen, which places the order */
	private DefrayActivity confirmAndSubmit(ConfirmAnOrderActivity confirm, String total) throws Exception {
		// Name and total are awaited together because the address and the prices load separately.
		waitFor(() -> "张三".equals(text(confirm, R.id.tv_receivename)) && total.equals(text(confirm, R.id.tv_totalprice)));
		assertTrue(text(confirm, R.id.tv_areaname).contains("广东省广州市天河区"));
		confirm.findViewById(R.id.submitindent_ll).performClick();
		DefrayActivity defray = next(confirm, DefrayActivity.class);
		// The payment screen shows one or two order numbers depending on the kinds of goods, so
		// either one starting with DD counts as the order being placed.
		waitFor(() -> text(defray, R.id.tv__ying_ordernumber).startsWith("DD") || text(defray, R.id.tv_hai_ordernumber).startsWith("DD"));
		return defray;
	}

	/** pays with Alipay and returns the intent that opens the result page */
	private Intent payWithAlipay(DefrayActivity defray, int button) throws Exception {
		// The button chooses which of the screen's orders is paid.
		defray.findViewById(button).performClick();
		Dialog payType = ShadowDialog.getLatestDialog();
		payType.findViewById(R.id.ll_alipay).performClick();
		// peek leaves the started intent in place so the wait can poll it; getNextStartedActivity
		// then takes it.
		waitFor(() -> shadowOf(defray).peekNextStartedActivity() != null);
		Intent result = shadowOf(defray).getNextStartedActivity();
		assertEquals(ImmediatePaymentActivity.class.getName(), result.getComponent().getClassName());
		return result;
	}

	@Test
	public void buyNowPlacesTheOrderAndPaymentEndsOnTheFailurePage() throws Exception {
		start(MainActivity.class, new Intent());
		logIn("1", "13800000000");
		ProductDetailsActivity detail = start(ProductDetailsActivity.class,
				new Intent().putExtra("PRODUCTDETAILS", "2").putExtra("type", 2));
		waitFor(() -> text(detail, R.id.tv_productname).length() > 0);
		detail.findViewById(R.id.purchase_ll).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.affirm_ll).performClick();
		ConfirmAnOrderActivity confirm = next(detail, ConfirmAnOrderActivity.class);
		DefrayActivity defray = confirmAndSubmit(confirm, "98.00");
		// Product 2 alone makes a single order, so the second order's block stays hidden; its
		// payable 108.00 is 10.00 above the 98.00 of goods.
		assertEquals(View.GONE, defray.findViewById(R.id.hai_ll).getVisibility());
		String orderNumber = text(defray, R.id.tv__ying_ordernumber);
		assertEquals("108.00", text(defray, R.id.tv_yingDefraydprice));

		Intent failed = payWithAlipay(defray, R.id.immediatepayment_ying);
		assertEquals("paymenterrer", failed.getStringExtra("PAYYETNO"));
		// The order is read back from the order service to check its pay status after the failed
		// payment.
		BaseData order = answer(l -> new OrderManager().detail(orderNumber, l));
		assertEquals(1, order.data.orderBuyByOrderNumber.payStatus);
		// 返回首页 goes back to the product, and the order list does not follow 3 s later
		ImmediatePaymentActivity result = start(ImmediatePaymentActivity.class, failed);
		// Leaving by the go-home button, and below by the back key, must start nothing in the next
		// 3000 ms, so no order list follows.
		result.findViewById(R.id.errer_gohome_ll).performClick();
		advance(3000);
		assertEquals(null, shadowOf(result).getNextStartedActivity());
		// nor after the back key
		ImmediatePaymentActivity again = start(ImmediatePaymentActivity.class, failed);
		again.onBackPressed();
		advance(3000);
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void cartCheckoutSplitsTheOrderAndPaysWhenThePaymentServiceSaysPaid() throws Exception {
		start(MainActivity.class, new Intent());
		logIn("1", "13800000000");
		ShouppingCartManager carts = new ShouppingCartManager();
		// Three cart lines are added through the service before the cart opens: products 1, 2 and
		// 4 at 158.0, 98.0 and 65.0, one each.
		answer(l -> carts.addShouppingCartRequest(2, "1", "1", 158.0, 1, l));
		answer(l -> carts.addShouppingCartRequest(2, "1", "2", 98.0, 1, l));
		answer(l -> carts.addShouppingCartRequest(2, "1", "4", 65.0, 1, l));
		ShouppingCartActivity cart = start(ShouppingCartActivity.class, new Intent());
		ListView lines = (ListView) cart.findViewById(R.id.shoupingcart_listview);
		waitFor(() -> lines.getAdapter().getCount() == 3);
		cart.findViewById(R.id.go_settleaccounts_ll).performClick();
		// Checkout with no line selected is refused with a toast.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

		// delete the third line, raise the first to 2, select all
		View third = lines.getAdapter().getView(2, null, lines);
		third.findViewById(R.id.del_l).performClick();
		waitFor(() -> lines.getAdapter().getCount() == 2);
		View first = lines.getAdapter().getView(0, null, lines);
		first.findViewById(R.id.add_tv).performClick();
		assertEquals("2", text(lines.getAdapter().getView(0, null, lines), R.id.amount_tv));
		cart.findViewById(R.id.Checkbox_ischeck).performClick();
		// After the third line is deleted and the first raised to 2, select-all totals 2 × 158.00
		// + 98.00 = 414.00.
		assertEquals("414.00", text(cart, R.id.total_price_tv));
		cart.findViewById(R.id.go_settleaccounts_ll).performClick();
		ConfirmAnOrderActivity confirm = next(cart, ConfirmAnOrderActivity.class);
		DefrayActivity defray = confirmAndSubmit(confirm, "414.00");
		// The checkout splits into two orders, each shown 10.00 above its goods: 316.00 becomes
		// 326.00 and 98.00 becomes 108.00.
		assertEquals("326.00", text(defray, R.id.tv_haiDefraydprice));
		assertEquals("108.00", text(defray, R.id.tv_yingDefraydprice));
		// Placing the order empties the member's cart on the service side.
		assertEquals(0, answer(l -> carts.shouppingCartRequest(1, "1", l)).data.productList.size());
		// back in the cart nothing is selected, and the total says so
		shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("0.00", text(cart, R.id.total_price_tv));

		// With PayTask set to report the payment as made, the result page gets the success value;
		// finally restores the default even when the assertion fails.
		PayTask.setPaidForTest(true);
		try {
			assertEquals("paymentscceed", payWithAlipay(defray, R.id.immediatepayment_hai).getStringExtra("PAYYETNO"));
		} finally {
			PayTask.setPaidForTest(false);
		}
	}

	@Test
	public void bondedGoodsAboveTheCartCapCannotBeCheckedOut() throws Exception {
		logIn("1", "13800000000");
		ShouppingCartManager carts = new ShouppingCartManager();
		// One line of 13 × 158.0 = 2054.0 passes the 2000.0 cap quoted in the toast, so select-all
		// then checkout is refused and no screen starts.
		answer(l -> carts.addShouppingCartRequest(2, "1", "1", 158.0, 13, l));
		ShouppingCartActivity cart = start(ShouppingCartActivity.class, new Intent());
		ListView lines = (ListView) cart.findViewById(R.id.shoupingcart_listview);
		waitFor(() -> lines.getAdapter().getCount() == 1);
		cart.findViewById(R.id.Checkbox_ischeck).performClick();
		cart.findViewById(R.id.go_settleaccounts_ll).performClick();
		assertEquals("亲,保税区商品，有购物车总价(2000.0元)限制哦", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void anUnselectedLineOverItsLimitDoesNotStopTheCheckout() throws Exception {
		logIn("1", "13800000000");
		ShouppingCartManager carts = new ShouppingCartManager();
		// Only the honey line is ticked; the six-unit line of product 1 stays unselected, and
		// checkout still opens the confirmation.
		answer(l -> carts.addShouppingCartRequest(2, "1", "1", 158.0, 6, l));
		answer(l -> carts.addShouppingCartRequest(2, "1", "2", 98.0, 1, l));
		ShouppingCartActivity cart = start(ShouppingCartActivity.class, new Intent());
		ListView lines = (ListView) cart.findViewById(R.id.shoupingcart_listview);
		waitFor(() -> lines.getAdapter().getCount() == 2);
		View honey = lines.getAdapter().getView(1, null, lines);
		assertEquals("新西兰蜂蜜 500g", text(honey, R.id.shoupText_tv));
		honey.findViewById(R.id.ll_cbox_check).performClick();
		cart.findViewById(R.id.go_settleaccounts_ll).performClick();
		next(cart, ConfirmAnOrderActivity.class);
	}
}
