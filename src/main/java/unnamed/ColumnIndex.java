/*
 * Declares lookups, counts and listings of PreOrder records by item, id and name, TimeRange2 key
 * or PageListArg, plus string match, length and hash helpers, all on top of RecordCursor.
 */
package unnamed;

public interface ColumnIndex extends RecordCursor {
   int indexOf(PreOrder item);

   int indexOfIn(String name, PreOrder item);

   int indexOfKey(TimeRange2 key);

   PreOrder findByIdAndName(long id, String name);

   PreOrder[] findAllByKey(TimeRange2 key);

   PreOrder[] findAll(PageListArg args);

   int countOf(PreOrder item);

   int countByKey(TimeRange2 key);

   int countAll(PageListArg args);

   PreOrder[] listByKey(TimeRange2 key);

   PreOrder[] listAll(PageListArg args);

   int matchNames(String first, String second);

   int lengthOf(String value);

   int hashOf(String value);
}
