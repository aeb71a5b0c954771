/*
 * Stores the data loaded for one print job and turns it into a count report. Callers fill the
 * arrays through setters and fill the two name and id maps in place. writeReport then pushes one
 * count per category into a VersionedObjectReader. Most counts are ArrayUtils3.sizeOfObjects of a
 * single field, and the orders array is split by memo prefix into two counts. The setters store
 * the given references as they are and check nothing.
 */
package unnamed;

import com.px.print.Print;
import com.px.print.module.PrintModel;

import java.util.HashMap;

/**
 * Holds the arrays loaded for one job plus maps keyed by name and by id. writeReport turns these
 * into counts.
 */
public class PrintJobData
{
    /**
     * Set only in the constructor. No setter can change it.
     */
    public final boolean printable;
    /**
     * Reported as the user count, to which checkCustomerMissing may add one.
     */
    public User[] customers;
    public ServiceCharge[] lines;
    /**
     * Reported as the pay method count.
     */
    public PayItem2[] staffs;
    /**
     * Reported as the user group count, after one is added.
     */
    public UserGroup[] tables;
    /**
     * Reported as the discount count.
     */
    public Promotion[] payments;
    /**
     * Reported as the print category count.
     */
    public FoodType[] discounts;
    public VipChargeRecord[] batches;
    public Credit[] categories;
    /**
     * Reported as the combo count.
     */
    public DishInfo2[] printers;
    public PosConfig policy;
    public String remark;
    public int type;
    public Settings2 rawData;
    public final HashMap<String, Dish> itemsByName;
    public final HashMap<String, Dish> itemsById;
    /**
     * Feeds two counts by memo prefix: above 3 for the dictionary and exactly 3 for food types.
     * The two tests cannot both hold, so each order adds to one count at most.
     */
    public Category2[] orders;
    public SecondaryCategory[] modes;
    /**
     * Written by both setProducts and setMembers and reported as the VIP count.
     */
    public MemberCard4[] products;
    /**
     * Reported as the food count.
     */
    public Dish[] seats;
    public LocalHotelInfo tariff;
    /**
     * Supplies the area count and, through BackupWriter.countAreaItems, the table count as well.
     */
    public Area[] groups;
    public AppRequest bill;
    public String title;
    /**
     * Its getModeValue becomes the VIP input config when it is non-null.
     */
    public AdvancedSetUp settings;
    public FoodActivity[] slots;
    public SignConfig[] schedules;
    
    public PrintJobData(final boolean printable) {
        this.printable = printable;
        // Both maps are created once and returned by their getters, so callers fill them in place.
        this.itemsByName = new HashMap<String, Dish>(1024);
        // 1024 is only the initial capacity. A HashMap grows past it as entries are added.
        this.itemsById = new HashMap<String, Dish>(1024);
    }
    
    public AdvancedSetUp getSettings() {
        return this.settings;
    }

    /**
     * Returns title.
     */
    public String getTitle() {
        return this.title;
    }

    public void setSettings(final AdvancedSetUp settings) {
        this.settings = settings;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Returns the modes array.
     */
    public SecondaryCategory[] getModes() {
        return this.modes;
    }
    
    public int getType() {
        return this.type;
    }

    public void setModes(final SecondaryCategory[] modes) {
        this.modes = modes;
    }

    /**
     * Does nothing. The given models are ignored.
     */
    public void onModelsUpdated(final PrintModel[] models) {
    }

    /**
     * Does nothing. The given prints are ignored.
     */
    public void onPrintsUpdated(final Print[] prints) {
    }

    public HashMap<String, Dish> getItemsByName() {
        return this.itemsByName;
    }
    
    public Area[] getGroups() {
        return this.groups;
    }
    
    public void setGroups(final Area[] groups) {
        this.groups = groups;
    }
    
    public Dish[] getSeats() {
        return this.seats;
    }
    
    public void setSeats(final Dish[] slots) {
        this.seats = slots;
    }
    
    public LocalHotelInfo getTariff() {
        return this.tariff;
    }
    
    public void setTariff(final LocalHotelInfo tariff) {
        this.tariff = tariff;
    }
    
    public User[] getCustomers() {
        return this.customers;
    }
    
    public void setCustomers(final User[] customers) {
        this.customers = customers;
    }
    
    public Category2[] getOrders() {
        return this.orders;
    }
    
    public void setOrders(final Category2[] orders) {
        this.orders = orders;
    }
    
    public FoodType[] getDiscounts() {
        return this.discounts;
    }
    
    public void setDiscounts(final FoodType[] discounts) {
        this.discounts = discounts;
    }
    
    public Promotion[] getPayments() {
        return this.payments;
    }
    
    public void setPayments(final Promotion[] payments) {
        this.payments = payments;
    }
    
    public Settings2 getRawData() {
        return this.rawData;
    }
    
    public void setRawData(final Settings2 rawData) {
        this.rawData = rawData;
    }
    
    public DishInfo2[] getPrinters() {
        return this.printers;
    }
    
    public void setPrinters(final DishInfo2[] handlers) {
        this.printers = handlers;
    }
    
    public PayItem2[] getStaffs() {
        return this.staffs;
    }
    
    public void setStaffs(final PayItem2[] staffs) {
        this.staffs = staffs;
    }
    
    public UserGroup[] getTables() {
        return this.tables;
    }
    
    public void setTables(final UserGroup[] tables) {
        this.tables = tables;
    }
    
    public void setType(final int type) {
        this.type = type;
    }
    
    public String getRemark() {
        return this.remark;
    }
    
    public void setRemark(final String remark) {
        this.remark = remark;
    }
    
    public HashMap<String, Dish> getItemsById() {
        return this.itemsById;
    }
    
    public MemberCard4[] getProducts() {
        return this.products;
    }
    
    public void setProducts(final MemberCard4[] products) {
        this.products = products;
    }

    /**
     * The cloud's member cards (the reader's members step), kept as products.
     */
    public void setMembers(final MemberCard4[] members) {
        // Shares the products field with setProducts, so whichever of the two runs last decides
        // the VIP count.
        this.products = members;
    }
    
    public Credit[] getCategories() {
        return this.categories;
    }
    
    public void setCategories(final Credit[] categories) {
        this.categories = categories;
    }
    
    public VipChargeRecord[] getBatches() {
        return this.batches;
    }
    
    public void setBatches(final VipChargeRecord[] batches) {
        this.batches = batches;
    }
    
    public ServiceCharge[] getLines() {
        return this.lines;
    }
    
    public void setLines(final ServiceCharge[] lines) {
        this.lines = lines;
    }
    
    public FoodActivity[] getSlots() {
        return this.slots;
    }
    
    public void setSlots(final FoodActivity[] slots) {
        this.slots = slots;
    }
    
    public SignConfig[] getSchedules() {
        return this.schedules;
    }
    
    public void setSchedules(final SignConfig[] schedules) {
        this.schedules = schedules;
    }
    
    public AppRequest getBill() {
        return this.bill;
    }
    
    public void setBill(final AppRequest bill) {
        this.bill = bill;
    }
    
    public PosConfig getPolicy() {
        return this.policy;
    }
    
    public void setPolicy(final PosConfig policy) {
        this.policy = policy;
    }
    
    public boolean isPrintable() {
        return this.printable;
    }
    
    /**
     * Dictionary count takes orders whose memo leads with a number above 3. Food type count takes
     * those equal to 3. The user group count always adds 1. The user count adds 1 when userName is
     * not among the customers, so 5 customers without it report 6.
     */
    public void writeReport(final VersionedObjectReader printer, final String userName) {
        // Each count reads the field as it stands at this moment. Call this after all setters, or
        // the report misses arrays set later.
        printer.setFoodNum(ArrayUtils3.sizeOfObjects(this.seats));
        printer.setDicNum(this.countOrdersAboveLimit(this.orders));
        printer.setComboNum(ArrayUtils3.sizeOfObjects(this.printers));
        printer.setFoodActivityNum(ArrayUtils3.sizeOfObjects(this.slots));
        printer.setAreaNum(ArrayUtils3.sizeOfObjects(this.groups));
        // The table count comes from the areas, not from the tables field, which feeds the user
        // group count below.
        printer.setTableNum(BackupWriter.countAreaItems(this.groups));
        // For example, customers named A and B with userName C give n = 1, so the user count
        // becomes 3.
        final int n = this.checkCustomerMissing(this.customers, userName);
        printer.setUserNum(ArrayUtils3.sizeOfObjects(this.customers) + n);
        // With 4 user groups loaded, the reported number is 5.
        printer.setUserGroupNum(ArrayUtils3.sizeOfObjects(this.tables) + 1);
        printer.setPayMethodNum(ArrayUtils3.sizeOfObjects(this.staffs));
        printer.setDiscountNum(ArrayUtils3.sizeOfObjects(this.payments));
        printer.setServiceChargeNum(ArrayUtils3.sizeOfObjects(this.lines));
        printer.setPrintCategoryNum(ArrayUtils3.sizeOfObjects(this.discounts));
        printer.setVipNum(ArrayUtils3.sizeOfObjects(this.products));
        printer.setCreditNum(ArrayUtils3.sizeOfObjects(this.categories));
        // Reports 0 when no settings are set.
        printer.setVipInputConfig((this.settings != null) ? this.settings.getModeValue() : 0);
        // Reads this.orders directly, while countOrdersAboveLimit gets the same array as a
        // parameter, so both counts see the same orders.
        printer.setFoodTypeNum(this.countMarkedOrders());
        printer.setFoodSecondCategoryNum(ArrayUtils3.sizeOfObjects(this.modes));
    }
    
    /**
     * Counts orders whose memo has a leading integer of exactly 3. Null orders give 0. Every
     * element must be non-null.
     */
    public final int countMarkedOrders() {
        if (this.orders == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < this.orders.length; ++i) {
            // Uses ==, so memos leading with 4 or 12 fall to countOrdersAboveLimit instead, and
            // those leading with 1 or 2 fall into neither count.
            if (NumericUtils.parseLeadingInt(this.orders[i].getMemo()) == 3) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Counts memos whose leading integer is above 3. For example, leading values 3, 4 and 12 give
     * 2. Null orders give 0, and elements must be non-null.
     */
    public final int countOrdersAboveLimit(final Category2[] orders) {
        if (orders == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < orders.length; ++i) {
            // Strict comparison, so a leading 3 is left to countMarkedOrders and is not counted
            // twice.
            if (NumericUtils.parseLeadingInt(orders[i].getMemo()) > 3) {
                ++n;
            }
        }
        return n;
    }
    
    // 0 if a customer with the given name exists, otherwise 1
    public final int checkCustomerMissing(final User[] customers, final String userName) {
        // Null entries are skipped. A non-null customer must have a non-null name.
        if (customers != null) {
            for (int i = 0; i < customers.length; ++i) {
                final User user = customers[i];
                // String.equals is exact and case-sensitive, and a null userName never matches
                // because equals(null) is false. In that case the method returns 1.
                if (user != null && user.getName().equals(userName)) {
                    return 0;
                }
            }
        }
        // Also reached when customers is null, so a missing array still adds one to the user
        // count.
        return 1;
    }
   
}
