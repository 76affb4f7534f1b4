/*
 * Builds attribute sets for widget constructors and renders views into ARGB_8888 bitmaps so tests
 * can read pixels. draw with a size first measures and lays out exactly, while frame draws an
 * attached view as it already stands.
 */
package valrirel.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: attributes as a layout gives them, and views measured, laid out and drawn into a
 * bitmap.
 */
public final class ViewDrawing {

	/** Pairs of attribute id and value, e.g. (R.attr.icon, "@drawable/countdown_dark20"). */
	public static AttributeSet attrs(Object... pairs) {
		AttributeSetBuilder builder = Robolectric.buildAttributeSet();
		// Walks the arguments two at a time; an odd count fails on the missing value, and a
		// non-Integer id or non-String value fails its cast.
		for (int i = 0; i < pairs.length; i += 2) {
			builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
		}
		return builder.build();
	}

	public static Bitmap draw(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		return draw(view);
	}

	/** Draws an attached view as a frame at the current time, as the window would. */
	public static Bitmap frame(View view) {
		// Only an attached view has an attach info, and stamping its drawing time with uptime lets
		// time-based animation follow the looper clock.
		ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		return draw(view);
	}

	private static Bitmap draw(View view) {
		// The bitmap takes the view's current size, so the view must already be laid out with a
		// nonzero width and height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
