/*
 * Adapts printer items to an item picker. Each row is a new ViewHolderItem built from the shared
 * view factory and labelled with the printer's name. Selecting or unselecting a row does nothing
 * here.
 */
package unnamed;

public class PickerAdapter2 implements ItemPickerAdapter<unnamed.ViewHolderItem, unnamed.PrinterVO2> {
    public final ViewFactory viewFactory;

    public PickerAdapter2(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public ViewHolderItem newView() {
        return new ViewHolderItem(viewFactory);
    }

    @Override
    public String getText(PrinterVO2 item) {
        return item.getName();
    }

    @Override
    public void itemSelected(ViewHolderItem item) {

    }

    @Override
    public void itemUnSelected(ViewHolderItem item) {

    }
}
