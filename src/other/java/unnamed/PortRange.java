/*
 * Column-only range written as "start:end" column names. The string constructor parses both ends
 * and their relative flags and spans rows 0 to 65535.
 */
package unnamed;

public class PortRange extends CoordinateRange {

    static {
        AbstractLogFacade.getLogger(PortRange.class);
    }

    public PortRange() {
    }

    @Override
    public void appendTo(StringBuffer sb) {
        CellAddressUtil.appendColumnName(getStartX(), sb);
        sb.append(':');
        CellAddressUtil.appendColumnName(getEndX(), sb);
    }

    // startColumn:endColumn
    public PortRange(final String range) {
        int pos = range.indexOf(":");
        // A range without ':' fails here with AssertionFailed; only the first ':' splits the text.
        Checks.ensure(pos != -1);
        String start = range.substring(0, pos);
        String end = range.substring(pos + 1);
        setAll(CellAddressUtil.parseColumnIndex(start),
            CellAddressUtil.parseColumnIndex(end), 0, 65535,
            CellAddressUtil.isColumnRelative(start),
            CellAddressUtil.isColumnRelative(end), false, false);
    }
}
