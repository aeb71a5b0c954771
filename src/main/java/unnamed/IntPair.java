/*
 * Mutable holder for a current value and a maximum. The maximum starts at -1 and the current value
 * at 0 until they are set.
 */
package unnamed;

public class IntPair {
    public int maxValue = -1;
    public int currentValue = 0;

    public int getCurrentValue() {
        return this.currentValue;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public void setCurrentValue(int i) {
        this.currentValue = i;
    }

    public void setMaxValue(int i) {
        this.maxValue = i;
    }

}
