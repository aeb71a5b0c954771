/*
 * Stores one payment method (type, payType, name and group) and copies it to and from both a
 * binary stream and a JSON object through the Saveable2 hooks. DEFAULT is a shared prototype whose
 * newObject and newArray let generic code create instances and arrays.
 */
package unnamed;

public class PayMethodInfo extends Saveable2<PayMethodInfo> {
    public static final PayMethodInfo DEFAULT = new PayMethodInfo();
    public int     type      = 0;
    public int     payType   = 0;
    public String  name      = "";
    public String  group     = "";

    @Override
    public PayMethodInfo newObject() {
        return new PayMethodInfo();
    }

    public int getPayType() {
        return payType;
    }

    public String getName() {
        return name;
    }


    @Override
    public boolean read(DataReader reader) {
        try{
            type = reader.readInt();
            payType = reader.readInt();
            name = reader.readUTF();
            group = reader.readUTF();
            return true;
        }catch (Throwable th){
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(type);
            writer.writeInt(payType);
            writer.writeUTF(name);
            writer.writeUTF(group);
            return true;
        }catch (Throwable th){
            return false;
        }
    }

    @Override
    public PayMethodInfo[] newArray(int n) {
        return new PayMethodInfo[n];
    }

    public String getGroup() {
        return group;
    }

    @Override
    public JsonObject2 read(JsonObject2 jObj) {
        try {
            type = jObj.getInt("type");
            payType = jObj.getInt("payType");
            name = jObj.getString("name");
            group = jObj.getString("group");
            return jObj;
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jObj) {
        try {
            jObj.putInt("type", type);
            jObj.putInt("payType", payType);
            jObj.putString("name", name);
            jObj.putString("group", group);
            return jObj;
        } catch (Throwable th) {
            return null;
        }
    }
}
