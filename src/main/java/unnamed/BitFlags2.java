/*
 * Wraps an int and reports whether bit 0x01, 0x02 or 0x04 is clear, each test masking that single
 * bit.
 */
package unnamed;

public class BitFlags2 {
  public final int flags;

  public BitFlags2(int flags) {
    this.flags = flags;
  }

  public boolean isFlag4Unset() {
    return (this.flags & 0x04) == 0;
  }

  public boolean isFlag1Unset() {
    return (this.flags & 0x01) == 0;
  }

  public boolean isFlag2Unset() {
    return (this.flags & 0x02) == 0;
  }
}
