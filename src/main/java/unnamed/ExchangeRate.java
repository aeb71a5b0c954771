/*
 * Holds a multiplier with an enabled flag and applies that rate to numbers or to numeric text.
 */
package unnamed;

public class ExchangeRate {
    public double rate;
    public boolean enabled;
    public ExchangeRate(double rate, boolean enabled) {
        super();
        this.rate = rate;
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return enabled;
    }
     /**
      * Parses the leading number from s, multiplies it by rate, and formats the result with two
      * decimals.
      */
     public String formatAmount(String s) {
         double amount = NumericUtils.parseLeadingDouble(s);
        double value = scale(amount);
        return NumericUtils.formatTwoDecimalsNoNegZero(value);
    }
    public double scale(double i) {
        return rate * i;
    }
    public float scaleFloat(float f) {
       // Multiplies in double precision and only narrows the product to float at the end.
       return (float)(rate * f);
    }
}
