/*
 * Extends PayResult's persisted data with an array of coupon codes. Every read and write form
 * handles the PayResult part through super first and the array second. The binary layout is
 * therefore the parent's fields followed by the string array, and JSON adds the couponCodes key to
 * the same obj. The versioned overloads pass no version to super or IoUtils, so they produce and
 * expect the same layout as the plain ones.
 */
package unnamed;

public class CouponCodesRecord extends PayResult {
    public static final CouponCodesRecord prototype = new CouponCodesRecord();
    public String[] couponCodes;

    public String[] getCouponCodes() {
        return this.couponCodes;
    }

    @Override
    public boolean read(final DataReader input) {
        try {
            // The boolean from super.read is not checked; only a thrown Throwable makes this
            // method return false.
            super.read(input);
            this.couponCodes = IoUtils.readStringArray(input);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(final DataWriter2 output) {
        try {
            super.write(output);
            // The array must come after the parent's fields, because read takes it from the stream
            // only after super.read.
            IoUtils.writeStringArray(output, this.couponCodes);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    public void setCouponCodes(final String[] couponCodes) {
        this.couponCodes = couponCodes;
    }

    @Override
    public CouponCodesRecord newObject() {
        return new CouponCodesRecord();
    }

    @Override
    public boolean read(final DataReader input, final int dataVersion) {
        try {
            super.read(input);
            this.couponCodes = IoUtils.readStringArray(input);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(final DataWriter2 output, final int dataVersion) {
        try {
            super.write(output);
            IoUtils.writeStringArray(output, this.couponCodes);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    @Override
    public CouponCodesRecord[] newArray(final int size) {
        return new CouponCodesRecord[size];
    }

    @Override
    public JsonObject2 read(final JsonObject2 obj) {
        try {
            super.read(obj);
            // The parent's keys are read first from the same obj; couponCodes then comes from its
            // own key.
            this.couponCodes = obj.getStringArray("couponCodes");
            return obj;
        }
        catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(final JsonObject2 obj) {
        try {
            super.write(obj);
            obj.putStringArray("couponCodes", this.couponCodes);
            return obj;
        }
        catch (Throwable t) {
            return null;
        }
    }

}
