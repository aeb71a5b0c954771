/*
 * Carries the parameters of a statistics query (hotel id, time range, stat type and interval). It
 * writes them in binary form in the order hotelId, startTime, endTime, statType, interval, and
 * reads the binary form back in that order. It can also write them as JSON, using the field names
 * as keys.
 */
package unnamed;

public class StatQuery extends Saveable2<StatQuery> {

    public long hotelId = 0;

    public long startTime = 0;

    public long endTime = 0;

    /**
     * Defaults to 1, unlike the other fields, which default to 0.
     */
    public int statType = 1;

    public int interval = 0;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStatType(int statType) {
        this.statType = statType;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }


    @Override
    public boolean read(DataReader dr) {
        try{
            hotelId = dr.readLong();
            startTime = dr.readLong();
            endTime = dr.readLong();
            statType = dr.readInt();
            interval = dr.readInt();
            return true;
        }catch(Throwable e){}
        return false;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    @Override
    public StatQuery newObject() {
        return new StatQuery();
    }

    /**
     * A shared default instance whose fields are public and mutable, like every StatQuery.
     */
    public static final StatQuery PROTOTYPE = new StatQuery();
    @Override
    public StatQuery [] newArray(int size) {
        return new StatQuery[size];
    }
    @Override
    public boolean write(DataWriter2 dw) {
        try{
            dw.writeLong(hotelId);
            dw.writeLong(startTime);
            dw.writeLong(endTime);
            dw.writeInt(statType);
            dw.writeInt(interval);
            return true;
        }catch(Throwable e){}
        return false;
    }

    @Override
    public JsonObject2 write(JsonObject2 dc) {
        try{
            dc.putLong("hotelId", hotelId);
            dc.putLong("startTime", startTime);
            dc.putLong("endTime", endTime);
            dc.putInt("statType", statType);
            dc.putInt("interval", interval);
            return dc;
        }catch(Throwable e){}
        return null;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }
}
