/*
 * Mutable holder for three independent int values with plain getters and setters; all three start
 * at 0 and are never validated.
 */
package unnamed;

public class IntTriple {
    public int firstValue;
    public int secondValue;
    public int thirdValue;

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }

    public int getFirstValue() {
        return this.firstValue;
    }

    public int getSecondValue() {
        return this.secondValue;
    }

    public int getThirdValue() {
        return this.thirdValue;
    }
}
