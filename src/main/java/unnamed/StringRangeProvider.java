/*
 * A RecordCursor that can also produce an array of strings from three counts.
 */
package unnamed;

public interface StringRangeProvider extends RecordCursor
{
    String[] getRange(int dummyNum, int totalNum, int resultLen);
}
