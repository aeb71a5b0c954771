package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The local base station's combo packing (DishDataPacker). */
public class DishDataPackerTest {

    @Test(timeout = 10000)
    public void aSingleChoiceGroupAskingMoreThanItOffersIsPackedWithoutHanging() {
        // "choose 3" from a group that has only two dishes
        FoodItem8[] choices = {new FoodItem8(), new FoodItem8()};
        int[] picked = new DishDataPacker().pickIndices(choices, 3, false);
        assertEquals(3, picked.length);
        assertEquals(0, picked[0]);
        assertEquals(1, picked[1]);
    }
}
