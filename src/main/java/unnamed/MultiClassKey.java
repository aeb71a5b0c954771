/*
 * A mutable key of three classes for hash-based lookups. set lets one instance be refilled between
 * lookups. equals and hashCode need the first and second types to be non-null, while the third may
 * be null.
 */
package unnamed;

public class MultiClassKey {
    public Class<?> firstType;
    public Class<?> secondType;
    public Class<?> thirdType;

    public void set(Class<?> clazz0, Class<?> clazz1, Class<?> clazz2) {
        this.firstType = clazz0;
        this.secondType = clazz1;
        this.thirdType = clazz2;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a MultiClassKey.
        if (other == null || MultiClassKey.class != other.getClass()) {
            return false;
        }
        MultiClassKey that = (MultiClassKey) other;
        if (!this.firstType.equals(that.firstType)) {
            return false;
        }
        if (!this.secondType.equals(that.secondType)) {
            return false;
        }
        return Utils.areEqual(this.thirdType, that.thirdType);
    }

    @Override
    public int hashCode() {
        int result = this.firstType.hashCode();
        // The hash equals h1*31*31 + h2*31 + h3, where h3 is 0 when the third type is null.
        int result2 = ((result * 31) + this.secondType.hashCode()) * 31;
        return result2 + (this.thirdType != null ? this.thirdType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MultiClassKey{first=" + this.firstType + ", second=" + this.secondType + '}';
    }

    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> clazz0, Class<?> clazz1, Class<?> clazz2) {
        set(clazz0, clazz1, clazz2);
    }
}
