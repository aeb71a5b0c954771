/*
 * A tree node holding a name, a long amount and child nodes. checkValid checks that a node's
 * direct children add up exactly to its own value, and logs the difference when they don't.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SheetItem {
    public final String name;
    public long value;
    public final List<SheetItem> children;

    public SheetItem(String name) {
        this.children = new ArrayList<>();
        this.name = name;
        this.value = 0L;
    }

    public long getValue() {
        return value;
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    @Override
    public String toString() {
        return this.name + "(" + MoneyUtils.format(this.value) + ")";
    }

    public void setValue(long value) {
        this.value = value;
    }

    public void addChild(SheetItem child) {
        this.children.add(child);
    }

    public boolean checkValid() {
        // Leaf nodes always pass, and only direct children are summed, not deeper levels. Example:
        // children of 30 and 70 under a value of 90 fail with diff 10.
        if (!this.children.isEmpty()) {
            long subCount = 0;
            for(int i = this.children.size() - 1; i >= 0; --i) {
                subCount += this.children.get(i).getValue();
            }

            if(subCount != this.value) {
                AppLog.debugFormat("SheetItem", "%s(%s) checkValid fail subCount=%d value=%d diff=%d", this.name, this.children, subCount, this.value, subCount - this.value);
                return false;
            }
        }
        return true;
    }

    public String describe() {
        return this.name + "(" + MoneyUtils.format(this.value) + ")" + this.children;
    }
}
