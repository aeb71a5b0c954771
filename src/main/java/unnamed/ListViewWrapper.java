/*
 * Supplies each new DataView as a CardItemView built from the context and item factory held by the
 * OrderGridAdapter base.
 */
package unnamed;

public class ListViewWrapper extends OrderGridAdapter implements DataViewFactory {

    public ListViewWrapper(ModuleRegistry2 context, MemberCardPage itemFactory) {
         super(context, itemFactory);
    }

    @Override
    public DataView newView() {
        return new CardItemView(context, itemFactory);
    }
}
