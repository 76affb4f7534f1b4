/*
 * Keeps a circular buffer of per-slot minimum and maximum short sample values covering a time
 * window, five seconds unless setWindow changes it. Slots are numbered by the time elapsed since
 * the first sample, scaled so that windowMillis spans capacity slots, and an array index is that
 * number modulo capacity. addSamples spreads each block of samples across slots, clears the slots
 * that a time gap skipped, and feeds each slot's peak magnitude to a RollingStats counter covering
 * half the window. allocate must run first, because addSamples returns at once while the arrays
 * are null.
 */
package valrirel.envelope;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class PeakWindow
{
	/**
	 * Unwrapped number of the slot written last; it keeps growing past capacity and the gap checks
	 * depend on that.
	 */
	private int lastSlot;
	public short[] maxs;
	public short[] mins;
	public int capacity;
	public int count;
	public int start;
	private RollingStats counter;
	/**
	 * A value of -1 means no sample has been seen yet, so the next block restarts slot numbering
	 * at zero.
	 */
	private long baseTime;
	private long windowMillis;

	public PeakWindow()
	{

		this.windowMillis = TimeUnit.SECONDS.toMillis(5L);
		this.counter = new RollingStats(windowMillis >> 1);
		this.baseTime = -1L;
	}

	private void allocate(int capacity)
	{

		this.capacity = capacity;
		mins = new short[capacity];
		maxs = new short[capacity];
	}

	/**
	 * When to is not above from, the range wraps: with capacity 100, clearRange(99, 2) clears
	 * slots 99, 0 and 1.
	 */
	private void clearRange(int from, int to)
	{

		if (to > from)
		{
			Arrays.fill(mins, from, to, (short)0);
			Arrays.fill(maxs, from, to, (short)0);
		} else
		{
			Arrays.fill(mins, from, capacity, (short)0);
			Arrays.fill(maxs, from, capacity, (short)0);
			Arrays.fill(mins, 0, to, (short)0);
			Arrays.fill(maxs, 0, to, (short)0);
		}
	}

	/**
	 * Replaces the counter so that its span stays at half the new window.
	 */
	private void setWindow(long windowMillis)
	{

		this.windowMillis = windowMillis;
		counter = new RollingStats(this.windowMillis >> 1);
	}

	private void addSamples(long millisTime, long spanMillis, short[] values, int startPos, int length)
	{

		if (values == null || mins == null || maxs == null)
			return;
		int currentSlot;
		if (baseTime < 0L)
		{
			baseTime = millisTime;
			start = 0;
			count = 0;
			lastSlot = 0;
			currentSlot = 0;
		} else
		{
			// Example with capacity 100 and a window of 5000 ms: a block 1234 ms after baseTime
			// gives 123400 / 5000, so slot 24.
			currentSlot = (int)((millisTime - baseTime) * capacity / windowMillis);
			int gap = currentSlot - lastSlot;
			// A gap of a full window or more makes every slot stale, so all are cleared; lastSlot
			// 10 to slot 14 clears only slots 11 to 13.
			if (gap >= capacity)
				clearRange(0, capacity);
			else
			if (gap > 1)
				clearRange((lastSlot + 1) % capacity, currentSlot % capacity);
		}
		if (currentSlot < 0)
			return;
		float posMillis = (float)(millisTime - baseTime);
		float samplesInterval = (float)spanMillis / length;
		int slotIdx = currentSlot % capacity;
		// Starting from the stored extremes lets a slot that is filled over several calls keep its
		// combined minimum and maximum.
		short min = mins[slotIdx];
		short max = maxs[slotIdx];
		int limit = startPos + length;
		int idx = startPos;
		while (true)
		{
			boolean done = idx >= limit;
			// The slot for the position of sample idx; the sample is counted in currentSlot only
			// after any change of slot has been flushed.
			int nextSlot = (int)((capacity * posMillis) / windowMillis);
			// store the slot's extremes once the position moves on or the input is used up
			if (done || nextSlot != currentSlot)
			{
				slotIdx = currentSlot % capacity;
				mins[slotIdx] = min;
				maxs[slotIdx] = max;
				counter.addSample((long)posMillis, Math.max(Math.abs(min), Math.abs(max)));
				if (done)
				{
					lastSlot = currentSlot;
					// Example with capacity 100 and lastSlot 149: count is 100 and start is 50,
					// the oldest slot that is still held.
					count = Math.min(capacity, lastSlot + 1);
					start = (lastSlot - count + 1) % capacity;
					return;
				}
				// Each new slot starts from zero, so its stored extremes always include zero.
				min = 0;
				max = 0;
			}
			if (values[idx] < min)
				min = values[idx];
			if (values[idx] > max)
				max = values[idx];
			idx++;
			posMillis += samplesInterval;
			currentSlot = nextSlot;
		}

	}

	/**
	 * Runs the same slot loop as addSamples, but the caller supplies the position and the slot,
	 * and only lastSlot is updated afterwards, not start or count.
	 */
	private void addSpan(short[] values, int startPos, int count, float posMillis, float samplesInterval, int currentSlot)
	{

		int slotIdx = currentSlot % capacity;
		short min = mins[slotIdx];
		short max = maxs[slotIdx];
		int limit = startPos + count;
		int idx = startPos;
		while (true)
		{
			boolean done = idx >= limit;
			int nextSlot = (int)((capacity * posMillis) / windowMillis);
			if (done || nextSlot != currentSlot)
			{
				slotIdx = currentSlot % capacity;
				mins[slotIdx] = min;
				maxs[slotIdx] = max;
				counter.addSample((long)posMillis, Math.max(Math.abs(min), Math.abs(max)));
				if (done)
				{
					lastSlot = currentSlot;
					return;
				}
				min = 0;
				max = 0;
			}
			if (values[idx] < min)
				min = values[idx];
			if (values[idx] > max)
				max = values[idx];
			posMillis += samplesInterval;
			idx++;
			currentSlot = nextSlot;
		}

	}

	private int slotStart(long tail)
	{

		return counter.maxSince(tail);
	}

	private void reset()
	{

		baseTime = -1L;
		count = 0;
		for (int idx = 0; idx < counter.buckets.length; idx++)
			counter.buckets[idx].start = 0L;

	}

	/**
	 * Midpoint of the recent maximum and the recent average; a maximum of 800 and an average of
	 * 400 give 600.
	 */
	private int slotCenter(long tail)
	{

		return (int)(counter.maxSince(tail) + counter.averageSince(tail)) >> 1;
	}

	// Returns the slot for the given time, clearing the slots skipped since the last update.
	private int advanceTo(long millisTime)
	{

		int currentSlot = 0;
		if (baseTime < 0L)
		{
			baseTime = millisTime;
			start = 0;
			count = 0;
			lastSlot = 0;
		} else
		{
			currentSlot = (int)((millisTime - baseTime) * capacity / windowMillis);
			int gap = currentSlot - lastSlot;
			if (gap >= capacity)
				clearRange(0, capacity);
			else
			if (gap > 1)
				clearRange((lastSlot + 1) % capacity, currentSlot % capacity);
		}
		return currentSlot;
	}

	/**
	 * True once at least one block has been recorded into allocated arrays.
	 */
	public final boolean isReady()
	{

		return count > 0 && mins != null && maxs != null;
	}

}
