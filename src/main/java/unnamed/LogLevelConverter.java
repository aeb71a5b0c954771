/*
 * Maps a logging Level to an integer priority: ERROR 6, WARN 5, INFO 4, DEBUG 3, and 2 for any
 * level without its own case.
 */
package unnamed;

import com.sankuai.print.log.event.Level;

public class LogLevelConverter
{
    public static int toPriority(final Level level) {
        int n = 2;
        // A null level throws NullPointerException at this switch, as any switch on a null enum
        // does.
        switch (level) {
            default: {
                n = 2;
                break;
            }
            case ERROR: {
                n = 6;
                break;
            }
            case WARN: {
                n = 5;
                break;
            }
            case DEBUG: {
                n = 3;
                break;
            }
            case INFO: {
                n = 4;
                break;
            }
        }
        return n;
    }
}
