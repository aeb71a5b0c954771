package unnamed;

/**
 * Plugin module for duty labels, shift lists, duty-day checks and task binding.
 */
public interface DutyDataService extends PluginModule {
    String formatDutyLabel(int i, String str);

    NameValuePair[] getDutyShifts(int i);

    void bindDutyTask(ElementFactory duty, DataAccessor duties);

    boolean isDutyDay(int i);

    /** The dictionary entries of this type, e.g. 9 discount and 6 gift reasons (getDutyShifts). */
    default NameValuePair[] getReasons(int type) {
        return getDutyShifts(type);
    }

    /** The dictionary entries of this type (getDutyShifts). */
    default NameValuePair[] getItems(int type) {
        return getDutyShifts(type);
    }
}
