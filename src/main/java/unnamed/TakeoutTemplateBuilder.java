/*
 * Turns one takeout order plus the shop's restaurant settings into a TakeoutTemplate for receipt
 * printing. Each call to build creates a new template, stores it in the template field, fills the
 * restaurant, order, payment, money, food and recipient sections in turn, and returns it, while
 * toFood converts each order line into a Food. Money goes into the template as whole cents, but
 * moneyPayName keeps the raw pay amount as text. Several blank texts, such as gift, invoice fields
 * and spec, are passed on as null.
 */
package unnamed;

import com.px.print.template.AbstractTemplate;
import com.px.print.template.TakeoutTemplate;
import com.px.print.template.bo.Food;
import com.px.print.template.bo.FoodCategory;
import com.px.print.template.bo.MoneyItem;
import com.px.print.template.bo.Restaurant;
import com.sankuai.sjst.print.receipt.collection.DisorderList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeoutTemplateBuilder {

    public TakeoutTemplate template;
    public OutOrderInfo order;
    public ModuleRegistry shop;

    public TakeoutTemplateBuilder(OutOrderInfo order, ModuleRegistry shop) {
        this.order = order;
        this.shop = shop;
    }

    /**
     * Maps blank text to null so the template sees a single absent value; for example, a spec made
     * only of spaces becomes null.
     */
    public static String emptyToNull(String value) {
        return TextUtils2.isNullOrBlank(value) ? null : value;
    }

    public TakeoutTemplate build() {
        template = new TakeoutTemplate();

        // 1.0     门店名称,地址,电话,广告语
        RestaurantInfo2 set = shop.getSetModule();

        // Without a settings module the restaurant header is left unset rather than filled with
        // empty values.
        if (set != null) {
            String storeName = set.getRestaurantName();

            String phone = set.getPhone();

            String advert = set.getAd();

            String address = set.getAddress();
            // The constructor takes name, address, phone and ad, which differs from the order in
            // which the values are read above.
            Restaurant restaurant = new Restaurant(storeName, address, phone, advert);
            template.setRestaurant(restaurant);
        }


        // 2.0     订单编号
        template.setOrderSeq(order.getDaySeq());

        // 2.1  平台
        template.setPlatform(order.getTypeName());


        // 3.0     支付方式
        TakeoutTemplate.PayType payType = null;
        if (order.getOnlinePaid() == 1) {
            payType = TakeoutTemplate.PayType.ON_DELIVERY;
        } else {
            payType = TakeoutTemplate.PayType.ON_LINE;
        }

        template.setPayType(payType);

        //4.0 配送时间
        AbstractTemplate.DeliveryTime deliveryTime = new AbstractTemplate.DeliveryTime(order.getSendRequest());
        template.setDeliveryTime(deliveryTime);

        // 5.0     下单时间
        template.setTimeOrder(order.getOrderTime());

        // 6.0     接单时间
        template.setTimeReceive(order.getOrderConfirmTime());

        // 7.0     平台订单号
        template.setPlatformOrderId(order.getWmOrderIdView());

        //7.1补打次数
        if (order.getRePrintCount() != 0) {
            template.setReprintCount(order.getRePrintCount());
        }
        // 8.0     备注
        String memo = order.getMemo();
        // Removes every plain space character while other whitespace stays; for example, ' 少 辣 '
        // becomes '少辣', and a memo of only spaces sets no memo.
        StringBuilder sb = new StringBuilder();
        for (char c : memo.toCharArray()) {
            if (c != ' ') {
                sb.append(c);
            }
        }
        String realMemo = sb.toString();
        if (!realMemo.isEmpty()) {
            template.setMemo(realMemo);
        }
        // 9.0     赠品
        template.setGift(TextUtils2.isNullOrBlank(order.getActivity()) ? null : order.getActivity());

        // 10.0     发票抬头
        template.setInvoiceTitle(TextUtils2.isNullOrBlank(order.getInvoiceTitle()) ? null : order.getInvoiceTitle());

        // 11.0     发票编号
        template.setInvoiceNumber(TextUtils2.isNullOrBlank(order.getTaxPayerId()) ? null : order.getTaxPayerId());

        // 13.0     项目分类列表
        List<TakeoutTemplate.Pocket> pockets = new ArrayList<TakeoutTemplate.Pocket>();

        // 14.0     菜品列表
        // 点餐明细


        FoodItem6[] foodItems = order.getOrderDetails();

        // The food list keeps the order of getOrderDetails, with one Food per detail line.
        List<Food> foods = new ArrayList<Food>();
        for (FoodItem6 foodItem : foodItems) {
            foods.add(toFood(foodItem));
        }
        template.setFoods(foods);

        Map<String, List<Food>> pocketFoods = new HashMap<String, List<Food>>();
        if (foodItems != null && foodItems.length > 0) {
            for (FoodItem6 oid : foodItems) {
                //判断是否包含当前食物的类目
                if (pocketFoods.containsKey(oid.getCartName())) {
                    Food newFood = toFood(oid);
                    pocketFoods.get(oid.getCartName()).add(newFood);
                } else {
                    List<Food> foodArray = new ArrayList<Food>();
                    foodArray.add(toFood(oid));
                    pocketFoods.put(oid.getCartName(), foodArray);
                }

            }
            for (Map.Entry<String, List<Food>> entry : pocketFoods.entrySet()) {
                pockets.add(new TakeoutTemplate.Pocket(entry.getKey(), entry.getValue()));
            }

        }

        // 15.0     配送费
        long deliveryMoney = Float.valueOf(order.getShippingFee() * 100).longValue();
        if (deliveryMoney != 0) {
            template.setDeliveryMoney(deliveryMoney);
        }

        // 16.0     餐盒费
        long boxMoney = (long) (order.getPackageFee() * 100.0);
        if (boxMoney != 0) {
            template.setBoxMoney(boxMoney);
        }

        // 17.0     优惠
        DiscountItem[] items = order.getOrderExtras();
        // Even with no extras, an empty discount list is still set on the template.
        List<MoneyItem> moneyDiscounts = new ArrayList<MoneyItem>();
        if (items != null && items.length > 0) {
            for (DiscountItem discountItem : items) {
                // Each amount becomes cents by multiplying by 100 and truncating, so 3.5 gives
                // 350.
                MoneyItem moneyItem = new MoneyItem(discountItem.getName(), Double.valueOf(discountItem.getAmount() * 100.0).longValue());
                moneyDiscounts.add(moneyItem);
            }
        }
        template.setMoneyDiscountList(moneyDiscounts);
        // 18.0     实付
        template.setMoneyPay(Double.valueOf(order.getPayAmount() * 100.0).longValue());

        // 19.0     顾客地址
        template.setRecipientAddress(DesensitizeUtils.desensitizeAddress(order.getState(), order.getRecipientAddress(), order.getFinishTime(), order.getOrderCancelTime()));

        // 20.0     顾客电话
        String recipientPhone = order.getPrivatePhone();
        String transferPhone = order.getTransferPhone();
        // The private phone is kept only when both it and the transfer phone are non-blank;
        // otherwise the plain recipient phone is used.
        if (!TextUtils2.isNotBlank(recipientPhone) || !TextUtils2.isNotBlank(transferPhone)) {
            recipientPhone = order.getRecipientPhone();
        }
        if (TextUtils2.isNotBlank(transferPhone)) {
            transferPhone = transferPhone.replace("_", "转");
        }
        List<String> virtualPhones = new ArrayList<String>();
        // Example: the transfer text 'A_1,B_2' becomes 'A转1,B转2' and then the entries '虚拟号码1：A转1'
        // and '虚拟号码2：B转2'.
        if (TextUtils2.isNotBlank(transferPhone)) {
            String[] splitVirtualPhones = transferPhone.split(",");
            // The index runs from 1 so the labels start at 1, while the array is read at i - 1.
            for (int i = 1; i <= splitVirtualPhones.length; i++) {
                virtualPhones.add("虚拟号码" + i + "：" + splitVirtualPhones[i - 1]);
            }
        }
        template.setRecipientPhone(recipientPhone);
        template.setVirtualPhone(virtualPhones);
        // 21.0     顾客姓名
        template.setRecipientName(order.getName());

        //22.0    需要付款
        template.setMoneyPayName(String.valueOf(order.getPayAmount()));
        return template;
    }

    /**
     * Builds a Food from one order line; pocket and category come from the line's cart and
     * category names, and the category id is empty.
     */
    public final Food toFood(FoodItem6 orderItem) {
        // Unit and total prices pass through their two-decimal text form before being parsed into
        // cents, instead of the direct multiply used in build.
        Food item = new Food();
        // 0.1 编号
        item.setId(orderItem.getFoodCode());
        // 0.2      规格
        item.setSpec(emptyToNull(orderItem.getSpec()));
        // 0.3      数量
        item.setCount(BigDecimal.valueOf(orderItem.getQuantity()));
        // 0.4      菜品名称
        item.setName(orderItem.getFoodName());
        // 0.5      所属项目类型名称

        item.setPocket(orderItem.getCartName());
        // 0.6      单价（单位分）
        item.setPriceUnit((long) NumericUtils.parseCents(NumericUtils.formatTwoDecimalsNoNegZero(orderItem.getPrice())));
        // 0.7      合计金额（单位分）
        item.setPriceTotal((long) NumericUtils.parseCents(NumericUtils.formatTwoDecimalsNoNegZero(orderItem.getMoney())));
        // 0.8      分类
        FoodCategory category = new FoodCategory("", orderItem.getFoodCategoryName());
        item.setCategory(category);
        // 0.9      标签
        DisorderList<String> taste = new DisorderList<String>();

        item.setUnit(orderItem.getUnit());
        //口味
        if (TextUtils2.isNotBlank(orderItem.getFoodProperty())) {
            // Taste gets the property only when it is non-blank, so the list may stay empty.
            taste.add(orderItem.getFoodProperty());
        }
        // 1.0      口味
        item.setPractices(taste);
        DisorderList<String> memo = new DisorderList<String>();
        // Unlike taste, the remark is added unconditionally, even when blank.
        memo.add(orderItem.getRemark());
        //备注
        item.setMemo(memo);

        item.setUnit(orderItem.getUnit());

        return item;
    }
}
