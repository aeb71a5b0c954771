package unnamed;

/**
 * Cells of the auto-lock login's paged waiter list: one WaiterPicView2 of 88 x 111 units per
 * login account. A cell reaches the login view through its account entry's handler.
 */
public class UserPagerItem extends BaseButtonView<WaiterPicView2> {
    public final ViewFactory factory;

    public UserPagerItem(ViewFactory factory) {
        super(factory, 88, 111, 0, 0);
        this.factory = factory;
    }

    @Override
    public WaiterPicView2 newView() {
        return new WaiterPicView2(factory, null);
    }
}
