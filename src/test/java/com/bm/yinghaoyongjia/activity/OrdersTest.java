/*
 * Tests the order screens from the member's side: the order list with the buttons each order state
 * shows, paying, deleting, opening an order's detail with its tracking, and writing an evaluation
 * that carries a gallery photo. The orders helper opens the main screen, logs member 1 in and
 * waits for an exact row count, and row picks an order by its state text. MediaStoreProvider is
 * registered under the media store authority, so the content URI returned from the gallery
 * resolves to a real file. Evaluations are read back through the managers to check what was
 * stored.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.activity.userorder.UserOrderActivity;
import com.bm.yinghaoyongjia.activity.userorder.UserOrderDetailActivity;
import com.bm.yinghaoyongjia.activity.userorder.UserOrderEvaluateActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.ConfirmData;
import com.bm.yinghaoyongjia.logic.dao.SubmitData;
import com.bm.yinghaoyongjia.logic.dao.OrderEvaluationInfo;
import com.bm.yinghaoyongjia.logic.order.OrderEvaluateManager;
import com.bm.yinghaoyongjia.logic.order.OrderManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

/** My orders, order detail with tracking, evaluate with photos */
public class OrdersTest extends ShopTestCase {

	/**
	 * MainActivity is started before the login. The method returns only once the adapter holds
	 * exactly rows entries, so callers must pass the count they expect; any other count keeps the
	 * wait going.
	 */
	private UserOrderActivity orders(int rows) throws Exception {
		start(MainActivity.class, new Intent());
		logIn("1", "13800000000");
		UserOrderActivity orders = start(UserOrderActivity.class, new Intent());
		ListView list = (ListView) orders.findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter().getCount() == rows);
		return orders;
	}

	/** the oldest order row with that state, drawn as the list draws it */
	private static View row(UserOrderActivity orders, String state) {
		ListView list = (ListView) orders.findViewById(R.id.lv_content);
		// Position 0 and the last position are never searched. The loop runs from the end
		// backwards, so the first match is the lowest matching row in the list.
		for (int i = list.getAdapter().getCount() - 2; i > 0; i--) {
			View row = list.getAdapter().getView(i, null, list);
			if (state.equals(text(row, R.id.tv_state))) {
				return row;
			}
		}
		// A missing state fails the test here instead of handing a null row to the caller.
		throw new AssertionError("no order " + state);
	}

	@Test
	public void ordersShowTheirButtonsPayDeleteAndDetailWithTracking() throws Exception {
		// an order just placed, as the payment screen places it, comes first
		ConfirmData line = new ConfirmData();
		// One line of product 4 at 65.00, count 1, is submitted through the manager directly, as
		// the payment screen would do it; answer returns once the reply is in, so the order exists
		// before the list is opened.
		line.productId = "4";
		line.productPrice = "65.00";
		line.count = "1";
		line.type = "2";
		SubmitData buy = new SubmitData();
		buy.receiveId = "1";
		buy.memberId = "1";
		answer(l -> new OrderManager().DefrayRequest(Collections.singletonList(line), buy, 1, "app", l));
		// With the order just placed, the list is expected to hold 9 rows.
		UserOrderActivity orders = orders(9);
		ListView all = (ListView) orders.findViewById(R.id.lv_content);
		pullDown(all);
		waitFor(() -> all.getAdapter().getCount() == 9);
		// Position 1 is the first row that row would ever search, and the new order must appear
		// there, waiting for payment, with a total of 75.00.
		View placed = all.getAdapter().getView(1, null, all);
		assertEquals("待支付", text(placed, R.id.tv_state));
		assertEquals("合计:￥75.00", text(placed, R.id.tv_allpay));
		View pending = row(orders, "待支付");
		// A pending order shows the pay button and the ll_free section and hides btn_go_msg; an
		// order waiting for receipt must not offer delete.
		assertEquals(View.VISIBLE, pending.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.btn_go_msg).getVisibility());
		assertEquals(View.VISIBLE, pending.findViewById(R.id.ll_free).getVisibility());
		assertEquals("合计:￥201.00", text(pending, R.id.tv_allpay));
		assertEquals(View.GONE, row(orders, "待收货").findViewById(R.id.btn_del).getVisibility());

		pending.findViewById(R.id.btn_pay).performClick();
		// The Alipay choice in the payment dialog is expected to end in the 支付失败 toast. What is
		// checked is the amount asked for, which is read from the private fPayMoney by reflection.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// the amount asked for is the total the row shows
		Field asked = UserOrderActivity.class.getDeclaredField("fPayMoney");
		asked.setAccessible(true);
		// 201.0 must equal the 合计:￥201.00 shown on the same pending row, within 0.001.
		assertEquals(201.0, asked.getDouble(orders), 0.001);

		// Deleting the cancelled order takes the list from 9 to 8 rows.
		row(orders, "已取消").findViewById(R.id.btn_del).performClick();
		ListView list = (ListView) orders.findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter().getCount() == 8);

		// The title area of an order waiting for receipt opens its detail. The tracking list must
		// reach 2 entries, and the codes are compared after everything but capitals and digits is
		// removed, so labels and separators around them do not matter.
		row(orders, "待收货").findViewById(R.id.rl_order_title).performClick();
		UserOrderDetailActivity detail = next(orders, UserOrderDetailActivity.class);
		ListView tracking = (ListView) detail.findViewById(R.id.lv_kd_content);
		waitFor(() -> tracking.getAdapter() != null && tracking.getAdapter().getCount() == 2);
		assertEquals("DD201506101344594902", text(detail, R.id.tv_order_code).replaceAll("[^A-Z0-9]", ""));
		assertTrue(text(detail, R.id.tv_order_address).contains("体育西路1号"));
		assertEquals("SF1000000001", text(detail, R.id.tv_kd_code).replaceAll("[^A-Z0-9]", ""));
	}

	/** the device's media store, which knows the file of the photo the gallery hands back */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself, so the test can set the path
		 * only through the class before the query runs.
		 */
		static String photo;

		@Override
		public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			// Whatever is asked, the cursor holds one row with photo as its only value. addRow
			// needs one value per column, so the caller must ask for exactly one column.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { photo });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void evaluationWithAPhotoIsUploadedSubmittedAndShown() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		UserOrderActivity orders = orders(8);
		row(orders, "待评价").findViewById(R.id.btn_go_msg).performClick();
		UserOrderEvaluateActivity evaluate = next(orders, UserOrderEvaluateActivity.class);
		ListView lines = (ListView) evaluate.findViewById(R.id.lv_content);
		// Children of the ListView are used rather than adapter views, because text and photos are
		// set on the rows actually drawn; the wait holds until both lines are laid out.
		waitFor(() -> lines.getChildCount() == 2);

		// a photo from the gallery for the first line
		File file = new File(evaluate.getCacheDir(), "gallery.jpg");
		// A 40×30 blue JPEG is written to the cache dir and its path handed to the provider, so
		// the picked URI leads to a file that can be decoded and uploaded.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		MediaStoreProvider.photo = file.getPath();
		lines.getChildAt(0).findViewById(R.id.img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
		// The add-photo button opens a dialog whose gallery choice must start an ACTION_PICK
		// intent; its result is returned by hand with a media content URI.
		Intent gallery = shadowOf(evaluate).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(evaluate).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The photo counts as attached once img_pro1 on the first row becomes visible.
		waitFor(() -> lines.getChildAt(0).findViewById(R.id.img_pro1).getVisibility() == View.VISIBLE);

		((EditText) lines.getChildAt(0).findViewById(R.id.et_msg)).setText("维生素很好");
		((EditText) lines.getChildAt(1).findViewById(R.id.et_msg)).setText("蜂蜜不错");
		// the first row's view recycled for the second line shows that line's text and no photo
		View recycled = lines.getAdapter().getView(1, lines.getChildAt(0), lines);
		assertEquals("蜂蜜不错", text(recycled, R.id.et_msg));
		assertEquals(View.GONE, recycled.findViewById(R.id.img_pro1).getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.img_add).getVisibility());
		evaluate.findViewById(R.id.btn_submit).performClick();
		// Submitting must finish the screen, and with RESULT_OK.
		waitFor(() -> evaluate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());

		// Read back through the manager, the first line keeps its text and its photo is stored as
		// an https URL; the order must then report payStatus 4.
		BaseData reply = answer(l -> new OrderEvaluateManager().getOrderEvaluateLst("DD201506101344594903", l));
		OrderEvaluationInfo first = (OrderEvaluationInfo) reply.data.feedbackOrderList.get(0);
		assertEquals("维生素很好", first.content);
		assertTrue(first.img1.startsWith("https://"));
		assertEquals(4, answer(l -> new OrderManager().detail("DD201506101344594903", l)).data.orderBuyByOrderNumber.payStatus);

		// the same screen shows the given evaluation
		UserOrderEvaluateActivity view = start(UserOrderEvaluateActivity.class,
				new Intent().putExtra("szOrderNum", "DD201506101344594903").putExtra("oprType", 0));
		ListView shown = (ListView) view.findViewById(R.id.lv_content);
		waitFor(() -> shown.getAdapter() != null && shown.getChildCount() == 2);
		assertEquals("蜂蜜不错", text(shown.getChildAt(1), R.id.et_msg));
		assertEquals(View.VISIBLE, shown.getChildAt(0).findViewById(R.id.img_pro1).getVisibility());
	}
}
