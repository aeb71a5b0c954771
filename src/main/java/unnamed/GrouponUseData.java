/*
 * Holds a Countable2 with a money amount and a count, all final and set only by the constructors,
 * plus a toString for logging.
 */
package unnamed;

public class GrouponUseData {
  public final Countable2 groupon;
  public final long useMoney;

  public final long useNum;

  public GrouponUseData(Countable2 groupon, long useMoney, long groupPrice, long useNum) {
    this.groupon = groupon;
    this.useMoney = useMoney;
    this.useNum = useNum;
  }

  public Countable2 getGroupon() {
    return groupon;
  }

  public long getUseMoney() {
    return useMoney;
  }

  @Override
  public String toString() {
    return "GrouponUseData{"
        + "groupon="
        + groupon
        + ", useMoney="
        + useMoney
        + ", useNum="
        + useNum
        + '}';
  }

  /**
   * This shorter constructor fixes useNum at 0.
   */
  public GrouponUseData(Countable2 groupon, long useMoney) {
    this.groupon = groupon;
    this.useMoney = useMoney;
    useNum = 0L;
  }
}
