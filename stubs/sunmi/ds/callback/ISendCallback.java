// Stand-in for the customer-display SDK's delivery callback of one packet sent to the second
// screen (the SDK is served by no registry).
package sunmi.ds.callback;

public interface ISendCallback {

    void onSendSuccess(long taskId);

    void onSendFail(int errorId, String errorInfo);
}
