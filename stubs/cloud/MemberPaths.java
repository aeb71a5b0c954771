// Stand-in for the restaurant cloud: the member (CRM) paths, on the members the store keeps.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The members (the member cards of {@link CrmPaths}), their recharges and the shop's credit
 * (on-account) customers the store keeps; the data update reads the ones changed since a time, a
 * page at a time. A shop without CRM works its member cards through the snack paths, on the same
 * cards: its card types are the grades of the member card types, its unused cards the blank cards
 * of the shop that no member holds (an unused card's id is its number), and its amounts are in yuan.
 * Each card it adds or changes is told to the server as a member event ({@link CrmPaths#changed}).
 */
final class MemberPaths implements CloudServer.Family {

    static final String SNACK = "/irs-iface/crm/member/snack/";

    @Override
    public void register(CloudServer server) {
        server.on("/irs-iface/crm/member/getMemberInfo", call -> page(call, CrmPaths.vips(call.store), "lastEditTime"));
        server.on("/irs-iface/crm/member/getMemberRecharge", call -> page(call, call.store.records("memberRecharges"), "createTime"));
        server.on("/irs-iface/crm/onAccount/getOnAccountInfo", call -> since(credits(call.store), "lastEditTime", call.number("time")));
        server.on(SNACK + "getCardType", call -> {
            JsonArray types = new JsonArray();
            for (JsonElement each : CrmPaths.crm(call.store, "grades")) {
                JsonObject grade = each.getAsJsonObject();
                JsonObject cardType = CrmPaths.type(call.store, grade.get("cardTypeId").getAsLong());
                if (cardType != null && cardType.get("kindCode").getAsInt() == 1) {
                    JsonObject type = new JsonObject();
                    type.add("id", grade.get("id"));
                    type.add("cardtypename", grade.get("name"));
                    type.add("cardtype", cardType.get("kindName"));
                    type.addProperty("discount", grade.has("discount") ? grade.get("discount").getAsString() : "100");
                    type.addProperty("status", true);
                    // a grade whose new members are recharged at once (1), or not (0)
                    type.addProperty("rechargeType", grade.has("rechargeType") ? grade.get("rechargeType").getAsInt() : 0);
                    types.add(type);
                }
            }
            return types;
        });
        server.on(SNACK + "getUnUsedCard", call -> page(call, unused(call.store, call.string("condition"), 0), "ctime"));
        server.on(SNACK + "getUnUsedCardByCardId", call -> page(call, unused(call.store, "", call.number("cardId")), "ctime"));
        // a member (found by phone, else new) with a card: a new number of a grade (addType 0), or an unused card (1)
        server.on(SNACK + "addMember", call -> {
            String cardNo = call.string("cardNum").trim();
            if (call.string("memberName").trim().isEmpty() || call.string("telephone").isEmpty() || cardNo.isEmpty()) {
                throw new CloudServer.CloudError(30020, "会员姓名、手机号和卡号不能为空");
            }
            if (CrmPaths.find(call.store.records("crmCards"), "cardNo", cardNo) != null) {
                throw new CloudServer.CloudError(30002, "该卡号已经存在会员");
            }
            JsonObject blank = CrmPaths.find(CrmPaths.crm(call.store, "blankCards"), "cardNo", cardNo);
            if (call.number("addType") == 1 && blank == null) {
                throw new CloudServer.CloudError(30001, "会员卡不存在,或已经删除");
            }
            JsonObject grade = CrmPaths.find(CrmPaths.crm(call.store, "grades"), "id", call.string("cardTypeId"));
            if (grade == null) {
                throw new CloudServer.CloudError(30022, "卡类型不存在");
            }
            JsonObject member = CrmPaths.find(call.store.records("crmMembers"), "mobile", call.string("telephone"));
            if (member == null) {
                member = new JsonObject();
                member.addProperty("id", CrmPaths.nextId(call.store.records("crmMembers"), 1001));
                member.addProperty("name", call.string("memberName"));
                member.addProperty("mobile", call.string("telephone"));
                member.addProperty("sex", "true".equals(call.string("sex")) ? 1 : 0);
                member.addProperty("birthday", birthday(call.string("birthday")));
                member.addProperty("lunar", call.number("lunar") == 1 ? 1 : 2);
                member.addProperty("remark", "");
                member.add("labels", new JsonArray());
                call.store.records("crmMembers").add(member);
                call.store.save("crmMembers");
            }
            JsonObject card = CrmPaths.newCard(call.store, member, grade.get("cardTypeId").getAsLong(), grade, cardNo,
                    call.string("pwd"), Math.round(yuan(call, "deposit") * 100));
            card.addProperty("state", 1);
            call.store.save("crmCards");
            CrmPaths.changed(call.store, card, 10001);
            return card.get("id");
        });
        server.on(SNACK + "getGiftMoneyAndPoints", call -> CrmPaths.gift(call.store,
                CrmPaths.card(call, "memberCardId"), Math.round(yuan(call, "rechargeAmount") * 100)));
        // money (and the gift money and points the rule gave) onto the card
        server.on(SNACK + "recharge", call -> {
            JsonObject card = CrmPaths.usable(CrmPaths.card(call, "memberCardId"));
            long money = Math.round(yuan(call, "pay") * 100);
            if (money <= 0) {
                throw new CloudServer.CloudError(30030, "充值金额必须大于0");
            }
            JsonObject flow = CrmPaths.flow(call, card, 2, money, Math.round(yuan(call, "payFree") * 100), Math.round(yuan(call, "credits")));
            flow.addProperty("operatorName", call.string("opName"));
            CrmPaths.add(card, "rechargeMoney", money);
            call.store.save("crmFlows");
            call.store.save("crmCards");
            CrmPaths.changed(call.store, card, 10002);
            return flow.get("id");
        });
        // 充值撤销: the card's last recharge not yet cancelled (none: no data), in yuan, and its cancel
        server.on("/irs-iface/crm/member/recharge/getCancelCharge", call -> {
            JsonObject last = CrmPaths.lastRecharge(call.store, call.number("memberCardId"));
            if (last == null) {
                return null;
            }
            JsonObject recharge = new JsonObject();
            recharge.add("rechargeId", last.get("id"));
            recharge.addProperty("rechargeAmount", last.get("mainOperateMoney").getAsLong() / 100.0);
            recharge.addProperty("giftAmount", last.get("giftOperateMoney").getAsLong() / 100.0);
            recharge.add("giftPoints", last.get("giftPointsNum"));
            recharge.add("payTime", last.get("ctime"));
            recharge.add("payType", last.get("payType"));
            return recharge;
        });
        server.on("/irs-iface/crm/member/recharge/cancelCharge", call -> {
            JsonObject card = CrmPaths.usable(CrmPaths.card(call, "memberCardId"));
            CrmPaths.cancelRecharge(call, card, call.string("rechargeId"), call.string("opName"));
            CrmPaths.changed(call.store, card, 10002);
            return null;
        });
        // a card's account (退卡, the card pay): its number, money in yuan, deposit and points
        server.on("/irs-iface/crm/member/getMemberCardById", call -> {
            JsonObject card = CrmPaths.card(call, "memberCardId");
            long main = card.get("mainBalance").getAsLong();
            long gift = card.get("giftBalance").getAsLong();
            JsonObject account = new JsonObject();
            account.add("cardNum", card.get("cardNo"));
            account.addProperty("balance", (main + gift) / 100.0);
            account.addProperty("rechargeAmount", String.valueOf(main / 100.0));
            account.addProperty("giftAmount", String.valueOf(gift / 100.0));
            account.addProperty("deposit", card.get("deposit").getAsLong() / 100.0);
            account.add("point", card.get("pointsNum"));
            return account;
        });
        // a bill paid by card, its password given: the money from the main balance first, then the gift one, and the points
        server.on(SNACK + "useVipMoney", call -> {
            JsonObject card = CrmPaths.usable(CrmPaths.password(call, CrmPaths.card(call)));
            long money = Math.round(yuan(call, "money") * 100);
            long main = card.get("mainBalance").getAsLong();
            if (money < 0 || money > main + card.get("giftBalance").getAsLong() || call.number("score") > card.get("pointsNum").getAsLong()) {
                throw new CloudServer.CloudError(30040, "会员卡余额不足");
            }
            long fromMain = Math.min(money, main);
            JsonObject flow = CrmPaths.flow(call, card, 3, -fromMain, fromMain - money, -call.number("score"));
            flow.addProperty("receiveMoney", money);
            flow.addProperty("transNo", call.string("billId"));
            call.store.save("crmFlows");
            call.store.save("crmCards");
            CrmPaths.changed(call.store, card, 10002);
            JsonObject trade = new JsonObject();
            trade.addProperty("txNo", call.string("txNo").isEmpty() ? flow.get("id").getAsString() : call.string("txNo"));
            trade.addProperty("rechargeConsume", fromMain / 100.0);
            trade.addProperty("giftConsume", (money - fromMain) / 100.0);
            trade.addProperty("rechargeAmount", card.get("mainBalance").getAsLong() / 100.0);
            trade.addProperty("giftAmount", card.get("giftBalance").getAsLong() / 100.0);
            trade.addProperty("balance", flow.get("balance").getAsLong() / 100.0);
            trade.add("points", card.get("pointsNum"));
            return trade;
        });
        // the bill's card payment given back: its coupon refused after the card paid, or the bill reopened (反结账)
        server.on("/irs-iface/crm/member/consume/returnUseVipMoney", call -> {
            giveBack(call, call.string("billId"), call.string("cardId"));
            return null;
        });
        // 反结账: the card payments given back, and the bill's 挂账 taken off its account (told to the server as a change, 10006)
        server.on("/irs-iface/om/inf/order/v1/reverseAccount", call -> {
            giveBack(call, call.string("billId"), "");
            JsonObject bill = CrmPaths.find(call.store.records("orders"), "billid", call.string("billId"));
            if (bill != null && !bill.has("creditReturned")) {
                bill.addProperty("creditReturned", call.string("txNo"));
                call.store.save("orders");
                JsonObject account = CrmPaths.find(credits(call.store), "pid", CrmPaths.text(bill, "creditid"));
                if (account != null) {
                    OrderPaths.event(call.store, 10006, account);
                }
            }
            return null;
        });
        // with a new number (cardNum) or an unused card (stockMembercardId) the card is reissued
        // under that number; else a card in use is reported lost, and a lost one found again
        server.on(SNACK + "reportLoss", call -> {
            JsonObject card = CrmPaths.password(call, CrmPaths.card(call, "memberCardId"));
            int status = card.get("status").getAsInt();
            String newNo = call.number("stockMembercardId") > 0 ? unusedNo(call.store, call.number("stockMembercardId")) : call.string("cardNum").trim();
            if (!newNo.isEmpty() && CrmPaths.find(call.store.records("crmCards"), "cardNo", newNo) != null) {
                throw new CloudServer.CloudError(30002, "该卡号已经存在会员");
            }
            if (status != 1 && status != 4) {
                CrmPaths.usable(card);
            }
            if (!newNo.isEmpty()) {
                card.addProperty("cardNo", newNo);
            }
            card.addProperty("status", newNo.isEmpty() && status == 1 ? 4 : 1);
            call.store.save("crmCards");
            CrmPaths.changed(call.store, card, 10002);
            return null;
        });
        // the card is returned: the money paid back (at most what it holds) and the deposit, and it takes no more
        server.on(SNACK + "logoutCard", call -> {
            JsonObject card = CrmPaths.usable(CrmPaths.card(call, "memberCardId"));
            if (Math.round(yuan(call, "quitMoney") * 100) > card.get("mainBalance").getAsLong() + card.get("giftBalance").getAsLong()) {
                throw new CloudServer.CloudError(30033, "退款金额不能大于卡内余额");
            }
            CrmPaths.flow(call, card, 9, -card.get("mainBalance").getAsLong(), -card.get("giftBalance").getAsLong(), -card.get("pointsNum").getAsLong());
            card.addProperty("deposit", 0);
            card.addProperty("status", 3);
            call.store.save("crmCards");
            CrmPaths.changed(call.store, card, 10002);
            return null;
        });
        server.on(SNACK + "alterPassword", call -> {
            JsonObject card = CrmPaths.card(call, "memberCardId");
            if (!CrmPaths.text(card, "password").equals(call.string("pwd"))) {
                throw new CloudServer.CloudError(30013, "原密码错误");
            }
            card.addProperty("password", call.string("newPwd"));
            call.store.save("crmCards");
            CrmPaths.changed(call.store, card, 10002);
            return null;
        });
    }

    /**
     * Gives a bill's card payments (of the card named, or of any card) back: each consumption flow
     * of the bill not given back yet is marked cancelled, and its money, gift money and points go
     * back to the card as a flow of their own (7).
     */
    static void giveBack(CloudServer.Call call, String billId, String cardId) {
        JsonArray flows = call.store.records("crmFlows");
        for (int i = 0, n = flows.size(); i < n; i++) {
            JsonObject paid = flows.get(i).getAsJsonObject();
            if (paid.get("operateType").getAsInt() == 3 && paid.get("canceled").getAsInt() == 0 && CrmPaths.text(paid, "transNo").equals(billId)
                    && (cardId.isEmpty() || CrmPaths.text(paid, "cardId").equals(cardId))) {
                JsonObject card = CrmPaths.find(call.store.records("crmCards"), "id", CrmPaths.text(paid, "cardId"));
                paid.addProperty("canceled", 1);
                CrmPaths.flow(call, card, 7, -paid.get("mainOperateMoney").getAsLong(), -paid.get("giftOperateMoney").getAsLong(),
                        -paid.get("giftPointsNum").getAsLong()).addProperty("transNo", billId);
                call.store.save("crmFlows");
                call.store.save("crmCards");
                CrmPaths.changed(call.store, card, 10002);
            }
        }
    }

    /** The shop's blank cards that no member holds, by a part of their number or by their id (0 for any), as unused member cards. */
    static JsonArray unused(CloudStore store, String condition, long id) {
        JsonArray found = new JsonArray();
        for (JsonElement each : CrmPaths.crm(store, "blankCards")) {
            JsonObject blank = each.getAsJsonObject();
            String cardNo = CrmPaths.text(blank, "cardNo");
            JsonObject type = CrmPaths.type(store, blank.get("cardTypeId").getAsLong());
            JsonObject grade = CrmPaths.find(CrmPaths.crm(store, "grades"), "cardTypeId", CrmPaths.text(blank, "cardTypeId"));
            if (CrmPaths.find(store.records("crmCards"), "cardNo", cardNo) == null && cardNo.contains(condition)
                    && (id == 0 || cardNo.equals(String.valueOf(id))) && grade != null && type.get("kindCode").getAsInt() == 1) {
                JsonObject card = new JsonObject();
                card.addProperty("id", cardNo);
                card.addProperty("pid", cardNo.matches("\\d{1,18}") ? Long.parseLong(cardNo) : 0);
                card.add("level", grade.get("name"));
                card.add("type", grade.get("id"));
                card.add("kindCode", type.get("kindCode"));
                card.addProperty("deposit", blank.get("deposit").getAsDouble());
                card.addProperty("finishTime", 4102444800000L);
                card.add("ctime", blank.get("ctime"));
                found.add(card);
            }
        }
        return found;
    }

    /** The number of the unused card with the id; refused when there is none. */
    static String unusedNo(CloudStore store, long id) {
        JsonArray cards = unused(store, "", id);
        if (cards.size() == 0) {
            throw new CloudServer.CloudError(30001, "会员卡不存在,或已经删除");
        }
        return CrmPaths.text(cards.get(0).getAsJsonObject(), "id");
    }

    /** A birthday as the add sends it (yyyy-MM-dd, or a time in milliseconds), in milliseconds. */
    static long birthday(String text) {
        try {
            return text.matches("\\d{4}-\\d{2}-\\d{2}") ? new java.text.SimpleDateFormat("yyyy-MM-dd").parse(text).getTime() : Long.parseLong(text);
        } catch (java.text.ParseException | NumberFormatException e) {
            return 0;
        }
    }

    static double yuan(CloudServer.Call call, String name) {
        try {
            return Double.parseDouble(call.string(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The shop's credit (on-account) customers, each one's used amount (remain, in yuan) the data
     * file's and the 挂账 pays of the kept bills that name it (creditid), but those given back by 反结账.
     */
    static JsonArray credits(CloudStore store) {
        JsonArray accounts = new JsonArray();
        for (JsonElement each : store.list("creditAccounts")) {
            JsonObject account = each.getAsJsonObject().deepCopy();
            long used = ReportPaths.fen(account, "remain");
            for (JsonElement kept : store.records("orders")) {
                JsonObject bill = kept.getAsJsonObject();
                if (CrmPaths.text(bill, "creditid").equals(CrmPaths.text(account, "pid")) && !bill.has("creditReturned")) {
                    for (JsonObject pay : ReportPaths.each(bill, "pays")) {
                        used += ReportPaths.number(pay, "type") == 5 ? ReportPaths.fen(pay, "money") : 0;
                    }
                }
            }
            account.addProperty("remain", used / 100.0);
            accounts.add(account);
        }
        return accounts;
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
