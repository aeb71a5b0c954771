/*
 * A date cell that stores its date as a fractional day count and appends that count as an 8-byte
 * double after the base cell bytes. The constructor takes the date and a flag from the TimedEntry
 * and computes the count once, with no time zone adjustment. updateOleDate can be called again
 * with true to add the local zone and daylight offsets. When the flag is set, only the fraction of
 * a day is kept.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public abstract class OleDateValue extends FilterCell
{
    public static final Format DESCRIPTOR;
    public double oleDate;
    public Date date;
    public boolean leapAdjusted;
    
    public OleDateValue(final TimedEntry valueRecord) {
        super(Kind.CODE_515, valueRecord);
        this.date = valueRecord.getExpireDate();
        this.leapAdjusted = valueRecord.isExpired();
        this.updateOleDate(false);
    }
    
    // converts the date to a day count where 25569.0 is 1970-01-01
    public final void updateOleDate(final boolean zoneOffset) {
        long timeZoneOffset = 0L;
        long daylightOffset = 0L;
        if (zoneOffset) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.date);
            // Calendar fields 15 and 16 are ZONE_OFFSET and DST_OFFSET, both given in
            // milliseconds.
            timeZoneOffset = calendar.get(15);
            daylightOffset = calendar.get(16);
        }
        final long millis = timeZoneOffset + daylightOffset + this.date.getTime();
        // 8.64E7 is the number of milliseconds in a day. Example: 1970-01-02T00:00Z gives 86400000
        // / 8.64E7 = 1, so the count is 25570.0.
        this.oleDate = millis / 8.64E7 + 25569.0;
        if (!this.leapAdjusted && this.oleDate < 61.0) {
            // This applies only while the flag is unset. Example: a count of 60.5 becomes 59.5,
            // while 61.0 and above are left as they are.
            --this.oleDate;
        }
        if (this.leapAdjusted) {
            // This keeps only the part of a day. Example: 25570.75 becomes 0.75.
            this.oleDate -= (int)this.oleDate;
        }
    }
    
    @Override
    public byte[] toBytes() {
        final byte[] base = super.toBytes();
        // Eight extra bytes hold the double, which is written starting at base.length.
        final byte[] dest = new byte[base.length + 8];
        System.arraycopy(base, 0, dest, 0, base.length);
        ByteUtils.writeDouble(this.oleDate, dest, base.length);
        return dest;
    }
    
    @Override
    public CellType getSourceRange() {
        return CellType.DATE;
    }
    
    @Override
    public String getText() {
        // This returns Date.toString text, not the day count.
        return this.date.toString();
    }
    
    public Date getExpireDate() {
        return this.date;
    }
    
    public boolean isExpired() {
        return this.leapAdjusted;
    }
    
    static {
        Logger6.getLogger(OleDateValue.class);
        DESCRIPTOR = new Format(Epoch.DEFAULT);
    }
    
    public static final class Marker
    {
    }
}
