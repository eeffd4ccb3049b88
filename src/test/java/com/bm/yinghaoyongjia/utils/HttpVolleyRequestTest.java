/*
 * Checks how HttpVolleyRequest routes results to an NListener. The one listener stores whatever
 * arrives in reply or in error, and each test waits until one of the two is set. A refused login
 * must still arrive as a parsed BaseData, a failed or non-JSON reply must arrive as an error, and
 * a paged list must be parsed into the item class given.
 */
package com.bm.yinghaoyongjia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.OrderOverInfo;
import com.bm.yinghaoyongjia.logic.order.AfterSalesManager;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import org.junit.Test;

import java.util.HashMap;

/** every parsed reply reaches onResponse whatever its status; failures reach onErrResponse */
public class HttpVolleyRequestTest extends ShopTestCase {

	private BaseData reply;
	private VolleyError error;

	private final NListener<BaseData> listener = new NListener<BaseData>() {
		@Override
		public void onResponse(BaseData data) {
			reply = data;
		}

		@Override
		public void onErrResponse(VolleyError e) {
			error = e;
		}
	};

	@Test
	public void refusedReplyStillReachesOnResponse() throws Exception {
		new UserManager().login("13800000000", "wrong", listener);
		waitFor(() -> reply != null || error != null);
		// Status 0 marks a refusal, yet it must come through onResponse with the message intact
		// and not through onErrResponse.
		assertEquals(0, reply.status);
		assertEquals("手机号或密码错误", reply.msg);
	}

	@Test
	public void httpFailureAndUnparsableReplyReachOnErrResponse() throws Exception {
		HttpVolleyRequest<BaseData> request = new HttpVolleyRequest<BaseData>(ApplicationEx.getInstance(), false);
		request.HttpVolleyRequestPost("https://www.shop.example:8090/yhyj/no/such.htm", new HashMap<String, String>(),
				BaseData.class, null, listener);
		// The unknown path gives a failed HTTP reply, and the image path gives bytes that are not
		// JSON; both must reach onErrResponse.
		waitFor(() -> reply != null || error != null);
		assertNotNull(error);
		// error is cleared between the calls, or the second wait would end at once on the first
		// failure.
		error = null;
		request.HttpVolleyRequestPost("https://www.shop.example:8090/yhyj/img/product.png", new HashMap<String, String>(),
				BaseData.class, null, listener);
		waitFor(() -> reply != null || error != null);
		assertNotNull(error);
	}

	@Test
	public void listIsParsedIntoTheGivenItemClass() throws Exception {
		logIn("1", "13800000000");
		new AfterSalesManager().orderOverLst(1, listener);
		waitFor(() -> reply != null || error != null);
		assertEquals(1, reply.status);
		// Items of afterSalesList must be OrderOverInfo objects, and pageCount must come from the
		// reply's page block.
		assertTrue(reply.data.afterSalesList.get(0) instanceof OrderOverInfo);
		assertEquals(1, reply.page.pageCount);
	}
}
