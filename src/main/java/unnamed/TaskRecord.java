/*
 * Mutable holder pairing a schedule and an optional backup schedule with a status, group, label
 * and raw payload. Every field is public and also has a plain getter and setter. status starts at
 * 0 and the other fields start null. Setters store the given reference as is, so a payload array
 * stays shared with the caller.
 */
package unnamed;

public class TaskRecord {
    public ServerOrder schedule;
    public int status = 0;
    public OrderInfo6 group;
    public String label = null;
    public ServerOrder backupSchedule = null;
    public byte[] payload = null;

    public int getStatus() {
        return status;
    }

    public ServerOrder getBackupSchedule() {
        return this.backupSchedule;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBackupSchedule(ServerOrder schedule) {
        this.backupSchedule = schedule;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(final byte[] payload) {
        this.payload = payload;
    }

    public OrderInfo6 getGroup() {
        return group;
    }

    public void setGroup(OrderInfo6 group) {
        this.group = group;
    }

    public ServerOrder getSchedule() {
        return this.schedule;
    }

    public void setSchedule(ServerOrder schedule) {
        this.schedule = schedule;
    }
}
