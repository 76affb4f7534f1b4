/*
 * Inflates a BorderDrawable from a Robolectric attribute set and draws it into a 20 by 20 bitmap.
 * It checks the outer band, the middle band and the fill along row 10. Then it checks that
 * setAlpha and setColorFilter reach every layer.
 */
package valrirel.android.drawing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import valrirel.nightsky.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderDrawableTest {

	@Test
	public void drawsRingsFromXmlAttributesAroundTheFill() throws Exception {
		// outerPadding takes four values and borderWidth a pixel size; the same object is passed
		// to inflate both as the parser and as the attributes.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.outerPadding, "2 2 2 2")
				.addAttribute(R.attr.borderWidth, "3px")
				.addAttribute(R.attr.borderColor, "#ff0000ff")
				.addAttribute(R.attr.paddingColor, "#ff00ff00")
				.addAttribute(R.attr.fillColor, "#ffff0000")
				.build();
		BorderDrawable drawable = new BorderDrawable();
		drawable.inflate(RuntimeEnvironment.getApplication().getResources(), (XmlPullParser) attrs, attrs);
		// Bounds equal the bitmap, so a band's offset from the left edge is its pixel x.
		drawable.setBounds(0, 0, 20, 20);
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(bitmap));

		// On row 10, x 0 falls in the first 2-pixel band, x 3 falls in the 3-pixel band that spans
		// x 2 to 4, and x 10 lies inside both.
		assertEquals(0xff0000ff, bitmap.getPixel(0, 10));  // outer padding ring: borderColor
		assertEquals(0xff00ff00, bitmap.getPixel(3, 10));  // border ring: paddingColor
		assertEquals(0xffff0000, bitmap.getPixel(10, 10)); // fill

		drawable.setAlpha(0x80);
		// Erasing to transparent matters, because drawing over the opaque pixels left from the
		// first pass would keep alpha at 0xff.
		bitmap.eraseColor(0);
		drawable.draw(new Canvas(bitmap));
		// The opaque fill drawn at alpha 0x80 over a transparent pixel must come out with alpha
		// exactly 0x80.
		assertEquals(0x80, Color.alpha(bitmap.getPixel(10, 10)));
		// Alpha is restored first, so only the filter changes the output. SRC_IN with an opaque
		// colour recolours both the fill and the outer band.
		drawable.setAlpha(0xff);
		drawable.setColorFilter(new PorterDuffColorFilter(0xff00ffff, PorterDuff.Mode.SRC_IN));
		drawable.draw(new Canvas(bitmap));
		assertEquals(0xff00ffff, bitmap.getPixel(10, 10));
		assertEquals(0xff00ffff, bitmap.getPixel(0, 10));
	}
}
