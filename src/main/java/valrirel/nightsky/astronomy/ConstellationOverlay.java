/*
 * Describes an image overlay by a resource id and two anchor points, given in thousandths of the
 * image's width and height and parsed from text. parse builds the anchors and load decodes the
 * bitmap once. computeDestRect and draw need that bitmap, so load must come first. close recycles
 * it, and a later load decodes it again.
 */
package valrirel.nightsky.astronomy;

import static java.lang.Math.abs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.Closeable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.collect.Lists;
import valrirel.Copyright;
import valrirel.convert.Convert;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class ConstellationOverlay implements Closeable
{
	/**
	 * Matches entries such as 12=350x420; or 17=610,700, capturing id, x and y; text between
	 * matches is skipped.
	 */
	private static final Pattern PATTERN = Pattern.compile("(\\d+)=(\\d+)[x,](\\d+);?");
	
	private final int resId;
	private List ids;
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	
	private ConstellationOverlay(int resId)
	{
		this.resId = resId;
	}
	
	public static ConstellationOverlay parse(int resId, String s)
	{
		ConstellationOverlay overlay = new ConstellationOverlay(resId);
		// Null or matchless text leaves ids null and all anchors at zero.
		if (s != null) {
			Matcher m = PATTERN.matcher(s);
			while (m.find()) {
				String id = m.group(1);
				String x = m.group(2);
				String y = m.group(3);
				overlay.addEntry(Convert.toInteger(id), Convert.toInteger(x), Convert.toInteger(y));
			}
		}
		return overlay;
	}
	
	private void addEntry(int id, int x, int y) {
		// The first entry sets anchor 1 and every later entry overwrites anchor 2, so with three
		// entries the third supplies anchor 2.
		if (ids == null) {
			ids = Lists.newArrayList();
			x1 = x;
			y1 = y;
		} else {
			x2 = x;
			y2 = y;
		}
		ids.add(id);	
	}
	
	private void setFirstSize(String s) {
		int i = s.indexOf('x');
		x1 = Integer.parseInt(s.substring(0, i));
		y1 = Integer.parseInt(s.substring(i + 1));
	}		

	private String firstSizeText() {
		return x1 + "x" + y1;
	}
	
	private void setSecondSize(String s) {
		int i = s.indexOf('x');
		x2 = Integer.parseInt(s.substring(0, i));
		y2 = Integer.parseInt(s.substring(i + 1));
	}	
	
	private String secondSizeText() {
		return x2 + "x" + y2;
	}

	private Bitmap bitmap;

	public final List getIds() {
		return ids;
	}

	public final ConstellationOverlay load(Context context) 
	{
		if (bitmap == null)
		{
			Resources r = context.getResources();
			bitmap = BitmapFactory.decodeResource(r, resId);
		}
		return this;
	}

	public final void draw(Canvas canvas, Rect src, Rect dest, Paint paint) {
		canvas.drawBitmap(bitmap, src, dest, paint);
	}

	// scales the bitmap so that its two anchor points (in thousandths) land on the given points
	public final void computeDestRect(List points, Rect dstR, Rect srcR, Rect destRect)
	{
		// The source is always the whole bitmap.
		srcR.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// With fewer than two target points the image just fills dstR.
		if (points == null || points.size() < 2) {
			destRect.set(dstR);
		} else {
			Point p1 = (Point)points.get(0);
			Point p2 = (Point)points.get(1);
			// Worked case: a 200x100 bitmap with anchors (100,200) and (900,800) gives pixels
			// (20,20) and (180,80); targets (50,40) and (370,160) then give a scale of 2 on both
			// axes.
			int sX1 = (this.x1 * srcR.width()) / 1000;
			int sX2 = (this.x2 * srcR.width()) / 1000;
			int sY1 = (this.y1 * srcR.height()) / 1000;
			int sY2 = (this.y2 * srcR.height()) / 1000;			
			float deltaSX = abs(sX2 - sX1); 
			float deltaSY = abs(sY2 - sY1);
			float deltaDX = abs(p2.x - p1.x); 
			float deltaDY = abs(p2.y - p1.y);
			float scaleX = deltaDX / deltaSX; 
			float scaleY = deltaDY / deltaSY;		
			// Shifts the rect so that scaled anchor 1 lands on p1 relative to dstR: in the case
			// above, left is dstR.left+50-40, top is dstR.top+40-40, and the rect spans 400x200.
			float dleft = dstR.left + p1.x - sX1 * scaleX;
			float dtop = dstR.top + p1.y - sY1 * scaleY;			
			destRect.set(
				(int)dleft, 
				(int)dtop, 
				(int)(dleft + scaleX * srcR.width()),
				(int)(dtop + scaleY * srcR.height())
			);
		}
	}

	public final void close() 
	{
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
