package com.bm.yinghaoyongjia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.utils.http.NListener;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import shopserver.ShopServer;

/**
 * Runs the app's screens under Robolectric against the shop server's replacement, started once on
 * 127.0.0.1:8090 (the app's host names point there through stubs/hosts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

	/** the ShopServer, one for the JVM: each Robolectric sandbox finds it in the system properties */
	private static Object server;
	/** what the server printed: its console stands in for the SMS gateway */
	private static StringBuilder console;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	/** started from the first test's setup, once Robolectric has put its TLS provider first: the server's TLS is then the same as the app's */
	public static void startServer() throws Exception {
		Properties shared = System.getProperties();
		// Locked on the shared properties so sandboxes starting at once create only one server.
		synchronized (shared) {
			if (shared.get("shopserver") == null) {
				final StringBuilder printed = new StringBuilder();
				final PrintStream original = System.out;
				// Copies what is printed both to the real console and to the buffer that smsCode
				// searches.
				System.setOut(new PrintStream(original, true) {
					@Override
					public void print(String text) {
						original.print(text);
						synchronized (printed) {
							printed.append(text);
						}
					}

					@Override
					public void println(String text) {
						// println goes through print so its text is recorded with a line ending.
						print(text + System.lineSeparator());
					}
				});
				ShopServer started = ShopServer.start();
				// Stopped when the JVM exits. The tests never stop it themselves.
				Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
				// The console is stored before the server, so once "shopserver" is set, both are
				// there.
				shared.put("shopserver.console", printed);
				shared.put("shopserver", started);
			}
		}
		server = shared.get("shopserver");
		console = (StringBuilder) shared.get("shopserver.console");
	}

	@Before
	public void resetStore() throws Exception {
		startServer();
		// Reflection rather than a cast: the instance may come from another sandbox's class
		// loader, where ShopServer is a different class.
		server.getClass().getMethod("reset").invoke(server);
	}

	@After
	public void closeScreens() {
		// The last screen opened is closed first.
		Collections.reverse(controllers);
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		// Clears the signed-in member so it does not carry into the next test.
		UserInfo.Setinstance(null);
	}

	/** takes that table out of the server's store until the next test, so its requests fail */
	protected static void dropFromStore(String table) throws Exception {
		// db is private to the server. The next reset restores the table.
		Field field = server.getClass().getDeclaredField("db");
		field.setAccessible(true);
		Object db = field.get(server);
		db.getClass().getMethod("remove", String.class).invoke(db, table);
	}

	/** the last SMS code the server sent to that phone */
	protected static String smsCode(String phone) throws Exception {
		String text;
		synchronized (console) {
			text = console.toString();
		}
		// lastIndexOf picks the latest code when several were sent.
		int at = text.lastIndexOf("SMS to " + phone + ": ");
		if (at < 0) {
			throw new AssertionError("no SMS to " + phone);
		}
		// The code is the 6 characters after "SMS to <phone>: ". That prefix is the phone length
		// plus 9, e.g. 20 for an 11-digit phone.
		return text.substring(at + phone.length() + 9, at + phone.length() + 15);
	}

	/** what the server answers to a manager's request, as the screen's listener gets it */
	protected static BaseData answer(Consumer<NListener<BaseData>> request) throws Exception {
		// Array holder, because the listener can only write into a final local.
		final BaseData[] reply = new BaseData[1];
		request.accept(new NListener<BaseData>() {
			@Override
			public void onResponse(BaseData data) {
				reply[0] = data;
			}

			@Override
			public void onErrResponse(VolleyError error) {
				// An error reply fails the test.
				throw new AssertionError(error);
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** runs the main looper until the condition holds, for at most ten seconds */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock timeout, since background requests run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Gives background threads time to post their replies.
			Thread.sleep(20);
		}
		// One more idle runs whatever the last reply posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** lets the main looper's delayed messages run, as that much time passing would */
	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the screen through create, start, resume and visible.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** closes that screen as the host does when it is left: paused, stopped and destroyed */
	protected void close(Activity screen) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == screen) {
				c.pause().stop().destroy();
			}
		}
	}

	/** the next screen that activity started, created and shown */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the screen started nothing or a different screen. getNextStartedActivity also
		// consumes that intent.
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
		}
		return start(cls, intent);
	}

	/** the member logs in as a remembered login would leave it */
	protected static void logIn(String id, String phone) {
		UserInfo u = new UserInfo();
		u.id = id;
		u.phone = phone;
		UserInfo.Setinstance(u);
	}

	/** pulls the list down to refresh; the list view's own row count must follow the adapter at once */
	protected static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, up at y 300: 290 px, which is over 50 dp even at density 4.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		Assert.assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
