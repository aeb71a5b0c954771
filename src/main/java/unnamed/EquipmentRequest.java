/*
 * Holds an Equipment array plus five envelope fields (charset, token, timestamp, developer id and
 * signature) and converts them to and from plain binary, version-aware binary and JSON. Both
 * binary forms write the five envelope fields in a fixed order and the equipment array last, so
 * each reader must consume them in exactly that order. JSON uses the field names as keys but
 * stores the array under "param". Every conversion catches any Throwable and reports failure as
 * false or null instead of throwing.
 */
package unnamed;

/**
 * Request holding an equipment list plus envelope fields, in binary and JSON forms.
 */
public class EquipmentRequest extends Saveable2<EquipmentRequest> {
  /**
   * Starts null, unlike the other fields, which default to empty strings or zero, so a freshly
   * built request has no equipment until it is read or assigned.
   */
  public Equipment[] equipmentList;
  public String charset = "";
  public String appAuthToken = "";
  public long timestamp = 0;
  public String developerId = "";
  public String sign = "";

  static {
    new EquipmentRequest();
  }

  @Override
  public EquipmentRequest newObject() {
    return new EquipmentRequest();
  }

  /**
   * Field order must match write(DataWriter2). Returns false on any exception, with earlier fields
   * already assigned.
   */
  @Override
  public boolean read(DataReader in) {
    try {
      this.charset = in.readUTF();
      this.appAuthToken = in.readUTF();
      this.timestamp = in.readLong();
      this.developerId = in.readUTF();
      this.sign = in.readUTF();
      this.equipmentList = Equipment.DEFAULT.readArray(in);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public boolean write(DataWriter2 out) {
    try {
      out.writeUTF(this.charset);
      out.writeUTF(this.appAuthToken);
      out.writeLong(this.timestamp);
      out.writeUTF(this.developerId);
      out.writeUTF(this.sign);
      // The array goes last, after the five envelope fields, which is where both binary readers
      // expect it.
      writeSaveableArray(out, this.equipmentList);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public EquipmentRequest[] newArray(int size) {
    return new EquipmentRequest[size];
  }

  /**
   * Same order as the unversioned form; the version is passed only to the equipment elements.
   */
  @Override
  public boolean read(DataReader in, int version) {
    try {
      this.charset = in.readUTF();
      this.appAuthToken = in.readUTF();
      this.timestamp = in.readLong();
      this.developerId = in.readUTF();
      this.sign = in.readUTF();
      this.equipmentList = Equipment.DEFAULT.readArray(in, version);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * The version changes nothing for the envelope fields; it is passed only to the equipment array,
   * mirroring read(DataReader, int).
   */
  @Override
  public boolean write(DataWriter2 out, int version) {
    try {
      out.writeUTF(this.charset);
      out.writeUTF(this.appAuthToken);
      out.writeLong(this.timestamp);
      out.writeUTF(this.developerId);
      out.writeUTF(this.sign);
      writeSaveableArray(out, this.equipmentList, version);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * The array is read from the "param" key, not "equipmentList". On failure this returns null, and
   * fields assigned before the failure keep their new values.
   */
  @Override
  public JsonObject2 read(JsonObject2 json) {
    try {
      this.charset = json.getString("charset");
      this.appAuthToken = json.getString("appAuthToken");
      this.timestamp = json.getLong("timestamp");
      this.developerId = json.getString("developerId");
      this.sign = json.getString("sign");
      this.equipmentList = json.readObjectArray("param", Equipment.DEFAULT);
      return json;
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * Returns null instead of the object if any put throws.
   */
  @Override
  public JsonObject2 write(JsonObject2 json) {
    try {
      json.putString("charset", this.charset);
      json.putString("appAuthToken", this.appAuthToken);
      json.putLong("timestamp", this.timestamp);
      json.putString("developerId", this.developerId);
      json.putString("sign", this.sign);
      json.putObjectArray("param", this.equipmentList);
      return json;
    } catch (Throwable e) {
      return null;
    }
  }
}
