/*
 * Adapts one DutyTime to a row of three strings for the manager page: the name, the start minute
 * and the end minute. save passes this entry to manager.removeRow, and delete passes it to
 * manager.insertRowAfter.
 */
package unnamed;

public class TimeSlotEntry {
    public final DutyTime item;
    public final ShiftPeriodPage manager;

    public TimeSlotEntry(DutyTime item, ShiftPeriodPage manager) {
        this.item = item;
        this.manager = manager;
    }

    public String[] toArray() {
        // Milliseconds become whole minutes by integer division, so 90000 ms shows as "1" and
        // fromArray stores it back as 60000.
        return new String[]{item.getName(), String.valueOf(item.getStartTime() / 60000), String.valueOf(item.getEndTime() / 60000)};
    }

    public void save() {
        manager.removeRow(this);
    }

    public void fromArray(String[] datas) {
        item.setName(datas[0]);
        item.setStartTime(NumericUtils.parseLeadingInt(datas[1]) * 60000);
        item.setEndTime(NumericUtils.parseLeadingInt(datas[2]) * 60000);
    }

    public void delete() {
        manager.insertRowAfter(this);
    }

    public DutyTime getItem() {
        return item;
    }
}
