package unnamed;

/**
 * One row of the staff table the client shows: name, display name, number, sex, phone, groups
 * and state, as text.
 */
public class RowData {
    public static final int COLUMNS = 7;

    public final String[] values = new String[COLUMNS];

    /**
     * Takes the seven values that start at offset in a flat array of rows.
     */
    public RowData(String[] flat, int offset) {
        System.arraycopy(flat, offset, this.values, 0, COLUMNS);
    }

    public RowData(String name, String displayName, String number, String sex, String phone, String groups, String state) {
        this(new String[]{name, displayName, number, sex, phone, groups, state}, 0);
    }

    /** The login name. */
    public String getCode() {
        return values[0];
    }

    /** The display name. */
    public String getName() {
        return values[1];
    }

    /** The number id. */
    public String getId() {
        return values[2];
    }

    /** False for a stopped user (state text "停用", as User.getStateText gives it). */
    public boolean isEnabled() {
        return !"停用".equals(values[6]);
    }
}
