/*
 * Rounds doubles half-up with BigDecimal, which starts from the value's decimal string form, and
 * returns them as boxed Doubles.
 */
package unnamed;

import java.math.BigDecimal;

public class NumberFormatter2 {

    /**
     * 先保留三位再四舍五入保留小数点后两位
     */
    public static Double roundTwoDecimalsViaThree(double data) {
        BigDecimal decimal = BigDecimal.valueOf(data);
        // Rounding to three places first can carry into the second place: 1.2345 becomes 1.235 and
        // then 1.24, while roundToTwoDecimals gives 1.23.
        decimal = decimal.setScale(3, BigDecimal.ROUND_HALF_UP);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double roundToTwoDecimals(double data) {
        BigDecimal decimal = BigDecimal.valueOf(data);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double roundToThreeDecimals(double data) {
        BigDecimal decimal = BigDecimal.valueOf(data);
        return decimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
