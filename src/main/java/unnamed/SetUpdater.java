/*
 * Writes one PrintJobData snapshot into the registry's modules, in a fixed order. Each helper
 * wraps its module call in its own try/catch and logs through AppLog.error2, so one failing step
 * does not stop the later ones. The outer catch in applyUpdate logs anything else that escapes.
 * Most helpers skip a null array, but updateStocks and updateTemplates clear their store instead.
 * After all data is written, the printers are refreshed, the takeout module is notified, and event
 * 320 is fired.
 */
package unnamed;

import com.px.print.api.to.PrintBackUpTO;
import com.px.print.module.PrintServerModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetUpdater
{
    /**
     * isPrintable controls the member, credit, activity and sign-config steps, and is also passed
     * on to the dictionary and food modules.
     */
    public static void applyUpdate(PrintJobData printJobData, int syncFlags, ModuleRegistry moduleRegistry) {
        try {
            updateRecords(printJobData.getTariff(), moduleRegistry);
            updateUsers(moduleRegistry, printJobData.getOrders(), printJobData.isPrintable());
            updateMenus(moduleRegistry, printJobData.getStaffs());
            updateCustomers(moduleRegistry, printJobData.getBill());
            updateItems(moduleRegistry, printJobData.getSeats(), printJobData.isPrintable());
            updateStocks(moduleRegistry, printJobData.getPrinters());
            updateStockLists(moduleRegistry, printJobData.getModes());
            updateTags(moduleRegistry, printJobData.getPayments());
            updateSeats(moduleRegistry, printJobData.getLines());
            // Areas are only replaced when bit 2 of the flags is set
            if ((syncFlags & 0x2) > 0) {
                updateOrders(printJobData.getGroups(), moduleRegistry);
            }
            updateSettings(moduleRegistry, printJobData.getRawData());
            recoverPrintCategories(moduleRegistry, printJobData.getDiscounts());
            // These writes happen only for printable jobs; otherwise the stores they would replace
            // keep their current contents.
            if (printJobData.isPrintable()) {
                updateTemplates(printJobData.getSlots(), moduleRegistry);
                moduleRegistry.getOutOrderModule().setSignConfigs(printJobData.getSchedules());
                updateSessions(printJobData.getProducts(), moduleRegistry);
                updateTimeSlots(printJobData.getCategories(), moduleRegistry);
                updateRooms(printJobData.getBatches(), moduleRegistry);
            }
            // Groups and users are handled together, because extra steps run only after the users
            // are replaced.
            updateTables(printJobData.getTables(), printJobData.getCustomers(), moduleRegistry);
            updatePayments(moduleRegistry, printJobData.getPolicy());
            // These three come after all data writes, so printers, the takeout module and event
            // listeners see the new data.
            flushPrinters(moduleRegistry);
            notifyOutFood(moduleRegistry);
            scheduleRefresh(moduleRegistry);
        }
        catch (Throwable e) {
            AppLog.error("SetUpdate", e);
        }
    }
    
    public static void notifyOutFood(final ModuleRegistry moduleRegistry) {
        final TakeoutModule2 outOrderModule = moduleRegistry.getOutOrderModule();
        AppLog.info("SetUpdate-excute", "updateOutFood - pullOutFoodAndNoticeClient");
        // Both mode changes run inside the one Runnable passed to ThreadTool.executeRunnable, with
        // 2 set before 3.
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                outOrderModule.setMode(2);
                outOrderModule.setMode(3);
            }
        });
    }
    
    public static void flushPrinters(final ModuleRegistry moduleRegistry) {
        try {
            moduleRegistry.getSetModule().refreshPrinters();
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void scheduleRefresh(final ModuleRegistry moduleRegistry) {
        final OrderModule2 eventModule = moduleRegistry.getEventModule();
        // This helper has no try/catch, so a failure here is caught by applyUpdate's outer catch.
        eventModule.onItemUpdated(320, EmptyMessage.DEFAULT);
    }
    
    public static void updateOrders(final Area[] array, final ModuleRegistry moduleRegistry) {
        if (array != null) {
            try {
                final ArrayList nonNullList = ArrayUtils3.toNonNullList(array);
                final TableManager tableModule = moduleRegistry.getTableModule();
                tableModule.loadAll(nonNullList);
                // The list is freed with freeSaveableList only after loadAll has received it.
                Saveable2.freeSaveableList(nonNullList);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void updateItems(final ModuleRegistry moduleRegistry, final Dish[] array, final boolean b) {
        if (array != null) {
            try {
                // The list is sized to the array length plus 8, so 100 dishes give a capacity of
                // 108 before the copy.
                final ArrayList list = new ArrayList(array.length + 8);
                list.addAll(ArrayUtils3.toNonNullList(array));
                // The printable flag from applyUpdate is passed to the food module with the items.
                moduleRegistry.getFoodModule().addItems(list, b);
                Saveable2.freeSaveableList(list);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void updateTables(final UserGroup[] array, final User[] array2, final ModuleRegistry moduleRegistry) {
        try {
            if (array != null) {
                // The group list is passed straight to the module and is not freed with
                // freeSaveableList.
                moduleRegistry.getUserGroupModule().addAllItems(ArrayUtils3.toNonNullList(array));
            }
            if (array2 != null) {
                final ArrayList nonNullList = ArrayUtils3.toNonNullList(array2);
                final ItemStore eventFilter = moduleRegistry.getEventFilter();
                // replaceAll is called with true; the wx resume and the server release that follow
                // run only when a user array was supplied.
                eventFilter.replaceAll(nonNullList, true);
                Saveable2.freeSaveableList(nonNullList);
                moduleRegistry.getWxModule().resume();
                moduleRegistry.getServerModule().release();
            }
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateRecords(final LocalHotelInfo localHotelInfo, final ModuleRegistry moduleRegistry) {
        try {
            // No null check, so a null tariff is passed through to setPrintInfo.
            moduleRegistry.getSetModule().setPrintInfo(localHotelInfo);
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateUsers(final ModuleRegistry moduleRegistry, final Category2[] array, final boolean b) {
        try {
            // The array is passed through even when it is null, together with the printable flag.
            moduleRegistry.getDicModule().updateItems(array, b);
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateMenus(final ModuleRegistry moduleRegistry, final PayItem2[] array) {
        if (array != null) {
            try {
                // The same array is first used to replace the pay methods and then merged as
                // groupon pay methods, in that order.
                moduleRegistry.getPayModule().replacePayMethods(array);
                final PayModule payModule = moduleRegistry.getPayModule();
                payModule.mergeGrouponPayMethods(array);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void recoverPrintCategories(final ModuleRegistry moduleRegistry, final FoodType[] array) {
        if (array != null) {
            try {
                // The backup carries the array length as its size and the array serialized with
                // saveableArrayToString, then goes to the print server module for recovery.
                final PrintBackUpTO backUpTO = new PrintBackUpTO();
                backUpTO.setSize(array.length);
                backUpTO.setBackUpData(Saveable2.saveableArrayToString(array));
                final PrintServerModule printServerModule = moduleRegistry.getPrintServerModule();
                printServerModule.recoveryPrintCategory(backUpTO);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void updateSeats(final ModuleRegistry moduleRegistry, final ServiceCharge[] array) {
        if (array != null) {
            try {
                moduleRegistry.getPayModule().replaceServiceCharges(array);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void updateTags(final ModuleRegistry moduleRegistry, final Promotion[] array) {
        if (array != null) {
            try {
                moduleRegistry.getPayModule().replaceDiscounts(array);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void updateSettings(final ModuleRegistry moduleRegistry, final Settings2 shopConfig) {
        if (shopConfig != null) {
            try {
                moduleRegistry.getSetModule().setSet(shopConfig);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void updateStocks(final ModuleRegistry moduleRegistry, final DishInfo2[] array) {
        try {
            if (array != null) {
                // A non-null array removes these refs from the food module; a null array clears
                // the whole ref store, if one exists.
                final ArrayList nonNullList = ArrayUtils3.toNonNullList(array);
                final StorageModule foodModule = moduleRegistry.getFoodModule();
                foodModule.removeRefs(nonNullList);
                Saveable2.freeSaveableList(nonNullList);
            }
            else {
                final RecordStore3<DishInfo2> dishStore = moduleRegistry.getFoodModule().getRefs();
                if (dishStore != null) {
                    dishStore.clear();
                }
            }
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateStockLists(final ModuleRegistry moduleRegistry, final SecondaryCategory[] array) {
        if (array != null) {
            try {
                // Arrays.asList wraps the array without copying it, and this list is not freed
                // afterwards.
                final List<SecondaryCategory> asList = Arrays.asList(array);
                moduleRegistry.getFoodModule().addPairs(asList);
            }
            catch (Throwable e) {
                AppLog.error2("SetUpdate", e);
            }
        }
    }
    
    public static void updateSessions(final MemberCard4[] array, final ModuleRegistry moduleRegistry) {
        try {
            final ModuleApi vipModule = moduleRegistry.getVipModule();
            // flush runs before replaceItems, so the replace starts from a flushed module.
            vipModule.flush();
            // Cutoff one minute before the current time
            vipModule.replaceItems(Clock.now() - 60000L, array);
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateTimeSlots(final Credit[] array, final ModuleRegistry moduleRegistry) {
        try {
            final AccountModule creditModule = moduleRegistry.getCreditModule();
            creditModule.onReload();
            // Uses the same one-minute offset as the member cards: a clock at 1,000,000 ms gives a
            // cutoff of 940,000.
            creditModule.replaceAll(Clock.now() - 60000L, array);
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateRooms(final VipChargeRecord[] array, final ModuleRegistry moduleRegistry) {
        try {
            // Unlike updateSessions, this makes no flush call before replaceLines, and it uses the
            // same 60000 ms offset.
            moduleRegistry.getVipModule().replaceLines(Clock.now() - 60000L, array);
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateTemplates(final FoodActivity[] array, final ModuleRegistry moduleRegistry) {
        try {
            if (array != null) {
                // A non-null array adds these entries; a null array clears the entry store, if one
                // exists.
                moduleRegistry.getFoodModule().addEntries(array);
            }
            else {
                final RecordStore3<FoodActivity> activityStore = moduleRegistry.getFoodModule().getEntries();
                if (activityStore != null) {
                    activityStore.clear();
                }
            }
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updateCustomers(final ModuleRegistry moduleRegistry, final AppRequest appRequest) {
        try {
            // The request is passed without a null check.
            moduleRegistry.getPayModule().setGrouponCheck(appRequest);
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
    
    public static void updatePayments(final ModuleRegistry moduleRegistry, final PosConfig posConfig) {
        try {
            // The config is passed without a null check.
            moduleRegistry.getDevUserModule().setPosConfig(posConfig);
        }
        catch (Throwable e) {
            AppLog.error2("SetUpdate", e);
        }
    }
}
