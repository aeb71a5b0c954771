package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A print template's single value, as formatSingle fills it. */
public class StringsTest {

    @Test
    public void aLongIntegerTemplateGivesTheDecimalNumber() {
        assertEquals("255", Strings.formatSingle("%ld", 255L));
    }
}
