package valrirel.time;

import valrirel.Copyright;

/**
 * A clock with which its time can be adjusted and paused.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class PausableClock extends SystemClock {
    /** Clock time reported at the anchor source time, or while paused. */
    private long offset;

    /** Truth flag indicating the clock is paused. */
    private volatile boolean paused;

    /** Source of time for this clock; null for the system clock. */
    private SystemClock source;

    /** Source time at which the offset was taken. */
    private long anchor;

    /** Speed factor the clock runs at. */
    private float speed = 1;

    /** Indicator of whether the speed is other than normal. */
    private volatile boolean scaled;

    /**
     * Gets number of source milliseconds from now until this clock reaches the given instant.
     * Returns null while paused if the instant is still ahead.
     */
    private Long sourceMillisUntil(long endTime) {
        long millis = endTime - now();
        // While paused, an instant still ahead is never reached, hence null. Otherwise clock
        // milliseconds are divided by speed: 1000 at speed 2 is 500 source milliseconds.
        return paused && millis > 0 ? null : (scaled ? (long) (millis / speed) : millis);
    }

    /** Sets the speed the clock runs at in relation to its source. Set to 1 for normal time pass. */
    private void setSpeed(float speed) {
        // Rebase first: the current clock time becomes the new offset at the current source time,
        // so time stays continuous and only later passage uses the new speed.
        long now = sourceTime();
        this.offset = toClockTime(now);
        this.anchor = now;
        // At speed 1, toClockTime takes the exact integer path instead of a float multiply.
        this.scaled = speed != 1;
        this.speed = speed;
    }

    private void setSource(SystemClock source) {
        this.source = source;
    }

    /** Converts a source time to the time of this clock. */
    private long toClockTime(long sourceTime) {
        if (paused) {
            return offset;
        }
        // Clock time is offset plus source time elapsed since anchor, times speed; e.g. offset
        // 1000, anchor 5000, source 6000, speed 2 gives 3000.
        return scaled ? offset + (long) ((sourceTime - anchor) * speed) : offset + (sourceTime - anchor);
    }

    /** Gets the time of the source, or the system time if none is set. */
    private long sourceTime() {
        // With no source set, the system time is read directly rather than through another clock.
        return source == null ? System.currentTimeMillis() : source.now();
    }

    /** The current instant in time. */
    @Override
    public final long now() {
        return toClockTime(sourceTime());
    }

    /** Truth flag indicating whether the clock's reported time is paused. */
    public final boolean isPaused() {
        return paused;
    }

    /** Clears any set time offset on the clock. */
    public final void reset() {
        // Speed is left unchanged; at speed 1 now() then equals the source time.
        paused = false;
        anchor = 0;
        offset = 0;
    }

    /** Halts updates to the clock's time until otherwise changed. */
    public final void pause() {
        if (!paused) {
            // The clock time is read before the flag is set, because once paused toClockTime
            // returns offset.
            offset = now();
            paused = true;
        }
    }

    /** Resumes updates to the clock's time. */
    public final void resume() {
        if (paused) {
            // Moving anchor to the current source time resumes from the paused offset without
            // jumping by the time spent paused.
            anchor = sourceTime();
            paused = false;
        }
    }
}
