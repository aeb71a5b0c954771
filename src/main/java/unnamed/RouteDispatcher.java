/*
 * Picks one of three specs from ab, based on whether the app context is enabled and whether
 * attribute 69 is true, then delegates create to that spec; it returns null if the spec is absent.
 */
package unnamed;

public class RouteDispatcher implements PropertyDefs {
    @Override
    public View2 create(ServiceFactory3 ab, ReaderNode args,
        UiReaderArg business) {
        boolean b = args.isTrueAttr((short) 69);
        PropertyDefs ps;
        if (ab.getAppContext().isEnabled()) {
            if (b) {
                ps = ab.getSpec((short)20);
            } else {
                ps = ab.getSpec((short)16);
            }
        } else {
            ps = ab.getSpec((short)14);
        }
        return ps != null ? ps.create(ab, args, business) : null;
    }
}
