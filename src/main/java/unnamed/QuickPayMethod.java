/*
 * Quick-pay setting with an id, a device id, an on/off state and an array of pay items, saved
 * either as a binary stream or as JSON. The nested pay items are read through PayItem2.EMPTY and
 * written through the base type's array helpers, so the binary layout is id, devId, state, then
 * the item array.
 */
package unnamed;

public class QuickPayMethod extends Saveable2<QuickPayMethod> {
    public static transient final QuickPayMethod prototype = new  QuickPayMethod();;

    public long id;
    
    public String devId;
    
    public boolean state;
    
    public PayItem2[] payMethods;

    public void setPayMethods(PayItem2[] payMethods) {
        this.payMethods = payMethods;
    }
    public boolean getState() {
        return state;
    }

    public String getDevId() {
        return devId;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean read(DataReader in) {
        try{
            id = in.readLong();
            devId = in.readUTF();
            state = in.readBoolean();
            // Errors here are logged and give false; unlike the JSON write, this catches Exception
            // only, so an Error passes through.
            payMethods = PayItem2.EMPTY.readArray(in);
        }catch(Exception e){
            AppLog.error("QuickPayMethod",e);
            return false;
        }
        return true;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try{
            out.writeLong(id);
            out.writeUTF(devId);
            out.writeBoolean(state);
            writeSaveableArray(out,payMethods);
            return true;
        }catch(Exception e){
            AppLog.error("QuickPayMethod",e);
            return false;
        }
    }

    public void setState(boolean on) {
        this.state = on;
    }
    
    public PayItem2[] getPayMethods(){
        return payMethods;
    }

    @Override
    public QuickPayMethod newObject() {
        return new  QuickPayMethod();
    }

    @Override
    public QuickPayMethod[] newArray(int count) {
        return new  QuickPayMethod[count];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try{
            id = json.getLong("id");
            devId = json.getString("devId");
            state = json.getBoolean("state");
            // The returned array is cast to PayItem2[]; anything thrown, including a failed cast,
            // is logged and yields null.
            payMethods = (PayItem2[]) json.readObjectArray("payMethods", PayItem2.EMPTY);
            return json;
        }catch(Exception e){
            AppLog.error("QuickPayMethod",e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // This write catches any throwable and returns null without logging.
        try{
            json.putLong("id", id);
            json.putString("devId", devId);
            json.putBoolean("state", state);
            json.putObjectArray("payMethods", payMethods);
            return json;
        }catch(Throwable e){
            return null;
        }
    }
}
