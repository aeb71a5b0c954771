package unnamed;

/**
 * Plugin module for duty labels, shift lists, duty-day checks and task binding.
 */
public interface DutyDataService extends PluginModule {
    String formatDutyLabel(int i, String str);

    NameValuePair[] getDutyShifts(int i);

    void bindDutyTask(ElementFactory duty, DataAccessor duties);

    boolean isDutyDay(int i);
}
