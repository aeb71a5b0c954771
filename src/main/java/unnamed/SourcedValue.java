/*
 * Pairs a fixed VipInfo source with a mutable double value, which stays 0.0 until setValue is
 * called.
 */
package unnamed;

public class SourcedValue {

  public final VipInfo source;
  public double value;

  public SourcedValue( VipInfo source) {
    this.source = source;
  }

  public VipInfo getSource() {
    return this.source;
  }

  public double getValue() {
    return this.value;
  }

  public void setValue( double d) {
    this.value = d;
  }
}
