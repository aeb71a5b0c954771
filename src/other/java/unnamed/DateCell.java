package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds a numeric cell value as a date, a time or a date/time. The value is converted once, in the
 * constructor.
 */
public class DateCell implements TimedEntry, DataCarrier {

    static {
        AbstractLogFacade.getLogger(DateCell.class);
    }

    /**
     * 行
     */
    public int row;
    /**
     * 列
     */
    public int column;
    /**
     * 格式序号
     */
    public int formatIndex;
    /**
     * 格式
     */
    public DateFormat format;
    /**
     * 是否只有时间
     */
    public boolean timeOnly;
    /**
     * 格式是否已读
     */
    public boolean valueLoaded;
    /**
     * 格式
     */
    public ChildProviderHolder cachedValue;
    /**
     * 格式存储器
     */
    public FormatTable store;
    public CopyableHostName style;
    public Date dateValue;
    public FontFace owner;
    /**
     * 日期格式
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd MMM yyyy");
    public static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm:ss");
    public static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");


    public DateCell(ValueSourceDouble numberValueSource, int formatIndex,
                    FormatTable xfRecords, boolean nineteenFour,
                    FontFace owner) {
        this.row = numberValueSource.getRow();
        this.column = numberValueSource.getColumn();
        this.formatIndex = formatIndex;
        this.store = xfRecords;
        this.owner = owner;
        valueLoaded = false;

        // Work out whether it is a date, a time, or a date/time

        this.format = store.getDateFormat(this.formatIndex);

        double value = numberValueSource.getRatio();
        double mag = Math.abs(value);

        // Magnitudes below one day count as time only. The shared fallback formats are used only
        // when the store has no format for formatIndex.
        if (mag < 1) {
            // Time only
            if (this.format == null) {
                this.format = timeFormat;
            }
            timeOnly = true;
        } else {
            // Date, or date/time
            if (this.format == null) {
                this.format = dateFormat;
            }
            timeOnly = false;
        }

        double number = value;
        // Time-only values skip this adjustment.
        if (!nineteenFour && !timeOnly && value < 61) {
            // 1900 日期系统中序号 61 之前补一天
            number += 1;
        }
        // The conversion below yields GMT instants, so formatting in GMT shows the stored wall
        // time.
        this.format.setTimeZone(gmtZone);
        // 1970-01-01 在该日期系统中的序号
        double days = (nineteenFour ? 24107 : 25569);

        // Rounds to whole seconds. For example, 25570 in the 1900 system gives (25570 - 25569) *
        // 86400 = 86400 s, which is 1970-01-02 00:00 GMT. A time-only 0.5 lands before 1970 but
        // still formats as 12:00:00.
        long millis = Math.round((number - days) * 86400) * 1000L;
        this.dateValue = new Date(millis);
    }

    @Override
    public final int getRow() {
        return row;
    }

    @Override
    public final int getColumn() {
        return column;
    }

    @Override
    public Date getExpireDate() {
        return this.dateValue;
    }

    @Override
    public String getFormattedValue() {
        return format.format(dateValue);
    }

    @Override
    public CellType getCellType() {
        return CellType.DATE;
    }

    @Override
    public boolean isExpired() {
        // True only for time-only values.
        return timeOnly;
    }

    @Override
    public ChildProviderHolder getCachedValue() {
        // Loaded on the first call only. A null record is kept too, since the flag is set either
        // way.
        if (!valueLoaded) {
            cachedValue = store.getXfRecord(formatIndex);
            valueLoaded = true;
        }
        return cachedValue;
    }

    public final FontFace getOwner() {
        return owner;
    }

    @Override
    public CopyableHostName getData() {
        return style;
    }

    @Override
    public void setData(CopyableHostName xfCopyableHost) {
        style = xfCopyableHost;
    }
}
