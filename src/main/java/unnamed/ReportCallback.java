/*
 * Declares two int-returning calls: one taking a config, a date and a user list, the other taking
 * two strings.
 */
package unnamed;

import java.util.List;

public interface ReportCallback {
    int sendDevInfo(PosConfig reporterUser, long reportDate, List<DevUser> actualUserList);

    int sendVersionInfo(String actualUser, String beOverride);
}
