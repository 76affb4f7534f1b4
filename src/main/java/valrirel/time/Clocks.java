package valrirel.time;

import java.util.Calendar;

import valrirel.Copyright;

/**
 * Holds one Calendar pool per zone; both pools are built when this class first loads, with zones
 * fixed at that moment.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class Clocks {
    /** Pooled factory for UTC-zoned instances of java.util.Calendar. */
    public static final CalendarClock utcClock = new CalendarClock(TimeZones.UTC);

    /** Pooled factory for local-zoned instances of java.util.Calendar. */
    public static final CalendarClock localClock = new CalendarClock(TimeZones.DEFAULT_ZONE);

    private Clocks() {
    }

    /** Gets a calendar instance in the UTC zone. Release when done. */
    public static Calendar getUtc() {
        return (Calendar) utcClock.borrow();
    }

    /** Releases a Calendar as "getUtc" returns it. Returns null. */
    public static Calendar releaseUtc(Calendar utc) {
        utcClock.release(utc);
        // Returning null lets a caller write cal = Clocks.releaseUtc(cal), so the released
        // instance is not used again.
        return null;
    }

    /** Gets a calendar instance in the local zone. Release when done. */
    public static Calendar getLocal() {
        return (Calendar) localClock.borrow();
    }

    /** Releases a Calendar as "getLocal" returns it. Returns null. */
    public static Calendar releaseLocal(Calendar local) {
        localClock.release(local);
        return null;
    }
}
