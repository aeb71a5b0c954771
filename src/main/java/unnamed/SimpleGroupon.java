package unnamed;

/**
 * A plain money voucher for the groupon calculation: one piece of a fixed value that pays for any
 * food and excludes none. The calculator uses it for money already paid by other means (the extra
 * fee), which is taken off the foods before the pay lines share the rest; it carries no pay line
 * as its tag.
 */
public class SimpleGroupon implements Countable2 {
    public final String name;
    public final long price;
    public final int count;
    public Object tag;

    public SimpleGroupon(String name, long price, int count) {
        this.name = name;
        this.price = price;
        this.count = count;
    }

    /** One voucher of the given value, in money units. */
    public static SimpleGroupon create(long price) {
        return new SimpleGroupon("", price, 1);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getFoodId() {
        return null;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public long getPrice() {
        return price;
    }

    @Override
    public String[] getCodes() {
        return null;
    }

    @Override
    public String getGrouponName() {
        return name;
    }

    @Override
    public boolean isNetPrice() {
        return false;
    }

    @Override
    public boolean isFoodVoucher() {
        return false;
    }

    @Override
    public boolean isLowPriority() {
        return false;
    }

    @Override
    public String getFoodKey() {
        return null;
    }

    @Override
    public String toString() {
        return "SimpleGroupon{name='" + name + "', price=" + price + ", count=" + count + "}";
    }
}
