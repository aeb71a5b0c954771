package unnamed;

public class NamedValue {
    private final String value;
    private final int name;
    private CashierScreen extra;

    public NamedValue(String value, int name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return value;
    }

    public int getValue() {
        return name;
    }

    public CashierScreen getExtra() {
        return extra;
    }

    public void setExtra(CashierScreen extra) {
        this.extra = extra;
    }
}
