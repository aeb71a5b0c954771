package unnamed;

/**
 * Makes the rows of the shift's coupon list (DutyCouponItemView), each the list's full width and
 * of the given height.
 */
public class CouponEntityHandler extends BaseButtonView<DutyCouponItemView> {
    public final ModuleRegistry2 context;

    public CouponEntityHandler(ModuleRegistry2 context, int width, int height, int xMargin, int yMargin) {
        super(width, height, xMargin, yMargin);
        this.context = context;
    }

    @Override
    public DutyCouponItemView newView() {
        return new DutyCouponItemView(context.getHost());
    }

    /** Each row spans the full list width. */
    @Override
    public int getItemWidth(int viewWidth, int viewHeight) {
        return viewWidth;
    }
}
