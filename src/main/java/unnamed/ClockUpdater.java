/*
 * Formats the current time in the fixed GMT+8 zone and hands it to a MainLeftView. refresh
 * computes the fields and clears done, and run pushes them to the view and sets done again, so
 * isDone tells whether a computed value is still waiting to be delivered. Call refresh before run,
 * or run passes null texts.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ClockUpdater implements Runnable {

    public final TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
    public boolean done = true;
    public String dateText;
    public String timeText;
    public int weekday;
    public final MainLeftView listener;

    public ClockUpdater(MainLeftView view) {
        listener = view;
    }

    public void refresh() {
        GregorianCalendar calendar = new GregorianCalendar(timeZone);
        calendar.setTimeInMillis(Clock.now());
        dateText = calendar.get(Calendar.MONTH) + 1 + "月" + NumericUtils.padLeftZeros(calendar.get(Calendar.DAY_OF_MONTH), 2) +
                "日";
        timeText = NumericUtils.padLeftZeros(calendar.get(Calendar.HOUR_OF_DAY), 2) + ":"
                + NumericUtils.padLeftZeros(calendar.get(Calendar.MINUTE), 2) + ":" +
                NumericUtils.padLeftZeros(calendar.get(Calendar.SECOND), 2);
        weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        done = false;
    }

    @Override
    public void run() {
        listener.setDateInfo(dateText, timeText, weekday);
        done = true;
    }

    @Override
    public String toString() {
        return "更新时间@" + hashCode();
    }

    public boolean isDone() {
        return done;
    }
}
