/*
 * Base for handlers of pad ordering requests. process runs the subclass's subProcessMessage into a
 * fresh StateRecord and always writes that record back as JSON, turning any exception into a
 * failed result. Helper methods copy an operation result into the record's code and note, and
 * write UTF-8 bodies to an HttpResponse. Static methods send a request string over a socket to a
 * host and port, which default to the shared static fields, and read the whole reply.
 */
package unnamed;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * Pad 点单请求处理的基础类
 */
public abstract class BasePadOrderProcess {

    /**
     * 用于构建 ip与port
     */
    public static int port = 8887;
    /**
     * Public, mutable and shared by every subclass; sendDefault reads both fields on each call.
     */
    public static String host = "127.0.0.1";

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }

    public static void setPort(int port) {
        BasePadOrderProcess.port = port;
    }

    /** 处理请求并填写结果 */
    public abstract void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem dish, StateRecord result);

    /**
     * The response is written whether or not subProcessMessage throws, so the caller always gets a
     * reply; on an exception the result is false and the note holds a fixed error text.
     */
    public void process(PadOrderDispatcher dispatcher, DishOrderItem dish, HttpResponse output) {
        StateRecord response = new StateRecord();
        try {
            subProcessMessage(dispatcher, dish, response);
        } catch (Exception e) {
            AppLog.error("BasePadOrderProcess", "subProcessMessage fail", e);
            response.setResult(false);
            response.setNote("服务器错误");
        }
        writeResponse(output, response.write(new JsonObject2()));
    }

    public void appendBody(OpResponseArgument o, StateRecord response) {
        response.setResultCode(o.isSuccess());
        String cause = o.getMessage();
        // The message is prefixed with CRLF so that it starts on its own line.
        response.setNote("\r\n" + cause);
    }

    public void appendRequestLine(DishOrderItem dish, OpResponseArgument o, StateRecord response) {
        response.setResultCode(o.isSuccess());
        String cause = o.getMessage();
        int length = 8 + cause.length();
        // The note is built as comm appended with appendPadded at width 4, a space, pad id at
        // width 3, CRLF, then the message.
        PaddedTextBuilder builder = new PaddedTextBuilder(length);
        builder.appendPadded(dish.getComm(), 4);
        builder.appendText(" ");
        builder.appendPadded(dish.getPadId(), 3);
        builder.appendText("\r\n");
        builder.appendText(cause);
        response.setNote(builder.toString());
    }

    public void writeHttpResponse(HttpResponse output, JsonObject2 json) {
        writeHttpResponse(output, json.toString());
    }

    public void writeHttpResponse(HttpResponse output, String value) {
        AppLog.infoFormat("BasePadOrderProcess", "responseHttp=\n%s", value);
        byte[] bytes = value.getBytes(TextUtils2.UTF8);
        // Unlike writeResponse, this variant sets status 200 before writing the body.
        output.setStatus(HttpURLConnection.HTTP_OK);
        output.getBodyBuffer().write(bytes);
        output.sendBuffered();
    }

    /** 写入相应信息 */
    public static void writeResponse(HttpResponse response, JsonObject2 json) {
        String value = json.toString();
        writeResponse(response, value);
    }

    public static void writeResponse(HttpResponse response, String value) {
        AppLog.infoFormat("BasePadOrderProcess", "response=\n%s", value);
        byte[] bytes = value.getBytes(TextUtils2.UTF8);
        // No status is set here, unlike writeHttpResponse.
        response.getBodyBuffer().write(bytes);
        response.sendBuffered();
    }

    /**
     * 向默认地址发送请求
     * @param req 请求
     * @return 收到的响应，失败时为 null
     */
    public static byte[] sendDefault(String req) {
        return sendRequest(host, port, req);
    }

    public static byte[] sendRequest(String host, int port, String req) {
        // Returns the raw reply bytes or null; null covers both a failed connect and an error
        // while writing or reading.
        byte[] out = exchange(host, port, req);
        if(out != null){
            AppLog.infoFormat("BasePadOrderProcess", "req=%s\nresponse=\n%s", req, new String(out, TextUtils2.UTF8));
        } else {
            AppLog.info("BasePadOrderProcess", "not receive response");
        }
        return out;
    }

    public static byte[] exchange(String host, int port, String req) {
        SocketConnection conn = new SocketConnection(host, port);
        byte[] value;
        try {
            int code = conn.connect();
            // A non-zero connect code counts as failure, and the finally block still closes the
            // connection.
            if(code != 0){
                return null;
            }
            try {
                byte[] reqBytes = req.getBytes(TextUtils2.UTF8);
                conn.write(reqBytes,0, reqBytes.length);
                // The reply is everything read until the peer ends its side of the stream.
                value = readAll(conn);
            } catch (Exception e) {
                AppLog.error("BasePadOrderProcess", e);
                return null;
            }
        } finally {
            conn.close();
        }
        return value;
    }

    /**
     * A null stream gives an empty array. Reading stops at the first read of 0 or less, so the
     * peer must end the stream. Errors are logged, and null is returned.
     */
    public static byte[] readAll(ByteStream s) {
        ByteBuffer2 out = ByteBuffer2.create();
        try {
            if(s != null){
                byte[] bytes = new byte[1024];
                int read;
                try {
                    while(true){
                        read = s.read(bytes, 0, bytes.length);

                        if(read > 0){
                            out.write(bytes, 0, read);
                        } else {
                            break;
                        }

                    }
                    out.flush();
                    out.close();
                } catch (Throwable e) {
                    AppLog.error("BasePadOrderProcess", e);
                    return null;
                }
            }
            return out.toByteArray();
        }finally {
            // Closing here also covers the null-stream path, where out was never closed above.
            IoUtils.closeQuietly((Closeable) out);
        }
    }
}
