/*
 * Serves one family of RPC requests: pay method definitions, prepaid payments on bills, cloud
 * coupons and group-buy codes, and network pay orders. handleOtherCode and the handleCodeN
 * overrides read arguments from a StringList, call one of the injected services, and answer on the
 * DataChannel, mostly with the request code plus one. Bill-changing paths load a ServerOrder from
 * billStore, copy it, rewrite its prepay and pay arrays, save it, pass the old and new copies to
 * the store callback, then push table sync updates. Coupon paths borrow the selected CardService
 * from sessionPool and hand it back in a finally block. Only three services come from the
 * constructor; the other collaborators are public fields that nothing here assigns, so they must
 * be wired before requests arrive.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handler methods read their arguments from index 1 of the request list onward, either with
 * readString/readInt after setReadIndex(1) or with get(1) and get(2), and return whatever the
 * channel's send call returns.
 */
public class PayMethodHandler extends RpcHandler
{
    /**
     * Consulted only in checkPrePayItems, where codes of rtype 3 items are looked up; its timeout
     * of 10000 is set once in the constructor.
     */
    public final TaskRunner taskRunner;
    /**
     * Holds the pay method definitions, the quick pay method per device and the groupon check
     * state read by getSyncState.
     */
    public final PayModule productService;
    /**
     * Source of the CloudPayResult records, read either by bill id or by offset and limit, and of
     * their total count.
     */
    public final RecordModule goodsService;
    /**
     * Asks the cloud side for a trade result by hotel id, pay source and order id; used by both
     * pay result queries.
     */
    public final PxCloudPayClient payQueryService;

    /**
     * Supplies the selected CardService for coupon calls; each non-null card taken here is passed
     * back through setSelected. getPayQrcode also uses it to create the QR entry.
     */
    public ModuleInterface sessionPool;
    /**
     * Loads bills by bill id or open id, saves them, and exposes the callback that is given the
     * before and after copies of a changed bill.
     */
    public FileTableModule billStore;
    /**
     * Resolves cloud goods ids to local dishes (getItemById, getRefById) and combo names to dish
     * records (getRefByName).
     */
    public StorageModule foodCatalog;
    public ModuleExtension stockService;
    /**
     * Category lookups by table 3, used to fill typeId and typeIds in the coupon query.
     */
    public TableModule foodTypeService;
    /**
     * Performs the network pay order operations: create, cancel, partial cancel, query and refund.
     */
    public PayController orderService;
    public ExtendedModule tableLogService;
    /**
     * Pushes pay and order data for a table; the first argument is 5 in most bill-changing paths
     * and 14 in addPrePays.
     */
    public OrderModule2 tableSync;
    public RestaurantInfo2 posContext;
    public AppModule configProvider;

    /**
     * Stores the three injected services; every other collaborator is left unset until assigned
     * from outside.
     */
    public PayMethodHandler(PayModule ds, RecordModule gs, PxCloudPayClient ps)
    {
        super("156");
        // The runner is named after this handler and given a timeout of 10000 before any request
        // can use it.
        this.taskRunner = new TaskRunner("PayMethodHandler");
        this.productService = ds;
        this.goodsService = gs;
        this.payQueryService = ps;
        this.taskRunner.setTimeout(10000L);
    }

    /**
     * Routes request codes that have no handleCodeN override. The print context is fetched once
     * and passed along. Most targets answer with the request code plus one on success, e.g. 11
     * answers 12 and 69 answers 70, while 49 answers 0. Unlisted codes fall through to the base
     * class.
     */
    @Override
    public int handleOtherCode(DataChannel session,
                                  StringList args, int code)
    {
        PrintContext2 pc = AppRuntime.getCurrent();
        switch(code)
        {
            case 11:
            {
                return this.getGoodsCount(session, args);
            }
            case 15:
            {
                return this.queryGoodsStock(pc, session, args);
            }
            case 13:
            {
                return this.queryGoodsRange(pc, session, args);
            }
            case 17:
            {
                return this.getGoodsTotal(pc, session, args);
            }
            case 19:
            {
               return this.queryGoodsPage(pc, session, args);
            }
            case 21:
            {
                return this.getStockCount(session, args);
            }
            case 23:
            {
                return this.queryStockList(pc, session, args);
            }
            case 25:
            {
                return this.queryCoupon(pc, session, args);
            }
            case 27:
            {
                return this.requestKickbackPay(pc, session, args);
            }
            case 29:
            {
                return this.handleAddPrePays(pc, session, args);
            }
            case 31:
            {
                return this.getSyncState(pc, session, args);
            }
            case 33:
            {
                return this.getCouponList(pc, session, args);
            }
            case 35:
            {
                return this.queryPayResult(pc, session, args);
            }
            case 37:
            {
                return this.handleAddPrePay(pc, session, args);
            }
            case 39:
            {
                return this.getPayQrcode(pc, session, args);
            }
            case 41:
            {
                return this.queryFoodOrder(pc, session, args);
            }
            case 43:
            {
                return this.checkCouponCard(pc, session, args);
            }
            case 45:
            {
                return this.consumeCouponCard(pc, session, args);
            }
            case 47:
            {
                return this.cancelCouponCard(pc, session, args);
            }
            case 49:
            {
                return this.handleCancelPreGroupon(pc, session, args);
            }
            case 51:
            {
                return this.getOrderInfo(session, args);
            }
            case 53:
            {
                return this.getBillDetail(session, args);
            }
            case 55:
            {
                return this.deleteOrder(session, args);
            }
            case 57:
            {
                return this.queryShopDevice(pc, session);
            }
            case 59:
            {
                return this.queryTicket(pc, session, args);
            }
            case 61:
            {
                return this.requestCouponPay(pc, session, args);
            }
            case 63:
            {
                return this.queryQuickPayResult(pc, session, args);
            }
            case 65:
            {
                return this.queryOrderRecord(session, args);
            }
            case 67:
            {
                return this.queryOrderByCode(session, args);
            }
            case 69:
            {
                return this.updateOrderStatus(session, args);
            }
            default:
                return super.handleOtherCode(session, args, code);
        }
    }

    /**
     * Reports how many pay methods productService holds, under reply code 10.
     */
    @Override
    public int handleCode9(DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 0);

        int total = this.productService.getPayMethodCount();

        return session.sendMsg(10, total);
    }

    /**
     * Removes the pay method whose code is the first argument; a service result of 0 becomes reply
     * 4, and any other value is sent back as the error code itself.
     */
    @Override
    public int handleCode3(DataChannel session, StringList args)
    {
        this.prepareRequest(402, args, 1);
        String code = args.readString();
        int retCode = this.productService.removePayMethod(code);
        if (retCode == 0)
            retCode = 4;
        return session.sendMsg(retCode);
    }

    /**
     * Lists pay methods starting at offset, up to limit entries. The third argument picks the
     * format: 2 sends the records serialised with the default version, 0 sends six flat fields per
     * item, and any other value adds value and price, for eight fields per item.
     */
    @Override
    public int handleCode7(DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        args.setReadIndex(1);
        int offset = args.readInt();
        int limit = args.readInt();
        int code = args.readInt();

        PayItem2[] items = this.productService.listPayMethods(offset, limit);

        if (code == 2)
            return session.sendSaveableArray(8, items, AppRuntime.getDefaultVersion());

        // The request list is reused as the reply: it is cleared, tagged with 8, then each item's
        // fields are appended in a fixed order that the client must read back the same way. A null
        // item array yields just the tag.
        args.clear();
        args.add(8);
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                PayItem2 item = items[i];
                args.add(item.getId());
                args.add(item.getName());
                args.add(item.getRtype());
                // Only the lowest bit of the type goes out, so a type of 3 is sent as 1 and a type
                // of 2 as 0.
                args.add(item.getType() & 0x01);
                args.add(item.getMemo());
                args.add(item.getStateString());
                if (code != 0)
                {
                    args.add(item.getValue());
                    args.add(item.getPrice());
                }
            }
        }

        return session.sendStringList(args);
    }

    /**
     * Updates an existing pay method read together with its id; an unreadable record gives 10008,
     * a service result of 0 becomes reply 6, and other service codes are sent as they are.
     */
    @Override
    public int handleCode5(DataChannel session, StringList args)
    {
        this.prepareRequest(402, args, 1);
        PayItem2 item = this.readProductFromRequest(args,
                true, AppRuntime.getDefaultVersion());
        int retCode = 0;
        if (item == null)
        {
            retCode = 10008;
        }
        else
        {
            retCode = this.productService.updatePayMethod(item);
        }

        if (retCode == 0)
            retCode = 6;

        return session.sendMsg(retCode);
    }

    /**
     * Passes two string arguments to orderService.cancelNetPay and sends its result, serialised
     * with the default version, under 52.
     */
    public final int getOrderInfo(DataChannel session, StringList args)
    {
        super.requireArgCount(args, 3);
        String value1 = args.readString();
        String value2 = args.readString();
        Saveable2 orders = this.orderService.cancelNetPay(value1, value2);
        return session.sendMsg(52, orders.toBase64(AppRuntime.getDefaultVersion()));
    }

    /**
     * Confirms the cancel for the same pair of values; reply 56 carries no data.
     */
    public final int deleteOrder(DataChannel session, StringList args)
    {
        super.requireArgCount(args, 3);
        String value1 = args.readString();
        String value2 = args.readString();
        this.orderService.confirmCancelNetPay(value1, value2);
        return session.sendMsg(56);
    }

    /**
     * Returns the pay records stored for one bill id, adjusting the money of draw-type records to
     * the bill's head count.
     */
    public final int queryGoodsStock(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 1);
        String orderId = args.get(1);
        CloudPayResult[] datas = null;
        // A failing lookup is only logged; datas stays null and the empty reply below is sent.
        try
        {
            datas = this.goodsService.queryRecords(orderId);
        }
        catch(Throwable t)
        {
            AppLog.error("PayMethodHandler", t);
        }

        if (datas != null && datas.length > 0)
        {
            // The bill is loaded only for its head count; without a bill the records are sent
            // exactly as goodsService returned them.
            ServerOrder order = this.billStore.findByBillId(orderId);
            if (order != null)
            {
                int people = order.getPeople();

                for (int i = 0; i < datas.length; i++)
                {
                    CloudPayResult item = datas[i];
                    // For pay type 9 records whose payInfo JSON has a drawArray longer than the
                    // head count, the money becomes the sum of the first people entries; e.g.
                    // drawArray [100, 200, 300] with 2 people gives 300.
                    if (item.getPayType() == 9)
                    {
                        JsonObject2 obj = JsonObject2.parse(item.getPayInfoJson());
                        if (obj != null)
                        {
                            JsonArray2 array = obj.getArray("drawArray");
                            if (array != null && array.size() > people)
                            {
                                // A copy is changed and put in the reply array, so the record
                                // goodsService returned keeps its money. Arrays no longer than the
                                // head count leave the record unchanged.
                                CloudPayResult copy = item.copy();
                                ArrayList<JsonValue> list = array.getItems();
                                long money = 0L;
                                for (int a = 0; a < people; a++)
                                {
                                    money += list.get(a).getLong();
                                }
                                copy.setMoney(money);
                                datas[i] = copy;
                            }
                        }
                    }
                }
            }

            return session.sendSaveableArray(16, datas, pc.getVersion());
        }

        // No records gives reply 16 followed by four zeros, the same empty shape the other list
        // handlers send.
        return session.sendMsg(16, 0, 0, 0, 0);
    }

    /**
     * Sends the stockService count under 22.
     */
    public final int getStockCount(DataChannel session, StringList args)
    {
        this.prepareRequest(900,
                args, 0);
        int total = this.stockService.getCount();
        return session.sendMsg(22, total);
    }

    /**
     * Sends the goodsService count under 12; getGoodsTotal sends the same count under 18.
     */
    public final int getGoodsCount(DataChannel session, StringList args)
    {
        this.prepareRequest(900,
                args, 0);
        int total = this.goodsService.getCount();
        return session.sendMsg(12, total);
    }

    /**
     * Reads a string and two ints for orderService.requestGetPayUrl; the result is serialised with
     * the client's version, unlike the other order calls, which use the default version.
     */
    public final int getCouponList(PrintContext2 pc, DataChannel session, StringList args)
    {
        super.requireArgCount(args, 3);
        String value1 = args.readString();
        int value2 = args.readInt();
        int value3 = args.readInt();
        Saveable2 orders = this.orderService.requestGetPayUrl(value1, value2, value3);
        return session.sendMsg(34, orders.toBase64(pc.getVersion()));
    }

    /**
     * Queries one net pay order by two strings and sends it, serialised with the default version,
     * under 54.
     */
    public final int getBillDetail(DataChannel session, StringList args)
    {
        super.requireArgCount(args, 3);
        String value1 = args.readString();
        String value2 = args.readString();
        Saveable2 orders = this.orderService.queryOrder(value1, value2);
        return session.sendMsg(54, orders.toBase64(AppRuntime.getDefaultVersion()));
    }

    /**
     * Pages through goodsService records. Both arguments go through parseLeadingInt, and a
     * negative offset or a limit of 0 or less is rejected with 10008 before any lookup.
     */
    public final int queryGoodsRange(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        int offset = NumericUtils.parseLeadingInt(args.get(1));
        int limit = NumericUtils.parseLeadingInt(args.get(2));
        if (offset < 0 || limit <= 0)
        {
            return session.sendMsg(10008);
        }

        CloudPayResult[] items = null;
        // Lookup errors are logged and answered like an empty page, with 14 and four zeros.
        try
        {
            items = this.goodsService.listRecords(offset, limit);
        }
        catch(Throwable t)
        {
            AppLog.error("PayMethodHandler", t);
        }

        if (items != null && items.length > 0)
        {
            return session.sendSaveableArray(14, items, pc.getVersion());
        }
        else
        {
            return session.sendMsg(14, 0, 0, 0, 0);
        }
    }

    /**
     * Loads the coupon profile for a code and bill from the selected card's gateway, then filters
     * its coupons against that bill.
     */
    public final int queryCoupon(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        if (!this.posContext.getPayment().isUseJson())
        {
            return 10020;
        }

        // With no selected card the reply is 10071. Otherwise the card is returned to the pool in
        // finally, even when loadProfile throws.
        CardService card = this.sessionPool.getSelected();
        if (card == null)
        {
            return session.sendMsg(10071);
        }

        try
        {
            OrderGateway gateway = card.getOrderGateway();
            // Argument 2 serves both as the second loadProfile value and as the bill id for
            // findByBillId.
            String mid = args.get(2);
            CloudGetCouponResult result = gateway.loadProfile(args.get(1), mid);
            if (result != null)
            {
                // When no bill matches, attachCouponNames returns at once, so the cloud result is
                // sent unfiltered under 26.
                ServerOrder order = this.billStore.findByBillId(mid);
                // 购买菜品的优惠券
                this.attachCouponNames(result, order);

                return session.sendMsg(26,
                        result.toBase64(pc.getVersion()));
            }
            else
            {
                return session.sendMsg(10203);
            }
        }
        finally
        {
            this.sessionPool.setSelected(card);
        }
    }

    /**
     * Builds a coupon query from the bill's foods, sends it through the selected card's gateway,
     * and fills local dish codes and prices into the returned coupons.
     */
    public final int queryFoodOrder(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        if (!this.posContext.getPayment().isUseJson())
        {
            return 10020;
        }

        CardService pc2 = this.sessionPool.getSelected();
        if (pc2 == null)
        {
            AppLog.debugFormat("PayMethodHandler", "pc = null");
            return session.sendMsg(10071);
        }

        try
        {
            OrderGateway gateway = pc2.getOrderGateway();
            // Reads the scanned code, bill id, member id and type from index 1 on.
            args.setReadIndex(1);
            String codeId = args.readString();   //扫码信息
            String orderId = args.readString();
            String memberId = args.readString();
            String type = args.readString();
            long hotelId = this.posContext.getSet().getHotelId();

            ServerOrder order = this.billStore.findByBillId(orderId);
            if (order == null)
            {
                return session.sendMsg(10097);
            }
            // The bill's stored arguments are decoded with the version saved alongside them in the
            // bill.
            OrderParams params = OrderParams.DEFAULT.readBase64(order.getBillArg(), order.getBillArgVersion());
            PayCalculator calculator = this.posContext.getSet().getRealCalc();
            // Collects the local id of every food line put into the query; fillFoodNames later
            // uses this to expand rule goods whose status is 1.
            HashSet<String> autoDetainGoodsList = new HashSet<>();
            JsonObject2 obj = this.buildPayRequest(order, params, calculator, autoDetainGoodsList);
            ArrayList<String > autoDetainGoodsArray = new ArrayList<>();
            autoDetainGoodsArray.addAll(autoDetainGoodsList);
            obj.putString("queryCode", codeId);
            obj.putString("memberId", memberId);
            // Type "3" is sent as the number 3. Any other type is replaced by the string "2" for a
            // scanned code of 11 characters and "1" for any other length.
            if (type.equals("3"))
            {
                obj.putInt("type" ,Integer.parseInt(type));
            }
            else
            {
                obj.putString("type", (codeId.length() == 11 ? "2" : "1"));
            }
            obj.putLong("hotelId", hotelId);
            obj.putInt("channelType", 1);
            CloudGetCouponResult2 qdo = gateway.buildPaymentFromRequest(obj);

            // Only a non-empty coupon list is sent under 42. A null or empty list, or any
            // exception, falls through to a plain reply 0.
            if (qdo.getCoupons() != null && qdo.getCoupons().length > 0)
            {
                this.fillFoodNames(qdo, autoDetainGoodsArray);
                return session.sendMsg(42, qdo.toBase64(pc.getVersion()));
            }
        }
        catch(Exception e)
        {
            AppLog.error("PayMethodHandler", e);
        }
        finally
        {
            this.sessionPool.setSelected(pc2);
        }

        return session.sendMsg(0);
    }

    /**
     * Same paging as queryGoodsRange, down to the limits and the error handling, but answered
     * under 20.
     */
    public final int queryGoodsPage(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        int offset = NumericUtils.parseLeadingInt(args.get(1));
        int limit = NumericUtils.parseLeadingInt(args.get(2));
        if (offset < 0 || limit <= 0)
        {
            return session.sendMsg(10008);
        }

        CloudPayResult[] items = null;
        try
        {
            items = this.goodsService.listRecords(offset, limit);
        }
        catch(Throwable t)
        {
            AppLog.error("PayMethodHandler", t);
        }

        if (items != null && items.length > 0)
        {
            return session.sendSaveableArray(20, items, pc.getVersion());
        }
        else
        {
            return session.sendMsg(20, 0, 0, 0, 0);
        }
    }

    /**
     * Pages through stockService items; the same limits and empty shape apply, under 24.
     */
    public final int queryStockList(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        int offset = NumericUtils.parseLeadingInt(args.get(1));
        int limit = NumericUtils.parseLeadingInt(args.get(2));
        if (offset < 0 || limit <= 0)
        {
            return session.sendMsg(10008);
        }

        H5Message[] items = null;
        try
        {
            items = this.stockService.getItems(offset, limit);
        }
        catch(Throwable t)
        {
            AppLog.error("PayMethodHandler", t);
        }

        if (items != null && items.length > 0)
        {
            return session.sendSaveableArray(24, items, pc.getVersion());
        }
        else
        {
            return session.sendMsg(24, 0, 0, 0, 0);
        }
    }

    /**
     * Reads two strings and a long, takes the enable flag from configProvider, and uses the
     * selected card's session id as appId, or "" when no card is selected. The card is handed back
     * before the order service call, so the pool does not wait on it.
     */
    public final int queryOrderRecord(DataChannel dc, StringList args){
        super.requireArgCount(args, 4);
        String value1 = args.readString();
        String value2 = args.readString();
        long value3 = args.readLong();
        boolean value4 = this.configProvider.isEnabled();
        CardService session = this.sessionPool.getSelected();
        String appId;
        try
        {
            appId = session == null ? "" : session.getSessionId();
        }
        finally
        {
            this.sessionPool.setSelected(session);
        }
        Saveable2 orders = this.orderService
                .partialCancelNetPay(value1, value2, value3, value4,appId);
        return dc.sendMsg(66, orders.toBase64(AppRuntime.getDefaultVersion()));
    }

    /**
     * Same card handling as queryOrderRecord; queries the partial cancel for two strings and the
     * appId, and answers under 68.
     */
    public final int queryOrderByCode(DataChannel session, StringList args)
    {
        super.requireArgCount(args, 3);
        String value1 = args.readString();
        String value2 = args.readString();
        CardService pc2 = this.sessionPool.getSelected();
        String appId;
        try
        {
            appId = pc2 == null ? "" : pc2.getSessionId();
        }
        finally
        {
            this.sessionPool.setSelected(pc2);
        }
        Saveable2 orders = this.orderService
                .queryPartialCancelNetPay(value1, value2,appId);
        return session.sendMsg(68, orders.toBase64(AppRuntime.getDefaultVersion()));
    }

    /**
     * Confirms a partial cancel for two strings and an amount read as a long; reply 70 carries no
     * data.
     */
    public final int updateOrderStatus(DataChannel session, StringList args)
    {
        super.requireArgCount(args, 4);
        String value1 = args.readString();
        String value2 = args.readString();
        long value3 = args.readLong();
        this.orderService.confirmPartialCancelNetPay(value1, value2,value3);
        return session.sendMsg(70);
    }

    /**
     * Creates a pay QR entry for a bill through sessionPool and sends the cloud result under 40,
     * whether or not it succeeded.
     */
    public final int getPayQrcode(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 3);
        if (!this.posContext.getPayment().isUseJson())
        {
            return 10020;
        }

        // Reads the bill id, an int that is only logged, an int and a boolean; the last two go to
        // createEntry.
        args.setReadIndex(1);
        String value1 = args.readString();
        int value2 = args.readInt();
        int value3 = args.readInt();
        boolean value4 = args.readBoolean();
        AppLog.debugFormat("PayMethodHandler", "getPayQrcode %s %d %d %s",
                value1, value2, value3, value4);

        ServerOrder order = this.billStore.findByBillId(value1);
        if (order == null)
        {
            return session.sendMsg(10097);
        }

        long hotelId = this.posContext.getSet().getHotelId();

        // The device id comes from the print context settings, so a request without settings stops
        // here.
        if(pc.getSettings() == null){
            AppLog.debugFormat("PayMethodHandler", "空间支付获取收银点信息失败");
            return 10020;
        }
        String deviceId = pc.getSettings().getDevId();

        // Links the QR entry to this bill opening: hotel 12, bill "B7" and open time 1000 give
        // "12_B7_1000".
        String betweenCode = hotelId + "_" + order.getBillId() + "_" + order.getOpenTime();

        ApiResult3 apiResult3 =  this.sessionPool.createEntry(value1,
                hotelId ,betweenCode, deviceId, value3, value4, order.isReopt());

        // On success a finished bill is only logged. On failure an empty message is replaced with
        // a fixed text, so a failed reply always carries one.
        if (apiResult3.isSuccess())
        {
            if (order.getFinishTime() > 0)
            {
                AppLog.debugFormat("PayMethodHandler", "获取空间支付二维码成功，账单已结账");
            }
        }
        else
        {
            if (TextUtils2.isNullOrEmpty(apiResult3.getMsg()))
            {
                apiResult3.setMsg("云端响应错误");
            }
        }
        return session.sendMsg(40, apiResult3.toBase64(pc.getVersion()));
    }

    /**
     * Adds a pay method read without an id; an unreadable record gives 10008, and a service result
     * of 0 becomes reply 2.
     */
    @Override
    public int handleCode1(DataChannel session, StringList args)
    {
        this.prepareRequest(402, args, 1);
        PayItem2 item = this.readProductFromRequest(args,
                false, AppRuntime.getDefaultVersion());
        int retCode = 0;
        if (item == null)
        {
            retCode = 10008;
        }
        else
        {
            retCode = this.productService.addPayMethod(item);
        }

        if (retCode == 0)
            retCode = 2;

        return session.sendMsg(retCode);
    }

    /**
     * Accepts two forms. Exactly two entries means index 1 holds a whole serialised PayItem2,
     * decoded with sv. Otherwise fields are read in order from index 1: the id when hasId, then
     * name, type, memo, state, value, price and a serialised groupon record. Fewer than 6 entries
     * with an id, or 5 without, gives null.
     */
    public final PayItem2 readProductFromRequest(StringList args,
                                                     boolean hasId, int sv)
    {
        args.setReadIndex(1);
        if (args.getSize() == 2)
        {
            String line = args.readString();
            return PayItem2.EMPTY.readBase64(line, sv);
        }

        int rs = hasId ? 6 : 5;
        if (args.getSize() < rs)
            return null;
        PayItem2 item = new PayItem2();
        if (hasId)
        {
            String id = args.readString();
            item.setId(id);
        }
        item.setName(args.readString());
        item.setType(args.readInt());
        item.setMemo(args.readString());
        item.setState(args.readInt());
        item.setValue(args.readFloat());
        item.setPrice(args.readFloat());
        String grouponStr = args.readString();
        FoodCheckRecord grouponInfo = FoodCheckRecord.DEFAULT.readBase64(grouponStr, sv);
        item.setGrouponInfo(grouponInfo);
        return item;
    }

    /**
     * Rewrites the cloud coupons in place: type 2 coupons get the local dish code, a
     * spec-and-practice string and a price, and each coupon's rule goods are mapped from cloud ids
     * to local codes. codes holds the local ids collected by buildPayRequest.
     */
    public final void fillFoodNames(CloudGetCouponResult2 info, ArrayList<String> codes)
    {
        CloudCouponInfo2 coupons[] = info.getCoupons();
        for (int i = 0; i < coupons.length; i++)
        {
            CloudCouponInfo2 coupon = coupons[i];

            // A type 2 coupon names one cloud goods id. A dish found by that id is used first,
            // then getRefById; if neither matches, the coupon is left unchanged.
            if (coupon.getType() == 2)
            {
                Dish food = this.foodCatalog.getItemById(coupon.getGoodsId());
                if (food != null)
                {
                    // The price starts at the dish's state value. A spec with the coupon's spec
                    // name replaces it, and each practice with the coupon's method name adds its
                    // extra. E.g. code "A01", spec id "3" at 1500 and practice id "7" adding 200
                    // give "A01.37" and 1700.
                    int price = food.getCommodityStateValue();
                    StringBuilder spb = new StringBuilder();
                    spb.append(food.getCommodityCode());
                    spb.append(".");
                    PriceOption norms[] = food.getSpecifications();
                    if (TextUtils2.isNotEmpty(coupon.getNorms()) &&
                            ArrayUtils3.sizeOfObjects(norms) > 0)
                    {
                        // Every spec whose name matches appends its id, so with duplicate names
                        // both ids are added and the last price wins.
                        for (PriceOption norm : norms)
                        {
                            if (norm == null)
                            {
                                continue;
                            }

                            if (coupon.getNorms().equals(norm.getName()))
                            {
                                price = norm.getPrice();
                                spb.append(norm.getId());
                            }
                        }
                    }

                    MarkupOption methods[] = food.getPractices();
                    if (TextUtils2.isNotEmpty(coupon.getMethods()) &&
                            ArrayUtils3.sizeOfObjects(methods) > 0)
                    {
                        for (MarkupOption method : methods)
                        {
                            if (method == null)
                            {
                                continue;
                            }

                            if (coupon.getMethods().equals(method.getName()))
                            {
                                price += method.getAddMoneyValue();
                                spb.append(method.getId());
                            }
                        }
                    }
                    coupon.setFoodId(food.getCommodityCode());
                    coupon.setFoodSpecificationAndPractice(spb.toString());
                    coupon.setPrice(price);
                }
                else
                {
                    // The fallback record uses its own id for both the food id and the spec
                    // string, and its own price.
                    DishInfo2 staple =
                            this.foodCatalog.getRefById(coupon.getGoodsId());
                    if (staple != null)
                    {
                        coupon.setFoodId(staple.getId());
                        coupon.setFoodSpecificationAndPractice(staple.getId());
                        coupon.setPrice(staple.getPrice());
                    }
                }
            }

            if (coupon.getRuleGoods() != null)
            {
                String ruleGoods[] = coupon.getRuleGoods();
                // Status 1 turns the rule list into its complement over the bill's goods, so the
                // cloud ids in the list are replaced by local ids.
                if (coupon.getRuleGoodsStatus() == 1)
                {
                    // keep only the bill's goods that are not in the rule list
                    ArrayList<String> tmp = new ArrayList<>();
                    for (int j=0; j<codes.size(); j++)
                    {
                        int idx = ArrayUtils3.indexOfObject(ruleGoods, codes.get(j));
                        if (idx < 0){
                            tmp.add(codes.get(j));
                        }
                    }
                    ruleGoods = tmp.toArray(new String[0]);
                }
                // Each entry is parsed as a long and replaced by the dish's commodity code, or by
                // the fallback record's id. Entries that match neither keep their numeric string,
                // and empty or "null" entries are skipped but stay in the array.
                for (int j=0; j<ruleGoods.length; j++)
                {
                    if (ruleGoods[j].isEmpty() || ruleGoods[j].equals("null"))
                    {  //当规则商品为空时，再无下面逻辑
                        continue;
                    }
                    long localId = Long.parseLong(ruleGoods[j]);
                    Dish food = this.foodCatalog.getItemById(localId);
                    if (food == null)
                    {
                        DishInfo2 staple =
                                this.foodCatalog.getRefById(localId);
                        if (staple != null)
                        {
                            ruleGoods[j] = staple.getId();
                        }
                    }
                    else
                    {
                        ruleGoods[j] = food.getCommodityCode();
                    }
                }
                // When status is not 1, the array is the coupon's own array, changed in place
                // before being set back.
                coupon.setRuleGoods(ruleGoods);
            }
        }
    }

    /**
     * Builds the cloud coupon query from the bill's foods and combo foods.
     */
    public final JsonObject2 buildPayRequest(ServerOrder order, OrderParams params,
                                        PayCalculator calculator, Set<String> autoDetainGoodsList)
    {
        // Adds one or more priced entries to goodsIds for each line that is not refunded, plus the
        // line's local food id to autoDetainGoodsList and its category id to typeIds; both sets
        // drop duplicates.
        JsonObject2 payRequestJson = new JsonObject2();
        JsonArray2 goodCodes = new JsonArray2();
        OrderDetail2 foods[] = order.getFoods();
        ComboFood[] comboFoods = order.getComboFoods();
        Set<Object> typeIds  =  new HashSet<>();

        if (foods != null)
        {

            for (int i = 0; i < foods.length; i++)
            {
                OrderDetail2 itm = foods[i];
                if(!itm.isRefund()){
                    // The category is resolved in two steps: the title for the food code in table
                    // 3, then the table 3 category with that title.
                    String title = this.foodTypeService.getTitle(
                            3, itm.getFoodInfo().getCode());
                    Category2 cate = this.foodTypeService.findItem(
                            3, title);
                    if (cate != null)
                    {
                        typeIds.add(cate.getId());
                    }

                    MarkupOption practices[] = itm.getPractices();
                    PriceOption norms = itm.getSpecification();
                    // Weighed lines are sent once with the whole line price. (units + 5000) /
                    // 10000 in long arithmetic rounds half up to a whole multiple of 10000 units:
                    // 123456 gives 12 and 125000 gives 13.
                    if (itm.getFoodInfo() != null && itm.getFoodInfo().isByWeight())   //称重
                    {
                        JsonObject2 jo = new JsonObject2();
                        jo.putLong("id", itm.getFoodInfo().getId());
                        jo.putString("norms", (norms == null ? "" : norms.getName()));
                        jo.putString("methods", joinMethodNames(practices));
                        jo.putInt("givetag", (itm.isGift() ? 1 : 0));
                        if (cate != null)
                            jo.putString("typeId", String.valueOf(cate.getId()));
                        jo.putLong("goodPrice", (MoneyUtil.doubleToUnits(itm.getNetNeed()) + 5000L) / 10000);
                        goodCodes.add(jo);
                        autoDetainGoodsList.add(String.valueOf(itm.getFoodInfo().getId()));
                    }
                    else
                    {
                        // Counted lines are sent once per unit. The loop compares against a float
                        // count, so 2.5 gives 3 entries and 0 gives none. Each entry carries the
                        // rounded total divided by the count as a double: 12 over 3 is 4.0, 12
                        // over 2.5 is 4.8.
                        float num = itm.getNum();
                        for (int auto = 0; auto < num; auto++)
                        {
                            JsonObject2 jo = new JsonObject2();
                            jo.putLong("id", itm.getFoodInfo().getId());
                            jo.putString("norms", (norms == null ? "" : norms.getName()));
                            jo.putString("methods", this.joinMethodNames(practices));
                            jo.putInt("givetag", (itm.isGift() ? 1 : 0));
                            if (cate != null)
                                jo.putString("typeId", String.valueOf(cate.getId()));
                            jo.putDouble("goodPrice", (MoneyUtil.doubleToUnits(itm.getNetNeed()) + 5000L) / 10000 / num);
                            goodCodes.add(jo);
                            autoDetainGoodsList.add(String.valueOf(itm.getFoodInfo().getId()));
                        }
                    }
                }
            }
        }

        // Combo lines count only when the catalog finds a record for the combo's food id by name.
        // Their category is found by the record's food type turned into a string, not through a
        // title lookup.
        if (comboFoods != null){

            for (int i = 0; i < comboFoods.length; i++){

                ComboFood comboFood = comboFoods[i];
                if(!comboFood.isRefund()){
                    String comboCode = comboFood.getFoodId();
                    DishInfo2 comboInfo = this.foodCatalog.getRefByName(comboCode);
                    if(comboInfo!=null){

                        Category2 cate = this.foodTypeService.findItem(
                                3, String.valueOf(comboInfo.getFoodType()));
                        if (cate != null)
                        {
                            typeIds.add(cate.getId());
                        }
                        MarkupOption practices[] = comboFood.getPractices();
                        PriceOption norms = comboFood.getSpecification();
                        if (comboFood.getFoodInfo() != null && comboFood.getFoodInfo().isByWeight())
                        {
                            //称重
                            JsonObject2 jo = new JsonObject2();
                            jo.putLong("id", comboFood.getFoodInfo().getId());
                            jo.putString("norms", (norms == null ? "" : norms.getName()));
                            jo.putString("methods", joinMethodNames(practices));
                            jo.putInt("givetag", (comboFood.isGift() ? 1 : 0));
                            if (cate != null) {
                                jo.putString("typeId", String.valueOf(cate.getId()));
                            }
                            jo.putLong("goodPrice", (MoneyUtil.doubleToUnits(comboFood.getNetNeed()) + 5000L) / 10000);
                            goodCodes.add(jo);
                            autoDetainGoodsList.add(String.valueOf(comboFood.getFoodInfo().getId()));
                        }
                        else
                        {
                            //非称重
                            float num = comboFood.getNum();
                            for (int auto = 0; auto < num; auto++)
                            {
                                JsonObject2 jo = new JsonObject2();
                                jo.putLong("id", comboFood.getFoodInfo().getId());
                                jo.putString("norms", (norms == null ? "" : norms.getName()));
                                jo.putString("methods", this.joinMethodNames(practices));
                                jo.putInt("givetag", (comboFood.isGift() ? 1 : 0));
                                if (cate != null)
                                    jo.putString("typeId", String.valueOf(cate.getId()));
                                jo.putDouble("goodPrice", (MoneyUtil.doubleToUnits(comboFood.getNetNeed()) + 5000L) / 10000 / num);
                                goodCodes.add(jo);
                                autoDetainGoodsList.add(String.valueOf(comboFood.getFoodInfo().getId()));
                            }
                        }
                    }
                }
            }
        }

        // Category ids go through toString and Long.valueOf, so each id's string form must parse
        // as a long.
        Object[] ta = typeIds.toArray();
        long[] longClassName=new long[ta.length];
        for (int i = 0; i < ta.length; i++) {
            longClassName[i] = Long.valueOf(ta[i].toString());
        }
        // amount and couponSill both carry the bill's CRM amount rounded to two places.
        payRequestJson.putString("amount", NumericUtils.roundToTwoPlainString(order.getCrmAmount()));
        payRequestJson.putString("couponSill", NumericUtils.roundToTwoPlainString(order.getCrmAmount()));
        payRequestJson.putValue("goodsIds", goodCodes);
        payRequestJson.putLongArray("typeIds",longClassName);
        payRequestJson.putString("cloudVersion", "v2");
        return payRequestJson;
    }

    /**
     * Joins practice names with commas, e.g. Spicy and Large give "Spicy,Large"; a null or empty
     * array gives "".
     */
    public final String joinMethodNames(MarkupOption practices[])
    {
        String result = "";
        if (practices != null)
        {
            for (int j = 0; j < practices.length; j++)
            {
                MarkupOption method = practices[j];
                if (j == 0)
                    result += method.getName();
                else
                    result += "," + method.getName();
            }
        }
        return result;
    }

    /**
     * Drops coupons the bill cannot use and renames each kept coupon's pay method, when it has
     * one, to the coupon name. Nothing changes when there is no bill or no coupon data.
     */
    public final void attachCouponNames(CloudGetCouponResult result, ServerOrder order)
    {
        CloudCouponInfo details  = result.getData();
        if (order == null || details == null)
            return ;

        Coupon[] coupons = details.getCoupons();

        if (coupons != null && coupons.length > 0)
        {
            ArrayList<Coupon> arrays = new ArrayList<Coupon>(coupons.length);
            for (int i = 0; i < coupons.length; i++)
            {
                Coupon coupon = coupons[i];
                boolean bUseful = this.isCouponUsable(coupon, order);
                if (bUseful)
                {
                    PayItem2 pm = coupon.getPayMethod();
                    if (pm != null)
                        pm.setName(coupon.getCouponName());
                    arrays.add(coupon);
                }
            }

            // The coupon array is replaced only when something was dropped; if all coupons are
            // usable the original array stays.
            if (arrays.size() != coupons.length)
                details.setCoupons(arrays.toArray(new Coupon[arrays.size()]));
        }
    }

    /**
     * A null coupon is unusable. "cash" coupons are checked against their exclude list. Any other
     * type looks only at the first included food, and is usable when the bill has a line with that
     * code that is neither refunded nor a gift.
     */
    public final boolean isCouponUsable(Coupon coupon, ServerOrder order)
    {
        if (coupon == null)
            return false;//无优惠券

        if (coupon.getCouponType().equals("cash"))
        {
            return hasUsableCoupon(coupon, order);
        }
        else
        {
            CouponFoodItem[] foods = coupon.getFoodInclude();
            if (foods == null || foods.length == 0)
                return false;//无优惠券
            CouponFoodItem dt = foods[0];
            if (dt == null)
                return false;
            return hasFoodForCode(order, dt.getCode());
        }
    }

    /**
     * Normal lines are matched by getFoodId, combo lines by their food info code. Refunded or gift
     * lines never match.
     */
    public static boolean hasFoodForCode(ServerOrder order, String code)
    {
        OrderDetail2[] foods = order.getFoods();
        if (foods != null)
        {
            for (int i = 0; i < foods.length; i++)
            {
                OrderDetail2 food = foods[i];
                if (code.equals(food.getFoodId())
                        && !food.isRefund()
                        && !food.isGift())
                    return true;
            }
        }

        ComboFood[] combos = order.getComboFoods();
        if (combos != null)
        {
            for (int i = 0; i < combos.length; i++)
            {
                ComboFood food = combos[i];
                if (code.equals(food.getFoodInfo().getCode())
                        && !food.isRefund()
                        && !food.isGift())
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns true at the first line that is not refunded, not a gift and not excluded. E.g. with
     * lines A (excluded) and B, B makes it true, while a bill with only A gives false.
     */
    public static boolean hasUnpaidFood(ServerOrder order, StringList excludeCodes)
    {
        OrderDetail2[] foods = order.getFoods();
        if (foods != null)
        {
            for (int i = 0; i < foods.length; i++)
            {
                OrderDetail2 food = foods[i];
                if (excludeCodes.contains(food.getFoodId()))
                    continue;

                if (food.isRefund() || food.isGift())
                    continue;

                return true;
            }
        }

        ComboFood[] combos = order.getComboFoods();
        if (combos != null)
        {
            for (int i = 0; i < combos.length; i++)
            {
                ComboFood food = combos[i];
                if (excludeCodes.contains(food.getFoodInfo().getCode()))
                    continue;

                if (food.isRefund() || food.isGift())
                    continue;

                return true;
            }
        }

        return false;
    }

    /**
     * Builds a distinct list of excluded codes, skipping null entries. With nothing excluded the
     * coupon is usable; otherwise the bill needs at least one chargeable line outside the list.
     */
    public final boolean hasUsableCoupon(Coupon coupon, ServerOrder order)
    {
        CouponFoodItem[] foods = coupon.getFoodExclude();
        if (foods != null && foods.length > 0)
        {
            StringList excludeFoods = new StringList();
            for (int j = 0; j < foods.length; j++)
            {
                CouponFoodItem rt = foods[j];
                if (rt != null && !excludeFoods.contains(rt.getCode()))
                    excludeFoods.add(rt.getCode());
            }
            if (!excludeFoods.isEmpty())
            {
                return hasUnpaidFood(order, excludeFoods);
            }
        }
        return true;
    }

    /**
     * Checks each prepay item in order and returns the first failure code. On success it fills arr
     * with one PayOrder3 per item and returns 0.
     */
    public final int checkPrePayItems(PrintContext2 pc,
                                 PayOrderItem[] prePays, PayOrder3[] arr)
    {
        DevUser ct = pc.getSettings();
        User wt = pc.getRootNode();

        for (int i = 0; i < prePays.length; i++)
        {
            PayOrderItem item = prePays[i];
            if (item == null)
            {
                return 10008;
            }

            // The method found by id is used unless the item's own method has a valid groupon, in
            // which case the item's method wins. An item that carries no method is rejected with
            // 10108 even if the lookup found one.
            PayItem2 pm = this.productService.findPayMethodById(item.getPayMethodId());
            if (item.getPayMethod() == null)
                return 10108;
            if (item.getPayMethod().hasGrouponValid())
            {
                pm = item.getPayMethod();
            }

            if (pm == null)
                return 10108;

            if (!pm.isActive())
                return 10193;

            // The negated comparison also rejects NaN, so the money must be a number above 0.001.
            if (!(item.getMoney() > 0.001))
                return 10125;

            if (pm.isPrepaid() && item.getNum() < 1)
                return 10145;

            // For rtype 3 items the runner is run and then asked for the item's code; a waiter
            // that is already ready rejects the batch with 10286.
            if (item.getPayMethod().getRtype() == 3)
            {
                this.taskRunner.run();
                PollingWaiter ac = this.taskRunner.acquire(item.getCodeId());
                if (ac != null && ac.isReady())
                    return 10286;
            }

            // The item itself is changed here (a copy of the chosen method, and device fields when
            // settings exist), so items before a failing one stay changed.
            item.setPayMethod(pm.copy());

            if (ct != null)
            {
                item.setDevType(1);
                item.setDevId(ct.getDevId());
            }

            // Each prepay is type 1. Its request, receive and pay times share one Clock.now()
            // value, its payType is the method's rtype, and its payData is "numberId_displayName"
            // of the root user.
            PayOrder3 pd = new PayOrder3();
            pd.onDeposit(item.getMoney());
            pd.setType(1);
            long now = Clock.now();
            pd.setRequestTime(now);
            pd.setRecvTime(now);
            pd.setPayTime(now);
            pd.setPayType(pm.getRtype());
            pd.setPayData(wt.getNumberId() + "_" + wt.getDisplayName());
            pd.setPayInfo(item);
            pd.setPayMethodId(item.getPayMethodId());
            arr[i] = pd;
        }
        return 0;
    }

    /**
     * Adds prepays to a bill without a duplicate-code check. All items are validated before the
     * bill is loaded, so a bad item leaves the bill untouched; a missing bill gives 10097 and a
     * finished one 10110.
     */
    public final int addPrePayItems(PrintContext2 pc, String id, PayOrderItem[] prePays)
    {
        AppLog.debugFormat("PayMethodHandler", "addPrePay billId=%s", id);
        DebugTool.printObjects("prePays", prePays);
        if (prePays == null || prePays.length < 1 ||
                TextUtils2.isNullOrEmpty(id))
            return 10008;

        PayOrder3[] arr1 = new PayOrder3[prePays.length];

        int ret = this.checkPrePayItems(pc, prePays, arr1);
        if (ret != 0)
            return ret;

        ServerOrder order = this.billStore.findByBillId(id);
        if (order == null)
            return 10097;

        if (order.getFinishTime() > 0)
            return 10110;

        this.tableLogService.recordFullDetail(pc, 77,
                "添加预付", order.getTableName(), id);

        // The copy is taken before the merge so the callback gets the bill before and after. The
        // save comes before the callback and the table sync, which here use code 5.
        ServerOrder previousOrder = order.copy();
        order.setPrePays(PayOrder3.EMPTY.mergeArray(order.getPrePays(), arr1));
        this.billStore.saveOrder(order);
        this.billStore.getCallback().displayWithExtra("添加预付", previousOrder, order);
        this.tableSync.setPayData(5, order.getTable());
        if (order.isJoinTable())
        {
            this.tableSync.setOrderData(5, order);
        }
        return 0;
    }

    /**
     * A null groupon check is replaced with AppRequest.INSTANCE, so reply 32 always carries a
     * record.
     */
    public final int getSyncState(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 0);
        AppRequest appRequest = this.productService.getGrouponCheck();
        if (appRequest == null)
            appRequest = AppRequest.INSTANCE;
        return session.sendSaveable(32, appRequest, pc.getVersion());
    }

    /**
     * Reads an int, two strings, a boolean and two more strings. The int and the first string
     * trade places in the createNetPay call, and the device tag is the settings type, or 0 without
     * settings.
     */
    public final int requestKickbackPay(PrintContext2 pc, DataChannel session, StringList args)
    {
        super.requireArgCount(args, 3);
        int value1 = args.readInt();
        String value2 = args.readString();
        String value3 = args.readString();
        boolean bNeedReturn = args.readBoolean();
        String toshop = args.readString();
        String tag = args.readString();
        DevUser di = pc.getSettings();
        int deviceTag = (di != null ? di.getType() : 0);
        AppLog.debugFormat("PayMethodHandler", "requestKickbackPay %d %s %s %s %s %s %d", value1, value2,
                value3, bNeedReturn, toshop, tag, deviceTag);

        Saveable2 rt = this.orderService.createNetPay(value2,
                value1, value3, bNeedReturn, toshop, tag, deviceTag);
        return session.sendMsg(28, rt.toBase64(AppRuntime.getDefaultVersion()));
    }

    /**
     * 添加预付
     */
    public final int handleAddPrePays(PrintContext2 pc, DataChannel session, StringList params)
    {
        // Reads the bill id and a serialised array of prepay items, decoded with the client's
        // version. Success from addPrePays becomes reply 30; failures send their code.
        super.requireArgCount(params, 2);
        params.setReadIndex(1);
        String orderId = params.readString();
        String payInfoJson = params.readString();
        PayOrderItem[] items = PayOrderItem.EMPTY
                .readArray(payInfoJson, pc.getVersion());

        int ret = this.addPrePays(pc, orderId, items);
        if (ret == 0)
            ret = 30;

        return session.sendMsg(ret);
    }

    /**
     * Creates a refund for a string, an int and a second string, with the same device tag rule as
     * requestKickbackPay, and answers under 62.
     */
    public final int requestCouponPay(PrintContext2 pc, DataChannel session, StringList args)
    {
        super.requireArgCount(args, 3);
        int value1 = args.readInt();
        String value2 = args.readString();
        String value3 = args.readString();
        DevUser di = pc.getSettings();
        int deviceTag = (di != null ? di.getType() : 0);
        Saveable2 rt = this.orderService
                .createRefund(value2, value1, value3, deviceTag);
        return session.sendMsg(62, rt.toBase64(AppRuntime.getDefaultVersion()));
    }

    /**
     * Same flow as addPrePayItems, but it first drops batches whose group-buy code is already on
     * the bill, and syncs with code 14 instead of 5.
     */
    public final int addPrePays(PrintContext2 pc, String id, PayOrderItem[] prePays)
    {
        AppLog.debugFormat("PayMethodHandler", "addPrePay billId=%s", id);
        DebugTool.printObjects("prePays", prePays);
        if (prePays == null || prePays.length < 1 ||
                TextUtils2.isNullOrEmpty(id))
            return 10008;

        PayOrder3[] arr1 = new PayOrder3[prePays.length];
        int ret = this.checkPrePayItems(pc, prePays, arr1);
        if (ret != 0)
            return ret;

        ServerOrder order = this.billStore.findByBillId(id);
        if (order == null)
            return 10097;

        if (order.getFinishTime() > 0)
            return 10110;

        // A repeated code is logged and 0 is returned, so the caller reports success although
        // nothing was added.
        if (this.hasRepeatPays(order, prePays))
        {
            AppLog.error("PayMethodHandler", "discard repeat pays, billId:%s", id);
            return 0;
        }

        this.tableLogService.recordFullDetail(pc, 77,
                "添加预付", order.getTableName(), id);

        ServerOrder previousOrder = order.copy();
        order.setPrePays(PayOrder3.EMPTY.mergeArray(order.getPrePays(), arr1));
        this.billStore.saveOrder(order);
        this.billStore.getCallback().displayWithExtra("添加预付", previousOrder, order);
        this.tableSync.setPayData(14, order.getTable());
        if (order.isJoinTable())
        {
            this.tableSync.setOrderData(14, order);
        }
        return 0;
    }

    /**
     * Asks the cloud for the result of a pay on an open bill. Only pay sources 7, 6 and 12 are
     * accepted; a missing bill gives 10097 and a finished one 10110.
     */
    public final int queryPayResult(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        if (!this.posContext.getPayment().isUseJson())
        {
            return 10020;
        }

        args.setReadIndex(1);
        String value1 = args.readString();
        int paySource = args.readInt();
        String value3 = args.readString();
        AppLog.debugFormat("PayMethodHandler", "queryPayResult %s %d %s",
                value1, paySource, value3);

        if (paySource != 7 && paySource != 6 && paySource != 12)
        {
            return session.sendMsg(10008);
        }

        ServerOrder order = this.billStore.findByBillId(value1);
        if (order == null)
        {
            return session.sendMsg(10097);
        }

        if (order.getFinishTime() > 0)
        {
            return session.sendMsg(10110);
        }

        // When no order id is given, one is built from the bill: bill "B7", open time 1000 and
        // source 7 give "B7_1000_7".
        String orderId = TextUtils2.isNullOrEmpty(value3)
                ? order.getBillId() + "_" +  order.getOpenTime() + "_" +  paySource
                : value3;
        long hotelId = this.posContext.getSet().getHotelId();
        TradeResult rnt = this.payQueryService.queryPayResult(hotelId, paySource, orderId);
        // A failed result with no message gets a fixed text, so reply 36 always explains a
        // failure.
        if (!rnt.isSuccess() && TextUtils2.isNullOrEmpty(rnt.getMsg()))
        {
            rnt.setMsg("支付结果未知：请到店小算移动支付账单核对。" +
                    "若无对应账单，请再次扫码支付一次，上次支付" +
                    "金额会自动退回给顾客。");
        }
        return session.sendMsg(36, rnt.toBase64(pc.getVersion()));
    }

    /**
     * Checks a coupon code through the selected card's gateway. A result is sent under 44, null
     * gives 10203, no card gives 10071, and the card is returned in finally.
     */
    public int checkCouponCard(PrintContext2 pc, DataChannel session, StringList args)
    {
        CardService pc2 = this.sessionPool.getSelected();
        if (pc2 == null)
        {
            return session.sendMsg(10071);
        }

        try
        {
            OrderGateway gateway = pc2.getOrderGateway();
            args.setReadIndex(1);
            String value1 = args.readString();
            AppLog.debugFormat("PayMethodHandler", "checkCouponCard %s", value1);
            Saveable2 rt = gateway.fetchToken(value1);
            if (rt != null)
            {
                return session.sendMsg(44, rt.toBase64(pc.getVersion()));
            }
            else
            {
                return session.sendMsg(10203);
            }
        }
        finally
        {
            this.sessionPool.setSelected(pc2);
        }
    }

    /**
     * Consumes a coupon code for a count and an order id through the gateway; same reply rules as
     * checkCouponCard, under 46.
     */
    public int consumeCouponCard(PrintContext2 pc, DataChannel dc, StringList args)
    {
        CardService pc2 = this.sessionPool.getSelected();
        if (pc2 == null)
        {
            return dc.sendMsg(10071);
        }

        try
        {
            OrderGateway gateway = pc2.getOrderGateway();
            args.setReadIndex(1);
            String value1 = args.readString();
            int value2 = args.readInt();
            String value3 = args.readString();
            AppLog.debugFormat("PayMethodHandler", "consumeCouponCard %s count %d orderId %s",
                    value1, value2, value3);

            Saveable2 rt = gateway.fetchSession(value1, value2, value3);
            if (rt != null)
            {
                return dc.sendMsg(46, rt.toBase64(pc.getVersion()));
            }
            else
            {
                return dc.sendMsg(10203);
            }
        }
        finally
        {
            this.sessionPool.setSelected(pc2);
        }
    }

    /**
     * Cancels a coupon code for an order id through the gateway; same reply rules, under 48.
     */
    public int cancelCouponCard(PrintContext2 pc, DataChannel session, StringList args)
    {
        CardService pc2 = this.sessionPool.getSelected();
        if (pc2 == null)
        {
            return session.sendMsg(10071);
        }

        try
        {
            OrderGateway gateway = pc2.getOrderGateway();
            args.setReadIndex(1);
            String value1 = args.readString();
            String value2 = args.readString();
            AppLog.debugFormat("PayMethodHandler", "cancelCouponCard %s orderId %s", value1, value2);
            Saveable2 rt = gateway.loadSettings(value1, value2);
            if (rt != null)
            {
                return session.sendMsg(48, rt.toBase64(pc.getVersion()));
            }
            else
            {
                return session.sendMsg(10203);
            }
        }
        finally
        {
            this.sessionPool.setSelected(pc2);
        }
    }

    /**
     * Reads the bill id and the group-buy code and sends cancelPreGroupon's result directly, so
     * success answers 0.
     */
    public int handleCancelPreGroupon(PrintContext2 pc, DataChannel session, StringList args)
    {
        super.requireArgCount(args, 2);
        args.setReadIndex(1);

        String billId = args.readString();
        String codeId = args.readString();

        int ret = this.cancelPreGroupon(pc, billId, codeId);
        return session.sendMsg(ret);
    }

    /**
     * Removes one group-buy code from the prepays and pays of a bill, of every bill joined to it,
     * and of the bill found by its open id. A blank code is rejected before any lookup.
     */
    public int cancelPreGroupon(PrintContext2 pc, String billId, String codeId)
    {
        AppLog.debugFormat("PayMethodHandler", "cancelPreGroupon billId = %s grouponCode = %s", billId, codeId);
        if (TextUtils2.isNullOrBlank(codeId))
        {
            return 10008;
        }

        ServerOrder order = this.billStore.findByBillId(billId);
        if (order == null)
            return 10097;

        if (order.getFinishTime() > 0)
            return 10110;

        // For joined tables each open id in the join info is loaded, stripped, saved, reported and
        // synced; open ids with no bill are skipped.
        if (order.isJoinTable() && order.getJoinTableInfo() != null && order.getJoinTableInfo().getOpenIds() != null)
        {
            for (String s : order.getJoinTableInfo().getOpenIds())
            {
                ServerOrder currentOrder = this.billStore.findByOpenId(s);
                if (currentOrder == null)
                {
                    continue;
                }
                ServerOrder previousOrder = currentOrder.copy();
                currentOrder.setPrePays(this.removePrePayByCode(currentOrder.getPrePays(), codeId));
                currentOrder.setPays(this.removePaysByCode(currentOrder.getPays(), codeId));
                this.billStore.saveOrder(currentOrder);
                this.billStore.getCallback().displayWithExtra("撤销预支付",
                        previousOrder, currentOrder);
                this.tableSync.setPayData(5, currentOrder.getTable());
            }
        }

        // As elsewhere, the copy is taken before the change so the callback receives the before
        // and after states.
        ServerOrder previousOrder = order.copy();
        order.setPrePays(this.removePrePayByCode(order.getPrePays(), codeId));
        order.setPays(this.removePaysByCode(order.getPays(), codeId));
        this.billStore.saveOrder(order);
        this.billStore.getCallback().displayWithExtra("撤销预支付",
                previousOrder, order);
        this.tableSync.setPayData(5, order.getTable());
        if (order.isJoinTable())
        {
            this.tableSync.setOrderData(5, order);
        }

        // also remove the code from the bill linked by the open id
        ServerOrder relusOrder = null;
        String openId;
        // A null open id is treated like "", so no linked bill is looked up.
        if (order.getOpenId() == null)
        {
            openId = "";
        }
        else
        {
            openId = order.getOpenId();
        }
        if (!openId.equals(""))
        {
            relusOrder = this.billStore.findByOpenId(openId);
        }
        if (relusOrder != null)
        {
            // Here the copy is changed and saved, while the loaded bill is passed to the callback
            // as the before state.
            ServerOrder updatedOrder = relusOrder.copy();
            updatedOrder.setPrePays(this.removePrePayByCode(updatedOrder.getPrePays(), codeId));
            updatedOrder.setPays(this.removePaysByCode(updatedOrder.getPays(), codeId));
            this.billStore.saveOrder(updatedOrder);
            this.billStore.getCallback().displayWithExtra("撤销预支付",
                    relusOrder, updatedOrder);
            this.tableSync.setPayData(5, updatedOrder.getTable());
            this.tableSync.setOrderData(5, updatedOrder);
        }

        return 0;
    }

    /**
     * Each prepay holds a comma-separated list of codes. When the list has codeId, one occurrence
     * is removed. If codes remain, the money is scaled by (num - 1) / num and num drops by one; if
     * none remain, the prepay is dropped. Prepays without pay info or codes are kept, and empty
     * input gives an empty array.
     */
    public final PayOrder3[] removePrePayByCode(PayOrder3[] payOrder, String codeId)
    {
        int size = ArrayUtils3.sizeOfObjects(payOrder);
        if (size == 0)
        {
            return new PayOrder3[0];
        }

        List<PayOrder3> payOrder2 = new ArrayList<PayOrder3>();
        for(int i=0; i<size; i++)
        {
            PayOrder3 item = payOrder[i];
            PayOrderItem payOrderItem = item.getPayInfo();
            if (payOrderItem != null)
            {
                String codeIdTmp = payOrderItem.getCodeId();
                if (codeIdTmp != null)
                {
                    String[] arrayCodeId = codeIdTmp.split(",");
                    List<String> arrayList = new ArrayList<>(Arrays.asList(arrayCodeId));
                    if (arrayList.contains(codeId))
                    {
                        arrayList.remove(codeId);
                        if (arrayList.size()>0)
                        {
                            String codeIdStr = TextUtils2.join(arrayList.toArray(new String[arrayList.size()]));
                            int num = payOrderItem.getNum();

                            BigDecimal money = new BigDecimal(Double.toString(item.getMoney()));
                            BigDecimal count = new BigDecimal(Integer.toString(num));
                            // Scale 4 with rounding mode 4, the legacy half-up constant: codes
                            // "A,B,C" with 90 and removing B give 60.0000 and num 2; 10 over 3
                            // codes gives 6.6667.
                            BigDecimal eachMoney = money.multiply(count.subtract(BigDecimal.ONE)).divide(count, 4, 4);
                            item.onDeposit(eachMoney.doubleValue());
                            payOrderItem.setCodeId(codeIdStr);
                            // The pay info is given the same reduced amount and code list, so the
                            // prepay and its info agree.
                            payOrderItem.onDeposit(item.getMoney());
                            payOrderItem.setNum(num - 1);
                            item.setPayInfo(payOrderItem);
                            payOrder2.add(item);
                        }
                    }
                    else
                    {
                        payOrder2.add(item);
                    }
                }
                else
                {
                    payOrder2.add(item);
                }
            }
            else
            {
                payOrder2.add(item);
            }
        }

        return payOrder2.toArray(new PayOrder3[payOrder2.size()]);
    }

    /**
     * Applies the same one-code removal to pay items directly. Unlike removePrePayByCode, it
     * returns null for empty input and when no item is left, so a bill's pays can become null.
     */
    public final PayOrderItem[] removePaysByCode(PayOrderItem[] payOrder, String codeId)
    {
        if (!ArrayUtils3.isNotEmptyArray(payOrder))
        {
            return null;
        }

        List<PayOrderItem> payOrder2 = new ArrayList<PayOrderItem>();
        for(PayOrderItem item : payOrder)
        {
            String codeIdTmp = item.getCodeId();
            if (TextUtils2.isNullOrEmpty(codeIdTmp))
            {
                payOrder2.add(item);
            }
            else
            {
                String[] arrayCodeId = codeIdTmp.split(",");
                List<String> arrayList = new ArrayList<>(Arrays.asList(arrayCodeId));

                if (!arrayList.contains(codeId))
                {
                    payOrder2.add(item);
                }
                else
                {
                    arrayList.remove(codeId);
                    if (arrayList.size()>0)
                    {
                        item.setCodeId(TextUtils2.join(arrayList.toArray(new String[arrayList.size()])));
                        int num = item.getNum();
                        // num is lowered before the scaling, but the scaling uses the old count
                        // kept in the local, so 3 codes still scale by 2/3.
                        item.setNum(num - 1);
                        BigDecimal money = new BigDecimal(Double.toString(item.getMoney()));
                        BigDecimal count = new BigDecimal(Integer.toString(num));
                        BigDecimal eachMoney = money.multiply(count.subtract(BigDecimal.ONE)).divide(count, 4, 4);
                        item.onDeposit(eachMoney.doubleValue());
                        payOrder2.add(item);
                    }
                }
            }
        }

        if (payOrder2.size() == 0)
            return null;

        return payOrder2.toArray(new PayOrderItem[payOrder2.size()]);
    }

    /**
     * Same as handleAddPrePays but routed to addPrePayItems, which has no duplicate check; success
     * becomes reply 38.
     */
    public final int handleAddPrePay(PrintContext2 pc, DataChannel session, StringList params)
    {
        super.requireArgCount(params, 2);
        params.setReadIndex(1);

        String orderId = params.readString();
        String payInfoJson = params.readString();
        PayOrderItem[] items = PayOrderItem.EMPTY
                .readArray(payInfoJson, pc.getVersion());

        int ret = this.addPrePayItems(pc, orderId, items);
        if (ret == 0)
            ret = 38;

        return session.sendMsg(ret);
    }

    /**
     * Looks up the quick pay method stored for this device's id and sends it under 58; without
     * device settings nothing is looked up.
     */
    public final int queryShopDevice(PrintContext2 pc, DataChannel session)
    {
        DevUser devUser = pc.getSettings();
        if (devUser == null)
            return 10302;

        String devId = devUser.getDevId();
        Saveable2 deviceInfo = this.productService.getQuickPayMethod(devId);
        return session.sendMsg(58, deviceInfo.toBase64(pc.getVersion()));
    }

    /**
     * Decodes a quick pay method from argument 1 with the client's version and saves it; a service
     * result of 0 becomes reply 60.
     */
    public final int queryTicket(PrintContext2 pc, DataChannel session, StringList args)
    {
        super.requireArgCount(args, 1);
        args.setReadIndex(1);
        String args2 = args.readString();

         QuickPayMethod value1 = QuickPayMethod.prototype
                 .readBase64(args2, pc.getVersion());
         int retCode = this.productService.saveQuickPayMethod(value1);
         if (retCode == 0)
             retCode = 60;
         return session.sendMsg(retCode);
    }

    /**
     * Queries a quick pay result without any bill. Only pay sources 7 and 6 are accepted, and the
     * given order id is passed on as it is, with no fallback.
     */
    public final int queryQuickPayResult(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 2);
        if (!this.posContext.getPayment().isUseJson())
        {
            return 10020;
        }

        args.setReadIndex(1);
        String value1 = args.readString();
        int paySource = args.readInt();
        String value3 = args.readString();
        AppLog.debugFormat("PayMethodHandler", "quick pay queryPayResult %s %d %s",
                value1, paySource, value3);

        if (paySource != 7 && paySource != 6)
        {
            return session.sendMsg(10008);
        }

        long hotelId = this.posContext.getSet().getHotelId();
        TradeResult rnt = this.payQueryService.queryPayResult(hotelId, paySource, value3);
        if (!rnt.isSuccess() && TextUtils2.isNullOrEmpty(rnt.getMsg()))
        {
            rnt.setMsg("支付结果未知：请到店小算移动支付账单核对。" +
                    "若无对应账单，请再次扫码支付一次，上次支付" +
                    "金额会自动退回给顾客。");
        }
        return session.sendMsg(64, rnt.toBase64(pc.getVersion()));
    }

    /**
     * Sends the same goodsService count as getGoodsCount, under 18.
     */
    public final int getGoodsTotal(PrintContext2 pc, DataChannel session, StringList args)
    {
        this.prepareRequest(900, args, 0);
        int total = this.goodsService.getCount();
        return session.sendMsg(18, total);
    }

    /**
     * Collects the codes of incoming items whose pay method type is 6, then reports a repeat when
     * any stored prepay of payType 3 has exactly the same code string. Whole strings are compared,
     * so "A,B" does not match "A". A bill without prepays, or null input, gives false.
     */
    public final boolean hasRepeatPays(ServerOrder serverOrder, PayOrderItem[] prePays)
    {
        if (serverOrder.getPrePays() == null || prePays == null)
            return false;

        List<String> crmCodes = new ArrayList<String>();
        for (PayOrderItem item : prePays)
        {
            PayItem2 tmp = item.getPayMethod();
            if (tmp != null && tmp.getType() == 6)
            {
                if(!TextUtils2.isNullOrEmpty(item.getCodeId()))
                {
                    crmCodes.add(item.getCodeId());
                }
            }
        }

        for (PayOrder3 item : serverOrder.getPrePays())
        {
            if (item == null)
                continue;

            if (item.getPayType() == 3)
            {
                if (item.getPayInfo() != null &&
                        !TextUtils2.isNullOrEmpty(item.getPayInfo().getCodeId()))
                {
                    if (crmCodes.contains(item.getPayInfo().getCodeId()))
                    {
                        AppLog.error("PayMethodHandler", "checked repeat pays, codeId:%s, billId:%s",
                                item.getPayInfo().getCodeId(), serverOrder.getBillId());
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
