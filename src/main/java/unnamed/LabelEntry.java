/*
 * Mutable triple of a label, a value string and an int code, all set by the constructor.
 */
package unnamed;

public class LabelEntry {
  public String label;
  public String value;
  public int code;

  public LabelEntry(String label, String value, int code) {
    this.label = label;
    this.value = value;
    this.code = code;
  }
}
