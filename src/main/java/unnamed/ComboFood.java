/*
 * Represents a combo as an order line holding sub-food lines, its own dish info and a stored VIP
 * price. Prices are summed from the sub-foods, each priced by its chosen specification or else its
 * food's base price, and passed through calcTotalRounded with its practices and quantity. Three
 * serialized forms exist: versioned binary, where versions above 25 carry combo info and above 73
 * carry realVipPrice; unversioned binary; and JSON. Writers start with the parent's fields, and
 * each binary reader must consume fields in the order its writer emits them.
 */
package unnamed;

public class ComboFood extends OrderDetail2 implements FoodPriceInfo {
    /**
     * Shared default instances; their fields are public and mutable like those of any other
     * ComboFood.
     */
    public static final ComboFood PROTOTYPE = new ComboFood();
    public static final ComboFood EMPTY = new ComboFood();
    public OrderDetail2[] subFoods = null;
    public final DishInfo2 comboInfo = new DishInfo2();
    public int realVipPrice = 0;

    /**
     * Sums the sub-food lines in cents, skipping null entries; a null array gives 0. Each line's
     * rounded total is multiplied by the quantity as converted by MoneyUtils.toInt, divided by 100
     * and passed to roundToHundred.
     */
    @Override
    public long calcPriceCents() {
        OrderDetail2[] subFoods = getSubFoods();
        long total = 0;
        if (subFoods != null) {
            total = 0;

            for(int i = 0; i < subFoods.length; i++) {
                OrderDetail2 orderDetail2 = subFoods[i];
                if (orderDetail2 != null) {
                    // A chosen specification's price replaces the food's base price for this line.
                    PriceOption option = orderDetail2.getSpecification();
                    int price = orderDetail2.getFoodInfo().getPrice();
                    if (option != null) {
                        price = option.getPrice();
                    }

                    // The cast binds to calcTotalRounded's result before the multiplication, so
                    // the product is computed in long.
                    total += MoneyUtils.roundToHundred((long)calcTotalRounded(orderDetail2.getPractices(), price, false, orderDetail2.getNum(), null)*MoneyUtils.toInt(orderDetail2.getNum())/100L);
                }
            }
        }

        return total;
    }

    @Override
    public String getFoodId() {
        return this.comboInfo.getId();
    }

    /**
     * Float counterpart of calcPriceCents with the same per-line price choice, but multiplying by
     * the raw float quantity and dividing by 100.0 with no further rounding.
     */
    @Override
    public float calcTotalNeed() {
        OrderDetail2[] subFoods = this.getSubFoods();
        float total = 0.0F;
        if (subFoods != null) {
            total = 0.0F;

            for(int i = 0; i < subFoods.length; i++) {
                OrderDetail2 orderDetail2 = subFoods[i];
                if (orderDetail2 != null) {
                    PriceOption option = orderDetail2.getSpecification();
                    int price = orderDetail2.getFoodInfo().getPrice();
                    if (option != null) {
                        price = option.getPrice();
                    }

                    total += (float)calcTotalRounded(orderDetail2.getPractices(), price, false, orderDetail2.getNum(), null)*orderDetail2.getNum()/100.0F;
                }
            }
        }

        return total;
    }

    public void setRealVipPrice(int realVipPrice) {
        this.realVipPrice = realVipPrice;
    }

    @Override
    public float getPriceRatio() {
        // Type 1 combos use the listed price converted from cents. Other combos use need per unit,
        // or the listed price, also converted from cents, when num is not positive.
        return this.comboInfo.getType() == 1 ? (float)this.comboInfo.getPrice() / 100.0F : (num > 0.0F ? need / num : (float)this.comboInfo.getPrice() / 100.0F);
    }

    /**
     * Derives the unit price from need divided by num, parsed from its decimal string by
     * parseCents; quantities below 0.001 give 0 so no division by zero happens. need 25.5 with num
     * 3 passes the string "8.5".
     */
    @Override
    public int getRealPrice() {
        return this.num < 0.001 ? 0 : NumericUtils.parseCents(String.valueOf(this.need / this.num));
    }

    /**
     * Returns the stored value as is; nothing is computed from the sub-foods.
     */
    @Override
    public int calcRealVipPrice() {
        return realVipPrice;
    }

    /**
     * Returns the inherited realPrice field directly, unlike getRealPrice, which derives a value
     * from need and num.
     */
    public int getRealPriceInt() {
        return realPrice;
    }


    /**
     * Reads in the order the versioned write emits: parent fields, sub-food array, combo info from
     * version 26, realVipPrice from version 74. Any exception yields false, and the fields already
     * read keep their new values.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        if (super.read(reader, version)) {
            try {
                this.subFoods = OrderDetail2.prototype.readArray(reader, version);
                if (version > 25) {
                    this.comboInfo.read(reader, version);
                } else {
                    // Older versions have no combo info: derive it from the food itself
                    this.comboInfo.setId(this.getFoodId());
                    // For old versions a positive num sets the combo price to need*100/num
                    // truncated, and the VIP price copies it; need 30 with num 2 gives 1500. A
                    // zero num leaves both prices unchanged.
                    if (this.num > 0.0F) {
                        this.comboInfo.setPrice((int)(this.need * 100.0F / this.num));
                        this.comboInfo.setVipPrice(this.comboInfo.getPrice());
                    }
                }

                if (version > 73) {
                    this.realVipPrice = reader.readInt();
                }

                return true;
            } catch (Throwable e) {
            }
        }

        return false;
    }

    /**
     * True as soon as one non-null sub-food is confirmed; a null or empty array gives false.
     */
    @Override
    public boolean isConfirmed() {
        if (this.subFoods != null) {
            for(int i = 0; i < this.subFoods.length; ++i) {
                OrderDetail2 orderDetail2 = this.subFoods[i];
                if (orderDetail2 != null && orderDetail2.isConfirmed()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keeps the combo info id in step, because getFoodId reads the id back from comboInfo rather
     * than from the parent.
     */
    @Override
    public void setFoodId(String foodId) {
        super.setFoodId(foodId);
        this.comboInfo.setId(foodId);
    }

    /**
     * Every combo reports true, whatever its sub-foods hold.
     */
    @Override
    public boolean isWaived() {
        return true;
    }

    /**
     * Mirrors the versioned read; for version 25 and below no combo info is written, so reading
     * rebuilds it from num and need.
     */
    @Override
    public boolean write(DataWriter2 writer, int version) {
        if (!super.write(writer, version)) {
            return false;
        } else {
            try {
                Saveable2.writeSaveableArray(writer, this.subFoods, version);
                if (version > 25) {
                    this.comboInfo.write(writer, version);
                }

                if (version > 73) {
                    writer.writeInt(this.realVipPrice);
                }

                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public OrderDetail2[] getSubFoods() {
        return this.subFoods;
    }

    public void setSubFoods(OrderDetail2[] subFoods) {
        this.subFoods = subFoods;
    }

    /** The combo's dish info (getComboInfo). */
    public DishInfo2 getDishInfo() {
        return getComboInfo();
    }

    public DishInfo2 getComboInfo() {
        return this.comboInfo;
    }


    /**
     * Factory overrides that give ComboFood arrays and instances instead of the parent type.
     */
    @Override
    public ComboFood[] newArray(int size) {
        return new ComboFood[size];
    }

    /**
     * The unversioned form always includes combo info and realVipPrice after the sub-foods,
     * matching what read(DataReader) consumes.
     */
    @Override
    public boolean write(DataWriter2 output) {
        if (super.write(output)) {
            try {
                Saveable2.writeSaveableArray(output, this.subFoods);
                this.comboInfo.write(output);
                output.writeInt(this.realVipPrice);
                return true;
            } catch (Throwable e) {
            }
        }

        return false;
    }

    @Override
    public ComboFood newObject() {
        return new ComboFood();
    }

    /**
     * Any exception returns false, leaving the fields read before it in place.
     */
    @Override
    public boolean read(DataReader reader) {
        if (super.read(reader)) {
            try {
                this.subFoods = OrderDetail2.prototype.readArray(reader);
                this.comboInfo.read(reader);
                this.realVipPrice = reader.readInt();
                return true;
            } catch (Throwable e) {
            }
        }

        return false;
    }

    /**
     * Adds sub-foods under "details", the combo info under "comboInfo" and realVipPrice; any
     * exception returns null instead of the object.
     */
    @Override
    public JsonObject2 write(JsonObject2 output) {
        try {
            super.write(output);
            output.putObjectArray("details", this.subFoods);
            output.putObject("comboInfo", this.comboInfo);
            output.putInt("realVipPrice", this.realVipPrice);
            return output;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Fills the sub-foods from "details" and realVipPrice from its key; any exception returns
     * null.
     */
    @Override
    public JsonObject2 read(JsonObject2 input) {
        try {
            this.subFoods = input.readObjectArray("details", OrderDetail2.prototype);
            this.realVipPrice = input.getInt("realVipPrice");
            return input;
        } catch (Throwable e) {
            return null;
        }
    }
}
