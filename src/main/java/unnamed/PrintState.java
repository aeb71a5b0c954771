/*
 * Record of one printer's status, serialized to a binary stream through the Saveable2 hooks: id,
 * name, IP, a state text and code, task and finished counts, and the last-OK and error times.
 * PROTOTYPE supplies newObject and newArray so generic code can create instances and arrays.
 */
package unnamed;

public class PrintState extends Saveable2<PrintState> {
    public static final PrintState PROTOTYPE = new PrintState();
    public int id = 0;
    public String name = "";
    public String ip = "";

    public String stateStr = ""; //状态字符串
    public int state = 0; //打印机当前状态
    public int taskSize = 0; //任务数量
    public int finishSize = 0; //完成打印的多少

    public long lastOkTime = 0;  //上次正常状态的时间
    public long errTime = 0;   //出错时间

    @Override
    public PrintState newObject() {
        return new PrintState();
    }

    @Override
    public PrintState[] newArray(int size) {
        return new PrintState[size];
    }

    @Override
    public boolean read(DataReader rdr) {
        try{
            id = rdr.readInt();
            name = rdr.readUTF();
            ip = rdr.readUTF();

            stateStr = rdr.readUTF();
            state = rdr.readInt();
            taskSize = rdr.readInt();
            finishSize = rdr.readInt();
            lastOkTime = rdr.readLong();
            errTime = rdr.readLong();
            return true;
        }catch (Throwable th){
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 wtr) {
        try{
            wtr.writeInt(id);
            wtr.writeUTF(name);
            wtr.writeUTF(ip);
            wtr.writeUTF(stateStr);
            wtr.writeInt(state);
            wtr.writeInt(taskSize);
            wtr.writeInt(finishSize);
            wtr.writeLong(lastOkTime);
            wtr.writeLong(errTime);
            return true;
        }catch (Throwable th){
            return false;
        }
    }

    @Override
    public String toString() {
        return "PrintState{" +
                "id=" + id +
                ", name=" + name +
                ", ip=" + ip +
                ", stateStr=" + stateStr +
                ", state=" + state +
                ", taskSize=" + taskSize +
                ", finishSize=" + finishSize +
                ", lastOkTime=" + lastOkTime +
                ", errTime=" + errTime +
                '}';
    }
}
