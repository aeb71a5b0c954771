/*
 * A BitFlags value whose constructor clears bits 11, 16 and 27 to 31 of the given value. Accessors
 * test bits 0 to 6. The with methods each set or clear one bit and return this for chaining.
 */
package unnamed;

public class SwitchFlags extends BitFlags {

    public SwitchFlags(int value) {
        super(value);
        // Those bits are cleared whatever value is passed, so an all-ones input comes back without
        // them.
        this.setDefaultBits();
    }

    public final void setDefaultBits() {
        clearFlag(11);
        clearFlag(16);
        clearFlag(27);
        clearFlag(28);
        clearFlag(29);
        clearFlag(30);
        clearFlag(31);
    }

    public boolean hasBit6() {
        return isFlagSet(6);
    }

    public boolean hasBit1() {
        return isFlagSet(1);
    }

    public boolean hasBit0() {
        return isFlagSet(0);
    }

    public boolean hasBit2() {
        return isFlagSet(2);
    }

    public boolean hasBit3() {
        return isFlagSet(3);
    }

    public boolean hasBit4() {
        return isFlagSet(4);
    }

    public boolean hasBit5() {
        return isFlagSet(5);
    }

    public SwitchFlags withBit1() {
        setFlag(1);
        return this;
    }

    public SwitchFlags withBit3() {
        setFlag(3);
        return this;
    }

    /**
     * Clears bit 3, undoing withBit3.
     */
    public SwitchFlags withBit3Set() {
        clearFlag(3);
        return this;
    }

    /**
     * withBit4 clears bit 4, and withBit4Clear sets it.
     */
    public SwitchFlags withBit4() {
        clearFlag(4);
        return this;
    }

    public SwitchFlags withBit4Clear() {
        setFlag(4);
        return this;
    }

    public SwitchFlags withBit7() {
        setFlag(7);
        return this;
    }

    public SwitchFlags withBit9() {
        setFlag(9);
        return this;
    }

    public SwitchFlags withBit0() {
        setFlag(0);
        return this;
    }
}
