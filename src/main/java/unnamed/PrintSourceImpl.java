package unnamed;

import com.px.print.Print;
import com.px.print.PrintArgumentBuilder;
import com.px.print.PrintData;
import com.px.print.PrintDetail;
import com.px.print.PrintSession;
import com.px.print.PrintSource;
import com.px.print.module.PrintModel;

import java.util.List;

/**
 * Shop details come from the registry's set module and food types from its dic module.
 */
public class PrintSourceImpl implements PrintSource {
    
    public final RestaurantInfo2 restaurant;
    public final TableModule menuService;
    
    public PrintSourceImpl(ModuleRegistry registry) {
        restaurant = registry.getSetModule();
        menuService = registry.getDicModule();
    }
    
    @Override
    public String getAd() {
        return restaurant.getAd();
    }
    
    @Override
    public String getAddress() {
        return restaurant.getAddress();
    }
    
    @Override
    public List<Category2> getFoodTypeByCloudSort() {
        // Food types come from the menu service's listItems with argument 3.
        return menuService.listItems(3);
    }
    
    @Override
    public CachedImage getLogo() {
        // The logo is taken from the restaurant's getSetting().
        return restaurant.getLogoImage();
    }
    
    /**
     * No printing goes through this source. The print list is empty rather than null, saves and
     * task calls return 0 or do nothing, lookups return null, and flags return false. Callers of
     * getPrintModel and check must handle null.
     */
    @Override
    public Print[] listAllPrint() {
        return new Print[0];
    }
    
    @Override
    public String getPhone() {
        return restaurant.getPhone();
    }
    
    @Override
    public String getRestaurantName() {
        return restaurant.getRestaurantName();
    }
    
    @Override
    public Settings2 getSet() {
        return restaurant.getSet();
    }
    
    @Override
    public String getTableQtTitle() {
        return restaurant.getTableQtTitle();
    }
    
    @Override
    public String getWeiXing() {
        return restaurant.getWeiXing();
    }
    
    @Override
    public int savePrint(Print print) {
        return 0;
    }
    
    @Override
    public int addPrintTask(int taskType, PrintArgumentBuilder printSession, PrintData printData, PrintSession taskName, ServerOrder foodInfos) {
        return 0;
    }

    @Override
    public void addPrintTask(int taskType, PrintArgumentBuilder printSession, PrintData printData, PrintSession taskName, ServerOrder foodInfos, int type) {

    }

    @Override
    public PrintModel getPrintModel(int type, int taskType, boolean position) {
        return null;
    }
    
    @Override
    public PrintDetail check(Print itemAll, PrintData foodListInfo, PrintSession printKitItemInfo, ServerOrder orderModel) {
        return null;
    }
    
    @Override
    public boolean isPrintGuest() {
        return false;
    }
    
    @Override
    public boolean isMergeSameFood() {
        return false;
    }
    
    @Override
    public boolean checkFood(Print print, String foodName, OrderDetail2 food, int type) {
        return false;
    }
    
    @Override
    public void addTask(PrintData foodInfo, Print print) {
    }
}
