/*
 * Reacts to host event ids by showing popups and queuing voice audio for table orders, service
 * calls, preorders, takeaway orders, payments and reminders, and keeps four order counts in one
 * shared OrderCounter. init stores the host, and onAllModuleAdded then registers every listener,
 * so host must be set before any register method runs. handle and applyShopState fill tableInfos
 * and set all four counts at once, while listeners shift single counts with addPaid, addCompleted
 * and addRefund, and some call loadShopState to refetch the counts on a client task. Observers
 * subscribe through addListener and removeListener and read state through getCurrent, getItems and
 * getItem.
 */
package unnamed;

/**
 * 手机点餐
 */

public class PhoneOrderModule implements ItemSource3 {

    /**
     * Shared by handle, applyShopState, every listener and outside observers; final, so observers
     * registered once stay attached across reloads.
     */
    public final OrderCounter orderCounter = new OrderCounter();
    public ModuleRegistry2 host; //插件主体
    /**
     * Null until handle or applyShopState stores an array; getItems returns it as is and getItem
     * scans it.
     */
    public SignConfig[] tableInfos; //餐桌 数据
    /**
     * Created on first use in showTableOrder and then reused, so later table orders update the
     * same view's text instead of building a new one.
     */
    public OrderNoticeView orderNotice; //餐桌 弹窗

    /**
     * Needs init to have run first, because host is dereferenced at once to reach the event
     * registry.
     */
    public final void registerTableListeners() {
        //手机点餐
        host.getEvent().register(159, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, Saveable2<? extends Saveable2<?>> value) {
                if (value != null) {
                    final WebOrderInfo info = (WebOrderInfo) value;
                    // Every non-null table order triggers loadShopState, but only types 0 and 2
                    // get a popup and voice; a type 1 order, for example, only refreshes the
                    // counts.
                    if (info.getType() == 0 || info.getType() == 2) //只弹出餐桌和无桌的
                        showTableOrder(info);
                    loadShopState(); //重新获取 餐桌订单数
                }
            }
        });

        //呼叫服务
        host.getEvent().register(304, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, final Saveable2<? extends Saveable2<?>> value) {
                if (value != null) {
                    // The cloud query needs an ElementFactory, so the whole check and the popup
                    // run inside a client task and not on the event thread.
                    host.getClientTask().addListener(new TaskHandler() {
                        @Override
                        public void doTask(ElementFactory el) {
                            //助手模式下不弹 呼叫服务
                            TimeRange2 query = new TimeRange2();
                            // Asks for every DevUser with option 2; one or more results means
                            // assistant mode, and the call then returns without popup or sound.
                            query.setSize(Integer.MAX_VALUE);
                            query.setOption(2);
                            final DevUser[] devUsers = el.getCloudApi().getItems(query);
                            boolean isAssistantMode = (devUsers != null && devUsers.length > 0);
                            if (isAssistantMode)
                                return;
                            final ShoutMessage m = (ShoutMessage) value;
                            // Messages in state 1 are ignored; every other state reaches
                            // callWaiter.
                            if (m.getState() != 1)
                                callWaiter(m);
                        }
                    });

                }
            }
        });
    }

    public final void registerPreorderListeners() {
        //预订单弹窗
        host.getEvent().register(132, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, Saveable2<? extends Saveable2<?>> value) {
                if (value != null) {
                    final PreOrder preOrder = (PreOrder) value;
                    // key1 1 always shows the popup and sound but adds to the paid count only if
                    // the order time falls after today's start; key1 5 takes one off the count
                    // when the preorder's state is 3 or 1; other keys are ignored.
                    switch (key1) {
                        case 1: {
                            showPreorderMessage(preOrder);
                            if (isOrderTimeValid(preOrder)) { //统计
                                orderCounter.addPaid(1);
                            }
                            break;
                        }
                        case 5: {
                            if (preOrder.getState() == 3 || preOrder.getState() == 1) {
                                orderCounter.addPaid(-1);
                            }
                            break;
                        }
                    }
                }
            }
        });

        host.getEvent().register(307, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, Saveable2<? extends Saveable2<?>> value) {
                if (value != null) {
                    final PreOrder preOrder = (PreOrder) value;
                    switch (key1) {
                        case 1: {
                            notifyPreorder(preOrder, false, false);
                            // Unlike the 132 listener, this test uses the preorder's scheduled
                            // time and needs it inside today's 24 hour window, not merely after
                            // midnight.
                            if (isPreorderDue(preOrder)) { //统计
                                orderCounter.addCompleted(1);
                            }
                            break;
                        }
                        case 5: {
                            if (preOrder.getState() == 2) {
                                notifyPreorder(preOrder, false, false);
                            }
                            // State 2 both replays the notice and decrements, while states 3 and 4
                            // only decrement, so a completed count can go down without any popup.
                            if (preOrder.getState() == 2 || preOrder.getState() == 3 || preOrder.getState() == 4) { //统计
                                orderCounter.addCompleted(-1);
                            }
                            break;
                        }
                        case 31: {
                            // key1 31 builds the notice in waiting mode and key1 33 in resume
                            // mode; a preorder whose orderStatus is 3 gets no resume notice.
                            notifyPreorder(preOrder, true, false);
                            break;
                        }
                        case 33: {
                            if (preOrder.getOrderStatus() != 3) {
                                notifyPreorder(preOrder, false, true);
                            }
                            break;
                        }
                    }
                }
            }
        });

    }

    public final void registerDeviceOrderListener() {
        host.getEvent().register(301, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, Saveable2<? extends Saveable2<?>> value) {
                if (value != null) {
                    BillRecord2 bill = (BillRecord2) value;
                    String devId = bill.getDevId();
                    DeviceInfo d = host.getSet().getCurrentDev();
                    // Shows the result when the bill carries no device id, when no current device
                    // is known, or when the ids match; a bill for device "A" on a terminal whose
                    // current device is "B" is dropped silently.
                    if (TextUtils2.isNullOrEmpty(devId) || (d == null || devId.equals(d.getDevId()))) {
                        host.getMainView().getPopup().showFor(
                                new PaymentResultView(host, host.getMainView().getPopup(), bill), 3000);
                        // In no-table mode the table name is replaced by an empty string so the
                        // voice does not announce a table.
                        SyncAudioTool.playPaymentReminder(host, host.getSet().getShop().isNoTableMode() ? "" : bill.getTableName(), bill.getMoney(), bill.getPayType(),
                                false,
                                false,
                                false, 97);
                    }
                }
            }
        });
    }

    public final void registerReminderListener() {
        host.getEvent().register(331, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, Saveable2<? extends Saveable2<?>> value) {
                if (value == null) {
                    return;
                }
                // Unlike the other listeners this one returns early on null, and the cast assumes
                // event 331 always carries a TableCreditRule.
                final TableCreditRule rule = (TableCreditRule) value;
                OrderNoticeView2 notice = new OrderNoticeView2(host, host.getMainView().getPopup(), rule);
                // This notice stays for 10000 ms, longer than the 3000 ms payment popups.
                host.getMainView().getPopup().showFor(notice, 10000);
                // 更新数量
                loadShopState();
            }
        });

    }

    public final void registerDelayedNoticeListener() {
        host.getEvent().register(330, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, Saveable2<? extends Saveable2<?>> value) {
                if (value != null) {
                    PayBill2 b = (PayBill2) value;
                    host.getMainView().getPopup().showFor(
                            new PaymentSuccessView(host, host.getMainView().getPopup(), b), 3000);
                    // The pay type argument is fixed at 0 here, where the 301 listener passes the
                    // bill's own pay type.
                    SyncAudioTool.playPaymentReminder(host, host.getSet().getShop().isNoTableMode() ? "" : b.getTableName(),
                            b.getMoney(),
                            0,
                            false,
                            false,
                            false, 100);
                }
            }
        });
    }

    @Override
    public void handle(ElementFactory ec, DataAccessor data) {
        // A DataAccessor that carries staff data wins and all local queries are skipped; otherwise
        // the counts are rebuilt from the ElementFactory below.
        if (applyShopState(data)) {
            return;
        }

        tableInfos = ec.getDataSource().listMenus(); //餐桌
        // Counts drop to zero before the queries, so if any query throws the counter shows zeros
        // instead of stale numbers.
        orderCounter.setCounts(0, 0, 0, 0); //其他

        ///////////////////////////////////////////餐桌
        long min = NumericUtils.parseLeadingLong(ec.getFileIndex().getSource()); //服务器时间
        if (min < 10000L) {
            min = Clock.now();//设备时间
        }
        final long delta = Clock.millisSinceDayStart(min);
        // Truncates to today's start: a time 5 hours past midnight gives delta of 5 hours, so min
        // becomes midnight and every query below starts there.
        min = min - delta - 0;

        final ServerOrder[] serverOrders = ec.getItemQueryService().queryItems(min, Long.MAX_VALUE, 0, Integer.MAX_VALUE);
        int assignCount = 0;
        // In a cashier shop the condition below never holds, so the table count stays 0 whatever
        // the server returns.
        final boolean shopCashier = host.getSet().getShop().isCashier();
        if (serverOrders != null) {
            for (int i = 0; i < serverOrders.length; i++) {
                ServerOrder serverOrder = serverOrders[i];
                if (serverOrder != null
                        && serverOrder.getPhoneOrderState() == 1
                        && !shopCashier) {
                    assignCount++;
                }
            }
        }
        final int tableCount = assignCount;

        ///////////////////////////////////////////普通订单

        final TimeRange2 query = new TimeRange2();
        // One query object is reused for three lookups; each later lookup changes only some
        // fields, so the order of these setter calls matters.
        query.setStartTime(min);
        query.setEndTime(Long.MAX_VALUE);
        query.setSize(Integer.MAX_VALUE);
        query.setOption(0);
        query.setType(0);
        final PreOrder[] orders = ec.getColumnIndex().findAllByKey(query);
        final int produceCount = ArrayUtils3.sizeOfObjects(orders);

        //////////////////////////////////////////预订单

        query.setOption(1);
        // Same time range and type, option switched to 1, and only a count is fetched rather than
        // the orders.
        final int geoCount = ec.getDataSource().countByFilter(query);

        query.setOption(-1);
        query.setType(1); //预定只查当天的
        // Limits preorders to one day: with min at midnight the end is midnight plus 86400000 ms.
        query.setEndTime(min + 24 * 3600 * 1000L);
        final PreOrder[] preOrders = ec.getColumnIndex().listByKey(query);
        int prepareCount = 0;
        if (preOrders != null) {
            for (int i = 0, size = preOrders.length; i < size; i++) {
                final PreOrder preOrder = preOrders[i];
                // A preorder counts only if it has a phone order attached and its state is 0 or 1.
                if (preOrder != null && preOrder.getPhoneOrder() != null) {
                    if (preOrder.getState() == 0 || preOrder.getState() == 1) {
                        prepareCount++;
                    }
                }
            }
        }
        // Slot order is table, produce, geo, prepare, the same order applyShopState reads from the
        // four region name strings.
        this.orderCounter.setCounts(tableCount, produceCount, geoCount, prepareCount);
    }

    /**
     * 插件加载
     */
    @Override
    public int init(ModuleContext c) {
        // The cast throws ClassCastException if the context is not a ModuleRegistry2, before any
        // listener can be registered.
        this.host = (ModuleRegistry2) c;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Runs only after all modules are added, so host services such as the event registry and
        // main view exist when the listeners attach.
        registerTableListeners();
        registerPreorderListeners();
        registerStatusListener();
        registerDeviceOrderListener();
        registerDelayedNoticeListener();
        registerReminderListener();
    }

    /**
     * Handles takeaway order events on id 163, branching on key1 codes; codes not listed below are
     * ignored.
     */
    public final void registerStatusListener() {
        //外卖订单弹窗
        host.getEvent().register(163, new DataChangeListener() {
            @Override
            public void dataChanged(int count, int key1, int key2, Saveable2<? extends Saveable2<?>> value) {
                if (value != null) {
                    switch (key1) {
                        case 30101: { //统计今天的订单
                            final OutOrderInfo info = (OutOrderInfo) value;
                            // Today's orders add to the refund counter before the popup test, so
                            // skipped orders still count.
                            if (isSinceDayStart(info.getOrderTime())) {
                                orderCounter.addRefund(1);
                            }
                            // With the auto-order flag on, orders whose onlinePaid is 2 get no
                            // popup or sound; with the auto-send flag on, the same happens for
                            // onlinePaid 1.
                            if ((host.getSet().getPayloadData().hasAutoOrderFlag() && info.getOnlinePaid() == 2)
                                    || (host.getSet().getPayloadData().hasAutoSendFlag() && info.getOnlinePaid() == 1)) {
                                break; //跳过线上支付或线下支付处理
                            } else {
                                showOutOrder(info, key1);
                            }
                            break;
                        }
                        case 30106: {
                            final OutOrderInfo info = (OutOrderInfo) value;
                            // Leaving old state 1 takes one off the count added by code 30101.
                            if (info.getOldState() == 1) {
                                orderCounter.addRefund(-1);
                            }

                            // Moving into state 2, or out of state 7, stops queued tasks of method
                            // 5, the queue both the new order and the refund voices use.
                            if (info.getState() == 2 || info.getOldState() == 7) {
                                SyncAudioTool.stoppPalyTasksByMethod(5);
                            }

                            // Changes made by a waiter end here unless the new state is 7, so only
                            // the refund branch runs for them.
                            if (info.isOpByWaiter() && info.getState() != 7) {
                                break;
                            }

                            // The popup is built from a fresh OutOrderInfo carrying only the
                            // cancel reason, order id and type name, and since key1 is 30106
                            // showOutOrder plays no voice.
                            if (info.getState() == 5 && info.getOldState() != 7) {
                                TrackingKeys.outOrderAccepted.track();

                                OutOrderInfo info2 = new OutOrderInfo();
                                info2.setCancelReason(info.getCancelReason());
                                info2.setOrderId(info.getOrderId());
                                info2.setWmTypeName(info.getTypeName());
                                showOutOrder(info2, key1);
                            } else if (info.getState() == 2) { //接单
                                // Acceptance that comes out of state 7 is silent: no popup and no
                                // sound.
                                if (info.getOldState() != 7) {
                                    if (host.getSet().getSettingsStore().getBoolean("showOutOrderMessage", true)) {
                                        TrackingKeys.outOrderPopup.track();

                                        AutoClosePopup pop = host.getMainView().getPopup();
                                        PopupDialogView pdv = new PopupDialogView(host);
                                        pdv.setTitle("外卖接单");
                                        pdv.setContent("新的外卖订单，已接单！");
                                        pop.show(pdv);
                                    }
                                    SyncAudioTool.addAudioTask(4,
                                            "/audio/outOrderOrdered.mp3",
                                            new String[]{info.getOrderId()});
                                }
                            } else if (info.getState() == 7) {
                                if (host.getSet().getSettingsStore().getBoolean("showOutOrderMessage", true)) {
                                    TrackingKeys.outOrderRefunded.track();

                                    AutoClosePopup pop = host.getMainView().getPopup();
                                    OutOrderMessageView2 v = new OutOrderMessageView2(host, pop, info, key1);
                                    pop.show(v);
                                }
                                // The refund voice is queued three times for type 2 and three
                                // times for type 3; other types only get the popup.
                                for (int i = 0; i < 3; i++) {
                                    switch (info.getType()) {
                                        case 2:
                                            SyncAudioTool.addAudioTask(5,
                                                    "/audio/refundmeituan.mp3",
                                                    new String[]{info.getOrderId()});
                                            break;
                                        case 3:
                                            SyncAudioTool.addAudioTask(5,
                                                    "/audio/refundeleme.mp3",
                                                    new String[]{info.getOrderId()});
                                            break;
                                    }
                                }
                            }
                            break;
                        }
                        case 30108:
                        case 30109:
                        case 30110:
                        case 30111: {
                            final OutOrderInfo info = (OutOrderInfo) value;
                            showOutOrder(info, key1);
                            break;
                        }
                        case 30112: {
                            final OutOrderInfo info = (OutOrderInfo) value;
                            // With auto-send on, key 30112 gives neither popup nor sound.
                            if (host.getSet().getPayloadData().isAutoSend()) {
                                break;
                            }
                            showOutOrder(info, key1);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the device clock, not server time; with now at 3 hours past midnight the start is
     * midnight and any order time from then on passes.
     */
    public final boolean isSinceDayStart(long orderTime) {
        long now = Clock.now();
        long delta = Clock.millisSinceDayStart(now);
        long start = now - delta - 0;
        return orderTime >= start;
    }

    public final boolean isWithinToday(long time) {
        long now = Clock.now();
        long delta = Clock.millisSinceDayStart(now);
        long _start = now - delta - 0;
        // Accepts only the half-open range from today's start to start plus 24 hours, so a time
        // exactly 24 hours after midnight fails.
        return time >= _start && time - _start < 24 * 3600 * 1000;
    }

    public final boolean isOrderTimeValid(PreOrder preOrder) {
        return isSinceDayStart(preOrder.getPreOrdain().getOrderTime());
    }

    public final boolean isPreorderDue(PreOrder preOrder) {
        return isWithinToday(preOrder.getPreOrdain().getTime());
    }

    /**
     * Returns true, and overwrites both tableInfos and all four counts, only when data and its
     * staff array are non-null; otherwise nothing changes.
     */
    public final boolean applyShopState(DataAccessor data) {
        if (data != null) {
            final SignConfig[] tableInfos = data.getStaffs();
            if (tableInfos != null) {
                this.tableInfos = tableInfos;
                String[] shopNumbers = data.getRegionNames();
                if (shopNumbers != null) {
                    final int size = shopNumbers.length;
                    // Missing entries are replaced by an empty string: names {"3","5"} give counts
                    // parsed from "3", "5", "" and "".
                    orderCounter.setCounts(NumericUtils.parseLeadingInt(size > 0 ? shopNumbers[0] : ""),
                            NumericUtils.parseLeadingInt(size > 1 ? shopNumbers[1] : ""),
                            NumericUtils.parseLeadingInt(size > 2 ? shopNumbers[2] : ""),
                            NumericUtils.parseLeadingInt(size > 3 ? shopNumbers[3] : ""));
                } else {
                    orderCounter.setCounts(0, 0, 0, 0);
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void addListener(ResultCallback8 observer) {
        this.orderCounter.addListener(observer);
    }

    @Override
    public SignConfig[] getItems() {
        return tableInfos;
    }

    public final void loadShopState() {
        // Work runs as a client task; a null accessor makes applyShopState return false and leaves
        // the current counts.
        host.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory ec) {
                // Requests accessor ids 22 and 21, whose staff and region name data applyShopState
                // then reads.
                final DataAccessor data = ec.getReaderDevice().getAccessor(new int[]{22, 21});
                applyShopState(data);
            }
        });
    }

    @Override
    public void removeListener(ResultCallback8 observer) {
        this.orderCounter.removeListener(observer);
    }

    @Override
    public OrderCounter getCurrent() {
        return orderCounter;
    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public String getType() {
        return "PhoneOrder";
    }

    @Override
    public String getName() {
        return "手机点餐";
    }

    @Override
    public void setWrapModule(PluginModule module) {
    }

    /**
     * 新餐桌 订单
     */
    public final void showTableOrder(WebOrderInfo info) {
        final AutoClosePopup pop = host.getMainView().getPopup();
        if (orderNotice == null) orderNotice = new OrderNoticeView(host, pop);
        final StringList pathList = new StringList();
        final String tableName = info.getTable();
        // addSpeakTips appends the voice clips for the table to pathList and returns the text
        // shown in the popup.
        final String dispName = SyncAudioTool.addSpeakTips(host, tableName, pathList);
        orderNotice.setDishName(dispName);
        if (host.getSet().getSettingsStore().getBoolean("showPhoneOrderMessage", true)) {
            pop.show(orderNotice);
        }

        // The order clip goes after the table clips, and subArray(0) passes the whole list, so the
        // voice names the table first.
        pathList.add("/audio/haveOrder.mp3");
        SyncAudioTool.addAudioTask(3,
                "/audio/table.mp3", pathList.subArray(0));

    }


    /**
     * 显示预约订单弹窗
     *
     * @param preOrder
     */
    public final void showPreorderMessage(PreOrder preOrder) {
        if (host.getSet().getSettingsStore().getBoolean("showPreordianMessage", true)) {
            final AutoClosePopup pop = host.getMainView().getPopup();

            OrderReminderView v = new OrderReminderView(host, pop, preOrder);
            pop.show(v);
        }
        // The sound is queued even when the popup setting is off.
        SyncAudioTool.enqueueAudio(98,
                "/audio/havePreordain.mp3");
    }

    /**
     * 预订单通知
     */
    public final void notifyPreorder(PreOrder preOrder, boolean isWait, boolean isResume) {
        AutoClosePopup pop = host.getMainView().getPopup();
        ReservationView v = new ReservationView(host, pop, preOrder, isWait, isResume);
        // Shown for 5000 ms before any audio is queued, so an audio error still leaves the popup
        // up.
        pop.showFor(v, 5000);

        try {
            // Waiting mode voices states 0 and 1; normal mode voices states 0 and 2; resume mode
            // and other states play nothing.
            if (isWait) {
                switch (preOrder.getState()) {
                    case 0: {
                        SyncAudioTool.enqueueAudio(98,
                                "/audio/haveMeiDaPreWaitProcess.mp3");
                        break;
                    }
                    case 1: {
                        SyncAudioTool.enqueueAudio(98,
                                "/audio/haveMeiDaPreWaitOpen.mp3");
                        break;
                    }
                }
            } else {
                if (!isResume) {
                    switch (preOrder.getState()) {
                        case 0: { //新的
                            SyncAudioTool.enqueueAudio(98,
                                    "/audio/haveNewMeiDaPre.mp3");
                            break;
                        }
                        case 2: { //取消的
                            SyncAudioTool.enqueueAudio(98,
                                    "/audio/haveMeiDaPreCancel.mp3");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Audio failures are only logged, so a broken sound never stops event handling.
            AppLog.debugFormat("ClientPhoneOrderModuleImpl", " SyncAudioTool.playSound error", new Object[]{e});
        }
    }


    /**
     * 显示外卖弹窗 (存在语音)
     */
    public final void showOutOrder(OutOrderInfo info, int key2) {
        if (host.getSet().getSettingsStore().getBoolean("showOutOrderMessage", true)) {
            AutoClosePopup pop = host.getMainView().getPopup();
            OutOrderMessageView2 v = new OutOrderMessageView2(host, pop, info, key2);
            pop.show(v);
        }

        // Only key 30101 queues voice, three times for type 2 or type 3; every other key gets the
        // popup alone.
        if (key2 == 30101) {
            for (int i = 0; i < 3; i++) {
                switch (info.getType()) {
                    case 2:
                        SyncAudioTool.addAudioTask(5,
                                "/audio/meituan.mp3",
                                new String[]{info.getOrderId()});
                        break;
                    case 3:
                        SyncAudioTool.addAudioTask(5,
                                "/audio/eleme.mp3",
                                new String[]{info.getOrderId()});
                        break;
                }
            }
        }
    }


    /**
     * 按类型查找
     */
    @Override
    public SignConfig getItem(int position) {
        // Reads the field once, so the scan runs over one array even if handle replaces it
        // meanwhile; the first entry whose type equals position wins, and null comes back if none
        // matches or no array is stored.
        SignConfig[] tables = tableInfos;
        if (tables != null) {
            for (int i = 0, len = tables.length; i < len; i++) {
                SignConfig table = tables[i];
                if (table.getType() == position) {
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * 呼叫服务弹窗
     */
    public void callWaiter(ShoutMessage m) {
        if (host.getSet().getSettingsStore().getBoolean("showCallWaiterMessage", true)) {
            AutoClosePopup pop = host.getMainView().getPopup();
            CallServiceView v = new CallServiceView(host, pop, m);
            pop.showFor(v, 5000);
        }

        StringList pathList = new StringList();
        // The "text:" prefix puts the table's display name first in the audio list, ahead of the
        // call clip, and the main path passed below is empty.
        pathList.add("text:" + m.getTableDisplayName());
        pathList.add("/audio/callWaiter.mp3");
        SyncAudioTool.addAudioTask(2,
                "", pathList.subArray(0));
    }

}
