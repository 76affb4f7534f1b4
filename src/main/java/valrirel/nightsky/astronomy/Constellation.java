/*
 * Holds one constellation's name, numeric code and two lists of star-to-star edges, and works out
 * a sky-box center for each list when setEdges is called. setEdges fills the lists and stores the
 * centers through SkyCoordinate.fromPoints. getPrimaryStars and getSecondaryStars rebuild star
 * sets from the lists on every call. Equality, hashing, ordering and toString all go by name
 * alone, so two instances with the same name but different codes count as equal.
 */
package valrirel.nightsky.astronomy;

import com.google.common.collect.Sets;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valrirel.Copyright;
import valrirel.collections.ArrayBuilders;
import valrirel.convert.Comparators;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class Constellation implements Comparable
{
	/**
	 * getPrimaryEdges hands out this list itself, so callers can change it.
	 */
	private final List edges = Lists.newArrayList();

	private final List outlineEdges = Lists.newArrayList();

	/**
	 * The actual name of the constellation
	 */
	public final String name;

	public String displayName;

	/**
	 * Compared with ConstellationCode ordinals in centerOf to single out URSA_MINOR.
	 */
	public final byte code;
	
	public short firstPoint;
	
	public byte pointCount;
	
	public float centerRa;

	public float centerDec;

	public float outlineCenterRa;

	public float outlineCenterDec;

	public float centerLongitude;

	public float centerLatitude;
	
	public ConstellationOverlay overlay;
	
	public Constellation(String name, byte code) {
		this.name = name;
		this.code = code;
	}
	
	private int compareName(Constellation other) {
		return Comparators.compareComparable(name, other.name);
	}
	
	/**
	 * A hash set holds a star shared by several edges once, under Star's equals and hashCode; an
	 * empty list gives an empty set.
	 */
	private static Set<Star> starsOf(List edges)
	{
		final Set<Star> stars = Sets.newHashSet();
		for (int i = 0, r = edges.size(); i < r; i++) 
		{
			Edge e = (Edge)edges.get(i);
			stars.add(e.start);
			stars.add(e.end);
		}
		return stars;		
	}
		
	private float[] centerOf(List edges) 
	{
		// Two x,y points per edge, start then end, so shared stars repeat; repeats do not move the
		// min/max box.
		List<float[]> points = Lists.newArrayList();
		for (final Iterator j = edges.iterator(); j.hasNext();)
		{
			Edge e = (Edge)j.next();
			points.add(ArrayBuilders.floats(e.start.posX, e.start.posY));	
			points.add(ArrayBuilders.floats(e.end.posX, e.end.posY));	
		}
		SkyCoordinate boundary;
		// For URSA_MINOR the first point, the start of the first edge, is left out of the box;
		// setEdges passes only non-empty lists, so at least one point remains.
		if (ConstellationCode.URSA_MINOR.ordinal() == code) {
			boundary = SkyCoordinate.fromPoints(points.subList(1, points.size()));			
		} else {
			boundary = SkyCoordinate.fromPoints(points);
		}
		return ArrayBuilders.floats(boundary.centerRa(), boundary.centerDec());
	}
	
	public final String getName() {
		return name;
	}
	
	/**
	 * Appends rather than replaces, so repeated calls accumulate edges, while each center comes
	 * only from the lists passed now; an empty list leaves that center at its previous value, zero
	 * if never set.
	 */
	public final void setEdges(List primaryEdges, List secondaryEdges) {
		edges.addAll(primaryEdges);
		outlineEdges.addAll(secondaryEdges);
		if (!primaryEdges.isEmpty()) {
			final float[] center = centerOf(primaryEdges); 
			centerRa = center[0];
			centerDec = center[1];
		}
		if (!secondaryEdges.isEmpty()) {
			final float[] outlineCenter = centerOf(secondaryEdges); 
			outlineCenterRa = outlineCenter[0];
			outlineCenterDec = outlineCenter[1];
		}
	}
	
	public final void setPoints(short firstPoint, byte pointCount) {
		this.firstPoint = firstPoint;
		this.pointCount = pointCount;
	}
	
	public final List getPrimaryEdges() {
		return edges;
	}

	public final List getSecondaryEdges() {
		return outlineEdges;
	}
	
	public final int compareTo(Object o) {
		return compareName((Constellation)o);
	}

	public final Set<Star> getPrimaryStars() {
		return starsOf(edges);
	}

	public final Set<Star> getSecondaryStars() {
		return starsOf(outlineEdges);
	}

	public final boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Constellation that = (Constellation)o;
		return name.equals(that.name);
	}

	public final int hashCode()
	{
		return name.hashCode();
	}

	public final String toString()
	{
		return name;
	}
}
