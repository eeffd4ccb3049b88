/*
 * Launches the app the way a tap on its icon would and captures the first screen after the welcome
 * screen. It reads the launcher activity from the package manager, waits for AppInfo and the
 * welcome screen's timer, then starts whatever activity the welcome screen asked for. That screen
 * runs for three seconds before its class and visible texts are printed and a drawing of it is
 * saved.
 */
package com.bm.yinghaoyongjia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.yinghaoyongjia.logic.dao.AppInfo;
import com.bm.yinghaoyongjia.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the shop server's replacement, then the manifest's
 * launcher activity as the host does, lets the welcome screen's timer run, and reports the screen
 * that comes up with its texts, writing a PNG of it to target/start-screen.png.
 * -Dstart.firstDone=true starts with the first start already done, which reaches the home page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestCase {

	@Test
	public void start() throws Exception {
		// Storing IS_FIRST_KEY as 1 before launch marks the first start as already done.
		if (Boolean.getBoolean("start.firstDone")) {
			new SharedPreferencesUtil(ApplicationEx.getInstance(), "IS_FIRST").saveString("IS_FIRST_KEY", "1");
		}
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = start(launcher, launch);
		// Runs the main looper, for up to ten seconds, until AppInfo holds an id.
		waitFor(() -> AppInfo.Getinstance().id != null);
		// Moves the looper's clock three seconds, so the welcome screen's delayed messages run.
		advance(3000);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = start(cls, intent);
		// Three seconds of real time, stepping the looper clock 50 ms per pass, so replies from
		// other threads and delayed messages both get handled.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			advance(50);
			Thread.sleep(50);
		}
		List<String> texts = new ArrayList<String>();
		collectTexts(screen.getWindow().getDecorView(), texts);
		System.out.println("SCREEN: " + cls.getSimpleName());
		System.out.println("TEXTS: " + texts);
		View root = screen.getWindow().getDecorView();
		// The decor view has its laid-out size by now; in native graphics mode draw renders real
		// pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	private static void collectTexts(View view, List<String> texts) {
		// Invisible or gone views are skipped with their whole subtree; texts are gathered depth
		// first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
