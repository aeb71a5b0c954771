package unnamed;

/**
 * Click tracking events named after the view they count, as EcoRegistry's are named after their
 * fields: THIRD_PAY_ITEM is a click on a third-party pay tile (ThirdPayItemView).
 */
public final class ClickTracker {

    public static final TrackingEvent THIRD_PAY_ITEM = new TrackingEvent("THIRD_PAY_ITEM", "eco_click", "MC");

    private ClickTracker() {
    }
}
