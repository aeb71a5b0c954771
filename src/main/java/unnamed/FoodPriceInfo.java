package unnamed;

/**
 * The price of a combo dish: its total need and whether it is waived.
 */
public interface FoodPriceInfo {
    float calcTotalNeed();

    boolean isWaived();
}
