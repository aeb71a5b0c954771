package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockLunarTest {

    @Test
    public void theLunarYearStartsAtTheSpringFestival() {
        assertArrayEquals(new int[] {2024, 1, 1}, Clock.solarToLunar(2024, 2, 10));
        assertArrayEquals(new int[] {2023, 12, 30}, Clock.solarToLunar(2024, 2, 9));
        assertArrayEquals(new int[] {2024, 8, 15}, Clock.solarToLunar(2024, 9, 17));
    }
}
