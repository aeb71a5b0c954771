package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;

public class ClockTest {

    @After
    public void backToTheDeviceTime() {
        Clock.setServerTime(System.currentTimeMillis());
    }

    @Test
    public void wallTimeFollowsTheLastServerTimePlusTimeElapsedSince() {
        long hourAhead = System.currentTimeMillis() + 3600000L;
        long nanos = System.nanoTime() - 2000000000L;
        Clock.sync(hourAhead, nanos);
        long now = Clock.now();
        assertTrue(now >= hourAhead + 2000 && now < hourAhead + 60000);
        assertEquals(hourAhead, Clock.getSyncTime());

        Clock.sync(0, System.nanoTime());
        assertEquals(hourAhead, Clock.getSyncTime());
    }

    @Test
    public void datesFormatAndParseInTheDeviceZone() {
        long time = new GregorianCalendar(2024, Calendar.MARCH, 5, 13, 4, 9).getTimeInMillis();
        assertEquals("2024-03-05 13:04:09", Clock.format(time));
        assertEquals("20240305130409", Clock.formatFile(time));
        assertEquals(time, Clock.parseTimeMillis("20240305130409.log"));
        assertEquals(time, Clock.parse("2024-03-05 13:04:09"));
        assertEquals(0L, Clock.parse("5 March"));
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis(), Clock.startOfDay(time));
        assertEquals(13 * 3600000L + 4 * 60000L + 9000L, Clock.millisOfDay(time));
    }

    @Test
    public void aReportAsksForTheAccountingDayThatFollowsTheOneEndedBeforeNow() {
        // the shop's accounting day runs 08:00 to 07:59:59.999; at 13:00 the cloud's first day is
        // yesterday's, so the report asks again from 08:00 today
        long today = Clock.startOfDay(Clock.now());
        CloudAccountTime yesterday = new CloudAccountTime();
        yesterday.setStartTime(today - Clock.DAY_MILLIS + 8 * 3600000L);
        yesterday.setEndTime(today + 8 * 3600000L - 1);
        CloudAccountTimeResponse response = new CloudAccountTimeResponse();
        response.accountantDailies = new CloudAccountTime[] {yesterday};
        long[] asked = new long[1];
        response.resolveAccountTime(today + 13 * 3600000L, day -> {
            asked[0] = day.getStartTime();
            return null;
        });
        assertEquals(today + 8 * 3600000L, asked[0]);
    }

    @Test
    public void durationsReadAsDaysHoursMinutesSeconds() {
        assertEquals("1小时2分3秒", Clock.formatDuration(3723000L));
        assertEquals("2天0小时0分5秒", Clock.formatDuration(2 * Clock.DAY_MILLIS + 5000L));
        assertEquals("-45秒", Clock.formatDuration(-45000L));
    }
}
