package unnamed;

/**
 * Tracking event of the ordering menu page (FoodTypeView: a category tab clicked, logged with its
 * 1-based position), named after its field as ProtocolCodes' temporary dish events are.
 */
public final class MenuPageEvents {
    public static final TrackingEvent dianCan_menupage_foodTypeClick = new TrackingEvent("dianCan_menupage_foodTypeClick", "eco_food_select", "MC");
}
