/*
 * Registry of charge-type codes in which each constructor call appends the new instance to VALUES.
 * NORMAL (code 0) registers first, the static block then adds codes 1 and 2, and fromCode searches
 * the array in that order.
 */
package unnamed;

public final class ServiceChargeType {
    public static ServiceChargeType[] VALUES = new ServiceChargeType[0];
    public final static ServiceChargeType NORMAL = new ServiceChargeType(0, "normal");
    public int code;

    static {
        new ServiceChargeType(1, "super");
        new ServiceChargeType(2, "sub");
    }

    public ServiceChargeType(int code, String desc) {
        this.code = code;
        ServiceChargeType[] types = VALUES;
        VALUES = new ServiceChargeType[types.length + 1];
        System.arraycopy(types, 0, VALUES, 0, types.length);
        VALUES[types.length] = this;
    }

    public int getCode() {
        return code;
    }

    public static ServiceChargeType fromCode(int code) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].getCode() == code) {
                return VALUES[i];
            }
        }
        // A code with no registered instance gives NORMAL; if two instances share a code, the one
        // registered first is returned.
        return NORMAL;
    }
}
