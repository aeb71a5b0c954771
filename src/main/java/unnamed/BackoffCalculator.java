/*
 * Computes retry delays that grow geometrically with each call. Every nextDelay call uses the
 * current attempt count as the exponent and then increments it, optionally spreads the result by a
 * random jitter, and caps it at maxValue. reset sets the count back to zero. The setters return
 * this so they can be chained before the first call.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BackoffCalculator {

    public long baseValue = 100L;
    public int attempts;
    public double jitter;
    public long maxValue = 10000L;
    public int multiplier = 2;

    public BackoffCalculator setBase(long base) {
        this.baseValue = base;
        return this;
    }

    public long nextDelay() {
        // BigInteger keeps the product exact for any attempt count. For example, base 100,
        // multiplier 2 and attempts 3 give 100 * 2^3 = 800, and attempts becomes 4.
        BigInteger baseTime = BigInteger.valueOf(baseValue)
                .multiply(BigInteger.valueOf(multiplier).pow(attempts++));
        if (jitter != 0.0D) {
            double random = Math.random();
            // The offset is random * jitter * baseTime, truncated. For example, random 0.25,
            // jitter 0.5 and base 800 give an offset of 100.
            BigInteger offset = BigDecimal.valueOf(random)
                    .multiply(BigDecimal.valueOf(jitter))
                    .multiply(new BigDecimal(baseTime))
                    .toBigInteger();
            // The tenths digit of the same random value picks the sign. With 0.25, floor(2.5) = 2
            // is even, so 800 - 100 = 700.
            baseTime =
                    ((int) Math.floor(random * 10.0D) & 1) == 0 ?
                            baseTime.subtract(offset) :
                            baseTime.add(offset);
        }
        // The cap is applied after jitter, so no returned delay exceeds maxValue.
        return baseTime.min(BigInteger.valueOf(maxValue)).longValue();
    }

    public void reset() {
        attempts = 0;
    }

    public BackoffCalculator setJitter(double jitter) {
        this.jitter = jitter;
        return this;
    }

    public int getAttempts() {
        return attempts;
    }

    public BackoffCalculator setMax(long max) {
        this.maxValue = max;
        return this;
    }
}
