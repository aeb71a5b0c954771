/*
 * Logs a snapshot of endpoint invocation data as Base64 text. execute writes a leading int 1, then
 * asks up to four watchers to append their entries with a label each. It encodes the whole buffer
 * and logs it. The buffer is closed in every case, and any error is logged instead of thrown.
 */
package unnamed;

public class MethodInvokeTask extends RequestWrapper {
    public MethodInvokeTask(ModuleRegistry moduleRegistry) {
        super(moduleRegistry, 600000L);
    }

    @Override
    public void execute() {
        ByteBuffer2 byteBuffer = ByteBuffer2.obtain();
        try {
            // The leading 1 is written before any entries, even when every watcher is null.
            byteBuffer.writeInt(1);
            reportEndpoint(byteBuffer, this.request.getServerModule().getConfig(), "服务器接口");
            reportEndpoint(byteBuffer, NetworkHolder.getFactory(), "云端接口");
            reportEndpoint(byteBuffer, this.request.getWxModule().getOutbound(), "点菜宝接口");
            reportEndpoint(byteBuffer, this.request.getWxModule().getInbound(), "第三方点菜宝接口");
            AppLog.debugFormat("PrintMethodInvokeTask", "接口调用信息=%s", Base642.encodeBytes(byteBuffer.toBytes()));
        } catch (Throwable th) {
            AppLog.error("PrintMethodInvokeTask", th);
        } finally {
            byteBuffer.close();
        }
    }

    /**
     * A null watcher adds nothing, so the output contains only the endpoints that are present.
     */
    public final void reportEndpoint(DataWriter2 writer, InvokeWatcher watcher, String channel) {
        if (watcher != null) {
            watcher.writeEntries(writer, channel, 1);
        }
    }
}
