/*
 * Adapts plain String options for an item picker. newView creates a DataItemView from the shared
 * factory and style. getText casts the data to String and passes it through format, which returns
 * it unchanged unless a subclass overrides it. Selection callbacks from the untyped interface are
 * narrowed to typed overloads, which do nothing here.
 */
package unnamed;

public class TextOptionAdapter implements ItemPickerAdapter {

    public final TextStyle style;
    public final ViewFactory factory;

    public TextOptionAdapter(ViewFactory factory, TextStyle style) {
        this.factory = factory;
        this.style = style;
    }
    @Override
    public DataItemView<String> newView() {
        return new DataItemView<String>(factory, style);
    }

    public String format(String option) {
        return option;
    }

    @Override
    public String getText(Object data) {
        // Data that is not a String throws ClassCastException, while null passes through as null.
        String option = (String) data;
        return format(option);
    }

    public void itemSelected(DataItemView<String> view) {}
    public void itemUnSelected(DataItemView<String> view) {}

    /**
     * The untyped overloads cast the callback to DataItemView, so any other DataView throws.
     * Subclasses override the typed overloads above.
     */
    @Override
    public void itemSelected(DataView runnable) {
        itemSelected((DataItemView<String>) runnable);
    }

    @Override
    public void itemUnSelected(DataView runnable) {
        itemUnSelected((DataItemView<String>) runnable);
    }
}
