package unnamed;

import com.px.print.template.ReportFoodTemplate;
import com.px.print.template.Template;
import com.px.print.template.bo.Restaurant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dish-sales report (堂食/外卖菜品销售表) from the rows the client sends: each row names the dish
 * (code), its category (name), the number sold (rate), the price total (needMoney) and the real
 * receipt (amount). Rows are grouped by category, each category as one second category, in the
 * order they arrive; the totals are the record's own (amount: number sold, orderId: price total).
 */
public class FoodSalesTemplate implements TemplateProvider {
    public final boolean dineIn;
    public final OrderRecord3 record;
    public final RestaurantInfo2 setModule;

    public FoodSalesTemplate(boolean dineIn, OrderRecord3 record, RestaurantInfo2 setModule) {
        this.dineIn = dineIn;
        this.record = record == null ? OrderRecord3.prototype : record;
        this.setModule = setModule;
    }

    @Override
    public Template getTemplate() {
        ReportFoodTemplate template = new ReportFoodTemplate();
        if (setModule == null) {
            AppLog.error("FoodSalesTemplate", "SetModule is null");
        } else {
            template.setRestaurant(new Restaurant(setModule.getRestaurantName(),
                    setModule.getAddress(), setModule.getPhone(), setModule.getAd()));
        }
        template.setType(dineIn ? ReportFoodTemplate.OrderType.DINE_IN : ReportFoodTemplate.OrderType.TAKE_OUT);
        template.setStartTime(record.getStartTime());
        template.setEndTime(record.getEndTime());
        template.setPrintTime(Clock.currentTime());

        ReportFoodTemplate.FoodTotal total = new ReportFoodTemplate.FoodTotal();
        total.categories = new ArrayList<>();
        total.countAmount = BigDecimal.valueOf(record.getAmount());
        total.receivableAmount = record.getOrderId();
        long realTotal = 0L;
        Map<String, ReportFoodTemplate.Category> byName = new LinkedHashMap<>();
        PaymentInfo[] rows = record.getItems();
        if (rows != null) {
            for (PaymentInfo row : rows) {
                if (row == null) {
                    continue;
                }
                String categoryName = row.getName() == null ? "" : row.getName();
                ReportFoodTemplate.Category category = byName.get(categoryName);
                if (category == null) {
                    category = new ReportFoodTemplate.Category();
                    category.name = categoryName;
                    category.secondCategories = new ArrayList<>();
                    category.secondCategories.add(new ReportFoodTemplate.SecondCategory(categoryName,
                            new BigDecimal(0), 0L, 0L, new ArrayList<ReportFoodTemplate.Food>()));
                    byName.put(categoryName, category);
                    total.categories.add(category);
                }
                ReportFoodTemplate.Food food = new ReportFoodTemplate.Food();
                food.name = row.getCode();
                food.secondCategoryName = categoryName;
                food.count = BigDecimal.valueOf(row.getRate());
                food.receivableAmount = row.getNeedMoney();
                food.realReceiveAmount = row.getAmount();
                category.secondCategories.get(0).foods.add(food);
                category.count = category.count.add(food.count);
                category.receivableAmount += food.receivableAmount;
                category.realReceiveAmount += food.realReceiveAmount;
                realTotal += food.realReceiveAmount;
            }
        }
        total.realReceiveAmount = realTotal;
        template.setCateOrder(total);
        return template;
    }
}
