/*
 * Checks DateUtils2's time rules: a timestamp in seconds and the same one in milliseconds format
 * alike; the lock limit is compared in seconds, with four hours when the limit is blank or null; a
 * countdown is shown as HH:MM:SS.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Time rules the clock-in and order screens show or decide by. */
public class DateUtils2Test {

    @Test
    public void serverTimestampsInSecondsOrMillisShowTheSameTime() {
        // 1,700,000,000 is the same instant in seconds as 1,700,000,000,000 is in milliseconds.
        assertEquals(DateUtils2.formatDefault(1700000000000L), DateUtils2.formatDefault(1700000000L));
    }

    @Test
    public void clockInStepLocksAfterItsUnchangeTimeInSeconds() {
        String submitted = "2024-05-06 10:00:00";
        // Exactly 3600 s after submission is still within the limit; 3660 s is past it.
        assertFalse(DateUtils2.isDurationExceedsLimit(submitted, "2024-05-06 11:00:00", "3600"));
        assertTrue(DateUtils2.isDurationExceedsLimit(submitted, "2024-05-06 11:01:00", "3600"));
        // no limit from the server: four hours
        assertFalse(DateUtils2.isDurationExceedsLimit(submitted, "2024-05-06 14:00:00", ""));
        assertTrue(DateUtils2.isDurationExceedsLimit(submitted, "2024-05-06 14:01:00", null));
    }

    @Test
    public void countdownShowsHoursMinutesSeconds() {
        // 3725 s = 1 h 2 min 5 s, so the result is "01:02:05".
        assertEquals("01:02:05", DateUtils2.formatClock(3725));
        assertEquals("00:00:09", DateUtils2.formatClock(9));
    }
}
