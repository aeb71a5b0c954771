/*
 * Holds two cache lifetimes, three hours and thirty days, each given in seconds and in
 * milliseconds derived from the seconds.
 */
package unnamed;

public class CacheDurations {
    public static final Long THREE_HOURS_IN_SECONDS = 10800L;
    public static final Long THREE_HOURS_IN_MILLIS = THREE_HOURS_IN_SECONDS.longValue() * 1000;
    public static final Long THIRTY_DAYS_IN_SECONDS = 2592000L;
    public static final Long THIRTY_DAYS_IN_MILLIS = Long.valueOf(THIRTY_DAYS_IN_SECONDS.longValue() * 1000);
}
