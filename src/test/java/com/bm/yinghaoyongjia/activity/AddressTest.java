/*
 * Drives the address screens end to end: a logged-in member opens the address list, adds an
 * address through the city picker, edits it, makes it the default, sees it on an order
 * confirmation and deletes it. The list count is checked after each step. Child screens are
 * reached with next, and returnTo hands each child's result back to the list once that child is
 * finishing. A second test gives the picker a single province with no cities and checks the area
 * id it reports.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.activity.userdetail.UserAddressActivity;
import com.bm.yinghaoyongjia.activity.userdetail.UserAddressDetailActivity;
import com.bm.yinghaoyongjia.activity.userdetail.UserDetailActivity;
import com.bm.yinghaoyongjia.logic.dao.TCity;
import com.bm.yinghaoyongjia.views.CityPickerDialog;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses with the city picker */
public class AddressTest extends ShopTestCase {

	/**
	 * Replaces the field's whole text, so a later call on the same field overwrites it rather than
	 * appending, as the edit step needs.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** drags a wheel of the city picker up by one row */
	private static void nextRow(View wheel) {
		// A fifth of the wheel's height is taken as one row; Math.max keeps it at least 1 px when
		// the wheel has no height yet, so height 0 gives a drag from 3 to 1.6.
		float row = Math.max(1, wheel.getHeight() / 5f);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at row 3 and moves up by one row plus 0.4 px; with height 500 that
		// is 300 down to 199.6.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2 * row - 0.4f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 2 * row - 0.4f, 0));
	}

	/** the row of the list whose address holds the text */
	private static View row(ListView list, String text) {
		// getView is called with no view to reuse, so each row is built fresh from the adapter's
		// current data; rows with no tv_address are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.tv_address) != null && text(row, R.id.tv_address).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no address " + text);
	}

	/**
	 * Takes the intent the parent started for a result and delivers the child's result code back
	 * with no data; this consumes that pending start, so each call must match one started child.
	 */
	private void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), null);
	}

	@Test
	public void addressIsAddedEditedMadeDefaultShownOnTheOrderAndDeleted() throws Exception {
		start(MainActivity.class, new Intent());
		logIn("1", "13800000000");
		UserDetailActivity detail = start(UserDetailActivity.class, new Intent());
		detail.findViewById(R.id.tv_address).performClick();
		UserAddressActivity addresses = next(detail, UserAddressActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.lv_address);
		// The member starts with three addresses, the baseline for the counts of 4 and 3 below.
		waitFor(() -> list.getAdapter().getCount() == 3);

		// add: Guangdong, Shenzhen, Nanshan through the picker
		addresses.findViewById(R.id.btn_add_address).performClick();
		UserAddressDetailActivity add = next(addresses, UserAddressDetailActivity.class);
		add.findViewById(R.id.tv_address).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker loads its data before its wheels can be used, so the test waits for the
		// loading label to go before dragging.
		waitFor(() -> picker.findViewById(R.id.tv_loading).getVisibility() == View.GONE);
		nextRow(picker.findViewById(R.id.first_picker));
		nextRow(picker.findViewById(R.id.second_picker));
		picker.findViewById(R.id.btn_ok).performClick();
		// One row on each of the first two wheels yields the province, city and district in this
		// string.
		assertEquals("广东省深圳市南山区", text(add, R.id.tv_address));
		type(add, R.id.et_phone, "13500000000");
		type(add, R.id.et_id, "440305199001011234");
		type(add, R.id.et_address, "科技园1号");
		add.findViewById(R.id.btn_submit).performClick();
		// Submitting with the consignee name still empty raises a toast and leaves the screen
		// open; the name is typed only after this.
		assertEquals("收货人不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_name, "李四");
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(add::isFinishing);
		returnTo(addresses, add);
		// The list reloads after the result comes back, so the count is awaited rather than
		// asserted at once.
		waitFor(() -> list.getAdapter().getCount() == 4);

		// edit the street
		row(list, "科技园1号").findViewById(R.id.tv_edit).performClick();
		UserAddressDetailActivity edit = next(addresses, UserAddressDetailActivity.class);
		// Edit mode fills the fields asynchronously, so the name is awaited before the street is
		// replaced.
		waitFor(() -> "李四".equals(((EditText) edit.findViewById(R.id.et_name)).getText().toString()));
		type(edit, R.id.et_address, "科技园2号");
		edit.findViewById(R.id.btn_submit).performClick();
		waitFor(edit::isFinishing);
		returnTo(addresses, edit);
		waitFor(() -> list.getAdapter().getCount() == 4 && text(row(list, "科技园2号"), R.id.tv_user_name).equals("李四"));

		// make it the default: the order confirmation ships there
		row(list, "科技园2号").findViewById(R.id.cb_defult).performClick();
		// Ticking the default checkbox sets the list screen's result to RESULT_OK once the change
		// completes, which the wait takes as the sign that the default is saved.
		waitFor(() -> shadowOf(addresses).getResultCode() == Activity.RESULT_OK);
		ConfirmAnOrderActivity confirm = start(ConfirmAnOrderActivity.class, new Intent()
				.putExtra("CONFIRM", "[{\"productId\":\"2\",\"productPrice\":\"98.00\",\"count\":\"1\",\"type\":2}]"));
		// The confirmation shows area and street joined with no separator.
		waitFor(() -> text(confirm, R.id.tv_areaname).equals("广东省深圳市南山区科技园2号"));
		assertEquals("李四", text(confirm, R.id.tv_receivename));

		// delete it
		row(list, "科技园2号").findViewById(R.id.tv_del).performClick();
		// Deleting needs the confirmation dialog's OK; the three remaining rows are then checked
		// for the original second address.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tv_address).contains("体育西路1号"));
	}

	@Test
	public void provinceWithNoCitiesIsPickedWithNoArea() throws Exception {
		// The add screen is opened directly with oprType 0 and only hosts the dialog here.
		UserAddressDetailActivity add = start(UserAddressDetailActivity.class, new Intent().putExtra("oprType", 0));
		TCity province = new TCity();
		province.id = 71;
		province.name = "台湾省";
		CityPickerDialog picker = new CityPickerDialog(add);
		picker.setData(Collections.singletonList(province));
		// -1 is a sentinel: the assertion on 0 proves the listener ran and reported area 0 for a
		// province with no cities.
		int[] areaId = {-1};
		picker.setonAddressSelectedListener((id, address) -> areaId[0] = id);
		picker.show();
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals(0, areaId[0]);
	}
}
