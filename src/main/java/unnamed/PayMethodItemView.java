/*
 * One selectable payment-method cell. bindViewData stores a PayItem2 and shows its name, and a
 * click asks QuickPayMethodController to toggle that item. The checked state is never stored here;
 * it is read back from the controller every time. When checked, paintChildren draws a frame and a
 * select icon in the top-right corner, and getAttrs reports the same state as "checked".
 */
package unnamed;

public class PayMethodItemView extends BaseViewController implements DataView<PayItem2>,
        ClickListener3, ChildPainter, AttrsWriter {

    public PayItem2 viewData;
    public final QuickPayMethodController listener;
    public final int iconSize;
    public final BitmapHolder icon;
    public final ViewFactory context;

    public PayMethodItemView(ModuleRegistry2 context, QuickPayMethodController controller) {
        super(context);
        this.context = context.getHost();
        listener = controller;
        // The icon is loaded once at construction, at 24 dip square; drawing positions it using
        // the same iconSize.
        iconSize = this.context.dip(24);
        icon = this.context.loadBitmap("/img/bill/payselect.png", iconSize, iconSize);
    }

    @Override
    public void bindViewData(PayItem2 data) {
        viewData = data;
        final PanelBuilder mainView = viewTool.getContentView(R.id.main_view);
        mainView.setTheme(this);
        mainView.setTag(this);
        viewTool.asLayout(R.id.content).setText(data.getName());
    }

    @Override
    public void getAttrs(JsonObject2 attrs) {
        attrs.putBoolean("checked", isChecked());
    }

    @Override
    public void onClick(int id) {
        // Only toggles the item in the controller; the new state shows up the next time the cell
        // is painted or its attributes are read.
        listener.toggleMethod(viewData);
    }

    @Override
    public void paintChildren(CanvasPainter painter, int w, int h) {
        if (w > 0 && h > 0) {
            final boolean isChecked = isChecked();
            if (isChecked) {
                painter.setColor(new Color(0xfff08914));
                // The border is h/14 but never less than 4. A height of 70 gives 5, and a height
                // of 40 gives 4 because 40/14 is 2.
                final int borderWidth = Math.max(4, h / 14);
                painter.fillRect(0, 0, w, borderWidth);
                painter.fillRect(0, h - borderWidth, w, borderWidth);
                // The side bars run only between the top and bottom bars, so the corners are not
                // filled twice.
                painter.fillRect(0, borderWidth, borderWidth,
                        h - borderWidth - borderWidth); // left
                painter.fillRect(w - borderWidth, borderWidth,
                        borderWidth, h - borderWidth - borderWidth); // right
                if (icon != null)
                    painter.drawImage(icon, w - iconSize, 0, null);
            }
        }
    }

    public final boolean isChecked() {
        // Before bindViewData runs, viewData is null, and that null is what the controller is
        // asked about.
        return listener.containsMethod(viewData);
    }

    @Override
    public PayItem2 getViewData() {
        return viewData;
    }

    @Override
    public String getUiPath() {
        return "/more/PayMethod.ui";
    }
}
