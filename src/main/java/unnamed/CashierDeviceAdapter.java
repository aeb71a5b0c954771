/*
 * Lays out and paints a list of device rows. Each row is a DeviceItemView created with this
 * adapter, and the rows read the shared resources, model and icons from it through the getters.
 * Rows are a fixed 80 dp tall, as wide as the available range, with no margins, and paintChildren
 * draws a gray line along y - 1.
 */
package unnamed;

public class CashierDeviceAdapter implements ItemLayout<DeviceItemView>, ChildPainter {
    public final ViewFactory resources;
    public final ModuleRegistry2 activity;
    public final CachedImage majorIcon;
    public final CachedImage viceIcon;
    public final CachedImage currentIcon;
    public final PermissionUpgradePanel model;

    /**
     * The three icons are loaded once here from the host's view factory and then shared by every
     * row view this adapter creates.
     */
    public CashierDeviceAdapter(ModuleRegistry2 activity, PermissionUpgradePanel model) {
        this.activity = activity;
        this.resources = activity.getHost();
        this.model = model;

        this.majorIcon = resources.loadImage("/img/more/shebeiguanli/icon_major.png");
        this.viceIcon = resources.loadImage("/img/more/shebeiguanli/icon_vice.png");
        this.currentIcon = resources.loadImage("/img/more/shebeiguanli/current_cashier.png");
    }

    public ViewFactory getResources() {
        return resources;
    }

    public CachedImage getViceIcon() {
        return viceIcon;
    }

    public CachedImage getCurrentIcon() {
        return currentIcon;
    }

    @Override
    public int getItemHeight(int index, int defValue) {
        return resources.dpToPx(80);
    }

    @Override
    public int getItemWidth(int rangeHint, int defValue) {
        // Uses the range hint as the width and ignores defValue, as getItemHeight ignores both of
        // its arguments.
        return rangeHint;
    }

    @Override
    public int getXMargin(int def) {
        return 0;
    }

    @Override
    public int getYMargin(int def) {
        return 0;
    }

    @Override
    public DeviceItemView newView() {
        return new DeviceItemView(this);
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int x, int y) {
        canvas.setColor(Color.GRAY);
        canvas.drawLine(0, y - 1, x, y - 1);
    }

    public ModuleRegistry2 getActivity() {
        return activity;
    }

    public PermissionUpgradePanel getModel() {
        return model;
    }

    public CachedImage getMajorIcon() {
        return majorIcon;
    }

}
