package unnamed;

/**
 * Read accessors for a loaded configuration. setName is the only mutator declared. Entity
 * collections are returned as arrays.
 */
public interface PosConfig2 {
    int getVersion();

    int indexOf(String key1, String key2, String key3);

    long getTimestamp();

    AdvancedSetUp getSession();

    SystemSettings getUserInfo();

    WctConfig getWalletInfo();

    HotelInfo3 getPayInfo();

    AppRequest getAppRequest();

    boolean isEnabled();

    HotelOrderItem[] getHotelOrderItems();
    HotelOrderItem[] findHotelOrderItems(PayMethodInfo[] types);
    FoodGroup[] getFoodGroups();
    FoodItem3[] getFoodItems();
    MenuItem2[] getMenuItems();
    ServiceCharge2[] getServiceCharges();
    CloudFoodActivity[] getFoodActivities();
    CloudDic[] getDics();
    CloudTable[] getTables();
    CloudDiscount[] getDiscounts();
    CloudFoodType[] getFoodTypes();
    FoodUnit[] getFoodUnits();
    CloudUser[] getUsers();
    CloudUserGroup[] getUserGroups();
    DeviceCountInfo[] getDeviceCountInfos();

    int compareKeys(String key1, String key2);

    String getName();
    void setName(String newName);
}
