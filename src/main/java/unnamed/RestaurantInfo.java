/*
 * Stores a fixed set of 19 restaurant fields as one string in a preference store. saveInfo packs
 * the array into a message tagged "set" through PacketChannel, Base64-encodes it and saves it
 * under "restaurant_info". loadInfo reverses this once, pads the result to 19 entries and caches
 * it. The getters read fixed indexes through getInfoField, which falls back to "示例门店" when an
 * entry is missing or null.
 */
package unnamed;

public class RestaurantInfo {
  /**
   * Static, so it is shared by every instance. Only loadInfo takes it; saveInfo assigns cachedInfo
   * without it.
   */
  public static final Object LOCK = new Object();
  public final PreferenceStore store;
  /**
   * null means the stored value has not been loaded yet. The first loadInfo call fills it.
   */
  public String[] cachedInfo = null;

  public RestaurantInfo(PreferenceStore store) {
    this.store = store;
  }

  /**
   * 保存全部信息
   */
  public final boolean saveInfo(String[] infos) {
    // With no store nothing is written or cached, and the call returns false.
    if(store != null) {
      ByteBuffer2 serverName = null;
      int serverPos = 0;
      String tag = "set";
      Object[] requestId = null;
      // The null server name, position 0 and tag "set" form the envelope that loadInfo decodes
      // with the same "set" tag.
      ByteBuffer2 buffer = PacketChannel.buildMessage(serverName, serverPos, tag, requestId, infos);
      String config = Base642.encodeBytesLength(buffer.getBytes(), buffer.getLength());
      store.putString("restaurant_info", config);
      store.apply();
      // The cache holds the caller's array itself, so later changes to that array show up in the
      // getters.
      cachedInfo = infos;
      return true;
    }
    return false;
  }

  /**
   * 当全部信息都收到的时候才保存，防止存入不完整信息
   */
  public boolean saveInfoIfComplete(String... infos) {
    // Exactly 19 values are required. For example, 18 values return false and nothing is stored.
    if(infos.length == getFieldCount()) {
      return saveInfo(infos);
    }
    return false;
  }

  public String getName() {
    return getInfoField(0);
  }

  public String getPhone() {
    return getInfoField(4);
  }

  public String getStatus() {
    return getInfoField(18);
  }
  public String getCity() {
    return getInfoField(9);
  }
  public String getContact() {
    return getInfoField(8);
  }

  /**
   * 获取保存的信息
   */
  public String[] loadInfo() {
    synchronized(LOCK) {
      if(cachedInfo == null) {
        StringList info = new StringList(32);
        // With no store, no saved value or undecodable Base64, the list stays empty and is padded
        // below.
        if(store != null) {
          try {
            String configStr = store.getString("restaurant_info", (String) null);
            if(configStr != null) {
              byte[] bytes = Base642.decodeToBytes(configStr);
              if(bytes != null) {
                PacketChannel.parseMessage(bytes, "set", info);
              }
            }
          } catch(Exception e) {
            // A failed parse is logged and not rethrown. Whatever the list holds at that point is
            // padded and cached.
            AppLog.error("RestaurantInfo", e);
          }
        }
        // 补全字段
        int fields = getFieldCount();
        // For example, 12 parsed values get 7 empty strings appended, so indexes 0 to 18 are
        // always present. A longer parse is kept as it is.
        while(info.getSize() < fields) {
          info.add("");
        }
        // 返回结果
        cachedInfo = info.toArray(new String[info.getSize()]);
      }
    }
    return cachedInfo;
  }

  /**
   * 获取指定位置的信息
   */
  public final String getInfoField(int field) {
    String[] restaurantInfo = loadInfo();
    String defaultInfo = "示例门店";
    // An index past the array, or a null entry, gives the default name text.
    String result = restaurantInfo != null && restaurantInfo.length > field ? restaurantInfo[field] : null;
    return result == null ? defaultInfo : result;
  }

  public static int getFieldCount() {
    return 19;
  }
}
