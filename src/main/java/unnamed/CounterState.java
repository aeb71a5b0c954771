package unnamed;

public class CounterState {
    public int columnCount;
    public int endOffset;
    public boolean enabled;
    public int maxRetries;
    public int pageIndex;
    public int pageSize;
    public int retryCount;
    public int rowCount;
    public int[] slots;
    public int startOffset;
    public boolean visible;

    public CounterState() {
    }
}
