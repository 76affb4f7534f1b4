package valrirel.time;

import com.google.common.base.Preconditions;

import java.util.Calendar;
import java.util.TimeZone;

import valrirel.Copyright;
import valrirel.reflect.InstanceFactory;
import valrirel.value.ObjectPool;

/**
 * Pooled factory for instances of java.util.Calendar in a specific time zone.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class CalendarClock extends ObjectPool implements InstanceFactory {
    /**
     * Creates a new instance in the given time zone.
     * 
     * @param zone Target zone calendars will work with, non-null
     */
    public CalendarClock(TimeZone zone) {
        // The zone is fixed for the pool's lifetime and shared by every calendar it makes.
        this.zone = Preconditions.checkNotNull(zone);
        // zone is assigned first, so it is already set when this object is handed to the pool as
        // its factory.
        setFactory(this);
    }

    /** The zone the calendar operates in. */
    private final TimeZone zone;

    /** Creates a new calendar set to the zone and specifics of the clock. */
    private Calendar createCalendar() {
        return Calendar.getInstance(zone);
    }

    /** Creates a new calendar set to the zone and specifics of the clock. */
    @Override
    protected final Object createItem() {
        // Each call returns a new calendar at the current instant in this zone, using the default
        // locale.
        return Calendar.getInstance(zone);
    }

    /** Creates a new calendar set to the zone and specifics of the clock. */
    private Calendar createCalendarCopy() {
        return Calendar.getInstance(zone);
    }

    @Override
    public final Object create() {
        return Calendar.getInstance(zone);
    }
}
