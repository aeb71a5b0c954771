// Stand-in for the restaurant cloud: the master data paths the data update reads (dishes, tables,
// staff, discounts, pay methods, shop info …), served from the data file.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each path serves one list or object of the data file, its records stamped with the shop's id
 * (hotelinfoId), the staff with the passwords the program changed; the publish ticket names the
 * data file's present version, and the program's acknowledgement of it is kept.
 */
final class MasterDataPaths implements CloudServer.Family {

    static final String INF = "/irs-iface/om/inf";

    @Override
    public void register(CloudServer server) {
        list(server, INF + "/food/v1/getFood", "foods");
        list(server, INF + "/food/v1/getComboFood", "combos");
        list(server, INF + "/food/v1/getFoodCategory", "categories");
        list(server, INF + "/food/v1/getFoodunit", "units");
        list(server, INF + "/food/v1/getComment", "comments");
        list(server, INF + "/food/v1/getDinnerTable", "tables");
        list(server, INF + "/hotel/v1/getWaitersGroupMod", "staffGroups");
        list(server, INF + "/hotel/v1/getDiscont", "discounts");
        list(server, INF + "/hotel/v1/getServiceCharge", "serviceCharges");
        list(server, INF + "/print/v1/getPrintCategorysAndFoodIds", "printCategories");
        list(server, "/apollo-pos/pos/getPayMethod", "payMethods");
        list(server, "/apollo-pos/config/device", "deviceConfigs");
        // the order sources the shop takes (take-out platforms, mini program …)
        list(server, "/crius-pos/v1/order/get-types", "orderTypes");
        object(server, INF + "/hotel/v2/getHotelinfo", "hotel");
        object(server, INF + "/reset/v2/getSystemReset", "systemSettings");
        object(server, INF + "/hotel/v1/getGrouponChecker", "grouponCheckers");
        object(server, "/irs-iface/om/activity/food/query_activity", "foodActivity");
        object(server, "/dc-config/hotel/conf/payType/selectPosV1", "payConfig");
        server.on(INF + "/hotel/v1/getWaitersByHotelId", call -> {
            JsonArray staff = stamped(call.store, "staff");
            for (JsonElement waiter : staff) {
                waiter.getAsJsonObject().addProperty("password", AccountPaths.waiterPassword(call.store, waiter.getAsJsonObject()));
            }
            return staff;
        });
        // whether the shop may check group-buying coupons (the data file's shop info says)
        server.onPrefix("/helen-pos/hotel/auth-status/", call -> {
            JsonElement status = call.store.object("hotel").get("grouponAuthStatus");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", status == null ? 0 : status.getAsInt());
            return data;
        });
        // a take-out platform (2 美团, 3 饿了么, the path's first value) is bound when the shop takes
        // its orders, and its dishes are the data file's platformDishes of that platform
        String bind = "/crius-pos/v2/hotel/bind/auth/get/";
        server.onPrefix(bind, call -> {
            boolean bound = CrmPaths.find(call.store.list("orderTypes"), "type", tail(call, bind)) != null;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bindStatus", String.valueOf(bound));
            return data;
        });
        String dishes = "/crius-pos/v2/dish/get/";
        server.onPrefix(dishes, call -> {
            JsonArray categories = new JsonArray();
            for (JsonElement category : call.store.list("platformDishes")) {
                if (tail(call, dishes).equals(AccountPaths.text(category.getAsJsonObject(), "platform"))) {
                    categories.add(category);
                }
            }
            return categories;
        });
        // a platform dish's sold-out mark (估清), kept by its dish id: listed by platform, set by id
        // or by name (the same-named dishes of every platform), and taken off one by one or all of
        // a platform (cancelWay 1 one dish)
        server.onPrefix("/crius-pos/v2/dish-guqing/get/guqing/dish/", call -> {
            JsonArray marks = new JsonArray();
            synchronized (call.store) {
                for (JsonElement mark : call.store.values(SOLD_OUT).asMap().values()) {
                    if (call.number("wmType") == mark.getAsJsonObject().get("wmType").getAsLong()) {
                        marks.add(mark.deepCopy());
                    }
                }
            }
            JsonArray page = new JsonArray();
            int start = (int) Math.min(call.number("start"), marks.size());
            page.asList().addAll(marks.asList().subList(start, (int) Math.min(marks.size(), start + call.number("size"))));
            return page;
        });
        server.onPrefix("/crius-pos/v2/dish-guqing/update/id/", call -> {
            synchronized (call.store) {
                for (JsonElement category : call.store.list("platformDishes")) {
                    for (JsonElement dish : category.getAsJsonObject().getAsJsonArray("dishList")) {
                        if (call.number("dishId") == dish.getAsJsonObject().get("id").getAsLong()) {
                            return soldOut(call, category.getAsJsonObject(), dish.getAsJsonObject());
                        }
                    }
                }
            }
            throw new CloudServer.CloudError(40007, "菜品不存在 " + call.string("dishId"));
        });
        server.onPrefix("/crius-pos/v2/dish-guqing/update/name/", call -> {
            JsonArray marks = new JsonArray();
            synchronized (call.store) {
                for (JsonElement category : call.store.list("platformDishes")) {
                    for (JsonElement dish : category.getAsJsonObject().getAsJsonArray("dishList")) {
                        if (call.string("dishName").equals(AccountPaths.text(dish.getAsJsonObject(), "dishName"))) {
                            marks.add(soldOut(call, category.getAsJsonObject(), dish.getAsJsonObject()));
                        }
                    }
                }
            }
            return marks;
        });
        server.onPrefix("/crius-pos/v2/dish-guqing/delete/", call -> {
            synchronized (call.store) {
                JsonObject marks = call.store.values(SOLD_OUT);
                marks.asMap().values().removeIf(mark -> call.number("cancelWay") == 1
                        ? call.number("dishId") == mark.getAsJsonObject().get("dishId").getAsLong()
                        : call.number("wmType") == mark.getAsJsonObject().get("wmType").getAsLong());
                call.store.save(SOLD_OUT);
            }
            return null;
        });
        server.on("/apollo-pos/food/get-publish-ticket", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("publishTicket", Long.toHexString(call.store.dataFile.lastModified() ^ call.store.dataFile.length()));
            return data;
        });
        server.on("/apollo-pos/food/update-food-callback", call -> {
            call.store.values("published").addProperty("received", call.string("publishTicket"));
            call.store.save("published");
            return null;
        });
    }

    /** The kind of the store that keeps the platform dishes' sold-out marks. */
    static final String SOLD_OUT = "platformSoldOut";

    /** The first value of a call's path after its prefix (e.g. the platform of .../get/2/NONCE). */
    static String tail(CloudServer.Call call, String prefix) {
        return call.path.substring(prefix.length()).split("/")[0];
    }

    /** Marks a platform dish sold out (its count left: sum) and gives the mark. */
    static JsonObject soldOut(CloudServer.Call call, JsonObject category, JsonObject dish) {
        JsonObject mark = new JsonObject();
        mark.add("id", dish.get("id"));
        mark.addProperty("hotelId", call.store.hotelId());
        mark.add("dishId", dish.get("id"));
        mark.add("dishName", dish.get("dishName"));
        mark.add("wmType", category.get("platform"));
        mark.addProperty("sum", call.number("sum"));
        call.store.values(SOLD_OUT).add(dish.get("id").getAsString(), mark);
        call.store.save(SOLD_OUT);
        return mark;
    }

    static void list(CloudServer server, String path, String name) {
        server.on(path, call -> stamped(call.store, name));
    }

    static void object(CloudServer server, String path, String name) {
        server.on(path, call -> {
            JsonObject object = call.store.object(name).deepCopy();
            object.addProperty("hotelinfoId", call.store.hotelId());
            return object;
        });
    }

    /** A copy of a list of the data file, each record stamped with the shop's id. */
    static JsonArray stamped(CloudStore store, String name) {
        JsonArray list = store.list(name).deepCopy();
        for (JsonElement record : list) {
            if (record.isJsonObject() && !record.getAsJsonObject().has("hotelinfoId")) {
                record.getAsJsonObject().addProperty("hotelinfoId", store.hotelId());
            }
        }
        return list;
    }
}
