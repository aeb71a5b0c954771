package unnamed;

import java.util.List;

/**
 * The picked entries of a picker page (dictionary entries, printers) and how they are picked:
 * getItems is the list of picked entries itself, which the page's items add to and remove from;
 * with single select a pick replaces the one before. refreshList shows a change; getLabel is the
 * text an entry shows. (The older IDicEditView.)
 */
public interface OptionSource<T> {

    boolean isSingleSelect();

    List<T> getItems();

    void refreshList();

    String getLabel(T item);
}
