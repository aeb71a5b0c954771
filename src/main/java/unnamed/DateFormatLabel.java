/*
 * Pattern label whose constructor rejects invalid date patterns through SimpleDateFormat.
 */
package unnamed;

import java.text.SimpleDateFormat;

public class DateFormatLabel extends TimeFormatPattern implements Properties2 {

    public DateFormatLabel(String v) {
        super(v);
        new SimpleDateFormat(v);
    }

}
