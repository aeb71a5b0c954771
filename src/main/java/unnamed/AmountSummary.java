/*
 * Holds fourteen int totals of an amount summary and moves them between objects and three forms: a
 * plain binary stream, a versioned binary stream and a JSON object. Each binary reader must
 * consume fields in exactly the order its writer emits them, since nothing in the stream names a
 * field. The versioned pair leaves out hotelPay, salesAmount and hotelShippingFee at data versions
 * of 89 or below, and the JSON pair maps each field to a named key. Read methods assign fields one
 * at a time, so a failure part way leaves the earlier fields updated and the later ones as they
 * were.
 */
package unnamed;

public class AmountSummary extends Saveable2<AmountSummary>
{

    /**
     * Shared instance; its newObject and newArray build new empty summaries and arrays.
     */
    public static final AmountSummary prototype = new AmountSummary();

    public int originAmount;
    public int payAmount;
    public int reduceFee;
    public int onlinePay;
    public int deliveryPay;
    public int orderCount;
    public int orderAvgConsume;
    public int foodTotalPrice;// 菜品总价
    public int packageFee;// 打包费
    public int shippingFee;// 配送费
    public int erpReceiveMoney;// 已收金额
    public int hotelPay;
    public int salesAmount;
    public int hotelShippingFee;

    /**
     * Returns a new summary with every field at zero, not a copy of this one.
     */
    @Override
    public AmountSummary newObject()
    {
        return new AmountSummary();
    }

    public int getDeliveryPay() {
        return deliveryPay;
    }

    public int getErpReceiveMoney() {
        return erpReceiveMoney;
    }

    public int getFoodTotalPrice() {
        return foodTotalPrice;
    }

    public int getHotelPay() {
        return hotelPay;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getHotelShippingFee() {
        return hotelShippingFee;
    }

    public int getOnlinePay() {
        return onlinePay;
    }

    public int getOrderAvgConsume() {
        return orderAvgConsume;
    }

    public int getPackageFee() {
        return packageFee;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public int getSalesAmount() {
        return salesAmount;
    }

    /**
     * Reads the fourteen ints in the same order write(DataWriter2) emits them, with no version
     * check; any Throwable, such as a short stream, is swallowed and reported only as false.
     */
    @Override
    public boolean read(DataReader rdr)
    {
        try
        {
            this.originAmount = rdr.readInt();
            this.payAmount = rdr.readInt();
            this.reduceFee = rdr.readInt();
            this.onlinePay = rdr.readInt();
            this.deliveryPay = rdr.readInt();
            this.orderCount = rdr.readInt();
            this.orderAvgConsume = rdr.readInt();
            this.foodTotalPrice = rdr.readInt();
            this.packageFee = rdr.readInt();
            this.shippingFee = rdr.readInt();
            this.erpReceiveMoney = rdr.readInt();
            this.hotelPay = rdr.readInt();
            this.salesAmount = rdr.readInt();
            this.hotelShippingFee = rdr.readInt();

            return true;
        } catch (Throwable e)
        {
            return false;
        }
    }

    /**
     * Writes all fourteen ints with no version check, so data written here must be read back by
     * read(DataReader), not by the versioned read at a data version of 89 or below, which would
     * stop after eleven ints.
     */
    @Override
    public boolean write(DataWriter2 wtr)
    {
        try
        {
            wtr.writeInt(originAmount);
            wtr.writeInt(payAmount);
            wtr.writeInt(reduceFee);
            wtr.writeInt(onlinePay);
            wtr.writeInt(deliveryPay);
            wtr.writeInt(orderCount);
            wtr.writeInt(orderAvgConsume);
            wtr.writeInt(foodTotalPrice);
            wtr.writeInt(packageFee);
            wtr.writeInt(shippingFee);
            wtr.writeInt(erpReceiveMoney);
            wtr.writeInt(hotelPay);
            wtr.writeInt(salesAmount);
            wtr.writeInt(hotelShippingFee);
            return true;
        } catch (Throwable e)
        {
            return false;
        }
    }

    @Override
    public AmountSummary[] newArray(int length)
    {

        return new AmountSummary[length];
    }

    @Override
    public boolean read(DataReader is, int dataversion)
    {
        try
        {
            this.originAmount = is.readInt();
            this.payAmount = is.readInt();
            this.reduceFee = is.readInt();
            this.onlinePay = is.readInt();
            this.deliveryPay = is.readInt();
            this.orderCount = is.readInt();
            this.orderAvgConsume = is.readInt();
            this.foodTotalPrice = is.readInt();
            this.packageFee = is.readInt();
            this.shippingFee = is.readInt();
            this.erpReceiveMoney = is.readInt();

            // Version 90 and above carry three more ints; at version 89 the read stops after
            // erpReceiveMoney and the three fields keep whatever values they already had. This
            // test must stay the same as the one in write(DataWriter2, int) or the stream falls
            // out of step.
            if (dataversion > 89)
            {
                this.hotelPay = is.readInt();
                this.salesAmount = is.readInt();
                this.hotelShippingFee = is.readInt();
            }

            return true;
        } catch (Throwable e)
        {
            AppLog.error("",e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 os, int dataVersion)
    {
        try
        {
            os.writeInt(originAmount);
            os.writeInt(payAmount);
            os.writeInt(reduceFee);
            os.writeInt(onlinePay);
            os.writeInt(deliveryPay);
            os.writeInt(orderCount);
            os.writeInt(orderAvgConsume);
            os.writeInt(foodTotalPrice);
            os.writeInt(packageFee);
            os.writeInt(shippingFee);
            os.writeInt(erpReceiveMoney);
            // Example: dataVersion 89 writes eleven ints and dataVersion 90 writes fourteen,
            // matching the reader's test.
            if (dataVersion > 89)
            {
                os.writeInt(hotelPay);
                os.writeInt(salesAmount);
                os.writeInt(hotelShippingFee);
            }

            return true;
        } catch (Throwable e)
        {
            return false;
        }
    }

    /**
     * Puts every field under its own key regardless of version and returns the same object, or
     * null if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 object)
    {
        try
        {
            object.putInt("originAmount", this.originAmount);
            object.putInt("payAmount", this.payAmount);
            object.putInt("reduceFee", this.reduceFee);
            object.putInt("onlinePay", this.onlinePay);
            object.putInt("deliveryPay", this.deliveryPay);
            object.putInt("orderCount", this.orderCount);
            object.putInt("orderAvgConsume", this.orderAvgConsume);
            object.putInt("foodTotalPrice", this.foodTotalPrice);
            object.putInt("packageFee", this.packageFee);
            object.putInt("shippingFee", this.shippingFee);
            // The key is spelled erpRecieveMoney, unlike the field; the JSON read uses the same
            // spelling, so both must change together.
            object.putInt("erpRecieveMoney", this.erpReceiveMoney);

            object.putInt("hotelPay", this.hotelPay);
            object.putInt("salesAmount", this.salesAmount);
            object.putInt("hotelShippingFee", this.hotelShippingFee);

            return object;
        } catch (Throwable e)
        {
        }
        return null;
    }

    /**
     * Returns the given object on success; if any lookup throws, the error is logged and null is
     * returned.
     */
    @Override
    public JsonObject2 read(JsonObject2 object)
    {
        try
        {
            this.originAmount = object.getInt("originAmount");
            this.payAmount = object.getInt("payAmount");
            this.reduceFee = object.getInt("reduceFee");
            this.onlinePay = object.getInt("onlinePay");
            this.deliveryPay = object.getInt("deliveryPay");
            this.orderCount = object.getInt("orderCount");
            this.orderAvgConsume = object.getInt("orderAvgConsume");
            this.foodTotalPrice = object.getInt("foodTotalPrice");
            this.packageFee = object.getInt("packageFee");
            this.shippingFee = object.getInt("shippingFee");
            this.erpReceiveMoney = object.getInt("erpRecieveMoney");

            this.hotelPay = object.getInt("hotelPay");
            // The salesAmount lookup is evaluated first and passed as the second argument of the
            // turnover lookup, so both keys are read on every call.
            this.salesAmount = object.getInt("turnover", object.getInt("salesAmount"));
            this.hotelShippingFee = object.getInt("hotelShippingFee");

            return object;
        } catch (Throwable e)
        {
            AppLog.error("",e);
        }
        return null;
    }

}
