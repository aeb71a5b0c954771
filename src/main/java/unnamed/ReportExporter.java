/*
 * Wraps one RecordEntry and flattens its fields into a string array through a StringArrayWriter.
 * The constructor keeps only the entry and the writer.
 */
package unnamed;

public class ReportExporter {
    public final StringArrayWriter writer;
    public RecordEntry source;

    public ReportExporter(ModuleRegistry2 context, boolean tailLongMembership, MemberFlowPage deviceRecordQueryParams,
                          RecordEntry memberFlowStat, int duration, StringArrayWriter writer) {
        this.source = memberFlowStat;
        this.writer = writer;

    }

    public RecordEntry getSource() {
        return source;
    }

    public String[] exportFields() {
        // Clears values left over from an earlier export, so that only this entry's nine strings
        // are returned.
        writer.reset();
        writer.writeString(source.getName());
        writer.writeString(source.getCode());
        writer.writeString(source.getStartTime());
        writer.writeString(source.getEndTime());
        writer.writeString(source.getRemark());
        writer.writeString(source.getLocation());
        writer.writeString(source.getCategory());
        writer.writeString(source.getTag());
        writer.writeString(source.getDescription());
        // The array holds the fields in the order of the write calls above.
        return writer.getValues();
    }

}
