/*
 * Wraps an int of flags, checking flags 0 through 5 and setting flags 3 and 4 through the
 * inherited BitFlags helpers; the setters return this so calls can be chained.
 */
package unnamed;

public class OptionFlags extends BitFlags {

    public OptionFlags(int flags) {
        super(flags);
    }

    public boolean hasBit4() {
        return isFlagSet(4);
    }

    public boolean hasBit0() {
        return isFlagSet(0);
    }

    public boolean hasBit1() {
        return isFlagSet(1);
    }

    public boolean hasBit5() {
        return isFlagSet(5);
    }

    public boolean hasBit3() {
        return isFlagSet(3);
    }

    public boolean hasBit2() {
        return isFlagSet(2);
    }

    public OptionFlags enableBit4() {
        setFlag(4);
        return this;
    }

    public OptionFlags enableBit3() {
        setFlag(3);
        return this;
    }
}
