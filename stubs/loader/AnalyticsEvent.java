// Stand-in for the debug event codes of the "Shark" network SDK (held in package loader), which no registry serves: the codes that Analytics counts.
package loader;

public final class AnalyticsEvent {
    public static final int NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_FAILOVER_COUNT_ADD = 1;
    public static final int NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_FAILED_COUNT_ADD = 2;
    public static final int NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_SUCCEEDED_COUNT_ADD = 3;
    public static final int NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE = 4;
    public static final int NV_SHARK_PUSH_DEBUG_EVENT_CODE_LOGIN_STATUS_CHANGE = 5;
    public static final int NV_SHARK_PUSH_DEBUG_EVENT_CODE_RECEIVE_MSG = 6;
}
