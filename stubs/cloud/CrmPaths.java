// Stand-in for the restaurant cloud: the member (CRM) paths the till's member jobs call (members,
// their cards, balances, points, labels, the card flows), on the members the store keeps.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The shop's member master data (card types, their grades, the blank cards it holds, labels, the
 * points exchange schemes) comes from the data file's "crm" object; the members, their cards and
 * each card's flow are kept in the store ("crmMembers", "crmCards", "crmFlows", with the payments
 * held and the bills paid: "crmPayments", "crmBills"). Money is in cents.
 * A card's status: 1 in use, 2 stopped, 3 returned, 4 lost; its state: 1 a physical card, 2 a
 * virtual one.
 */
final class CrmPaths implements CloudServer.Family {

    static final String CARD = "/eos-api-pos/card";
    static final String MEMBER = "/eos-api-pos/member";

    @Override
    public void register(CloudServer server) {
        server.on(CARD + "/get-card-type", call -> types(call, 1));
        server.on(CARD + "/get-card-anonymous-type", call -> types(call, 2));
        server.on(CARD + "/card-grade-select", call -> {
            JsonArray grades = new JsonArray();
            for (JsonElement grade : crm(call.store, "grades")) {
                if (grade.getAsJsonObject().get("cardTypeId").getAsLong() == call.number("cardTypeId")) {
                    grades.add(grade);
                }
            }
            return grades;
        });
        server.on("/apollo-pos/member/get-paymethod-list", call -> crm(call.store, "payMethods"));
        // a blank card of the shop's stock by its number: status 1 while no member holds it, 2 after
        server.on(CARD + "/get-blank-card-by-no", call -> {
            JsonObject blank = find(crm(call.store, "blankCards"), "cardNo", call.string("cardNo"));
            if (blank == null) {
                throw new CloudServer.CloudError(30001, "会员卡不存在,或已经删除");
            }
            JsonObject card = blank.deepCopy();
            card.addProperty("status", find(call.store.records("crmCards"), "cardNo", call.string("cardNo")) == null ? 1 : 2);
            card.addProperty("cardTypeName", text(type(call.store, card.get("cardTypeId").getAsLong()), "kindName"));
            return card;
        });
        // the cards by number, by the member's phone, or by either as the condition (its password
        // checked when one is given: the till looks a card it holds up with an empty one)
        server.on(CARD + "/get-card-list", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement each : call.store.records("crmCards")) {
                JsonObject card = each.getAsJsonObject();
                JsonObject member = member(call.store, card.get("memberId").getAsLong());
                String cardNo = text(card, "cardNo");
                String mobile = text(member, "mobile");
                boolean match = !call.string("cardNo").isEmpty() ? cardNo.equals(call.string("cardNo"))
                        : !call.string("mobile").isEmpty() ? mobile.equals(call.string("mobile"))
                        : !call.string("condition").isEmpty() && (cardNo.equals(call.string("condition")) || mobile.equals(call.string("condition")));
                if (match) {
                    if (!call.string("password").isEmpty() && !text(card, "password").equals(call.string("password"))) {
                        throw new CloudServer.CloudError(30013, "会员卡密码错误");
                    }
                    found.add(view(call.store, card));
                }
            }
            // a card the cashier typed or read (the condition) that no member holds is refused with
            // the reason the till shows; a look-up by number or phone finds an empty list
            if (found.size() == 0 && call.string("cardNo").isEmpty() && call.string("mobile").isEmpty()) {
                throw new CloudServer.CloudError(30001, "会员卡不存在");
            }
            return found;
        });
        // a member with a card: the blank card given by its number, else a virtual card of the grade's type
        server.on(MEMBER + "/add-member", call -> {
            JsonObject card = open(call, call.string("name"), call.string("grade"));
            card.addProperty("state", call.string("cardNo").isEmpty() ? 2 : 1);
            call.store.save("crmCards");
            return card.get("memberId");
        });
        // whether adding a member asks an SMS code (1) or not (0): the data file's crm msgVerify, else none
        server.on("/coeus-pos/v1/get-msg-verify", call -> {
            JsonElement verify = call.store.object("crm").get("msgVerify");
            return new JsonPrimitive(verify == null ? 0 : verify.getAsInt());
        });
        // the same from a card's record (its member's name and phone, grade, number, password, state)
        server.on(CARD + "/create-card", call -> {
            JsonObject card = open(call, call.string("memberName"), call.string("gradeId"));
            card.addProperty("state", call.number("state"));
            call.store.save("crmCards");
            return card.get("id");
        });
        // 开卡并充值: the card opened as create-card opens it, and the money paid (less the card's
        // deposit) booked on it as a recharge with the gift money and points the dialog gave
        server.on(CARD + "/create-recharge", call -> {
            long money = cents(call, "rechargeMoney");
            if (money <= 0) {
                throw new CloudServer.CloudError(30030, "充值金额必须大于0");
            }
            JsonObject card = open(call, call.string("memberName"), call.string("gradeId"));
            card.addProperty("state", call.number("state"));
            long main = money - card.get("deposit").getAsLong();
            JsonObject flow = flow(call, card, 2, main, cents(call, "giftMoney"), cents(call, "giftPointsNum"));
            flow.addProperty("receiveMoney", money);
            add(card, "rechargeMoney", main);
            call.store.save("crmFlows");
            call.store.save("crmCards");
            JsonObject data = new JsonObject();
            data.add("id", flow.get("id"));
            data.addProperty("cardId", text(card, "id"));
            data.add("cardNo", card.get("cardNo"));
            data.add("cardName", flow.get("memberName"));
            data.addProperty("totalAmount", main);
            data.addProperty("discountAmount", 0);
            data.add("giftAmount", flow.get("giftOperateMoney"));
            data.add("giftPoints", flow.get("giftPointsNum"));
            data.add("balance", card.get("mainBalance"));
            data.addProperty("success", true);
            return data;
        });
        // a member's profile by card number or phone
        server.on(MEMBER + "/getMemberInfo", call -> {
            JsonObject card = find(call.store.records("crmCards"), "cardNo", call.string("cardNo"));
            JsonObject member = card != null ? member(call.store, card.get("memberId").getAsLong())
                    : find(call.store.records("crmMembers"), "mobile", call.string("mobile"));
            if (member == null) {
                throw new CloudServer.CloudError(30001, "会员不存在");
            }
            JsonObject info = card != null ? view(call.store, card) : new JsonObject();
            info.addProperty("cardId", card != null ? card.get("id").getAsLong() : 0);
            info.addProperty("grade", card != null ? card.get("gradeId").getAsLong() : 0);
            info.addProperty("memberId", member.get("id").getAsLong());
            info.addProperty("memberName", text(member, "name"));
            info.addProperty("mobile", text(member, "mobile"));
            info.add("birthday", member.get("birthday"));
            info.add("lunar", member.get("lunar"));
            info.add("sex", member.get("sex"));
            info.add("remark", member.get("remark"));
            return info;
        });
        // a card not opened yet (cardId -1, 开卡并充值) takes the rule of the type it is opened with
        server.on(CARD + "/recharge-rule-gift", call -> gift(call.store, call.number("cardId") < 0 ? call.args : card(call),
                cents(call, "rechargeMoney")));
        server.on(CARD + "/account/recharge", call -> {
            JsonObject card = usable(card(call));
            long money = cents(call, "rechargeMoney");
            if (money <= 0) {
                throw new CloudServer.CloudError(30030, "充值金额必须大于0");
            }
            JsonObject flow = flow(call, card, 2, money, cents(call, "giftMoney"), cents(call, "giftPointsNum"));
            add(card, "rechargeMoney", money);
            call.store.save("crmCards");
            JsonObject data = new JsonObject();
            data.add("mainBalance", card.get("mainBalance"));
            data.add("giftBalance", card.get("giftBalance"));
            data.add("giftMoney", flow.get("giftOperateMoney"));
            return data;
        });
        // the card's last recharge that is not cancelled yet
        server.on(CARD + "/account/query-last-recharge", call -> {
            JsonObject last = lastRecharge(call.store, call.number("cardId"));
            if (last == null) {
                return null;
            }
            JsonObject recharge = last.deepCopy();
            recharge.add("rechargeMoney", last.get("mainOperateMoney"));
            recharge.add("giftMoney", last.get("giftOperateMoney"));
            recharge.add("rechargeTime", last.get("ctime"));
            return recharge;
        });
        server.on(CARD + "/account/cancel-recharge", call -> {
            JsonObject recharge = cancelRecharge(call, usable(card(call)), call.string("rechargeId"), call.string("operatorName"));
            JsonObject data = new JsonObject();
            data.add("cancelRechargeMoney", recharge.get("mainOperateMoney"));
            data.add("cancelGiftMoney", recharge.get("giftOperateMoney"));
            data.add("cancelGiftPointsNum", recharge.get("giftPointsNum"));
            return data;
        });
        server.on(CARD + "/get-card-info", call -> view(call.store, card(call)));
        // a card with its type and grade: by its id, else by its number or the member's phone (its
        // password checked when one is given, as the card list checks it)
        server.on(CARD + "/card-equities-query", call -> {
            if (!call.string("cardId").isEmpty()) {
                return view(call.store, card(call));
            }
            for (JsonElement each : call.store.records("crmCards")) {
                JsonObject card = each.getAsJsonObject();
                if (text(card, "cardNo").equals(call.string("condition"))
                        || text(member(call.store, card.get("memberId").getAsLong()), "mobile").equals(call.string("condition"))) {
                    return view(call.store, call.string("password").isEmpty() ? card : password(call, card));
                }
            }
            throw new CloudServer.CloudError(30001, "会员卡不存在,或已经删除");
        });
        // the old password must match; a changed password is the one every later check takes
        server.on(CARD + "/alterPassword", call -> {
            JsonObject card = card(call);
            if (!text(card, "password").equals(call.string("pwd"))) {
                throw new CloudServer.CloudError(30013, "原密码错误");
            }
            card.addProperty("password", call.string("newPwd"));
            call.store.save("crmCards");
            return null;
        });
        // type 1 reports the card lost (it takes no money while lost), type 2 finds it again
        server.on(CARD + "/report-loss", call -> {
            JsonObject card = password(call, card(call));
            boolean loss = call.number("type") == 1;
            if (card.get("status").getAsInt() != (loss ? 1 : 4)) {
                throw new CloudServer.CloudError(30040, loss ? "只有启用的卡可以挂失" : "该卡未挂失");
            }
            card.addProperty("status", loss ? 4 : 1);
            call.store.save("crmCards");
            return null;
        });
        // the card's account moves to a blank card of the shop, which the member holds from now on
        server.on(CARD + "/report-loss-reapply", call -> {
            JsonObject card = password(call, card(call));
            String newNo = call.string("newCardNo");
            if (find(crm(call.store, "blankCards"), "cardNo", newNo) == null) {
                throw new CloudServer.CloudError(30001, "会员卡不存在,或已经删除");
            }
            if (find(call.store.records("crmCards"), "cardNo", newNo) != null) {
                throw new CloudServer.CloudError(30002, "该卡号已经存在会员");
            }
            if (card.get("status").getAsInt() != 1 && card.get("status").getAsInt() != 4) {
                usable(card);
            }
            card.addProperty("cardNo", newNo);
            card.addProperty("status", 1);
            card.addProperty("state", 1);
            card.addProperty("writeCardStatus", 1);
            call.store.save("crmCards");
            return null;
        });
        // 写卡: a card may be written to a physical card until it is (writeCardStatus 2, which the till
        // sets once it has written it)
        server.on(CARD + "/checkWriteCardStatus", call -> new JsonPrimitive(card(call).get("writeCardStatus").getAsInt() != 2));
        server.on(CARD + "/updateWriteCardStatus", call -> {
            card(call).addProperty("writeCardStatus", call.number("writeCardStatus"));
            call.store.save("crmCards");
            return new JsonPrimitive(true);
        });
        // the card is returned: its money is paid out (at most what it holds), its deposit given back
        // (kept on the flow, as the daily report reads it) and it takes no more
        server.on(CARD + "/account/refund", call -> {
            JsonObject card = usable(card(call));
            long refund = cents(call, "mainRefundMoney");
            if (refund > card.get("mainBalance").getAsLong()) {
                throw new CloudServer.CloudError(30033, "退款金额不能大于卡内余额");
            }
            flow(call, card, 9, -card.get("mainBalance").getAsLong(), -card.get("giftBalance").getAsLong(), -card.get("pointsNum").getAsLong())
                    .add("deposit", card.get("deposit"));
            card.addProperty("deposit", 0);
            card.addProperty("status", 3);
            call.store.save("crmFlows");
            call.store.save("crmCards");
            return null;
        });
        // the flow of the card that holds the number (under its earlier numbers too), newest first,
        // by the request's time span and kind
        server.on(CARD + "/flow-record", call -> {
            JsonObject card = find(call.store.records("crmCards"), "cardNo", call.string("cardNo"));
            JsonArray found = new JsonArray();
            JsonArray flows = call.store.records("crmFlows");
            for (int i = flows.size() - 1; i >= 0; i--) {
                JsonObject flow = flows.get(i).getAsJsonObject();
                long time = flow.get("ctime").getAsLong();
                if (card != null && flow.get("cardId").getAsLong() == card.get("id").getAsLong()
                        && (call.number("startTime") == 0 || time >= call.number("startTime"))
                        && (call.number("endTime") == 0 || time <= call.number("endTime"))
                        && (call.number("operateType") == 0 || flow.get("operateType").getAsLong() == call.number("operateType"))) {
                    found.add(flow);
                }
            }
            return found;
        });
        // the shops of the account's brand (会员流水's shop selector): the data file's one shop, listed
        // when the till asks for its own shop too (oneself)
        server.on("/hq-agency/agency/brother_hotels", call -> {
            JsonArray hotels = new JsonArray();
            if (!"false".equals(call.string("oneself"))) {
                JsonObject hotel = new JsonObject();
                hotel.addProperty("id", call.store.hotelId());
                hotel.addProperty("name", text(call.store.object("hotel"), "name"));
                hotel.addProperty("hotelId", call.store.hotelId());
                hotels.add(hotel);
            }
            return hotels;
        });
        server.on(MEMBER + "/getMemberById", call -> {
            JsonObject member = member(call.store, call.number("memberId"));
            if (member == null) {
                throw new CloudServer.CloudError(30001, "会员不存在");
            }
            JsonObject info = new JsonObject();
            info.add("memberId", member.get("id"));
            info.add("memberName", member.get("name"));
            info.add("mobile", member.get("mobile"));
            info.add("remark", member.get("remark"));
            info.add("sex", member.get("sex"));
            info.addProperty("status", 1);
            return info;
        });
        server.on(MEMBER + "/updateMemberById", call -> {
            JsonObject member = member(call.store, call.number("id"));
            if (member == null) {
                throw new CloudServer.CloudError(30001, "会员不存在");
            }
            if (call.string("name").trim().isEmpty()) {
                throw new CloudServer.CloudError(30020, "会员姓名不能为空");
            }
            member.addProperty("name", call.string("name"));
            member.addProperty("sex", call.number("sex"));
            member.addProperty("birthday", call.number("birthday"));
            member.addProperty("lunar", call.number("lunar"));
            member.addProperty("remark", call.string("remark"));
            if (!call.string("mobile").isEmpty()) {
                member.addProperty("mobile", call.string("mobile"));
            }
            call.store.save("crmMembers");
            return null;
        });
        // the shop's labels, a page of them, and the ones a member carries
        server.on(MEMBER + "/getAllHotelLabel", call -> {
            JsonArray labels = crm(call.store, "labels");
            JsonArray page = new JsonArray();
            for (int i = (int) call.number("start"); i < Math.min(labels.size(), call.number("start") + Math.max(1, call.number("size"))); i++) {
                page.add(labels.get(i));
            }
            return page;
        });
        server.on(MEMBER + "/getMemberLabel", call -> {
            JsonObject member = member(call.store, call.number("memberId"));
            JsonArray found = new JsonArray();
            for (JsonElement id : member == null ? new JsonArray() : member.getAsJsonArray("labels")) {
                JsonObject label = find(crm(call.store, "labels"), "labelId", id.getAsString());
                if (label != null) {
                    JsonObject carried = new JsonObject();
                    carried.add("labelId", label.get("labelId"));
                    carried.add("labelName", label.get("labelName"));
                    carried.add("memberId", member.get("id"));
                    found.add(carried);
                }
            }
            return found;
        });
        server.on(MEMBER + "/addLabel", call -> {
            JsonObject member = member(call.store, call.number("memberId"));
            if (member == null) {
                throw new CloudServer.CloudError(30001, "会员不存在");
            }
            JsonArray ids = new JsonArray();
            JsonElement labels = call.args.get("labels");
            for (JsonElement label : labels != null && labels.isJsonArray() ? labels.getAsJsonArray() : new JsonArray()) {
                ids.add(label.getAsJsonObject().get("labelId"));
            }
            member.add("labels", ids);
            call.store.save("crmMembers");
            return null;
        });
        // the points exchange schemes of the card's grade, with what is left of each
        server.on("/eos-api-pos/exchange-scheme/list-with-grade", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement each : crm(call.store, "exchangeSchemes")) {
                JsonObject scheme = each.getAsJsonObject().deepCopy();
                if (scheme.get("gradeId").getAsLong() == call.number("gradeId")) {
                    long exchanged = exchanged(call.store, scheme.get("id").getAsLong());
                    scheme.addProperty("exchangeNum", exchanged);
                    scheme.addProperty("leftNum", scheme.get("totalNum").getAsLong() - exchanged);
                    found.add(scheme);
                }
            }
            return found;
        });
        // the cards by the card's number or the member's phone, with the card's password when the
        // search's filterOption has 16 (the pay screen's 27; a search by card number alone, 11,
        // finds the card without it), each as a shop without CRM reads a member card
        server.on("/irs-iface/crm/member/getHqMemberInfo", call -> {
            JsonArray vips = new JsonArray();
            for (JsonElement each : call.store.records("crmCards")) {
                JsonObject card = each.getAsJsonObject();
                JsonObject vip = vip(call.store, card);
                if ((text(card, "cardNo").equals(call.string("filter")) || text(vip, "phone").equals(call.string("filter")))
                        && ((call.number("filterOption") & 16) == 0 || text(card, "password").equals(call.string("password")))) {
                    vips.add(vip);
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("success", true);
            page.addProperty("total", vips.size());
            page.addProperty("size", vips.size());
            page.add("vips", vips);
            return page;
        });
        // a balance transfer of a shop without CRM: the amount (in yuan) leaves the card, its
        // password given, from its main money first, and the other card takes it the same way
        server.on("/irs-iface/crm/member/snack/outputBalance", call -> {
            JsonObject from = usable(password(call, card(call, "memberCardId")));
            JsonObject to = usable(card(call, "inMemberCardId"));
            long amount = Math.round(Double.parseDouble(call.string("outRechargeAmount")) * 100);
            long main = from.get("mainBalance").getAsLong();
            if (amount <= 0 || amount > main + from.get("giftBalance").getAsLong()) {
                throw new CloudServer.CloudError(30040, "会员卡余额不足");
            }
            long fromMain = Math.min(amount, main);
            add(from, "mainBalance", -fromMain);
            add(from, "giftBalance", fromMain - amount);
            add(to, "mainBalance", fromMain);
            add(to, "giftBalance", amount - fromMain);
            call.store.save("crmCards");
            changed(call.store, from, 10002);
            changed(call.store, to, 10002);
            return null;
        });
        // the shop's members are kept in this CRM, so its bills are paid by card through it (1)
        server.on("/eos-api-pos/hotel/isHotelMTCRM", call -> new JsonPrimitive(1));
        // whether the shop works its members in this CRM (its hotel's optionNum 1), which the daily
        // report asks before it asks the members' figures
        server.on("/apollo-pos/pos/judge-gray-login", call -> new JsonPrimitive("1".equals(text(call.store.object("hotel"), "optionNum"))));
        // 营业日报表's member figures of the range: the members and cards opened (a member counts with
        // its first card), the deposits taken on them and given back at 退卡, the recharges (less the
        // cancelled ones) with their gifts, the money given back at 退卡; by pay type the recharges and
        // refunds by their pay method, and the cards' consumption (less the cancelled) under "other" (-1)
        server.on("/eos-api-pos/report/crm-member-daily", call -> {
            long start = call.number("startTime"), end = call.number("endTime");
            boolean shop = call.args.has("hotelIds") && call.args.getAsJsonArray("hotelIds").contains(new JsonPrimitive(call.store.hotelId()));
            Map<String, Long> firstCards = new HashMap<>(), returnedDeposits = new HashMap<>();
            for (JsonElement each : call.store.records("crmFlows")) {
                JsonObject flow = each.getAsJsonObject();
                if (flow.get("operateType").getAsInt() == 9 && flow.has("deposit")) {
                    returnedDeposits.put(text(flow, "cardId"), flow.get("deposit").getAsLong());
                }
            }
            long cards = 0, deposits = 0, depositsBack = 0, recharged = 0, refunded = 0, gifts = 0, points = 0;
            for (JsonElement each : call.store.records("crmCards")) {
                JsonObject card = each.getAsJsonObject();
                long opened = card.get("startDate").getAsLong();
                firstCards.merge(text(card, "memberId"), opened, Math::min);
                if (shop && opened >= start && opened <= end) {
                    cards++;
                    deposits += card.get("deposit").getAsLong() + returnedDeposits.getOrDefault(text(card, "id"), 0L);
                }
            }
            Map<Integer, long[]> byPayType = new TreeMap<>();
            for (JsonElement each : call.store.records("crmFlows")) {
                JsonObject flow = each.getAsJsonObject();
                long time = flow.get("ctime").getAsLong();
                if (!shop || time < start || time > end) {
                    continue;
                }
                int type = flow.get("operateType").getAsInt();
                long main = flow.get("mainOperateMoney").getAsLong();
                // a recharge's pay method: 充值 and 开卡并充值 send its id as payType and its type as
                // payMethodId; the report files it by the method's id (0 现金, 1 银行卡, as
                // PayDetailStats.collectDetails reads them)
                JsonObject method = find(crm(call.store, "payMethods"), "type", text(flow, "payMethodId"));
                long[] pay = byPayType.computeIfAbsent(type == 3 || type == 7 ? -1
                        : method == null ? flow.get("payType").getAsInt() : method.get("id").getAsInt(), k -> new long[3]);
                if (type == 2 || type == 8) {
                    recharged += main;
                    gifts += flow.get("giftOperateMoney").getAsLong();
                    points += flow.get("giftPointsNum").getAsLong();
                    pay[0] += main;
                } else if (type == 9) {
                    refunded -= main;
                    depositsBack += flow.has("deposit") ? flow.get("deposit").getAsLong() : 0;
                    pay[1] -= main;
                } else if (type == 3 || type == 7) {
                    pay[2] -= main + flow.get("giftOperateMoney").getAsLong();
                }
            }
            JsonObject stats = new JsonObject();
            stats.addProperty("newMemberCount", shop ? firstCards.values().stream().filter(t -> t >= start && t <= end).count() : 0);
            stats.addProperty("newCardCount", cards);
            stats.addProperty("memberRechargeAmt", recharged - refunded);
            stats.addProperty("depositAssetAmt", recharged);
            stats.addProperty("refundAmt", refunded);
            stats.addProperty("memberDepositAmt", deposits - depositsBack);
            stats.addProperty("depositAmt", deposits);
            stats.addProperty("refundDepositAmt", depositsBack);
            stats.addProperty("grantAssetAmt", gifts);
            stats.addProperty("assetGrantPointCnt", points);
            JsonArray payTypes = new JsonArray();
            for (Map.Entry<Integer, long[]> entry : byPayType.entrySet()) {
                JsonObject pay = new JsonObject();
                pay.addProperty("payType", entry.getKey());
                pay.addProperty("payName", entry.getKey() < 0 ? "其他" : text(find(crm(call.store, "payMethods"), "id", String.valueOf(entry.getKey())), "name"));
                pay.addProperty("depositAssetAmtTotal", entry.getValue()[0]);
                pay.addProperty("refundAmtTotal", entry.getValue()[1]);
                pay.addProperty("stlmntAmtTotal", entry.getValue()[2]);
                payTypes.add(pay);
            }
            JsonObject data = new JsonObject();
            data.add("comprehensiveStats", stats);
            data.add("payDetailStats", payTypes);
            return data;
        });
        // a bill paid by card: prepay holds its payments (type 1 money, the main balance first, then
        // the gift one; type 2 points), pay takes the held payments off the card as a consumption flow
        server.on(CARD + "/account/prepay", call -> {
            JsonObject card = usable(card(call));
            JsonArray held = call.store.records("crmPayments");
            JsonArray payments = new JsonArray();
            long main = card.get("mainBalance").getAsLong(), gift = card.get("giftBalance").getAsLong();
            long points = card.get("pointsNum").getAsLong();
            for (JsonElement each : call.args.getAsJsonArray("payments")) {
                JsonObject payment = each.getAsJsonObject().deepCopy();
                long total = payment.get("total").getAsLong();
                long fromMain = payment.get("payType").getAsInt() == 2 ? 0 : Math.min(total, main);
                long fromGift = payment.get("payType").getAsInt() == 2 ? 0 : total - fromMain;
                if (fromGift > gift || (payment.get("payType").getAsInt() == 2 && total > points)) {
                    throw new CloudServer.CloudError(30040, "会员卡余额不足");
                }
                main -= fromMain;
                gift -= fromGift;
                points -= payment.get("payType").getAsInt() == 2 ? total : 0;
                payment.addProperty("id", nextId(held, 7001));
                payment.add("paymentId", payment.get("id"));
                payment.addProperty("mainMoney", fromMain);
                payment.addProperty("giftMoney", fromGift);
                payment.addProperty("payStatus", 1);
                payment.add("cardId", card.get("id"));
                payment.addProperty("txNo", call.string("txNo"));
                held.add(payment);
                payments.add(payment);
            }
            call.store.save("crmPayments");
            JsonObject data = new JsonObject();
            data.addProperty("hotelId", call.store.hotelId());
            data.addProperty("cardId", call.string("cardId"));
            data.add("payments", payments);
            return data;
        });
        server.on(CARD + "/account/pay", call -> {
            JsonObject card = usable(card(call));
            JsonArray payments = new JsonArray();
            for (JsonElement each : call.args.getAsJsonArray("payments")) {
                JsonObject payment = find(call.store.records("crmPayments"), "paymentId", text(each.getAsJsonObject(), "paymentId"));
                if (payment == null || payment.get("cardId").getAsLong() != card.get("id").getAsLong()) {
                    throw new CloudServer.CloudError(30041, "支付单不存在");
                }
                if (payment.get("payStatus").getAsInt() == 1) {
                    boolean points = payment.get("payType").getAsInt() == 2;
                    payment.add("flowId", flow(call, card, 3, -payment.get("mainMoney").getAsLong(), -payment.get("giftMoney").getAsLong(),
                            points ? -payment.get("total").getAsLong() : 0).get("id"));
                    payment.addProperty("payStatus", 2);
                }
                payments.add(payment);
            }
            call.store.save("crmPayments");
            call.store.save("crmCards");
            JsonObject data = new JsonObject();
            data.addProperty("hotelId", call.store.hotelId());
            data.addProperty("cardId", call.string("cardId"));
            data.add("payments", payments);
            return data;
        });
        // the bill the card paid: prebill keeps it, writes its amount, number and cashier on the
        // consumption flows of its payments and answers its id; bill answers the card after it
        server.on(MEMBER + "/prebill", call -> {
            JsonArray bills = call.store.records("crmBills");
            JsonObject bill = call.args.deepCopy();
            bill.addProperty("id", nextId(bills, 8001));
            bills.add(bill);
            call.store.save("crmBills");
            JsonElement paymentIds = call.args.get("paymentIds");
            for (JsonElement paymentId : paymentIds != null && paymentIds.isJsonArray() ? paymentIds.getAsJsonArray() : new JsonArray()) {
                JsonObject payment = find(call.store.records("crmPayments"), "paymentId", paymentId.getAsString());
                JsonObject flow = payment == null ? null : find(call.store.records("crmFlows"), "id", text(payment, "flowId"));
                if (flow != null) {
                    flow.addProperty("receiveMoney", call.number("receiveMoney"));
                    flow.addProperty("transNo", call.string("orderId"));
                    flow.addProperty("operatorId", call.number("operatorId"));
                    flow.addProperty("operatorName", call.string("operatorName"));
                }
            }
            call.store.save("crmFlows");
            return bill.get("id");
        });
        server.on(MEMBER + "/bill", call -> {
            if (find(call.store.records("crmBills"), "id", call.string("billId")) == null) {
                throw new CloudServer.CloudError(30042, "账单不存在");
            }
            JsonObject card = card(call);
            JsonObject data = new JsonObject();
            data.addProperty("cardId", text(card, "id"));
            data.add("mainBalance", card.get("mainBalance"));
            data.add("giftBalance", card.get("giftBalance"));
            data.add("pointsNum", card.get("pointsNum"));
            data.addProperty("mainConsumeMoney", call.number("receiveMoney"));
            data.addProperty("hotelId", call.store.hotelId());
            data.addProperty("ctime", System.currentTimeMillis());
            return data;
        });
        // 反结账 of a bill the card paid: the paid payments held under the tx number give their
        // money, gift money and points back to the card, as a flow that cancels the consumption
        server.on(CARD + "/account/cancel-consume", call -> {
            JsonObject card = usable(card(call));
            long main = 0, gift = 0, points = 0;
            for (JsonElement each : call.store.records("crmPayments")) {
                JsonObject payment = each.getAsJsonObject();
                if (text(payment, "txNo").equals(call.string("txNo")) && payment.get("cardId").getAsLong() == card.get("id").getAsLong()
                        && payment.get("payStatus").getAsInt() == 2) {
                    JsonObject consumed = find(call.store.records("crmFlows"), "id", text(payment, "flowId"));
                    main -= consumed.get("mainOperateMoney").getAsLong();
                    gift -= consumed.get("giftOperateMoney").getAsLong();
                    points -= consumed.get("giftPointsNum").getAsLong();
                    consumed.addProperty("canceled", 1);
                    payment.addProperty("payStatus", 3);
                }
            }
            if (main == 0 && gift == 0 && points == 0) {
                throw new CloudServer.CloudError(30043, "消费记录不存在或已撤销");
            }
            flow(call, card, 7, main, gift, points);
            call.store.save("crmPayments");
            call.store.save("crmCards");
            JsonObject data = new JsonObject();
            data.addProperty("cardId", text(card, "id"));
            data.addProperty("cancelMainConsumeMoney", main);
            data.addProperty("cancelGiftConsumeMoney", gift);
            data.addProperty("cancelUsePointsNum", points);
            data.add("mainBalance", card.get("mainBalance"));
            data.add("giftBalance", card.get("giftBalance"));
            data.add("pointsNum", card.get("pointsNum"));
            return data;
        });
        // gifts for points: each scheme's cost and stock checked, the points taken off the card
        server.on("/eos-api-pos/exchange", call -> {
            JsonObject card = usable(card(call));
            JsonElement details = call.args.get("detailList");
            long total = 0;
            for (JsonElement each : details != null && details.isJsonArray() ? details.getAsJsonArray() : new JsonArray()) {
                JsonObject detail = each.getAsJsonObject();
                JsonObject scheme = find(crm(call.store, "exchangeSchemes"), "id", text(detail, "schemeId"));
                long count = detail.get("exchangeNum").getAsLong();
                if (scheme == null || count <= 0 || exchanged(call.store, scheme.get("id").getAsLong()) + count > scheme.get("totalNum").getAsLong()) {
                    throw new CloudServer.CloudError(30050, "礼品库存不足");
                }
                total += count * scheme.get("costPointsNum").getAsLong();
            }
            if (total == 0 || total > card.get("pointsNum").getAsLong()) {
                throw new CloudServer.CloudError(30051, "积分不足");
            }
            add(card, "pointsNum", -total);
            JsonObject exchange = new JsonObject();
            exchange.add("cardId", card.get("id"));
            exchange.add("detailList", details);
            exchange.addProperty("costPointsTotal", total);
            exchange.addProperty("txNo", call.string("txNo"));
            exchange.addProperty("ctime", System.currentTimeMillis());
            call.store.records("crmExchanges").add(exchange);
            call.store.save("crmExchanges");
            call.store.save("crmCards");
            return null;
        });
    }

    /**
     * A settled bill that a card paid in a shop without CRM, whose card pay names neither: the
     * bill's consumption flows take its amount and cashier, as prebill gives them in a CRM shop.
     */
    static void billed(CloudStore store, JsonObject bill) {
        for (JsonElement each : store.records("crmFlows")) {
            JsonObject flow = each.getAsJsonObject();
            if (flow.get("operateType").getAsInt() == 3 && text(flow, "transNo").equals(text(bill, "billid"))) {
                flow.addProperty("receiveMoney", Math.round(bill.get("recievemony").getAsDouble() * 100));
                flow.addProperty("operatorName", text(bill, "billpersonname"));
                store.save("crmFlows");
            }
        }
    }

    /** The card's last recharge that is not cancelled yet; null when there is none. */
    static JsonObject lastRecharge(CloudStore store, long cardId) {
        JsonObject last = null;
        for (JsonElement each : store.records("crmFlows")) {
            JsonObject flow = each.getAsJsonObject();
            if (flow.get("cardId").getAsLong() == cardId && flow.get("operateType").getAsInt() == 2
                    && flow.get("canceled").getAsInt() == 0) {
                last = flow;
            }
        }
        return last;
    }

    /** Takes a recharge back off the card (refused when the card no longer holds it), by the cashier named; gives the recharge. */
    static JsonObject cancelRecharge(CloudServer.Call call, JsonObject card, String rechargeId, String operatorName) {
        JsonObject recharge = find(call.store.records("crmFlows"), "id", rechargeId);
        if (recharge == null || recharge.get("cardId").getAsLong() != card.get("id").getAsLong()
                || recharge.get("canceled").getAsInt() != 0) {
            throw new CloudServer.CloudError(30031, "充值记录不存在或已撤销");
        }
        long money = recharge.get("mainOperateMoney").getAsLong();
        long gift = recharge.get("giftOperateMoney").getAsLong();
        if (card.get("mainBalance").getAsLong() < money || card.get("giftBalance").getAsLong() < gift) {
            throw new CloudServer.CloudError(30032, "卡内余额不足，无法撤销充值");
        }
        recharge.addProperty("canceled", 1);
        flow(call, card, 8, -money, -gift, -Math.min(recharge.get("giftPointsNum").getAsLong(), card.get("pointsNum").getAsLong()))
                .addProperty("operatorName", operatorName);
        add(card, "rechargeMoney", -money);
        call.store.save("crmFlows");
        call.store.save("crmCards");
        return recharge;
    }

    /** The recharge rule's gift (money in yuan, points) for an amount in cents: the rule of the card's type with the highest floor it reaches. */
    static JsonObject gift(CloudStore store, JsonObject card, long money) {
        JsonObject gift = new JsonObject();
        gift.addProperty("giftMoney", 0);
        gift.addProperty("giftPoints", 0);
        long floor = -1;
        for (JsonElement each : crm(store, "rechargeRules")) {
            JsonObject rule = each.getAsJsonObject();
            long min = rule.get("minMoney").getAsLong();
            if (rule.get("cardTypeId").getAsLong() == card.get("cardTypeId").getAsLong() && min <= money && min > floor) {
                floor = min;
                gift.add("giftMoney", rule.get("giftMoney"));
                gift.add("giftPoints", rule.get("giftPoints"));
            }
        }
        return gift;
    }

    /** The card types of a kind (1 member cards, 2 anonymous ones). */
    static JsonArray types(CloudServer.Call call, int kind) {
        JsonArray types = new JsonArray();
        for (JsonElement type : crm(call.store, "cardTypes")) {
            if (type.getAsJsonObject().get("kindCode").getAsInt() == kind) {
                JsonObject copy = type.getAsJsonObject().deepCopy();
                copy.addProperty("hotelId", call.store.hotelId());
                types.add(copy);
            }
        }
        return types;
    }

    /**
     * A member (found by phone, else added) with a new card of the grade: the blank card the call
     * names by its number, else a virtual card of the grade's type; refused as the cloud refuses.
     */
    static JsonObject open(CloudServer.Call call, String name, String gradeId) {
        if (name.trim().isEmpty()) {
            throw new CloudServer.CloudError(30020, "会员姓名不能为空");
        }
        if (call.string("mobile").isEmpty()) {
            throw new CloudServer.CloudError(30021, "手机号不能为空");
        }
        JsonObject grade = find(crm(call.store, "grades"), "id", gradeId);
        if (grade == null) {
            throw new CloudServer.CloudError(30022, "卡等级不存在");
        }
        long typeId = grade.get("cardTypeId").getAsLong();
        String cardNo = call.string("cardNo");
        long deposit = 0;
        if (!cardNo.isEmpty()) {
            JsonObject blank = find(crm(call.store, "blankCards"), "cardNo", cardNo);
            if (blank == null) {
                throw new CloudServer.CloudError(30001, "会员卡不存在,或已经删除");
            }
            if (find(call.store.records("crmCards"), "cardNo", cardNo) != null) {
                throw new CloudServer.CloudError(30002, "该卡号已经存在会员");
            }
            typeId = blank.get("cardTypeId").getAsLong();
            deposit = Math.round(blank.get("deposit").getAsDouble() * 100);
        }
        JsonObject member = find(call.store.records("crmMembers"), "mobile", call.string("mobile"));
        if (member == null) {
            member = new JsonObject();
            member.addProperty("id", nextId(call.store.records("crmMembers"), 1001));
            member.addProperty("name", name);
            member.addProperty("mobile", call.string("mobile"));
            member.addProperty("sex", call.number("sex"));
            member.addProperty("birthday", call.number("birthday"));
            // the add sends whether the birthday is lunar (1) or not (0); a member keeps 1 lunar, 2 solar
            member.addProperty("lunar", call.number("lunar") == 1 ? 1 : 2);
            member.addProperty("remark", call.string("remark"));
            member.add("labels", new JsonArray());
            call.store.records("crmMembers").add(member);
            call.store.save("crmMembers");
        }
        return newCard(call.store, member, typeId, grade, cardNo, call.string("password"), deposit);
    }

    static JsonObject newCard(CloudStore store, JsonObject member, long typeId, JsonObject grade, String cardNo, String password, long deposit) {
        JsonArray cards = store.records("crmCards");
        long id = nextId(cards, 5001);
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("cardNo", cardNo.isEmpty() ? String.valueOf(880000000L + id) : cardNo);
        card.addProperty("memberId", member.get("id").getAsLong());
        card.addProperty("cardTypeId", typeId);
        card.addProperty("gradeId", grade.get("id").getAsLong());
        card.addProperty("password", password);
        card.addProperty("mainBalance", 0);
        card.addProperty("giftBalance", 0);
        card.addProperty("pointsNum", 0);
        card.addProperty("deposit", deposit);
        card.addProperty("status", 1);
        card.add("kindCode", type(store, typeId).get("kindCode"));
        card.addProperty("startDate", System.currentTimeMillis());
        card.addProperty("avaiableTime", 0);
        card.addProperty("writeCardStatus", cardNo.isEmpty() ? 0 : 1);
        cards.add(card);
        return card;
    }

    /** A card as a shop without CRM reads a member card (state 0 in use, 1 stopped, 2 returned, 3 lost; money in yuan; vipState 1 a physical card, shown by its number, 2 a virtual one, by its phone). */
    static JsonObject vip(CloudStore store, JsonObject card) {
        JsonObject view = view(store, card);
        JsonObject vip = new JsonObject();
        vip.add("id", card.get("cardNo"));
        vip.add("pid", card.get("id"));
        vip.add("memberId", card.get("memberId"));
        vip.add("name", view.get("memberName"));
        vip.add("phone", view.get("mobile"));
        vip.add("level", view.get("gradeName"));
        vip.addProperty("discount", view.get("discountValue").getAsString());
        vip.addProperty("useVipPrice", view.get("vipPrice").getAsInt() == 1);
        vip.addProperty("remain", (card.get("mainBalance").getAsLong() + card.get("giftBalance").getAsLong()) / 100.0);
        vip.add("score", card.get("pointsNum"));
        vip.addProperty("deposit", card.get("deposit").getAsLong() / 100.0);
        vip.addProperty("state", card.get("status").getAsInt() - 1);
        vip.add("vipState", card.get("state"));
        vip.add("kindCode", card.get("kindCode"));
        vip.addProperty("type", 2);
        return vip;
    }

    /** The cards as a shop without CRM downloads them into the server's own member list. */
    static JsonArray vips(CloudStore store) {
        JsonArray vips = new JsonArray();
        for (JsonElement card : store.records("crmCards")) {
            vips.add(kept(store, card.getAsJsonObject()));
        }
        return vips;
    }

    /**
     * A card as the server of a shop without CRM keeps it in its own member list, with its password
     * for the server's own checks; a card with no end date (avaiableTime 0) stays valid.
     */
    static JsonObject kept(CloudStore store, JsonObject card) {
        JsonObject vip = vip(store, card);
        vip.add("pwd", card.get("password"));
        vip.add("regTime", card.get("startDate"));
        long until = card.get("avaiableTime").getAsLong();
        vip.addProperty("finishTime", until > 0 ? until : 4102444800000L);
        return vip;
    }

    /**
     * Tells the shop's server of a card added (event 10001) or changed (10002), as the cloud's
     * member messages do: an event for its next poll, with the card as the server keeps it.
     */
    static void changed(CloudStore store, JsonObject card, int event) {
        OrderPaths.event(store, event, kept(store, card));
    }

    /** A card as the card list and card queries answer it: the card with its member, type and grade. */
    static JsonObject view(CloudStore store, JsonObject card) {
        JsonObject view = card.deepCopy();
        view.remove("password");
        JsonObject member = member(store, card.get("memberId").getAsLong());
        JsonObject grade = find(crm(store, "grades"), "id", text(card, "gradeId"));
        view.addProperty("memberName", text(member, "name"));
        view.addProperty("mobile", text(member, "mobile"));
        view.add("sex", member.get("sex"));
        view.add("lunar", member.get("lunar"));
        view.add("birtday", member.get("birthday"));
        view.addProperty("cardTypeName", text(type(store, card.get("cardTypeId").getAsLong()), "kindName"));
        view.addProperty("gradeName", text(grade, "name"));
        // the grade's rate as the till reads a card's discount: its kind (1 a rate, 3 a discount plan) and value
        long rate = grade == null || !grade.has("discount") ? 100 : grade.get("discount").getAsLong();
        view.addProperty("discount", rate < 100 ? 1 : 0);
        view.addProperty("discountValue", rate);
        // whether the card's bills take the dishes' 会员价 (1 yes, 0 no): its grade's vipPrice
        view.addProperty("vipPrice", text(grade, "vipPrice").equals("1") ? 1 : 0);
        view.addProperty("hotelId", store.hotelId());
        view.addProperty("hotelName", text(store.object("hotel"), "name"));
        return view;
    }

    /** The card the call names by its id; refused when there is none. */
    static JsonObject card(CloudServer.Call call) {
        return card(call, "cardId");
    }

    static JsonObject card(CloudServer.Call call, String idArg) {
        JsonObject card = find(call.store.records("crmCards"), "id", call.string(idArg));
        if (card == null) {
            throw new CloudServer.CloudError(30001, "会员卡不存在,或已经删除");
        }
        return card;
    }

    /** The card, refused unless it is in use (not stopped, returned or lost). */
    static JsonObject usable(JsonObject card) {
        int status = card.get("status").getAsInt();
        if (status != 1) {
            throw new CloudServer.CloudError(30004 + status, status == 4 ? "会员卡已挂失" : status == 3 ? "会员卡已退卡" : "会员卡已停用");
        }
        return card;
    }

    /**
     * A movement on the card: its main money, gift money and points change by the amounts given,
     * and the flow keeps them with the balance after it (operateType 2 recharge, 3 consume, 7 a
     * consume cancelled, 8 a recharge cancelled, 9 a refund).
     */
    static JsonObject flow(CloudServer.Call call, JsonObject card, int type, long main, long gift, long points) {
        add(card, "mainBalance", main);
        add(card, "giftBalance", gift);
        add(card, "pointsNum", points);
        JsonArray flows = call.store.records("crmFlows");
        JsonObject flow = new JsonObject();
        flow.addProperty("id", nextId(flows, 9001));
        flow.add("cardId", card.get("id"));
        flow.add("cardNo", card.get("cardNo"));
        flow.add("memberId", card.get("memberId"));
        flow.addProperty("memberName", text(member(call.store, card.get("memberId").getAsLong()), "name"));
        flow.addProperty("operateType", type);
        flow.addProperty("mainOperateMoney", main);
        flow.addProperty("giftOperateMoney", gift);
        flow.addProperty("operateMoney", main + gift);
        flow.addProperty("receiveMoney", cents(call, "receiveMoney"));
        flow.addProperty("giftPointsNum", points);
        flow.addProperty("balance", card.get("mainBalance").getAsLong() + card.get("giftBalance").getAsLong());
        flow.addProperty("canceled", type == 7 || type == 8 ? 1 : 0);
        flow.addProperty("transNo", call.string("txNo"));
        flow.addProperty("payType", call.number("payType"));
        flow.addProperty("payMethodId", call.string("payMethodId"));
        flow.addProperty("operatorId", call.number("operatorId"));
        flow.addProperty("operatorName", call.string("operatorName"));
        flow.addProperty("opSource", call.number("opSource"));
        flow.addProperty("hotelId", call.store.hotelId());
        flow.addProperty("hotelName", text(call.store.object("hotel"), "name"));
        flow.addProperty("ctime", System.currentTimeMillis());
        flows.add(flow);
        call.store.save("crmFlows");
        return flow;
    }

    /** The card, refused unless the call carries its password. */
    static JsonObject password(CloudServer.Call call, JsonObject card) {
        if (!text(card, "password").equals(call.string("password"))) {
            throw new CloudServer.CloudError(30013, "会员卡密码错误");
        }
        return card;
    }

    /** How many of a points exchange scheme's gifts were taken. */
    static long exchanged(CloudStore store, long schemeId) {
        long count = 0;
        for (JsonElement exchange : store.records("crmExchanges")) {
            for (JsonElement detail : exchange.getAsJsonObject().getAsJsonArray("detailList")) {
                if (detail.getAsJsonObject().get("schemeId").getAsLong() == schemeId) {
                    count += detail.getAsJsonObject().get("exchangeNum").getAsLong();
                }
            }
        }
        return count;
    }

    static void add(JsonObject record, String field, long amount) {
        record.addProperty(field, (record.has(field) ? record.get(field).getAsLong() : 0) + amount);
    }

    /** An amount the program sends as a number of cents, whole or not. */
    static long cents(CloudServer.Call call, String name) {
        try {
            return Math.round(Double.parseDouble(call.string(name)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray crm(CloudStore store, String name) {
        JsonElement list = store.object("crm").get(name);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    static JsonObject type(CloudStore store, long id) {
        return find(crm(store, "cardTypes"), "cardTypeId", String.valueOf(id));
    }

    static JsonObject member(CloudStore store, long id) {
        return find(store.records("crmMembers"), "id", String.valueOf(id));
    }

    static JsonObject find(JsonArray records, String field, String value) {
        for (JsonElement record : records) {
            if (value.equals(text(record.getAsJsonObject(), field))) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    static long nextId(JsonArray records, long first) {
        long id = first;
        for (JsonElement record : records) {
            id = Math.max(id, record.getAsJsonObject().get("id").getAsLong() + 1);
        }
        return id;
    }

    static String text(JsonObject object, String name) {
        return object == null ? "" : AccountPaths.text(object, name);
    }
}
