/*
 * Checks the time helpers: the UTC calendars handed out by Clocks, the compact yyyymmdd and hhmmss
 * integers that DateUtil writes and reads, the CalendarClock lending pool, and a PausableClock
 * whose now() stands still while paused.
 */
package valrirel.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {
    @Test
    public void compactDatesAndTimesRoundTrip() {
        Calendar cal = Clocks.getUtc();
        assertEquals(TimeZones.UTC, cal.getTimeZone());
        DateUtil.setDate(cal, 20000101);
        DateUtil.setHms(cal, 12, 0, 0);
        // The compact date plus 12:00:00 lands on 946728000000 ms, which shows setDate and setHms
        // fill the fields in UTC.
        assertEquals(946728000000L, cal.getTimeInMillis());
        // setTime takes the compact hhmmss form, here 23:59:59.
        DateUtil.setTime(cal, 235959);
        assertEquals(20000101, DateUtil.toDateInt(cal));
        assertEquals(235959, DateUtil.toTimeInt(cal));
        DateUtil.setYmd(cal, 2024, 2, 29);
        assertEquals(20240229, DateUtil.toDateInt(cal));
        assertNull(Clocks.releaseUtc(cal));
    }

    @Test
    public void poolLendsStoredCalendarsThenMakesNewOnes() {
        CalendarClock pool = new CalendarClock(TimeZones.UTC);
        Calendar[] lent = new Calendar[9];
        for (int i = 0; i < lent.length; i++) {
            lent[i] = (Calendar) pool.borrow();
            assertEquals(TimeZones.UTC, lent[i].getTimeZone());
        }
        // The ninth borrow, made with none released, is a different calendar from the eighth.
        assertNotSame(lent[7], lent[8]);
        pool.release(lent[8]);
        // A released calendar is the next one borrowed.
        assertSame(lent[8], pool.borrow());
    }

    @Test
    public void pausedClockStandsStill() throws InterruptedException {
        PausableClock clock = new PausableClock();
        clock.pause();
        long stopped = clock.now();
        // The 20 ms sleeps give the clock time to move: while paused now() repeats the same value,
        // and after resume it exceeds it.
        Thread.sleep(20);
        assertEquals(stopped, clock.now());
        clock.resume();
        Thread.sleep(20);
        assertEquals(true, clock.now() > stopped);
    }
}
