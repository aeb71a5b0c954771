/*
 * Holds one order line as a flat record of prices, discounts, staff, timing and commission fields,
 * and converts it to and from two formats: a positional binary stream through DataReader and
 * DataWriter2, and a keyed JsonObject2. The detail constructor derives the record from an
 * OrderDetail2. ComboFood lines take one pricing path and other lines take another, and both then
 * fill the shared operator, option, commission, spec and discount-reason fields. Stored prices are
 * detail values multiplied by 0.01. Percentage-style markups are further divided by 10000. Each
 * serializer logs failures through AppLog and reports them as false or null rather than throwing.
 */
package unnamed;

import java.math.BigDecimal;

public class CloudSingleOrder extends Saveable2<CloudSingleOrder> {

    /**
     * Built with the no-argument constructor, so every field holds its declared default and
     * foodAdditions is null.
     */
    public static final CloudSingleOrder DEFAULT = new CloudSingleOrder();

    public int count = 0;

    public float quantity = 0.0f;

    public double discount = 0.0D;

    public long finishTime = 0L;

    public String foodId = "";

    public double fullDiscount = 0.0D;

    public String memo = "";

    public String method = "";

    public String name = "";

    public double need = 0.0D;

    public double foodPriceTotal = 0.0D;

    public double integralResistCash = 0.0D;

    public String opId = "";

    public String opName = "";

    public String opPrivilegeId = "";

    public String opPrivilegeName = "";

    public long opTime = 0L;

    public int optionNum = 0;

    public double partDiscount = 0.0D;

    public int printState = 0;

    public double vipDiscount = 0.0D;

    public double vipPrice = 0.0D;

    public String reason = "";

    public double singleDiscount = 0.0D;

    public long startTime = 0L;

    public String waiterId = "";

    public String waiterName = "";

    public double comboDiscount = 0.0D;

    public int foodProperty = 0;

    public String detailId = "";

    public int orderNum = 0;

    public String cutType = "";

    public double cutAmounts = 0.0D;

    public String cutId = "";

    public String cutName = "";

    public String foodCategoryName = "";

    public String foodNorms = "";

    public String foodMethod = "";

    public String discountReason = "";

    public int comboGroupNo = 0;

    public int priceType = 0;

    public double originalPrice = 0.0D;

    /**
     * Unlike the String fields, this has no initializer, so it stays null until a read or the
     * detail constructor assigns it; both writers pass it on as it is.
     */
    public SoldOutFood[] foodAdditions;

    /**
     * Leaves every field at its declared default; DEFAULT and newObject rely on this.
     */
    public CloudSingleOrder() {

    }

    @Override
    public CloudSingleOrder newObject() {
        return new CloudSingleOrder();
    }

    public double getDiscount() {
        return discount;
    }

    public double getFoodPriceTotal() {
        return foodPriceTotal;
    }

    public double getNeed() {
        return need;
    }

    public int getOptionNum() {
        return optionNum;
    }

    /**
     * Fields are read in exactly the order write(DataWriter2) emits them, so adding, removing or
     * reordering one side without the other shifts every later field. priceType and originalPrice
     * are not part of this stream, so after a binary read they keep the values the object already
     * held.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            count = reader.readInt();
            quantity = reader.readFloat();
            discount = reader.readDouble();
            finishTime = reader.readLong();
            foodId = reader.readUTF();
            fullDiscount = reader.readDouble();
            memo = reader.readUTF();
            method = reader.readUTF();
            name = reader.readUTF();
            need = reader.readDouble();
            foodPriceTotal = reader.readDouble();
            integralResistCash = reader.readDouble();
            opId = reader.readUTF();
            opName = reader.readUTF();
            opPrivilegeId = reader.readUTF();
            opPrivilegeName = reader.readUTF();
            opTime = reader.readLong();
            optionNum = reader.readInt();
            partDiscount = reader.readDouble();
            printState = reader.readInt();
            vipDiscount = reader.readDouble();
            vipPrice = reader.readDouble();
            reason = reader.readUTF();
            singleDiscount = reader.readDouble();
            startTime = reader.readLong();
            waiterId = reader.readUTF();
            waiterName = reader.readUTF();
            comboDiscount = reader.readDouble();
            foodProperty = reader.readInt();
            detailId = reader.readUTF();
            orderNum = reader.readInt();
            cutType = reader.readUTF();
            cutAmounts = reader.readDouble();
            cutId = reader.readUTF();
            cutName = reader.readUTF();
            foodCategoryName = reader.readUTF();
            foodNorms = reader.readUTF();
            foodMethod = reader.readUTF();
            discountReason = reader.readUTF();
            comboGroupNo = reader.readInt();
            foodAdditions = SoldOutFood.PROTOTYPE.readArray(reader);
            return true;
        } catch (Throwable t) {
            AppLog.error("CloudSingleOrder", t);
        }
        return false;
    }

    /**
     * Mirrors read(DataReader) field for field, ending with the additions array; priceType and
     * originalPrice are not written here.
     */
    @Override
    public boolean write(DataWriter2 writer) {

        try {
            writer.writeInt(count);
            writer.writeFloat(quantity);
            writer.writeDouble(discount);
            writer.writeLong(finishTime);
            writer.writeUTF(foodId);
            writer.writeDouble(fullDiscount);
            writer.writeUTF(memo);
            writer.writeUTF(method);
            writer.writeUTF(name);
            writer.writeDouble(need);
            writer.writeDouble(foodPriceTotal);
            writer.writeDouble(integralResistCash);
            writer.writeUTF(opId);
            writer.writeUTF(opName);
            writer.writeUTF(opPrivilegeId);
            writer.writeUTF(opPrivilegeName);
            writer.writeLong(opTime);
            writer.writeInt(optionNum);
            writer.writeDouble(partDiscount);
            writer.writeInt(printState);
            writer.writeDouble(vipDiscount);
            writer.writeDouble(vipPrice);
            writer.writeUTF(reason);
            writer.writeDouble(singleDiscount);
            writer.writeLong(startTime);
            writer.writeUTF(waiterId);
            writer.writeUTF(waiterName);
            writer.writeDouble(comboDiscount);
            writer.writeInt(foodProperty);
            writer.writeUTF(detailId);
            writer.writeInt(orderNum);
            writer.writeUTF(cutType);
            writer.writeDouble(cutAmounts);
            writer.writeUTF(cutId);
            writer.writeUTF(cutName);
            writer.writeUTF(foodCategoryName);
            writer.writeUTF(foodNorms);
            writer.writeUTF(foodMethod);
            writer.writeUTF(discountReason);
            writer.writeInt(comboGroupNo);
            // Written last, through Saveable2.writeSaveableArray, and read back by
            // SoldOutFood.PROTOTYPE.readArray at the same position.
            Saveable2.writeSaveableArray(writer, foodAdditions);
            return true;
        } catch (Throwable t) {
            AppLog.error("CloudSingleOrder", t);
        }
        return false;
    }

    @Override
    public CloudSingleOrder[] newArray(int size) {
        return new CloudSingleOrder[size];
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setFoodProperty(int foodProperty) {
        this.foodProperty = foodProperty;
    }


    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    /**
     * Walks discounts in order, and the first entry whose detail id equals the detail's id decides
     * the answer through its isPrice flag; later entries with the same id are ignored. It returns
     * false when either argument is null or no id matches.
     */
    public boolean isDiscountApplied(DiscountDetail[] discounts,
                                     OrderDetail2 od) {
        if ((discounts != null) && (od != null)) {
            for (DiscountDetail discount : discounts) {
                if (discount.getDetailId().equals(od.getDetailId())) {
                    return discount.isPrice();
                }
            }
        }

        return false;
    }

    public void setComboGroupNo(int comboGroupNo) {
        this.comboGroupNo = comboGroupNo;
    }

    public int getFoodProperty() {
        return foodProperty;
    }
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
    public float getNum() {
        return quantity;
    }

    public double getComboDiscount() {
        return comboDiscount;
    }

    /**
     * Uses the same keys as write(JsonObject2), and unlike the binary form also carries priceType
     * and originalPrice. It returns the given object on success. On any Throwable it logs and
     * returns null, and fields set before the failure keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 jo) {

        try {
            count = jo.getInt("countnum");
            quantity = jo.getFloat("num");
            discount = jo.getDouble("discount");
            finishTime = jo.getLong("finishtime");
            foodId = jo.getString("foodid");
            // The key is spelled fulldiscoun in both the JSON reader and writer, so renaming it on
            // one side alone breaks round trips.
            fullDiscount = jo.getDouble("fulldiscoun");
            memo = jo.getString("memo");
            method = jo.getString("method");
            name = jo.getString("name");
            need = jo.getDouble("need");
            foodPriceTotal = jo.getDouble("foodpricetotal");
            integralResistCash = jo.getDouble("integralresistcash");
            opId = jo.getString("opid");
            opName = jo.getString("opname");
            opPrivilegeId = jo.getString("opPrivilegeId");
            opPrivilegeName = jo.getString("opPrivilegeName");
            opTime = jo.getLong("optime");
            optionNum = jo.getInt("optionnum");
            partDiscount = jo.getDouble("partdiscount");
            printState = jo.getInt("printstate");
            vipDiscount = jo.getDouble("vipdiscount");
            vipPrice = jo.getDouble("vipprice");
            reason = jo.getString("reason");
            singleDiscount = jo.getDouble("singlediscount");
            startTime = jo.getLong("starttime");
            waiterId = jo.getString("waiterid");
            waiterName = jo.getString("waitername");
            comboDiscount = jo.getDouble("combodiscount");
            foodProperty = jo.getInt("foodproperty");
            detailId = jo.getString("detailid");
            orderNum = jo.getInt("ordernum");
            cutType = jo.getString("cuttype");
            cutAmounts = jo.getDouble("cutamounts");
            cutId = jo.getString("cutid");
            cutName = jo.getString("cutname");
            foodCategoryName = jo.getString("foodcategoryname");
            foodNorms = jo.getString("foodnorms");
            foodMethod = jo.getString("foodmethod");
            discountReason = jo.getString("discountReason");
            comboGroupNo = jo.getInt("comboGroupNo");
            priceType = jo.getInt("priceType");
            originalPrice = jo.getDouble("originalPrice");
            // Elements are built through the SoldOutFood prototype, matching the putObjectArray
            // call in the writer.
            foodAdditions = jo.readObjectArray(
                    "foodAdditions", SoldOutFood.PROTOTYPE);

            return jo;
        } catch (Throwable t) {
            AppLog.error("CloudSingleOrder", t);
        }

        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putInt("countnum", count);
            jo.putFloat("num", quantity);
            jo.putDouble("discount", discount);
            jo.putLong("finishtime", finishTime);
            jo.putString("foodid", foodId);
            jo.putDouble("fulldiscoun", fullDiscount);
            jo.putString("memo", memo);
            jo.putString("method", method);
            jo.putString("name", name);
            jo.putDouble("need", need);
            jo.putDouble("foodpricetotal", foodPriceTotal);
            jo.putDouble("integralresistcash", integralResistCash);
            jo.putString("opid", opId);
            jo.putString("opname", opName);
            jo.putString("opPrivilegeId", opPrivilegeId);
            jo.putString("opPrivilegeName", opPrivilegeName);
            jo.putLong("optime", opTime);
            jo.putInt("optionnum", optionNum);
            jo.putDouble("partdiscount", partDiscount);
            jo.putInt("printstate", printState);
            jo.putDouble("vipdiscount", vipDiscount);
            jo.putDouble("vipprice", vipPrice);
            jo.putString("reason", reason);
            jo.putDouble("singlediscount", singleDiscount);
            jo.putLong("starttime", startTime);
            jo.putString("waiterid", waiterId);
            jo.putString("waitername", waiterName);
            jo.putDouble("combodiscount", comboDiscount);
            jo.putInt("foodproperty", foodProperty);
            jo.putString("detailid", detailId);
            jo.putInt("ordernum", orderNum);
            jo.putString("cuttype", cutType);
            jo.putDouble("cutamounts", cutAmounts);
            jo.putString("cutid", cutId);
            jo.putString("cutname", cutName);
            jo.putString("foodcategoryname", foodCategoryName);
            jo.putString("foodnorms", foodNorms);
            jo.putString("foodmethod", foodMethod);
            jo.putString("discountReason", discountReason);
            jo.putInt("comboGroupNo", comboGroupNo);
            jo.putInt("priceType", priceType);
            jo.putDouble("originalPrice", originalPrice);
            // The key must match the one readObjectArray looks up in read(JsonObject2).
            jo.putObjectArray("foodAdditions", foodAdditions);

            return jo;
        } catch (Throwable t) {
            AppLog.error("CloudSingleOrder", t);
        }

        return null;
    }


    /**
     * Derives the record from one order detail. foodProperty is stored first because the
     * plain-line branch tests it. applyDiscount and useVipPrice together decide what vipPrice
     * holds. discounts feeds both isDiscountApplied and discountReason. serverOrder matters only
     * for flagTwo flat markups on joined tables. clearOptionBit strips one bit from the copied
     * option value.
     */
    public CloudSingleOrder(OrderDetail2 od, boolean clearOptionBit,
                            DiscountDetail[] discounts, int foodProperty,
                            boolean applyDiscount, boolean useVipPrice, ServerOrder serverOrder) {
        this.foodProperty = foodProperty;
        this.count = od.getCount();
        this.quantity = od.getNum();
        DiscountInfo di = od.getDiscounts();
        // Falling back to DiscountInfo.ZERO lets the fullDiscount, vipDiscount and partDiscount
        // reads go ahead without null checks; later code reads od.getDiscounts() directly and
        // checks for null itself.
        if (di == null) {
            di = DiscountInfo.ZERO;
        }
        this.discount = 0.0D;
        this.finishTime = od.getFinishTime();
        this.foodId = od.getFoodId();
        this.fullDiscount = di.getFullDiscount();
        this.memo = od.getMemo();
        this.method = od.getMethod();
        this.name = od.getName();
        this.vipDiscount = di.getVipDiscount();
        this.vipPrice = 0.0D;
        // Combo lines take their total from calcTotalNeed and their unit need from amount divided
        // by quantity, then add sub-food markups to originalPrice and, when discounts apply with
        // member pricing, to vipPrice.
        if ((od instanceof ComboFood)) {
            foodPriceTotal = od.calcTotalNeed();
            // Comparing through BigDecimal catches a zero quantity and stores 0 instead of
            // dividing by zero, which for doubles would give Infinity or NaN.
            need = (BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(this.quantity)) == 0 ? 0.0D
                    : od.getAmount() / this.quantity);
            ComboFood comboFood = (ComboFood) od;
            // The combo line's original price starts as the combo info's list price (getPrice()) scaled
            // by 0.01 and grows with the markups below.
            this.originalPrice = (comboFood.getComboInfo().getPrice() * 0.01D);
            // Bit 0x1 of the combo price type takes precedence: when it is set, the 0x2 path is
            // skipped even if that bit is also set.
            if (applyDiscount) {
                if (useVipPrice) {
                    if ((comboFood.getComboInfo().getPriceType() & 0x1) == 1) {
                        if (od.getFoodActivity() != null) {
                            this.vipPrice = (od.getFoodActivity().getVipPrice() * 0.01D);
                        } else {
                            this.vipPrice = (comboFood.getComboInfo().getVipPrice() * 0.01D);
                        }
                    } else if ((comboFood.getComboInfo().getPriceType() & 0x2) == 2) {
                        // For type 2 combos the member price starts as the sum of each sub food's
                        // list price times 0.01, e.g. sub prices 1200 and 800 give 20.0.
                        if (comboFood.getComboInfo().getType() == 2) {
                            OrderDetail2[] orderDetails = comboFood.getSubFoods();
                            if (orderDetails != null) {
                                for (OrderDetail2 orderDetail2 : orderDetails) {
                                    this.vipPrice += orderDetail2.getFoodInfo().getPrice() * 0.01D;
                                }
                            }
                        } else {
                            // Worked case: foodPriceTotal 100.0, quantity 2 and combo vipPrice
                            // 3000 give 100 / 2 - 30.0 = 20.0.
                            double d1 = BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(this.quantity)) == 0 ? 0.0D
                                    : this.foodPriceTotal
                                    / this.quantity
                                    - comboFood.getComboInfo().getVipPrice()
                                    * 0.01D;
                            this.vipPrice = d1;
                        }
                    }
                } else {
                    // When discounts apply without member pricing, vipPrice mirrors the unit need,
                    // so it carries no member reduction.
                    this.vipPrice = this.need;
                }
            }
            // getSubFoods() must be non-null here; a null array throws NullPointerException
            // out of the constructor.
            OrderDetail2[] orderDetails = comboFood.getSubFoods();
            // the quantities read here are not used
            for (int i = 0; i < orderDetails.length; i++) {
                if ((orderDetails.length >= 2)
                        && ((int) (orderDetails[1].getNum() / orderDetails[0].getNum()) <= 0)) {
                    orderDetails[0].getNum();
                    orderDetails[1].getNum();
                }
            }
            // Each sub food contributes its markups to originalPrice, and to vipPrice only when
            // both applyDiscount and useVipPrice are set. Everything after the markup blocks also
            // runs once per sub food.
            for (OrderDetail2 orderDetail2 : orderDetails) {
                // In type 2 combos a sub food is matched to a combo sub item only when both the
                // food-info item ids and the item ids agree; only matched sub items add their
                // addPrice and markups.
                if (comboFood.getComboInfo().getType() == 2) {
                    FoodItem8[] items = comboFood.getComboInfo().getItems();
                    if ((items != null) && (items.length > 0)) {
                        for (FoodItem8 item : items) {
                            FoodItem8[] subItems = item.getSubItems();
                            if ((subItems != null) && (subItems.length > 0)) {
                                for (FoodItem8 subItem : subItems) {
                                    if ((subItem != null)
                                            && (subItem.getFoodInfo().getItemId().equals(orderDetail2.getFoodInfo().getItemId())
                                            && subItem.getItemId() == orderDetail2.getItemId())) {
                                        this.vipPrice += (((applyDiscount)
                                                && (useVipPrice)) ? subItem.getAddPrice() * 0.01D : 0.0D);
                                        if (orderDetail2.getPractices() != null) {
                                            for (MarkupOption practice : orderDetail2.getPractices()) {
                                                if (practice == null) {
                                                    continue;
                                                }
                                                // Type 1 adds value times sub item count times
                                                // 0.0001, e.g. value 200 and count 2 add 0.04. Type
                                                // 2 adds list price times value times count times
                                                // 1e-8. Other types add nothing.
                                                switch (practice.getAddMoneyType()) {
                                                    case 1:
                                                        this.vipPrice += (((applyDiscount)
                                                                && (useVipPrice)) ? practice.getAddMoneyValue()
                                                                * subItem.getNum()
                                                                * 0.0001D
                                                                : 0.0D);
                                                        this.originalPrice += practice.getAddMoneyValue()
                                                                * subItem.getNum()
                                                                * 0.0001D;
                                                        break;
                                                    case 2:
                                                        this.vipPrice += (((applyDiscount)
                                                                && (useVipPrice)) ? subItem.getFoodInfo().getPrice()
                                                                * practice.getAddMoneyValue()
                                                                * subItem.getNum()
                                                                * 1.0E-08D
                                                                : 0.0D);
                                                        this.originalPrice += subItem.getFoodInfo().getPrice()
                                                                * practice.getAddMoneyValue()
                                                                * subItem.getNum()
                                                                * 1.0E-08D;
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // For combo types other than 3 and 4, a markup counts only for combo items whose
                // id equals the sub food's item id. It is scaled by sub food quantity over combo
                // quantity: a flat value 500 with quantities 2 and 1 adds 5.0 * 2 / 1 = 10.0.
                if (comboFood.getComboInfo().getType() != 3 && comboFood.getComboInfo().getType() != 4) {
                    // A sub food whose first practice is null is skipped entirely, even if later
                    // entries in its practices array are set.
                    if ((orderDetail2 != null) && (orderDetail2.getFirstPractice() != null)) {
                        MarkupOption[] practices = orderDetail2.getPractices();

                        for (int j1 = 0; j1 < (practices == null ? 0
                                : practices.length); j1++) {
                            if (practices[j1] == null) {
                                continue;
                            }
                            switch (practices[j1].getAddMoneyType()) {
                                case 1: {
                                    FoodItem8[] items = comboFood.getComboInfo().getItems();
                                    for (FoodItem8 item : items) {
                                        if (item.getItemId() == orderDetail2.getItemId()) {
                                            if (applyDiscount && useVipPrice) {
                                                this.vipPrice += practices[j1].getAddMoneyValue()
                                                        * 0.01D
                                                        * orderDetail2.getNum()
                                                        / comboFood.getNum();
                                            }
                                            this.originalPrice += practices[j1].getAddMoneyValue()
                                                    * 0.01D
                                                    * orderDetail2.getNum()
                                                    / comboFood.getNum();
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    // Percentage markups are based on the spec price when a spec
                                    // is chosen, otherwise on the food's list price, e.g. price
                                    // 2000, value 1500, quantities 1 and 1 give 20.0 * 1500 /
                                    // 10000 = 3.0.
                                    double unitPrice = (orderDetail2.getSpecification() != null ? orderDetail2
                                            .getSpecification().getPrice() : orderDetail2
                                            .getFoodInfo().getPrice()) * 0.01D;
                                    FoodItem8[] items = comboFood.getComboInfo().getItems();
                                    for (FoodItem8 item : items) {
                                        if (item.getItemId() == orderDetail2.getItemId()) {
                                            if (applyDiscount && useVipPrice) {
                                                this.vipPrice += practices[j1].getAddMoneyValue()
                                                        * unitPrice
                                                        * orderDetail2.getNum()
                                                        / comboFood.getNum()
                                                        / 10000.0D;
                                            }
                                            this.originalPrice += practices[j1].getAddMoneyValue()
                                                    * unitPrice
                                                    * orderDetail2.getNum()
                                                    / comboFood.getNum()
                                                    / 10000.0D;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                } else if ((orderDetail2 != null)
                        && (orderDetail2.getFirstPractice() != null)) {
                    MarkupOption[] practices = orderDetail2.getPractices();
                    if (practices != null) {
                        for (int j1 = 0; j1 < (
                                (practices == null) ? 0 : practices.length); j1++)
                            if (practices[j1] != null)
                                switch (practices[j1].getAddMoneyType()) {
                                    case 1:
                                        if (applyDiscount && useVipPrice) {
                                            this.vipPrice += practices[j1].getAddMoneyValue()
                                                    * 0.01D
                                                    * orderDetail2.getNum()
                                                    / comboFood.getNum();
                                        }
                                        this.originalPrice += practices[j1].getAddMoneyValue()
                                                * 0.01D
                                                * orderDetail2.getNum()
                                                / comboFood.getNum();
                                        break;
                                    case 2:
                                        double unitPrice = (orderDetail2
                                                .getSpecification() != null ? orderDetail2
                                                .getSpecification().getPrice()
                                                : orderDetail2.getFoodInfo().getPrice()) * 0.01D;
                                        if (applyDiscount && useVipPrice) {
                                            this.vipPrice += practices[j1].getAddMoneyValue()
                                                    * unitPrice
                                                    * orderDetail2.getNum()
                                                    / comboFood.getNum()
                                                    / 10000.0D;
                                        }
                                        this.originalPrice += unitPrice
                                                * practices[j1].getAddMoneyValue()
                                                * orderDetail2.getNum()
                                                / comboFood.getNum()
                                                / 10000.0D;
                                        break;
                                }
                    }

                }

                // These steps sit inside the sub-food loop, so they repeat for each sub food and
                // the last pass sets the final values. With no sub foods they never run: need and
                // foodPriceTotal stay unrounded, and priceType, singleDiscount and comboDiscount
                // stay 0.
                if (od.getFoodActivity() != null) {
                    this.priceType = 1;
                }
                if (applyDiscount) {
                    if (!useVipPrice) {
                        this.vipPrice = this.need;
                    } else if (((comboFood.getComboInfo().getPriceType() & 0x2) == 2)
                            && (comboFood.getComboInfo().getType() != 2)) {
                        double d0 = BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(this.quantity)) == 0 ? 0.0D
                                : this.foodPriceTotal
                                / this.quantity
                                - comboFood.getComboInfo().getVipPrice()
                                * 0.01D;

                        this.vipPrice = d0;
                    }
                }

                // Only foodPriceTotal and need are rounded here; vipPrice and originalPrice keep
                // full precision.
                this.foodPriceTotal = NumberFormatter2.roundTwoDecimalsViaThree(this.foodPriceTotal);

                this.need = NumberFormatter2.roundTwoDecimalsViaThree(this.need);

                // The stored single discount is the sum of the detail's single and time discounts,
                // or 0 when the detail has no discount info.
                this.singleDiscount = (od.getDiscounts() != null ? od.getDiscounts()
                        .getSingleDiscount() + od.getDiscounts().getTimeDiscount()
                        : 0.0D);
                this.comboDiscount = (od.getDiscounts() != null ? od.getDiscounts()
                        .getComboDiscount() : 0.0D);
            }
        } else if ((od instanceof OrderDetail2)) {
            PriceOption specification = od.getSpecification();
            MealSlot activity = od.getFoodActivity();
            double price;
            // With an activity, the activity price wins unless a spec is chosen whose option bit 0
            // is clear, in which case the spec price is used. Without an activity, the spec price
            // is used, or the food's list price if there is no spec. E.g. activity price 1500 with
            // no spec gives need 15.0.
            if (activity != null) {
                if (specification == null) {
                    price = activity.getPrice();
                } else {
                    price = ((specification.getOption() & 1) == 1) ? activity.getPrice()
                            : specification.getPrice();
                }
            } else {
                price = (specification == null)
                        ? od.getFoodInfo().getPrice()
                        : specification.getPrice();
            }
            this.need = (price * 0.01D);

            this.priceType = (activity != null ? 1 : 0);
            // originalPrice always uses the spec or list price and ignores any activity price.
            double listPrice = specification != null ? specification.getPrice() : od
                    .getFoodInfo().getPrice();
            this.originalPrice = (listPrice * 0.01D);
            // Member price follows the same activity, spec and option-bit selection as need, but
            // reads vip prices; without both flags vipPrice stays 0 here.
            if ((applyDiscount) && (useVipPrice)) {
                double memberPrice;
                if (activity != null) {
                    if (specification == null) {
                        memberPrice = activity.getVipPrice();
                    } else {
                        memberPrice = ((specification.getOption() & 1) == 1) ? activity.getVipPrice()
                                : specification.getVipPrice();
                    }
                } else {
                    memberPrice = (specification == null)
                            ? od.getFoodInfo().getVipPrice()
                            : specification.getVipPrice();
                }
                this.vipPrice = (memberPrice * 0.01D);
            }
            // The base total is list price times quantity, not the activity price, e.g. price 1800
            // and quantity 2 give 36.0.
            if (specification != null) {
                this.foodPriceTotal = (specification.getPrice() * 0.01D * this.quantity);
            } else {
                this.foodPriceTotal = (od.getFoodInfo().getPrice() * 0.01D * this.quantity);
            }
            MarkupOption[] practices = od.getPractices();
            // d0 and d1 snapshot the unit need and member price before any markup, so percentage
            // markups are computed on the base price and do not compound on earlier markups.
            double d0 = this.need;
            double d1 = this.vipPrice;
            // With an activity, percentage markups on vipPrice are based on the non-activity
            // member price (spec or food vip price) rather than the activity one chosen above.
            if ((activity != null) && (applyDiscount) && (useVipPrice)) {
                double memberPrice;
                if ((activity != null) && (specification != null)) {
                    memberPrice = specification.getVipPrice();
                } else {
                    memberPrice = od.getFoodInfo().getVipPrice();
                }
                d1 = memberPrice * 0.01D;
            }
            double practiceTotal = 0.0D;
            for (int k = 0; k < (practices == null ? 0
                    : practices.length); k++) {
                if (practices[k] == null) {
                    continue;
                }
                switch (practices[k].getAddMoneyType()) {
                    case 1:
                        this.vipPrice += (((applyDiscount)
                                && (useVipPrice)) ? practices[k]
                                .getAddMoneyValue() * 0.01D : 0.0D);
                        double value;
                        double factor;
                        // For flagTwo foods the flat markup enters the total once per joined table
                        // (1 if no join info) or once at value times 0.01. Other foods multiply it
                        // by quantity: value 200 and quantity 3 add 2.0 * 3 = 6.0, while need
                        // grows by 2.0.
                        if (od.getFoodInfo().isFlagTwo()) {
                            if ((serverOrder != null)
                                    && (serverOrder.isJoinTable())) {
                                value = practices[k].getAddMoneyValue() * 0.01D;
                                factor = (serverOrder.getJoinTableInfo() != null ? serverOrder
                                        .getJoinTableInfo()
                                        .getTableNames().length
                                        : 1);
                            } else {
                                value = practices[k].getAddMoneyValue();
                                factor = 0.01D;
                            }
                        } else {
                            value = practices[k].getAddMoneyValue() * 0.01D;
                            factor = this.quantity;
                        }
                        practiceTotal += value * factor;
                        this.need += (practices[k]
                                .getAddMoneyValue() * 0.01D);
                        break;
                    case 2:
                        double unitPrice;
                        if (specification != null) {
                            unitPrice = specification.getPrice();
                        } else {
                            unitPrice = od.getFoodInfo().getPrice();
                        }
                        // A percentage markup adds list price times 0.01 times value / 10000 times
                        // quantity, e.g. price 2000, value 1000, quantity 2 add 20.0 * 0.1 * 2 =
                        // 4.0.
                        practiceTotal += unitPrice * 0.01D
                                * practices[k].getAddMoneyValue()
                                / 10000.0D * this.quantity;
                        this.vipPrice += (((applyDiscount)
                                && (useVipPrice)) ? practices[k]
                                .getAddMoneyValue()
                                * d1
                                / 10000.0D
                                : 0.0D);
                        // When the activity price was skipped because of the spec option bit, the
                        // need markup is based on the spec price; otherwise it is based on the
                        // pre-markup need d0, e.g. d0 20.0 and value 1000 add 2.0.
                        if ((activity != null) && (specification != null)
                                && ((specification.getOption() & 1) == 1)) {
                            this.need += (specification.getPrice() * 0.01D
                                    * practices[k].getAddMoneyValue() / 10000.0D);
                        } else {
                            this.need += (d0 * practices[k]
                                    .getAddMoneyValue() / 10000.0D);
                        }
                        break;
                }
            }
            this.foodPriceTotal += practiceTotal;
            // For flagTwo foods with foodProperty 0, the detail's amount replaces the computed
            // total and unit need, discarding the markups summed above.
            if ((od.getFoodInfo().isFlagTwo()) && (this.foodProperty == 0)) {
                this.need = (BigDecimal.valueOf(0.0D).compareTo(BigDecimal
                        .valueOf(this.quantity)) == 0 ? 0.0D : od.getAmount()
                        / this.quantity);
                this.foodPriceTotal = od.getAmount();
            }

            // flagOne foods with foodProperty 0 likewise take their total and need from the
            // amount, copy need into vipPrice when discounts apply, and mark priceType 2. The
            // single-discount value is the same on both sides of this test.
            if (od.getFoodInfo().isFlagOne()
                    && this.foodProperty == 0) {
                this.singleDiscount = (od.getDiscounts() != null ? od.getDiscounts()
                        .getSingleDiscount() + od.getDiscounts().getTimeDiscount()
                        : 0.0D);
                this.foodPriceTotal = od.getAmount();
                this.need = (BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(this.quantity)) == 0 ? 0.0D
                        : od.getAmount() / this.quantity);
                if (applyDiscount)
                    this.vipPrice = this.need;
                this.priceType = 2;
            } else {
                this.singleDiscount = (od.getDiscounts() != null ? od.getDiscounts()
                        .getSingleDiscount() + od.getDiscounts().getTimeDiscount()
                        : 0.0D);
            }

            // vipPrice falls back to the unit need when discounts apply without member pricing, or
            // when the first discount entry for this detail reports isPrice.
            if ((applyDiscount)
                    && ((!useVipPrice) || (isDiscountApplied(
                    discounts, od)))) {
                this.vipPrice = this.need;
            }
            this.foodAdditions = od.getFoodAdditions();
            // Each non-null addition adds its count times its price-up value times the line
            // quantity, e.g. count 2, value 1.5, quantity 3 add 9.0; this comes after the amount
            // overrides, so additions are always added on top.
            if (ArrayUtils3.sizeOfObjects(this.foodAdditions) > 0) {
                for (SoldOutFood foodAddition : this.foodAdditions) {
                    if (foodAddition == null) {
                        continue;
                    }
                    this.foodPriceTotal += foodAddition.getNum()
                            * foodAddition.getPriceUpValue() * this.quantity;
                }

            }
            // Rounding happens after additions, so the stored total includes them; vipPrice is
            // left unrounded.
            this.foodPriceTotal = NumberFormatter2
                    .roundTwoDecimalsViaThree(this.foodPriceTotal);
            this.need = NumberFormatter2.roundTwoDecimalsViaThree(this.need);

            this.comboDiscount = 0.0D;
        }
        // The fields below are filled for combo and plain lines alike.
        this.integralResistCash = 0.0D;
        OperationLogEntry foodOperation = od.getOpInfo();
        // Without operation info the operator fields keep their empty or zero defaults.
        if (foodOperation != null) {
            opId = foodOperation.getOpId();
            opName = foodOperation.getOpName();
            opTime = foodOperation.getOpTime();
            opPrivilegeId = foodOperation.getPrivilegeId();
            opPrivilegeName = foodOperation.getPrivilegeName();
        }
        optionNum = od.getOption();
        // ANDing with -5 clears only the bit worth 4, e.g. option 7 becomes 3 and option 3 stays
        // 3.
        if (clearOptionBit) {
            optionNum &= -5;
        }
        partDiscount = di.getPartDiscount();

        printState = od.getPrintState();
        reason = od.getReason();

        startTime = od.getStartTime();
        waiterId = od.getWaiterId();
        waiterName = od.getWaiterName();
        foodCategoryName = od.getFoodInfo().getType();
        detailId = od.getDetailId();
        NumberedNamedItem cs = od.getCommission();
        // Type 1 stores the rate divided by 100, so 500 gives 5.0; any other type also scales by
        // 0.0001, so 500 gives 0.0005. Without a commission the cut fields keep their defaults.
        if (cs != null) {
            cutType = String.valueOf(cs.getType());
            if (cs.getType() == 1)
                cutAmounts = cs.getRate() / 100.0D;
            else {
                cutAmounts = cs.getRate() / 100.0D * 0.0001D;
            }
            cutId = cs.getNumberId();
            cutName = cs.getName();
        }
        PriceOption priceOption = od.getSpecification();
        MarkupOption[] mo = od.getPractices();
        // foodNorms stays empty when no spec is chosen, while foodMethod is always taken from
        // joinNames of the practices.
        if (priceOption != null)
            foodNorms = priceOption.getName();
        foodMethod = MarkupOption.joinNames(mo);
        // The first non-null discount whose detail id matches supplies discountReason; the return
        // only ends the search, since this is the constructor's last step.
        if (discounts != null)
            for (int i = 0; i < discounts.length; i++)
                if ((discounts[i] != null)
                        && (discounts[i].getDetailId().equals(detailId))) {
                    discountReason = discounts[i].getDiscountReason();
                    return;
                }
    }

}
