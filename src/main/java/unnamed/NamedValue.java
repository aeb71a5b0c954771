/*
 * Pairs a fixed name and integer value with an optional CashierScreen attachment that stays null
 * until setExtra is called.
 */
package unnamed;

public class NamedValue {
    private final String name;
    private final int value;
    private CashierScreen extra;

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public CashierScreen getExtra() {
        return extra;
    }

    public void setExtra(CashierScreen extra) {
        this.extra = extra;
    }
}
