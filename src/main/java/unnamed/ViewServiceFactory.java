/*
 * Creates views from reader nodes by looking up a per-type spec in a registry it owns. It also
 * resolves color references, either by registered name or as hexadecimal numbers.
 */
package unnamed;

public class ViewServiceFactory implements ServiceFactory3 {
    public final ViewFactory viewFactory;
    public final ViewRegistry viewRegistry;

    public ViewServiceFactory(final ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
        this.viewRegistry = new ViewRegistry();
    }

    @Override
    public final ViewFactory getAppContext() {
        return viewFactory;
    }

    /**
     * Returns null for a null node or for a type with no registered spec; the second case is also
     * logged.
     */
    @Override
    public View2 createView(final ReaderNode view, UiReaderArg args) {
        if (view != null) {
            final short viewType = view.getType();
            final PropertyDefs spec = viewRegistry.getViewType(viewType);
            if (spec != null) {
                return spec.create(this, view, args);
            } else {
                AppLog.error("ViewReader", "not find reader %s", viewType);
            }
        }
        return null;
    }

    /**
     * A reference starting with a non-digit is looked up by name first and falls back to hex
     * parsing if no color is registered under it. An empty reference, or one that is neither
     * registered nor hexadecimal, throws NumberFormatException.
     */
    @Override
    public final Color openDatabase(final String refId) {
        if (refId.length() > 0) {
            final char c = refId.charAt(0);
            // 非数字开头时按名称查找颜色
            if (c < '0' || c > '9') {
                final Color color = viewRegistry.getColor(refId);
                if (color != null)
                    return color;
            }
        }

        // Example: "80336699" starts with a digit and parses as hex long 0x80336699; the int cast
        // keeps those 32 bits, giving a negative int.
        return new Color(((int) Long.parseLong(refId, 16)), true);
    }

    @Override
    public PropertyDefs getSpec(short viewType) {
        return viewRegistry.getViewType(viewType);
    }
}
