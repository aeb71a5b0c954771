/*
 * Creates and resets TimeRangePicker instances for choosing a settlement range, each attached to
 * the registry's main view. The default range runs from a base derived from Clock to just under
 * one day later. The other two factories take caller-given bounds and a listener, and enable both
 * time fields.
 */
package unnamed;

public class SettlementUtil {

    /**
     * 创建结算选择日期
     *
     * @param context such {@link ModuleRegistry2#getMainView()}
     */
    public static TimeRangePicker createSettlement(ModuleRegistry2 context, TextStyle style) {
        long l1 = Clock.now();
        long l2 = Clock.timeOfDay(l1);
        // Subtracting Clock.timeOfDay from the current time gives the base that both start and end
        // are built on.
        long l3 = l1 - l2;
        long start = l3 - 0;
        // 86,400,000 minus 999 puts the end 86,399,001 ms after the start; for example, base 0
        // gives end 86,399,001.
        long end = l3 + 24 * 60 * 60 * 1000 - 999;
        return new TimeRangePicker(context.getMainView(), style, start, end);
    }


    /**
     * 选择查询数据范围
     */
    public static TimeRangePicker createSettlementWindow(ModuleRegistry2 context, long startTime, long endTime, ResultListener4 listener) {
        TimeRangePicker picker = new TimeRangePicker(context.getMainView(), startTime, endTime, "结算日：", listener);
        // Both fields are enabled after construction so the bounds can be edited.
        picker.getStartTimeField().setEnabled(true);
        picker.getEndTimeField().setEnabled(true);
        return picker;

    }

    /**
     * Resets an existing picker to the same range createSettlement uses, recomputed from the
     * current time.
     */
    public static void refreshSettlement(TimeRangePicker picker) {
        long l=Clock.now();
        long l2=Clock.timeOfDay(l);
        long l3=l-l2;
        picker.setStartTime(l3 - 0);
        picker.setEndTime(l3 + 24 * 60 * 60 * 1000 - 999);
    }


    /**
     * 查询 指定可选范围
     */
    public static TimeRangePicker createLimitedSettlement(ModuleRegistry2 context, long low, long hign, ResultListener4 listener) {
        TimeRangePicker picker = new TimeRangePicker(context.getMainView(), low, hign, "结算日：", listener, 20);
        picker.getStartTimeField().setEnabled(true);
        picker.getEndTimeField().setEnabled(true);
        return picker;

    }
}
