/*
 * Copies the account fields to and from a DataWriter2 and DataReader, always in one fixed
 * sequence. Each read has two blocks: a failure in the first returns false, while a failure in the
 * second is swallowed and the call still returns true. The versioned pair changes the layout by
 * version. Below 18, four totals amounts are stored as loose doubles in the parent sequence. From
 * 18 on, totals is stored as a nested saveable behind a flag byte. The totals object is final, so
 * every read fills the same instance.
 */
package unnamed;

/**
 * Account totals with two stream formats: unversioned read/write and versioned read/write. Within
 * each pair, the read order must match the write order exactly.
 */
public class AccountSnapshot extends Saveable2<AccountSnapshot> {

    static {
        // Runs the constructor once when the class is initialized, and the instance is not kept.
        new AccountSnapshot();
    }

    public double principal;
    public double interest;
    public double deposit;
    public double withdrawal;
    public double fee;
    public double balance;
    public double credit;
    public double debit;
    public double totalReal;
    public int groupCount;
    public int groupIndex;
    public int tableCount;
    public int savedLabelIndex;
    public int cacheFlags;
    public long lastRefreshTime;
    public long scheduleTime;
    public String[] labels;
    public double accrued;
    public double penalty;
    public double reserve;
    public double bonus;
    public double refund;
    public ItemRecord2[] items;
    public double pending;
    public double settled;
    public double reserved;
    /**
     * Final and created in the constructor, so reads write into this object instead of replacing
     * it. Below version 18, only single amount fields of it are assigned.
     */
    public final MoneyTotals totals;
    public double adjust1;
    public double adjust2;
    public double adjust3;
    public double adjust4;
    public double spare;

    /**
     * These starting values matter because the tolerant second block in read can stop early.
     * Fields it never reaches keep these values.
     */
    public AccountSnapshot() {
        this.scheduleTime = 0L;
        this.pending = 0.0;
        this.settled = 0.0;
        this.reserved = 0.0;
        this.totals = new MoneyTotals();
        this.adjust1 = 0.0;
        this.adjust2 = 0.0;
        this.adjust3 = 0.0;
        this.adjust4 = 0.0;
        this.spare = 0.0;
    }

    public double getPending() {
        return this.pending;
    }

    public double getTotalReal() {
        return this.totalReal;
    }

    public void setTotalReal(double totalReal) {
        this.totalReal = totalReal;
    }

    /**
     * Returns a new, separate instance, not this one.
     */
    @Override
    public AccountSnapshot newObject() {
        return new AccountSnapshot();
    }

    @Override
    public AccountSnapshot[] newArray(int i) {
        return new AccountSnapshot[i];
    }

    /**
     * Assignments are not rolled back on failure. If the first block throws part way, it returns
     * false, but the fields already read keep their new values. If the stream ends inside the
     * second block, the fields read so far are set and the rest keep their earlier values.
     * Example: a stream that ends just after pending leaves settled, reserved, totals and adjust1
     * to adjust4 unchanged.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.principal = reader.readDouble();
            this.interest = reader.readDouble();
            this.deposit = reader.readDouble();
            this.withdrawal = reader.readDouble();
            this.fee = reader.readDouble();
            this.balance = reader.readDouble();
            this.credit = reader.readDouble();
            this.debit = reader.readDouble();
            this.totalReal = reader.readDouble();
            this.groupCount = reader.readInt();
            this.groupIndex = reader.readInt();
            this.tableCount = reader.readInt();
            this.savedLabelIndex = reader.readInt();
            this.cacheFlags = reader.readInt();
            this.lastRefreshTime = reader.readLong();
            this.scheduleTime = reader.readLong();
            this.labels = IoUtils.readStringArray(reader);
        } catch (Throwable e) {
            return false;
        }
        try {
            this.accrued = reader.readDouble();
            this.penalty = reader.readDouble();
            this.reserve = reader.readDouble();
            this.bonus = reader.readDouble();
            this.refund = reader.readDouble();
            // Replaces items with whatever readArray returns, and must stay paired with
            // writeSaveableArray in write.
            this.items = ItemRecord2.DEFAULT.readArray(reader);
            this.pending = reader.readDouble();
            this.settled = reader.readDouble();
            this.reserved = reader.readDouble();
            // Paired with Saveable2.writeSaveable in write. Any flag other than 1 skips totals and
            // leaves it unchanged.
            if (reader.readByte() == 1) {
                this.totals.read(reader);
            }
            this.adjust1 = reader.readDouble();
            this.adjust2 = reader.readDouble();
            this.adjust3 = reader.readDouble();
            this.adjust4 = reader.readDouble();
        } catch (Throwable e) {
            // intentionally ignored
        }
        return true;
    }

    /**
     * Example trace for version 17. After deposit it reads cardAmount. Wechat and coupon amounts
     * come before accrued, and the cash amount comes after penalty. It reads reserved because 17
     * is above 5, then memberAmount. It reads no flag byte and no adjust values. Version 5 also
     * skips reserved, and version 38 reads the flag, totals and all four adjust values.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.principal = reader.readDouble();
            this.interest = reader.readDouble();
            this.deposit = reader.readDouble();
            // Must mirror the same check in the versioned write. Otherwise every later double is
            // shifted by eight bytes.
            if (version < 18) {
                this.totals.cardAmount = reader.readDouble();
            }
            this.withdrawal = reader.readDouble();
            this.fee = reader.readDouble();
            this.balance = reader.readDouble();
            this.credit = reader.readDouble();
            this.debit = reader.readDouble();
            this.totalReal = reader.readDouble();
            this.groupCount = reader.readInt();
            this.groupIndex = reader.readInt();
            this.tableCount = reader.readInt();
            this.savedLabelIndex = reader.readInt();
            this.cacheFlags = reader.readInt();
            this.lastRefreshTime = reader.readLong();
            this.scheduleTime = reader.readLong();
            this.labels = IoUtils.readStringArray(reader);
        } catch (Throwable e) {
            return false;
        }
        try {
            if (version < 18) {
                this.totals.wechatAmount = reader.readDouble();
                this.totals.couponAmount = reader.readDouble();
            }
            this.accrued = reader.readDouble();
            this.penalty = reader.readDouble();
            if (version < 18) {
                this.totals.cashAmount = reader.readDouble();
            }
            this.reserve = reader.readDouble();
            this.bonus = reader.readDouble();
            this.refund = reader.readDouble();
            // Passes the version on, so the item layout follows the same version as the parent.
            this.items = ItemRecord2.DEFAULT.readArray(reader, version);
            this.pending = reader.readDouble();
            this.settled = reader.readDouble();
            if (version > 5) {
                this.reserved = reader.readDouble();
            }
            // Exactly 17 only. Below 17 memberAmount is not read at all, and from 18 it is not
            // read here as a loose double.
            if (version == 17) {
                this.totals.memberAmount = reader.readDouble();
            }
            // Short-circuit evaluation means the flag byte is consumed only when the version is
            // above 17.
            if (version > 17 && reader.readByte() == 1) {
                this.totals.read(reader, version);
            }
            // The adjust fields appear only from version 38 on. Older streams leave them at their
            // starting value of 0.0 on a fresh object.
            if (version > 37) {
                this.adjust1 = reader.readDouble();
                this.adjust2 = reader.readDouble();
                this.adjust3 = reader.readDouble();
                this.adjust4 = reader.readDouble();
            }
        } catch (Throwable e) {
            // intentionally ignored
        }
        return true;
    }

    /**
     * Writes the same sequence that read(DataReader) expects, with no version branches. If
     * anything throws, it returns false, but the bytes already written stay in the writer.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeDouble(this.principal);
            writer.writeDouble(this.interest);
            writer.writeDouble(this.deposit);
            writer.writeDouble(this.withdrawal);
            writer.writeDouble(this.fee);
            writer.writeDouble(this.balance);
            writer.writeDouble(this.credit);
            writer.writeDouble(this.debit);
            writer.writeDouble(this.totalReal);
            writer.writeInt(this.groupCount);
            writer.writeInt(this.groupIndex);
            writer.writeInt(this.tableCount);
            writer.writeInt(this.savedLabelIndex);
            writer.writeInt(this.cacheFlags);
            writer.writeLong(this.lastRefreshTime);
            writer.writeLong(this.scheduleTime);
            IoUtils.writeStringArray(writer, this.labels);
            writer.writeDouble(this.accrued);
            writer.writeDouble(this.penalty);
            writer.writeDouble(this.reserve);
            writer.writeDouble(this.bonus);
            writer.writeDouble(this.refund);
            // Paired with ItemRecord2.DEFAULT.readArray(reader) in the unversioned read.
            Saveable2.writeSaveableArray(writer, this.items);
            writer.writeDouble(this.pending);
            writer.writeDouble(this.settled);
            writer.writeDouble(this.reserved);
            // Emits the flag byte that the unversioned read checks before reading totals.
            Saveable2.writeSaveable(writer, this.totals);
            writer.writeDouble(this.adjust1);
            writer.writeDouble(this.adjust2);
            writer.writeDouble(this.adjust3);
            writer.writeDouble(this.adjust4);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The version must be the same value later passed to read(reader, version). Example: data
     * written at 17 and read at 18 would load the card amount into withdrawal, and every field
     * after it would be shifted.
     */
    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeDouble(this.principal);
            writer.writeDouble(this.interest);
            writer.writeDouble(this.deposit);
            if (version < 18) {
                // Written between deposit and withdrawal, matching the read position.
                writer.writeDouble(this.totals.cardAmount);
            }
            writer.writeDouble(this.withdrawal);
            writer.writeDouble(this.fee);
            writer.writeDouble(this.balance);
            writer.writeDouble(this.credit);
            writer.writeDouble(this.debit);
            writer.writeDouble(this.totalReal);
            writer.writeInt(this.groupCount);
            writer.writeInt(this.groupIndex);
            writer.writeInt(this.tableCount);
            writer.writeInt(this.savedLabelIndex);
            writer.writeInt(this.cacheFlags);
            writer.writeLong(this.lastRefreshTime);
            writer.writeLong(this.scheduleTime);
            IoUtils.writeStringArray(writer, this.labels);
            // These two precede accrued, as in the versioned read.
            if (version < 18) {
                writer.writeDouble(this.totals.wechatAmount);
                writer.writeDouble(this.totals.couponAmount);
            }
            writer.writeDouble(this.accrued);
            writer.writeDouble(this.penalty);
            if (version < 18) {
                writer.writeDouble(this.totals.cashAmount);
            }
            writer.writeDouble(this.reserve);
            writer.writeDouble(this.bonus);
            writer.writeDouble(this.refund);
            // The versioned array write, matched by readArray(reader, version).
            Saveable2.writeSaveableArray(writer, this.items, version);
            writer.writeDouble(this.pending);
            writer.writeDouble(this.settled);
            if (version > 5) {
                writer.writeDouble(this.reserved);
            }
            if (version == 17) {
                writer.writeDouble(this.totals.memberAmount);
            }
            // Mirrors the read condition, so the flag byte is written only when the reader will
            // consume it.
            if (version > 17) {
                Saveable2.writeSaveable(writer, this.totals, version);
            }
            // The same threshold as the read, so the four adjust values are present only for
            // versions above 37.
            if (version > 37) {
                writer.writeDouble(this.adjust1);
                writer.writeDouble(this.adjust2);
                writer.writeDouble(this.adjust3);
                writer.writeDouble(this.adjust4);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
