// Stand-in for the customer-display SDK's kernel that SunmiDoubleScreen drives (the SDK is served
// by no registry and there is no second screen here): init registers the connection callback, and
// every packet, file and command is reported back to its callback as not delivered.
package com.chen.ds;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DataModel;

public class SunmiDoubleScreenService {

    /** Error id given to a callback when no second screen is connected. */
    public static final int ERROR_NOT_CONNECTED = -1;

    private IConnectionCallback connectionCallback;

    public static SunmiDoubleScreenService newInstance() {
        return new SunmiDoubleScreenService();
    }

    /** The JSON body of a packet: the layout of the second screen and its content. */
    public static String createJson(DataModel dataModel, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("dataModel", dataModel.name());
            json.put("data", data);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }

    public void init(Context context, IConnectionCallback callback) {
        this.connectionCallback = callback;
        callback.onDisConnect();
    }

    public void sendData(DSData data) {
        notSent(data.callback);
    }

    public long sendFile(long taskId, String receiver, String filePath, ISendCallback callback) {
        notSent(callback);
        return taskId;
    }

    public void sendCMD(String receiver, String json, long taskId, ISendCallback callback) {
        notSent(callback);
    }

    public void setBrightness(int percentage, ISendCallback callback) {
        notSent(callback);
    }

    public void removeFolders(String path, ISendCallback callback) {
        notSent(callback);
    }

    public void reboot(ISendCallback callback) {
        notSent(callback);
    }

    public void shutdown(ISendCallback callback) {
        notSent(callback);
    }

    public void onDestroy() {
        if (connectionCallback != null) {
            connectionCallback.onDisConnect();
            connectionCallback = null;
        }
    }

    private static void notSent(ISendCallback callback) {
        if (callback != null) {
            callback.onSendFail(ERROR_NOT_CONNECTED, "second screen not connected");
        }
    }
}
