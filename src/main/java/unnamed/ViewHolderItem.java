/*
 * Shows a printer's name in a single label of font size 14. bindViewData stores the printer and
 * sets the label text, and getViewData returns the printer bound last.
 */
package unnamed;

public class ViewHolderItem implements DataView<PrinterVO2>
{
    public final ControllerView view;
    public PrinterVO2 viewData;
    
    public ViewHolderItem(final ViewFactory viewFactory) {
        this.view = viewFactory.createLabel("", viewFactory.getFontSize(14));
    }
    
    @Override
    public void bindViewData(final PrinterVO2 vo) {
        this.viewData = vo;
        // vo must not be null, because its name is read at once.
        this.view.setText(vo.getName());
    }
    
    @Override
    public View2 getView() {
        return this.view;
    }
    
    @Override
    public PrinterVO2 getViewData() {
        return this.viewData;
    }

}
