package valrirel.nightsky.astronomy;

import valrirel.Copyright;

/**
 * Constellation star sets take both ends, so direction does not matter there.
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class Edge
{
	/**
	 * The source star for this edge 
	 */
	public final Star start;
	
	/**
	 * The target star for this edge
	 */
	public final Star end;
	
	public Edge(Star from, Star to) {
		this.start = from;
		this.end = to;
	}
}
