/*
 * Turns incoming phone and H5 orders into local order lines and calls the cloud takeout API about
 * orders. The builders look each sent dish up in the food module and copy quantities, prices,
 * specifications and practices into OrderDetail2 or ComboFood objects. When the pay-dinner-first
 * setting is on, buildH5DishList and buildH5ComboList also apply member activity pricing, and
 * buildH5DishList enforces its price check. Problems are written to the caller's StringBuilder,
 * and the strict builders return null on the first unknown item. The notify and sync methods work
 * through the cloud service currently selected in the cloud module.
 */
package unnamed;

import com.px.exception.report.ExceptionReportAction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网络点餐工具类
 */
public class WebOrderTool {

    /**
     * 通知扫码点餐单的时价菜价格
     *
     * @param serverOrder 待处理的订单
     */
    public static void sendScanOrderPrint(final ModuleRegistry registry, final ServerOrder serverOrder) {
        // A null order starts no thread; otherwise the cloud call runs on a new thread from the
        // runtime module, so this method returns before the price is applied.
        if (serverOrder != null) {
            AppModule runtimeModule = registry.getRuntimeModule();
            runtimeModule.newThread(new BaseRunTask() {
                @Override
                public void execute() {
                    ModuleInterface cloudModule = registry.getCloudModule();
                    // With no selected service nothing is sent; the finally block sets the same
                    // service back as selected even when the API call throws.
                    CardService selectedService = cloudModule.getSelected();
                    if (selectedService != null) {
                        try {
                            // The pay-dinner-first setting is passed as the member-price flag, and
                            // the hotel id is sent as a decimal string shop id.
                            boolean memberPrice = registry.getSetModule().getSet().getPayDinnerFirst();
                            String shopId = Long.toString(registry.getSetModule().getSet().getHotelId());
                            String name = registry.getSetModule().getRestaurantName();
                            selectedService.getTakeoutApi().applyScanOrderPrice(serverOrder, shopId, name, memberPrice);
                        } finally {
                            cloudModule.setSelected(selectedService);
                        }
                    }
                }

                @Override
                public String getTaskName() {
                    return "更改扫码点餐订单时价菜价格线程";
                }
            });
        }
    }

    /**
     * 构建H5菜品列表
     *
     * @param phoneOrder 待处理订单
     * @param errorMsg   返回消息
     * @return 菜品列表
     */
    public static List<OrderDetail2> buildDishList(final ModuleRegistry registry, H5Order phoneOrder,
                                                   StringBuilder errorMsg) {
        // Never returns null. A missing detail list yields an empty list plus a message, and null
        // entries are skipped. Each item is looked up first by item id through getItemById, then
        // by food code through getItemByName.
        List<OrderDetail2> foodList = new ArrayList<>();
        OrderItem2[] detailList = phoneOrder.getDetailList();
        if (detailList != null) {
            // One timestamp is taken before the loop, so every line of this order gets the same
            // start time.
            long currentTime = Clock.now();
            for (int index = 0; index < detailList.length; index++) {
                OrderItem2 detail = detailList[index];
                if (detail != null) {
                    Dish dish = registry.getFoodModule().getItemById(detail.getItemId());
                    if (dish == null) {
                        dish = registry.getFoodModule().getItemByName(detail.getFoodCode());
                    }
                    if (dish != null) {
                        // The sent price is parsed into an int used for need and food info; e.g.
                        // with quantity 2 and a parsed price of 1250, need becomes 2 * 1250 / 100f
                        // = 25.0.
                        int price = NumericUtils.parseCents(String.valueOf(detail.getPrice()));
                        MarkupOption[] practiceArray = dish.findPracticesByNameList(detail.getPractice());
                        PriceOption specification = dish.findSpecificationByName(detail.getSpecification());
                        // realPrice is read before the next line overwrites the matched
                        // specification's price with the sent one, so the later comparison still
                        // uses the local price: the specification's price if one matched, else the
                        // dish's commodity state value.
                        int realPrice = specification != null ? specification.getPrice() : dish.getCommodityStateValue();
                        if (specification != null) {
                            specification.setPrice(price);
                        } else if (TextUtils2.isNotEmpty(detail.getSpecification())) {
                            specification = new PriceOption();
                            specification.setPrice(price);
                            specification.setVipPrice(price);
                            specification.setOption(1);
                            specification.setName(detail.getSpecification());
                            specification.setEnabled(true);
                            specification.setId(0);
                        }

                        OrderDetail2 detail2 = new OrderDetail2();
                        detail2.setNum(detail.getQty());
                        detail2.setCount(0);
                        detail2.setMethod(detail.getRemark());
                        detail2.setName(detail.getFoodName());
                        detail2.setFoodId(dish.getCommodityCode());
                        detail2.setNeed(detail2.getNum() * price / 100f);
                        detail2.setStartTime(currentTime);
                        detail2.setPrintState(0);
                        detail2.setSpecification(specification);
                        detail2.setPractices(practiceArray);
                        detail2.getFoodInfo().setPrice(price);
                        detail2.getFoodInfo().setVipPrice(price);

                        // Option 1024 is set unless the sent name equals the dish name and the
                        // sent price is within 0.001 of realPrice * 0.01; even with a matching
                        // price, a line sent without a specification is still marked when the dish
                        // has any specifications. E.g. realPrice 1250 passes with a sent 12.5 and
                        // is marked with a sent 12.0.
                        if (detail.getFoodName().equals(dish.getName())) {
                            if (Math.abs(detail.getPrice() - realPrice * 0.01) <= 0.001) {
                                if (TextUtils2.isNotEmpty(detail.getSpecification())) {
                                    if (specification == null) {
                                        detail2.setOption(1024);
                                    }
                                } else {
                                    if (dish.getSpecifications() != null && dish.getSpecifications().length != 0) {
                                        detail2.setOption(1024);
                                    }
                                }
                            } else {
                                detail2.setOption(1024);
                            }
                        } else {
                            detail2.setOption(1024);
                        }
                        foodList.add(detail2);
                    } else {
                        // An unknown dish still yields a line, with the item id as food id and
                        // option 1024 always set; food info takes its price from
                        // MoneyUtils.toCents of the sent price rather than the parsed value, and
                        // no practices are attached.
                        int price = NumericUtils.parseCents(String.valueOf(detail.getPrice()));
                        PriceOption specification = null;
                        if (TextUtils2.isNotEmpty(detail.getSpecification())) {
                            specification = new PriceOption();
                            specification.setPrice(price);
                            specification.setVipPrice(price);
                            specification.setOption(1);
                            specification.setName(detail.getSpecification());
                            specification.setEnabled(true);
                            specification.setId(0);
                        }

                        OrderDetail2 detail2 = new OrderDetail2();
                        detail2.setNum(detail.getQty());
                        detail2.setCount(0);
                        detail2.setMethod(detail.getRemark());
                        detail2.setName(detail.getFoodName());
                        detail2.setFoodId(String.valueOf(detail.getItemId()));
                        detail2.setNeed(detail2.getNum() * price / 100f); // 计算下单金额
                        detail2.setStartTime(currentTime);
                        detail2.setPrintState(0);
                        detail2.setSpecification(specification);
                        detail2.setOption(1024);
                        detail2.getFoodInfo().setPrice((int) MoneyUtils.toCents(detail.getPrice()));
                        foodList.add(detail2);
                    }
                }
            }
        } else {
            // Only a null detail list writes a message; the returned list is then empty, not null.
            errorMsg.append("下单菜品为空");
        }

        return foodList;
    }

    /**
     * 通知云服务，失败时返回默认的错误结果
     *
     * @param serverOrder 待处理的订单
     */
    public static CallNumberResult notifyWctOrder(final ModuleRegistry registry, final ServerOrder serverOrder) {
        // The result starts as a failure with code 10004 and a cloud-server error message. It is
        // handed to notifyWct, so whatever that call writes into it is returned; with a null order
        // or no selected service the default failure comes back unchanged.
        CallNumberResult callNum = new CallNumberResult();
        callNum.setSuccess(false);
        callNum.setErrorCode(10004);
        callNum.setMessage("云服务器响应错误");
        if (serverOrder != null) {
            ModuleInterface cloudModule = registry.getCloudModule();
            // The finally block restores this service as selected even if the call throws, and the
            // exception still propagates.
            CardService selectedService = cloudModule.getSelected();
            if (selectedService != null) {
                try {
                    long shopId = registry.getSetModule().getSet().getHotelId();
                    selectedService.getTakeoutApi().notifyWct(shopId, serverOrder.getWctOpenId(),
                            serverOrder.getCallNumStr(), callNum);
                } finally {
                    cloudModule.setSelected(selectedService);
                }
            }
        }
        return callNum;
    }

    /**
     * 通知云服务，失败时返回默认的错误结果
     *
     * @param table 餐桌
     */
    public static CallNumberResult notifyOrderById(final ModuleRegistry registry, final int table) {
        // Same default failure result as notifyWctOrder; no order is needed here, only the table
        // number and the hotel id as shop id.
        CallNumberResult callNum = new CallNumberResult();
        callNum.setSuccess(false);
        callNum.setErrorCode(10004);
        callNum.setMessage("云服务器响应错误");
        ModuleInterface cloudModule = registry.getCloudModule();
        CardService selectedService = cloudModule.getSelected();
        if (selectedService != null) {
            try {
                long shopId = registry.getSetModule().getSet().getHotelId();
                selectedService.getTakeoutApi().notifyOrder(shopId, table, callNum);
            } finally {
                cloudModule.setSelected(selectedService);
            }
        }
        return callNum;
    }

    /**
     * 构建H5菜品列表
     *
     * @param phoneOrder    待处理订单
     * @param isprivileged  是否校验价格
     * @param defaultString 错误返回消息
     * @return 菜品列表
     */
    public static List<OrderDetail2> buildH5DishList(final ModuleRegistry registry, H5Order phoneOrder, boolean isprivileged,
                                                     StringBuilder defaultString) {
        List<OrderDetail2> foodList = new ArrayList<>();
        OrderItem2[] foodDetail = phoneOrder.getDetailList();
        // Read once per call. When true it forces the price check for every item and turns on the
        // activity pricing below.
        boolean memberPriceEnabled = registry.getSetModule().getSet().getPayDinnerFirst();
        if (foodDetail != null) {
            long currentTime = Clock.now();
            // The first unknown dish or price mismatch returns null, dropping any lines already
            // built; the reason is left in defaultString.
            for (int index = 0; index < foodDetail.length; index++) {
                OrderItem2 food = foodDetail[index];
                if (food != null) {
                    Dish dish = registry.getFoodModule().getItemById(food.getItemId());
                    if (dish == null) {
                        dish = registry.getFoodModule().getItemByName(food.getFoodCode());
                    }
                    if (dish != null) {
                        PriceOption specification = dish.findSpecificationByName(food.getSpecification());
                        String practiceNames = food.joinMethodNames(food.getMethods());
                        MarkupOption[] practiceArray = dish.findPracticesByNameCsv(practiceNames);
                        SoldOutFood[] foodAdditionArray = dish.buildOptions(food.getMaterials());
                        // realPrice starts as the commodity state value. When isCommodityFlagOn is
                        // false, a matched specification's price replaces it and salePrice copies
                        // it; when the flag is on, salePrice is that value and the price check is
                        // skipped.
                        int realPrice = dish.getCommodityStateValue();
                        int salePrice;
                        if (!dish.isCommodityFlagOn()) {
                            if (specification != null) {
                                realPrice = specification.getPrice();
                            }
                            salePrice = realPrice;
                            // With practices or additions, realPrice becomes calcRateFloat of the
                            // base price, rounded to two decimals and converted by
                            // MoneyUtils.toCents. For a weighed dish the compared salePrice
                            // instead uses calcPracticeRate, which takes no quantity or additions.
                            if (practiceArray != null || foodAdditionArray != null) {
                                float basePrice = salePrice;
                                realPrice = (int) MoneyUtils.toCents(NumericUtils.roundFloatTwo(
                                        OrderDetail2.calcRateFloat(practiceArray, basePrice, dish.isCommodityWeighed(), food.getQty(), foodAdditionArray)));
                                if (dish.isCommodityWeighed()) {
                                    salePrice = (int) MoneyUtils.toCents(NumericUtils.roundFloatTwo(OrderDetail2.calcPracticeRate(practiceArray, basePrice)));
                                } else {
                                    salePrice = realPrice;
                                }
                            }
                        } else {
                            salePrice = realPrice;
                        }
                        // The sent price is parsed with parseCents and compared to salePrice as
                        // integers; any difference, even 1, fails the item.
                        int price = NumericUtils.parseCents(String.valueOf(food.getPrice()));
                        // The pay-dinner-first setting (member pricing) forces the price check on for every item, whatever the
                        // caller passed.
                        if (memberPriceEnabled) {
                            isprivileged = true;
                        }
                        if (isprivileged && !dish.isCommodityFlagOn()) {
                            // On a mismatch the message lists the food name, item id, sent price
                            // and local salePrice, and the same text goes into an exception report
                            // tagged with the scan-order quick-bill action and the order number
                            // before null is returned.
                            if (salePrice != price) {
                                AppLog.debugFormat("WebOrderTool", "H5 fail price err, need=%d real=%d Food = %s", salePrice, price, food);
                                defaultString.append("菜品 ");
                                defaultString.append(food.getFoodName());
                                defaultString.append("(");
                                defaultString.append(food.getItemId());
                                defaultString.append(")");
                                defaultString.append(" 价格不匹配,下发价格=");
                                defaultString.append(food.getPrice());
                                defaultString.append(" 本地价格=");
                                defaultString.append(salePrice);
                                ExceptionReport report = null;
                                ExceptionReport.Builder builder = ExceptionReport.Builder.create();
                                builder.withAction(ExceptionReportAction.SCAN_ORDER_QUICK_BILL.getAction());
                                builder.withCostTime(System.currentTimeMillis());
                                builder.withOrderId(phoneOrder.getOrderNo());
                                builder.withErrMsg(defaultString.toString());
                                report = builder.build();
                                ExceptionReporterHolder.report(report);
                                return null;
                            }
                        }

                        OrderDetail2 detail = new OrderDetail2();
                        detail.setNum(food.getQty());
                        detail.setCount(0);
                        detail.setMethod(food.getRemark());
                        detail.setName(dish.getName());
                        detail.setFoodId(dish.getCommodityCode());
                        // need is quantity times realPrice / 100, so realPrice 1800 and quantity 2
                        // give 36.0; the line's name comes from the local dish, not the sent one.
                        detail.setNeed(detail.getNum() * (NumericUtils.divideIntByFloat(realPrice, 100F)));
                        detail.setStartTime(currentTime);
                        detail.setPrintState(0);
                        detail.setSpecification(specification);
                        detail.setPractices(practiceArray);
                        detail.setFoodAdditions(foodAdditionArray);
                        // Each line keeps the order number as its extra.
                        detail.setExtra(phoneOrder.getOrderNo());

                        ProductItem productItem = detail.getFoodInfo();
                        // attachItem fills the detail's food info from the dish before
                        // calcAmountFromFood reads it below.
                        registry.getFoodModule().attachItem(productItem, dish);
                        if (memberPriceEnabled) {
                            // Member pricing sets realPrice from the food info. With an activity
                            // it becomes that amount plus, unless the specification is disabled,
                            // the activity slot price and the difference between sumType2Practices
                            // and sumType2PracticesPlus over the spec price and practices.
                            detail.setRealPrice(detail.calcAmountFromFood(detail.foodInfo));
                            if (dish.getActivityDetail() != null) {
                                detail.setFoodActivity(dish.getActivityDetail());
                                MealSlot mealSlot;
                                if (detail.getFoodActivity() == null) {
                                    mealSlot = null;
                                } else {
                                    mealSlot = detail.getFoodActivity();
                                }
                                if (detail.getSpecification() != null) {
                                    if (!detail.getSpecification().isEnabled()) {
                                        mealSlot = null;
                                    }
                                }
                                detail.setRealPrice(detail.calcAmountFromFood(productItem) + (mealSlot ==
                                        null ? 0 : OrderDetail2.sumType2Practices(detail.getSpecPrice(),
                                        detail.getPractices()) + mealSlot.getPrice() - OrderDetail2.sumType2PracticesPlus(detail.getSpecPrice(), detail.getPractices())));
                            }
                        }
                        foodList.add(detail);
                    } else {
                        // An unknown dish's item id goes into defaultString and null is returned.
                        AppLog.debugFormat("WebOrderTool", "H5 fail not found Food = %s", food);
                        defaultString.append("找不到code为");
                        defaultString.append(food.getItemId());
                        defaultString.append("的菜品");
                        return null; // 找不到菜品
                    }
                }
            }
        } else {
            defaultString.append("下单菜品为空");
        }

        return foodList;
    }


    /**
     * 构建H5套餐菜品列表
     *
     * @param phoneOrder    待处理的订单
     * @param defaultString 错误消息返回
     * @return 菜品列表
     */
    public static List<ComboFood> buildH5ComboList(final ModuleRegistry registry, H5Order phoneOrder,
                                                   StringBuilder defaultString) {
        // Combos are found by combo code first and then by the id parsed with OrderBill.parseFen,
        // the reverse of the dish lookup order. An unknown combo or sub dish returns null; a combo
        // with no matched sub dishes is skipped with a message while the other combos are kept.
        List<ComboFood> comboList = new ArrayList<>();
        ComboInfo[] comboArray = phoneOrder.getComboFoods();
        boolean memberPriceEnabled = registry.getSetModule().getSet().getPayDinnerFirst();
        if (comboArray != null) {
            long currentTime = Clock.now();
            for (int index = 0; index < comboArray.length; index++) {
                ComboInfo combo = comboArray[index];
                if (combo != null) {
                    DishInfo2 dish = registry.getFoodModule().getRefByName(combo.getComboCode());
                    if (dish == null) {
                        dish = registry.getFoodModule().getRefById(OrderBill.parseFen(combo.getId()));
                    }
                    if (dish != null) {
                        ComboFood comboFood = new ComboFood();
                        DishInfo2 comboInfo = comboFood.getComboInfo();
                        // swapRefs fills the new combo's own info from the found dish before the
                        // name, price type and prices are set on it.
                        registry.getFoodModule().swapRefs(comboInfo, dish);
                        float qty = combo.getNum();
                        comboFood.setNum(qty);
                        comboFood.setCount(0);
                        comboFood.setName(dish.getName());
                        comboInfo.setName(comboFood.getName());
                        comboInfo.setPriceType(1);

                        // Type 2 combos get their prices recomputed by applyComboPrice, starting
                        // from the sent price minus matched add prices; other types take the sent
                        // price and VIP price converted by MoneyUtils.toCents.
                        if (dish.getType() == 2) {
                            applyComboPrice(combo,
                                    dish, comboInfo);
                        } else {
                            comboInfo.setPrice((int) MoneyUtils.toCents(combo.getPrice()));
                            comboInfo.setVipPrice((int) MoneyUtils.toCents(combo.getVipPrice()));
                        }
                        comboFood.setFoodId(dish.getId());
                        // need is the sent combo price times qty; with member pricing and an
                        // activity it is replaced by activity price * qty / 100, so 2500 with qty
                        // 2 gives 50.0.
                        comboFood.setNeed(combo.getPrice() * qty);
                        comboFood.setStartTime(currentTime);
                        comboFood.setPrintState(0);
                        comboFood.getComboInfo().setType(dish.getType());
                        comboFood.getComboInfo().setItems(dish.getItems());
                        comboFood.getComboInfo().setFoodType(dish.getFoodType());

                        if (memberPriceEnabled && dish.getFoodActivityDetail() != null) {
                            comboFood.setFoodActivity(dish.getFoodActivityDetail());
                            comboFood.setNeed(dish.getFoodActivityDetail().getPrice() * qty / 100.0f);
                            comboFood.setRealVipPrice(comboFood.getFoodActivity().getVipPrice());
                        }

                        OrderItem2[] comboItem = combo.getDetails();
                        List<OrderDetail2> orderDetailList = new ArrayList<>();
                        if (comboItem != null) {
                            long subNow = Clock.now();
                            for (int m = 0; m < comboItem.length; m++) {
                                OrderItem2 detail = comboItem[m];
                                if (detail != null) {
                                    Dish subDish = registry.getFoodModule().getItemById(detail.getItemId());
                                    if (subDish == null) {
                                        subDish = registry.getFoodModule().getItemByName(detail.getFoodCode());
                                    }
                                    if (subDish != null) {
                                        OrderDetail2 orderDetail = new OrderDetail2();
                                        // Sub quantities from source "H5_MQ" are used as sent;
                                        // otherwise they are multiplied by the combo qty, so a sub
                                        // qty of 1 in a combo of qty 3 becomes 3.
                                        orderDetail.setNum(TextUtils2.equalsNullSafe(phoneOrder.getSource(), "H5_MQ") ? detail.getQty() : detail.getQty() * qty);
                                        orderDetail.setCount(0);
                                        orderDetail.setMethod(detail.getRemark());
                                        orderDetail.setName(subDish.getName());
                                        orderDetail.setFoodId(subDish.getCommodityCode());
                                        // Sub need uses the sent sub price times the quantity
                                        // already scaled above.
                                        orderDetail.setNeed(detail.getPrice() * orderDetail.getNum());
                                        orderDetail.setStartTime(subNow);
                                        orderDetail.setPrintState(0);
                                        orderDetail.setSpecification(subDish.findSpecificationByName(detail.getSpecification()));
                                        String practiceNames = detail.joinMethodNames(detail.getMethods());
                                        orderDetail.setPractices(subDish.findPracticesByNameCsv(practiceNames));
                                        orderDetail.setFoodAdditions(subDish.buildOptions(detail.getMaterials()));
                                        orderDetail.setItemId(detail.getItemId());

                                        ProductItem productItem = orderDetail.getFoodInfo();
                                        registry.getFoodModule().attachItem(productItem, subDish);
                                        // With member pricing and a combo activity, each sub
                                        // line's practice surcharge is added to the combo need.
                                        // The base is the found specification's price / 100 when
                                        // the sent line names a specification (0 if that name
                                        // matched nothing); otherwise it is the line's price
                                        // ratio.
                                        if (memberPriceEnabled && comboFood.getFoodActivity() != null && ArrayUtils3.sizeOfObjects(orderDetail.getPractices()) >= 0) {
                                            float unitPrice = orderDetail.getSpecification() != null ?
                                                    (orderDetail.getSpecification().getPrice() / 100f) : 0;
                                            float practicePriceSum = OrderDetail2.calcPracticeSum(orderDetail.getPractices(), detail.getSpecification() != null ? unitPrice : orderDetail.getPriceRatio(),
                                                    orderDetail.getNum(), subDish.isCommodityWeighed()).floatValue();
                                            if (NumericUtils.compareFloats(practicePriceSum, 0.0F) != 0) {
                                                // Both values go through Float.toString into
                                                // BigDecimal, so the addition works on their decimal
                                                // strings; realVipPrice is then the activity VIP
                                                // price plus this line's surcharge * 100, truncated
                                                // to int.
                                                BigDecimal temp = new BigDecimal(Float.toString(practicePriceSum));
                                                BigDecimal temp2 = new BigDecimal(Float.toString(comboFood.getNeed()));
                                                comboFood.setNeed(temp2.add(temp).floatValue());
                                                comboFood.setRealVipPrice(comboFood.getFoodActivity().getVipPrice() + (int) (temp.floatValue() * 100));
                                            }
                                        }

                                        orderDetailList.add(orderDetail);
                                    } else {
                                        AppLog.debugFormat("WebOrderTool", "H5 fail not found Food = %s", detail);
                                        defaultString.append("找不到code为");
                                        defaultString.append(detail.getItemId());
                                        defaultString.append("的套餐单菜");
                                        return null; // 找不到菜品
                                    }
                                }
                            }
                        }
                        // The check runs after the sub loop, so comboDetail[0] below always
                        // exists.
                        if (orderDetailList.isEmpty()) {
                            defaultString.append("套餐内菜品为空");
                            continue;
                        }
                        comboFood.setSubFoods(orderDetailList.toArray(new OrderDetail2[orderDetailList.size()]));
                        OrderDetail2[] comboDetail = comboFood.getSubFoods();
                        // The combo and its sub lines go to the order module before the combo's
                        // detail id is copied from the first sub line.
                        registry.getOrderModule().addDetail(comboFood);
                        registry.getOrderModule().addDetails(comboDetail);
                        comboFood.setDetailId(comboDetail[0].getDetailId());
                        comboFood.setExtra(phoneOrder.getOrderNo());
                        comboList.add(comboFood);
                    } else {
                        AppLog.debugFormat("WebOrderTool", "H5 fail not found comboFood = %s", combo);
                        defaultString.append("找不到code为");
                        defaultString.append(combo.getComboCode());
                        defaultString.append("的套餐");
                        return null; // 找不到套餐
                    }
                }
            }
        } else {
            defaultString.append("下单套餐为空");
        }

        return comboList;
    }

    /**
     * 重新计算套餐价格
     *
     * @param combo     菜品组合
     * @param dish      菜品属性
     * @param dishInfo2 套餐信息
     */
    public static void applyComboPrice(final ComboInfo combo, final DishInfo2 dish, final DishInfo2 dishInfo2) {
        // The dish items must be non-null; missing combo details subtract nothing. Only one level of sub items
        // is flattened into the match list.
        FoodItem8[] itemArray = dish.getItems();
        // The match list holds every top-level item followed by their sub items, so an item
        // present at both levels is matched twice.
        List<FoodItem8> subItemList = new ArrayList<>(Arrays.asList(itemArray));
        for (FoodItem8 foodItem : itemArray) {
            if (ArrayUtils3.isNotEmptyArray(foodItem.getSubItems())) {
                subItemList.addAll(Arrays.asList(foodItem.getSubItems()));
            }
        }

        int price = (int) MoneyUtils.toCents(combo.getPrice()), vipPrice = (int) MoneyUtils.toCents(combo.getVipPrice());
        // 减去下单明细中匹配到的子项加价
        OrderItem2[] detailArray = combo.getDetails() != null ? combo.getDetails() : new OrderItem2[0];
        for (OrderItem2 detail : detailArray) {
            for (FoodItem8 foodItem : subItemList) {
                // A detail matches on item id and on food id equal to the item's food uuid. Each
                // match subtracts the item's add price from both prices; e.g. a converted price of
                // 3000 with two matches of 200 ends at 2600.
                if (detail.getItemId() == foodItem.getItemId() && detail.getFoodId() == foodItem
                        .getFoodInfo().getUuid()) {
                    price -= foodItem.getAddPrice();
                    vipPrice -= foodItem.getAddPrice();
                }
            }
        }
        dishInfo2.setPrice(price);
        dishInfo2.setVipPrice(vipPrice);
    }


    /**
     * 同步美团预定点餐状态
     */
    public static void syncMeituanOrderStatus(final ModuleRegistry registry, final ServerOrder order, final PreOrder preOrder) {
        AppModule runtimeModule = registry.getRuntimeModule();
        // All work runs on a new thread, so order and preOrder are read there after this method
        // has returned.
        runtimeModule.newThread(new BaseRunTask() {
            @Override
            public void execute() {
                ModuleInterface cloudModule = registry.getCloudModule();
                CardService selectedService = cloudModule.getSelected();
                if (selectedService != null) {
                    try {
                        long shopId = registry.getSetModule().getSet().getHotelId();
                        String table = "";
                        String displayTable = "";
                        String order_id = "";
                        int order_state = 0;
                        int payamount = 0;
                        int totalamount = 0;
                        // An order wins over a pre-order and is sent with state 3, money in cents
                        // and the bill's real total scaled by scaleDoubleToInt under the realCalc
                        // setting. A pre-order sends its own state, order number, money and pay
                        // count. With neither, empty strings and zeros are sent.
                        if (order != null) {
                            order_id = order.getWebOrderId();
                            table = order.getTableName();
                            displayTable = order.getTableDisplayName();
                            payamount = (int) MoneyUtils.toCents(order.getMoney());
                            totalamount = NumericUtils.scaleDoubleToInt(order.getBillRealMoney(registry.getSetModule().getSet().getRealCalc()));
                            order_state = 3;
                        } else if (preOrder != null) {
                            order_state = preOrder.getState();
                            order_id = preOrder.getPhoneOrder().getOrderNo();
                            payamount = (int) MoneyUtils.toCents(preOrder.getOrder().getMoney());
                            totalamount = preOrder.getPhoneOrder().getPayCount();
                        }
                        // The target URL comes from getDcServerUrl, evaluated on this thread.
                        selectedService.getTakeoutApi().syncMeituanStatus(getDcServerUrl(registry), shopId, order_state, order_id, table, displayTable, payamount, totalamount);
                    } finally {
                        cloudModule.setSelected(selectedService);
                    }
                }
            }

            @Override
            public String getTaskName() {
                return "更改美团预定点餐状态线程";
            }
        });
    }

    /**
     * Picks the data-center host by checking the prefix of the payment account's server domain, in
     * order, with startsWith; a null domain or an unknown prefix gets the default host. The
     * returned URL always uses plain http.
     */
    public static String getDcServerUrl(final ModuleRegistry registry) {
        CloudAccount config = registry.getSetModule().getPayment();
        String host = config.getServerDomain();
        String dcHost;
        if (host != null) {
            if (host.startsWith("pre.irs.posvendor.example")) {
                dcHost = "pre.dc.orderhub.example";
            } else if (host.startsWith("test.posvendor.example")) {
                dcHost = "test.dc.orderhub.example";
            } else if (host.startsWith("dev.orderhub-cn.example")) {
                dcHost = "dev.dc.orderhub.example";
            } else {
                dcHost = "dc.orderhub.example";
            }
        } else {
            dcHost = "dc.orderhub.example";
        }
        return "http://" + dcHost;
    }
}
