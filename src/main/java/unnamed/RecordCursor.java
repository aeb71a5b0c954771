/*
 * Declares a cursor over ClientSession rows with a count, row access and close.
 */
package unnamed;

public interface RecordCursor {
    int getCount();

    ClientSession getRow();

    void close();

}
