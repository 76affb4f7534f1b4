package valrirel.envelope;

import valrirel.Copyright;
import valrirel.time.SystemClock;

/**
 * Very basic rolling statistical analysis which records the minimum, maximum,
 * and average values within a specified window of time.
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class RollingStats
{
	final Bucket[] buckets;

	private SystemClock clock;

	final long interval;

	private final long window;

	/**
	 * Create a record to store stats.
	 * @param interval
	 */
	public RollingStats(long interval) {
		this.interval = interval;
		// Three buckets of one interval each, so queries reach three intervals back.
		window = interval * 3;
		clock = new SystemClock();

		// Buckets are reused in turn: slot s always lands in bucket s % 3.
		buckets = new Bucket[3];
		for (int i = 0; i < buckets.length; i++) {
			buckets[i] = new Bucket(this);
		}
	}

	/**
	 * Clear the start times of the current buckets.
	 */
	private void reset() {
		for (int i = 0; i < buckets.length; i++) {
			// A start of 0 leaves a bucket out of every query whose since time is greater than the
			// window.
			buckets[i].start = 0;
		}
	}

	/**
	 * Add a value encoding time as the current time.
	 * @param value
	 */
	private void add(int value) {
		addSample(clock.now(), value);
	}

	/**
	 * Get the minimum of the values recorded since three intervals ago.
	 * However it is possible for a minimum value that is (0, 3) intervals from
	 * the present to be stored.
	 * @return The mimimum sampled value
	 */
	private int currentMin() {
		final long now = clock.now();
		// With no qualifying bucket the result is Integer.MAX_VALUE; maxSince likewise gives
		// Integer.MIN_VALUE.
		int min = Integer.MAX_VALUE;
		final long checkSince = now - window;
		
		for (int i = 0; i < buckets.length; i++) {
			if (buckets[i].start >= checkSince && buckets[i].min < min) {
				min = buckets[i].min;
			}
		}
		
		return min;
	}
	
	/**
	 * Get the minimum of samples since the given time, defaulting to three
	 * intervals before that.
	 * @param since the start time to check
	 * @return the minimum since the start time.
	 */
	private int minSince(long since) {
		int min = Integer.MAX_VALUE;
		final long checkSince = since - window;
		
		for (int i = 0; i < buckets.length; i++) {
			if (buckets[i].start >= checkSince && buckets[i].min < min) {
				min = buckets[i].min;
			}
		}
		
		return min;
	}
	
	/**
	 * Get the maximum of values sampled within the recorded time.
	 * @return the maximum sampled value
	 */
	private int currentMax() {
		return maxSince(clock.now());
	}
	
	/**
	 * Get the maximum of values since the time given defaulting to three
	 * intervals before the time.
	 * @param since The time to check from
	 * @return the maximum
	 */
	public final int maxSince(long since) {
		int max = Integer.MIN_VALUE;
		final long checkSince = since - window;
		
		for (int i = 0; i < buckets.length; i++) {
			if (buckets[i].start >= checkSince && buckets[i].max > max) {
				max = buckets[i].max;
			}
		}
		
		return max;
	}

	/**
	 * Get the current average of values measured.
	 * @return the current average
	 */
	private float currentAverage() {
		return averageSince(clock.now());
	}
	
	/**
	 * Get the average of values recoreded since the time indicated - at most
	 * three intervals before the time.
	 * @param since the recorded sample start time
	 * @return the average
	 */
	public final float averageSince(long since) {
		int count = 0;
		final long checkSince = since - window;
		int sum = 0;
		
		for (int i = 0; i < buckets.length; i++) {
			if (buckets[i].start >= checkSince) {
				sum += buckets[i].sum;
				count += buckets[i].count;
			}
		}
		
		// The sum is widened to float before dividing, so a sum of 7 over 2 samples gives 3.5.
		return (count == 0) ? 0 : ((float) sum / count);
	}

	/**
	 * Add a value to be recorded at a particular time.
	 * @param when the time of the recording
	 * @param value value to record
	 */
	public final void addSample(long when, int value) {
		// With interval 100, a sample at 250 is slot 2, in bucket 2 starting at 200. A sample at
		// 550 is slot 5 and reuses bucket 2. when must be non-negative, because a negative slot
		// gives a negative index.
		final long slot = when / interval;
		Bucket slice = this.buckets[(int)(slot % buckets.length)];
		
		if (slice.slot == slot) {
			if (value < slice.min) {
				slice.min = value;
			}
			if (value > slice.max) {
				slice.max = value;
			}
			slice.sum += value;
			slice.count++;
		}
		else {
			// A new slot overwrites everything the bucket held from an older slot.
			slice.slot = slot;
			slice.start = slice.slot * slice.owner.interval;
			slice.count = 1;
			slice.min = slice.max = slice.sum = value;
		}
	}
}
