/*
 * Holds one cache record: a SyncItem descriptor in info plus a raw byte payload in data. It can be
 * written to and read from a binary stream or a JSON object, and both forms carry info first and
 * then the bytes. Errors are caught and reported as false or null, not thrown. The accessors pass
 * through to info; getInfoName returns its cloud path and getInfoId its download time.
 */
package unnamed;

public class CacheEntry2 extends Saveable2<CacheEntry2> {
  public static final CacheEntry2 EMPTY = new CacheEntry2();
  public final SyncItem info = new SyncItem();
  public byte[] data;

  public SyncItem getInfo() {
    return info;
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public boolean read(DataReader reader) {
    // Reads in the same order that write produces: info, then the length-prefixed bytes. If
    // info.read reports failure, data is not touched.
    try {
      if(!info.read(reader)) {
        return false;
      }
      data = IoUtils.readBytes(reader);
      return true;
    } catch(Throwable ignored) {
    }
    return false;
  }

  @Override
  public boolean write(DataWriter2 writer) {
    try {
      info.write(writer);
      IoUtils.writeBytes(writer, data);
      // Success only means neither call threw; the value info.write returns is not looked at.
      return true;
    } catch(Throwable ignored) {
    }
    return false;
  }

  @Override
  public CacheEntry2[] newArray(int size) {
    return new CacheEntry2[size];
  }

  @Override
  public CacheEntry2 newObject() {
    return new CacheEntry2();
  }

  public String getInfoName() {
    return info.getCloudPath();
  }

  public long getInfoId() {
    return info.getDownLoadTime();
  }

  public String getFoodId() {
    return info.getFoodId();
  }

  public long getId() {
    return info.getId();
  }

  public void setId(long id) {
    info.setId(id);
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  @Override
  public JsonObject2 read(JsonObject2 json) {
    try {
      // Returns null if the "info" member can't be read into the existing info object. On success
      // it returns the same json instance that was passed in.
      if(!json.tryReadInto("info", info)) {
        return null;
      }
      data = json.getBytes("data");
      return json;
    } catch(Throwable e) {
      return null;
    }
  }

  @Override
  public JsonObject2 write(JsonObject2 json) {
    try {
      json.putObject("info", info);
      json.putBytes("data", this.data);
      return json;
    } catch(Throwable e) {
      return null;
    }
  }
}
