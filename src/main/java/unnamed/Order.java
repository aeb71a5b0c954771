/*
 * Holds one order with its money totals, times, customer and payment data and nested records, and
 * converts it to and from three binary layouts and a JSON object. read(reader) and write(writer)
 * share one fixed layout in which every field appears unconditionally and in the same order.
 * read(reader, ver) and write(writer, ver) gate each field on a format version number, so streams
 * written at older versions can still be read and written. writeLegacy emits the fixed layout with
 * a few encoding differences. The nested records tableInfo, cashierInfo and baseOrder are created
 * once and filled in place; below version 29 some of their values travel as flat fields of the
 * order instead. The binary readers and writers return false on failure and the JSON writer
 * returns null, rather than throwing.
 */
package unnamed;

import java.util.ArrayList;

@SuppressWarnings({"unused", "FieldCanBeLocal", "MismatchedReadAndWriteOfArray"})
public class Order extends Saveable2<Order> implements Identifiable {
    // Shared blank instance. newObject and newArray below let it act as a factory for fresh orders
    // and order arrays.
    public static final Order PROTOTYPE = new Order();

    public String openId;
    public String oldTableId;
    public String billId;
    public String memo;
    public int option;
    public int people;
    public float discountMoney;
    public float needMoney;
    public float wipeMoney;
    public float receiveMoney;
    public float giftMoney;
    public float overflowGroupon;
    public int dayId;
    public long startTime;
    public long orderTime;
    public long clearTime;
    public String vipId;
    public String cardId;
    public int minMoney;

    public int wipeMethod;    //抹零方式
    public float wipeRate;
    public String freeReason;

    public OperationLogEntry reoptInfo;
    public OperationLogEntry billInfo;
    public String reoptReason;

    public String creditId;
    public String creditName;

    public int serialId;//流水号

    // In streams at version 29 and above this holds full promotion records. Below 29 only their
    // unique ids are stored, so after such a read each element is a placeholder built by
    // setDiscoundIds.
    public Promotion[] discounts;

    public OrderDetail2[] foods;
    public ComboFood[] comboFoods;
    public Coupon[] coupons;
    public PaymentRecord2[] prePays;
    public PayMethodItem2[] payOlds;
    public PayInfo2 preOrdain;
    public int flagCount;

    public DiscountRule serviceCharge;
    public NumberedNamedItem commission;

    // The three final records are allocated in the constructor and never replaced. Every read
    // fills them in place, so they are never null and other code may keep references to them
    // across reads.
    public final ProductInfo tableInfo;
    public OrderRecord7 outOrderInfo;
    public final DutyRecord cashierInfo;
    public final OrderRecord6 baseOrder;

    public String vipName;
    public String vipTxNo;

    public long firstBillTime;
    public float timeDiscountMoney;
    public long webTime;
    public String webOrderId;
    public String billArg;
    public int billArgVersion;
    public Deposit deposit;
    public long id;

    public String invoiceTitle;

    public double poiRecvMoney;
    public VipAccount vipPayInfo;
    // read and the versioned read pass this existing list to readList rather than assigning a new
    // one. The list therefore has to exist before any read, which the constructor ensures.
    public ArrayList<OrderMemoEntry> moemos;
    public float vipNeedMoney;
    public boolean oldOrder;

    public String wctOpenId;
    public int foodTakingMode;

    // Gives every String field except wipeMethod-related freeReason... an empty string: the
    // strings are set to "" and the numbers to 0, so a fresh order can be written at once without
    // null text fields. The object and array fields are left null, except for the three nested
    // records and moemos.
    public Order() {
        this.openId = "";
        this.oldTableId = "";
        this.billId = "";
        this.memo = "";
        this.option = 0;
        this.people = 0;
        this.discountMoney = 0;
        this.needMoney = 0;
        this.wipeMoney = 0;
        this.receiveMoney = 0;
        this.giftMoney = 0;
        this.overflowGroupon = 0;
        this.dayId = 0;
        this.startTime = 0;
        this.orderTime = 0;
        this.clearTime = 0;
        this.vipId = "";
        this.reoptReason = "";
        this.cardId = "";
        this.commission = null;
        this.creditId = "";
        this.freeReason = "";
        this.minMoney = 0;
        this.serialId = 0;

        this.tableInfo = new ProductInfo();
        this.cashierInfo = new DutyRecord();
        this.baseOrder = new OrderRecord6();
        this.vipName = "";
        this.creditName = "";

        this.firstBillTime = 0;
        this.timeDiscountMoney = 0;
        this.webTime = 0;
        this.webOrderId = "";
        this.billArg = "";
        this.vipTxNo = "";
        // Default used until a stream at version 49 or above supplies its own value.
        this.billArgVersion = 72;
        this.deposit = null;
        this.id = 0;

        this.invoiceTitle = "";

        this.poiRecvMoney = 0;
        this.moemos = new ArrayList<>();
        this.vipNeedMoney = 0;
        this.oldOrder = false;

        this.wctOpenId = "";

        foodTakingMode = 2;
    }

    // Reads the fixed layout, which has no version gates. The order of the calls must match
    // write(writer) field for field, since a single type change or swapped pair shifts every later
    // value. Fields are assigned as they are read, so a failure part way leaves the order partly
    // overwritten.
    @Override
    public boolean read(DataReader reader) {
        try {
            billId = reader.readUTF();
            openId = reader.readUTF();
            oldTableId = reader.readUTF();
            memo = reader.readUTF();
            option = reader.readInt();
            people = reader.readInt();
            wipeMethod = reader.readInt();
            wipeRate = reader.readFloat();
            discountMoney = reader.readFloat();
            needMoney = reader.readFloat();
            wipeMoney = reader.readFloat();
            receiveMoney = reader.readFloat();
            giftMoney = reader.readFloat();
            overflowGroupon = reader.readFloat();
            dayId = reader.readInt();
            startTime = reader.readLong();
            orderTime = reader.readLong();
            clearTime = reader.readLong();
            discounts = Promotion.prototype.readArray(reader);
            vipId = reader.readUTF();
            foods = OrderDetail2.prototype.readArray(reader);
            payOlds = PayMethodItem2.PROTOTYPE.readArray(reader);
            serviceCharge = DiscountRule.INSTANCE.readCheckObject(reader);
            reoptReason = reader.readUTF();
            cardId = reader.readUTF();
            // The result is cast to ComboFood[] because this readArray call is typed more loosely
            // than the other prototype reads.
            comboFoods = (ComboFood[]) ComboFood.PROTOTYPE.readArray(reader);

            // The byte 1 marks a present commission. Any other value leaves commission as it was,
            // which is null on a fresh order.
            final byte haveCommission = reader.readByte();
            if (haveCommission == 1) {
                commission = NumberedNamedItem.NUMBERED_ITEM.readObject(reader);
            }

            creditId = reader.readUTF();
            freeReason = reader.readUTF();
            minMoney = reader.readInt();
            serialId = reader.readInt();

            // A nested record that reports failure stops the read at once with false. The fields
            // already read keep their new values.
            if (!tableInfo.read(reader))
                return false;
            if (!cashierInfo.read(reader))
                return false;
            if (!baseOrder.read(reader))
                return false;

            vipName = reader.readUTF();
            creditName = reader.readUTF();
            firstBillTime = reader.readLong();

            coupons = Coupon.EMPTY.readArray(reader);
            timeDiscountMoney = reader.readFloat();
            webTime = reader.readLong();
            webOrderId = reader.readUTF();
            billArg = reader.readUTF();
            billArgVersion = reader.readInt();
            deposit = Deposit.EMPTY.readCheckObject(reader);
            id = reader.readLong();
            preOrdain = PayInfo2.EMPTY.readCheckObject(reader);
            invoiceTitle = reader.readUTF();
            prePays = PaymentRecord2.PROTOTYPE.readArray(reader);
            reoptInfo = OperationLogEntry.empty.readCheckObject(reader);
            billInfo = OperationLogEntry.empty.readCheckObject(reader);
            vipPayInfo = VipAccount.prototype.readCheckObject(reader);
            poiRecvMoney = reader.readDouble();
            outOrderInfo = OrderRecord7.PROTOTYPE.readCheckObject(reader);
            vipTxNo = reader.readUTF();
            // Appends into the existing moemos list instead of replacing it.
            OrderMemoEntry.empty.readList(moemos, reader);
            vipNeedMoney = reader.readFloat();
            oldOrder = reader.readBoolean();
            flagCount = reader.readInt();
            wctOpenId = reader.readUTF();
            this.foodTakingMode = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // Writes the fixed layout that read(reader) expects, in the same order and with the same
    // widths. Adding a field means appending it at the same position in both methods. If a nested
    // write returns false or anything throws, the result is false, and the writer may already hold
    // a partial order.
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(billId);
            writer.writeUTF(openId);
            writer.writeUTF(oldTableId);
            writer.writeUTF(memo);
            writer.writeInt(option);
            writer.writeInt(people);
            writer.writeInt(wipeMethod);
            writer.writeFloat(wipeRate);
            writer.writeFloat(discountMoney);
            writer.writeFloat(needMoney);
            writer.writeFloat(wipeMoney);
            writer.writeFloat(receiveMoney);
            writer.writeFloat(giftMoney);
            writer.writeFloat(overflowGroupon);
            writer.writeInt(dayId);
            writer.writeLong(startTime);
            writer.writeLong(orderTime);
            writer.writeLong(clearTime);
            writeSaveableArray(writer, discounts);
            writer.writeUTF(vipId);
            writeSaveableArray(writer, foods);
            writeSaveableArray(writer, payOlds);
            writeSaveable(writer, serviceCharge);
            writer.writeUTF(reoptReason);
            writer.writeUTF(cardId);
            writeSaveableArray(writer, comboFoods);
            // commission is written with writeSaveable. read(reader) expects a presence byte in
            // front of the object here, with 1 meaning present.
            writeSaveable(writer, commission);
            writer.writeUTF(creditId);
            writer.writeUTF(freeReason);
            writer.writeInt(minMoney);
            writer.writeInt(serialId);

            if (!tableInfo.write(writer))
                return false;
            if (!cashierInfo.write(writer))
                return false;
            if (!baseOrder.write(writer))
                return false;

            writer.writeUTF(vipName);
            writer.writeUTF(creditName);
            writer.writeLong(firstBillTime);

            writeSaveableArray(writer, coupons);
            writer.writeFloat(timeDiscountMoney);
            writer.writeLong(webTime);
            writer.writeUTF(webOrderId);
            writer.writeUTF(billArg);

            writer.writeInt(billArgVersion);
            writeSaveable(writer, deposit);
            writer.writeLong(id);
            writeSaveable(writer, preOrdain);

            writer.writeUTF(invoiceTitle);

            writeSaveableArray(writer, prePays);

            writeSaveable(writer, reoptInfo);
            writeSaveable(writer, billInfo);
            writeSaveable(writer, vipPayInfo);

            writer.writeDouble(poiRecvMoney);

            writeSaveable(writer, outOrderInfo);

            writer.writeUTF(vipTxNo);
            writeSaveableList(writer, moemos);
            writer.writeFloat(vipNeedMoney);
            writer.writeBoolean(oldOrder);
            writer.writeInt(flagCount);
            writer.writeUTF(wctOpenId);
            writer.writeInt(foodTakingMode);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // Follows the same field order as write(writer), but with several encoding differences.
    // receiveMoney goes out as a double, not a float. payOlds and prePays go through the static
    // helpers, which drop null elements and call writeLegacy on each item. An int 0 and an empty
    // string are appended after foodTakingMode.
    public boolean writeLegacy(DataWriter2 writer) {
        try {
            writer.writeUTF(billId);
            writer.writeUTF(openId);
            writer.writeUTF(oldTableId);
            writer.writeUTF(memo);
            writer.writeInt(option);
            writer.writeInt(people);
            writer.writeInt(wipeMethod);
            writer.writeFloat(wipeRate);
            writer.writeFloat(discountMoney);
            writer.writeFloat(needMoney);
            writer.writeFloat(wipeMoney);
            // Eight bytes here, against four in write(writer). Any reader of this layout must read
            // a double at this position.
            writer.writeDouble(receiveMoney);
            writer.writeFloat(giftMoney);
            writer.writeFloat(overflowGroupon);
            writer.writeInt(dayId);
            writer.writeLong(startTime);
            writer.writeLong(orderTime);
            writer.writeLong(clearTime);
            writeSaveableArray(writer, discounts);
            writer.writeUTF(vipId);
            writeSaveableArray(writer, foods);
            // Writes the count of non-null entries and then those entries in their legacy form, so
            // nulls in the array never reach the stream.
            writePayOlds(writer, payOlds);
            writeSaveable(writer, serviceCharge);
            writer.writeUTF(reoptReason);
            writer.writeUTF(cardId);
            writeSaveableArray(writer, comboFoods);
            writeSaveable(writer, commission);
            writer.writeUTF(creditId);
            writer.writeUTF(freeReason);
            writer.writeInt(minMoney);
            writer.writeInt(serialId);

            tableInfo.write(writer);
            cashierInfo.write(writer);
            baseOrder.write(writer);

            writer.writeUTF(vipName);
            writer.writeUTF(creditName);
            writer.writeLong(firstBillTime);

            writeSaveableArray(writer, coupons);
            writer.writeFloat(timeDiscountMoney);
            writer.writeLong(webTime);
            writer.writeUTF(webOrderId);
            writer.writeUTF(billArg);

            writer.writeInt(billArgVersion);
            writeSaveable(writer, deposit);
            writer.writeLong(id);
            writeSaveable(writer, preOrdain);

            writer.writeUTF(invoiceTitle);

            writePrePays(writer, prePays);

            writeSaveable(writer, reoptInfo);
            writeSaveable(writer, billInfo);
            writeSaveable(writer, vipPayInfo);

            writer.writeDouble(poiRecvMoney);

            writeSaveable(writer, outOrderInfo);

            writer.writeUTF(vipTxNo);
            writeSaveableList(writer, moemos);
            writer.writeFloat(vipNeedMoney);
            writer.writeBoolean(oldOrder);
            writer.writeInt(flagCount);
            writer.writeUTF(wctOpenId);
            writer.writeInt(foodTakingMode);

            // Two trailing values with no field behind them: a zero int and an empty string.
            writer.writeInt(0);
            writer.writeUTF("");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // Reads a stream written at format version ver, reading only the fields that existed at that
    // version. A field with no data at that version keeps its current value, which is the
    // constructor default on a fresh order. For example, at ver 50 the method reads
    // overflowGroupon (ver > 1), dayId (ver > 2), the discounts as full records (ver >= 29), the
    // coupons (ver > 41), and billArgVersion, deposit and id (ver > 48). preOrdain is skipped,
    // since it needs ver > 52. The gates must mirror write(writer, ver) exactly.
    @Override
    public boolean read(DataReader reader, int ver) {
        try {
            billId = reader.readUTF();
            openId = reader.readUTF();

            // Below 29 the duty id, table record id and waiter id are flat strings placed between
            // the order's own strings. They are pushed into the nested records through setters,
            // because those records have no serialised form of their own at those versions.
            if (ver < 29)
                cashierInfo.setDutyId(reader.readUTF());

            oldTableId = reader.readUTF();

            if (ver < 29) {
                tableInfo.setRecordId(reader.readUTF());
                baseOrder.setWaiterId(reader.readUTF());
            }

            memo = reader.readUTF();
            option = reader.readInt();
            people = reader.readInt();
            wipeMethod = reader.readInt();
            wipeRate = reader.readFloat();
            discountMoney = reader.readFloat();
            needMoney = reader.readFloat();
            wipeMoney = reader.readFloat();
            receiveMoney = reader.readFloat();
            giftMoney = reader.readFloat();

            // Each gate uses a strict comparison, so ver 2 already includes overflowGroupon but
            // not dayId, which starts at ver 3.
            if (ver > 1)
                overflowGroupon = reader.readFloat();

            if (ver > 2)
                dayId = reader.readInt();

            startTime = reader.readLong();
            orderTime = reader.readLong();

            // The cashier time sits between orderTime and clearTime only in versions below 29.
            if (ver < 29) {
                cashierInfo.setTime(reader.readLong());
            }

            clearTime = reader.readLong();

            if (ver < 29)
                reader.readLong(); // 不需要的旧字段

            // From ver 3 to 28 the discounts are stored as a string array of ids. From 29 on they
            // are full Promotion records. vipId follows in both cases.
            if (ver > 2) {
                if (ver < 29) {
                    setDiscoundIds(IoUtils.readStringArray(reader));
                } else {
                    discounts = Promotion.prototype.readArray(reader, ver);
                }
                vipId = reader.readUTF();
            }

            foods = OrderDetail2.prototype.readArray(reader, ver);
            payOlds = PayMethodItem2.PROTOTYPE.readArray(reader, ver);

            // serviceCharge uses a presence byte, 1 meaning present. Inside this gate, reoptReason
            // needs ver > 13, cardId needs ver > 15 and comboFoods needs ver > 16, so each one
            // also requires the ones before it.
            if (ver > 4) {
                final byte haveServiceCharge = reader.readByte();
                if (haveServiceCharge == 1) {
                    serviceCharge = DiscountRule.INSTANCE.readObject(reader, ver);
                }

                if (ver > 13) {
                    reoptReason = reader.readUTF();

                    if (ver > 15)
                        cardId = reader.readUTF();

                    if (ver > 16)
                        comboFoods = (ComboFood[]) ComboFood.PROTOTYPE.readArray(reader, ver);
                }
            }

            // Reads the commission with its presence byte, followed by creditId and freeReason.
            // All three start at ver 18.
            if (ver > 17) {
                final byte haveCommission = reader.readByte();
                if (haveCommission == 1) {
                    commission = NumberedNamedItem.NUMBERED_ITEM.readObject(reader, ver);
                }

                creditId = reader.readUTF();
                freeReason = reader.readUTF();
            }

            if (ver > 23)
                minMoney = reader.readInt();

            if (ver > 24)
                serialId = reader.readInt();

            // From ver 29 the nested records are read whole, replacing the flat fields read above
            // for older versions. All later fields up to outOrderInfo also sit inside this block,
            // because each of their gates already implies ver > 28.
            if (ver > 28) {
                if (!tableInfo.read(reader, ver))
                    return false;

                if (!cashierInfo.read(reader, ver))
                    return false;

                if (!baseOrder.read(reader, ver))
                    return false;

                if (ver > 31) {
                    vipName = reader.readUTF();
                    creditName = reader.readUTF();

                    if (ver > 34)
                        firstBillTime = reader.readLong();
                }

                if (ver > 41)
                    coupons = Coupon.EMPTY.readArray(reader, ver);

                if (ver > 45)
                    timeDiscountMoney = reader.readFloat();

                if (ver > 46) {
                    webTime = reader.readLong();
                    webOrderId = reader.readUTF();
                    billArg = reader.readUTF();
                }

                // Example: at ver 52, billArgVersion, deposit and id are read but preOrdain is
                // not. At ver 53 all four are read.
                if (ver > 48) {
                    billArgVersion = reader.readInt();
                    deposit = Deposit.EMPTY.readCheckObject(reader, ver);
                    id = reader.readLong();

                    if (ver > 52)
                        preOrdain = PayInfo2.EMPTY.readCheckObject(reader, ver);
                }

                if (ver > 57) {
                    invoiceTitle = reader.readUTF();
                    prePays = PaymentRecord2.PROTOTYPE.readArray(reader, ver);
                }

                if (ver > 60) {
                    reoptInfo = OperationLogEntry.empty.readCheckObject(reader, ver);
                    billInfo = OperationLogEntry.empty.readCheckObject(reader, ver);
                }

                if (ver > 63) {
                    vipPayInfo = VipAccount.prototype.readCheckObject(reader, ver);
                }

                if (ver > 65) {
                    poiRecvMoney = reader.readDouble();
                }

                if (ver > 67) {
                    this.outOrderInfo = OrderRecord7.PROTOTYPE.readCheckObject(reader, ver);
                }

                // If the stream ends early, vipTxNo keeps its current value. The failure is logged
                // at debug level and reading goes on, so a short stream at this version still
                // returns true.
                if (ver > 72) {
                    try {
                        vipTxNo = reader.readUTF();
                    } catch (Throwable e) {
                        AppLog.debug("ServerOrderOld", "compatible for 2.25.03 update");
                    }
                }

                // A failure inside this block skips any of moemos, vipNeedMoney and oldOrder not
                // yet reached. Streams at ver 29 through 73 mark the order as old. Below 29 this
                // branch is never entered, so oldOrder keeps its current value.
                if (ver > 73) {
                    try {
                        OrderMemoEntry.empty.readList(moemos, reader);

                        vipNeedMoney = reader.readFloat();

                        oldOrder = reader.readBoolean();
                    } catch (Throwable e) {
                        AppLog.debug("ServerOrderOld", "compatible for 2.24.00 update");
                    }
                } else {
                    oldOrder = true;
                }
            }

            // flagCount and the two fields below are read outside the ver > 28 block. Like
            // vipTxNo, each one tolerates a truncated stream.
            if (ver > 75) {
                try {
                    flagCount = reader.readInt();
                } catch (Throwable e) {
                    AppLog.debug("ServerOrderOld", "compatible for 2.25.03 update");
                }
            }

            if (ver > 77) {
                try {
                    wctOpenId = reader.readUTF();
                    foodTakingMode = reader.readInt();
                } catch (Throwable e) {
                    AppLog.debug("ServerOrderOld", "compatible for 2.25.03 update");
                }
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("ServerOrderOld", e);
            return false;
        }
    }

    // Writes the layout that read(reader, ver) expects at version ver, with the same gates and
    // order. Below 29 it takes the duty id, record id, waiter id and cashier time from the nested
    // records and writes them as flat values. From 29 on it writes those records whole. Returns
    // false if a nested write fails or anything throws.
    @Override
    public boolean write(DataWriter2 writer, int ver) {
        try {
            writer.writeUTF(billId);
            writer.writeUTF(openId);

            // Below 29 these values must be written at the same positions that the versioned read
            // takes them from, or every later field shifts.
            if (ver < 29)
                writer.writeUTF(cashierInfo.getDutyId());

            writer.writeUTF(oldTableId);

            if (ver < 29) {
                writer.writeUTF(tableInfo.getRecordId());
                writer.writeUTF(baseOrder.getWaiterId());
            }

            writer.writeUTF(memo);
            writer.writeInt(option);
            writer.writeInt(people);
            writer.writeInt(wipeMethod);
            writer.writeFloat(wipeRate);
            writer.writeFloat(discountMoney);
            writer.writeFloat(needMoney);
            writer.writeFloat(wipeMoney);
            writer.writeFloat(receiveMoney);
            writer.writeFloat(giftMoney);

            if (ver > 1)
                writer.writeFloat(overflowGroupon);

            if (ver > 2)
                writer.writeInt(dayId);

            writer.writeLong(startTime);
            writer.writeLong(orderTime);

            if (ver < 29) {
                writer.writeLong(cashierInfo.getTime());
            }

            writer.writeLong(clearTime);

            if (ver < 29)
                writer.writeLong(0); // 写一个旧的无用的字段

            // Below 29 only the discount ids go out, through getDiscoundIds, so the rest of each
            // Promotion is lost at those versions.
            if (ver > 2) {
                if (ver < 29) {
                    IoUtils.writeStringArray(writer, getDiscoundIds());
                } else {
                    writeSaveableArray(writer, discounts, ver);
                }
                writer.writeUTF(vipId);
            }

            writeSaveableArray(writer, foods, ver);
            writeSaveableArray(writer, payOlds, ver);

            if (ver > 4) {
                // Writes the presence byte explicitly, 0 for null and 1 for present, and then the
                // object. This is the pair the versioned read checks as haveServiceCharge.
                writer.writeByte(serviceCharge == null ? 0 : 1);
                if (serviceCharge != null)
                    serviceCharge.write(writer, ver);

                if (ver > 13) {
                    writer.writeUTF(reoptReason);

                    if (ver > 15)
                        writer.writeUTF(cardId);

                    if (ver > 16)
                        writeSaveableArray(writer, comboFoods, ver);
                }
            }

            if (ver > 17) {
                // The commission, creditId and freeReason are written together, from ver 18.
                writeSaveable(writer, commission, ver);
                writer.writeUTF(creditId);
                writer.writeUTF(freeReason);
            }

            if (ver > 23)
                writer.writeInt(minMoney);

            if (ver > 24)
                writer.writeInt(serialId);

            // The nested records are written whole only from ver 29, matching the read. vipName
            // and creditName start at ver 32, and firstBillTime at ver 35.
            if (ver > 28) {
                if (!tableInfo.write(writer, ver))
                    return false;
                if (!cashierInfo.write(writer, ver))
                    return false;
                if (!baseOrder.write(writer, ver))
                    return false;

                if (ver > 31) {
                    writer.writeUTF(vipName);
                    writer.writeUTF(creditName);

                    if (ver > 34)
                        writer.writeLong(firstBillTime);
                }
            }

            // These later gates sit outside the ver > 28 block, unlike in the read. Since each one
            // implies ver > 28, the byte order is the same.
            if (ver > 41)
                writeSaveableArray(writer, coupons, ver);

            if (ver > 45)
                writer.writeFloat(timeDiscountMoney);

            if (ver > 46) {
                writer.writeLong(webTime);
                writer.writeUTF(webOrderId);
                writer.writeUTF(billArg);
            }

            if (ver > 48) {
                writer.writeInt(billArgVersion);
                writeSaveable(writer, deposit);
                writer.writeLong(id);

                if (ver > 52)
                    writeSaveable(writer, preOrdain, ver);
            }

            if (ver > 57) {
                writer.writeUTF(invoiceTitle);
                writeSaveableArray(writer, prePays, ver);
            }

            if (ver > 60) {
                writeSaveable(writer, reoptInfo, ver);
                writeSaveable(writer, billInfo, ver);
            }

            if (ver > 63) {
                writeSaveable(writer, vipPayInfo, ver);
            }

            if (ver > 65) {
                writer.writeDouble(poiRecvMoney);
            }

            if (ver > 67) {
                writeSaveable(writer, this.outOrderInfo, ver);
            }

            if (ver > 72) {
                writer.writeUTF(vipTxNo);
            }

            if (ver > 73) {
                writeSaveableList(writer, moemos);
                writer.writeFloat(vipNeedMoney);
                writer.writeBoolean(oldOrder);
            }

            if (ver > 75) {
                writer.writeInt(flagCount);
            }

            // The newest fields, written only at ver 78 and above. This is the last gate, so a new
            // field would follow here and in the read.
            if (ver > 77) {
                writer.writeUTF(wctOpenId);
                writer.writeInt(foodTakingMode);
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("ServerOrderOld", e);
            return false;
        }
    }

    // Drops null elements while keeping the order of the rest. Example: [a, null, b] gives a null
    // count of 1, so the method writes 2, then a, then b. A null or empty array writes only a
    // count of 0.
    public static void writePayOlds(DataWriter2 writer, PayMethodItem2[] payOlds) {
        if (payOlds != null && payOlds.length >= 1) {
            final int oldLen0 = payOlds.length;
            int newLen = oldLen0;
            for (int i = 0; i < oldLen0; ++i) {
                if (payOlds[i] == null)
                    --newLen;
            }
            // The count must exclude the nulls, because the second loop writes only non-null items
            // and a reader would take the count as the item total.
            writer.writeInt(newLen);
            for (int i = 0; i < oldLen0; ++i) {
                if (payOlds[i] != null) {
                    payOlds[i].writeLegacy(writer);
                }
            }
        } else {
            writer.writeInt(0);
        }
    }

    // Same scheme as writePayOlds for the pre-payment records: a count of the non-null items, then
    // each of them in its legacy form, or 0 alone for a null or empty array.
    public static void writePrePays(DataWriter2 writer, PaymentRecord2[] prePays) {
        if (prePays != null && prePays.length >= 1) {
            final int oldLen0 = prePays.length;
            int newLen = oldLen0;
            for (int i = 0; i < oldLen0; ++i) {
                if (prePays[i] == null)
                    --newLen;
            }
            writer.writeInt(newLen);
            for (int i = 0; i < oldLen0; ++i) {
                if (prePays[i] != null) {
                    prePays[i].writeLegacy(writer);
                }
            }
        } else {
            writer.writeInt(0);
        }
    }


    // Returns the unique id of each discount, in order. Returns null, not an empty array, when
    // discounts is null or empty. A null element would throw, and the versioned write catches that
    // and returns false.
    public String[] getDiscoundIds() {
        if (discounts != null && discounts.length > 0) {
            final String[] ret = new String[discounts.length];
            for (int i = 0; i < ret.length; ++i) {
                ret[i] = discounts[i].getUniqueId();
            }
            return ret;
        }
        return null;
    }

    // Rebuilds discounts as placeholder Promotion objects that carry only a unique id, one per id
    // and in the same order. A null argument clears discounts.
    public void setDiscoundIds(String[] ids) {
        if (ids != null) {
            discounts = new Promotion[ids.length];
            for (int i = 0; i < ids.length; ++i) {
                discounts[i] = new Promotion();
                discounts[i].setUniqueId(ids[i]);
            }
        } else {
            discounts = null;
        }
    }

    // Matches on billId alone. A null argument gives false, because String.equals returns false
    // for null.
    @Override
    public boolean idEqual(String id) {
        return billId.equals(id);
    }

    // Puts the fields under fixed JSON keys. Several keys differ from the field names, for example
    // wipeRate under "wipeMethodwipe", receiveMoney under "recieveMony", dayId under "dayID" and
    // oldOrder under "old". Code that reads this JSON depends on those exact spellings. If any put
    // throws, the method returns null instead of a partly filled object.
    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putString("billId", billId);
            obj.putString("openId", openId);
            obj.putString("oldTableId", oldTableId);
            obj.putString("memo", memo);
            obj.putInt("option", option);
            obj.putInt("people", people);
            obj.putInt("wipeMethod", wipeMethod);
            obj.putFloat("wipeMethodwipe", wipeRate);
            obj.putFloat("discountMony", discountMoney);
            obj.putFloat("needMony", needMoney);
            obj.putFloat("wipeMony", wipeMoney);
            obj.putFloat("recieveMony", receiveMoney);
            obj.putFloat("giftMony", giftMoney);
            obj.putFloat("overFlowGroupon", overflowGroupon);
            obj.putInt("dayID", dayId);
            obj.putLong("startTime", startTime);
            obj.putLong("orderTime", orderTime);
            obj.putLong("clearTime", clearTime);
            obj.putObjectArray("discounts", discounts);
            obj.putString("vipId", vipId);
            obj.putObjectArray("foods", foods);
            obj.putObjectArray("payOlds", payOlds);
            obj.putObject("serviceCharge", serviceCharge);
            obj.putString("reoptReason", reoptReason);
            obj.putString("cardId", cardId);
            obj.putObjectArray("comboFoods", comboFoods);
            obj.putObject("commission", commission);
            obj.putString("creditId", creditId);
            obj.putString("freeReason", freeReason);
            obj.putInt("minMoney", minMoney);
            obj.putInt("serialId", serialId);
            obj.putObject("tableInfo", tableInfo);
            obj.putObject("cashierInfo", cashierInfo);
            obj.putObject("baseOrder", baseOrder);
            obj.putString("vipName", vipName);
            obj.putString("creditName", creditName);
            obj.putLong("firstBillTime", firstBillTime);
            obj.putObjectArray("coupons", coupons);
            obj.putFloat("timeDiscountMoney", timeDiscountMoney);
            obj.putLong("webTime", webTime);
            obj.putString("webOrderId", webOrderId);
            obj.putString("billArg", billArg);
            obj.putInt("billArgVersion", billArgVersion);
            obj.putObject("deposit", deposit);
            obj.putLong("id", id);
            obj.putObject("preOrdain", preOrdain);
            obj.putString("invoiceTitle", invoiceTitle);
            obj.putObjectArray("prePays", prePays);
            obj.putObject("reoptInfo", reoptInfo);
            obj.putObject("billInfo", billInfo);
            obj.putObject("vipPayInfo", vipPayInfo);
            obj.putDouble("poiRecvMoney", poiRecvMoney);
            obj.putObject("outOrderInfo", outOrderInfo);
            obj.putString("vipTxNo", vipTxNo);
            obj.putObjectList("moemos", moemos);
            obj.putFloat("vipNeedMoney", vipNeedMoney);
            obj.putBoolean("old", oldOrder);
            obj.putString("wctOpenId", wctOpenId);
            obj.putInt("foodTakingMode", foodTakingMode);
        } catch (Throwable e) {
            obj = null;
        }
        return obj;
    }

    // Used with PROTOTYPE to create a fresh order in its constructor defaults.
    @Override
    public Order newObject() {
        return new Order();
    }

    // Allocates an array whose slots are all null.
    @Override
    public Order[] newArray(int length) {
        return new Order[length];
    }

}
