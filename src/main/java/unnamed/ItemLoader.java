/*
 * Extends RecordCursor with a method returning one page of GroupTakeMeal items.
 */
package unnamed;

public interface ItemLoader extends RecordCursor {

	public GroupTakeMeal[] loadItems(int pageId, int itemsPerPage, String field, boolean desc);
}
