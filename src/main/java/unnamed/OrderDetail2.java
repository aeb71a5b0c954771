/*
 * Represents one line of an order: the quantity in num, the line total in need, a per-unit price
 * in realPrice, an optional specification, markup practices, add-ons, and an int of option bit
 * flags for states such as confirmed, gift, refund and print detail. The same fields travel in
 * three storage forms: an unversioned binary layout, a versioned binary layout whose fields depend
 * on the version number, and a JSON object with its own key names. In each pair the reader must
 * take fields in exactly the order and shape the writer emits. Instance price helpers choose
 * between stored amounts and a fresh recomputation by checking foodInfo.isFlagOne(), isByWeight()
 * and whether foodActivity is set; static helpers add markups and add-ons to a base price with
 * BigDecimal rounding. Integer prices are in hundredths of the float amounts, since the code
 * divides them by 100f to set them beside need.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * newObject and newArray create fresh instances and arrays of this type for code that works
 * through the generic Saveable2 type; compareTo orders lines by startTime alone.
 */
public class OrderDetail2 extends Saveable2<OrderDetail2> implements BinaryStorable, Comparable<OrderDetail2> {
    /**
     * Shared blank instance, in the same style as the ZERO, EMPTY and prototype instances that the
     * readers below call readCheckObject and readArray on.
     */
    public static final OrderDetail2 prototype = new OrderDetail2();
    /**
     * When set, and foodInfo.isFlagOne() is false, getAmount, getRoundedAmount, getUnitPrice,
     * calcPayable, calcPriceCents and getAmountCents recompute the line from prices instead of
     * using need; calcRealVipPrice takes this activity's vip price as its base.
     */
    public MealSlot foodActivity;
    /**
     * Read by getOpTime, getReason and the operator getters, and handed out by getCancelInfo while
     * the refund bit is set; clearOptionFlags drops it.
     */
    public OperationLogEntry opInfo;
    /**
     * When present, its price (or vip price) replaces foodInfo's as the base that practices mark
     * up; getCartKey appends its id and buildSpecLabel its name.
     */
    public PriceOption specification;
    public FinishFoodInfo finishInfo;
    public boolean flagged;
    /**
     * Markup options; most price helpers pass each one through computeMarkup, except that on
     * weighed lines an addMoneyType 1 option's value is spread over num, and the rate helpers
     * scale type 2 values by a rate.
     */
    public MarkupOption[] practices;
    public String[] labels;
    /**
     * Add-ons, each with a price-up value and a count (getNum), plus an optional real quantity
     * that several add-on sums use in place of the count when hasRealNum is true.
     */
    public SoldOutFood[] foodAdditions;
    public long secondaryId;
    public OperationLogEntry priceChangeInfo;
    /**
     * Quantity of the line, possibly fractional on weighed lines; many per-unit helpers divide by
     * it after testing for exact zero with BigDecimal.compareTo, and then skip the term or fall
     * back instead of dividing.
     */
    public float num;
    public OperationLogEntry discountOpInfo;
    /**
     * Per-unit price in integer hundredths; calcRealPrice and calcRealVipPrice return it unchanged
     * when foodInfo.isFlagOne(), and the versioned reader derives it for versions up to 40.
     */
    public int realPrice;
    public int discountRate;
    public String extra;
    public String secondaryName;
    public String cartName;
    /**
     * These start as empty strings, unlike extra, secondaryName and cartName, which stay null
     * until set or read.
     */
    public String remark = "";
    public String printName = "";
    public String detailId = "";
    public String billId = "";
    /**
     * Line total as a float; need divided by num is the unit price in getUnitPrice and
     * getPriceRatio, and the amount helpers return need directly when no recomputation applies.
     */
    public float need = 0f;
    /**
     * Quantity already finished; isFinished compares it with num.
     */
    public float finishNum = 0f;
    public String method = "";
    public String waiterId = "";
    public String waiterName = "";
    /**
     * Free text that getPrintDetailIds hands out as the list of detail ids while the print-detail
     * bit 0x400 is set.
     */
    public String memo = "";
    /**
     * Bit flags read by the is-methods: 1 confirmed, 4 gift, 8 refund, 0x10 skipped, 0x20 checked
     * by hasOption0x20, 0x80 out, 0x200 skip print, 0x400 print detail, 0x800 custom spec, 0x2000
     * adjusted, 0x10000 marked, 0x100000 price overridden. None of these bits reaches the sign
     * bit, so each (option & bit) > 0 test is a plain set-bit test.
     */
    public int option = 0;
    public int printState = 0;
    public int count = 0;
    /**
     * Sort key for compareTo; two lines with the same start time compare as equal.
     */
    public long startTime = 0;
    public DiscountInfo discounts = null;
    public NumberedNamedItem commission = null;
    /**
     * Final and never replaced: every reader fills this same object in place, through
     * foodInfo.read, its setters or tryReadInto, so a reference taken from getFoodInfo still
     * points at the line's food after a reload.
     */
    public final ProductItem foodInfo = new ProductItem();
    public int itemId = 0;
    /**
     * Starts at 100 for a new line; every storage form keeps it, and the versioned form does so
     * only above version 26.
     */
    public int orderSingleDiscount = 100;
    public int quickFinishId = 0;
    public String oldDetailIds = "";
    public int orderIndex = 0;
    public String subtitle = "";
    public String outSpecificationStr = "";
    public String printCategory = "";
    /**
     * Held in memory only: none of the three storage forms writes or reads it; copyWithRatio sets
     * it on the copy.
     */
    public float rawPrice = 0f;
    /**
     * Kept in memory only (no binary or JSON form): lines with the same non-empty merge key are
     * merged by ServerOrder.addMergeFoods, and the phone order id marks lines of a joined phone
     * order.
     */
    public String mergeKey = "";
    public String phoneOrderId = "";

    public String getMergeKey() {
        return mergeKey;
    }

    public void setPhoneOrderId(String phoneOrderId) {
        this.phoneOrderId = phoneOrderId;
    }


    public void setCartName(String cartName) {
        this.cartName = cartName;
    }

    @Override
    public OrderDetail2 newObject() {
        return new OrderDetail2();
    }

    public void setNum(float num) {
        this.num = num;
    }

    public String getCartName() {
        return cartName;
    }

    /**
     * When foodInfo.isFlagOne(), the stored realPrice is the answer. Otherwise realPrice is the
     * base to which calcTotalRounded adds this line's practices and add-ons, with num as the
     * divisor on weighed lines. Example for an unweighed line with no practices: realPrice 1000
     * and one add-on with price-up 1.5 and count 2 give 1000 + 1.5 × 200 = 1300.
     */
    public final int calcRealPrice() {
        if (foodInfo.isFlagOne()) return realPrice;
        return calcTotalRounded(practices, realPrice, isByWeight(), num, foodAdditions);
    }

    public float getNeed() {
        return need;
    }

    public float getNum() {
        return num;
    }

    public NumberedNamedItem getCommission() {
        return commission;
    }

    public int getCount() {
        return count;
    }

    /**
     * Zero when there is no finish record; below version 36 the versioned writer stores this value
     * instead of the whole record.
     */
    public long getFinishTime() {
        return finishInfo == null ? 0 : finishInfo.getOpTime();
    }

    public String getFoodId() {
        return foodInfo.getItemId();
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return foodInfo.getName();
    }

    public long getOpTime() {
        return opInfo == null ? 0 : opInfo.getOpTime();
    }

    public int getOption() {
        return option;
    }

    /**
     * Refund is tested first, so a line flagged as both refund and gift shows only the refund
     * text; with neither flag the result is an empty string.
     */
    public String getOptionString() {
        if (isRefund()) {
            return "(退)";
        } else if (isGift()) {
            return "(赠)";
        } else {
            return "";
        }
    }

    public String getPrintCategory() {
        return printCategory;
    }

    /**
     * Empty unless the print-detail bit 0x400 is set, in which case memo carries the ids.
     */
    public String getPrintDetailIds() {
        return isPrintDetail() ? memo : "";
    }

    public int getPrintState() {
        return printState;
    }

    public String getReason() {
        return opInfo == null ? "" : opInfo.getReason();
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUnit() {
        return foodInfo.getUnit();
    }

    public String getWaiterId() {
        return waiterId;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public String getMethod() {
        return method;
    }

    public String getOldDetailIds() {
        return oldDetailIds;
    }

    public boolean isOut() {
        return (option & 0x80) > 0;
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
    }

    /**
     * Returns the record's op id, or "" without a record. Below version 36 the versioned writer
     * emits this value first and the op name second, the same order in which the reader restores
     * them with setOpId and then setOpName.
     */
    public String getOpOperatorName() {
        return opInfo == null ? "" : opInfo.getOpId();
    }

    /**
     * Returns the record's op name, or "" without a record; the versioned writer emits it only for
     * versions 31 to 35.
     */
    public String getOpOperatorId() {
        return opInfo == null ? "" : opInfo.getOpName();
    }

    public String getExtra() {
        return extra;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isMarked() {
        return (0x10000 & option) > 0;
    }

    public boolean isOutDetailed() {
        return isPrintDetail() && isOut();
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public boolean isSkipped() {
        return (0x10 & option) > 0;
    }

    /**
     * Reads the unversioned layout field by field, in the order write(DataWriter2) emits it;
     * nested objects go through readCheckObject or readArray on a prototype instance. Any
     * Throwable yields false, and fields assigned before the failure keep their new values, so a
     * false result can leave the line partly overwritten.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            detailId = in.readUTF();
            billId = in.readUTF();
            need = in.readFloat();
            finishNum = in.readFloat();
            method = in.readUTF();
            waiterId = in.readUTF();
            waiterName = in.readUTF();
            memo = in.readUTF();
            option = in.readInt();
            printState = in.readInt();
            num = in.readFloat();
            count = in.readInt();
            startTime = in.readLong();
            discounts = DiscountInfo.ZERO.readCheckObject(in);
            commission = (NumberedNamedItem) NumberedNamedItem.NUMBERED_ITEM.readCheckObject(in);
            // A failed foodInfo read stops here with false; the fields after it keep their
            // previous values.
            if (!foodInfo.read(in))
                return false;
            itemId = in.readInt();
            orderSingleDiscount = in.readInt();
            finishInfo = FinishFoodInfo.EMPTY.readCheckObject(in);
            opInfo = OperationLogEntry.empty.readCheckObject(in);
            quickFinishId = in.readInt();
            realPrice = in.readInt();
            foodActivity = MealSlot.DEFAULT.readCheckObject(in);
            oldDetailIds = in.readUTF();
            specification = PriceOption.prototype.readCheckObject(in);
            practices = MarkupOption.EMPTY.readArray(in);
            orderIndex = in.readInt();
            priceChangeInfo = OperationLogEntry.empty.readCheckObject(in);
            subtitle = in.readUTF();
            remark = in.readUTF();
            printName = in.readUTF();
            outSpecificationStr = in.readUTF();
            printCategory = in.readUTF();
            foodAdditions = SoldOutFood.PROTOTYPE.readArray(in);
            extra = in.readUTF();
            flagged = in.readBoolean();
            discountOpInfo = OperationLogEntry.empty.readCheckObject(in);
            discountRate = in.readInt();
            labels = IoUtils.readStringArray(in);
            secondaryId = in.readLong();
            secondaryName = in.readUTF();
            cartName = in.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isConfirmed() {
        return (1 & option) > 0;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setCommission(NumberedNamedItem commission) {
        this.commission = commission;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFoodId(String foodId) {
        foodInfo.setItemId(foodId);
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        foodInfo.setName(name);
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setPrintCategory(String printCategory) {
        this.printCategory = printCategory;
    }

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    /**
     * A line counts as weighed when its foodInfo has flag two; several helpers then spread
     * practice type 1 values and add-ons over num.
     */
    public boolean isByWeight() {
        return foodInfo != null && foodInfo.isFlagTwo();
    }

    /**
     * Emits the unversioned layout in the order read(DataReader) consumes it, so adding or moving
     * a field means changing both together. Any Throwable yields false, possibly after part of the
     * data has been written.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(detailId);
            out.writeUTF(billId);
            out.writeFloat(need);
            out.writeFloat(finishNum);
            out.writeUTF(method);
            out.writeUTF(waiterId);
            out.writeUTF(waiterName);
            out.writeUTF(memo);
            out.writeInt(option);
            out.writeInt(printState);
            out.writeFloat(num);
            out.writeInt(count);
            out.writeLong(startTime);
            writeSaveable(out, discounts);
            writeSaveable(out, commission);
            foodInfo.write(out);
            out.writeInt(itemId);
            out.writeInt(orderSingleDiscount);
            writeSaveable(out, finishInfo);
            writeSaveable(out, opInfo);
            out.writeInt(quickFinishId);
            out.writeInt(realPrice);
            writeSaveable(out, foodActivity);
            out.writeUTF(oldDetailIds);
            writeSaveable(out, specification);
            writeSaveableArray(out, practices);
            out.writeInt(orderIndex);
            writeSaveable(out, priceChangeInfo);
            out.writeUTF(subtitle);
            out.writeUTF(remark);
            out.writeUTF(printName);
            out.writeUTF(outSpecificationStr);
            out.writeUTF(printCategory);
            writeSaveableArray(out, foodAdditions);
            out.writeUTF(extra);
            out.writeBoolean(flagged);
            writeSaveable(out, discountOpInfo);
            out.writeInt(discountRate);
            IoUtils.writeStringArray(out, labels);
            out.writeLong(secondaryId);
            out.writeUTF(secondaryName);
            out.writeUTF(cartName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public OrderDetail2[] newArray(int size) {
        return new OrderDetail2[size];
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public OperationLogEntry getPriceChangeInfo() {
        return priceChangeInfo;
    }

    /**
     * Converts num and need to whole units with MoneyUtil.doubleToUnits and returns the total per
     * unit times 100, adding 5 units to the total before the integer division truncates; a zero
     * quantity returns 0 instead of dividing. Example in units: total 1495 and quantity 100 give
     * (1500 × 100) / 100 = 1500. The versioned reader uses it to rebuild realPrice for old data.
     */
    public final int calcRatePercent() {
        long quantity = MoneyUtil.doubleToUnits(num);
        if (quantity == 0) return 0;
        long total = MoneyUtil.doubleToUnits(need);
        return (int) ((total + 5) * 100L / quantity);
    }

    public void setOrderSingleDiscount(int orderSingleDiscount) {
        this.orderSingleDiscount = orderSingleDiscount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getItemId() {
        return itemId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public int getOrderSingleDiscount() {
        return orderSingleDiscount;
    }

    public int getQuickFinishId() {
        return quickFinishId;
    }

    /**
     * True once the unfinished remainder drops below 0.0001, which also holds when finishNum
     * exceeds num. The tolerance absorbs float error, so num 2 with finishNum 1.99995 already
     * counts as finished.
     */
    public boolean isFinished() {
        return num - finishNum < 0.0001;
    }

    public boolean isGift() {
        return (option & 4) > 0;
    }

    /**
     * The specification's price takes precedence over foodInfo's whenever a specification is
     * present.
     */
    public int getSpecPrice() {
        int base = foodInfo.getPrice();
        return specification != null ? specification.getPrice() : base;
    }


    public String getOutSpecificationStr() {
        return outSpecificationStr;
    }

    /**
     * Returns null, not an empty string, when there are no practices; otherwise the names joined
     * by commas, so two practices give "A,B".
     */
    public String getPracticeNames() {
        if (practices == null || practices.length < 1) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < practices.length; i++) {
            if (i > 0)
                sb.append(',');
            sb.append(practices[i].getName());
        }
        return sb.toString();
    }

    public boolean isPrintDetail() {
        return (option & 0x400) > 0;
    }

    /**
     * Builds the food id, a dot, the specification id when present, and then every practice id
     * appended with no separator; a null practice adds nothing. Example: food id 12, specification
     * 3 and practices 7 and 8 give "12.378".
     */
    public String getCartKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(getFoodId()).append(".");
        if (specification != null) {
            sb.append(specification.getId());
        }
        int practiceSize = ArrayUtils3.sizeOfObjects(practices);
        if (practiceSize > 0) {
            for (MarkupOption item : practices) {
                sb.append(item != null ? item.getId() : "");
            }
        }
        return sb.toString();
    }

    /**
     * Lines with the out bit 0x80 show the stored outSpecificationStr; other lines build the label
     * from the current specification and practices.
     */
    public String getDisplaySpec() {
        return isOut() ? getOutSpecificationStr() : buildSpecLabel(specification, practices);
    }

    public void setSecondaryId(long secondaryId) {
        this.secondaryId = secondaryId;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setPriceChangeInfo(OperationLogEntry priceChangeInfo) {
        this.priceChangeInfo = priceChangeInfo;
    }

    public String getFoodCode() {
        return foodInfo.getType();
    }

    public void setQuickFinishId(int quickFinishId) {
        this.quickFinishId = quickFinishId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isAdjusted() {
        return (option & 0x2000) > 0;
    }

    /**
     * Unit price as a float: need / num when foodInfo.isFlagOne() and num is positive, otherwise
     * foodInfo's integer price divided by 100, so 1500 becomes 15.0.
     */
    public float getPriceRatio() {
        if (foodInfo.isFlagOne() && num > 0f) {
            return need / num;
        } else {
            return foodInfo.getPrice() / 100f;
        }
    }

    /**
     * need minus the base discount; without a DiscountInfo nothing is subtracted.
     */
    public float getNetNeed() {
        return need - (discounts == null ? 0f : discounts.getBaseDiscount());
    }

    public int getRealPrice() {
        return realPrice;
    }

    /**
     * Picks a vip unit price in integer hundredths by case. It returns realPrice as stored when
     * foodInfo.isFlagOne(), uses calcTotalByFood when a specification exists but is not enabled,
     * adds markups to the activity's vip price when foodActivity is set, and uses calcTotalByFood
     * in all other cases. The JSON writer stores the result as realVipPrice.
     */
    public int calcRealVipPrice() {
        if (foodInfo.isFlagOne()) return realPrice;

        if (specification != null && !specification.isEnabled())
            return calcTotalByFood(foodInfo);

        // With an activity, the activity's vip price is the base, and the specification's vip
        // price, when present, is the value that computeMarkup scales.
        if (foodActivity != null) {
            int basePrice = foodActivity.getVipPrice();
            int specPrice = specification != null ? specification.getVipPrice() : basePrice;
            int priceDelta = 0;
            if (practices != null) {
                for (int i = 0; i < practices.length; i++) {
                    MarkupOption item = practices[i];

                    // On a weighed line, a type 1 practice adds its value divided by num,
                    // truncated to int at each step, and adds nothing at num exactly zero.
                    // Example: value 300 over num 1.5 adds 200.
                    if (foodInfo.isFlagTwo() && item.getAddMoneyType() == 1) {
                        if (new BigDecimal(0).compareTo(new BigDecimal(num)) != 0)
                            priceDelta = (int) (priceDelta + item.getAddMoneyValue() / num);
                    } else {
                        priceDelta += item.computeMarkup(specPrice);
                    }
                }
                return basePrice + priceDelta;
            } else {
                return basePrice + sumAdditionsInt(foodAdditions);
            }
        }

        return calcTotalByFood(foodInfo);
    }

    public void setFinishNum(float finishNum) {
        this.finishNum = finishNum;
    }

    public void markAdjusted() {
        option = option | 0x2000;
    }

    public void setOldDetailIds(String oldDetailIds) {
        this.oldDetailIds = oldDetailIds;
    }

    public void markConfirmed() {
        option = option | 1;
    }

    /**
     * Keeps only bits 0x400, 0x20, 8, 4 and 1 (mask 0x42d): print detail, the 0x20 bit, refund,
     * gift and confirmed. Every other bit is dropped.
     */
    public int getStateFlags() {
        return option & 0x42d;
    }

    public boolean isSkipPrint() {
        return (option & 0x200) > 0;
    }

    /**
     * With an activity and foodInfo.isFlagOne() false, the unit price is foodInfo's price divided
     * by 100. Otherwise it is need / num, and need itself when num is exactly zero, so nothing
     * divides by zero. Example: need 30 and num 2 give 15.
     */
    public float getUnitPrice() {
        if (!foodInfo.isFlagOne() && foodActivity != null) {
            return foodInfo.getPrice() / 100f;
        }
        return BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(num)) == 0 ? need : need / num;
    }

    public boolean hasOption0x20() {
        return (option & 0x20) > 0;
    }

    /**
     * Whether this line is a combo (option bit 0x20); ComboFood always answers true.
     */
    public boolean isWaived() {
        return hasOption0x20();
    }

    /**
     * The line's total in yuan, as getAmount gives it; ComboFood sums its sub foods instead.
     */
    public float calcTotalNeed() {
        return getAmount();
    }

    public float getRawPrice() {
        return rawPrice;
    }

    public DiscountInfo getDiscounts() {
        return discounts;
    }

    public void setNeed(float need) {
        this.need = need;
    }

    /**
     * Same branches as getAmount, but the stored need is rounded to two decimals by
     * NumericUtils.roundFloatTwo; the recomputed branch is not rounded.
     */
    public float getRoundedAmount() {
        if (!foodInfo.isFlagOne() && foodActivity != null) {
            return calcAmountFromFood(foodInfo) * num / 100f;
        }
        return NumericUtils.roundFloatTwo(need);
    }

    public long getSecondaryId() {
        return secondaryId;
    }

    public String getDetailId() {
        return detailId;
    }

    /**
     * True if any practice has addMoneyType 1, the type that the weighed-line calculations divide
     * by num; null practices give false.
     */
    public boolean hasFixedAmountPractice() {
        if (practices != null) {
            for (int i = 0; i < practices.length; i++) {
                if (practices[i].getAddMoneyType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getRemark() {
        return remark;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public boolean isPriceOverridden() {
        return (option & 0x100000) > 0;
    }

    public void setDiscounts(DiscountInfo discounts) {
        this.discounts = discounts;
    }

    public OperationLogEntry getOpInfo() {
        return opInfo;
    }

    /**
     * The record (time, operator, reason) of the refund that cancelled this food: opInfo while the
     * refund flag is set, null otherwise.
     */
    public OperationLogEntry getCancelInfo() {
        return isRefund() ? opInfo : null;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public float getFinishNum() {
        return finishNum;
    }

    public boolean hasFoodAdditions() {
        return foodAdditions != null && foodAdditions.length > 0;
    }

    /**
     * With an activity and foodInfo.isFlagOne() false, recomputes the line as the unit amount from
     * calcAmountFromFood times num, divided by 100; otherwise returns need. Example: unit amount
     * 1300 and num 2 give 26.0.
     */
    public float getAmount() {
        if (!foodInfo.isFlagOne() && foodActivity != null) {
            return calcAmountFromFood(foodInfo) * num / 100f;
        }
        return need;
    }

    public boolean isRefund() {
        return (option & 8) > 0;
    }

    public ProductItem getFoodInfo() {
        return foodInfo;
    }

    public void setOpInfo(OperationLogEntry opInfo) {
        this.opInfo = opInfo;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setOutSpecificationStr(String outSpecificationStr) {
        this.outSpecificationStr = outSpecificationStr;
    }

    public String getPrintName() {
        return printName;
    }

    /**
     * Float variant of the price sum. Each practice's markup and each add-on's price-up times
     * count are added together in float, with weighed lines dividing practice type 1 values and
     * add-ons by num. The sum is rounded half-up once at the end, and then foodPrice is added. On
     * a weighed line with num exactly zero, those items are skipped instead of divided.
     */
    public static int calcTotal(MarkupOption[] practices, int foodPrice, boolean weighable, float num,
                                SoldOutFood[] soldOutFoods) {
        // With neither practices nor add-ons, the result is foodPrice plus whatever
        // sumAdditionsInt gives for a null array.
        if (practices == null && soldOutFoods == null)
            return foodPrice + sumAdditionsInt(soldOutFoods);

        float descTotal = 0f;
        if (practices != null) {
            for (int i = 0; i < practices.length; i++) {
                MarkupOption item = practices[i];
                float desc;
                // A weighed type 1 practice contributes value × 10000 / num; every other practice
                // contributes computeMarkup on foodPrice.
                if (weighable && item.getAddMoneyType() == 1) {
                    if (new BigDecimal(0).compareTo(new BigDecimal(num)) != 0) {
                        desc = item.getAddMoneyValue() * 10000 / num;
                    } else {
                        continue;
                    }
                } else {
                    desc = item.computeMarkup(foodPrice);
                }
                descTotal += desc;
            }
        }
        float foodAddTotal = 0f;
        if (soldOutFoods != null) {
            for (int i = 0; i < soldOutFoods.length; i++) {
                SoldOutFood item = soldOutFoods[i];
                float addTotalPrice;
                // A weighed add-on contributes price-up × count × 1000000 / num; an unweighed one
                // contributes price-up × count × 100, so price-up 1.5 with count 2 adds 300.
                if (weighable) {
                    if (new BigDecimal(0).compareTo(new BigDecimal(num)) != 0) {
                        addTotalPrice = (item.getPriceUpValue() * item.getNum() * 1000000f / num);
                    } else {
                        continue;
                    }
                } else {
                    addTotalPrice = item.getPriceUpValue() * item.getNum() * 100;
                }
                foodAddTotal += addTotalPrice;
            }
        }
        // String.valueOf turns the float into its short decimal text before BigDecimal rounds it
        // half-up, so a sum printed as 249.5 becomes 250, and the float's binary expansion never
        // enters the rounding.
        BigDecimal v1 = new BigDecimal(String.valueOf(descTotal + foodAddTotal));
        v1 = v1.setScale(0, RoundingMode.HALF_UP);

        return foodPrice + v1.intValue();
    }

    public FinishFoodInfo getFinishInfo() {
        return finishInfo;
    }

    public float getDiscountValue() {
        return discounts == null ? 0f : discounts.getBaseDiscount();
    }

    public float getDiscountPercent() {
        return discounts == null ? 0f : discounts.getDiscountSum();
    }

    public boolean isCustomSpec() {
        return (option & 0x800) > 0;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }

    public void setFinishInfo(FinishFoodInfo finishInfo) {
        this.finishInfo = finishInfo;
    }

    /**
     * Equal when the absolute difference is under 0.0001, which absorbs float error in quantities.
     */
    public boolean isNumEqual(float n) {
        float d = n - num;
        if (d < 0f)
            d = -d;
        return d < 0.0001;
    }

    public void clearConfirmed() {
        option = option & ~1;
    }

    public void markSkipPrint() {
        option = option | 0x200;
    }

    public int getDiscountRate() {
        return discountRate;
    }

    public PriceOption getSpecification() {
        return specification;
    }

    /**
     * Clears the given bits and also discards opInfo, whichever bits were cleared, so getReason,
     * getOpTime and getCancelInfo report nothing afterward. Example: clearOptionFlags(8) removes
     * the refund bit along with its record.
     */
    public void clearOptionFlags(int flags) {
        option = option & ~flags;
        opInfo = null;
    }

    /**
     * Vip-price variant. calcTotalRounded marks up the specification's vip price, or
     * productItem's, without add-ons; calcAdditionsInt then adds the add-ons, divided by num on
     * weighed lines and by 1 otherwise. Weighing for the practices follows productItem's flag two,
     * and for the add-ons this line's isByWeight.
     */
    public int calcTotalByFood(ProductItem productItem) {
        int basePrice = productItem.getVipPrice();
        int specPrice = specification != null ? specification.getVipPrice() : basePrice;

        int w1 = calcTotalRounded(practices, specPrice, productItem.isFlagTwo(), num, null);
        int w2 = calcAdditionsInt(foodAdditions, isByWeight() ? num : 1f);

        return w1 + w2;
    }

    public void setSpecification(PriceOption specification) {
        this.specification = specification;
    }

    /**
     * Double and BigDecimal variant. Practices and add-ons are summed separately in BigDecimal,
     * each term entering through Double.toString so its short decimal form is kept; foodPrice is
     * then added and the total rounded to a whole number. Weighed lines divide type 1 practices
     * and add-ons by num at six decimals and skip them at num exactly zero. Example, unweighed:
     * foodPrice 1000 and one add-on with price-up 1.5 and count 2 give 1000 + 100 × 2 × 1.5 =
     * 1300.
     */
    static public int calcTotalPrecise(MarkupOption[] practices, int foodPrice, boolean weighable, float num,
                                       SoldOutFood[] soldOutFoods) {
        // With neither array, the sum is foodPrice plus calcAdditionsInt of a null array, computed
        // in double and truncated back to int.
        if (practices == null && soldOutFoods == null) {
            return (int) ((double) foodPrice + calcAdditionsInt(soldOutFoods, num));
        }

        BigDecimal descFloat = new BigDecimal(0);
        BigDecimal descTotalAdd = new BigDecimal(0);

        if (practices != null) {
            for (int i = 0; i < practices.length; i++) {
                MarkupOption item = practices[i];
                double desc;
                if (weighable && item.getAddMoneyType() == 1) {
                    if (new BigDecimal(0).compareTo(new BigDecimal(num)) != 0) {
                        desc = NumericUtils.divideSixDecimals(item.getAddMoneyValue(), (double) num);
                        BigDecimal a1 = new BigDecimal(Double.toString(desc));
                        descFloat = descFloat.add(a1);
                    } else {
                        continue;
                    }
                } else {
                    desc = item.computeMarkup(foodPrice);
                    BigDecimal a1 = new BigDecimal(Double.toString(desc));
                    descFloat = descFloat.add(a1);
                }
            }
        }

        if (soldOutFoods != null) {
            for (int i = 0; i < soldOutFoods.length; i++) {
                SoldOutFood item = soldOutFoods[i];
                double addTotalPrice;
                // A weighed add-on uses the real quantity when present: 100 × price-up × quantity
                // / num. For example, price-up 2.0, real quantity 0.5 and num 0.5 give 200.
                if (weighable) {
                    if (new BigDecimal(0).compareTo(new BigDecimal(num)) != 0) {
                        addTotalPrice = NumericUtils.divideSixDecimals(NumericUtils.multiplyLongByDouble(100L,
                                NumericUtils.multiplyDoubles(NumericUtils.floatToDouble(item.getPriceUpValue()),
                                        item.hasRealNum() ? NumericUtils.floatToDouble(item.getRealNum()) : item
                                                .getNum())), NumericUtils.floatToDouble(num));

                        BigDecimal a1 = new BigDecimal(Double.toString(addTotalPrice));
                        descTotalAdd = descTotalAdd.add(a1);
                    } else {
                        continue;
                    }
                } else {
                    addTotalPrice = NumericUtils.multiplyLongByDouble(100L,
                            NumericUtils.multiplyLongByDouble(item.getNum(),
                                    NumericUtils.floatToDouble(item.getPriceUpValue())));
                    BigDecimal a1 = new BigDecimal(Double.toString(addTotalPrice));
                    descTotalAdd = descTotalAdd.add(a1);
                }
            }
        }

        return (int) NumericUtils.roundToScale(NumericUtils.sumDoubles(foodPrice, descFloat.doubleValue(),
                descTotalAdd.doubleValue()), 0);
    }

    public MarkupOption getFirstPractice() {
        if (practices != null && practices.length > 0) {
            return practices[0];
        } else {
            return null;
        }
    }

    /**
     * Replaces all practices with a one-element array, or with null for a null argument; the
     * versioned reader uses it for versions 52 to 61, which hold a single practice.
     */
    public final void setPractice(MarkupOption markupOption) {
        if (markupOption == null)
            practices = null;
        else
            practices = new MarkupOption[]{markupOption};
    }

    public MarkupOption[] getPractices() {
        return practices;
    }

    public void setRawPrice(float rawPrice) {
        this.rawPrice = rawPrice;
    }

    public void setPractices(MarkupOption[] practices) {
        this.practices = practices;
    }

    public float getDiscountBase() {
        return discounts == null ? 0f : discounts.getDiscountSum();
    }


    /**
     * The refund text is returned whenever the refund bit is set, and the gift text only when
     * includeRefund is false, so passing true limits the marker to refunds.
     */
    public String getOptionText(boolean includeRefund) {
        if (isRefund())
            return "(退)";
        else if (!includeRefund && isGift())
            return "(赠)";
        else
            return "";
    }

    /**
     * True when num reaches n within a 0.0001 tolerance, so num 0.99995 counts as at least 1.
     */
    public boolean isNumAtLeast(float n) {
        return num - n >= -0.0001;
    }

    public MealSlot getFoodActivity() {
        return foodActivity;
    }

    public void setFoodActivity(MealSlot foodActivity) {
        this.foodActivity = foodActivity;
    }

    /**
     * The condition groups as original || (!isFlagOne() && foodActivity != null). When it holds,
     * the payable amount is foodInfo's list price times num divided by 100, ignoring practices,
     * add-ons and the specification; otherwise it is need. Example: price 1500 and num 2 give
     * 30.0.
     */
    public float calcPayable(boolean original) {
        if (original || !foodInfo.isFlagOne() && foodActivity != null)
            return foodInfo.getPrice() * num / 100f;
        return need;
    }

    /**
     * Marks up the specification's price, or the given item's, with this line's practices through
     * calcTotalRounded, leaving add-ons out.
     */
    public int calcCountByFood(ProductItem foodInfo) {
        int base = foodInfo.getPrice();
        int specPrice = specification != null ? specification.getPrice() : base;
        return calcTotalRounded(practices, specPrice, foodInfo.isFlagTwo(), num, null);
    }


    /**
     * Integer-first variant used by calcRealPrice and the ByFood helpers. Practice markups
     * accumulate in an int and add-on prices in a BigDecimal, and their sum with basePrice is
     * rounded to a whole number. With neither array, the result is basePrice plus sumAdditionsInt
     * of the null array.
     */
    public static int calcTotalRounded(MarkupOption[] list, int basePrice, boolean weighted, float multiplier,
                                       SoldOutFood[] foods) {
        BigDecimal totalPrice1;

        if (list != null || foods != null) {
            totalPrice1 = new BigDecimal(0);
            int totalPrice2Int = 0;

            if (list != null) {
                for (int a = 0; a < list.length; a++) {
                    MarkupOption item = list[a];
                    // A weighed type 1 practice adds value / multiplier at six decimals and
                    // re-rounds the running int after each one; at a multiplier of exactly zero it
                    // is skipped. Example: value 300 and multiplier 2 add 150.
                    if (weighted && item.getAddMoneyType() == 1) {
                        if (new BigDecimal(0).compareTo(new BigDecimal(multiplier)) != 0) {
                            double roundedVal = NumericUtils.roundToScale(NumericUtils.sumDoubles(new double[]{
                                    totalPrice2Int,
                                    NumericUtils.divideSixDecimals(item.getAddMoneyValue(),
                                            NumericUtils.floatToDouble(multiplier))}), 0);
                            totalPrice2Int = (int) roundedVal;
                        } else {
                            continue;
                        }
                    } else {
                        totalPrice2Int = totalPrice2Int + item.computeMarkup(basePrice);
                    }
                }
            }
            if (foods != null) {
                for (int b = 0; b < foods.length; b++) {
                    SoldOutFood item2 = foods[b];
                    if (weighted) {
                        if (new BigDecimal(0).compareTo(new BigDecimal(multiplier)) != 0) {
                            double v = NumericUtils.divideSixDecimals(NumericUtils.multiplyLongByDouble(
                                    item2.getNum() * 1000000, NumericUtils.floatToDouble(item2.getPriceUpValue())),
                                    NumericUtils.floatToDouble(multiplier));
                            BigDecimal v1 = new BigDecimal(Double.toString(v));
                            totalPrice1 = totalPrice1.add(v1);
                        } else {
                            totalPrice1 = new BigDecimal(0);
                        }
                    } else {
                        // An unweighed add-on contributes price-up × count × 100, entering the
                        // BigDecimal through Double.toString.
                        double v = NumericUtils.multiplyDoubles(
                                NumericUtils.floatToDouble(item2.getPriceUpValue()), item2.getNum() * 100);
                        BigDecimal v1 = new BigDecimal(Double.toString(v));
                        totalPrice1 = totalPrice1.add(v1);
                    }
                }
            }
            return (int) NumericUtils.roundToScale(NumericUtils.sumDoubles(basePrice, totalPrice2Int, totalPrice1.doubleValue()), 0);
        } else {
            return basePrice + sumAdditionsInt(foods);
        }
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDiscountRate(int discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * 重新计算订单数目金额
     */
    public long calcPriceCents() {
        // Uses need, rounded by MoneyUtils.toRoundedUnits, when foodInfo.isFlagOne() or there is
        // no activity; otherwise it recomputes from prices.
        if (foodInfo.isFlagOne() || foodActivity == null) {
            return MoneyUtils.toRoundedUnits(need);
        } else {
            long percent;
            // 如果是非称重商品或者没有做法、加料,很简单
            if (!isByWeight() || practices == null && foodAdditions == null) {
                // calcAmountFromFood is cast to long before it is multiplied by
                // MoneyUtils.toInt(num), so the product is formed in long arithmetic.
                percent = (long) calcAmountFromFood(foodInfo) * MoneyUtils.toInt(num) / 100;
                return MoneyUtils.roundToHundred(percent);
            } else {
                // 称重商品，计算方法很古怪
                int price1 = foodInfo.getPrice();
                int price = specification != null ? specification.getPrice() : price1;
                // Weighed lines with practices or add-ons: calcFloatWithLong gives the amount as
                // price × num plus markups, divided by 100. Float.toString keeps its short decimal
                // text before it is scaled by 10000 and truncated by longValue for roundToHundred.
                BigDecimal bignum = new BigDecimal(Float.toString(calcFloatWithLong(practices, price,
                        true, num, 1, foodAdditions, price)));
                bignum = bignum.multiply(new BigDecimal(100L * 100L));
                return MoneyUtils.roundToHundred(bignum.longValue());
            }
        }
    }

    /**
     * Starts from productDiscount / 100. Unless countSalePrice is true and num is exactly zero, it
     * adds the add-ons' count × price-up total, divided by num (or by 1 when countSalePrice is
     * false) at four decimals, plus calcPracticeSum. Example: productDiscount 1200, countSalePrice
     * true, num 2 and one add-on of count 2 at 1.5 give 12 + 3.0 / 2 = 13.5 before practices.
     */
    public static float calcRateFloat(MarkupOption[] practices, float productDiscount, boolean countSalePrice, float
            num, SoldOutFood[] soldOutFoods) {
        float a = productDiscount / 100f;
        BigDecimal ba = new BigDecimal(String.valueOf(a));
        BigDecimal bc = BigDecimal.valueOf(0);
        BigDecimal bCount = BigDecimal.valueOf(num);

        if (!countSalePrice || bc.compareTo(bCount) != 0) {
            BigDecimal a1 = sumFoodAdditions(soldOutFoods);
            BigDecimal b1 = BigDecimal.valueOf(countSalePrice ? num : 1);
            a1 = a1.divide(b1, 4, RoundingMode.HALF_UP);
            BigDecimal at = calcPracticeSum(practices, a, num, countSalePrice);
            ba = ba.add(a1).add(at);
        }

        return ba.floatValue();
    }

    /**
     * Unit amount in integer hundredths through calcTotalPrecise: the specification's price, or
     * else the given item's, marked up by this line's practices and add-ons, with the given item's
     * flag two deciding the weighing. The parameter shadows the foodInfo field, and the callers in
     * this class pass that field itself.
     */
    public int calcAmountFromFood(ProductItem foodInfo) {
        int price1 = foodInfo.getPrice();
        int price = this.specification != null ? this.specification.getPrice() : price1;
        return calcTotalPrecise(this.practices, price, foodInfo.isFlagTwo(), this.num, this.foodAdditions);
    }

    /**
     * Reads a layout whose fields depend on version: each test admits a field only in the version
     * range where write(DataWriter2, int) emits it, and the two must keep the same order. Fields
     * absent from old versions are either derived (food price, realPrice) or keep their current
     * values. Any Throwable returns false, with the fields read so far already assigned.
     */
    @Override
    public boolean read(DataReader in, int version) {
        try {
            // Before version 36 the finish and operation records were stored as loose fields, so
            // fresh records are created here to receive the reason, operator and times read
            // further down.
            if (version < 36) {
                finishInfo = new FinishFoodInfo();
                opInfo = new OperationLogEntry();
            }

            detailId = in.readUTF();
            billId = in.readUTF();
            // Before version 26 only the food's id and name were stored inline; later versions
            // store the whole foodInfo after the discounts.
            if (version < 26) {
                foodInfo.setItemId(in.readUTF());
                foodInfo.setName(in.readUTF());
            }
            need = in.readFloat();
            // Before version 18 the discounts were loose floats; the DiscountInfo created here
            // must exist before the version 2 to 17 block below fills in more of it.
            if (version < 18) {
                discounts = new DiscountInfo();
                discounts.setVipDiscount(in.readFloat());
                discounts.setSingleDiscount(in.readFloat());
            }
            finishNum = in.readFloat();
            if (version > 1 && version < 18) {
                discounts.setFullDiscount(in.readFloat());
                discounts.setPartDiscount(in.readFloat());
                if (version > 16) {
                    discounts.setComboDiscount(in.readFloat());
                }
            }
            method = in.readUTF();
            if (version < 36) {
                opInfo.setReason(in.readUTF());
            }
            waiterId = in.readUTF();
            // Version 36 itself has neither the loose operator fields nor waiterName, and the
            // writer matches this.
            if (version > 36) {
                waiterName = in.readUTF();
            }
            if (version < 36) {
                opInfo.setOpId(in.readUTF());
                if (version > 30) {
                    opInfo.setOpName(in.readUTF());
                }
            }
            memo = in.readUTF();
            option = in.readInt();
            printState = in.readInt();
            num = in.readFloat();
            count = in.readInt();
            startTime = in.readLong();
            if (version < 36) {
                finishInfo.setOpTime(in.readLong());
                opInfo.setOpTime(in.readLong());
            }
            // From version 18 each optional object is preceded by a byte, and only the value 1
            // means an object follows.
            if (version > 17) {
                if (in.readByte() == 1) {
                    discounts = DiscountInfo.ZERO.readObject(in, version);
                }
                if (in.readByte() == 1) {
                    commission = NumberedNamedItem.NUMBERED_ITEM.readObject(in, version);
                }
                if (version > 25) {
                    foodInfo.read(in, version);
                    itemId = in.readInt();
                }
            }
            // Versions before 26 store no price, so it is rebuilt from need / num and copied to
            // the vip price: need 30 and num 2 give 1500. With num 0 the price stays as it was.
            if (version < 26 && num > 0) {
                foodInfo.setPrice((int) (need * 100 / num));
                foodInfo.setVipPrice(foodInfo.getPrice());
            }
            if (version > 26) {
                orderSingleDiscount = in.readInt();
            }
            if (version > 35) {
                finishInfo = FinishFoodInfo.EMPTY.readCheckObject(in, version);
                opInfo = OperationLogEntry.empty.readCheckObject(in, version);
                quickFinishId = in.readInt();
            }
            // Up to version 40 realPrice is derived: foodInfo's price, or for isFlagOne() lines
            // calcRatePercent from need and num, both of which have already been read by this
            // point.
            if (version > 40) {
                realPrice = in.readInt();
            } else {
                if (!foodInfo.isFlagOne())
                    realPrice = foodInfo.getPrice();
                else
                    realPrice = calcRatePercent();
            }
            if (version > 44) {
                foodActivity = MealSlot.DEFAULT.readCheckObject(in, version);
                if (version > 48) {
                    oldDetailIds = in.readUTF();
                }
            }
            // Versions 52 to 61 hold a single practice, which setPractice wraps into an array;
            // later versions store the whole array.
            if (version > 51) {
                specification = PriceOption.prototype.readCheckObject(in, version);
                if (version > 61) {
                    practices = MarkupOption.EMPTY.readArray(in, version);
                } else {
                    setPractice(MarkupOption.EMPTY.readCheckObject(in, version));
                }
            }
            if (version > 56) {
                orderIndex = in.readInt();
            }
            if (version > 60) {
                priceChangeInfo = OperationLogEntry.empty.readCheckObject(in, version);
            }
            if (version > 67) {
                subtitle = in.readUTF();
            }
            if (version > 71) {
                setRemark(in.readUTF());
                printName = in.readUTF();
            }
            if (version > 73) {
                outSpecificationStr = in.readUTF();
                printCategory = in.readUTF();
            }
            if (version > 79) {
                foodAdditions = SoldOutFood.PROTOTYPE.readArray(in, version);
            }
            if (version > 86) {
                extra = in.readUTF();
                flagged = in.readBoolean();
            }
            // The thresholds from here on compare against
            // DataVersionConstants.DISCOUNT_INFO_VERSION and the larger literal versions, and each
            // must match the writer exactly.
            if (version > DataVersionConstants.DISCOUNT_INFO_VERSION) {
                discountOpInfo = OperationLogEntry.empty.readCheckObject(in, version);
                discountRate = in.readInt();
            }
            if (version > 24099) {
                labels = IoUtils.readStringArray(in);
            }
            if (version > 24199) {
                secondaryId = in.readLong();
                secondaryName = in.readUTF();
            }
            if (version > 24300) {
                cartName = in.readUTF();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Mirrors the versioned reader: the same version tests decide which fields appear, and for
     * versions below 18 nothing after the old loose fields is written. Missing discounts become 0
     * in the loose floats, and loose operator data comes from the getters, which give "" or 0
     * without a record. Any Throwable returns false.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeUTF(detailId);
            out.writeUTF(billId);
            if (version < 26) {
                out.writeUTF(foodInfo.getItemId());
                out.writeUTF(foodInfo.getName());
            }
            out.writeFloat(need);
            if (version < 18) {
                out.writeFloat(discounts == null ? 0 : discounts.getVipDiscount());
                out.writeFloat(discounts == null ? 0 : discounts.getSingleDiscount());
            }
            out.writeFloat(finishNum);
            if (version > 1 && version < 18) {
                out.writeFloat(discounts == null ? 0 : discounts.getFullDiscount());
                out.writeFloat(discounts == null ? 0 : discounts.getPartDiscount());
                if (version > 16) {
                    out.writeFloat(discounts == null ? 0 : discounts.getComboDiscount());
                }
            }
            out.writeUTF(method);
            if (version < 36) {
                out.writeUTF(getReason());
            }
            out.writeUTF(waiterId);
            if (version > 36) {
                out.writeUTF(waiterName);
            }
            if (version < 36) {
                out.writeUTF(getOpOperatorName());
                if (version > 30) {
                    out.writeUTF(getOpOperatorId());
                }
            }
            out.writeUTF(memo);
            out.writeInt(option);
            out.writeInt(printState);
            out.writeFloat(num);
            out.writeInt(count);
            out.writeLong(startTime);
            if (version < 36) {
                out.writeLong(getFinishTime());
                out.writeLong(getOpTime());
            }
            // Unlike the reader, every later field sits inside this block; for versions above 17
            // the order of the fields is the same.
            if (version > 17) {
                writeSaveable(out, discounts, version);
                writeSaveable(out, commission, version);
                if (version > 25) {
                    foodInfo.write(out, version);
                    out.writeInt(itemId);
                }
                if (version > 26) {
                    out.writeInt(orderSingleDiscount);
                }
                if (version > 35) {
                    writeSaveable(out, finishInfo, version);
                    writeSaveable(out, opInfo, version);
                    out.writeInt(quickFinishId);
                }
                if (version > 40) {
                    out.writeInt(realPrice);
                }
                if (version > 44) {
                    writeSaveable(out, foodActivity, version);
                    if (version > 48) {
                        out.writeUTF(oldDetailIds);
                    }
                }
                if (version > 51) {
                    writeSaveable(out, specification, version);
                    if (version > 61) {
                        writeSaveableArray(out, practices, version);
                    } else {
                        // Versions 52 to 61 store only the first practice, so any further
                        // practices are not written at those versions.
                        writeSaveable(out, getFirstPractice(), version);
                    }
                }
                if (version > 56) {
                    out.writeInt(orderIndex);
                }
                if (version > 60) {
                    writeSaveable(out, priceChangeInfo, version);
                }
                if (version > 67) {
                    out.writeUTF(subtitle);
                }
                if (version > 71) {
                    out.writeUTF(remark);
                    out.writeUTF(printName);
                }
                if (version > 73) {
                    out.writeUTF(outSpecificationStr);
                    out.writeUTF(printCategory);
                }
                if (version > 79) {
                    writeSaveableArray(out, foodAdditions, version);
                }
                if (version > 86) {
                    out.writeUTF(extra);
                    out.writeBoolean(flagged);
                }
                if (version > DataVersionConstants.DISCOUNT_INFO_VERSION) {
                    writeSaveable(out, discountOpInfo, version);
                    out.writeInt(discountRate);
                }
                if (version > 24099) {
                    IoUtils.writeStringArray(out, labels);
                }
                if (version > 24199) {
                    out.writeLong(secondaryId);
                    out.writeUTF(secondaryName);
                }
                if (version > 24300) {
                    out.writeUTF(cartName);
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the add-ons' price scaled by the share of the unit price left after the vip
     * discount, and then by the share left after the single discount; without add-ons it returns
     * zero. Each discount component is first spread per unit by dividing it by num.
     */
    public int calcDiscountedAdditions(boolean numConsistent) {

        if (foodAdditions != null) {
            float ratio1;
            if (numConsistent) {
                ratio1 = discounts != null ? NumericUtils.divideFloats(discounts.getVipDiscountDiscount(), this.num) :
                        0;
            } else {
                ratio1 = discounts != null ? NumericUtils.divideFloats(discounts.getVipDiscountDiscount(), this.num) : 0;
            }
            float ratio2 = discounts == null ? 0 : NumericUtils.divideFloats(discounts.getSingleDiscount(), this.num);
            float ratio3 = discounts == null ? 0 : NumericUtils.divideFloats(discounts.getTimeDiscount(), this.num);
            float ratio4 = discounts == null ? 0 : NumericUtils.divideFloats(discounts.getVipPriceDiscount(), num);

            // Base for the ratios: realPrice less the per-unit time and vip-price discounts, both
            // scaled to int by NumericUtils.scaleFloatToInt.
            int totalDiscount = this.realPrice - NumericUtils.scaleFloatToInt(ratio3)
                    - NumericUtils.scaleFloatToInt(ratio4);

            // 按折扣比例折算加料金额
            float ratio;
            // ratio = 1 − vip discount per unit / base, rounded to two decimals; for example, base
            // 1000 and a scaled per-unit discount of 200 give 0.8. Without a vip discount it stays
            // 1.
            if (ratio1 > 0) {
                ratio = NumericUtils.roundFloatTwo(1f - (1f * NumericUtils.scaleFloatToInt(ratio1) / totalDiscount));
            } else {
                ratio = 1f;
            }
            float singleRatio = 1f;
            // The single discount is measured against the base already reduced by ratio, so the
            // two discounts compound.
            if (ratio2 > 0) {
                singleRatio = NumericUtils.roundFloatTwo(1f - (1f * NumericUtils.scaleFloatToInt(ratio2) / (totalDiscount *
                        ratio)));
            }


            // Because the right side is a float, each += narrows back to int, so every add-on's
            // amount is truncated before the next one is added.
            int totalAddPriceBeforDiscount = 0;
            for (int i = 0; i < foodAdditions.length; i++) {
                SoldOutFood item = foodAdditions[i];
                if (isByWeight()) {
                    if (new BigDecimal(0).compareTo(new BigDecimal(num)) != 0) {
                        totalAddPriceBeforDiscount += item.getPriceUpValue() * (item.hasRealNum() ? item.getRealNum()
                                : item.getNum()) * 100 / num;
                    }
                } else {
                    totalAddPriceBeforDiscount += item.getPriceUpValue() * item.getNum() * 100;
                }
            }
            // Example: an add-on with price-up 1.5 and count 2 on an unweighed line gives 300, and
            // with ratio 0.8 and singleRatio 1 the result is 240.
            return (int) (totalAddPriceBeforDiscount * ratio * singleRatio);
        }
        return 0;
    }

    public long getNeedCents() {
        return MoneyUtils.toRoundedUnits(need);
    }

    /**
     * Sums computeMarkup(specPrice) over the practices of addMoneyType 2 only; null practices give
     * 0.
     */
    public static int sumType2Practices(int specPrice, MarkupOption[] ops) {
        List<MarkupOption> list = new ArrayList<>();

        if (ops != null) {
            for (MarkupOption item : ops) {
                if (item.getAddMoneyType() == 2) {
                    list.add(item);
                }
            }
        }

        MarkupOption[] let = list.toArray(new MarkupOption[list.size()]);

        int descTotal = 0;
        if (let != null) {
            for (int i = 0; i < let.length; i++) {
                descTotal += let[i].computeMarkup(specPrice);
            }
        }

        return descTotal;
    }

    /**
     * Shorthand for calcFloatTotalQty with qty 1.
     */
    public static float calcFloatTotal(MarkupOption[] practices, int foodPrice, boolean weighable, float num,
                                       SoldOutFood[] soldOutFoods) {
        return calcFloatTotalQty(practices, foodPrice, weighable, num, 1, soldOutFoods);
    }

    /**
     * Amount as a float: foodPrice plus the add-ons spread per unit, times num, over 100, plus the
     * practices over 100. Weighed type 1 practices count their value times qty, and the rest count
     * computeMarkup(foodPrice) times num. Example without practices: foodPrice 1000, num 2 and
     * add-ons worth 300 give (1000 + 150) × 2 / 100 = 23.0.
     */
    public static float calcFloatTotalQty(MarkupOption[] practices, int foodPrice, boolean weighable, float
            num, int qty, SoldOutFood[] soldOutFoods) {
        if (practices != null) {
            float descTotal = 0f;
            for (int i = 0; i < practices.length; i++) {
                MarkupOption item = practices[i];
                float desc;
                if (weighable && item.getAddMoneyType() == 1) {
                    desc = item.getAddMoneyValue() * qty;
                } else {
                    desc = item.computeMarkup(foodPrice) * num;
                }
                descTotal += desc;
            }
            return (foodPrice + sumAdditionsInt(soldOutFoods) / num) * num / 100f + descTotal / 100f;
        } else {
            return (foodPrice + sumAdditionsInt(soldOutFoods) / num) * num / 100f;
        }
    }

    /**
     * Returns productDiscount / 100 plus, for each non-null practice whose addMoneyType is not 1,
     * value × that rate / 10000 at four decimals. Example: productDiscount 8000 gives 80, and a
     * practice value of 500 adds 500 × 80 / 10000 = 4, for 84. Without practices the rate alone is
     * returned.
     */
    public static float calcPracticeRate(MarkupOption[] ops, float productDiscount) {
        float a = productDiscount / 100f;
        BigDecimal ba = BigDecimal.valueOf(a);
        BigDecimal bc = BigDecimal.valueOf(10000);

        if (ops == null || ops.length == 0) return a;

        BigDecimal descTotal = new BigDecimal(0);
        for (MarkupOption item : ops) {
            if (item != null && item.getAddMoneyType() != 1) {
                BigDecimal a1 = new BigDecimal(item.getAddMoneyValue() + "");
                a1 = a1.multiply(ba).divide(bc, 4, RoundingMode.HALF_UP);
                descTotal = descTotal.add(a1);
            }
        }

        ba = ba.add(descTotal);

        return ba.floatValue();
    }

    /**
     * Returns productDiscount / 100 plus calcPracticeSum; the sum is skipped when weighable is
     * true and num is exactly zero, and add-ons are not included.
     */
    public static float calcRateWithAdditions(MarkupOption[] practices, float productDiscount, boolean weighable,
                                              float num, SoldOutFood[] soldOutFoods) {
        float a = productDiscount / 100f;
        BigDecimal bc = BigDecimal.valueOf(0);
        BigDecimal bCount = BigDecimal.valueOf(num);

        if (!weighable || bc.compareTo(bCount) != 0) {
            BigDecimal at = calcPracticeSum(practices, a, num, weighable);
            a = new BigDecimal(a + "").add(at).floatValue();
        }

        return a;
    }

    /**
     * Rate contribution of the practices at four decimals: type 1 adds value / count / 100, type 2
     * adds value × saveRate / 10000, and other types and null entries add nothing. Empty or null
     * practices give zero.
     */
    public static BigDecimal calcPracticeSum(MarkupOption[] ops, float saveRate, float qty, boolean weighable) {
        BigDecimal bs = new BigDecimal(String.valueOf(saveRate));
        BigDecimal bunit = BigDecimal.valueOf(10000);
        BigDecimal bit = BigDecimal.valueOf(100);

        if (ops == null || ops.length == 0) return BigDecimal.ZERO;

        BigDecimal bCount = BigDecimal.valueOf(qty);
        // Type 1 values are divided by qty only on weighed lines with a non-zero qty; otherwise
        // the divisor is 1. Example: value 300 with weighed qty 1.5 gives 300 / 1.5 / 100 =
        // 2.0000.
        if (!weighable || BigDecimal.ZERO.compareTo(bCount) == 0) {
            bCount = BigDecimal.ONE;
        }

        BigDecimal at1 = new BigDecimal(0);
        for (MarkupOption item : ops) {
            if (item != null) {
                BigDecimal value = new BigDecimal(String.valueOf(item.getAddMoneyValue()));
                if (item.getAddMoneyType() == 1) {
                    at1 = at1.add(value.divide(bCount, 4, RoundingMode.HALF_UP).divide(bit, 4, RoundingMode
                            .HALF_UP));
                } else if (item.getAddMoneyType() == 2) {
                    // Example: a type 2 value of 1000 with saveRate 50 adds 1000 × 50 / 10000 =
                    // 5.0000.
                    at1 = at1.add(value.multiply(bs).divide(bunit, 4, RoundingMode
                            .HALF_UP));
                }
            }
        }

        return at1;
    }

    /**
     * Writes the JSON form. Keys such as itemid, finishiInfo, foodActivityDetail and
     * secondaryNamecn differ from the field names and must match the keys read(JsonObject2) looks
     * up. subtitle, remark, printName, extra, flagged and labels are left out. Any Throwable
     * returns null.
     */
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putString("detailId", detailId);
            out.putString("billId", billId);
            out.putFloat("need", need);
            out.putFloat("finishNum", finishNum);
            out.putString("method", method);
            out.putString("waiterId", waiterId);
            out.putString("waiterName", waiterName);
            out.putString("memo", memo);
            out.putInt("option", option);
            out.putInt("printState", printState);
            out.putFloat("num", num);
            out.putInt("count", count);
            out.putLong("startTime", startTime);
            out.putObject("discounts", discounts);
            out.putObject("commission", commission);
            out.putObject("foodInfo", foodInfo);
            out.putInt("itemid", itemId);
            out.putInt("orderSingleDiscount", orderSingleDiscount);
            out.putObject("finishiInfo", finishInfo);
            out.putObject("opInfo", opInfo);
            out.putInt("quickFinishId", quickFinishId);
            out.putInt("realPrice", realPrice);
            out.putObject("foodActivityDetail", foodActivity);
            out.putString("oldDetailIds", oldDetailIds);
            out.putObject("specification", specification);
            out.putObjectArray("practices", practices);
            out.putInt("orderIndex", orderIndex);
            out.putObject("priceChangeInfo", priceChangeInfo);
            out.putString("outSpecificationStr", outSpecificationStr);
            out.putString("printCategory", printCategory);
            out.putObjectArray("foodAdditions", foodAdditions);
            // Computed on every write and never read back, since read(JsonObject2) looks up no
            // realVipPrice key.
            out.putInt("realVipPrice", calcRealVipPrice());
            out.putObject("discountOpInfo", discountOpInfo);
            out.putInt("discountRate", discountRate);
            out.putLong("secondaryId", secondaryId);
            out.putString("secondaryNamecn", secondaryName);
            out.putString("cartName", cartName);

            return out;
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * Exact BigDecimal sum of count × price-up over the non-null add-ons, ignoring the real
     * quantity; for example, count 2 at 1.5 gives 3.0.
     */
    public static BigDecimal sumFoodAdditions(SoldOutFood[] foodAdditions) {
        BigDecimal result = BigDecimal.valueOf(0);
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(foodAdditions); i++) {
            SoldOutFood item = foodAdditions[i];
            if (item != null) {
                result = result.add(NumericUtils.intToBigDecimal(item.getNum())
                        .multiply(NumericUtils.floatToBigDecimal(item.getPriceUpValue())));
            }
        }
        return result;
    }

    /**
     * Like calcAmountFromFood, but always starts from productItem's price, so the specification is
     * ignored.
     */
    public int calcBaseAmount(ProductItem productItem) {
        int basePrice = productItem.getPrice();
        return calcTotalPrecise(practices, basePrice, productItem.isFlagTwo(), num, this.foodAdditions);
    }

    /**
     * true gives realPrice / 100 and false the recomputed calcAmountFromFood / 100, both passed
     * through the float's decimal text, so 1300 becomes 13.0.
     */
    public BigDecimal getPriceDecimal(boolean get5) {
        if (get5) {
            return new BigDecimal(String.valueOf(realPrice / 100f));
        } else {
            return new BigDecimal(String.valueOf(calcAmountFromFood(foodInfo) / 100f));
        }
    }


    /**
     * Formats the specification name in square brackets and the practice names, comma-separated,
     * in braces, as in [Large]{Spicy,Less ice}; returns an empty string when both are null.
     */
    public static String buildSpecLabel(PriceOption specification, MarkupOption[] practices) {
        if (specification == null && practices == null) return "";

        StringBuilder sb = new StringBuilder();
        if (specification != null) {
            sb.append('[');
            sb.append(specification.getName());
            sb.append(']');
        }
        int practiceSize = ArrayUtils3.sizeOfObjects(practices);
        if (practiceSize > 0) {
            sb.append('{');
            for (int i = 0; i < practices.length; i++) {
                if (i > 0) sb.append(',');
                sb.append(practices[i].getName());
            }
            sb.append('}');
        }
        return sb.toString();
    }


    /**
     * Reads the keys that write(JsonObject2) produces; fields the JSON form omits keep their
     * current values. Returns null when foodInfo cannot be read or on any Throwable, and the input
     * object otherwise.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            detailId = in.getString("detailId");
            billId = in.getString("billId");
            need = in.getFloat("need");
            finishNum = in.getFloat("finishNum");
            method = in.getString("method");
            waiterId = in.getString("waiterId");
            waiterName = in.getString("waiterName");
            memo = in.getString("memo");
            option = in.getInt("option");
            printState = in.getInt("printState");
            num = in.getFloat("num");
            count = in.getInt("count");
            startTime = in.getLong("startTime");
            discounts = (DiscountInfo) in.readObject("discounts", DiscountInfo.ZERO);
            commission = (NumberedNamedItem) in.readObject("commission", NumberedNamedItem.NAMED_ITEM);
            if (!in.tryReadInto("foodInfo", foodInfo))
                return null;
            itemId = in.getInt("itemid");
            orderSingleDiscount = in.getInt("orderSingleDiscount");
            finishInfo = (FinishFoodInfo) in.readObject("finishiInfo", FinishFoodInfo.EMPTY);
            opInfo = (OperationLogEntry) in.readObject("opInfo", OperationLogEntry.empty);
            quickFinishId = in.getInt("quickFinishId");
            realPrice = in.getInt("realPrice");
            foodActivity = (MealSlot) in.readObject("foodActivityDetail", MealSlot.DEFAULT);
            oldDetailIds = in.getString("oldDetailIds");
            specification = (PriceOption) in.readObject("specification", PriceOption.prototype);
            practices = (MarkupOption[]) in.readObjectArray("practices", MarkupOption.EMPTY);
            orderIndex = in.getInt("orderIndex");
            priceChangeInfo = (OperationLogEntry) in.readObject("priceChangeInfo", OperationLogEntry.empty);
            outSpecificationStr = in.getString("outSpecificationStr");
            printCategory = in.getString("printCategory");
            foodAdditions = (SoldOutFood[]) in.readObjectArray("foodAdditions", SoldOutFood.PROTOTYPE);
            discountOpInfo = (OperationLogEntry) in.readObject("discountOpInfo", OperationLogEntry.empty);
            discountRate = in.getInt("discountRate");
            secondaryId = in.getLong("secondaryId");
            secondaryName = in.getString("secondaryNamecn");
            cartName = in.getString("cartName");

            return in;
        } catch (Throwable e) {
            return null;
        }

    }

    public SoldOutFood[] getFoodAdditions() {
        return foodAdditions;
    }

    public void setFoodAdditions(SoldOutFood[] foodAdditions) {
        this.foodAdditions = foodAdditions;
    }

    @Override
    public int compareTo(OrderDetail2 o) {
        return Long.compare(startTime, o.startTime);
    }

    public OperationLogEntry getDiscountOpInfo() {
        return discountOpInfo;
    }

    public void setDiscountOpInfo(OperationLogEntry discountOpInfo) {
        this.discountOpInfo = discountOpInfo;
    }


    /**
     * Long variant, with its parameters used as named. The base is n × basePrice / 100; each
     * weighed type 1 practice adds value × count × 100, and any other practice adds
     * computeMarkup(n) × basePrice / 100. The add-ons add sumAdditionsInt × 100, and everything is
     * summed before MoneyUtils.roundUp. Integer division truncates each term; for example, n 1000
     * and basePrice 250 give a base of 2500.
     */
    public static long calcTotalLong(MarkupOption[] list, int n, boolean weighted, long basePrice, int count,
                                     SoldOutFood[] soldOutFoods) {
        if (list != null) {
            long dif = 0;
            for (int a = 0; a < list.length; a++) {
                MarkupOption item = list[a];
                dif += weighted && item.getAddMoneyType() == 1 ? (item.getAddMoneyValue() * count) * 100
                        : item.computeMarkup(n) * basePrice / 100;
            }
            long d = n * basePrice / 100;
            return MoneyUtils.roundUp(d + dif + sumAdditionsInt(soldOutFoods) * 100);
        } else {
            long d = n * basePrice / 100;
            return MoneyUtils.roundUp(d + sumAdditionsInt(soldOutFoods) * 100);
        }
    }

    /**
     * 获取金额
     */
    public long getAmountCents(boolean original) {
        // Grouped as original || (!isFlagOne() && foodActivity != null). The recomputed unit
        // amount times MoneyUtils.toInt(num) is formed in long and divided by 100 before
        // roundToHundred.
        if (original || !foodInfo.isFlagOne() && foodActivity != null) {
            return MoneyUtils.roundToHundred((long) calcAmountFromFood(foodInfo) * MoneyUtils.toInt(num) / 100);
        } else {
            return MoneyUtils.toRoundedUnits(need);
        }
    }

    /**
     * Copies the line and gives the copy rawPrice / num at four decimals, rounded half-up:
     * rawPrice 30 and num 4 give 7.5. A num of zero makes BigDecimal.divide throw
     * ArithmeticException.
     */
    public OrderDetail2 copyWithRatio() {
        OrderDetail2 detail2 = super.copy();
        detail2.setRawPrice(new BigDecimal(Float.toString(rawPrice)).divide(new BigDecimal(Float.toString(num)),
                4, RoundingMode.HALF_UP).floatValue());
        return detail2;
    }

    /**
     * For each non-null add-on, multiplies the quantity (the real quantity when present, else the
     * count) by the price-up scaled through NumericUtils.scaleFloatToInt, rounds the product to a
     * whole number, and adds it to the total.
     */
    public static int sumAdditionsInt(SoldOutFood[] soldOutFoods) {
        int addTotalPrice = 0;
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(soldOutFoods); i++) {
            SoldOutFood item = soldOutFoods[i];
            if (item != null) {
                addTotalPrice += (int) NumericUtils.roundToScale(NumericUtils.multiplyDoubles((item.hasRealNum() ? NumericUtils.floatToDouble
                        (item.getRealNum()) : item.getNum()), NumericUtils.scaleFloatToInt(item.getPriceUpValue())), 0);
            }
        }
        return addTotalPrice;
    }

    /**
     * For each non-null add-on, divides the quantity (the real one when present) by multiplier at
     * six decimals and multiplies it by the scaled price-up, truncating to int per item; a
     * multiplier of exactly zero makes every item add nothing. calcTotalByFood passes num for
     * weighed lines and 1 otherwise.
     */
    public static int calcAdditionsInt(SoldOutFood[] soldOutFoods, float multiplier) {
        int totalPriceInt = 0;
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(soldOutFoods); i++) {
            SoldOutFood item = soldOutFoods[i];
            if (item != null) {
                if (new BigDecimal(0).compareTo(new BigDecimal(multiplier)) != 0) {
                    double v = NumericUtils.divideSixDecimals((item.hasRealNum() ? NumericUtils.floatToDouble(item
                            .getRealNum()) : item.getNum()), NumericUtils.floatToDouble(multiplier));
                    totalPriceInt += (int) (v * NumericUtils.scaleFloatToInt(item.getPriceUpValue()));
                } else {
                    continue;
                }
            }
        }
        return totalPriceInt;
    }

    /**
     * Float amount: foodPrice × count plus the practice markups plus sumAdditionsInt, all divided
     * by 100 at six decimals. Weighed type 1 practices add value × weight1, and the others add
     * computeMarkup(grossPrice) × count. Example without practices or add-ons: foodPrice 1000 and
     * count 1.5 give 15.0.
     */
    public static float calcFloatWithLong(MarkupOption[] practices, int foodPrice, boolean weight, float count,
                                          int weight1, SoldOutFood
                                                  [] soldOutFoods, long grossPrice) {
        double totalDoubleProfit;
        if (practices != null) {
            BigDecimal dif = new BigDecimal(0);
            for (int a = 0; a < practices.length; a++) {

                MarkupOption item = practices[a];
                double v;
                if (weight && item.getAddMoneyType() == 1) {
                    v = (item.getAddMoneyValue() * weight1);
                    BigDecimal v1 = new BigDecimal(Double.toString(v));
                    dif = dif.add(v1);
                } else {
                    v = NumericUtils.multiplyLongByDouble(item.computeMarkup(grossPrice), NumericUtils.floatToDouble
                            (count));
                    BigDecimal v1 = new BigDecimal(Double.toString(v));
                    dif = dif.add(v1);
                }
            }
            double m = NumericUtils.multiplyLongByDouble(foodPrice, NumericUtils.floatToDouble(count));
            double n = dif.doubleValue();
            totalDoubleProfit = NumericUtils.divideSixDecimals(NumericUtils.sumDoubles(new double[]{m, n,
                    sumAdditionsInt(soldOutFoods)}), 100.0);

        } else {
            totalDoubleProfit = NumericUtils.divideSixDecimals(NumericUtils.addDoubles(NumericUtils.multiplyLongByDouble(foodPrice, NumericUtils.floatToDouble
                    (count)), sumAdditionsInt(soldOutFoods)), 100.0);
        }
        return (float) totalDoubleProfit;
    }

    /**
     * Like sumType2Practices, but the result includes the price.
     */
    public static int sumType2PracticesPlus(int price, MarkupOption[] practices) {
        List<MarkupOption> list = new ArrayList<>();

        if (practices != null) {
            for (MarkupOption item : practices) {
                if (item.getAddMoneyType() == 2) {
                    list.add(item);
                }
            }
        }

        MarkupOption[] lot = list.toArray(new MarkupOption[list.size()]);

        int add = 0;
        if (lot != null) {
            for (int i = 0; i < lot.length; i++) {
                add += lot[i].computeMarkup(price);
            }
        }
        return price + add;
    }


}
