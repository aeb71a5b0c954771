/*
 * Holds a timed activity (id, name, memo, state, start and end times, and an array of MealSlot
 * entries) and stores it through the Saveable2 read and write hooks. All four read and write
 * methods use one field order: id, name, memo, state, start, end, then the slot array. A change to
 * one of them must be matched in the others. isActiveAt and getRemainingTime compare the stored
 * times with a reference time given by the caller.
 */
package unnamed;

public class FoodActivity extends Saveable2<FoodActivity> {
    public long id = 0L;
    public String name = "";
    public String memo = "";
    public int state = 0;
    public long startTime = 0L;
    public long endTime = 0L;
    public MealSlot[] details;

    public static final FoodActivity PROTOTYPE = new FoodActivity();

    @Override
    public FoodActivity newObject() {
        return new FoodActivity();
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Any exception is swallowed and reported as false. Fields read before the failure keep their
     * new values.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            this.id = r.readLong();
            this.name = r.readUTF();
            this.memo = r.readUTF();
            this.state = r.readInt();
            this.startTime = r.readLong();
            this.endTime = r.readLong();
            this.details = MealSlot.DEFAULT.readArray(r);
            return true;
        } catch (Throwable th) {
        }
        return false;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // details is an array, so it prints as the array's identity string, not as its elements.
        return "FoodActivity{id=" + this.id + ", name=" + this.name + ", memo=" + this.memo + ", state=" + this.state + ", startTime=" + Clock.format(this.startTime) + ", endTime=" + Clock.format(this.endTime) + ", details=" + this.details + '}';
    }

    @Override
    public boolean write(DataWriter2 w) {
        // A failure part-way returns false after some fields may already have been written.
        try {
            w.writeLong(this.id);
            w.writeUTF(this.name);
            w.writeUTF(this.memo);
            w.writeInt(this.state);
            w.writeLong(this.startTime);
            w.writeLong(this.endTime);
            Saveable2.writeSaveableArray(w, this.details);
            return true;
        } catch (Throwable th) {
        }
        return false;
    }

    @Override
    public FoodActivity[] newArray(int len) {
        return new FoodActivity[len];
    }

    public MealSlot[] getDetails() {
        return this.details;
    }

    public void setDetails(MealSlot[] details) {
        this.details = details;
    }

    /**
     * Only state 0 can be active, and both ends are inclusive. With start 100 and end 200, refTime
     * 100 and 200 are active, but 201 is not.
     */
    public boolean isActiveAt(long refTime) {
        if (this.state == 0) {
            if ((this.startTime <= refTime) && (this.endTime >= refTime)) {
                return true;
            }
        }
        return false;
    }

    public long getRemainingTime(long refTime) {
        // 86400000 is one day in milliseconds. It is the upper bound on the result, and it is the
        // answer at or after the end or when there are no slots.
        long result = 86400000L;
        if ((refTime >= this.endTime) || (this.details == null) || (this.details.length < 1)) {
            return result;
        }
        // Before the start, only the wait until the start counts; the slots are not consulted.
        if (this.startTime > refTime) {
            return this.startTime - refTime;
        }
        // Otherwise the result is the smallest time to any slot's next change, capped by the time
        // left to the end. For example, start 1000, end 5000, refTime 2000 and slots returning
        // 10000 and 800 give min(800, 3000) = 800.
        for (int j = 0; j < this.details.length; j++) {
            long sw = this.details[j].getMillisToNextChange(refTime);
            if (result > sw) {
                result = sw;
            }
        }
        result = Math.min(result, this.endTime - refTime);
        return result;
    }

    @Override
    public boolean read(DataReader r, int version) {
        try {
            this.id = r.readLong();
            this.name = r.readUTF();
            this.memo = r.readUTF();
            this.state = r.readInt();
            this.startTime = r.readLong();
            this.endTime = r.readLong();
            // Same as read(DataReader), except that version is passed on to the slot array reader.
            this.details = MealSlot.DEFAULT.readArray(r, version);
            return true;
        } catch (Throwable th) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 w, int version) {
        try {
            w.writeLong(this.id);
            w.writeUTF(this.name);
            w.writeUTF(this.memo);
            w.writeInt(this.state);
            w.writeLong(this.startTime);
            w.writeLong(this.endTime);
            Saveable2.writeSaveableArray(w, this.details, version);
            return true;
        } catch (Throwable th) {
        }
        return false;
    }
}
