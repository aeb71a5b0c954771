package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A food's weighed (称重) state, as the food and its JSON give it. */
public class ProductItemTest {

    @Test
    public void aWeighedFoodIsByWeightAsItsJsonSays() {
        ProductItem food = new ProductItem();
        food.setOption(2);

        assertTrue(food.write(new JsonObject2()).getBoolean("isWeight"));
        assertTrue(food.isByWeight());
    }
}
