/*
 * Immutable holder pairing a code and a level with a target text style; the constructor takes code
 * before level, the reverse of the field order.
 */
package unnamed;

public class SlotKey {
    public final int level;
    public final int code;
    public final TextStyle target;

    public SlotKey(int code, int level, TextStyle target) {
        this.code = code;
        this.level = level;
        this.target = target;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public TextStyle getTarget() {
        return target;
    }
}
