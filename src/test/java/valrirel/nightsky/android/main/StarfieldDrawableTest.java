/*
 * Checks how StarfieldDrawable lays out its star tiles: it draws the field with a star drawable
 * that records the bounds each tile is drawn at, instead of painting anything.
 */
package valrirel.nightsky.android.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarfieldDrawableTest {

	@Test
	public void starTilesSitOnTheBottomEdgeOnePixelApart() {
		final List<Rect> tiles = new ArrayList<Rect>();
		ColorDrawable star = new ColorDrawable(0xFFFFFFFF) {
			@Override
			public int getIntrinsicWidth() {
				// The intrinsic width of 16 sets the tile width the field steps by.
				return 16;
			}

			@Override
			public void draw(Canvas canvas) {
				tiles.add(new Rect(getBounds()));
			}
		};
		StarfieldDrawable field = new StarfieldDrawable(new ColorDrawable(0xFF000000), star);
		field.setBounds(0, 0, 40, 100);
		field.draw(new Canvas(Bitmap.createBitmap(40, 100, Bitmap.Config.ARGB_8888)));
		// A 40 px width gives tile starts 0, 17 and 34, each 16 wide plus a 1 px gap; the third
		// starts inside the bounds and overhangs to 50. Each tile is 40 px tall and sits on the
		// bottom edge, from 60 to 100.
		assertEquals(3, tiles.size());
		assertEquals(new Rect(0, 60, 16, 100), tiles.get(0));
		assertEquals(new Rect(17, 60, 33, 100), tiles.get(1));
		assertEquals(new Rect(34, 60, 50, 100), tiles.get(2));
	}
}
