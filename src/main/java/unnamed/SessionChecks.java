package unnamed;

import com.px.exception.PxException;

/**
 * Checks on a pad session before a request that needs a logged-in user.
 */
public class SessionChecks {

    /**
     * Throws 10007 (not logged in) when no user has logged in on the session.
     */
    public static void verify(DeviceSession session) {
        if (session.getUser() == null) {
            throw new PxException(10007);
        }
    }
}
