/*
 * Holds one food item's sold-out data (remaining count, sold-out count, time and a 0/1 state)
 * together with its menu fields, and turns it into record and sold-out info objects. The binary
 * read and write handle the same thirteen fields in one fixed order, whether or not a version is
 * given, and the JSON pair uses the field names as keys. reduceRemain lowers the stored remainder
 * by a scaled decimal amount and never lets it fall below zero.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Object for menu item
 */
public class SoldOutFood extends Saveable2<SoldOutFood> implements Countable
{
    // region Properties

    public static final SoldOutFood PROTOTYPE;

    static
    {
        // The prototype is created once, when the class is loaded.
        PROTOTYPE = new SoldOutFood();
    }

    public String additionName;

    public String categoryName;

    public String soldOutName;

    public long id, foodId;
    public int num;
    public float priceUpValue;
    public long categoryId;
    public long soldOutTime;
    public int soldOutCount;
    /**
     * Only 1 counts as sold out for isSoldOut and toSoldOutInfo; setSoldOutState stores 1 or 0,
     * but a read may store any int.
     */
    public int soldOutState;

    /**
     * Decreased by reduceRemain in units of the given amount scaled by NumericUtils.HUNDRED.
     */
    public int soldOutRemain;

    /**
     * 实际份数
     */
    public float realNum;


    // endregion

    // region Constructor

    public SoldOutFood()
    {
        id = 0;
        foodId = 0;
        additionName = "";
        priceUpValue = 0f;
        num = 0;
        categoryName = "";
        categoryId = 0;
        soldOutName = "";
        soldOutTime = 0;
        soldOutCount = 0;
        soldOutState = 0;
        soldOutRemain = 0;
        // realNum starts at 0, which hasRealNum treats as no real count.
        realNum = 0f;
    }

    public SoldOutFood(MenuItem3 item, String foodID)
    {
        // Runs the default constructor first, so soldOutName and the other fields not copied from
        // the item keep their defaults.
        this();
        this.id = item.getId();
        // Long.valueOf throws NumberFormatException when foodID is null or not a decimal long, so
        // the constructor fails rather than storing 0.
        this.foodId = Long.valueOf(foodID);
        this.additionName = item.getName();
        this.priceUpValue = item.getPrice();
        this.num = item.getOrdered();
        this.categoryId = item.getCategoryId();
        this.categoryName = item.getCategoryName();
    }

    // endregion

    // region Getters & Setters

    public long getId()
    {
        return id;
    }

    public String getAdditionName()
    {
        return additionName;
    }

    public void setAdditionName(String additionName)
    {
        this.additionName = additionName;
    }

    public float getPriceUpValue()
    {
        return priceUpValue;
    }

    public void setPriceUpValue(float priceUpValue)
    {
        this.priceUpValue = priceUpValue;
    }

    public int getNum()
    {
        return num;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public void incrementNum()
    {
        // Adds one with no bound check, so num wraps past Integer.MAX_VALUE.
        ++num;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public long getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(long categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getSoldOutName()
    {
        return soldOutName;
    }

    public void setSoldOutName(String soldOutName)
    {
        this.soldOutName = soldOutName;
    }

    public long getSoldOutTime()
    {
        return soldOutTime;
    }

    public void setSoldOutTime(long soldOutTime)
    {
        this.soldOutTime = soldOutTime;
    }

    public int getSoldOutCount()
    {
        return soldOutCount;
    }

    public void setSoldOutCount(int soldOutCount)
    {
        this.soldOutCount = soldOutCount;
    }

    public boolean isSoldOut()
    {
        return (soldOutState == 1);
    }

    public int getSoldOutState()
    {
        return soldOutState;
    }

    public void setSoldOutState(boolean isSold)
    {
        if (isSold)
            soldOutState = 1;
        else
            soldOutState = 0;
    }

    public int getSoldOutRemain()
    {
        return soldOutRemain;
    }

    public void setSoldOutRemain(int soldOutRemain)
    {
        this.soldOutRemain = soldOutRemain;
    }

    public float getRealNum()
    {
        return realNum;
    }

    public void setRealNum(float realNum)
    {
        this.realNum = realNum;
    }

    public boolean hasRealNum()
    {
        // Treats magnitudes below 0.000999 as no real count: 0.0005 gives false and 0.001 gives
        // true, and negative values are judged by their absolute value.
        return (Math.abs(realNum) >= 0.000999);
    }

    // endregion

    // region Methods

    public FoodRecord toRecord()
    {
        // The id goes out as its decimal string, alongside the sold-out name, the counts, the time
        // and the raw state.
        return new FoodRecord(Long.toString(id), additionName, soldOutName, soldOutCount, soldOutRemain, soldOutTime, soldOutState, true);
    }

    public SoldOutItem toSoldOutInfo()
    {
        // The sold flag is true only for state 1.
        return new SoldOutItem(id, soldOutState == 1, soldOutRemain);
    }

    public boolean reduceRemain(float remain)
    {
        // String.valueOf keeps the float's short decimal form, so 0.1f enters BigDecimal as 0.1
        // rather than as its binary expansion; intValue then drops any fraction of the scaled
        // amount.
        int remainInt = NumericUtils.HUNDRED.multiply(new BigDecimal(String.valueOf(remain))).intValue();
        int rem = this.soldOutRemain - remainInt;
        // Clamps at zero: with soldOutRemain 50 and a scaled amount of 80, rem is -30 and the
        // remainder becomes 0.
        if (rem >= 0)
            this.soldOutRemain = rem;
        else
            this.soldOutRemain = 0;
        // Always reports true, including when the remainder was clamped.
        return true;
    }

    @Override
    public boolean read(DataReader tool)
    {
        try
        {
            // The field order here must match write exactly, and each field is read with the same
            // width it is written with.
            id = tool.readLong();
            foodId = tool.readLong();
            additionName = tool.readUTF();
            priceUpValue = tool.readFloat();
            num = tool.readInt();
            categoryName = tool.readUTF();
            categoryId = tool.readLong();
            soldOutName = tool.readUTF();
            soldOutTime = tool.readLong();
            soldOutCount = tool.readInt();
            soldOutState = tool.readInt();
            soldOutRemain = tool.readInt();
            realNum = tool.readFloat();
        }
        catch (Exception e)
        {
            // Catches Exception only, so an Error propagates; fields read before the failure stay
            // assigned.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 tool)
    {
        try
        {
            // Writes each field with the width read expects: longs for the ids, times and
            // category, ints for the counts and state, and floats for the price and realNum.
            tool.writeLong(id);
            tool.writeLong(foodId);
            tool.writeUTF(additionName);
            tool.writeFloat(priceUpValue);
            tool.writeInt(num);
            tool.writeUTF(categoryName);
            tool.writeLong(categoryId);
            tool.writeUTF(soldOutName);
            tool.writeLong(soldOutTime);
            tool.writeInt(soldOutCount);
            tool.writeInt(soldOutState);
            tool.writeInt(soldOutRemain);
            tool.writeFloat(realNum);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataReader tool, int nVer)
    {
        try
        {
            // nVer is ignored; the layout is the same thirteen fields as the unversioned read.
            id = tool.readLong();
            foodId = tool.readLong();
            additionName = tool.readUTF();
            priceUpValue = tool.readFloat();
            num = tool.readInt();
            categoryName = tool.readUTF();
            categoryId = tool.readLong();
            soldOutName = tool.readUTF();
            soldOutTime = tool.readLong();
            soldOutCount = tool.readInt();
            soldOutState = tool.readInt();
            soldOutRemain = tool.readInt();
            realNum = tool.readFloat();
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 tool, int nVer)
    {
        try
        {
            // Writes the same layout as the unversioned write, whatever nVer is.
            tool.writeLong(id);
            tool.writeLong(foodId);
            tool.writeUTF(additionName);
            tool.writeFloat(priceUpValue);
            tool.writeInt(num);
            tool.writeUTF(categoryName);
            tool.writeLong(categoryId);
            tool.writeUTF(soldOutName);
            tool.writeLong(soldOutTime);
            tool.writeInt(soldOutCount);
            tool.writeInt(soldOutState);
            tool.writeInt(soldOutRemain);
            tool.writeFloat(realNum);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 object)
    {
        try
        {
            // If any getter throws, returns null, with the fields before it already set.
            id = object.getLong("id");
            foodId = object.getLong("foodId");
            additionName = object.getString("additionName");

            priceUpValue = object.getFloat("priceUpValue");
            num = object.getInt("num");
            categoryName = object.getString("categoryName");
            categoryId = object.getLong("categoryId");

            soldOutName = object.getString("soldOutName");
            soldOutTime = object.getLong("soldOutTime");
            soldOutCount = object.getInt("soldOutCount");
            soldOutState = object.getInt("soldOutState");
            soldOutRemain = object.getInt("soldOutRemain");
            realNum = object.getFloat("realNum");
            return object;
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 object)
    {
        try
        {
            // The keys equal the field names and match read, so a written object reads back into
            // the same fields.
            object.putLong("id", id);
            object.putLong("foodId", foodId);
            object.putString("additionName", additionName);

            object.putFloat("priceUpValue", priceUpValue);
            object.putInt("num", num);
            object.putString("categoryName", categoryName);
            object.putLong("categoryId", categoryId);

            object.putString("soldOutName", soldOutName);
            object.putLong("soldOutTime", soldOutTime);
            object.putInt("soldOutCount", soldOutCount);
            object.putInt("soldOutState", soldOutState);
            object.putInt("soldOutRemain", soldOutRemain);
            object.putFloat("realNum", realNum);
            return object;
        }
        catch (Throwable e)
        {
            // A failed put returns null instead of the partly filled object.
            return null;
        }
    }

    @Override
    public SoldOutFood newObject()
    {
        return new SoldOutFood();
    }

    @Override
    public SoldOutFood[] newArray(int size)
    {
        return new SoldOutFood[size];
    }

    // endregion
}
