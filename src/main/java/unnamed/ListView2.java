package unnamed;

/**
 * List view over a ListModel of D, whose rows are views of type V that display D.
 */
public interface ListView2<V extends DataView<D>, D> {

    void setDataSource(ListModel<D> model);

    void refresh();

    void setSizeListener(InfoListener listener);

    int getPageSize();

    int getItemCount();

    void reload();

    boolean containsItem(D item);

    /** The items shown. */
    java.util.List<D> getDataList();

    /** The current page (1 the first). */
    int getLastVisible();

    /** The number of pages. */
    int getItemCount2();

    /** Lays the list out again. */
    void relayout();

    void repaint();

    /** The listener told when the list's pages or item width change (setSizeListener). */
    default void setInfoListener(InfoListener listener) {
        setSizeListener(listener);
    }
}
