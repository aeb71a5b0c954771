/*
 * Record cursor that can also fetch UserGroup items by offset and limit.
 */
package unnamed;

public interface ItemProvider extends RecordCursor {
    UserGroup[] fetchItems(int offset, int limit);
}
