/*
 * Walks the app from its first screen to the main screen, starting each requested activity in turn
 * and answering the guide and city screens on the way. It then renders the final screen into a PNG
 * with a native-graphics canvas. AppTestBase supplies the server setup, startNext and waitUntil.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches LogoAct as the system would and plays the host's part (idles the looper,
 * starts each activity the app asks for). On a new install it also makes a new user's first
 * choices: leaves the guide and picks the first city. Prints the visible texts of each screen it
 * reaches and saves the last one as target/launcher.png. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Activity activity = Robolectric.buildActivity(LogoAct.class).setup().get();
		print(activity);
		// Advances the looper clock one second so delayed work posted by the first screen runs.
		idleFor(1000);
		while (!(activity instanceof MainAct)) {
			Activity next = startNext();
			// A null here means no activity was requested, so the walk stopped short of the main
			// screen.
			if (next == null) {
				throw new AssertionError("the app stopped at " + activity.getClass().getSimpleName());
			}
			activity = next;
			print(activity);
			if (activity instanceof LogoGuideAct) {
				// Taps the pager's first child; tap climbs to the nearest clickable parent.
				tap(((android.support.v4.view.ViewPager) activity.findViewById(R.id.photo_gallery_viewpager)).getChildAt(0));
			} else if (activity instanceof OtherAct) {
				ListView cities = (ListView) activity.findViewById(R.id.list);
				waitUntil(() -> cities.getChildCount() > 0);
				print(activity);
				// Picks the first city the list shows.
				tap(cities.getChildAt(0));
			}
		}
		// Lets the home tab's background loads come back before the screen is printed.
		long settled = System.currentTimeMillis() + 3000;
		// Waits out the fixed three seconds in real time while idling the looper.
		waitUntil(() -> System.currentTimeMillis() > settled);
		print(activity);
		save(activity, "target/launcher.png");
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.println(screenText(activity));
	}

	private static void save(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Measures and lays out the decor at the display size so it draws fully outside a normal
		// window pass.
		decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG ignores the quality of 100 because it is lossless; the target directory must
			// already exist.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path);
	}
}
