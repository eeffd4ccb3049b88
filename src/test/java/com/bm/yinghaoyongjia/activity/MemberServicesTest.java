/*
 * Drives the member-service screens under Robolectric: favourites, messages with their unread
 * marker, feedback, the Q&A and notice texts, the service chat and push delivery. Each test logs
 * in or opens an activity through the ShopTestCase helpers, then waits until list counts, views,
 * dialogs or logs reach the state the network replies should produce. Rows are built fresh from
 * the adapter and tapped with synthetic touch events, because their listeners read touches rather
 * than clicks. Results of screens started for a result are handed back by hand through the
 * Robolectric shadow with receiveResult.
 */
package com.bm.yinghaoyongjia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.ShopTestCase;
import com.bm.yinghaoyongjia.activity.usercenter.FeedbackActivity;
import com.bm.yinghaoyongjia.activity.usercenter.QAActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCenterActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserCollectActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserMessageActivity;
import com.bm.yinghaoyongjia.activity.usercenter.UserMessageDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Favourites, messages, feedback, Q&A and notice, service chat, push */
public class MemberServicesTest extends ShopTestCase {

	/** a tap on a list row, as its touch listener reads it */
	private static void tap(View row) {
		// Both events share the down time t, and the up follows 50 ms later at the same point (50,
		// 10), so the row sees a short press with no movement, which reads as a tap and not a
		// swipe.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 10, 0));
	}

	@Test
	public void favouriteOpensItsProductAndIsRemoved() throws Exception {
		logIn("2", "13900000000");
		UserCollectActivity collect = start(UserCollectActivity.class, new Intent());
		ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Pulling down reloads the list, and the count is awaited again so that the row read below
		// comes from the reloaded data and not from a list in the middle of a refresh.
		pullDown(list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Position 1 is drawn by the adapter with no convertView, so the row carries the listeners
		// and texts the adapter binds for that position; it does not depend on which children the
		// ListView has laid out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("澳洲全脂奶粉 900g", text(row, R.id.tv_msg));
		tap(row);
		ProductDetailsActivity product = next(collect, ProductDetailsActivity.class);
		waitFor(() -> text(product, R.id.tv_productname).equals("澳洲全脂奶粉 900g"));
		// The delete button is taken from the same row view that was tapped, and the removal
		// counts as done only once the list drops from 3 to 2 rows.
		row.findViewById(R.id.del).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void messageIsReadThenDeletedAndTheUnreadMarkerFollows() throws Exception {
		logIn("1", "13800000000");
		UserCenterActivity center = start(UserCenterActivity.class, new Intent());
		// The marker must be visible before the messages screen opens, so the check at the end
		// that it is GONE shows a real change.
		waitFor(() -> center.findViewById(R.id.img_msg_new).getVisibility() == View.VISIBLE);
		center.findViewById(R.id.rl_msg).performClick();
		UserMessageActivity messages = next(center, UserMessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_collect);
		waitFor(() -> list.getAdapter().getCount() == 4);
		pullDown(list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		View unread = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, unread.findViewById(R.id.img_msg_new).getVisibility());
		tap(unread);
		UserMessageDetailActivity detail = next(messages, UserMessageDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_title).equals("订单已发货"));
		// Robolectric never returns from the detail screen by itself, so the intent the messages
		// screen started for a result is handed back with RESULT_OK. The test then expects four
		// rows, with row 1 having lost its unread marker.
		shadowOf(messages).receiveResult(shadowOf(messages).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> list.getAdapter().getCount() == 4
				&& list.getAdapter().getView(1, null, list).findViewById(R.id.img_msg_new).getVisibility() == View.GONE);
		// The row after the one just read is deleted, and the count drops from 4 to 3.
		list.getAdapter().getView(2, null, list).findViewById(R.id.ll_del).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// init is called directly so that the user centre reads its state again; its marker must
		// then be hidden.
		center.init();
		waitFor(() -> center.findViewById(R.id.img_msg_new).getVisibility() == View.GONE);
	}

	@Test
	public void feedbackNeedsTextThenIsSent() throws Exception {
		logIn("1", "13800000000");
		FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
		// The toast is checked without any wait, so an empty text must be refused at once, before
		// any request could answer.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_msg)).setText("希望增加更多母婴商品");
		feedback.findViewById(R.id.btn_submit).performClick();
		// The dialog is awaited until it holds a tv_msg view, because the latest dialog may exist
		// before its content is set. The success text is then read through that view's root.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
		assertEquals("提交成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg).getRootView(), R.id.tv_msg));
	}

	@Test
	public void qaAndNoticeShowTheServersTextsAndChatLoadsItsPage() throws Exception {
		// The title extra picks the text the screen shows: "Q&A" and "消费者告知书" each end in HTML
		// loaded with loadDataWithBaseURL, and each is checked by a word it must contain.
		QAActivity qa = start(QAActivity.class, new Intent().putExtra("title", "Q&A"));
		WebView qaPage = (WebView) qa.findViewById(R.id.webview);
		waitFor(() -> shadowOf(qaPage).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(qaPage).getLastLoadDataWithBaseURL().data.contains("常见问题"));
		QAActivity notice = start(QAActivity.class, new Intent().putExtra("title", "消费者告知书"));
		WebView noticePage = (WebView) notice.findViewById(R.id.webview);
		waitFor(() -> shadowOf(noticePage).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(noticePage).getLastLoadDataWithBaseURL().data.contains("跨境"));

		ServiceChat chat = start(ServiceChat.class, new Intent());
		// The chat screen loads a URL rather than data; the URL must be https and contain
		// chatbox.jsp, and file access must be switched off on its WebView.
		assertTrue(shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl().matches("https://.*chatbox\\.jsp.*"));
		assertFalse(((WebView) chat.findViewById(R.id.webview)).getSettings().getAllowFileAccess());
	}

	@Test
	public void pushMessagesReachTheMainScreensReceiver() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		Intent push = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE, "新品上架");
		// The receiver must already be registered for MESSAGE_RECEIVED_ACTION before the broadcast
		// is sent; otherwise the wait on the log below could only time out.
		assertFalse(shadowOf(main.getApplication()).getReceiversForIntent(push).isEmpty());
		main.sendBroadcast(push);
		waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("新品上架")));
	}
}
