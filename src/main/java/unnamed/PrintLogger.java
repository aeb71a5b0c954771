package unnamed;

import com.sankuai.print.log.event.Level;

/**
 * Logging hook: log takes a level and two strings, and isLoggable answers per string and level.
 */
public interface PrintLogger {

    void log(Level level, String str, String str2);

    boolean isLoggable(String str, Level level);
}
