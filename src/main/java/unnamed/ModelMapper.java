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
        // UserManager.replaceAll takes the group by the name it finds here, then sets the dev password
        user.setDevPassword(cloudUser.getGroupName());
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
        item.setMemo(dic.getCommentType());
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
        item.setMemo("3");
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
        item.setMemo("1");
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
     * (0), a category (1, the food's type) or a style (2) and are kept as sent.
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

    /**
     * The settings' pay classification for the shop's calc mode. The program knows one
     * classification, PayCalculator.create() (types 2 and 3 partly paid, 9, 10 and 11 not paid),
     * which every mode gets.
     */
    public static PayCalculator toRealCalc(int calcMode) {
        return PayCalculator.create();
    }

    /**
     * A cloud food. Prices come in yuan and are kept in cents; the commodity is keyed by the cloud
     * id (uuid) and the food code (item id). Of the commodity flags only the weighed one (flag 2)
     * has a cloud field. Specifications and practices become the dish's own, whose defaults then
     * set the commodity prices.
     */
    public static Dish toDish(MenuItem2 cloudFood) {
        Dish dish = new Dish();
        dish.setCommodityUuid(cloudFood.getId());
        dish.setCommodityCode(cloudFood.getCode());
        dish.setName(cloudFood.getName());
        dish.setCommodityEnName(cloudFood.getEnName());
        dish.setCommodityType(cloudFood.getCategory());
        dish.setUnit(cloudFood.getUnit());
        dish.setCode(cloudFood.getSpell());
        dish.setMemo(cloudFood.intro);
        dish.setImgUrl(cloudFood.getIntroImg());
        dish.img = (int) cloudFood.foodImgCode;
        dish.setCommodityCount(NumericUtils.scaleFloatToInt(cloudFood.getPrice()));
        dish.setCommodityState(NumericUtils.scaleFloatToInt(cloudFood.getVipPrice()));
        dish.setCommodityWeighed(cloudFood.getWeigh() > 0);
        dish.setCommodityIncept(cloudFood.getIncept());
        ValueRecord commission = new ValueRecord();
        commission.type = cloudFood.getCommission();
        commission.rate = NumericUtils.scaleFloatToInt(cloudFood.getRate());
        commission.value = NumericUtils.scaleFloatToInt(cloudFood.getComValue());
        dish.setCommodityDetail(commission);
        dish.setSpicy(NumericUtils.parseLeadingInt(cloudFood.getSpicy()));
        dish.setRecommend(cloudFood.recommend ? 1 : 0);
        dish.setSoldOutState(cloudFood.getOutage() == 1);
        dish.setSellGroups(cloudFood.getMethodCategoryList());
        dish.setOptionGroups(cloudFood.getAdditionCategoryList());
        dish.setSalablePeriodDay(toSalableDays(cloudFood.getSalablePeriodDay()));
        dish.setSalablePeriodTimes(toSalableTimes(cloudFood.getSalablePeriodTime()));
        dish.setMustFoodType(cloudFood.getMustFoodType());
        dish.setMustFoodNum(cloudFood.getMustFoodNum());
        dish.setInceptStep(cloudFood.getInceptStep());
        dish.setSecondaryCategoryCode(cloudFood.getSecondaryCategoryCode());
        dish.setAllFoodSort(cloudFood.getAllFoodSort());
        dish.setLastEditTime(cloudFood.getLastEditTime());
        ProductSpecPrice[] norms = cloudFood.getNormsList();
        if (norms != null && norms.length > 0) {
            PriceOption[] specifications = new PriceOption[norms.length];
            for (int i = 0; i < norms.length; i++) {
                PriceOption specification = new PriceOption();
                specification.setName(norms[i].getNorms());
                specification.setPrice(NumericUtils.scaleFloatToInt(norms[i].getPrice()));
                specification.setVipPrice(NumericUtils.scaleFloatToInt(norms[i].getVipPrice()));
                specification.defaultSpec = norms[i].getIsDefault() == 1;
                specification.setEnabled(specification.defaultSpec);
                specifications[i] = specification;
            }
            dish.setSpecifications(specifications);
        }
        PracticeMarkup[] methods = cloudFood.getMethodList();
        if (methods != null && methods.length > 0) {
            MarkupOption[] practices = new MarkupOption[methods.length];
            for (int i = 0; i < methods.length; i++) {
                MarkupOption practice = new MarkupOption();
                practice.setId(methods[i].getId());
                practice.setName(methods[i].getPractice());
                // A fixed markup in yuan or a ratio in percent, both kept in hundredths.
                practice.setAddMoneyType(methods[i].getMarkupWay());
                practice.setAddMoneyValue(NumericUtils.scaleFloatToInt(methods[i].getMarkupPrice()));
                practice.setUpdateTime(methods[i].getTimestamp());
                practice.setRemark(methods[i].getDescription());
                practice.setOptionFlag(methods[i].isDefault());
                practice.setEnabled(true);
                practices[i] = practice;
            }
            dish.setPractices(practices);
        }
        dish.syncStates();
        return dish;
    }

    /**
     * A cloud combo. Its flat item list is grouped by group name, in the order the groups first
     * appear: each group is one combo item whose sub items are the foods of the group, and each
     * food's own alternatives become its sub items. A food that is fixed (not selectable) or a
     * default is required; the group's count is what its required foods count (one portion when
     * none is), and a group with a repeatable food may pick one food several times. The foods are
     * the reader's dishes, priced at their price in the combo.
     */
    public static DishInfo2 toComboFood(FoodItem3 cloudCombo, CloudUpdateDataReader reader) {
        DishInfo2 combo = new DishInfo2();
        combo.setUuid(cloudCombo.foodId);
        combo.setId(cloudCombo.code);
        combo.setName(cloudCombo.name);
        combo.enName = cloudCombo.englishName;
        combo.setCode(cloudCombo.spell);
        combo.memo = cloudCombo.intro;
        combo.setImgUrl(cloudCombo.introImage);
        combo.img = (int) cloudCombo.foodImageCode;
        combo.setPrice(NumericUtils.scaleFloatToInt(cloudCombo.price));
        combo.setVipPrice(NumericUtils.scaleFloatToInt(cloudCombo.vipPrice));
        combo.spicy = NumericUtils.parseLeadingInt(cloudCombo.spicy);
        combo.recommend = cloudCombo.recommend ? 1 : 0;
        combo.setType(cloudCombo.type);
        combo.setFoodType(cloudCombo.category);
        combo.setPriceType(cloudCombo.pricingType);
        combo.setSalablePeriodDay(toSalableDays(cloudCombo.salablePeriodDay));
        combo.setSalablePeriods(toSalableTimes(cloudCombo.salablePeriodTime));
        combo.setSecondaryCategoryCode(cloudCombo.secondaryCategoryCode);
        combo.setAllFoodSort(cloudCombo.allFoodSort);
        combo.setLastEditTime(cloudCombo.lastEditTime);
        List<String> groupNames = new ArrayList<>();
        List<List<FoodItem8>> groups = new ArrayList<>();
        List<FoodItem8> groupItems = new ArrayList<>();
        DishItem[] list = cloudCombo.combosList;
        for (int i = 0; list != null && i < list.length; i++) {
            DishItem cloudItem = list[i];
            if (cloudItem == null) {
                continue;
            }
            String groupName = cloudItem.getGroupName() == null ? "" : cloudItem.getGroupName();
            int index = groupNames.indexOf(groupName);
            FoodItem8 group;
            if (index < 0) {
                group = new FoodItem8();
                group.setGroupName(groupName);
                groupNames.add(groupName);
                groups.add(new ArrayList<FoodItem8>());
                groupItems.add(group);
                index = groups.size() - 1;
            } else {
                group = groupItems.get(index);
            }
            boolean required = !isYes(cloudItem.isNoSelect) || isYes(cloudItem.isNoDefault);
            FoodItem8 item = toComboItem(reader, cloudItem.foodId, cloudItem.itemId, cloudItem.count,
                    cloudItem.comboPrice, cloudItem.getNorms(), cloudItem.practices, required);
            item.id = cloudItem.id;
            item.setGroupName(groupName);
            FoodPracticeItem2[] options = cloudItem.options;
            if (options != null && options.length > 0) {
                FoodItem8[] switches = new FoodItem8[options.length];
                for (int k = 0; k < options.length; k++) {
                    FoodPracticeItem2 option = options[k];
                    switches[k] = toComboItem(reader, option.getChooseFoodId(), option.itemId, option.count,
                            option.comboPrice, option.norms, option.practices, isYes(option.defaultFood));
                    switches[k].id = option.id;
                    switches[k].setGroupName(groupName);
                }
                item.setSubItems(switches);
            }
            if (required) {
                group.setNum(group.getNum() + item.getNum());
            }
            if (cloudItem.isRepeatable == 1) {
                group.setOption(group.option | 4);
            }
            groups.get(index).add(item);
        }
        FoodItem8[] items = new FoodItem8[groupItems.size()];
        for (int i = 0; i < items.length; i++) {
            FoodItem8 group = groupItems.get(i);
            FoodItem8[] foods = groups.get(i).toArray(new FoodItem8[0]);
            group.setSubItems(foods);
            if (group.getNum() <= 0) {
                group.setNum(100);
            }
            // The group is priced as its first required food (else its first food), so each
            // food's extra price is what it costs over that choice.
            FoodItem8 first = foods[0];
            for (FoodItem8 food : foods) {
                if (food.isRequired()) {
                    first = food;
                    break;
                }
            }
            group.setPrice(first.getPrice());
            group.setVipPrice(first.getVipPrice());
            group.calcAddPrice(null);
            items[i] = group;
        }
        combo.setItems(items);
        return combo;
    }

    /** One food of a combo: the reader's dish by its cloud id, its count in hundredths. */
    static FoodItem8 toComboItem(CloudUpdateDataReader reader, long foodId, int itemId, float count,
                                 float comboPrice, String norms, String[] practices, boolean required) {
        FoodItem8 item = new FoodItem8();
        Dish dish = reader.foodsById.get(String.valueOf(foodId));
        if (dish != null) {
            item.foodInfo.copyData(dish.commodity);
        } else {
            item.foodInfo.setUuid(foodId);
            AppLog.warnFormat("ModelMapper", "combo food not found id=%s", foodId);
        }
        int price = NumericUtils.scaleFloatToInt(comboPrice);
        item.foodInfo.setPrice(price);
        item.foodInfo.setVipPrice(price);
        item.setPrice(price);
        item.setVipPrice(price);
        item.setNum(NumericUtils.scaleFloatToInt(count));
        item.setItemId(itemId);
        item.setSpecification(norms == null ? "" : norms);
        item.setPractices(practices);
        item.setOption(required ? 8 : 0);
        return item;
    }

    /** A yes of the cloud's 是否 (isNo) switches: "1", "Y" or "true". */
    static boolean isYes(String value) {
        return value != null && ("1".equals(value.trim()) || "Y".equalsIgnoreCase(value.trim())
                || "true".equalsIgnoreCase(value.trim()));
    }

    /**
     * The week days a food is sold on, as the cloud lists them (1 Monday to 7 Sunday, split by
     * commas), as bits with bit 0 Monday. An empty list sells every day.
     */
    static int toSalableDays(String days) {
        if (TextUtils2.isNullOrEmpty(days)) {
            return 0x7F;
        }
        int bits = 0;
        for (String day : days.split("[,;，]")) {
            int number = parseInt(day, 0);
            if (number >= 1 && number <= 7) {
                bits |= 1 << (number - 1);
            }
        }
        return bits == 0 ? 0x7F : bits;
    }

    /** The day times a food is sold in, as HH:MM-HH:MM split by commas; none means all day. */
    static FoodSellTime[] toSalableTimes(String times) {
        if (TextUtils2.isNullOrEmpty(times)) {
            return null;
        }
        String[] parts = times.split("[,;，]");
        FoodSellTime[] result = new FoodSellTime[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = new FoodSellTime(parts[i].trim());
        }
        return result;
    }
}
