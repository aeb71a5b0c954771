/*
 * Handles electronic-menu commands. A type 7 command's payload is decoded into a table record,
 * dropped once past its keep time, and then routed by record type to handlers. Each handler checks
 * the waiter's permission, calls the order service and sends a result code back. Responses go out
 * asynchronously through the cloud module's selected card service, keyed by the record id. Helper
 * methods convert incoming bill data into ServerOrder and OrderDetail2 objects for bill printing.
 */
package unnamed;

/**
 * 客户端接收到的电子菜谱的操作
 */
public class RecipesMessageHandler implements CommandListener {

    /**
     * Supplies the order, food and cloud modules and the user lookup used to resolve waiters.
     */
    public final ModuleRegistry dataService;

    public RecipesMessageHandler(ModuleRegistry dataService) {
        this.dataService = dataService;
    }

    @Override
    public void onCommand(final int interactId, final JsonValue command) {
        // Commands of any other type are ignored without a response.
        if (command.getType() == 7) {
            DeviceTableRecord latestTable = DeviceTableRecord.EMPTY.readObject(command.getPayload());
            AppLog.debugFormat("RecipesMessageHandler", "recieve RecipesMessage = %s", latestTable);
            // A payload that decodes to null is dropped without a reply.
            if (latestTable != null) {
                // The record expires at time + keepTime: with time 1000 and keepTime 500, it is
                // handled while the clock reads up to 1500 and is logged and discarded after that.
                long oldTime = latestTable.getKeepTime() + latestTable.getTime();
                if (Clock.now() <= oldTime) {//没过时
                    dispatch(latestTable);
                } else {//过时则丢弃
                    AppLog.error("RecipesMessageHandler", "丢弃超时电子菜谱信息 %s", latestTable);
                }
            }
        }
    }

    /**
     * 分发消息
     */
    public final void dispatch(final DeviceTableRecord latestTable) {
        RecipeWindow waiter = findWaiterContext(latestTable);
        // An unknown waiter is answered with 10180 before the record type is looked at.
        if (waiter == null) {
            respond(latestTable, 10180);
            return;
        }
        // Types 7 and 8 reach empty handlers, and types outside 1 to 8 match no case, so those
        // records get no response.
        switch (latestTable.getType()) {
            case 2:
                handleQueryOrder(waiter, latestTable);
                break;
            case 1:
                handleCreateTable(waiter, latestTable);
                break;
            case 3:
                handleQueryBill(waiter, latestTable);
                break;
            case 4:
                handlePrintBill(waiter, latestTable);
                break;
            case 5:
                handleUpdateOrder(waiter, latestTable);
                break;
            case 6:
                handleAddOrder(waiter, latestTable);
                break;
            case 7:
                handleNoop(waiter, latestTable);
                break;
            case 8:
                handleUnused(waiter, latestTable);
                break;
        }
    }

    public final void handleUnused(RecipeWindow waiter, DeviceTableRecord latestTable) {

    }

    public final void handleNoop(RecipeWindow waiter, DeviceTableRecord latestTable) {

    }

    /**
     * 加退餐
     */
    public final void handleAddOrder(RecipeWindow waiter, DeviceTableRecord latestTable) {
        // Needs permission 611. The food op is sent with code 8 and flagged as by-table, and the
        // service's result code is returned to the device. Data that does not parse to an object
        // is answered with 10008.
        if (!checkPermission(waiter, 611)) {
            respond(latestTable, 10030);
            return;
        }
        JsonObject2 data = JsonObject2.parse(latestTable.getData());
        if (data != null) {
            FoodRefund foodRefund = new FoodRefund();
            foodRefund.read(data);
            OrderServiceContract table = dataService.getOrderServiceModule();
            OpFoodArg refundFoodArg = new OpFoodArg(latestTable.getTableName(), foodRefund.getFoodId(), foodRefund.getNum(), 8);
            refundFoodArg.setReason(foodRefund.getReason());
            refundFoodArg.setByTable(true);
            int code = table.writeOpFood(waiter, refundFoodArg);
            respond(latestTable, code);
        } else {
            respond(latestTable, 10008);
        }
    }

    /**
     * 退菜
     */
    public final void handleUpdateOrder(RecipeWindow waiter, DeviceTableRecord latestTable) {
        // Same flow as handleAddOrder, but with permission 610 and food op code 4.
        if (!checkPermission(waiter, 610)) {
            respond(latestTable, 10030);
            return;
        }
        JsonObject2 data = JsonObject2.parse(latestTable.getData());
        if (data != null) {
            FoodRefund foodRefund = new FoodRefund();
            foodRefund.read(data);
            OrderServiceContract table = dataService.getOrderServiceModule();
            OpFoodArg refundFoodArg = new OpFoodArg(latestTable.getTableName(), foodRefund.getFoodId(), foodRefund.getNum(), 4);
            refundFoodArg.setReason(foodRefund.getReason());
            refundFoodArg.setByTable(true);
            int code = table.writeOpFood(waiter, refundFoodArg);
            respond(latestTable, code);
        } else {
            respond(latestTable, 10008);
        }
    }

    /**
     * 打印预结单
     */
    public final void handlePrintBill(RecipeWindow waiter, DeviceTableRecord latestTable) {
        // Needs permission 607. The bill is converted to a ServerOrder whose table id is replaced
        // by the record's table name, then placed with rate 0. The receipt text the service writes
        // into the builder is returned along with the code.
        if (!checkPermission(waiter, 607)) {
            respond(latestTable, 10030);
            return;
        }
        JsonObject2 data = JsonObject2.parse(latestTable.getData());
        if (data != null) {
            OrderInfo bill = new OrderInfo();
            bill.read(data);
            OrderServiceContract service = dataService.getOrderServiceModule();
            StringBuilder receiptMessage = new StringBuilder();
            ServerOrder tableInfo = toTableInfo(bill);
            tableInfo.setTableId(latestTable.getTableName());
            int code = service.placeTeOrderWithRate(waiter, receiptMessage, tableInfo, 0.0F);
            respondWithText(latestTable, code, receiptMessage.toString());
        } else {
            respond(latestTable, 10008);
        }
    }

    /**
     * 查询账单
     */
    public final void handleQueryBill(RecipeWindow waiter, DeviceTableRecord latestTable) {
        // Needs permission 605 but no data: only the table name is passed on, and the service's
        // int result is returned as the code.
        if (!checkPermission(waiter, 605)) {
            respond(latestTable, 10030);
            return;
        }
        OrderServiceContract service = dataService.getOrderServiceModule();
        int queryResult = service.placeSimpleOrder(waiter, latestTable.getTableName());
        respond(latestTable, queryResult);
    }

    /**
     * 开台
     */
    public final void handleCreateTable(RecipeWindow waiter, DeviceTableRecord latestTable) {
        // Needs permission 601. People, number id, deposit and deposit memo come from the parsed
        // data, with null passed as the final argument.
        if (!checkPermission(waiter, 601)) {
            respond(latestTable, 10030);
            return;
        }
        JsonObject2 data = JsonObject2.parse(latestTable.getData());
        if (data != null) {
            DepositData deposit = new DepositData();
            deposit.read(data);
            OrderServiceContract service = dataService.getOrderServiceModule();
            int table = service.openTable(waiter, latestTable.getTableName(), deposit.getPeople(), deposit.getNumberId(), deposit.getDeposit(), deposit.getDepositMemo(), null);
            respond(latestTable, table);
        } else {
            respond(latestTable, 10008);
        }
    }

    /**
     * 查询整单
     */
    public final void handleQueryOrder(RecipeWindow waiter, DeviceTableRecord latestTable) {
        // Needs permission 604 and, like handleQueryBill, uses only the table name, forwarding the
        // result of the service's cancelTable call.
        if (!checkPermission(waiter, 604)) {
            respond(latestTable, 10030);
            return;
        }
        OrderServiceContract service = dataService.getOrderServiceModule();
        int queryResult = service.cancelTable(waiter, latestTable.getTableName());
        respond(latestTable, queryResult);
    }

    public final RecipeWindow findWaiterContext(DeviceTableRecord latestTable) {
        // The waiter id is looked up through the event filter. A match is paired with the record's
        // device id; no match returns null.
        User rootNode = dataService.getEventFilter().findByKey(latestTable.getWaiterId());
        if (rootNode != null) {
            return new RecipeWindow(rootNode, latestTable.getDevId());
        }
        return null;
    }

    public final boolean checkPermission(PrintContext2 waiter, int authKey) {
        if (waiter == null) {
            return false;
        }
        User rootNode = waiter.getRootNode();
        // Fails on a null context, a context without a root user, or a user lacking the given key.
        if (rootNode == null || !SubCommandHandler.checkPemission(rootNode, authKey)) {
            return false;
        }
        return true;
    }

    /**
     * 响应返回 code值
     *
     * @param error 错误码
     */
    public final void respond(final DeviceTableRecord latestTable, final int error) {
        // Sends the code with no text.
        respondWithText(latestTable, error, null);
    }

    /**
     * 带打印内容的响应返回
     *
     * @param error        错误码
     * @param responseText 打印内容
     */
    public final void respondWithText(final DeviceTableRecord latestTable, final int error, final String responseText) {
        AppLog.error("RecipesMessageHandler-excute", "response - responseRecipesMessage");
        // The send runs on another thread, so the handler returns before the response goes out.
        // When no card service is selected, the response is dropped; otherwise the selection is
        // set again in finally, even if sending throws.
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                ModuleInterface daemonService = dataService.getCloudModule();
                CardService oldSelected = daemonService.getSelected();
                if (oldSelected != null) {
                    try {
                        oldSelected.getTakeoutApi().sendResponse(latestTable.getId(), error, responseText);
                    } finally {
                        daemonService.setSelected(oldSelected);
                    }
                }
            }
        });
    }


    public final OrderDetail2 toFoodItem(final FoodItem foodItemInfo) {
        // A null input gives null.
        OrderDetail2 foodItem = null;
        if (foodItemInfo != null) {
            foodItem = new OrderDetail2();
            foodItem.setOption(foodItemInfo.getOption());
            foodItem.setNum(foodItemInfo.getNum());
            foodItem.setMethod(foodItemInfo.getRemark());
            foodItem.setFoodId(foodItemInfo.getFoodCode());
            // Print-detail items take name, type, unit and price from the message. The price is
            // formatted to two decimals and parsed back with parseCents, the VIP price copies it,
            // and the food code is reused as the English name.
            if (foodItem.isPrintDetail()) {
                ProductItem foodInfo = foodItem.getFoodInfo();
                foodInfo.setType(foodItemInfo.getType());
                foodInfo.setUnit(foodItemInfo.getUnit());
                foodInfo.setPrice(NumericUtils.parseCents(NumericUtils.formatTwoDecimalsNoNegZero(foodItemInfo.getPrice())));
                foodInfo.setVipPrice(foodInfo.getPrice());
                foodInfo.setName(foodItemInfo.getFoodName());
                foodInfo.setEnName(foodItemInfo.getFoodCode());
            } else {
                // Other items look up the dish by food code and resolve the specification and
                // practices from it; an unknown dish leaves both unset.
                Dish orderItemOrig = dataService.getFoodModule().getItemByName(foodItemInfo.getFoodCode());
                if (orderItemOrig != null) {
                    PriceOption specification = orderItemOrig.findSpecificationByName(foodItemInfo.getSpecification());
                    MarkupOption[] practices = orderItemOrig.findPracticesByNameCsv(foodItemInfo.getPractice());
                    foodItem.setSpecification(specification);
                    foodItem.setPractices(practices);
                }
            }
        }
        return foodItem;
    }

    public final OrderDetail2[] toFoodItems(final FoodItem[] foodItems) {
        // A null array gives null; otherwise the result keeps input order, and null entries stay
        // null.
        if (foodItems != null) {
            OrderDetail2[] results = new OrderDetail2[foodItems.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = toFoodItem(foodItems[i]);
            }
            return results;
        }
        return null;
    }

    public final ServerOrder toTableInfo(OrderInfo bill) {
        // The table id is not set here; handlePrintBill sets it after conversion.
        ServerOrder result = new ServerOrder();
        result.setMemo(bill.getMemo());
        result.setOption(bill.getOption());
        result.setCardId(bill.getCardId());
        result.setPeople(bill.getPeople());
        result.setFoods(toFoodItems(bill.getFoods()));
        return result;
    }
}
