/*
 * Splits an int mode into its four lowest bit flags. For example, 10 sets bit2 and bit8, and any
 * higher bits are dropped.
 */
package vellerel;

public class DualScreenMode {
    private boolean bit1;
    private boolean bit2;
    private boolean bit4;
    private boolean bit8;

    DualScreenMode(int value) {
        this.bit1 = (value & 1) != 0;
        this.bit2 = (value & 2) != 0;
        this.bit4 = (value & 4) != 0;
        this.bit8 = (value & 8) != 0;
    }

    public boolean getBit1() {
        return bit1;
    }
}
