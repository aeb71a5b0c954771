/*
 * A RecordCursor that can also find the position of a CxtSet, return item data as a CxtSet and
 * report a count.
 */
package unnamed;

public interface SelectableList extends RecordCursor
{
    int indexOf(final CxtSet p0);
    
    CxtSet getItemData();
    
    int getCount7();
}
