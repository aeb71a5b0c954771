/*
 * Contract for creating item views, handling selection and unselection, and giving each data
 * object its label.
 */
package unnamed;

/**
 * item点击的绑定
 */
public interface ItemPickerAdapter<V extends DataView<D>,D> {

    V newView();

    void itemSelected(V view);
    void itemUnSelected(V view);

    String getText(D obj);

}
