// Stand-in for the customer-display SDK's connection callback (the SDK is served by no
// registry): told when the second screen disconnects or reports a connection state.
package sunmi.ds.callback;

public interface IConnectionCallback {

    void onDisConnect();

    void onConnected(int state);
}
