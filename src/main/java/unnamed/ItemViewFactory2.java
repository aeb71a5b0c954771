/*
 * Builds OutOrderReportView items tied to the host registry and passes four layout values to
 * BaseButtonView; getItemWidth gives each item the full width it is offered and ignores the second
 * argument.
 */
package unnamed;

public class ItemViewFactory2 extends BaseButtonView<OutOrderReportView> {
    public final ModuleRegistry2 host;

    public ItemViewFactory2(ModuleRegistry2 host, int transparent, int gray, int verticalPadding, int horizontalPadding) {
        super(transparent, gray, verticalPadding, horizontalPadding);
        this.host = host;
    }

    @Override
    public OutOrderReportView newView() {
        return new OutOrderReportView(host);
    }

    @Override
    public int getItemWidth(int paramWidth, int paramInt) {
        return paramWidth;
    }
}
