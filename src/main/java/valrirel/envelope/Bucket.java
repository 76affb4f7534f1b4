package valrirel.envelope;

/**
 * One time slice of samples recorded by a {@link RollingStats}.
 */
public final class Bucket
{
	final RollingStats owner;
	
	long slot, start;
	
	int min, max, sum, count;
	
	/**
	 * Create
	 * @param owner
	 */
	public Bucket(RollingStats owner) {
		this.owner = owner;
	}
	
	/**
	 * Record a value into this bucket for the given slot, restarting the
	 * bucket when the slot changes.
	 * @param slot
	 * @param value
	 */
	private void record(long slot, int value) {
		// Follows the same rules as RollingStats.addSample. The same slot accumulates, and a new
		// slot discards the old values.
		if (this.slot == slot) {
			if (value < min) {
				min = value;
			}
			if (value > max) {
				max = value;
			}
			sum += value;
			count++;
		}
		else {
			this.slot = slot;
			// Slot 5 with interval 100 starts at 500.
			start = owner.interval * slot;
			count = 1;
			max = value;
			min = value;
			sum = value;
		}
	}
}
