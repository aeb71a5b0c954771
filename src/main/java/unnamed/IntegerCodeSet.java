/*
 * Wraps an int in BitFlags, clears flags 3, 6 and 15 through 31 on construction, and lets callers
 * set flag 4 through the chainable includeCode4().
 */
package unnamed;

public class IntegerCodeSet extends BitFlags {

    /**
     * 实例化检测条件
     *
     * @param value 待检对象
     */
    public IntegerCodeSet(final int value) {

        super(value);

        // 初始化默认值
        this.initDefaults();
    }

    /**
     * Final, so a subclass cannot change what the constructor runs.
     */
    public final void initDefaults() {

        this.clearFlag(3);

        this.clearFlag(6);

        for (int id = 15; id < 32; id++) {

            this.clearFlag(id);
        }
    }

    /**
     * 包含操作码检测事件
     *
     * @return 实例化
     */
    public IntegerCodeSet includeCode4() {

        this.setFlag(4);

        return this;
    }
}
