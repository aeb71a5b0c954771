/*
 * Holds a fixed name with a limit and an offset, where the two-argument constructor starts the
 * offset at 0. It gives both numbers as text and maps how they compare to a color.
 */
package unnamed;

/**
 * 排序项目。
 */
public class SortKey {
    /**
     * 属性名称。
     */
    public final String name;
    /**
     * 限定值。
     */
    public final int limit;
    /**
     * 当前值。
     */
    public final int offset;

    /**
     * 新的构造函数。
     *
     * @param name1 名称
     * @param lmt 限定值
     * @param curr 当前值
     */
    public SortKey(String name1, int lmt, int curr) {
        this.name = name1;
        this.limit = lmt;
        this.offset = curr;
    }

    public SortKey(String name1, int lmt) {
        this.name = name1;
        this.limit = lmt;
        // With no current value given, the offset is 0, so any positive limit makes orderOf return
        // RED.
        this.offset = 0;
    }

    /**
     * 差值状态的描述。
     *
     * @return 相等时返回给定的颜色，限定值较大时为红色，否则为青柠色
     */
    public Color orderOf(Color fallback) {
        if (offset == limit) {
            return fallback;
        }

        // For example, limit 5 and offset 3 gives RED, limit 3 and offset 5 gives LIME, and 4 and
        // 4 returns the caller's fallback.
        if (limit > offset) {
            return Color.RED;
        }

        return Color.LIME;
    }

    /**
     * 限定值的文本。
     *
     * @return 限定值的文本
     */
    public String getLimitText() {
        return String.valueOf(limit);
    }

    public String getName() {
        return name;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * 当前值的文本。
     *
     * @return 当前值的文本
     */
    public String getOffsetText() {
        return String.valueOf(offset);
    }
}
