/*
 * Holds an output sheet covering a time span, with its group entries, and serializes it in two
 * binary forms. The versioned read/write pair includes option only when the version is above 51,
 * while the unversioned pair always includes it. Both pairs use the order startTime, endTime,
 * splitTime, foodType, foodName, groups, option. toFoodSheetInfo copies every field into a new
 * TimeFoodSheet.
 */
package unnamed;

/**
 * 一段时间的出品单
 */
public class LongTimeFoodSheet  extends Saveable2<LongTimeFoodSheet>
{

    public long startTime = 0;     // 开单时间
    public long endTime = 0;     //   结束时间
    /**
     * Starts at -1, unlike the zero defaults of the other numeric fields.
     */
    public int splitTime = -1;     // 出品时间
    public String foodType = "";   // 出品类型
    public String foodName = "";   // 出品名称
    public FoodSheetGroup[] groups = null;
    public int option = 0; // 选项

    static
    {
        // Creates and drops one instance at class load, so the Saveable2 constructor runs once at
        // that point.
        new LongTimeFoodSheet();
    }

    @Override
    public LongTimeFoodSheet newObject()
    {
        return new LongTimeFoodSheet();
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }
    
    public void setSplitTime(int splitTime)
    {
        this.splitTime = splitTime;
    }

    public void setFoodType(String foodType)
    {
        this.foodType = foodType;
    }
    
    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
    
    public void setOption(int option)
    {
        this.option = option;
    }
    
    public long getStartTime()
    {
        return startTime;
    }

    /**
     * @return the splitTime
     */
    public int getSplitTime()
    {
        return splitTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime()
    {
        return endTime;
    }

    /**
     * @return the groups
     */
    public FoodSheetGroup[] getGroups()
    {
        return groups;
    }
    
    /**
     * @return the option
     */
    public int getOption()
    {
        return option;
    }

    @Override
    public boolean read(DataReader dr, int version)
    {
        try
        {
            startTime = dr.readLong();
            endTime = dr.readLong();
            splitTime = dr.readInt();
            foodType = dr.readUTF();
            foodName = dr.readUTF();
            // Groups are read with the same version, so nested entries follow the same layout.
            groups = FoodSheetGroup.PROTOTYPE.readArray(dr, version);
            // Example: at version 51 the stream ends after groups and option keeps its current
            // value (0 on a new object); at 52 or higher one more int is read.
            if(version > 51)
            {
                option = dr.readInt();
            }
        }
        catch(Throwable tx)
        {
            return false;
        }
        
        return true;
    }

    
    @Override
    public boolean write(DataWriter2 dw, int version)
    {
        try
        {
            dw.writeLong(startTime);
            dw.writeLong(endTime);
            dw.writeInt(splitTime);
            dw.writeUTF(foodType);
            dw.writeUTF(foodName);

            Saveable2.writeSaveableArray(dw, groups, version);
            
            // Must use the same threshold as read(dr, version), or a reader at that version gets
            // out of step with the stream.
            if(version > 51)
            {
                dw.writeInt(option);
            }
        }
        catch(Throwable tx)
        {
            return false;
        }

        return true;
    }
    
    @Override
    public boolean read(DataReader dr)
    {
        try
        {
            startTime = dr.readLong();
            endTime = dr.readLong();
            splitTime = dr.readInt();
            foodType = dr.readUTF();
            foodName = dr.readUTF();
            groups = FoodSheetGroup.PROTOTYPE.readArray(dr);
            // Always read here, so this pair cannot load data written by the versioned write at
            // version 51 or below.
            option = dr.readInt();
        }
        catch(Throwable tx)
        {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean write(DataWriter2 dw)
    {
        try
        {
            dw.writeLong(startTime);
            dw.writeLong(endTime);
            dw.writeInt(splitTime);
            dw.writeUTF(foodType);
            dw.writeUTF(foodName);

            Saveable2.writeSaveableArray(dw, groups);
            dw.writeInt(option);
        }
        catch(Throwable tx)
        {
            return false;
        }

        return true;
    }
    
    @Override
    public String toString()
    {
        // option is not included, and groups prints as an array reference rather than its
        // contents.
        return "LongTimeFoodSheet{" + "startTime=" + startTime + 
                ", endTime=" + endTime + 
                ", splitTime=" + splitTime + 
                ", foodType=" + foodType + 
                ", foodName=" + foodName + 
                ", groups=" + groups + 
                '}';
    }
    
    
    @Override
    public LongTimeFoodSheet[] newArray(int size)
    {
        return new LongTimeFoodSheet[size];
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static TimeFoodSheet toFoodSheetInfo(LongTimeFoodSheet obj)
    {
        // Null in gives null out; groups go through FoodSheetGroup.convertAll, and the raw-type
        // suppression covers that conversion.
        if (obj == null)
        {
            return null;
        }
        final TimeFoodSheet ret = new TimeFoodSheet();
        ret.setStartTime(obj.startTime);
        ret.setEndTime(obj.endTime);
        ret.setSplitTime(obj.splitTime);
        ret.setFoodType(obj.foodType);
        ret.setFoodName(obj.foodName);
        ret.setGroups(FoodSheetGroup.convertAll(obj.groups));
        ret.setOption(obj.option);
        return ret;
    }

}
