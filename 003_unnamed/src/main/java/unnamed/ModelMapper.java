package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the cloud's records (as CloudUpdateDataReader reads them from the update package) into
 * the local records the stores keep. Each converter copies the cloud fields onto the local fields
 * of the same meaning; what the local record has no place for is dropped.
 */
public final class ModelMapper {

    private ModelMapper() {
    }

    /** Parses a number sent as text; empty or other text gives the fallback. */
    static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static User toUser(CloudUser cloudUser) {
        User user = new User();
        user.setId(cloudUser.getId());
        user.setName(cloudUser.getLogin());
        user.setDisplayName(cloudUser.getName());
        // The work number is what the cashier logs in with; a user without one logs in by name.
        String number = cloudUser.number;
        user.setNumberId(TextUtils2.isNullOrEmpty(number) ? cloudUser.getLogin() : number);
        user.setPassword(cloudUser.getPassword());
        user.setAddress(cloudUser.getAddress());
        user.setPhone(cloudUser.getTelephone());
        user.setMemo(cloudUser.getRemark());
        // 0 男 1 女
        String sex = cloudUser.getSex();
        user.setSex("女".equals(sex) || "1".equals(sex) ? 1 : 0);
        // 0 正常, 1 停用
        user.setState(parseInt(cloudUser.getStatus(), 0) == 0 ? 0 : 1);
        user.setGroups(new long[] {cloudUser.getGroupId()});
        user.createTime = cloudUser.createTime;
        user.setUpTime(cloudUser.lastEditTime);
        return user;
    }

    public static UserGroup toUserGroup(CloudUserGroup cloudGroup) {
        UserGroup group = new UserGroup();
        group.setId(cloudGroup.getId());
        group.setName(cloudGroup.getGroupName());
        group.setDiscountLimit(cloudGroup.getDiscountLimit());
        group.setEraseLimit(cloudGroup.getEraseLimit());
        // The permissions are the module codes the group may use; codes that are no number are
        // not local permissions and are left out.
        CloudPermission[] modules = cloudGroup.getModList();
        int[] permissions = new int[modules == null ? 0 : modules.length];
        int count = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (modules[i] == null) {
                continue;
            }
            int code = parseInt(modules[i].getModuleCode(), -1);
            if (code >= 0) {
                permissions[count++] = code;
            }
        }
        int[] granted = new int[count];
        System.arraycopy(permissions, 0, granted, 0, count);
        group.setPermissions(granted);
        return group;
    }

    public static OrderInfo6 toOrderInfo(CloudTable table) {
        OrderInfo6 tableInfo = new OrderInfo6();
        tableInfo.setId(table.getId());
        tableInfo.setName(table.code());
        tableInfo.setDisplayName(table.name);
        tableInfo.setSortId(table.code());
        tableInfo.setNumber(table.seatingNum());
        // The waiter is kept by the cloud user id here; readAreas swaps in the user's number.
        tableInfo.setWaiter(table.waiterId);
        tableInfo.setWaiterId(table.waiterId);
        tableInfo.setReal(table.reality());
        tableInfo.setType(parseInt(table.type, 0));
        tableInfo.setUseState(table.getUseState());
        tableInfo.setServiceChargeId(table.rate());
        ValueRecord commission = new ValueRecord();
        commission.type = table.commission;
        commission.rate = (int) Math.round(table.comRate * 100);
        commission.value = (int) Math.round(table.comValue * 100);
        tableInfo.setCommission(commission);
        return tableInfo;
    }

    /** A dictionary entry; its comment type names the dictionary list it goes to. */
    public static Category2 toCategory(CloudDic dic) {
        Category2 item = new Category2();
        item.setId(dic.id);
        item.key = dic.getNumber();
        item.setContent(dic.name);
        item.setCode(dic.getNumber());
        item.setNumber(dic.getNumber());
        item.setTypeName(dic.getCommentType());
        return item;
    }

    /** A dish category, in the dish categories list (type 3). */
    public static Category2 foodTypeToCategory(CloudFoodType foodType) {
        Category2 item = new Category2();
        item.setId(foodType.getId());
        item.key = foodType.getCode();
        item.setContent(foodType.getNameCn());
        item.setCode(foodType.getCode());
        item.setNumber(foodType.getCode());
        item.setMemo(foodType.remark);
        item.setTypeName("3");
        return item;
    }

    /** A dish unit, in the units list (type 1). */
    public static Category2 unitToCategory(FoodUnit unit) {
        Category2 item = new Category2();
        item.setId(unit.unitId);
        item.key = unit.getCode();
        item.setContent(unit.nameCn);
        item.setCode(unit.getCode());
        item.setNumber(unit.getCode());
        item.setMemo(unit.remark);
        item.setTypeName("1");
        return item;
    }

    /** The second-level categories of a dish category, each pointing at it by its code. */
    public static List<SecondaryCategory> toModes(CloudFoodType foodType) {
        List<SecondaryCategory> result = new ArrayList<>();
        SecondaryCategory[] list = foodType.secondaryCategoryList;
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                SecondaryCategory category = list[i];
                if (category == null) {
                    continue;
                }
                category.setPrimaryCategory(foodType.getCode());
                category.setSortIndex(i);
                result.add(category);
            }
        }
        return result;
    }

    /**
     * A pay method. The local type keeps the pay type above its lowest bit; the lowest bit marks
     * a method that earns points.
     */
    public static PayItem2 toPayMethod(HotelOrderItem payMethod) {
        PayItem2 item = new PayItem2();
        item.id = payMethod.id;
        item.name = payMethod.name;
        item.memo = payMethod.memo;
        item.type = (parseInt(payMethod.getPayType(), 0) << 1) | (payMethod.isPoints != 0 ? 1 : 0);
        item.state = payMethod.state;
        item.value = payMethod.value;
        item.price = payMethod.price;
        item.visualForAssist = payMethod.visualForAssist;
        return item;
    }

    public static ServiceCharge toServiceCharge(ServiceCharge2 cloudCharge) {
        ServiceCharge charge = new ServiceCharge();
        charge.id = cloudCharge.id;
        charge.setNumber(cloudCharge.serviceNo);
        charge.name = cloudCharge.serviceName;
        charge.memo = cloudCharge.remark;
        charge.type = parseInt(cloudCharge.serviceType, 0);
        charge.status = cloudCharge.status;
        // The rate for a share of the bill, the fixed price or the least spend otherwise.
        charge.setDiscount(cloudCharge.serviceRate);
        charge.setValue(cloudCharge.price);
        charge.minMoney = cloudCharge.serviceMixAmt;
        return charge;
    }

    /**
     * The licensed device counts by device type: 1 PC POS, 2 phone, 3 ordering pad, 4 hand-held
     * POS. Hand-held POS count with the phones; a type the cloud does not send keeps its default.
     */
    public static PosConfig toPosConfig(DeviceCountInfo[] deviceCounts) {
        PosConfig config = new PosConfig();
        int phones = 0;
        boolean hasPhones = false;
        for (DeviceCountInfo info : deviceCounts) {
            if (info == null) {
                continue;
            }
            switch (info.type) {
                case 1:
                    config.setPcPos(info.count);
                    break;
                case 2:
                case 4:
                    phones += info.count;
                    hasPhones = true;
                    break;
                case 3:
                    config.setFoodPos(info.count);
                    break;
                default:
                    break;
            }
        }
        if (hasPhones) {
            config.setPhonePos(phones);
        }
        return config;
    }

    /** The shop's name, address, phone and slogan as the local hotel info keeps them. */
    public static LocalHotelInfo toShopInfo(HotelInfo3 hotelInfo) {
        LocalHotelInfo info = new LocalHotelInfo();
        if (hotelInfo == null) {
            return info;
        }
        info.name = hotelInfo.name;
        info.address = hotelInfo.address;
        info.phone = TextUtils2.isNullOrEmpty(hotelInfo.telPhone) ? hotelInfo.cellPhone : hotelInfo.telPhone;
        info.ad = hotelInfo.slogan;
        return info;
    }

    /**
     * A discount scheme with its item rows. Rows of type 3 name a food by its cloud id, which
     * the ids transform turns into the local food or combo id; the other types name all foods
     * (0), a unit (1) or a category (2) and are kept as sent.
     */
    public static Promotion toDiscount(CloudDiscount cloudDiscount, StringTransform ids) {
        Promotion promotion = new Promotion();
        promotion.uniqueId = cloudDiscount.id;
        promotion.name = cloudDiscount.name;
        promotion.memo = cloudDiscount.memo;
        promotion.type = cloudDiscount.type;
        promotion.state = cloudDiscount.state;
        promotion.startTime = cloudDiscount.starttime;
        promotion.endTime = cloudDiscount.endtime;
        promotion.upTime = cloudDiscount.uptime;
        promotion.permission = cloudDiscount.permission;
        promotion.hqIssuedId = cloudDiscount.hqIssuedId == 0 ? "" : String.valueOf(cloudDiscount.hqIssuedId);
        CloudDiscountItem[] items = cloudDiscount.discountItems;
        if (items != null) {
            DiscountDetail2[] details = new DiscountDetail2[items.length];
            for (int i = 0; i < items.length; i++) {
                CloudDiscountItem item = items[i];
                DiscountDetail2 detail = new DiscountDetail2();
                detail.type = item.type;
                detail.id = item.id == null ? "" : item.type == 3 ? ids.transform(item.id) : item.id;
                detail.discount = item.discount;
                detail.option = item.optionNum;
                details[i] = detail;
            }
            promotion.details = details;
        }
        return promotion;
    }

    /**
     * A special-price activity with one time slot per food. A detail whose food property is 1
     * names a combo, whose id the combo transform resolves; any other detail names a food, which
     * the ids transform resolves. The activity term is the day the slot holds on (0 every day,
     * 1 to 7 Monday to Sunday), the periods the time of day it starts and ends, and the prices
     * come in yuan and are kept in cents.
     */
    public static FoodActivity toFoodActivity(CloudFoodActivity cloudActivity, StringTransform ids,
                                              StringTransform comboIds) {
        FoodActivity activity = new FoodActivity();
        activity.id = cloudActivity.id;
        activity.name = cloudActivity.name == null ? "" : cloudActivity.name;
        activity.memo = cloudActivity.description == null ? "" : cloudActivity.description;
        activity.state = cloudActivity.state;
        activity.startTime = cloudActivity.startTime;
        activity.endTime = cloudActivity.endTime;
        CloudFoodActivityDetail[] configDetail = cloudActivity.configDetail;
        if (configDetail != null) {
            MealSlot[] details = new MealSlot[configDetail.length];
            for (int i = 0; i < configDetail.length; i++) {
                CloudFoodActivityDetail detail = configDetail[i];
                MealSlot slot = new MealSlot();
                String foodId = detail.foodId == null ? "" : detail.foodId;
                slot.foodId = detail.foodProperty == 1 ? comboIds.transform(foodId) : ids.transform(foodId);
                slot.date = detail.activityTerm;
                slot.startTime = detail.startPeriod;
                slot.endTime = detail.endPeriod;
                slot.price = Math.round(detail.price * 100);
                slot.vipPrice = Math.round(detail.vipPrice * 100);
                details[i] = slot;
            }
            activity.details = details;
        }
        return activity;
    }

    /**
     * The shop settings the cloud keeps, laid over a copy of the current settings, so what only
     * this machine sets (logging, server type, links) stays. The cloud sends switches as 0 and 1;
     * the wallet config gives the pay-first, prepay and auto-listing switches.
     */
    public static Settings2 toSystemSettings(Settings2 current, SystemSettings cloud, WctConfig wctConfig) {
        Settings2 settings = current != null ? current.copy() : new Settings2();
        settings.setWipe(cloud.wipe);
        settings.autoClean = cloud.autoClean;
        settings.moneyBoxPermission = cloud.cashboxPassword;
        settings.maxWipe = (float) cloud.maxWipe;
        settings.setStartTime((int) cloud.startTime);
        settings.autoSwitch = cloud.autoSwitch != 0;
        settings.autoBill = cloud.autoBill != 0;
        settings.autoOpen = cloud.autoOpen != 0;
        settings.snack = cloud.autoFastFood != 0;
        settings.multiDuty = cloud.multiDuty != 0;
        settings.useDrvModel = cloud.useDrvModel != 0;
        settings.useCard = cloud.useCard != 0;
        settings.readVipCard = cloud.readMemberCard != 0;
        settings.cancelReason = cloud.resetFood != 0;
        settings.giftReason = cloud.giveFood != 0;
        settings.freeReason = cloud.resetOrder != 0;
        settings.deposit = cloud.deposit != 0;
        settings.tempFood = cloud.tempDishSwitch != 0;
        settings.chain = cloud.chain != 0;
        settings.hotelId = cloud.hotelinfoId;
        settings.fastFoodNeedPersonNum = cloud.fastFoodNeedPersonNum != 0;
        settings.oppositeSettleType = cloud.oppositeSettleType != 0;
        settings.oppositeSettleTime = cloud.oppositeSettleTime;
        CloudFinishFoodSet finishFood = cloud.finishFood;
        if (finishFood != null) {
            settings.showQuickFinishId = finishFood.showQuickFinishId;
            settings.showQuickFinishCode = finishFood.showQuickFinishCode;
            settings.autoUrgeFood = finishFood.autoUrgeFood;
            settings.finishFoodTimeOut = finishFood.finishFoodTimeOut;
            settings.tableUrl = finishFood.tableUrl;
            settings.printFinishiFoodUrlOnGuest = finishFood.printFinishFoodUrlOnGuest;
            settings.checkFinishFoods = finishFood.checkFinishFoods;
        }
        if (wctConfig != null) {
            settings.payFirst = wctConfig.payType == 1;
            settings.prePay = wctConfig.needPrepay == 1;
            settings.setPayDinnerFirstAutoBill(wctConfig.autoSettle == 1);
            settings.autoOrder = wctConfig.autoOrder == 1;
            settings.autoOrderRestrictMoney = wctConfig.restrictMoney;
        }
        return settings;
    }
}
