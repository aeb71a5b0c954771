/*
 * Declares what a loaded configuration exposes: scalar values such as a result code and server
 * time, single settings objects, arrays of entity records, and a few methods that take string or
 * array arguments. Implementations decide how every value is produced.
 */
package unnamed;

/**
 * Read accessors for a loaded configuration. pushEvent is the only mutator declared. Entity
 * collections are returned as arrays.
 */
public interface PosConfig2 {
    int getResultCode();

    /**
     * verifyEvent and checkEntry take plain string keys and answer with an int; the interface
     * leaves the meaning of each value to its implementation.
     */
    int verifyEvent(String key1, String key2, String key3);

    long getServerTime();

    AdvancedSetUp getSession();

    SystemSettings getUserInfo();

    WctConfig getWalletInfo();

    HotelInfo3 getPayInfo();

    AppRequest getGrouponCheckers();

    boolean isEnabled();

    HotelOrderItem[] getPayMethods();
    HotelOrderItem[] submit(PayMethodInfo[] types);
    FoodGroup[] getPrintCategories();
    FoodItem3[] getComboFoods();
    MenuItem2[] getFoods();
    ServiceCharge2[] getServiceCharges();
    CloudFoodActivity[] getFoodActivities();
    CloudDic[] getDictionaries();
    CloudTable[] getTables();
    CloudDiscount[] getDiscounts();
    CloudFoodType[] getFoodTypes();
    FoodUnit[] getFoodUnits();
    CloudUser[] getUsers();
    CloudUserGroup[] getUserGroups();
    DeviceCountInfo[] getDeviceCountInfos();

    int checkEntry(String key1, String key2);

    String getName();
    void pushEvent(String newName);
}
