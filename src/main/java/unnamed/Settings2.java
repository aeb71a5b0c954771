/*
 * Holds the restaurant system's settings as public mutable fields with defaults, and saves them in
 * three forms. doRead and doWrite map every field to a named JSON key, so their order is free but
 * each key string must match on both sides. read(DataReader) with write(DataWriter2), and
 * read(DataReader, int) with write(DataWriter2, int), store the fields by position in one fixed
 * sequence, so each reader must take exactly what its writer emits. snackPeople, showItemDiscount,
 * showItemPrice and openAccess are left out of those binary records. The nested realCalc,
 * dutyTimes and advancedSetUp values are handed to their own types, while getDayResetTime,
 * getSetCode and the advancedSetUp flag pair derive or guard values and most other accessors touch
 * one field directly.
 */
package unnamed;

/**
 * 设置
 */
public class Settings2 extends Saveable2<Settings2> {
    /**
     * A single shared instance built with the field defaults. Its fields are public and mutable,
     * so a change made through DEFAULT is seen by every caller that holds it. A separate copy
     * comes from newObject or the constructor.
     */
    public static final Settings2 DEFAULT=new Settings2();
    /**
     * 抹零的单位
     */
    public int wipe = 0;

    /**
     * 自动清台类型
     */
    public int autoClean = 0;

    /**
     * 钱箱权限
     */
    public int moneyBoxPermission = 0;

    /**
     * 只允许抹多少钱内的零头
     */
    public float maxWipe = 0;


    /**
     * Business-day start read by getDayResetTime, which subtracts 28,800,000 from it. It defaults
     * to 0 and is kept in the JSON form and in both binary forms.
     */
    public int startTime = 0;

    // 付款后自动关台，默认关闭
    public boolean autoSwitch = false;

    // 末账自动清台，默认为关闭
    public boolean autoBill = false;

    // 就餐时是否为默认为开台，默认为关闭
    public boolean autoOpen = false;

    // 是否作为加菜服务,默认为关闭
    public boolean snack = false;

    // 是否启用刷卡功能
    public boolean useCard = false;

    // 是否启用多值班表，默认为关闭
    public boolean multiDuty = false;

    public boolean useDrvModel = false;


    // 是否对菜品进行排序
    public boolean sortFood = false;

    /**
     * 是否自动更新
     */
    public boolean autoUpdate = false;

    /**
     * 服务器启动的类型
     */
    public int type = 0;

    /**
     * 查看session的周期，毫秒为单位
     */
    public int sessionCheckTime = 120 * 1000;


    /**
     * Stored in every form straight after sessionCheckTime, with debugMessage directly behind it
     * in the binary sequences.
     */
    public boolean debugJson = false;

    public boolean debugMessage = false;

    /**
     * 是否使用消息队列
     */
    public boolean useMq = true;

    /**
     * 是否读会员卡
     */
    public boolean readVipCard = true;

    /**
     * 首次引导时是否取消退菜原因
     */
    public boolean cancelReason = true;

    /**
     * 首次引导时是否取消赠送原因
     */
    public boolean giftReason = true;

    /**
     * 首次引导时是否取消口头原因
     */
    public boolean freeReason = true;

    /**
     * 是否是VIP CRM版本
     */
    public boolean vipCrm = false;

    /**
     * 是否显示快餐ID
     */
    public boolean showQuickFinishId = false;

    /**
     * 是否显示快餐码
     */
    public boolean showQuickFinishCode = false;

    /**
     * 是否自动催菜
     */
    public boolean autoUrgeFood = false;

    /**
     * 催菜时间间隔
     */
    public long finishFoodTimeOut = 0;

    /**
     * JSON keeps this under the key "tabelUrl" in both doRead and doWrite. The binary forms write
     * it with writeUTF right after finishFoodTimeOut. It starts as an empty string, not null.
     */
    public String tableUrl = "";

    /**
     * 收银机是否打印快餐码
     */
    public boolean printFinishiFoodUrlOnGuest = false;

    /**
     * 检查出菜结果
     */
    public String[] checkFinishFoods;

    /**
     * 脚本选项
     */
    public int scriptOption = 0;

    /**
     * 是否输出日志到控制台
     */
    public boolean logToConsole = false;

    /**
     * 服务器是否允许重新结账操作
     */
    public boolean reoptPrint = true;

    /**
     * 允许开通押金模式
     */
    public boolean deposit = false;

    /**
     * 开启临时菜模式
     */
    public boolean tempFood = false;

    /**
     * 连锁
     */
    public boolean chain = false;

    /**
     * 连锁酒店ID
     */
    public long hotelId = 0;

    /**
     * 冲红相关参数
     */
    public boolean kickbackTest = false;

    /**
     * 计算器
     */
    public PayCalculator realCalc;

    /**
     * 是否发送心跳
     */
    public boolean keepAliveJson = true;

    /**
     * 时间段
     */
    public DutyTime[] dutyTimes;

    /**
     * 异常信息上报
     */
    public boolean exceptionReport = true;

    /**
     * 数据上传开关
     */
    public boolean uploadData = true;

    /**
     * 接口检测器
     */
    public boolean interfaceMonitor = false;

    /**
     * 是否启动点餐时检测网络
     */
    public boolean checkServerNet = false;

    /**
     * 是否打开接口时间监控
     */
    public boolean slowTest = false;
    /**
     * 接口时间阈值
     */
    public int slowTestTime = 500;

    /**
     * 加菜就餐人数
     */
    public boolean snackPeople = false;

    /**
     * 快餐是否需要就餐人数
     */
    public boolean fastFoodNeedPersonNum;
    /**
     * 与电子支付服务器通讯时所用IP
     */
    public String payServer;
    /**
     * 隐藏值班状态和结交班按钮
     */
    public boolean hideDuty;
    /**
     * 是否验证团购券,默认不验证
     */
    public boolean checkGroupon = false;
    /**
     * Defaults to true, so a settings object that was never read reports it on. In the binary
     * sequences it follows checkGroupon.
     */
    public boolean useHermes=true;
    /**
     * 是否仅抹现金
     */
    public boolean wipeOnlyCash = false;
    /**
     * 是否开启先付
     */
    public boolean payFirst = false;
    /**
     * 是否开启预付
     */
    public boolean prePay = false;
    /**
     * 开启就餐时付款后自动关台
     */
    public boolean payDinnerFirst = false;
    /**
     * 开启就餐时付款后自动清台
     */
    public boolean payDinnerFirstAutoBill;
    /**
     * 是否完全正反结(true时使用正结)
     */
    public boolean oppositeSettleType = true;
    /**
     * 启用正反结的金额
     */
    public int oppositeSettleTime = 31;
    /**
     * 电子发票开票功能
     */
    @Deprecated
    public boolean invoiceType = false;
    /**
     * 高级设置
     */
    public AdvancedSetUp advancedSetUp;
    /**
     * 是否记录微信通讯的日志
     */
    public boolean logWxComm = false;
    /**
     * 是否开启自动上架功能
     */
    public boolean autoOrder = false;

    /**
     * The field has no initializer, so it is false until this setter, doRead or one of the binary
     * readers sets it.
     */
    public void setPayDinnerFirstAutoBill(boolean payDinnerFirstAutoBill) {
        this.payDinnerFirstAutoBill = payDinnerFirstAutoBill;
    }

    /**
     * The get-prefixed accessors and the is-prefixed aliases further down read the same fields, so
     * either name gives the same value.
     */
    public boolean getMultiDuty() {
        return multiDuty;
    }

    public void setPrintFinishiFoodUrlOnGuest(boolean printFinishiFoodUrlOnGuest) {
        this.printFinishiFoodUrlOnGuest = printFinishiFoodUrlOnGuest;
    }

    public void setReadVipCard(boolean readVipCard) {
        this.readVipCard= readVipCard;
    }

    public void setReoptPrint(boolean reoptPrint) {
        this.reoptPrint = reoptPrint;
    }

    public void setShowQuickFinishCode(boolean showQuickFinishCode) {
        this.showQuickFinishCode = showQuickFinishCode;
    }

    public boolean getReadVipCard() {
        return readVipCard;
    }


    public boolean getReoptPrint() {
        return reoptPrint;
    }

    public void setSnack(boolean snack) {
        this.snack= snack;
    }

    public void setSortFood(boolean sortFood) {
        this.sortFood= sortFood;
    }

    public void setTempFood(boolean tempFood) {
        this.tempFood= tempFood;
    }

    /**
     * isNoTableMode, isCashier and isSnack all come back here, so setSnack switches all three
     * modes at once; no other field backs them.
     */
    public boolean getSnack() {
        return snack;
    }

    /** The snack (no-table) mode: orders carry no table (getSnack). */
    public boolean isNoTableMode() {
        return getSnack();
    }

    /** The counter (snack) mode, in which no order is given a table (getSnack). */
    public boolean isCashier() {
        return getSnack();
    }

    /**
     * Whether member cards are refunded here, as the CRM member system does them (getVipCrm): only
     * then is a refund slip printed (VipHandler's CRM withdrawal).
     */
    public boolean isVipRefundEnabled() {
        // Refunds have no flag of their own, so setVipCrm(false) turns this off together with
        // isVipCrm.
        return getVipCrm();
    }

    public void setUseCard(boolean useCard) {
        this.useCard= useCard;
    }

    public void setUseDrvModel(boolean useDrvModel) {
        this.useDrvModel= useDrvModel;
    }

    public boolean getUploadData() {
        return uploadData;
    }

    /** Whether data is uploaded to the cloud (getUploadData), as the older server asks it. */
    public boolean isUploadData() {
        // Goes through getUploadData, so it and setUploadData always agree.
        return getUploadData();
    }

    /** Whether the cloud message queue is listened to (getUseMq), as the older server asks it. */
    public boolean isUseMq() {
        return getUseMq();
    }

    /** Whether members are those of the CRM member system (getVipCrm), as the older server asks it. */
    public boolean isVipCrm() {
        return getVipCrm();
    }

    /** The snack (no-table) mode (getSnack), as the older client screens ask it. */
    public boolean isSnack() {
        return getSnack();
    }

    /** Whether dishes are listed in their sort order (getSortFood), as the older food module asks it. */
    public boolean isSortFood() {
        return getSortFood();
    }

    /** Whether the restaurant is part of a chain (getChain), as the older order calculation asks it. */
    public boolean isChain() {
        return getChain();
    }

    public boolean getUseCard() {
        return useCard;
    }

    public boolean getUseDrvModel() {
        return useDrvModel;
    }

    /**
     * Defaults to true; see the field for its place in the binary sequence.
     */
    public boolean getUseHermes() { return useHermes; }


    public boolean getUseMq() {
        return useMq;
    }

    public void setUseMq(boolean useMq) {
        this.useMq = useMq;
    }

    public boolean getVipCrm() {
        return vipCrm;
    }

    public boolean getWipeOnlyCash() {
        return wipeOnlyCash;
    }

    /**
     * maxWipe stays a float in every form (putFloat, writeFloat, readFloat), unlike the int unit
     * held in wipe.
     */
    public float getMaxWipe() {
        return maxWipe;
    }

    public void setAutoClean(int autoClean) {
        this.autoClean = autoClean;
    }

    public void setMoneyBoxPermission(int moneyBoxPermission) {
        this.moneyBoxPermission = moneyBoxPermission;
    }

    public int getAutoClean() {
        return autoClean;
    }


    /**
     * Overwrites each field with the value under its JSON key. Keys are looked up by name, so this
     * order need not follow the binary sequence; here moneyBoxPermission is read third, while the
     * binary readers take it after payServer. A key added here needs the same string in doWrite.
     */
    @Override
    public void doRead(JsonObject2 json) {
        wipe= json.getInt("wipe");
        autoClean= json.getInt("autoClean");
        moneyBoxPermission= json.getInt("moneyBoxPermission");
        maxWipe= json.getFloat("maxWipe");
        startTime= json.getInt("startTime");
        autoSwitch= json.getBoolean("autoSwitch");
        autoBill= json.getBoolean("autoBill");
        autoOpen= json.getBoolean("autoOpen");
        snack= json.getBoolean("snack");
        useCard= json.getBoolean("useCard");
        multiDuty= json.getBoolean("multiDuty");
        useDrvModel= json.getBoolean("useDrvModel");
        sortFood= json.getBoolean("sortFood");
        autoUpdate= json.getBoolean("autoUpdate");
        type= json.getInt("type");
        sessionCheckTime= json.getInt("sessionCheckTime");
        debugJson= json.getBoolean("debugJson");
        debugMessage= json.getBoolean("debugMessage");
        useMq= json.getBoolean("useMq");
        readVipCard= json.getBoolean("readVipCard");
        cancelReason= json.getBoolean("cancelReason");
        giftReason= json.getBoolean("giftReason");
        freeReason= json.getBoolean("freeReason");
        vipCrm= json.getBoolean("vipCrm");
        showQuickFinishId= json.getBoolean("showQuickFinishId");
        showQuickFinishCode= json.getBoolean("showQuickFinishCode");
        autoUrgeFood= json.getBoolean("autoUrgeFood");
        finishFoodTimeOut= json.getLong("finishFoodTimeOut");
        // The key is spelled "tabelUrl" rather than after the field. doWrite uses the same
        // spelling, so changing one side alone would stop stored URLs from being read back.
        tableUrl= json.getString("tabelUrl");
        printFinishiFoodUrlOnGuest= json.getBoolean("printFinishiFoodUrlOnGuest");
        // The string array is assigned as returned, replacing any array the field held before.
        checkFinishFoods= json.getStringArray("checkFinishFoods");
        scriptOption= json.getInt("scriptOption");
        logToConsole= json.getBoolean("logToConsole");
        reoptPrint= json.getBoolean("reoptPrint");
        deposit= json.getBoolean("deposit");
        tempFood= json.getBoolean("tempFood");
        chain= json.getBoolean("chain");
        hotelId= json.getLong("hotelId");
        kickbackTest= json.getBoolean("kickbackTest");
        // realCalc, and advancedSetUp further down, are nested objects read through their type's
        // INSTANCE. dutyTimes is read the same way as an array.
        realCalc= json.readObject("realCalc", PayCalculator.INSTANCE);
        keepAliveJson= json.getBoolean("keepAliveJson");
        exceptionReport= json.getBoolean("exceptionReport");
        dutyTimes= json.readObjectArray("dutyTimes", DutyTime.INSTANCE);
        uploadData= json.getBoolean("uploadData");
        interfaceMonitor= json.getBoolean("interfaceMonitor");
        checkServerNet= json.getBoolean("checkServerNet");
        slowTest= json.getBoolean("slowTest");
        slowTestTime= json.getInt("slowTestTime");
        // snackPeople has no slot in either binary sequence, so only this JSON form carries it.
        // After a binary read it keeps its current value, which is false on a new object.
        snackPeople= json.getBoolean("snackPeople");
        fastFoodNeedPersonNum= json.getBoolean("fastFoodNeedPersonNum");
        payServer= json.getString("payServer");
        hideDuty= json.getBoolean("hideDuty");
        checkGroupon= json.getBoolean("checkGroupon");
        useHermes= json.getBoolean("useHermes");
        wipeOnlyCash= json.getBoolean("wipeOnlyCash");
        payFirst= json.getBoolean("payFirst");
        prePay= json.getBoolean("prePay");
        payDinnerFirst= json.getBoolean("payDinnerFirst");
        oppositeSettleType= json.getBoolean("oppositeSettleType");
        oppositeSettleTime= json.getInt("oppositeSettleTime");
        // invoiceType is deprecated but still read and written in every form, so its slot between
        // oppositeSettleTime and payDinnerFirstAutoBill in the binary sequences must stay.
        invoiceType= json.getBoolean("invoiceType");
        payDinnerFirstAutoBill= json.getBoolean("payDinnerFirstAutoBill");
        advancedSetUp= json.readObject("advancedSetUp", AdvancedSetUp.INSTANCE);
        logWxComm= json.getBoolean("logWxComm");
        autoOrder= json.getBoolean("autoOrder");
        autoOrderRestrictMoney= json.getLong("autoOrderRestrictMoney");
        queryLimit= json.getInt("queryLimit");
        // These three keys appear only here and in doWrite. After a round trip through a binary
        // form they keep the receiving object's values, which are false for a fresh one.
        showItemDiscount= json.getBoolean("showItemDiscount");
        showItemPrice= json.getBoolean("showItemPrice");
        openAccess= json.getBoolean("openAccess");
    }

    /**
     * Writes every field under the same key doRead looks up. The key order only mirrors doRead for
     * reading ease, since JSON lookup goes by name.
     */
    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("wipe", wipe);
        json.putInt("autoClean", autoClean);
        json.putInt("moneyBoxPermission", moneyBoxPermission);
        json.putFloat("maxWipe", maxWipe);
        json.putInt("startTime", startTime);
        json.putBoolean("autoSwitch", autoSwitch);
        json.putBoolean("autoBill", autoBill);
        json.putBoolean("autoOpen", autoOpen);
        json.putBoolean("snack", snack);
        json.putBoolean("useCard", useCard);
        json.putBoolean("multiDuty", multiDuty);
        json.putBoolean("useDrvModel", useDrvModel);
        json.putBoolean("sortFood", sortFood);
        json.putBoolean("autoUpdate", autoUpdate);
        json.putInt("type", type);
        json.putInt("sessionCheckTime", sessionCheckTime);
        json.putBoolean("debugJson", debugJson);
        json.putBoolean("debugMessage", debugMessage);
        json.putBoolean("useMq", useMq);
        json.putBoolean("readVipCard", readVipCard);
        json.putBoolean("cancelReason", cancelReason);
        json.putBoolean("giftReason", giftReason);
        json.putBoolean("freeReason", freeReason);
        json.putBoolean("vipCrm", vipCrm);
        json.putBoolean("showQuickFinishId", showQuickFinishId);
        json.putBoolean("showQuickFinishCode", showQuickFinishCode);
        json.putBoolean("autoUrgeFood", autoUrgeFood);
        json.putLong("finishFoodTimeOut", finishFoodTimeOut);
        // Same "tabelUrl" spelling as doRead uses, which keeps the URL round-tripping.
        json.putString("tabelUrl", tableUrl);
        json.putBoolean("printFinishiFoodUrlOnGuest", printFinishiFoodUrlOnGuest);
        json.putStringArray("checkFinishFoods", checkFinishFoods);
        json.putInt("scriptOption", scriptOption);
        json.putBoolean("logToConsole", logToConsole);
        json.putBoolean("reoptPrint", reoptPrint);
        json.putBoolean("deposit", deposit);
        json.putBoolean("tempFood", tempFood);
        json.putBoolean("chain", chain);
        json.putLong("hotelId", hotelId);
        json.putBoolean("kickbackTest", kickbackTest);
        // The nested objects are handed to putObject and putObjectArray, which pair with
        // readObject and readObjectArray in doRead.
        json.putObject("realCalc", realCalc);
        json.putBoolean("keepAliveJson", keepAliveJson);
        json.putBoolean("exceptionReport", exceptionReport);
        json.putObjectArray("dutyTimes", dutyTimes);
        json.putBoolean("uploadData", uploadData);
        json.putBoolean("interfaceMonitor", interfaceMonitor);
        json.putBoolean("checkServerNet", checkServerNet);
        json.putBoolean("slowTest", slowTest);
        json.putInt("slowTestTime", slowTestTime);
        json.putBoolean("snackPeople", snackPeople);
        json.putBoolean("fastFoodNeedPersonNum", fastFoodNeedPersonNum);
        json.putString("payServer", payServer);
        json.putBoolean("hideDuty", hideDuty);
        json.putBoolean("checkGroupon", checkGroupon);
        json.putBoolean("useHermes", useHermes);
        json.putBoolean("wipeOnlyCash", wipeOnlyCash);
        json.putBoolean("payFirst", payFirst);
        json.putBoolean("prePay", prePay);
        json.putBoolean("payDinnerFirst", payDinnerFirst);
        json.putBoolean("oppositeSettleType", oppositeSettleType);
        json.putInt("oppositeSettleTime", oppositeSettleTime);
        json.putBoolean("invoiceType", invoiceType);
        json.putBoolean("payDinnerFirstAutoBill", payDinnerFirstAutoBill);
        json.putObject("advancedSetUp", advancedSetUp);
        json.putBoolean("logWxComm", logWxComm);
        json.putBoolean("autoOrder", autoOrder);
        // autoOrderRestrictMoney and queryLimit also appear at the end of the binary sequences,
        // but the three keys after them do not.
        json.putLong("autoOrderRestrictMoney",autoOrderRestrictMoney);
        json.putInt("queryLimit",queryLimit);
        json.putBoolean("showItemDiscount", showItemDiscount);
        json.putBoolean("showItemPrice", showItemPrice);
        json.putBoolean("openAccess", openAccess);
    }

    public int getMoneyBoxPermission() {
        return moneyBoxPermission;
    }

    public boolean getAutoBill() {
        return autoBill;
    }

    public boolean getAutoOpen() {
        return autoOpen;
    }

    public int getType() {
        return type;
    }

    public int getScriptOption() {
        return scriptOption;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setWipe(int wipe) {
        this.wipe = wipe;
    }

    /**
     * Returns the raw stored value; getDayResetTime is where it is turned into a day offset.
     */
    public int getStartTime() {
        return startTime;
    }

    /**
     * The business day's start (startTime, ms of the day in UTC+8 as ReportBuilder reads it) as an
     * offset from the UTC day boundary, so that Clock.toDays(time - getDayResetTime()) counts
     * business days.
     */
    public long getDayResetTime() {
        // The L suffix widens startTime to long before the subtraction. Example: startTime
        // 18,000,000 (05:00) gives -10,800,000, so subtracting it adds three hours, and 21:00 UTC,
        // which is 05:00 at UTC+8, lands on 00:00 UTC and starts a new day. With the default 0 the
        // result is -28,800,000 and days break at 00:00 UTC+8.
        return startTime - 28800000L;
    }

    public int getWipe() {
        return wipe;
    }

    public boolean getChain() {
        return chain;
    }

    /**
     * fastFoodNeedPersonNum has no initializer, so it reads false until set. In the binary
     * sequences it follows slowTestTime and comes before payServer.
     */
    public void setFastFoodNeedPersonNum(boolean fastFoodNeedPersonNum) {
        this.fastFoodNeedPersonNum = fastFoodNeedPersonNum;
    }

    public void setFreeReason(boolean freeReason) {
        this.freeReason= freeReason;
    }

    public boolean getDebugJson() {
        return debugJson;
    }

    public boolean getDeposit() {
        return deposit;
    }

    public boolean getExceptionReport() {
        return exceptionReport;
    }

    /**
     * The binary record carries no names, so this read sequence must match write(DataWriter2) field
     * for field. It is not the declaration order: maxWipe follows autoClean, moneyBoxPermission
     * comes after payServer, vipCrm after hideDuty, and exceptionReport after
     * autoOrderRestrictMoney.
     */
    @Override
    public boolean read(DataReader reader) {
        // This first block alone decides failure. If wipe or autoClean cannot be read the method
        // returns false, although wipe may already hold its new value when the second int fails.
        try {
            wipe = reader.readInt();
            autoClean=reader.readInt();
        } catch (Throwable ignored) {
            return false;
        }

        // From here on, any Throwable is caught and the method still returns true. Fields read
        // before the failure keep their new values and the rest keep their current ones. Example:
        // a fresh object given a record that ends after autoOrderRestrictMoney returns true with
        // exceptionReport still true and queryLimit still 10000000.
        try {
            maxWipe = reader.readFloat();
            startTime = reader.readInt();
            autoSwitch = reader.readBoolean();
            autoBill = reader.readBoolean();
            autoOpen = reader.readBoolean();
            snack = reader.readBoolean();

            useCard = reader.readBoolean();
            multiDuty = reader.readBoolean();
            useDrvModel = reader.readBoolean();

            sortFood = reader.readBoolean();
            autoUpdate = reader.readBoolean();

            type = reader.readInt();
            sessionCheckTime = reader.readInt();
            debugJson = reader.readBoolean();
            debugMessage = reader.readBoolean();

            useMq = reader.readBoolean();
            readVipCard = reader.readBoolean();
            cancelReason = reader.readBoolean();
            giftReason = reader.readBoolean();
            freeReason = reader.readBoolean();

            showQuickFinishId = reader.readBoolean();
            showQuickFinishCode = reader.readBoolean();
            autoUrgeFood = reader.readBoolean();
            finishFoodTimeOut = reader.readLong();
            // readUTF pairs with writeUTF in write. Because fields are placed by position, this
            // read must stay between finishFoodTimeOut and printFinishiFoodUrlOnGuest.
            tableUrl= reader.readUTF();
            printFinishiFoodUrlOnGuest = reader.readBoolean();
            // IoUtils defines how the array is laid out, so this call and IoUtils.writeStringArray
            // in write must stay paired at the same position.
            checkFinishFoods = IoUtils.readStringArray(reader);
            scriptOption=reader.readInt();
            logToConsole = reader.readBoolean();
            reoptPrint = reader.readBoolean();
            deposit = reader.readBoolean();
            tempFood = reader.readBoolean();
            chain = reader.readBoolean();
            hotelId = reader.readLong();
            kickbackTest = reader.readBoolean();
            // readCheckObject pairs with writeSaveable(writer, realCalc) in write, and
            // DataTime-style readArray below pairs with writeSaveableArray.
            realCalc = PayCalculator.INSTANCE.readCheckObject(reader);
            keepAliveJson = reader.readBoolean();

            dutyTimes = DutyTime.INSTANCE.readArray(reader);

            uploadData = reader.readBoolean();
            interfaceMonitor = reader.readBoolean();
            checkServerNet = reader.readBoolean();
            slowTest = reader.readBoolean();
            slowTestTime = reader.readInt();

            fastFoodNeedPersonNum = reader.readBoolean();
            payServer = reader.readUTF();
            moneyBoxPermission = reader.readInt();
            hideDuty = reader.readBoolean();

            vipCrm = reader.readBoolean();

            checkGroupon = reader.readBoolean();
            useHermes = reader.readBoolean();

            wipeOnlyCash = reader.readBoolean();
            payFirst = reader.readBoolean();
            prePay=reader.readBoolean();
            payDinnerFirst=reader.readBoolean();
            oppositeSettleType=reader.readBoolean();
            oppositeSettleTime=reader.readInt();
            invoiceType=reader.readBoolean();
            payDinnerFirstAutoBill=reader.readBoolean();
            advancedSetUp = AdvancedSetUp.INSTANCE.readCheckObject(reader);
            logWxComm = reader.readBoolean();
            autoOrder = reader.readBoolean();
            // Records that stop before any of these three values end up in the catch below, which
            // keeps their current values and still reports success.
            autoOrderRestrictMoney = reader.readLong();
            exceptionReport = reader.readBoolean();
            queryLimit = reader.readInt();
        } catch (Throwable ignored) {
            // Returning true here as well as below means a partial record past the first two ints
            // cannot be told apart from a full one by the result.
            return true;
        }
        return true;
    }

    public void setKeepAliveJson(boolean keepAliveJson) {
        this.keepAliveJson = keepAliveJson;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getFreeReason() {
        return freeReason;
    }

    public boolean getGiftReason() {
        return giftReason;
    }


    public boolean getHideDuty() {
        return hideDuty;
    }

    public void setMultiDuty(boolean multiDuty) {
        this.multiDuty= multiDuty;
    }


    /**
     * Emits the fields in the exact order read expects. A new field must be written and read at
     * the same position in both methods; appending it after queryLimit keeps shorter records
     * readable through read's catch.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        // Any Throwable makes this return false. Bytes written before the failure stay in the
        // writer, so a caller that treats false as failure should discard that output.
        try {
            writer.writeInt(wipe);
            writer.writeInt(autoClean);
            writer.writeFloat(maxWipe);
            writer.writeInt(startTime);

            writer.writeBoolean(autoSwitch);
            writer.writeBoolean(autoBill);
            writer.writeBoolean(autoOpen);
            writer.writeBoolean(snack);

            writer.writeBoolean(useCard);
            writer.writeBoolean(multiDuty);
            writer.writeBoolean(useDrvModel);

            writer.writeBoolean(sortFood);
            writer.writeBoolean(autoUpdate);

            writer.writeInt(type);
            writer.writeInt(sessionCheckTime);
            writer.writeBoolean(debugJson);
            writer.writeBoolean(debugMessage);

            writer.writeBoolean(useMq);
            writer.writeBoolean(readVipCard);
            writer.writeBoolean(cancelReason);
            writer.writeBoolean(giftReason);
            writer.writeBoolean(freeReason);

            writer.writeBoolean(showQuickFinishId);
            writer.writeBoolean(showQuickFinishCode);
            writer.writeBoolean(autoUrgeFood);
            writer.writeLong(finishFoodTimeOut);
            // tableUrl goes out with writeUTF so that read can take it back with readUTF at the
            // same position.
            writer.writeUTF(tableUrl);
            writer.writeBoolean(printFinishiFoodUrlOnGuest);
            IoUtils.writeStringArray(writer, checkFinishFoods);
            writer.writeInt(scriptOption);
            writer.writeBoolean(logToConsole);
            writer.writeBoolean(reoptPrint);
            writer.writeBoolean(deposit);
            writer.writeBoolean(tempFood);
            writer.writeBoolean(chain);
            writer.writeLong(hotelId);
            writer.writeBoolean(kickbackTest);
            // writeSaveable and writeSaveableArray are inherited helpers. read takes their output
            // back through readCheckObject and readArray.
            writeSaveable(writer, realCalc);
            writer.writeBoolean(keepAliveJson);
            writeSaveableArray(writer, dutyTimes);

            writer.writeBoolean(uploadData);
            writer.writeBoolean(interfaceMonitor);
            writer.writeBoolean(checkServerNet);
            writer.writeBoolean(slowTest);
            writer.writeInt(slowTestTime);

            writer.writeBoolean(fastFoodNeedPersonNum);
            writer.writeUTF(payServer);
            // moneyBoxPermission sits here because read expects it after payServer. Writing it at
            // its declaration position would shift every later field by one int.
            writer.writeInt(moneyBoxPermission);
            writer.writeBoolean(hideDuty);

            writer.writeBoolean(vipCrm);

            writer.writeBoolean(checkGroupon);
            writer.writeBoolean(useHermes);

            writer.writeBoolean(wipeOnlyCash);
            writer.writeBoolean(payFirst);
            writer.writeBoolean(prePay);
            writer.writeBoolean(payDinnerFirst);
            writer.writeBoolean(oppositeSettleType);
            writer.writeInt(oppositeSettleTime);
            writer.writeBoolean(invoiceType);
            writer.writeBoolean(payDinnerFirstAutoBill);
            writeSaveable(writer, advancedSetUp);
            writer.writeBoolean(logWxComm);
            writer.writeBoolean(autoOrder);
            writer.writeLong(autoOrderRestrictMoney);
            writer.writeBoolean(exceptionReport);
            // queryLimit is the last value in the record, matching its last place in both readers.
            writer.writeInt(queryLimit);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean getKeepAliveJson() {
        return keepAliveJson;
    }

    public boolean getKickbackTest() {
        return kickbackTest;
    }

    public boolean getLogToConsole() {
        return logToConsole;
    }

    public boolean getLogWxComm() {
        return logWxComm;
    }

    public void setPrePay(boolean prePay) {
        this.prePay= prePay;
    }

    public boolean getOppositeSettleType() {
        return oppositeSettleType;
    }

    public boolean getPayDinnerFirst() {
        return payDinnerFirst;
    }

    public boolean getPayFirst() {
        return payFirst;
    }

    public boolean getPayDinnerFirstAutoBill() {
        return payDinnerFirstAutoBill;
    }

    public boolean getPrintFinishiFoodUrlOnGuest() {
        return printFinishiFoodUrlOnGuest;
    }

    /**
     * Takes a boolean named showQuickFinishId and stores it in the field of that name.
     */
    public void setInvoiceType(boolean showQuickFinishId) {
        this.showQuickFinishId = showQuickFinishId;
    }

    public void setSlowTest(boolean slowTest) {
        this.slowTest= slowTest;
    }

    public boolean getShowQuickFinishCode() {
        return showQuickFinishCode;
    }

    public boolean getShowQuickFinishId() {
        return showQuickFinishId;
    }

    public boolean getSlowTest() {
        return slowTest;
    }

    public void setUploadData(boolean uploadData) {
        this.uploadData= uploadData;
    }

    public boolean getSortFood() {
        return sortFood;
    }

    public boolean getTempFood() {
        return tempFood;
    }

    public void setUseHermes(boolean useHermes) {
        this.useHermes = useHermes;
    }

    public void setVipCrm(boolean vipCrm) {
        this.vipCrm = vipCrm;
    }

    public void setWipeOnlyCash(boolean wipeOnlyCash) {
        this.wipeOnlyCash= wipeOnlyCash;
    }

    public void setMaxWipe(float maxWipe) {
        this.maxWipe= maxWipe;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen= autoOpen;
    }

    public long getFinishFoodTimeOut() {
        return finishFoodTimeOut;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch= autoSwitch;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate= autoUpdate;
    }

    public void setAutoUrgeFood(boolean autoUrgeFood) {
        this.autoUrgeFood= autoUrgeFood;
    }

    /**
     * No range check is made; zero or a negative value is stored as given. The default is 120 *
     * 1000 = 120,000 ms, two minutes.
     */
    public void setSessionCheckTime(int sessionCheckTime) {
        this.sessionCheckTime= sessionCheckTime;
    }

    /**
     * getChain and isChain both read this field, so one call updates both.
     */
    public void setChain(boolean chain) {
        this.chain = chain;
    }

    public boolean getAutoSwitch() {
        return autoSwitch;
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void setDebugJson(boolean debugJson) {
        this.debugJson = debugJson;
    }


    public boolean getCancelReason() {
        return cancelReason;
    }

    public void setExceptionReport(boolean exceptionReport) {
        this.exceptionReport= exceptionReport;
    }

    public boolean getCheckGroupon() {
        return this.checkGroupon;
    }

    public boolean getCheckServerNet() {
        return checkServerNet;
    }

    public void setGiftReason(boolean giftReason) {
        this.giftReason= giftReason;
    }

    public void setHideDuty(boolean hideDuty) {
        this.hideDuty= hideDuty;
    }

    public void setInterfaceMonitor(boolean interfaceMonitor) {
        this.interfaceMonitor= interfaceMonitor;
    }

    public boolean getFastFoodNeedPersonNum() {
        return fastFoodNeedPersonNum;
    }

    public void setKickbackTest(boolean kickbackTest) {
        this.kickbackTest= kickbackTest;
    }

    public void setLogToConsole(boolean logToConsole) {
        this.logToConsole = logToConsole;
    }

    public void setLogWxComm(boolean logWxComm) {
        this.logWxComm= logWxComm;
    }

    public boolean getInterfaceMonitor() {
        return interfaceMonitor;
    }

    /**
     * Creates an AdvancedSetUp only when none is held. An existing one is kept and only its mode
     * changes, so its other settings survive. After this call advancedSetUp is never null.
     */
    public void setAdvancedSetUpFlag(boolean modeEnabled){
        if (this.advancedSetUp == null){
            this.advancedSetUp = new AdvancedSetUp();
        }
        this.advancedSetUp.setModeEnabled(modeEnabled);
    }

    public void setOppositeSettleType(boolean oppositeSettleType) {
        this.oppositeSettleType= oppositeSettleType;
    }

    public void setPayDinnerFirst(boolean payDinnerFirst) {
        this.payDinnerFirst= payDinnerFirst;
    }

    public void setAutoBill(boolean autoBill) {
        this.autoBill = autoBill;
    }

    /**
     * A long, default 0, written with writeLong between autoUrgeFood and tableUrl.
     */
    public void setFinishFoodTimeOut(long finishFoodTimeOut) {
        this.finishFoodTimeOut= finishFoodTimeOut;
    }

    /**
     * Also changes what getSetCode returns, since that is derived from hotelId on each call.
     */
    public void setHotelId(long hotelId) {
        this.hotelId= hotelId;
    }

    public long getHotelId() {
        return hotelId;
    }

    /**
     * The code of this settings set, which the local base station download carries after the
     * restaurant name: the chain hotel id as text.
     */
    public String getSetCode() {
        // Example: hotelId 1024 gives "1024", and the default 0 gives "0", so the result is never
        // null or empty.
        return String.valueOf(hotelId);
    }

    public String getTableUrl() {
        return tableUrl;
    }

    public void setScriptOption(int scriptOption) {
        this.scriptOption= scriptOption;
    }

    public void setCancelReason(boolean cancelReason) {
        this.cancelReason= cancelReason;
    }

    /**
     * Default 500; stored as given with no bounds check.
     */
    public void setSlowTestTime(int slowTestTime) {
        this.slowTestTime= slowTestTime;
    }

    public int getSessionCheckTime() {
        return sessionCheckTime;
    }

    public void setCheckServerNet(boolean checkServerNet) {
        this.checkServerNet= checkServerNet;
    }

    public boolean getAutoUrgeFood() {
        return autoUrgeFood;
    }

    public void setDeposit(boolean deposit) {
        this.deposit= deposit;
    }

    /**
     * null until set, read or parsed, since the field has no initializer.
     */
    public PayCalculator getRealCalc() {
        return realCalc;
    }

    public void setTableUrl(String tableUrl) {
        this.tableUrl= tableUrl;
    }

    public void setAutoOrder(boolean autoOrder) {
        this.autoOrder = autoOrder;
    }

    /**
     * null until set, read or parsed; the field has no initializer.
     */
    public String getPayServer() {
        return payServer;
    }

    public void setQueryLimit(int queryLimit){
        this.queryLimit= queryLimit;
    }

    public int getOppositeSettleTime() {
        return oppositeSettleTime;
    }

    /**
     * Defaults to 10000000. In read(DataReader, int) it is read in its own try block, so a record
     * without it keeps this value.
     */
    public int getQueryLimit(){
        return queryLimit;
    }

    public boolean getAutoOrder() {
        return autoOrder;
    }

    public void setCheckGroupon(boolean checkGroupon) {
        this.checkGroupon= checkGroupon;
    }

    public int getSlowTestTime() {
        return slowTestTime;
    }

    public void setRealCalc(PayCalculator realCalc) {
        this.realCalc= realCalc;
    }

    /**
     * Returns the held array itself, so a caller that changes its elements changes these settings.
     * It is null until set or read.
     */
    public String[] getCheckFinishFoods() {
        return checkFinishFoods;
    }

    public void setOppositeSettleTime(int oppositeSettleTime) {
        this.oppositeSettleTime= oppositeSettleTime;
    }

    /**
     * 启用高级設定
     */
    public boolean getAdvancedSetUpFlag(){
        // A null advancedSetUp counts as the mode being off, so settings that never received an
        // AdvancedSetUp report false rather than throwing.
        if (advancedSetUp != null)
            return advancedSetUp.isModeEnabled();
        return false;
    }

    /**
     * Returns the held array itself, null until set or read; changes to its elements are changes
     * to these settings.
     */
    public DutyTime[] getDutyTimes() {
        return dutyTimes;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setCheckFinishFoods(String[] checkFinishFoods) {
        this.checkFinishFoods= checkFinishFoods;
    }

    public void setDutyTimes(DutyTime[] dutyTimes) {
        this.dutyTimes= dutyTimes;
    }

    /**
     * 自动上架限制金额
     */
    public long autoOrderRestrictMoney = 9999;

    /**
     * The field is declared below the methods but is initialized with all the others on
     * construction, so 9999 holds until set or read.
     */
    public long getAutoOrderRestrictMoney() {
        return autoOrderRestrictMoney;
    }

    public void setPayServer(String payServer) {
        this.payServer= payServer;
    }

    /**
     * null until set, read, parsed or created by setAdvancedSetUpFlag.
     */
    public AdvancedSetUp getAdvancedSetUp() {
        return advancedSetUp;
    }

    public void setAdvancedSetUp(AdvancedSetUp advancedSetUp) {
        this.advancedSetUp = advancedSetUp;
    }

    public void setAutoOrderRestrictMoney(long autoOrderRestrictMoney) {
        this.autoOrderRestrictMoney= autoOrderRestrictMoney;
    }
    /**
     * 查询上限
     */
    public int queryLimit= 10000000;
    /**
     * 单品票是否打印菜品折扣、菜品价格 (kept in the JSON form only)
     */
    public boolean showItemDiscount = false;
    public boolean showItemPrice = false;
    public boolean isShowItemDiscount() {
        return showItemDiscount;
    }
    public boolean isShowItemPrice() {
        return showItemPrice;
    }
    /**
     * 免权限: a pay the client marks as passed needs no 709 operator, and the shift data needs no
     * 500001 permission (kept in the JSON form only)
     */
    public boolean openAccess = false;
    /**
     * No setter exists and the binary forms skip this field, so apart from direct assignment only
     * doRead can turn it on; it defaults to false.
     */
    public boolean isOpenAccess() {
        return openAccess;
    }

    /**
     * Returns a new instance holding the field defaults, separate from DEFAULT, so filling it in
     * leaves the shared object untouched.
     */
    @Override
    public Settings2 newObject() {
        return new Settings2();
    }

    /**
     * The new array holds only nulls; its elements are not constructed.
     */
    @Override
    public Settings2[] newArray(int size) {
        return new Settings2[size];
    }
    /**
     * Same field sequence as write(DataWriter2, int). The version is passed on to the nested
     * realCalc and dutyTimes readers so they can read their own layout for that version.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        // Unlike read(DataReader), there is no separate guard around the first two ints. A failure
        // anywhere in this block, even on wipe, still returns true and leaves the unread fields at
        // their current values.
        try {
            wipe=reader.readInt();
            autoClean=reader.readInt();

            maxWipe=reader.readFloat();
            startTime=reader.readInt();

            autoSwitch=reader.readBoolean();
            autoBill=reader.readBoolean();
            autoOpen=reader.readBoolean();
            snack=reader.readBoolean();

            useCard=reader.readBoolean();
            multiDuty=reader.readBoolean();
            useDrvModel=reader.readBoolean();

            sortFood=reader.readBoolean();
            autoUpdate=reader.readBoolean();

            type=reader.readInt();
            sessionCheckTime=reader.readInt();
            debugJson=reader.readBoolean();
            debugMessage=reader.readBoolean();

            useMq=reader.readBoolean();
            readVipCard=reader.readBoolean();
            cancelReason=reader.readBoolean();
            giftReason=reader.readBoolean();
            freeReason=reader.readBoolean();

            showQuickFinishId=reader.readBoolean();
            showQuickFinishCode=reader.readBoolean();
            autoUrgeFood=reader.readBoolean();
            finishFoodTimeOut=reader.readLong();
            tableUrl=reader.readUTF();
            printFinishiFoodUrlOnGuest=reader.readBoolean();

            checkFinishFoods=IoUtils.readStringArray(reader);
            scriptOption=reader.readInt();
            logToConsole=reader.readBoolean();
            reoptPrint=reader.readBoolean();

            deposit=reader.readBoolean();
            tempFood=reader.readBoolean();

            chain=reader.readBoolean();
            hotelId=reader.readLong();
            kickbackTest=reader.readBoolean();
            // The version is passed into the nested reads of realCalc and dutyTimes.
            realCalc=PayCalculator.INSTANCE.readCheckObject(reader,version);
            keepAliveJson=reader.readBoolean();

            dutyTimes=DutyTime.INSTANCE.readArray(reader,version);

            uploadData=reader.readBoolean();
            interfaceMonitor=reader.readBoolean();
            checkServerNet=reader.readBoolean();
            slowTest=reader.readBoolean();
            slowTestTime=reader.readInt();

            fastFoodNeedPersonNum=reader.readBoolean();
            payServer=reader.readUTF();
            moneyBoxPermission=reader.readInt();
            hideDuty=reader.readBoolean();

            vipCrm=reader.readBoolean();

            checkGroupon=reader.readBoolean();
            useHermes=reader.readBoolean();

            wipeOnlyCash=reader.readBoolean();
            payFirst=reader.readBoolean();
            prePay=reader.readBoolean();

            payDinnerFirst=reader.readBoolean();
            oppositeSettleType=reader.readBoolean();
            oppositeSettleTime=reader.readInt();
            invoiceType=reader.readBoolean();
            payDinnerFirstAutoBill=reader.readBoolean();
            // advancedSetUp is also read with the version here.
            advancedSetUp=AdvancedSetUp.INSTANCE.readCheckObject(reader,version);
            logWxComm=reader.readBoolean();
            autoOrder=reader.readBoolean();
            autoOrderRestrictMoney=reader.readLong();
            exceptionReport=reader.readBoolean();
        } catch (Throwable ignored) {
            return true;
        }

        // Read on its own so that a record ending right after exceptionReport still yields every
        // earlier field. Its failure is ignored and queryLimit keeps its current value.
        try {
            queryLimit= reader.readInt();
        } catch (Throwable ignored) {

        }
        // Every path returns true, so the result says nothing about how much of the record was
        // read.
        return true;
    }

    /**
     * Writes the same sequence as write(DataWriter2). realCalc and dutyTimes receive the version
     * through the helper overloads that take it.
     */
    @Override
    public boolean write(DataWriter2 writer, int version) {
        // Any Throwable makes this return false, and bytes already written stay in the writer.
        try {
            writer.writeInt(wipe);
            writer.writeInt(autoClean);
            writer.writeFloat(maxWipe);
            writer.writeInt(startTime);

            writer.writeBoolean(autoSwitch);
            writer.writeBoolean(autoBill);
            writer.writeBoolean(autoOpen);
            writer.writeBoolean(snack);

            writer.writeBoolean(useCard);
            writer.writeBoolean(multiDuty);
            writer.writeBoolean(useDrvModel);

            writer.writeBoolean(sortFood);
            writer.writeBoolean(autoUpdate);

            writer.writeInt(type);
            writer.writeInt(sessionCheckTime);
            writer.writeBoolean(debugJson);
            writer.writeBoolean(debugMessage);

            writer.writeBoolean(useMq);
            writer.writeBoolean(readVipCard);
            writer.writeBoolean(cancelReason);
            writer.writeBoolean(giftReason);
            writer.writeBoolean(freeReason);

            writer.writeBoolean(showQuickFinishId);
            writer.writeBoolean(showQuickFinishCode);
            writer.writeBoolean(autoUrgeFood);
            writer.writeLong(finishFoodTimeOut);
            writer.writeUTF(tableUrl);
            writer.writeBoolean(printFinishiFoodUrlOnGuest);
            IoUtils.writeStringArray(writer, checkFinishFoods);
            writer.writeInt(scriptOption);
            writer.writeBoolean(logToConsole);
            writer.writeBoolean(reoptPrint);
            writer.writeBoolean(deposit);
            writer.writeBoolean(tempFood);
            writer.writeBoolean(chain);
            writer.writeLong(hotelId);
            writer.writeBoolean(kickbackTest);
            writeSaveable(writer, realCalc,version);
            writer.writeBoolean(keepAliveJson);
            writeSaveableArray(writer, dutyTimes,version);

            writer.writeBoolean(uploadData);
            writer.writeBoolean(interfaceMonitor);
            writer.writeBoolean(checkServerNet);
            writer.writeBoolean(slowTest);
            writer.writeInt(slowTestTime);

            writer.writeBoolean(fastFoodNeedPersonNum);
            writer.writeUTF(payServer);
            writer.writeInt(moneyBoxPermission);
            writer.writeBoolean(hideDuty);

            writer.writeBoolean(vipCrm);

            writer.writeBoolean(checkGroupon);
            writer.writeBoolean(useHermes);

            writer.writeBoolean(wipeOnlyCash);
            writer.writeBoolean(payFirst);
            writer.writeBoolean(prePay);
            writer.writeBoolean(payDinnerFirst);
            writer.writeBoolean(oppositeSettleType);
            writer.writeInt(oppositeSettleTime);
            writer.writeBoolean(invoiceType);
            writer.writeBoolean(payDinnerFirstAutoBill);
            writeSaveable(writer, advancedSetUp);
            writer.writeBoolean(logWxComm);
            writer.writeBoolean(autoOrder);
            writer.writeLong(autoOrderRestrictMoney);
            writer.writeBoolean(exceptionReport);
            // The final value, paired with the separate try around queryLimit in read(DataReader,
            // int).
            writer.writeInt(queryLimit);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
