/*
 * Holds the shared UTC and default time zones that Clocks uses for its pooled calendar factories.
 */
package valrirel.time;

import java.util.TimeZone;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class TimeZones {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static final TimeZone DEFAULT_ZONE = TimeZone.getDefault();

    private TimeZones() {
    }
}
