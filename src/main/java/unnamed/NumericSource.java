/*
 * Extends BaseSource with rates and scales, overall or per key, plus timing values, an enabled
 * flag, settings and a reset.
 */
package unnamed;

public interface NumericSource extends BaseSource {
    public long timestamp();

    public double getRate();

    public double rateFor(String key);

    public float scaleFor(String key);

    public GrouponCalculator getSettings();

    public void reset2();

    public boolean isEnabled();

    public long getDuration();
}
