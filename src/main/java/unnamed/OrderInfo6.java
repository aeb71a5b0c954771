/*
 * Holds one table's record (sort id, names, waiter, state, timing, commission, items and related
 * ids) and converts it to and from three forms: an unversioned binary stream, a version-gated
 * binary stream and a JSON object. Each binary read and write pair must keep the same field order,
 * while JSON reads by key. The area, enabled flag, filter and linked order are runtime-only and
 * appear in none of the three forms, and the JSON form also leaves out items. setTable links this
 * record and a ServerOrder in both directions.
 */
package unnamed;

public class OrderInfo6 extends Saveable2<OrderInfo6> {
  /**
   * Display names indexed by state from 0 to 4; stateNameOf falls back for anything outside that
   * range.
   */
  public static final String[] statusNames = new String[]{"空闲", "已开台", "已下单", "预打印", "已结账"};
  /**
   * Shared default instance; the read methods here use the same pattern on ValueRecord.DEFAULT and
   * TablePreInfo.EMPTY to read nested objects.
   */
  public static final OrderInfo6 DEFAULT = new OrderInfo6();
  public String sortId = "";
  public String name = "";
  public String displayName = "";
  public String waiter = "";
  public String memo = "";
  /**
   * Index into statusNames; see stateNameOf.
   */
  public int state = 0;
  public int number = 0;
  /**
   * getTypeName gives the hall label for 0 and the private-room label for any other value.
   * getPlainSortId also treats 9999 as marking a reverse-settlement sort id.
   */
  public int type = 0;
  /**
   * getUseStateName reads 0 as normal and any other value as disabled.
   */
  public int useState = 0;
  public long startTime = 0L;
  public int real = 0;
  public int option = 0;
  public ValueRecord commission;
  public int minMoney = 0;
  public long id = 0L;
  public long serviceChargeId = 0L;
  public String waiterId = "";
  /**
   * Starts as an empty array rather than null.
   */
  public TablePreInfo[] items = new TablePreInfo[0];
  /**
   * Runtime-only link to the order for this table, kept out of every serialized form.
   */
  public ServerOrder table;
  public int openType = 0;
  public Area area;
  public boolean enabled = true;
  /**
   * When null, matchesFilter accepts every context.
   */
  public TableLock filter;

  public void setArea(Area area) {
    this.area = area;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setOpenType(int openType) {
    this.openType = openType;
  }

  public void setReal(int real) {
    this.real = real;
  }

  public void setUseState(int useState) {
    this.useState = useState;
  }

  public String getSortId() {
    return this.sortId;
  }

  public String getStateName() {
    return stateNameOf(this.state);
  }

  public long getId() {
    return this.id;
  }

  public String getMemo() {
    return this.memo;
  }

  public int getMinMoney() {
    return this.minMoney;
  }

  public String getName() {
    return this.name;
  }

  public long getStartTime() {
    return this.startTime;
  }

  public int getState() {
    return this.state;
  }

  public int getType() {
    return this.type;
  }

  public String getWaiterId() {
    return this.waiterId;
  }

  /**
   * Any non-zero type, including 9999, yields the private-room label.
   */
  public String getTypeName() {
    return this.type == 0 ? "大厅" : "包间";
  }

  public String getUseStateName() {
    return this.useState == 0 ? "正常" : "停用";
  }

  public String getWaiter() {
    return this.waiter;
  }

  /**
   * Field order must match write(DataWriter2) exactly, since the stream carries no field names. On
   * any exception this returns false, and fields read before the failure stay overwritten.
   */
  @Override
  public boolean read(DataReader in) {
    try {
      this.sortId = in.readUTF();
      this.name = in.readUTF();
      this.displayName = in.readUTF();
      this.waiter = in.readUTF();
      this.memo = in.readUTF();
      this.state = in.readInt();
      this.number = in.readInt();
      this.type = in.readInt();
      this.useState = in.readInt();
      this.startTime = in.readLong();
      this.real = in.readInt();
      this.option = in.readInt();
      this.commission = ValueRecord.DEFAULT.readCheckObject(in);
      this.minMoney = in.readInt();
      this.id = in.readLong();
      this.serviceChargeId = in.readLong();
      this.waiterId = in.readUTF();
      this.items = TablePreInfo.EMPTY.readArray(in);
      this.openType = in.readInt();
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public void setMinMoney(int minMoney) {
    this.minMoney = minMoney;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setWaiterId(String waiterId) {
    this.waiterId = waiterId;
  }

  /**
   * Writes in exactly the order read(DataReader) expects. Returns false on any exception, possibly
   * after part of the record has already reached the stream.
   */
  @Override
  public boolean write(DataWriter2 out) {
    try {
      out.writeUTF(this.sortId);
      out.writeUTF(this.name);
      out.writeUTF(this.displayName);
      out.writeUTF(this.waiter);
      out.writeUTF(this.memo);
      out.writeInt(this.state);
      out.writeInt(this.number);
      out.writeInt(this.type);
      out.writeInt(this.useState);
      out.writeLong(this.startTime);
      out.writeInt(this.real);
      out.writeInt(this.option);
      writeSaveable(out, this.commission);
      out.writeInt(this.minMoney);
      out.writeLong(this.id);
      out.writeLong(this.serviceChargeId);
      out.writeUTF(this.waiterId);
      writeSaveableArray(out, this.items);
      out.writeInt(this.openType);
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  public void setCommission(ValueRecord commission) {
    this.commission = commission;
  }

  public void setSortId(String sortId) {
    this.sortId = sortId;
  }

  public void setWaiter(String waiter) {
    this.waiter = waiter;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public int getOpenType() {
    return this.openType;
  }

  public int getReal() {
    return this.real;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public long getServiceChargeId() {
    return this.serviceChargeId;
  }

  public int getNumber() {
    return this.number;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * False when no area is set; otherwise compares the area name null-safely against the
   * reverse-settlement area name.
   */
  public boolean isReverseArea() {
    Area area = this.area;
    return area != null && TextUtils2.equalsNullSafe(area.getName(), "反结区");
  }

  public void setFilter(TableLock filter) {
    this.filter = filter;
  }

  /**
   * A null filter matches every context, and a filter whose client is null matches none; otherwise
   * the client decides compatibility.
   */
  public boolean matchesFilter(PrintContext2 context) {
    TableLock filter = this.filter;
    return filter == null || filter.getClient() != null && this.filter.getClient().isCompatibleWith(context);
  }

  /**
   * Strips the three-character reverse-settlement suffix only for type 9999. With type 9999,
   * sortId "A1-反结" becomes "A1"; the same id with type 0 stays unchanged, and a null sortId is
   * returned as null.
   */
  public String getPlainSortId() {
    String sortId = this.sortId;
    return this.type == 9999 && sortId != null && sortId.endsWith("-反结")
        ? sortId.substring(0, sortId.length() - 3)
        : sortId;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setServiceChargeId(long serviceChargeId) {
    this.serviceChargeId = serviceChargeId;
  }

  public void setItems(TablePreInfo[] items) {
    this.items = items;
  }

  public ValueRecord getCommission() {
    return this.commission;
  }

  public Area getArea() {
    return this.area;
  }

  public TableLock getFilter() {
    return this.filter;
  }

  public ServerOrder getTable() {
    return this.table;
  }

  public TablePreInfo[] getItems() {
    return this.items;
  }

  /**
   * Returns a fresh default instance that is not linked to any order.
   */
  @Override
  public OrderInfo6 newObject() {
    return new OrderInfo6();
  }

  @Override
  public OrderInfo6[] newArray(int size) {
    return new OrderInfo6[size];
  }

  /**
   * Out-of-range states, negative ones included, become the error prefix followed by the number.
   * For example, 7 yields "错误状态7" instead of throwing.
   */
  public static String stateNameOf(int state) {
    return state >= 0 && state < statusNames.length ? statusNames[state] : "错误状态" + state;
  }

  /**
   * Also points the order back at this record. Passing null clears only this side, so a previously
   * linked order keeps its reference here.
   */
  public void setTable(ServerOrder table) {
    this.table = table;
    if (table != null) {
      table.setTable(this);
    }

  }

  /**
   * Case-sensitive prefix test on P or T, so "p1" is rejected; a null code throws
   * NullPointerException.
   */
  public static boolean isPrintableCode(String code) {
    return code.startsWith("P") || code.startsWith("T");
  }

  /**
   * Each later field is gated by the version that added it. The thresholds must match
   * write(DataWriter2, int) exactly or every later field misaligns. Fields skipped for an old
   * version keep their current values: version 50 reads up to serviceChargeId but leaves waiterId,
   * items and openType untouched.
   */
  @Override
  public boolean read(DataReader in, int version) {
    try {
      this.sortId = in.readUTF();
      this.name = in.readUTF();
      this.displayName = in.readUTF();
      this.waiter = in.readUTF();
      this.memo = in.readUTF();
      this.state = in.readInt();
      this.number = in.readInt();
      this.type = in.readInt();
      this.useState = in.readInt();
      this.startTime = in.readLong();
      this.real = in.readInt();
      this.option = in.readInt();
      // Thresholds are strict: commission first appears at version 19, and version 76 carries
      // items but not openType.
      if (version > 18) {
        this.commission = ValueRecord.DEFAULT.readCheckObject(in, version);
      }

      if (version > 22) {
        this.minMoney = in.readInt();
      }

      if (version > 27) {
        this.id = in.readLong();
      }

      if (version > 43) {
        this.serviceChargeId = in.readLong();
      }

      if (version > 72) {
        this.waiterId = in.readUTF();
      }

      if (version > 75) {
        this.items = TablePreInfo.EMPTY.readArray(in, version);
      }

      if (version > 76) {
        this.openType = in.readInt();
      }

      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Writes only the fields the target version knows. A stream written for version 50 drops
   * waiterId, items and openType, so they cannot be recovered from it.
   */
  @Override
  public boolean write(DataWriter2 out, int version) {
    try {
      out.writeUTF(this.sortId);
      out.writeUTF(this.name);
      out.writeUTF(this.displayName);
      out.writeUTF(this.waiter);
      out.writeUTF(this.memo);
      out.writeInt(this.state);
      out.writeInt(this.number);
      out.writeInt(this.type);
      out.writeInt(this.useState);
      out.writeLong(this.startTime);
      out.writeInt(this.real);
      out.writeInt(this.option);
      if (version > 18) {
        writeSaveable(out, this.commission, version);
      }

      if (version > 22) {
        out.writeInt(this.minMoney);
      }

      if (version > 27) {
        out.writeLong(this.id);
      }

      if (version > 43) {
        out.writeLong(this.serviceChargeId);
      }

      if (version > 72) {
        out.writeUTF(this.waiterId);
      }

      if (version > 75) {
        writeSaveableArray(out, this.items, version);
      }

      if (version > 76) {
        out.writeInt(this.openType);
      }

      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Reads by key, so key order need not match write(JsonObject2), and items are not read. On any
   * exception it returns null, with earlier fields already overwritten.
   */
  @Override
  public JsonObject2 read(JsonObject2 json) {
    try {
      this.sortId = json.getString("sortId");
      this.name = json.getString("name");
      this.displayName = json.getString("displayName");
      this.waiter = json.getString("waiter");
      this.waiterId = json.getString("waiterId");
      this.memo = json.getString("memo");
      this.state = json.getInt("state");
      this.number = json.getInt("number");
      this.type = json.getInt("type");
      this.useState = json.getInt("useState");
      this.startTime = json.getLong("startTime");
      this.real = json.getInt("real");
      this.option = json.getInt("option");
      this.commission = (ValueRecord) json.readObject("commission", ValueRecord.DEFAULT);
      this.minMoney = json.getInt("minMoney");
      this.id = json.getLong("id");
      this.serviceChargeId = json.getLong("serviceChargeId");
      this.openType = json.getInt("openType");
      return json;
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * Returns the object it was given, or null on any exception, possibly after some keys were
   * already put.
   */
  @Override
  public JsonObject2 write(JsonObject2 json) {
    try {
      json.putString("sortId", this.sortId);
      json.putString("name", this.name);
      json.putString("displayName", this.displayName);
      json.putString("waiter", this.waiter);
      json.putString("waiterId", this.waiterId);
      json.putString("memo", this.memo);
      json.putInt("state", this.state);
      json.putInt("number", this.number);
      json.putInt("type", this.type);
      json.putInt("useState", this.useState);
      json.putLong("startTime", this.startTime);
      json.putInt("real", this.real);
      json.putInt("option", this.option);
      json.putObject("commission", this.commission);
      json.putInt("minMoney", this.minMoney);
      json.putLong("id", this.id);
      json.putLong("serviceChargeId", this.serviceChargeId);
      json.putInt("openType", this.openType);
      return json;
    } catch (Throwable e) {
      return null;
    }
  }
}
