package valrirel.time;

import java.util.concurrent.TimeUnit;

import valrirel.Copyright;

/**
 * A basic time keeper class. Acts as a time source for other clocks.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public class SystemClock {
    /** Shortcut to get milliseconds that have elapsed since a given instant. Note may be negative. */
    private long millisSince(long startTime) {
        return now() - startTime;
    }

    /** Gets the current time plus an amount of time. Units may be null for milliseconds. */
    private long nowPlus(TimeUnit units, long amount) {
        // A null unit means the amount is already milliseconds; otherwise toMillis converts it,
        // e.g. 2 SECONDS becomes 2000.
        amount = units == null ? amount : units.toMillis(amount);
        return now() + amount;
    }

    /** Gets number of milliseconds from now until the given future instant. Note may be negative. */
    private long millisUntil(long endTime) {
        return endTime - now();
    }

    /** Gets the current instant in time. Relative to Unix epoch. */
    public long now() {
        // Subclasses override this, and the helpers above call now(), so they follow the
        // overriding clock.
        return System.currentTimeMillis();
    }
}
