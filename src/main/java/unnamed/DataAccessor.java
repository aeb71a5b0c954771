package unnamed;

import com.chen.util.AccessOut;
import com.chen.util.Saveable;
import com.px.print.Print;
import com.px.vip.Vip;

public class DataAccessor extends DataGroupArray {
    public DataAccessor(VersionedPayload[] versionedPayloadArr) {
        super(versionedPayloadArr);
    }

    public User[] getMemberCards() {
        return getArray(3, User.DEFAULT);
    }

    public String[] getCategoryNames() {
        return getStringArray(7);
    }

    public String[] getRegionNames() {
        return getStringArray(22);
    }

    public UserGroup[] getPaymentRecords() {
        return getArray(4, UserGroup.PROTOTYPE);
    }

    public Dish[] getFoodItems() {
        return getArray(1, Dish.PROTOTYPE);
    }

    public SecondaryCategory[] getShiftRecords() {
        return getArray(29, SecondaryCategory.DEFAULT);
    }

    public DishInfo2[] getDiscounts() {
        return getArray(2, DishInfo2.PROTOTYPE);
    }

    public Area[] getTableAreas() {
        return getArray(8, Area.EMPTY);
    }

    public TableOrderInfo[] getReportEntries() {
        return getArray(9, TableOrderInfo.DEFAULT);
    }

    public Settings2 getServiceConfig() {
        return getFirstItem(6, Settings2.DEFAULT);
    }

    public PrintRecord getSystemSetting() {
        return getFirstItem(5, PrintRecord.DEFAULT);
    }

    public CloudNetInfo getPrintJob() {
        return getFirstItem(10, CloudNetInfo.DEFAULT);
    }

    public String getShopName() {
        return getFirstString(11);
    }

    public PayItem2[] getOrderDetails() {
        return getArray(15, PayItem2.EMPTY);
    }

    public QuickPayMethod getConfigStore() {
        return getFirstItem(28, QuickPayMethod.prototype);
    }

    public Promotion[] getSpecialPrices() {
        return getArray(16, Promotion.prototype);
    }

    public ServiceCharge[] getFoodCategories() {
        return getArray(17, ServiceCharge.INSTANCE);
    }

    public AppRequest getShopSetting() {
        return getFirstItem(18, AppRequest.INSTANCE);
    }

    public MemberCard4[] getPrinters() {
        return getArray(19, MemberCard4.prototype);
    }

    public Credit[] getComboMeals() {
        return getArray(20, Credit.EMPTY);
    }

    public SignConfig[] getStaffs() {
        return getArray(21, SignConfig.DEFAULT);
    }

    public String[] getRemarks() {
        return getStringArray(23);
    }

    public GroupTakeMeal[] getInvoices() {
        return getArray(24, GroupTakeMeal.PROTOTYPE);
    }

    public AutoOrderConfig getSupplier() {
        return getFirstItem(25, AutoOrderConfig.DEFAULT);
    }

    public SoldOutFood[] getStockItems() {
        return getArray(26, SoldOutFood.PROTOTYPE);
    }

    /** The printers (data group 12), as the 2.28 client's print module reads them. */
    public Print[] getPrints() {
        return getArray(12, Print.READER);
    }

    /** The printers' states (data group 13). */
    public PrintState[] getPrintStates() {
        return getArray(13, PrintState.PROTOTYPE);
    }

    /** The members (data group 19), in the 2.28 record the server writes them as. */
    public Vip[] getVips() {
        return getArray(19, Vip.READER);
    }

    /**
     * A data group of the 2.28 records (com.chen.util.Saveable: foods, food additions, print
     * categories, members) in the group's version, as the server's DataGeter writes them; an
     * empty array when the group has no data, null when it is missing.
     */
    public <T extends Saveable<T>> T[] getArray(int type, T data) {
        VersionedPayload group = findGroup(type);
        if (group != null) {
            if (group.getData() != null) {
                return data.readArray(new AccessOut(group.getData()), group.getVersion());
            } else {
                return data.newArray(0);
            }
        }
        return null;
    }
}
