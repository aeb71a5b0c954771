/*
 * Keeps a bound data object for a view controller and passes non-null data to the subclass hook
 * once the view exists.
 */
package unnamed;

public abstract class AbstractDataView<D> extends BaseViewController implements  DataView<D> {
    public D viewData;

    public AbstractDataView(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public void bindViewData(D data) {
        this.viewData = data;
        // Null is stored but skips the hook.
        if (data != null) {
            getView();
            onBindData(data);
        }
    }

    @Override
    public final D getViewData() {
        return viewData;
    }

    public abstract void onBindData(D data);
}
