// Stand-in for the customer-display SDK's packet (the SDK is served by no registry): the
// receiving package, the kind of packet, its JSON body and the callback told of its delivery.
package sunmi.ds.data;

import sunmi.ds.callback.ISendCallback;

public class DSData {

    public enum DataType {
        DATA
    }

    public final String sender;
    public final DataType dataType;
    public final String data;
    public final ISendCallback callback;

    public DSData(String sender, DataType dataType, String data, ISendCallback callback) {
        this.sender = sender;
        this.dataType = dataType;
        this.data = data;
        this.callback = callback;
    }
}
