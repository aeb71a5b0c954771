package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;

public class DateUtilsTest {

    @After
    public void backToTheDeviceTime() {
        Clock.setServerTime(System.currentTimeMillis());
    }

    @Test
    public void reservationDaysAreLabelledByTheWholeDateNotTheDayOfMonth() {
        Clock.setServerTime(new GregorianCalendar(2024, Calendar.JANUARY, 31, 12, 0, 0).getTimeInMillis());

        String tomorrow = DateUtils.formatDay(new GregorianCalendar(2024, Calendar.FEBRUARY, 1, 18, 0, 0).getTimeInMillis(), false, false);
        assertTrue(tomorrow, tomorrow.startsWith("明天"));

        String twoMonthsOn = DateUtils.formatDay(new GregorianCalendar(2024, Calendar.MARCH, 31, 18, 0, 0).getTimeInMillis(), false, false);
        assertTrue(twoMonthsOn, twoMonthsOn.startsWith("2024-03-31"));
    }
}
