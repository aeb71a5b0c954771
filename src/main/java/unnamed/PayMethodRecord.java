/*
 * A saveable payment-method entry with id, name, memo, money and status. Binary form writes three
 * UTF strings and then two ints. JSON form uses one key per field. The versioned read and write
 * ignore the version and keep the unversioned layout. Every method catches any Throwable and
 * reports failure through false or null, so a partial read keeps the fields already set.
 */
package unnamed;

public class PayMethodRecord extends Saveable2<PayMethodRecord> {

  public static final PayMethodRecord PROTOTYPE = new PayMethodRecord();
  public String payMethodId = "";
  public String name = "";
  public String memo = "";
  public int money = 0;
  public int status = 0;

  public PayMethodRecord() {

  }

  public PayMethodRecord newObject() {
    return new PayMethodRecord();
  }

  public int getMoney() {
    return money;
  }

  public String getName() {
    return name;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Order: id, name, memo as UTF, then money and status as ints; write uses the same order.
   */
  public boolean read(DataReader in) {
    try {
      payMethodId = in.readUTF();
      name = in.readUTF();
      memo = in.readUTF();
      money = in.readInt();
      status = in.readInt();
      return true;
    } catch (Throwable ex) {
    }
    return false;
  }

  public boolean write(DataWriter2 out) {
    try {
      out.writeUTF(payMethodId);
      out.writeUTF(name);
      out.writeUTF(memo);
      out.writeInt(money);
      out.writeInt(status);
      return true;
    } catch (Throwable ex) {
    }
    return false;
  }

  public PayMethodRecord[] newArray(int size) {
    return new PayMethodRecord[size];
  }

  @Override
  public boolean read(DataReader in, int version) {
    try {
      payMethodId = in.readUTF();
      name = in.readUTF();
      memo = in.readUTF();
      money = in.readInt();
      status = in.readInt();
      return true;
    } catch (Throwable ex) {
    }
    return false;
  }

  @Override
  public boolean write(DataWriter2 out, int version) {
    try {
      out.writeUTF(payMethodId);
      out.writeUTF(name);
      out.writeUTF(memo);
      out.writeInt(money);
      out.writeInt(status);
      return true;
    } catch (Throwable ex) {
    }
    return false;
  }

  @Override
  public JsonObject2 read(JsonObject2 obj) {
    try {
      payMethodId = obj.getString("payMethodId");
      name = obj.getString("name");
      memo = obj.getString("memo");
      money = obj.getInt("money");
      status = obj.getInt("status");
      return obj;
    } catch (Throwable ex) {
    }
    return null;
  }

  @Override
  public JsonObject2 write(JsonObject2 obj) {
    try {
      obj.putString("payMethodId", payMethodId);
      obj.putString("name", name);
      obj.putString("memo", memo);
      obj.putInt("money", money);
      obj.putInt("status", status);
      return obj;
    } catch (Throwable ex) {
    }
    return null;
  }

}
