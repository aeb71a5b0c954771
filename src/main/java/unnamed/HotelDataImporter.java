/*
 * Turns a map of raw byte blobs, keyed by the paths in dbFileNames, into one PrintJobData.
 * loadHotelData walks the path list by index, skips blobs that are missing or rejected by the mask
 * filter, and hands each remaining blob to its own reader. Row-based files go through parseRows,
 * which yields one string map per record. Printers, print models and dish configs are decoded with
 * an element limit that is lowered step by step until a check on the first record passes.
 * readSetting is the only reader that uses dataContext.
 */
package unnamed;

import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HotelDataImporter {

    /**
     * The position of each path is the case number in loadHotelData, so reordering, inserting or
     * removing entries changes which reader gets which blob.
     */
    public static final String[] dbFileNames = new String[]{
            // returns Area[]
            "hotel/dinnerTable.db",
            // returns Dish[]
            "hotel/food.db",
            // returns LocalHotelInfo
            "hotel/hotel.db",
            // returns User[]
            "hotel/waiter.db",

            // returns Print[]
            "hotel/printer.db",
            // returns Category2[]
            "hotel/comment.db",

            // returns PrintModel[]
            "hotel/model.db",

            // returns PayItem2[]
            "hotel/payMethod.db",
            // returns Promotion[]
            "hotel/disCount.db",


            // returns Settings2
            "hotel/s.db",
            // returns DishInfo2[]
            "hotel/cf.db",
            // returns Mode[]
            "hotel/secondCategory.db",


    };

    public final ModuleRegistry dataContext;

    public HotelDataImporter(ModuleRegistry dataContext) {
        this.dataContext = dataContext;
    }

    /**
     * Looks only at the first model: the list must be non-empty and that model must have at least
     * one element.
     */
    public static boolean hasElements(List<PrintModel> printModels2) {
        if (printModels2.size() < 1) {
            return false;
        }
        return printModels2.get(0).getElements().size() > 0;
    }


    /**
     * Paths are looked up exactly as spelled in dbFileNames, so a key with other separators counts
     * as absent. A present blob is read only when maskFilter.matches accepts the value tied to its
     * index; for example, hotel/food.db at index 1 needs matches(4). Reader results, including
     * null, go to the setter unchanged, and setters that are never called leave
     * PrintJobData(false) as constructed.
     */
    public PrintJobData loadHotelData(Map<String, byte[]> bytesMap, MaskFilter maskFilter) {
        PrintJobData ret = new PrintJobData(false);
        for (int i = 0; i < dbFileNames.length; i++) {
            byte[] value = bytesMap.get(dbFileNames[i]);
            if (value == null) {
                continue;
            }
            switch (i) {
                case 0: // 桌台
                    if (maskFilter.matches(2)) {
                        ret.setGroups(readTables(value));
                    }
                    break;
                case 1: // 菜品
                    if (maskFilter.matches(4)) {
                        ret.setSeats(readDishes(value));
                    }
                    break;
                case 2: { // 店家信息
                    if (maskFilter.matches(32)) {
                        ret.setTariff(readShopInfo(value));
                    }
                }
                break;
                case 3: { // 服务员
                    if (maskFilter.matches(1)) {
                        ret.setCustomers(readWaiters(value));
                    }
                }
                break;
                case 4: { // 打印机
                    if (maskFilter.matches(128)) {
                        ret.onPrintsUpdated(readPrinters(value));
                    }
                }
                break;
                case 5: { // 备注
                    if (maskFilter.matches(16)) {
                        ret.setOrders(readComments(value));
                    }
                }
                break;
                case 6: // 打印模板
                    if (maskFilter.matches(256)) {
                        ret.onModelsUpdated(readModels(value));
                    }
                    break;
                case 7: {// 支付方式
                    if (maskFilter.matches(512)) {
                        ret.setStaffs(readPayMethods(value));
                    }
                }
                break;
                case 8: {// 优惠方案
                    if (maskFilter.matches(2048)) {
                        ret.setPayments(readDisCounts(value));
                    }
                }
                break;
                case 9: {// 基础设置
                    if (maskFilter.matches(64)) {
                        ret.setRawData(readSetting(value));
                    }
                }
                break;
                case 10: {// 菜品配置
                    if (maskFilter.matches(8)) {
                        ret.setPrinters(readConfigs(value));
                    }
                }
                break;
                case 11: {// 二级分类
                    if (maskFilter.matches(1048576)) {
                        ret.setModes(readSecondCategories(value));
                    }
                }
                break;
            }
        }
        return ret;
    }

    /**
     * The blob starts with a string array of column names, followed by rows that hold one UTF
     * string per column in that order; rows are read until the buffer has nothing available. With
     * keys [A,B] and four strings after the header, two maps result. A blob of six bytes or fewer,
     * an empty header, or any read error, such as a row cut off partway, yields null instead of a
     * partial list; read errors are also logged.
     */
    public static List<Map<String, String>> parseRows(byte[] value) {
        if (value == null || value.length <= 6) {
            return null;
        }
        try {
            ByteBuffer2 buffer = new ByteBuffer2(value);
            String[] keys = IoUtils.readStringArray(buffer);
            if (keys != null && keys.length > 0) {
                int length = keys.length;
                List<Map<String, String>> ret = new ArrayList<>(512);
                while (buffer.available() > 0) {
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < length; i++) {
                        String key = keys[i];
                        String string = buffer.readUTF();
                        map.put(key, string);
                    }
                    ret.add(map);
                }
                return ret;
            }
        } catch (Throwable e) {
            AppLog.error("UpdateDataReader", e);
        }
        return null;
    }

    /**
     * Copies the values in the map's iteration order, which for a HashMap is not insertion order.
     * The iterator is advanced exactly size times, so the map must not change during the call.
     */
    public static <T extends Saveable2<T>> T[] mapToArray(Map<String, T> value, T creator) {
        int size = value.size();
        @SuppressWarnings("unchecked")
        T[] array = creator.newArray(size);
        Iterator<Map.Entry<String, T>> iterator = value.entrySet().iterator();
        for (int i = 0; i < size; i++) {
            Map.Entry<String, T> entry = iterator.next();
            array[i] = entry.getValue();
        }
        return array;
    }

    /**
     * Returns the area already stored under id, or creates one whose name and id are both the id.
     * Only the first row that introduces an id sets the floor; later rows with another floor for
     * that id do not change it. A null id returns null, which readTables treats as fatal.
     */
    public static Area getOrCreateArea(HashMap<String, Area> map, String id, String floor) {
        if (id == null) {
            return null;
        }
        Area area = map.get(id);
        if (area == null) {
            area = new Area();
            area.setFloor(floor);
            area.setName(id);
            area.setId(id);
            map.put(id, area);
        }
        return area;
    }

    /**
     * A record is built only when the type parses to 0 or 1 and both value strings are present; a
     * type parsing to 2, or a missing rate, gives null. The three strings pass through
     * NumericUtils.parseLeadingInt into type, rate and value.
     */
    public static ValueRecord makeDiscount(String type, String value1, String value2) {
        int tp = NumericUtils.parseLeadingInt(type);
        if (tp != 0 && tp != 1) {
            return null;
        }
        if (value1 == null || value2 == null) {
            return null;
        }
        ValueRecord discount = new ValueRecord();
        discount.setType(tp);
        discount.setRate(NumericUtils.parseLeadingInt(value1));
        discount.setValue(NumericUtils.parseLeadingInt(value2));
        return discount;
    }

    /**
     * Each row becomes a table linked both ways with its area. A single row without an area key
     * aborts the whole read with null, discarding tables already built. The result lists areas,
     * not tables, so rows that share an area key collapse into one entry. A table's commission is
     * null when makeDiscount rejects its fields.
     */
    public Area[] readTables(byte[] value) {
        List<Map<String, String>> rows = parseRows(value);
        if (rows != null && rows.size() > 0) {
            HashMap<String, Area> map = new HashMap<>();
            int length = rows.size();
            for (int i = 0; i < length; i++) {
                Map<String, String> map1 = rows.get(i);
                OrderInfo6 table = new OrderInfo6();
                Area area = getOrCreateArea(map, map1.get("AREA_KEY"), map1.get("FLOOR_KEY"));
                if (area == null) {
                    return null;
                }
                table.setArea(area);
                area.addTable(table);

                table.setName(map1.get("TABLENUM_KEY"));
                table.setNumber(NumericUtils.parseLeadingInt(map1.get("SEATINGNUM_KEY")));
                table.setWaiter(map1.get("WAITER_KEY"));

                table.setDisplayName(map1.get("TABLENAME_KEY"));
                table.setType(NumericUtils.parseLeadingInt(map1.get("TYPE_KEY")));
                table.setSortId(map1.get("ORDERNUM_KEY"));
                table.setReal(NumericUtils.parseLeadingInt(map1.get("REALITY_KEY")));

                ValueRecord commission = makeDiscount(map1.get("CT_KEY"), map1.get("RATE_KEY"),
                        map1.get("VALUE_KEY"));
                table.setCommission(commission);
            }
            return mapToArray(map, Area.EMPTY);
        }
        return null;
    }

    /**
     * One Dish per row, in row order. The weight and real-time columns become flags that are true
     * only when the parsed number is above zero, so a missing or zero value clears them. The food
     * style is set only when the column is present.
     */
    public Dish[] readDishes(byte[] value) {
        List<Map<String, String>> rows = parseRows(value);
        if (rows != null && rows.size() > 0) {
            int length = rows.size();
            Dish[] dishes = new Dish[length];
            for (int i = 0; i < length; i++) {
                Dish dish = new Dish();
                Map<String, String> map = rows.get(i);
                dishes[i] = dish;
                dish.setCommodityCode(map.get("CODE_KEY"));
                dish.setName(map.get("NAME_KEY"));
                dish.setCommodityText(map.get("ENNAME_KEY"));
                dish.setCommodityType(map.get("CATEGARY_KEY"));
                dish.setCommodityCount(NumericUtils.parseCents(map.get("PRICE_KEY")));
                dish.setCommodityState(NumericUtils.parseCents(map.get("VIPPRICE_KEY")));
                dish.setUnit(map.get("UNIT_KEY"));
                dish.setCode(map.get("SPELL_KEY"));

                String style = map.get("STYLE_KEY");
                if (style != null) {
                    dish.setFoodStyle(style);
                }
                int weight = NumericUtils.parseLeadingInt(map.get("WEIGHT_KEY"));
                dish.setCommodityWeighed(weight > 0);

                int realPrice = NumericUtils.parseLeadingInt(map.get("REALTIME_KEY"));
                dish.setCommodityFlag(realPrice > 0);

                int recommend = NumericUtils.parseLeadingInt(map.get("RECOMMAND_KEY"));
                dish.setRecommend(recommend);

                int spicy = NumericUtils.parseLeadingInt(map.get("SPICY_KEY"));
                dish.setSpicy(spicy);

                ValueRecord commission = makeDiscount(map.get("CT_KEY"), map.get("RATE_KEY"),
                        map.get("VALUE_KEY"));
                dish.setCommodityDetail(commission);
            }
            return dishes;
        }
        return null;
    }


    /**
     * Only the first row is used.
     */
    public LocalHotelInfo readShopInfo(byte[] value) {
        List<Map<String, String>> rows = parseRows(value);
        if (rows != null && rows.size() > 0) {
            Map<String, String> map = rows.get(0);
            LocalHotelInfo tariff = new LocalHotelInfo();
            tariff.setName(map.get("SUBNAME_KEY"));
            tariff.setAddress(map.get("ADDRESS_KEY"));
            tariff.setPhone(map.get("TELPHONE_KEY"));
            tariff.setAd(map.get("SLOGAN_KEY"));
            return tariff;
        }
        return null;
    }

    /**
     * One User per row. Sex is 0 only when the column equals one fixed string, and 1 otherwise,
     * including when the column is absent. The update time is the moment of import from
     * Clock.now(), not a value from the file.
     */
    public User[] readWaiters(byte[] value) {
        List<Map<String, String>> rows = parseRows(value);
        if (rows != null && rows.size() > 0) {
            int length = rows.size();
            User[] customers = new User[length];

            for (int i = 0; i < length; i++) {
                User user = new User();
                Map<String, String> map = rows.get(i);
                customers[i] = user;
                user.setName(map.get("LOGIN_KEY"));
                user.setDisplayName(map.get("NAME_KEY"));
                user.setNumberId(map.get("NUMBER_KEY"));
                String ss = map.get("SEX_KEY");
                user.setSex("\u7537".equals(ss) ? 0 : 1);
                user.setPassword(map.get("PASSWORD_KEY"));
                user.setDevPassword(map.get("JOB_KEY"));
                user.setPhone(map.get("TELEPHONE_KEY"));
                user.setAddress(map.get("ADDRESS_KEY"));
                user.setMemo(map.get("REMARK_KEY"));
                user.setCardId(map.get("IDENTITY_KEY"));

                user.setUpTime(Clock.now());
            }
            return customers;
        }
        return null;
    }

    /**
     * Maps each row's number, name and type columns onto a Category2, in row order.
     */
    public Category2[] readComments(byte[] value) {
        List<Map<String, String>> rows = parseRows(value);
        if (rows != null && rows.size() > 0) {
            int length = rows.size();
            Category2[] orders = new Category2[length];

            for (int i = 0; i < length; i++) {
                Category2 order = new Category2();
                Map<String, String> map = rows.get(i);
                orders[i] = order;
                order.setNumber(map.get("NUM_KEY"));
                order.setContent(map.get("NAME_KEY"));
                order.setMemo(map.get("TYPE_KEY"));
            }
            return orders;
        }
        return null;
    }

    /**
     * Reads a count, then that many Print records. Prints sharing the same IP and data port are
     * merged into the first one. Returns false when a Print's own read fails. Any exception
     * is logged and false is returned.
     */
    public static boolean readPrintsInto(ArrayList<Print> persistencies, ByteBuffer2 buffer, int maxPrints) {
        HashMap<String, Print> map = new HashMap<>();
        try {
            int ret = buffer.readInt();
            for (int j = 0; j < ret; j++) {
                Print print = new Print();
                // When the buffer is already empty the read is skipped, so the leading count, not
                // the data length, decides how many records come out; trailing ones keep a fresh
                // Print's state.
                if (buffer.available() > 0) {
                    if (!print.read(buffer, maxPrints)) {
                        return false;
                    }
                }

                // The memo from the record becomes the place name and is then cleared; the loop
                // below copies that place name onto every detail.
                print.setPlaceName(print.getMemo());
                print.setMemo("");

                PrintDetail[] printDetails = print.getPrints();
                if (printDetails != null) {
                    for (int k = 0; k < printDetails.length; k++) {
                        PrintDetail printDetail = printDetails[k];
                        String[] ppp = printDetail.getAreaIds();
                        // Two fixed area ids are appended to every detail's own list.
                        ppp = ArrayUtils3.concatStrings(ppp, new String[]{"\u81ea\u52a8\u751f\u6210",
                                "\u5916\u5356\u81ea\u52a8\u751f\u6210"});
                        printDetail.setAreaIds(ppp);

                        printDetail.setPlaceName(print.getPlaceName());
                    }
                }

                // Printers are merged by address and data port. The first one seen is kept and
                // gets its index in the output list as id (0, 1, 2 ...), while later duplicates
                // only add their details to it. A false return can leave partial entries behind;
                // readPrinters clears the list before its next attempt.
                String key = print.getIp() + "_"
                        + print.getDataPort();
                Print print2 = map.get(key);
                if (print2 == null) {
                    map.put(key, print);
                    int size = persistencies.size();
                    print.setId(size);
                    persistencies.add(print);
                } else {
                    PrintDetail[] printDet = print.getPrints();
                    print2.addPrintDetails(printDet);
                }
            }
        } catch (Throwable e) {
            AppLog.error("UpdateDataReader", e);
            return false;
        }
        return true;
    }

    /**
     * Check used by readPrinters that inspects only the first print. It passes for a non-null
     * detail array with no null entries, even an empty array. An empty list, a missing array, or
     * any null detail fails.
     */
    public static boolean hasPrintDetails(List<Print> prints) {
        if (prints.size() < 1) {
            return false;
        }
        PrintDetail[] printDetails = prints.get(0).getPrints();
        if (printDetails != null) {
            for (int i = 0; i < printDetails.length; i++) {
                PrintDetail det = printDetails[i];
                if (det == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The limit passed to Print.read is tried from 24 downward, each attempt decoding the blob
     * from the start with a new buffer. The first attempt that reads cleanly and passes
     * hasPrintDetails wins. The last limit tried is 9; if that also fails, the list is cleared and
     * an empty array, never null, is returned.
     */
    public Print[] readPrinters(byte[] value) {
        int maxPrints = 24;

        final int minResPrints = 8;
        ArrayList<Print> persistencies = new ArrayList<>(16);

        while (maxPrints > minResPrints) {
            ByteBuffer2 buffer = new ByteBuffer2(value);
            boolean pass = readPrintsInto(persistencies, buffer, maxPrints);
            if (pass && hasPrintDetails(persistencies)) {
                break;
            } // else
            persistencies.clear();
            maxPrints--;
        }
        return persistencies.toArray(new Print[persistencies.size()]);
    }

    /**
     * Reads PrintModel records until the reader returns null, numbering them from 1 in read order.
     * Clearing first makes each retry in readModels start empty. Returns true whenever it returns
     * normally.
     */
    public final boolean readModelsInto(ArrayList<PrintModel> printModels, byte[] value, int opt2) {
        printModels.clear();
        ByteBuffer2 buffer = new ByteBuffer2(value);
        while (true) {
            PrintModel printModel = PrintModel.READER.readObject(buffer, opt2);
            if (printModel != null) {
                printModels.add(printModel);
                printModel.setId(printModels.size());
            } else {
                break;
            }
        }
        return true;
    }

    /**
     * Same retry scheme as readPrinters with limits 24 down to 9, keeping the first attempt whose
     * first model has elements. Here the list is not cleared after a failure, so if no limit is
     * accepted the result is what the attempt with limit 9 read.
     */
    public PrintModel[] readModels(byte[] value) {
        int maxElements = 24;

        final int minResElements = 8;
        ArrayList<PrintModel> printModels = new ArrayList<>();

        while (maxElements > minResElements) {

            boolean pass = readModelsInto(printModels, value, maxElements);
            if (pass && hasElements(printModels)) {
                break;
            } // else
            maxElements--;
        }
        return printModels.toArray(new PrintModel[printModels.size()]);
    }

    public PayItem2[] readPayMethods(byte[] value) {
        // Decodes the whole blob as an array through the PayItem2 prototype.
        return PayItem2.EMPTY.readArray(new ByteBuffer2(value));
    }


    public Promotion[] readDisCounts(byte[] value) {
        // Decodes the whole blob as an array through the Promotion prototype.
        return Promotion.prototype.readArray(new ByteBuffer2(value));
    }

    /**
     * Starts from copy() of the set module's current settings and fills it from the blob; null is
     * returned when read reports failure.
     */
    public Settings2 readSetting(byte[] value) {
        RestaurantInfo2 setModule = dataContext.getSetModule();
        Settings2 shopConfig = setModule.getSet().copy();
        if (shopConfig.read(new ByteBuffer2(value))) {
            return shopConfig;
        }
        return null;
    }

    /**
     * Retries with limits 24 down to 20 and keeps the first result hasValidFoods accepts.
     * fillFoods clears the list on each attempt, so if no limit is accepted the output is what
     * limit 20 read, possibly empty.
     */
    public DishInfo2[] readConfigs(byte[] value) {
        int maxElements = 24;
        final int minResElements = 19;
        ArrayList<DishInfo2> foods = new ArrayList<>(16);
        while (maxElements > minResElements) {
            fillFoods(foods, value, maxElements);
            if (hasValidFoods(foods)) {
                break;
            }
            maxElements--;
        }
        return foods.toArray(new DishInfo2[foods.size()]);
    }


    public final SecondaryCategory[] readSecondCategories(byte[] value) {
        // Decodes the whole blob as an array through SecondaryCategory.READER.
        return SecondaryCategory.READER.readArray(new ByteBuffer2(value));
    }

    /**
     * Reads DishInfo2 records from a new buffer over the whole blob until the prototype reader
     * returns null.
     */
    public final void fillFoods(ArrayList<DishInfo2> foods, byte[] value, int maxElements) {
        foods.clear();
        ByteBuffer2 buffer = new ByteBuffer2(value);
        while (true) {
            DishInfo2 menu = DishInfo2.PROTOTYPE.readObject(buffer, maxElements);
            if (menu == null) {
                break;
            } else {
                foods.add(menu);
            }
        }
    }

    /**
     * Inspects only the first config. An empty list, a null item, or an item whose food id is
     * empty fails. A null item array, or an array whose items all have a non-empty id, passes.
     */
    public static boolean hasValidFoods(ArrayList<DishInfo2> foods) {
        if (foods.size() < 1) {
            return false;
        }
        FoodItem8[] foodItem8s = foods.get(0).getItems();
        if (foodItem8s != null) {
            for (int i = 0; i < foodItem8s.length; i++) {
                FoodItem8 item8 = foodItem8s[i];
                if (item8 != null) {
                    ProductItem food = item8.getFoodInfo();
                    String s = food.getItemId();
                    if (TextUtils2.isNotEmpty(s)) {
                        continue;
                    }
                }
                return false;
            }
        }
        return true;
    }
}
