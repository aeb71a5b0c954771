/*
 * Column spec for an entry that has an expiry date and can report whether it has expired.
 */
package unnamed;

import java.util.Date;

public interface TimedEntry extends ColumnSpec {

  Date getExpireDate();

  boolean isExpired();

}
