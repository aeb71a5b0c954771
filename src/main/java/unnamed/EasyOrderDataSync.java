/*
 * Pushes local menu categories, dishes, tastes, area types and tables to a remote server, one
 * form-encoded POST per kind, in that fixed order. execute loads the account from stored JSON and
 * falls back to a default account. It then calls one sync method per kind and checks stopped
 * between steps. Each sync method builds a JsonArray2 of string fields and passes it to postSync,
 * which adds the credentials; postRequest turns the reply into an ImportResult. The results are
 * only logged.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步菜品、口味和餐桌数据到易点点服务器
 */
public class EasyOrderDataSync extends BaseRunTask {
    private final ModuleRegistry app;

    public EasyOrderDataSync(ModuleRegistry app) {
        this.app = app;
    }

    @Override
    public void execute() {
        // The config is read from the "easyorderConfig" string; a missing string or an unreadable
        // object from readObjectWithVersion both lead to the default account below.
        PreferenceStore manager = app.getSetModule().getMenuInfo();
        String json = manager.getString("easyorderConfig", null);
        CloudConfig config = null;
        if (json != null)
            config = CloudConfig.DEFAULT.readObjectWithVersion(json);
        if (config == null) {
            config = new CloudConfig();
            config.setName("demo_account");
            config.setPassword("YOUR_PASSWORD");
        }
        TableModule dicModule = app.getDicModule();
        ImportResult syncFoodTypeResult = syncMenus(config, dicModule);
        AppLog.debugFormat("EasyOrderDataSync", "syncFoodTypeResult = %s", syncFoodTypeResult);

        // stopped is checked only between steps, so cancelling never interrupts a request in
        // progress; the current sync finishes and the later ones are skipped.
        if (stopped)
            return;

        ImportResult syncFoodResult = syncGoods(config, app.getFoodModule(), app.getDicModule());
        AppLog.debugFormat("EasyOrderDataSync", "syncFoodResult = %s", syncFoodResult);
        if (stopped)
            return;

        ImportResult syncFoodMemoResult = syncTastes(config, dicModule);
        AppLog.debugFormat("EasyOrderDataSync", "syncFoodMemoResult = %s", syncFoodMemoResult);
        if (stopped)
            return;

        TableManager areaModule = app.getTableModule();

        // Area types are posted before tables, so every rtid sent by syncRooms matches a roomtid
        // already sent here.
        ImportResult syncAreaResult = syncRoomTypes(config, areaModule);
        AppLog.debugFormat("EasyOrderDataSync", "syncAreaResult = %s", syncAreaResult);

        if (stopped)
            return;
        ImportResult syncTableResult = syncRooms(config, areaModule);
        AppLog.debugFormat("EasyOrderDataSync", "syncTableResult = %s", syncTableResult);

    }

    /**
     * Flattens the tables of all areas into one list, skipping null areas, null table lists and
     * null tables; each entry carries its area's id as rtid.
     */
    public ImportResult syncRooms(CloudConfig config, TableManager store) {
        JsonArray2 jdata = new JsonArray2();
        Area[] rooms = store.getAllRecords();
        if (rooms != null) {
            for (int i = 0; i < rooms.length; i++) {
                Area room = rooms[i];
                if (room == null)
                    continue;
                List<OrderInfo6> list = room.getTables();
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        OrderInfo6 table = list.get(j);
                        if (table == null)
                            continue;
                        JsonObject2 itemData = new JsonObject2();
                        itemData.putString("rtid", room.getId());
                        itemData.putString("rsn", table.getName());
                        itemData.putString("rpnum", String.valueOf(table.getNumber()));
                        itemData.putString("rname", table.getDisplayName());
                        jdata.add(itemData);
                    }
                }
            }
        }
        return postSync(config, "/api/sync/synRoom", jdata);
    }

    public ImportResult syncTastes(CloudConfig config, TableModule dicModule) {
        // 先同步固定的口味分类 "01"
        String tasteTypes = "user=" + encodeParam(config.getName()) + "&pwd=" + encodeParam(config.getPassword()) + "&data=[{\"tastetid\":\"01\",\"tastename\":\"\\u53E3\\u5473\\u5206\\u7C7B1\",\"tastetag\":\"1\"}]";
        // The reply is discarded, so the taste list is posted even if this request fails.
        requestBytes(config, "/api/sync/synTasteType", tasteTypes.getBytes());
        JsonArray2 jdata = new JsonArray2();
        List<Category2> list = dicModule.listItems(4);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Category2 item = list.get(i);
                if (item == null)
                    continue;
                JsonObject2 itemData = new JsonObject2();
                itemData.putString("tsn", item.getCode());
                itemData.putString("tname", item.getContent());
                itemData.putString("tid", "01");
                jdata.add(itemData);
            }
        }
        return postSync(config, "/api/sync/synTaste", jdata);
    }

    /**
     * roomtag is the array index, including skipped null slots, so tags can have gaps: areas [A,
     * null, B] get tags "0" and "2".
     */
    public ImportResult syncRoomTypes(CloudConfig config, TableManager store) {
        JsonArray2 jdata = new JsonArray2();
        Area[] rooms = store.getAllRecords();
        if (rooms != null) {
            for (int i = 0; i < rooms.length; i++) {
                Area area = rooms[i];
                if (area == null)
                    continue;
                JsonObject2 itemData = new JsonObject2();
                itemData.putString("roomtid", area.getId());
                itemData.putString("roomtname", area.getName());
                itemData.putString("roomtag", String.valueOf(i));
                jdata.add(itemData);
            }
        }
        return postSync(config, "/api/sync/synRoomType", jdata);
    }

    /**
     * Body is user, pwd and data as URL-encoded form fields; data is the array serialized by
     * toJson(true). Every value is percent-encoded to ASCII, so the default charset used by
     * getBytes does not change the bytes.
     */
    public ImportResult postSync(CloudConfig config, String path, JsonValue data) {
        String content = "user=" + encodeParam(config.getName()) + "&pwd=" + encodeParam(config.getPassword()) + "&data=" + encodeParam(data.toJson(true));
        return postRequest(config, path, content.getBytes());
    }

    /**
     * String.valueOf turns null into the text "null", so a missing name or password is sent as
     * that word. UTF-8 is a charset every Java platform must support, so the catch branch is not
     * reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Like syncRoomTypes, mtag is the list index counting null entries, so tags may skip numbers.
     */
    public ImportResult syncMenus(CloudConfig config, TableModule dicModule) {
        JsonArray2 jdata = new JsonArray2();
        List<Category2> list = dicModule.listItems(3);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Category2 item = list.get(i);
                if (item == null)
                    continue;
                JsonObject2 itemData = new JsonObject2();
                itemData.putString("msn", item.getCode());
                itemData.putString("mname", item.getContent());
                itemData.putString("mtag", String.valueOf(i));
                jdata.add(itemData);
            }
        }
        return postSync(config, "/api/sync/synMenu", jdata);
    }

    /**
     * A parsed reply is read into a fresh ImportResult through EMPTY.readObject. A null reply
     * yields a result carrying only the error "通讯失败".
     */
    public ImportResult postRequest(CloudConfig config, String path, byte[] jsonBytes) {
        JsonObject2 response = requestJson(config, path, jsonBytes);
        if (response != null)
            return ImportResult.EMPTY.readObject(response);
        ImportResult result2 = new ImportResult();
        result2.setError("通讯失败");
        return result2;
    }

    /**
     * Null is returned when HttpTool gives no bytes; otherwise the bytes are decoded with the
     * platform default charset and parsed.
     */
    public JsonObject2 requestJson(CloudConfig config, String path, byte[] jsonBytes) {
        String urlStr = "http://" + config.getServer() + path;
        byte[] result = HttpTool.postBytes(urlStr, jsonBytes);
        if (result != null) {
            return JsonObject2.parse(new String(result));
        }
        return null;
    }

    public byte[] requestBytes(CloudConfig config, String path, byte[] jsonBytes) {
        String urlStr = "http://" + config.getServer() + path;
        return HttpTool.postBytes(urlStr, jsonBytes);
    }

    /**
     * Each dish contributes its commodity's type, id and name, plus its own code, count text and
     * memo. The unit is resolved to a display name through dictionary kind 1.
     */
    public ImportResult syncGoods(CloudConfig config, StorageModule foodModule, TableModule dicModule) {
        JsonArray2 jdata = new JsonArray2();
        Dish[] foods = foodModule.getItemArray();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                Dish food = foods[i];
                if (food == null) continue;

                JsonObject2 itemData = new JsonObject2();
                ProductItem goods = food.getCommodity();
                itemData.putString("gmsn", goods.getType());
                itemData.putString("gsn", goods.getItemId());
                itemData.putString("gname", goods.getName());
                itemData.putString("gpy", food.getCode());
                itemData.putString("gprice", food.getCountText());
                itemData.putString("gunit", dicModule.getDisplayName(1, food.getUnit()));
                itemData.putString("ginfo", food.getMemo());
                jdata.add(itemData);
            }
        }
        return postSync(config, "/api/sync/synGoods", jdata);
    }

    @Override
    public String getTaskName() {
        return "同步数据到易点点线程";
    }
}
