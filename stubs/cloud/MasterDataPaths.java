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
