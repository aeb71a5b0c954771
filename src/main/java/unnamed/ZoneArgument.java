package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Pad message 43, power-on: the values of the pad's power-on notice, kept by the position that
 * its model gives them (no pad request reads a fixed field of it).
 */
public class ZoneArgument extends BooleanDataBase {
    public final Map<Integer, Object> values = new HashMap<Integer, Object>();

    @Override
    public Object get(int index) {
        if (this.values.containsKey(index)) {
            return this.values.get(index);
        }
        return super.get(index);
    }

    @Override
    public void setValue(int index, Object value) {
        if (index == 100) {
            super.setValue(index, value);
        } else {
            this.values.put(index, value);
        }
    }

    @Override
    public String toString() {
        return "ZoneArgument{values=" + this.values + "}";
    }
}
