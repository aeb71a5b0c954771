/*
 * Stores up to ten int values in fixed slots, with bit i of flags marking that slot i has been
 * set, so a stored zero can be told apart from an empty slot. Readers either check has first or
 * use the OrDefault accessors, which fall back to a default when the slot's bit is clear.
 */
package unnamed;

import java.util.Arrays;

public final class IntSlotSet {
    public final int[] slots = new int[10];
    public int flags;

    public int slot4OrDefault(int value) {
        return (this.flags & 16) != 0 ? this.slots[4] : value;
    }

    public int count() {
        return Integer.bitCount(this.flags);
    }

    public int slot7OrDefault() {
        return (this.flags & 128) != 0 ? this.slots[7] : 65535;
    }

    public int slot5OrDefault(int value) {
        return (this.flags & 32) != 0 ? this.slots[5] : value;
    }

    /**
     * Out-of-range slots are ignored without error; returning this lets calls chain, e.g. set(4,
     * 9).set(7, 2) leaves flags at 16 | 128 = 144.
     */
    public IntSlotSet set(int slot, int value) {
        if (slot >= 0 && slot < this.slots.length) {
            this.flags |= 1 << slot;
            this.slots[slot] = value;
        }

        return this;
    }

    public boolean has(int slot) {
        return (1 << slot & this.flags) != 0;
    }

    public int get(int slot) {
        return this.slots[slot];
    }

    public int slot1OrDefault() {
        return (this.flags & 2) != 0 ? this.slots[1] : -1;
    }

    public void copyFrom(IntSlotSet other) {
        for(int i = 0; i < 10; ++i) {
            if (other.has(i)) {
                this.set(i, other.get(i));
            }
        }

    }

    public void clear() {
        this.flags = 0;
        Arrays.fill(this.slots, 0);
    }
}
