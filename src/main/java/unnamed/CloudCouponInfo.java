/*
 * Holds a hotel id, request number, attach text and coupon array, and serializes them three ways
 * through the Saveable2 hooks: binary with a version, binary without one, and JSON under
 * snake_case keys. Every binary reader and writer keeps the same field order (a long, two UTF
 * strings, then the coupon array), so changing one means changing its twin. Each method catches
 * any Throwable and reports failure as false or null. Fields read before the failure stay
 * overwritten. The static instance serves as a factory through newObject and newArray.
 */
package unnamed;

public class CloudCouponInfo extends Saveable2<CloudCouponInfo> {
    public static final CloudCouponInfo instance = new CloudCouponInfo();
    public long hotelId;
    public String requestNo;
    public Coupon[] coupons;
    public String attach;

    @Override
    public String toString() {
        return "CloudCouponInfo{" +
                "hotel_id=" + hotelId +
                ", request_no=" + requestNo +
                ", attach=" + attach +
                ", coupons=" + coupons +
                '}';
    }

    /**
     * Leaves coupons null, unlike the converting constructor, which always sets an array.
     */
    public CloudCouponInfo() {
        hotelId = 0;
        requestNo = "";
        attach = "";
    }

    /**
     * Builds from CloudCouponInfo2 records, converting each to a Coupon. A null input array gives
     * an empty coupon array rather than null.
     */
    public CloudCouponInfo(CloudCouponInfo2[] arrCoupons, long lId, String lNo) {
        attach = "";
        hotelId = lId;
        requestNo = lNo;
        coupons = convertCoupons(arrCoupons);
    }

    /**
     * Keeps positions, so element i of the input becomes element i of the result. For example, two
     * inputs yield a two-element array in the same order.
     */
    public final Coupon[] convertCoupons(CloudCouponInfo2[] arrCoupons) {
        if (arrCoupons != null) {
            Coupon[] myCoupons = new Coupon[arrCoupons.length];
            for (int i = 0; i < arrCoupons.length; i++) {
                CloudCouponInfo2 d = arrCoupons[i];
                Coupon 因为目标 = new Coupon(d);
                myCoupons[i] = 因为目标;
            }
            return myCoupons;
        }

        return new Coupon[0];
    }

    public Coupon[] getCoupons() {
        return coupons;
    }

    public void setCoupons(Coupon[] coupons) {
        this.coupons = coupons;
    }
    @Override
    public CloudCouponInfo[] newArray(int count) {
        return new CloudCouponInfo[count];
    }

    @Override
    public CloudCouponInfo newObject() {
        return new CloudCouponInfo();
    }
    @Override
    public boolean read(DataReader dr, int version) {
        try {
            hotelId = dr.readLong();
            requestNo = dr.readUTF();
            attach = dr.readUTF();
            // Coupon.EMPTY acts only as the factory for reading the array, and the version is
            // passed through so the coupons decode with the same layout version.
            coupons = Coupon.EMPTY.readArray(dr,version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dr, int version) {
        try {
            dr.writeLong(hotelId);
            dr.writeUTF(requestNo);
            dr.writeUTF(attach);
            writeSaveableArray(dr, coupons,version);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            hotelId = dr.readLong();
            requestNo = dr.readUTF();
            attach = dr.readUTF();
            coupons = Coupon.EMPTY.readArray(dr);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dr) {
        try {
            dr.writeLong(hotelId);
            dr.writeUTF(requestNo);
            dr.writeUTF(attach);
            writeSaveableArray(dr, coupons);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    
    @Override
    public JsonObject2 read(JsonObject2 dr) {
        try {
            hotelId = dr.getLong("hotel_id");
            requestNo = dr.getString("request_no");
            attach = dr.getString("attach");
            // The keys match those written below, so a write followed by a read restores all four
            // fields.
            coupons = dr.readObjectArray("coupons", Coupon.EMPTY);
            return dr;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 dr) {
        try {
            dr.putLong("hotel_id", hotelId);
            dr.putString("request_no", requestNo);
            dr.putString("attach", attach);
            dr.putObjectArray("coupons", coupons);
            return dr;
        } catch (Throwable e) {
            return null;
        }
    }
}
