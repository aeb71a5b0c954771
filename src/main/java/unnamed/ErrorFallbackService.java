/*
 * Wraps the inherited table-clearing call so that a null result becomes a failed response with a
 * server-error message.
 */
package unnamed;

public class ErrorFallbackService extends ClearTableProcess {
    public ErrorFallbackService(PosApi valueStore) {
        super(valueStore);
    }

    @Override
    public OpResponseArgument clearTable(DeviceSession operator2, String tableId) {
        OpResponseArgument ret = super.clearTable(operator2, tableId);
        return ret == null ? new OpResponseArgument(false, "服务器错误") : ret;
    }
}
