/*
 * Answers a time request by reusing the incoming message: its route is shifted, the type set to
 * 232 and the data replaced with a 12-byte timestamp before it is sent back.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeSyncResponder implements ResponseCallback3 {
    public final GregorianCalendar calendar = new GregorianCalendar(Clock.ZONE);

    @Override
    public void onMessage(MessageData message, MessageRouter session) {
        message.shiftRoutes();
        message .setType(232);
        byte[] data = encodeTimestamp();
        message.setData(data);
        message.setDataLen(data.length);
        session.send(message);
    }

    /**
     * Synchronized because the shared calendar is mutated; bytes 0 and 4 to 7 stay zero, the year
     * is stored minus 2000 and weekday runs Monday 1 to Sunday 7, so Sunday's DAY_OF_WEEK 1
     * becomes 0 and then 7.
     */
    public final synchronized byte[] encodeTimestamp() {
        Calendar cal = calendar;
        byte[] result = new byte[12];

        cal.setTimeInMillis(Clock.now());

        result[1] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        result[2] = (byte) cal.get(Calendar.MINUTE);
        result[3] = (byte) cal.get(Calendar.SECOND);

        result[8] = (byte) (cal.get(Calendar.YEAR) - 2000);
        result[9] = (byte) (cal.get(Calendar.MONTH) + 1);
        result[10] = (byte) cal.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = (cal.get(Calendar.DAY_OF_WEEK) - 1);
        result[11] = (byte) (dayOfWeek == 0 ? 7 : dayOfWeek);

        return result;
    }
}
