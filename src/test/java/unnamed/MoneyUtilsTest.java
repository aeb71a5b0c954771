package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Amounts are kept in ten-thousandths of a yuan. */
public class MoneyUtilsTest {

    @Test
    public void formatsAmountsWithoutTrailingZerosOrCutToDigits() {
        assertEquals("1.25", MoneyUtils.format(12500));
        assertEquals("120", MoneyUtils.format(1200000));
        assertEquals("0.0005", MoneyUtils.format(5));
        assertEquals("-1.2345", MoneyUtils.format(-12345));
        assertEquals("0", MoneyUtils.format(0));

        assertEquals("12345.67", MoneyUtils.formatWithDigits(123456789, 2));
        assertEquals("1.00", MoneyUtils.formatWithDigits(10000, 2));
        assertEquals("-1", MoneyUtils.formatWithDigits(-12345, 0));
        assertEquals("0.000", MoneyUtils.formatWithDigits(0, 3));

        assertEquals("1,234.56", MoneyUtils.formatWithGrouping(123456));
        assertEquals("1,234,567.89", MoneyUtils.formatWithGrouping(123456789));
        assertEquals("0.05", MoneyUtils.formatWithGrouping(5));
        assertEquals("9,999,999.99", MoneyUtils.formatWithGrouping(1234567890));
    }

    @Test
    public void groupsNegativeAmountsWithoutACommaAfterTheMinus() {
        // a refund total on the report screens
        assertEquals("-123.45", MoneyUtils.formatWithGrouping(-12345));
        assertEquals("-123,456.78", MoneyUtils.formatWithGrouping(-12345678));
    }

    @Test
    public void roundsDoublesHalfUpToCents() {
        assertEquals(12400, MoneyUtils.toRoundedUnits(1.235));
        assertEquals(-12300, MoneyUtils.toRoundedUnits(-1.235));
        assertEquals(124, MoneyUtils.toWhole(1.235));
        assertEquals(12350, MoneyUtils.toInt(1.2345));
        assertFalse(MoneyUtils.isNonZero(0.004));
        assertTrue(MoneyUtils.isNonZero(-0.005));
        assertTrue(MoneyUtils.isSameCent(1.004, 0.996));
        assertEquals(29, MoneyUtils.toCents(0.285));
        assertEquals(2.68, MoneyUtils.roundTwoPlaces(2.675), 0);
        assertEquals(200, MoneyUtils.roundUp(150));
        assertEquals(0, MoneyUtils.roundUp(-150));
    }

    @Test
    public void parsesTextUpToTheFirstOtherCharacter() {
        assertEquals(12345, MoneyUtils.parseRounded("1.23456"));
        assertEquals(-15000, MoneyUtils.parseRounded("-1.5"));
        assertEquals(125000, MoneyUtils.parseRounded("12.5元"));
        assertEquals(0, MoneyUtils.parseRounded(""));
        assertEquals(235, MoneyUtils.parseToCents("2.345"));
        assertEquals(0, MoneyUtils.parseToCents("abc"));
        assertEquals(0.0, MoneyUtils.parseRounded2("x"), 0);
    }

    @Test
    public void spellsTheAmountThatTheVoiceReadsOutWithItsInnerZero() {
        // SyncAudioTool reads out "收款" + this text
        assertEquals("一佰零五元", ChineseMoneyFormatter.toChinese(new java.math.BigDecimal("105")));
        assertEquals("一仟零五元", ChineseMoneyFormatter.toChinese(new java.math.BigDecimal("1005")));
    }
}
