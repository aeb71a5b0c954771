/*
 * Holds one dish line of a table's order-time statistics: names, id, combo flag, quantity, unit
 * and member prices, discount details, the amounts due and paid, a time, specification and
 * practice. Items that equals treats as the same dish can be folded together by merge, which sums
 * the counts and amounts, collects combo share entries and accumulates discounts into a private
 * copy. Persisted fields go through paired read and write methods in one fixed order, and the
 * versioned pair leaves out specification and practice for version 51 and below. toHandlerItem and
 * toHandlerItems turn items into TimeFoodSheetItem objects for the message handlers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台点菜时间统计项类
 */
public class LongTimeFoodSheetItem extends Saveable2<LongTimeFoodSheetItem> {
    public static final LongTimeFoodSheetItem prototype = new LongTimeFoodSheetItem();

    public String foodTypeName = "";// 菜式类型名称
    public String foodName = "";// 菜式名称
    public String foodId = "";// 菜式Id

    public boolean combo = false;// 是否是套餐

    /**
     * Quantity as a long; merge adds to it, and toHandlerItem passes it through
     * MoneyUtils.toFloat.
     */
    public long num = 0;//数量
    public int price = 0;//单价
    public int vipPrice = 0;// 会员价
    public DiscountSummary2 discounts;// 优惠明细
    /**
     * Like realMony below, summed by merge and converted with MoneyUtils.toFloat when handed to a
     * handler item.
     */
    public long needMony = 0;// 需要支付的金额
    public long realMony = 0;// 实际支付的金额

    public long time = 0;// 时间

    public String specification = "";// 规格
    public String practice = "";// 做法
    /**
     * Set by the first merge call so that later merges reuse the discount copy made then;
     * transient and never written by write, so it does not survive a write and read round trip.
     */
    public transient boolean merged = false;// 该项是否是合并后的项
    public transient ThemeMapper shareItem;//如果是套餐，该值表示套餐栏目
    /**
     * Built lazily by merge and null until a combo item carrying a share entry has been merged in.
     */
    public transient ArrayList<ThemeMapper> shareItems;//如果是套餐，该值表示合并后的所有套餐栏目

    /**
     * 默认的构造函数
     */
    public LongTimeFoodSheetItem() {
    }

    public void setFoodTypeName(String foodTypename) {
        this.foodTypeName = foodTypename;
    }

    public long getNum() {
        return this.num;
    }

    public String getFoodName() {
        return this.foodName;
    }

    public String getFoodTypeName() {
        return this.foodTypeName;
    }

    /**
     * Two items are equal when dish identity and pricing match: type name, name, id,
     * specification, practice, combo flag, price and vipPrice. Quantity, discounts, amounts, time
     * and the transient fields are ignored, so two lines of the same dish at the same price
     * compare equal. The exact class check means a subclass instance never equals a base one.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (LongTimeFoodSheetItem.class != obj.getClass()) {
            return false;
        } else {
            LongTimeFoodSheetItem other = (LongTimeFoodSheetItem) obj;
            if (!ObjectUtils.equalsNullSafe(this.foodTypeName, other.foodTypeName)) {
                return false;
            } else if (!ObjectUtils.equalsNullSafe(this.foodName, other.foodName)) {
                return false;
            } else if (!ObjectUtils.equalsNullSafe(this.foodId, other.foodId)) {
                return false;
            } else if (!ObjectUtils.equalsNullSafe(this.specification, other.specification)) {
                return false;
            } else if (!ObjectUtils.equalsNullSafe(this.practice, other.practice)) {
                return false;
            } else if (this.combo != other.combo) {
                return false;
            } else if (this.price != other.price) {
                return false;
            } else {
                return this.vipPrice == other.vipPrice;
            }
        }
    }

    public String getPractice() {
        return this.practice;
    }

    public String getSpecification() {
        return this.specification;
    }

    /**
     * Mixes exactly the eight fields that equals compares, starting from 5 and multiplying by 59
     * before each one, so equal items hash alike and can key a map used for grouping.
     */
    public int hashCode() {
        byte hash = 5;
        int hash1 = 59 * hash + ObjectUtils2.hashOf(this.foodTypeName);
        hash1 = 59 * hash1 + ObjectUtils2.hashOf(this.foodName);
        hash1 = 59 * hash1 + ObjectUtils2.hashOf(this.foodId);
        hash1 = 59 * hash1 + (this.combo ? 1 : 0);
        hash1 = 59 * hash1 + this.price;
        hash1 = 59 * hash1 + this.vipPrice;
        hash1 = 59 * hash1 + ObjectUtils2.hashOf(this.specification);
        hash1 = 59 * hash1 + ObjectUtils2.hashOf(this.practice);
        return hash1;
    }

    /**
     * Reads fields in exactly the order write(DataWriter2) writes them; changing one side without
     * the other shifts every later field. Any exception returns false, and fields assigned before
     * the failure keep their new values.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            this.foodTypeName = in.readUTF();
            this.foodName = in.readUTF();
            this.foodId = in.readUTF();
            this.combo = in.readBoolean();
            this.num = in.readLong();
            this.price = in.readInt();
            this.vipPrice = in.readInt();
            // Discount details are read through the DiscountSummary2.DEFAULT instance, the
            // counterpart of writeSaveable in write.
            this.discounts = DiscountSummary2.DEFAULT.readCheckObject(in);
            this.needMony = in.readLong();
            this.realMony = in.readLong();
            this.time = in.readLong();
            this.specification = in.readUTF();
            this.practice = in.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setTime(long openTime) {
        this.time = openTime;
    }

    @Override
    public String toString() {
        return "LongTimeFoodSheetItem{"
                + "foodTypeName=" + foodTypeName
                + ", foodName=" + foodName
                + ", foodId=" + foodId
                + ", combo=" + combo
                + ", num=" + num
                + ", price=" + price
                + ", vipPrice=" + vipPrice
                + ", discounts=" + discounts
                + ", needMony=" + needMony
                + ", realMony=" + realMony
                + ", time=" + time
                + ", specification=" + specification
                + ", practice=" + practice
                + ", merged=" + merged
                + '}';
    }

    /**
     * Writes only the persisted fields; merged, shareItem and shareItems are left out.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(this.foodTypeName);
            out.writeUTF(this.foodName);
            out.writeUTF(this.foodId);
            out.writeBoolean(this.combo);
            out.writeLong(this.num);
            out.writeInt(this.price);
            out.writeInt(this.vipPrice);
            writeSaveable(out, this.discounts);
            out.writeLong(this.needMony);
            out.writeLong(this.realMony);
            out.writeLong(this.time);
            out.writeUTF(this.specification);
            out.writeUTF(this.practice);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public LongTimeFoodSheetItem newObject() {
        return new LongTimeFoodSheetItem();
    }

    @Override
    public LongTimeFoodSheetItem[] newArray(int size) {
        return new LongTimeFoodSheetItem[size];
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getPrice() {
        return this.price;
    }

    public boolean isCombo() {
        return this.combo;
    }

    public void setFoodName(String foodname) {
        this.foodName = foodname;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRealMony(long realMoney) {
        this.realMony = realMoney;
    }

    public long getRealMony() {
        return this.realMony;
    }

    public void setCombo(boolean iscombo) {
        this.combo = iscombo;
    }

    public long getNeedMony() {
        return this.needMony;
    }

    public void setPractice(String practiceId) {
        this.practice = practiceId;
    }

    public void setSpecification(String specificationid) {
        this.specification = specificationid;
    }

    public void setDiscounts(DiscountSummary2 discounts) {
        this.discounts = discounts;
    }

    public void setNeedMony(long needMoney) {
        this.needMony = needMoney;
    }

    /**
     * Adds other's quantity and both amounts into this item, while names, prices and time stay
     * those of this item. Example: this num 2, needMony 3000 merged with other num 1, needMony
     * 1500 gives num 3, needMony 4500.
     */
    public void merge(LongTimeFoodSheetItem other) {
        this.num += other.num;
        this.needMony += other.needMony;
        this.realMony += other.realMony;
        // Share entries are collected only for combo items that carry one; the list is created on
        // the first such merge and seeded with this item's own entry if it has one, so merging B
        // and then C into A gives the entries of A, B and C.
        if (other.combo && other.shareItem != null) {
            if (this.shareItems == null) {
                this.shareItems = new ArrayList<>();
                if (this.shareItem != null) {
                    this.shareItems.add(this.shareItem);
                }
            }
            this.shareItems.add(other.shareItem);
        }
        if (!merged) {
            // 首次合并时复制一份优惠明细，避免修改原有对象
            DiscountSummary2 discounts = new DiscountSummary2();
            discounts.add3(this.discounts);
            this.discounts = discounts;
            this.merged = true;
        }
        // From the first merge on, other's discounts go into the copy this item owns, never into
        // the summary it started with.
        this.discounts.add3(other.discounts);
    }

    /**
     * Versioned read in the same order as write(out, version); discounts are read with the version
     * too.
     */
    @Override
    public boolean read(DataReader in, int version) {
        try {
            this.foodTypeName = in.readUTF();
            this.foodName = in.readUTF();
            this.foodId = in.readUTF();
            this.combo = in.readBoolean();
            this.num = in.readLong();
            this.price = in.readInt();
            this.vipPrice = in.readInt();
            this.discounts = DiscountSummary2.DEFAULT.readCheckObject(in, version);
            this.needMony = in.readLong();
            this.realMony = in.readLong();
            this.time = in.readLong();
            // For version 51 and below the stream holds no specification or practice, so those
            // fields keep their current values, which are empty strings on a newly created item.
            if (version > 51) {
                this.specification = in.readUTF();
                this.practice = in.readUTF();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Must mirror read(in, version) field for field; the same version > 51 test on both sides
     * decides whether the last two strings are in the stream.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeUTF(this.foodTypeName);
            out.writeUTF(this.foodName);
            out.writeUTF(this.foodId);
            out.writeBoolean(this.combo);
            out.writeLong(this.num);
            out.writeInt(this.price);
            out.writeInt(this.vipPrice);
            writeSaveable(out, this.discounts, version);
            out.writeLong(this.needMony);
            out.writeLong(this.realMony);
            out.writeLong(this.time);
            if (version > 51) {
                out.writeUTF(this.specification);
                out.writeUTF(this.practice);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public ArrayList<ThemeMapper> getShareItems() {
        return shareItems;
    }

    public void setShareItem(final ThemeMapper shareItem) {
        this.shareItem = shareItem;
    }

    public ThemeMapper getShareItem() {
        return shareItem;
    }

    /**
     * 转换为消息处理器使用的时间统计项类列表
     *
     * @param items 时间统计项类集合
     * @return 消息能处理的项类集合
     */
    public static ArrayList<TimeFoodSheetItem> toHandlerItems(final List<LongTimeFoodSheetItem> items) {
        // A null list gives null, not an empty list; null elements are skipped because
        // toHandlerItem returns null for them, so the result can be shorter than the input.
        if (items == null) {
            return null;
        }
        final ArrayList<TimeFoodSheetItem> results;
        final int size = items.size();
        results = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            final TimeFoodSheetItem item = toHandlerItem(items.get(i));
            if (item != null) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * 转换为消息处理器使用的时间统计单项类
     *
     * @param item 时间统计单项类
     * @return 消息处理器能使用的时间统计单项类
     */
    public static TimeFoodSheetItem toHandlerItem(LongTimeFoodSheetItem item) {
        // Copies field by field: num, needMony and realMony go through MoneyUtils.toFloat, while
        // price and vipPrice are passed unchanged and discounts are converted with
        // OrderDetailMapper.toOrderDetail.
        if (item == null) {
            return null;
        }
        final TimeFoodSheetItem result = new TimeFoodSheetItem();
        result.setFoodTypeName(item.foodTypeName);
        result.setFoodName(item.foodName);
        result.setFoodId(item.foodId);
        result.setCombo(item.combo);
        result.setNum(MoneyUtils.toFloat(item.num));
        result.setPrice(item.price);
        result.setVipPrice(item.vipPrice);
        result.setDiscounts(OrderDetailMapper.toOrderDetail(item.discounts));
        result.setNeedMony(MoneyUtils.toFloat(item.needMony));
        result.setRealMony(MoneyUtils.toFloat(item.realMony));
        result.setTime(item.time);
        result.setSpecification(item.specification);
        result.setPractice(item.practice);
        // The transient merge state travels with the result: the merged flag, and both the single
        // share entry and the merged entry list as extras.
        result.setMerged(item.merged);
        result.attachExtra(item.shareItem);
        result.attachExtras(item.shareItems);
        return result;
    }
}
