package unnamed;

public class ErrorFallbackService extends ClearTableProcess {
    public ErrorFallbackService(ValueStore valueStore) {
        super(valueStore);
    }

    @Override
    public OperationResult clearTable(DishTerminal operator2, String tableId) {
        OperationResult ret = valueStore.clearTable(operator2, tableId);
        // A null result from the store becomes a failed result with a server-error message.
        return ret == null ? new OperationResult(false, "服务器错误") : ret;
    }
}
