/*
 * Runs the app once under Robolectric to show its first screen. The WebServiceStub and TwitterStub
 * servers start before the activity so its first requests reach them. The launcher class is looked
 * up by name from the launch intent, texts are gathered by a recursive walk of the view tree, and
 * the screenshot is a bitmap the size of the decor view. Both servers are stopped at the end.
 */
package org.bratanex.thestory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.bratanex.thestory.stubs.TwitterStub;
import org.bratanex.thestory.stubs.WebServiceStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the stand-ins of the web service and of Twitter come up on loopback, then
 * Robolectric, as the Android host, launches the manifest's launcher activity, prints the texts
 * that its screen shows and writes a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		WebServiceStub webService = WebServiceStub.startAsProxy();
		TwitterStub twitter = TwitterStub.startAndConfigure();
		System.out.println("web service stand-in: proxy 127.0.0.1:" + webService.getPort());
		System.out.println("Twitter stand-in: " + System.getProperty("twitter4j.restBaseURL"));

		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry; its component names the
		// class to build.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Passing the launch intent makes the activity's getIntent return it, as on a real launch.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("== " + activity.getTitle());
		printTexts(activity.getWindow().getDecorView());
		// Only the latest dialog is checked, and only while it is showing.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("== dialog");
			printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}

		View root = activity.getWindow().getDecorView();
		// ARGB_8888 at the decor view's laid-out size; the native graphics mode is what makes draw
		// produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
		twitter.stop();
		webService.stop();
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
