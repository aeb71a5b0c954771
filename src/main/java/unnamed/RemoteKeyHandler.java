/*
 * Builds a list view and handles a few custom attributes. Codes 64, 69 and 70 are accepted with no
 * effect, 71 sets the refreshing state only when its value is exactly "true", and other codes go
 * to the base reader.
 */
package unnamed;

public class RemoteKeyHandler extends BaseReader {

    public DataListView2 refreshView;

    @Override
    public View2 createViewObject(UiReaderArg json) {
        return refreshView;
    }

    @Override
    public void applyStyles(ViewFactory app, final ReaderNode obj) {
        // applyStyles must run before createViewObject or code 71, because both use refreshView.
        this.refreshView = app.createListView((ItemLayout) null);
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 service, short attrCode, String attrValue, UiReaderArg defs) {
        switch (attrCode) {
            case 64:
            case 70:
            case 69:
                return true;
            case 71:
                refreshView.setRefreshing("true".equals(attrValue));
                return true;
            default:
                return super.handleCustomAttr(service, attrCode, attrValue, defs);
        }
    }
}
