// Stand-in for the restaurant cloud: the member (CRM) paths, on the members the store keeps.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The members (the member cards of {@link CrmPaths}), their recharges and the shop's credit
 * (on-account) customers the store keeps; the data update reads the ones changed since a time, a
 * page at a time.
 */
final class MemberPaths implements CloudServer.Family {

    @Override
    public void register(CloudServer server) {
        server.on("/irs-iface/crm/member/getMemberInfo", call -> page(call, CrmPaths.vips(call.store), "lastEditTime"));
        server.on("/irs-iface/crm/member/getMemberRecharge", call -> page(call, call.store.records("memberRecharges"), "createTime"));
        server.on("/irs-iface/crm/onAccount/getOnAccountInfo", call -> since(call.store.list("creditAccounts"), "lastEditTime", call.number("time")));
    }

    /** The records changed at or after a time (a record without the field counts as changed). */
    static JsonArray since(JsonArray records, String timeField, long time) {
        JsonArray found = new JsonArray();
        for (JsonElement record : records) {
            JsonElement at = record.getAsJsonObject().get(timeField);
            if (at == null || at.getAsLong() >= time) {
                found.add(record);
            }
        }
        return found;
    }

    /** One page (pageNum from 1, pageSize) of the records changed since the call's time. */
    static Map<String, Object> page(CloudServer.Call call, JsonArray records, String timeField) {
        JsonArray all = since(records, timeField, call.number("time"));
        int size = (int) Math.max(1, call.number("pageSize"));
        int page = (int) Math.max(1, call.number("pageNum"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", page);
        data.put("totalCount", all.size());
        data.put("totalPage", (all.size() + size - 1) / size);
        data.put("limit", size);
        data.put("data", items);
        return data;
    }
}
