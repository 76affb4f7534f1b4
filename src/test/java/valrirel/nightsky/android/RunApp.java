/*
 * Resolves an intent, checks it against the manifest, runs the activity and the main looper, then
 * renders the decor view to a PNG and prints where it was written.
 */
package valrirel.nightsky.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part and no more. Robolectric creates the manifest's Application
 * (NightSkyApp); the launcher activity of the manifest, or the one named by the system property
 * "activity", is taken through its lifecycle; a few seconds of the main looper let the star
 * catalogue arrive; the screen is written to target/&lt;Activity&gt;.png.
 * <pre>
 * mvn -q test -Dtest=RunApp
 * mvn -q test -Dtest=RunApp -Dactivity=valrirel.nightsky.android.lookup.LookupActivity
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RunApp {

	@Test
	public void run() throws Exception {
		String name = System.getProperty("activity");
		// getLaunchIntentForPackage gives null when the package has no launcher activity, and the
		// next step then fails on the null intent.
		Intent intent = name == null
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("valrirel.nightsky.android")
				: new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		// Only an activity that the manifest declares may be started, as on a device.
		name = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).name;
		// asSubclass rejects a declared class that is not an Activity before Robolectric builds
		// it.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		for (int i = 0; i < 30; i++) {
			// Thirty rounds of 100 ms looper time, each with 50 ms of real sleep, give 3 s of
			// scheduled work and 1.5 s of wall time. This lets work on other threads post its
			// results back to the looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		View screen = activity.getWindow().getDecorView();
		// 360 by 640 pixels matches the w360dp-h640dp qualifier at mdpi, where one dp is one
		// pixel.
		screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 360, 640);
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The file goes under target, which Maven creates for the build; FileOutputStream fails if
		// that directory is missing.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(RuntimeEnvironment.getApplication().getClass().getName() + " started " + name + " -> " + png);
	}
}
