// Stand-in for the restaurant cloud: the reports the program reads from the cloud, computed from
// the settled bills it uploaded and the take-out orders the cloud brought.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each report sums the kept bills (uploadOrderinfo) settled in the asked time range; money goes
 * out in fen, as the program shows it. Business days start at the data file's systemSettings
 * startTime (ms after midnight, in the shop's time zone); meal periods are the data file's
 * "mealPeriods". The take-out reports sum the done take-out orders the store holds instead.
 */
final class ReportPaths implements CloudServer.Family {

    static final long DAY = 86400000L;
    /** The shop's clock, GMT+8, as the till reckons its days (set here: this class loads before CloudServer.main sets it). */
    static final long ZONE = java.util.TimeZone.getTimeZone("GMT+08:00").getRawOffset();
    /** The pay types of a bill's pays, as the daily report splits them. */
    static final String[] PAY_FIELDS = {"cashMoney", "bankCardMoney", "couponpayMoney", "groupbuypayMoney",
            "vipMainMoney", "oncreditMoney", "wechatMoney", "alipayMoney", "thirdpayMoney"};

    @Override
    public void register(CloudServer server) {
        server.on("/poseidon-pos/business-summary-report/daily", call ->
                daily(call.store, bills(call.store, call.number("startTime"), call.number("endTime"))));
        server.onPrefix("/cronos-pos/biz/operate/daily/", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mtStatOrderDaily", takeOut(takeOuts(call.store, call.number("startTargetTime"), call.number("endTargetTime"), 2)));
            data.put("elemStatOrderDaily", takeOut(takeOuts(call.store, call.number("startTargetTime"), call.number("endTargetTime"), 3)));
            return data;
        });
        server.on("/poseidon-pos/food-sell-report/detail", call -> foodSales(call));
        server.on("/poseidon-pos/time-bill-report/detail", call -> periods(call));
        // the take-out reports: the done take-out orders of a platform (wmType 2 美团, 3 饿了么, none all)
        server.onPrefix("/cronos-pos/v1/operate/time-bill-report/detail/", call -> takeOutPeriods(call));
        server.onPrefix("/cronos-pos/v1/dish/food-sell-report/detail/", call -> takeOutFoodSales(call));
        server.onPrefix("/cronos-pos/v1/dish/category/list/", call -> {
            JsonArray categories = new JsonArray();
            for (JsonElement each : call.store.list("categories")) {
                JsonObject category = new JsonObject();
                category.add("id", each.getAsJsonObject().get("id"));
                category.addProperty("categoryName", AccountPaths.text(each.getAsJsonObject(), "namecn"));
                categories.add(category);
            }
            return categories;
        });
        server.on("/apollo-pos/hotel/batch-accountants", call -> {
            JsonArray days = new JsonArray();
            long offset = settings(call.store, "startTime");
            for (long day = dayOf(call.number("startTime"), offset); day < call.number("endTime"); day += DAY) {
                JsonObject accountant = new JsonObject();
                accountant.addProperty("date", day);
                accountant.addProperty("startAccountantTime", day);
                accountant.addProperty("endAccountantTime", day + DAY - 1);
                accountant.addProperty("startDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(day)));
                accountant.addProperty("endDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(day + DAY - 1)));
                days.add(accountant);
            }
            JsonObject hotel = new JsonObject();
            hotel.addProperty("hotelId", call.store.hotelId());
            hotel.add("hotelAccountantDailies", days);
            JsonArray hotels = new JsonArray();
            hotels.add(hotel);
            return hotels;
        });
        server.on("/apollo-pos/food-category/has-secondary-food-category", call -> {
            for (JsonElement category : call.store.list("categories")) {
                JsonElement secondary = category.getAsJsonObject().get("secondaryCategoryList");
                if (secondary != null && secondary.isJsonArray() && secondary.getAsJsonArray().size() > 0) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The kept bills settled from start to end (ms). */
    static List<JsonObject> bills(CloudStore store, long start, long end) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonElement element : store.records("orders")) {
                JsonObject bill = element.getAsJsonObject();
                long finished = (long) number(bill, "finishtime");
                if (finished >= start && (end <= 0 || finished <= end)) {
                    found.add(bill);
                }
            }
        }
        return found;
    }

    /** The business summary of bills (CloudDailyFoodResult); a bill's shift counts once it is handed over. */
    static Map<String, Object> daily(CloudStore store, List<JsonObject> bills) {
        Set<String> handedOver = new HashSet<>();
        synchronized (store) {
            for (JsonElement duty : store.records("duties")) {
                if ("handedOver".equals(AccountPaths.text(duty.getAsJsonObject(), "state"))) {
                    handedOver.add(AccountPaths.text(duty.getAsJsonObject(), "dutyNo"));
                }
            }
        }
        long need = 0;
        long receive = 0;
        long service = 0;
        long foods = 0;
        int people = 0;
        int onDuty = 0;
        long[] pays = new long[PAY_FIELDS.length];
        long gift = 0;
        long wipe = 0;
        long discount = 0;
        int freeCount = 0;
        long freeMoney = 0;
        int reverseCount = 0;
        long reverseMoney = 0;
        int retreatCount = 0;
        long retreatMoney = 0;
        int giftCount = 0;
        long giftMoney = 0;
        for (JsonObject bill : bills) {
            need += fen(bill, "needmony");
            receive += fen(bill, "recievemony");
            service += fen(bill, "servicecharge");
            people += (int) number(bill, "people");
            gift += fen(bill, "giftmony");
            wipe += fen(bill, "wipemony");
            discount += fen(bill, "discountamounts");
            if (handedOver.contains(AccountPaths.text(bill, "dutyid"))) {
                onDuty++;
            }
            if (!AccountPaths.text(bill, "freereason").isEmpty()) {
                freeCount++;
                freeMoney += fen(bill, "needmony");
            }
            if (!AccountPaths.text(bill, "reoptId").isEmpty()) {
                reverseCount++;
                reverseMoney += fen(bill, "needmony");
            }
            // a bill with a returned or a given dish counts once
            boolean returned = false;
            boolean given = false;
            for (JsonObject food : each(bill, "foods")) {
                if (returned(food)) {
                    retreatMoney += fen(food, "foodpricetotal");
                    returned = true;
                } else {
                    foods += fen(food, "foodpricetotal");
                }
                if (given(food)) {
                    giftMoney += fen(food, "foodpricetotal");
                    given = true;
                }
            }
            retreatCount += returned ? 1 : 0;
            giftCount += given ? 1 : 0;
            for (JsonObject pay : each(bill, "pays")) {
                int type = (int) number(pay, "type");
                if (type >= 0 && type < pays.length) {
                    pays[type] += fen(pay, "money");
                }
            }
        }
        Map<String, Object> payMethods = new LinkedHashMap<>();
        for (int i = 0; i < PAY_FIELDS.length; i++) {
            payMethods.put(PAY_FIELDS[i], pays[i]);
        }
        Map<String, Object> gifts = new LinkedHashMap<>();
        gifts.put("giftMoney", gift);
        gifts.put("freeMoney", freeMoney);
        gifts.put("wipeAtMoney", wipe);
        gifts.put("totalDiscountMoney", discount);
        Map<String, Object> abnormal = new LinkedHashMap<>();
        abnormal.put("freeCount", freeCount);
        abnormal.put("freeMoney", freeMoney);
        abnormal.put("reverseCount", reverseCount);
        abnormal.put("reverseMoney", reverseMoney);
        abnormal.put("retreatFoodCount", retreatCount);
        abnormal.put("retreatFoodMoney", retreatMoney);
        abnormal.put("giftCount", giftCount);
        abnormal.put("giftMoney", giftMoney);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("needMoney", need);
        data.put("receiveMoney", receive);
        data.put("excellentFreeMoney", need - receive);
        data.put("serviceMoney", service);
        data.put("orderCount", bills.size());
        data.put("orderAvgConsume", bills.isEmpty() ? 0 : receive / bills.size());
        data.put("people", people);
        data.put("personAvgConsume", people == 0 ? 0 : receive / people);
        data.put("foodNeedMoney", foods);
        data.put("dutyOrderCount", onDuty);
        data.put("unDutyOrderCount", bills.size() - onDuty);
        data.put("payMethodDTO", payMethods);
        data.put("giftDTO", gifts);
        data.put("abnormalDTO", abnormal);
        return data;
    }

    /** A dish's optionnum marks it returned (8). */
    static boolean returned(JsonObject food) {
        return ((long) number(food, "optionnum") & 8) != 0;
    }

    /** A dish's optionnum marks it given (4), unless it is returned too. */
    static boolean given(JsonObject food) {
        return ((long) number(food, "optionnum") & 12) == 4;
    }

    /**
     * The take-out orders the store holds (its 301xx orders, money in fen) done (state 4) from start
     * to end (ms), of one platform (wmType 2 美团, 3 饿了么; 0 or 1 all).
     */
    static List<JsonObject> takeOuts(CloudStore store, long start, long end, long platform) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, JsonElement> kept : store.values(OrderPaths.ORDERS).entrySet()) {
                JsonObject order = kept.getValue().getAsJsonObject().getAsJsonObject("order");
                long done = (long) number(order, "orderCompletedTime");
                if ((long) number(kept.getValue().getAsJsonObject(), "type") / 100 == 301 && number(order, "pxOrderStatus") == 4
                        && done >= start && (end <= 0 || done <= end) && (platform <= 1 || number(order, "wmType") == platform)) {
                    found.add(order);
                }
            }
        }
        return found;
    }

    /** Take-out orders, summed. */
    static Map<String, Object> takeOut(List<JsonObject> orders) {
        int count = 0;
        long origin = 0;
        long paid = 0;
        long settled = 0;
        long foods = 0;
        long online = 0;
        long onDelivery = 0;
        long shipping = 0;
        long packing = 0;
        for (JsonObject order : orders) {
            count++;
            origin += (long) number(order, "originAmount");
            paid += (long) number(order, "payAmount");
            settled += (long) number(order, "erpRecieveMoney");
            foods += (long) number(order, "foodTotalPrice");
            // onlinePaid 2 paid online, 1 paid on delivery
            online += number(order, "onlinePaid") == 2 ? (long) number(order, "payAmount") : 0;
            onDelivery += number(order, "onlinePaid") == 1 ? (long) number(order, "payAmount") : 0;
            shipping += (long) number(order, "shippingFee");
            packing += (long) number(order, "packageFee");
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("orderCount", count);
        summary.put("originAmount", origin);
        summary.put("payAmount", paid);
        summary.put("reduceFee", origin - paid);
        summary.put("onlinePay", online);
        summary.put("deliveryPay", onDelivery);
        summary.put("foodTotalPrice", foods);
        summary.put("packageFee", packing);
        summary.put("shippingFee", shipping);
        // 配送费(商家收入): an order names no rider of the platform's, so its delivery fee is the shop's
        summary.put("hotelShippingFee", shipping);
        summary.put("turnover", origin);
        summary.put("erpRecieveMoney", settled);
        // what the merchant pays out of the turnover (its discounts and the platform's fees): all but what it is settled
        summary.put("hotelPay", origin - settled);
        summary.put("orderAvgConsume", count == 0 ? 0 : origin / count);
        return summary;
    }

    /**
     * Each dish's sales (name, norm and method) over the asked range, filtered and paged; a
     * returned dish is left out, a given one takes in nothing, as the daily report reads them.
     */
    static Object foodSales(CloudServer.Call call) {
        Map<String, long[]> sums = new LinkedHashMap<>();
        Map<String, JsonObject> firsts = new LinkedHashMap<>();
        String name = call.string("foodName");
        String category = call.string("foodCategoryName");
        for (JsonObject bill : bills(call.store, call.number("startTime"), call.number("endTime"))) {
            for (JsonObject food : each(bill, "foods")) {
                if (returned(food) || !AccountPaths.text(food, "name").contains(name)
                        || !category.isEmpty() && !category.equals(AccountPaths.text(food, "foodcategoryname"))) {
                    continue;
                }
                String key = AccountPaths.text(food, "name") + "\u0001" + AccountPaths.text(food, "foodnorms")
                        + "\u0001" + AccountPaths.text(food, "foodmethod");
                long[] sum = sums.computeIfAbsent(key, k -> new long[3]);
                sum[0] += Math.round(number(food, "num") * 100);
                sum[1] += fen(food, "foodpricetotal");
                // a dish's need is its price a unit, as the till uploads it (CloudSingleOrder)
                sum[2] += given(food) ? 0 : Math.round(number(food, "need") * number(food, "num") * 100);
                firsts.putIfAbsent(key, food);
            }
        }
        JsonArray rows = new JsonArray();
        long[] total = new long[3];
        for (Map.Entry<String, long[]> entry : sums.entrySet()) {
            JsonObject food = firsts.get(entry.getKey());
            long[] sum = entry.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("foodName", AccountPaths.text(food, "name"));
            row.addProperty("foodCategoryName", AccountPaths.text(food, "foodcategoryname"));
            row.addProperty("num", sum[0] / 100.0);
            row.addProperty("needMoney", sum[1]);
            row.addProperty("receiveMoney", sum[2]);
            row.addProperty("foodNorm", AccountPaths.text(food, "foodnorms"));
            row.addProperty("foodMethod", AccountPaths.text(food, "foodmethod"));
            rows.add(row);
            for (int i = 0; i < 3; i++) {
                total[i] += sum[i];
            }
        }
        int start = (int) Math.max(0, call.number("start"));
        int size = call.number("size") > 0 ? (int) call.number("size") : rows.size();
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(rows.size(), start + size); i++) {
            page.add(rows.get(i));
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("num", total[0] / 100.0);
        stat.addProperty("needMoney", total[1]);
        stat.addProperty("receiveMoney", total[2]);
        CloudServer.Top top = new CloudServer.Top();
        top.put("totalRecords", rows.size());
        top.put("stat", stat);
        top.put("data", page);
        return top;
    }

    /**
     * The dishes of the take-out orders (each dish, or each dish and norm for the detail,
     * dimension 1), filtered by category and name, sorted by saleNum or price, and paged.
     */
    static Object takeOutFoodSales(CloudServer.Call call) {
        String category = "";
        for (JsonElement each : call.store.list("categories")) {
            if (AccountPaths.text(each.getAsJsonObject(), "id").equals(call.string("foodCategoryId"))) {
                category = AccountPaths.text(each.getAsJsonObject(), "namecn");
            }
        }
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        long count = 0;
        long money = 0;
        for (JsonObject order : takeOuts(call.store, call.number("startTime"), call.number("endTime"), call.number("wmType"))) {
            for (JsonObject food : each(order, "orderDetails")) {
                String name = AccountPaths.text(food, "foodName");
                String norm = call.number("dimension") == 1 ? AccountPaths.text(food, "spec") : "";
                if (!name.contains(call.string("foodName"))
                        || !call.string("foodCategoryId").isEmpty() && !category.equals(AccountPaths.text(food, "foodCategoryName"))) {
                    continue;
                }
                // a dish's money in fen, else its price (fen) times its quantity
                long amount = food.has("money") ? (long) number(food, "money") : Math.round(number(food, "price") * number(food, "quantity"));
                JsonObject row = sums.computeIfAbsent(name + "\u0001" + norm, k -> new JsonObject());
                row.addProperty("foodName", name);
                row.addProperty("foodCategoryName", AccountPaths.text(food, "foodCategoryName"));
                row.addProperty("spec", norm);
                row.addProperty("saleNum", number(row, "saleNum") + number(food, "quantity"));
                row.addProperty("amount", (long) number(row, "amount") + amount);
                // 单价: the line's unit price in yuan
                row.addProperty("price", Math.round(number(row, "amount") / 100.0 / number(row, "saleNum")));
                count += Math.round(number(food, "quantity"));
                money += amount;
            }
        }
        List<JsonObject> rows = new ArrayList<>(sums.values());
        String field = "price".equals(call.string("sortField")) ? "price" : "saleNum";
        rows.sort((a, b) -> Double.compare(number(a, field), number(b, field)) * ("asc".equals(call.string("sortType")) ? 1 : -1));
        JsonArray page = new JsonArray();
        int start = (int) Math.max(0, call.number("start"));
        int size = call.number("size") > 0 ? (int) call.number("size") : rows.size();
        for (int i = start; i < Math.min(rows.size(), start + size); i++) {
            rows.get(i).addProperty("saleNum", Math.round(number(rows.get(i), "saleNum")));
            page.add(rows.get(i));
        }
        JsonObject sold = new JsonObject();
        sold.addProperty("saleNumTotal", count);
        sold.addProperty("priceTotal", money);
        sold.add("foodSellList", page);
        JsonArray data = new JsonArray();
        data.add(sold);
        CloudServer.Top top = new CloudServer.Top();
        top.put("totalRecords", rows.size());
        top.put("data", data);
        return top;
    }

    /** The bills by meal period (statType 2) or by 30 / 60 minute slots (interval 1 / 2). */
    static Object periods(CloudServer.Call call) {
        List<String[]> slots = slots(call);
        List<JsonObject> bills = bills(call.store, call.number("startTime"), call.number("endTime"));
        long allNeed = 0;
        long allReceive = 0;
        for (JsonObject bill : bills) {
            allNeed += fen(bill, "needmony");
            allReceive += fen(bill, "recievemony");
        }
        JsonArray rows = new JsonArray();
        for (String[] slot : slots) {
            long need = 0;
            long receive = 0;
            int count = 0;
            for (JsonObject bill : within(bills, slot, "finishtime")) {
                need += fen(bill, "needmony");
                receive += fen(bill, "recievemony");
                count++;
            }
            JsonObject row = new JsonObject();
            // a meal period is shown by its name and hours, a slot by its hours
            row.addProperty("period", call.number("statType") == 2 ? slot[0] : "");
            row.addProperty("periodStartTime", slot[1]);
            row.addProperty("periodEndTime", slot[2]);
            row.addProperty("needMoney", need);
            row.addProperty("receiveMoney", receive);
            row.addProperty("excellentFreeMoney", need - receive);
            row.addProperty("orderCount", count);
            row.addProperty("needMoneyRatio", ratio(need, allNeed));
            row.addProperty("receiveMoneyRatio", ratio(receive, allReceive));
            row.addProperty("orderCountRatio", ratio(count, bills.size()));
            rows.add(row);
        }
        return rows;
    }

    /** The take-out orders by meal period or by slot, as {@link #periods}, each row summed as {@link #takeOut}. */
    static Object takeOutPeriods(CloudServer.Call call) {
        List<JsonObject> orders = takeOuts(call.store, call.number("startTime"), call.number("endTime"), call.number("wmType"));
        Map<String, Object> all = takeOut(orders);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] slot : slots(call)) {
            Map<String, Object> row = takeOut(within(orders, slot, "orderCompletedTime"));
            // a meal period is shown by its name and hours, a slot by its hours
            row.put("period", call.number("statType") == 2 ? slot[0] : "");
            row.put("startTime", slot[1]);
            row.put("endTime", slot[2]);
            for (String name : new String[] {"originAmount", "payAmount", "erpRecieveMoney", "orderCount", "turnover"}) {
                row.put(name + "Proportion", ratio(((Number) row.get(name)).longValue(), ((Number) all.get(name)).longValue()));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The meal periods (statType 2) or the 30 / 60 minute slots (interval 1 / 2) of a day: name, start, end. */
    static List<String[]> slots(CloudServer.Call call) {
        List<String[]> slots = new ArrayList<>();
        if (call.number("statType") == 2) {
            for (JsonElement period : call.store.list("mealPeriods")) {
                JsonObject each = period.getAsJsonObject();
                slots.add(new String[] {AccountPaths.text(each, "period"), AccountPaths.text(each, "start"), AccountPaths.text(each, "end")});
            }
        } else {
            int minutes = call.number("interval") == 1 ? 30 : 60;
            for (int at = 0; at < 24 * 60; at += minutes) {
                slots.add(new String[] {clock(at) + "-" + clock(at + minutes), clock(at), clock(at + minutes)});
            }
        }
        return slots;
    }

    /** The records whose time (ms, the field named) falls within a slot's hours of the shop's day. */
    static List<JsonObject> within(List<JsonObject> records, String[] slot, String time) {
        int from = minutes(slot[1]);
        int to = minutes(slot[2]);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            int at = (int) (((long) number(record, time) + ZONE) % DAY / 60000);
            if (from <= to ? at >= from && at < to : at >= from || at < to) {
                found.add(record);
            }
        }
        return found;
    }

    static String ratio(long part, long whole) {
        return whole == 0 ? "0.00%" : String.format("%.2f%%", part * 100.0 / whole);
    }

    static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24 + (minutes == 24 * 60 ? 24 : 0), minutes % 60);
    }

    static int minutes(String clock) {
        String[] parts = clock.split(":");
        return parts.length < 2 ? 0 : Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /** The start of the business day that holds a time. */
    static long dayOf(long time, long offset) {
        long day = time - (time + ZONE) % DAY + offset;
        return day > time ? day - DAY : day;
    }

    static long settings(CloudStore store, String name) {
        JsonElement value = store.object("systemSettings").get(name);
        return value == null ? 0 : value.getAsLong();
    }

    static List<JsonObject> each(JsonObject record, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement array = record.get(name);
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static double number(JsonObject record, String name) {
        try {
            return Double.parseDouble(AccountPaths.text(record, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A money field in yuan, in fen. */
    static long fen(JsonObject record, String name) {
        return Math.round(number(record, name) * 100);
    }
}
