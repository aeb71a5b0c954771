/*
 * Wraps a float as a JSON number value with type code 4 and converts it to the other primitive
 * forms on demand.
 */
package unnamed;

import java.math.BigDecimal;

public class FloatValue extends JsonValue {

  public float value;

  public FloatValue(float value) {
    this.value = value;
    // NaN is stored as 0, so no later conversion or formatting sees NaN.
    if (Float.isNaN(value)) this.value = 0;
  }

  @Override
  public String asString() {
    return DoubleValue.format(value);
  }

  @Override
  public double asDouble() {
    return (double) value;
  }

  @Override
  public float asFloat() {
    return value;
  }

  @Override
  public long asLong() {
    return (long) value;
  }

  @Override
  public int asInt() {
    return (int) value;
  }

  @Override
  public boolean asBoolean() {
    // True only for exactly 1: 1.0f gives true, while 0.5f and 2f give false.
    return BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(1.0)) == 0;
  }

  @Override
  public void appendTo(StringBuilder buffer, boolean multi) {
    buffer.append(DoubleValue.format(value));
  }

  @Override
  public Object toObject() {
    return Float.valueOf(value);
  }

  @Override
  public int getType() {
    return 4;
  }
}
