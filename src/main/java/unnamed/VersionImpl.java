/*
 * Value object implementing OptionTimer over a version record, whose interface getters map onto
 * differently named fields: getLabel returns version, getName desc, getIndex size, getLevel crc
 * and getOption option. setIndex writes option, not size, so getIndex does not reflect it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public class VersionImpl implements OptionTimer {
  public String version;
  public String desc;
  public long time;
  public int size;
  public int crc;
  public int option;
  public byte[] data;

  public VersionImpl(String v, String n, long t, int s, int c, int d) {
    version = v;
    desc = n;
    time = t;
    size = s;
    crc = c;
    option = d;
  }

  @Override
  public String getName() {
    return desc;
  }

  @Override
  public int getOption() {
    return option;
  }

  @Override
  public int getIndex() {
    return size;
  }

  @Override
  public String getLabel() {
    return version;
  }

  @Override
  public int getLevel() {
    return crc;
  }

  /**
   * After setIndex(i), getOption returns i while getIndex still returns size.
   */
  @Override
  public void setIndex(int i) {
    option = i;
  }

  @Override
  public long getTime() {
    return time;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Requires the exact class, so a subclass instance never equals a VersionImpl. data is
    // compared by content.
    if (o == null || VersionImpl.class != o.getClass()) {
      return false;
    }

    VersionImpl version = (VersionImpl) o;
    return time == version.time && size == version.size && crc == version.crc && option == version.option && Objects.equals(this.version, version.version) && Objects.equals(desc, version.desc) && Arrays.equals(data, version.data);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, with the array hashed by content, so equal objects hash
    // alike.
    return 31 * Objects.hash(version, desc, time, size, crc, option) + Arrays.hashCode(data);
  }

  @Override
  public String toString() {
    // data is left out of the text.
    return "VersionImpl{" +
        "version=" + version +
        ", desc=" + desc +
        ", time=" + time +
        ", size=" + size +
        ", crc=" + crc +
        ", option=" + option +
        "}";
  }
}
