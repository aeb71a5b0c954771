package unnamed;

/**
 * Tracking event of the ordering screen's dish search (FoodSelectView: text typed in the search
 * field), named after its field as ProtocolCodes' temporary dish events are.
 */
public final class SearchEvents {
    public static final TrackingEvent searchInput = new TrackingEvent("searchInput", "eco_food_select", "MC");
}
