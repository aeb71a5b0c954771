/*
 * Bit flag set whose constructor clears indexes 2 through 31; enableFlagOne sets flag 1 and
 * returns this for chaining.
 */
package unnamed;

public class FlagSet extends BitFlags {

    public FlagSet(int flags) {
        super(flags);
        // initFlags is final, so this call during construction cannot reach a subclass override.
        initFlags();
    }

    /**
     * 初始化标志 - 清除高位标志
     */
    public final void initFlags() {
        for (int i = 2; i < 32; ++i) {
            this.clearFlag(i);
        }
    }

    public FlagSet enableFlagOne() {
        this.setFlag(1);
        return this;
    }
}
