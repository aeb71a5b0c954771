/*
 * A record cursor that also returns ServiceCharge and Promotion arrays for a start-and-count
 * range.
 */
package unnamed;

public interface TableDataSource extends RecordCursor {

    ServiceCharge[] getTableItems(int start, int count);

    Promotion[] getTableStates(int start, int count);
}
