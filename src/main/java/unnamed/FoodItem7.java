/*
 * Holds a dish line's details as plain fields and converts it in both directions. One constructor
 * builds it from an OrderDetail2, copying product fields when food info exists and always copying
 * quantity, remark, practices, specification and additions. read and write map every field to the
 * same JSON keys, returning null after logging on any exception. The DataReader and DataWriter2
 * overrides report success without touching any field.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 菜品基本信息
 *
 */
public class FoodItem7 extends Saveable2<FoodItem7> {
    /**
     * Shared instance built with the no-argument constructor, so its lists each hold one default
     * element.
     */
    public static final FoodItem7 PROTOTYPE = new FoodItem7();
    /**
     * 菜品数量
     */
    public double count = 0;
    /**
     * 菜品id
     */
    public long foodId = 0;
    /**
     * 菜品编码
     */
    public String foodCode = "";
    /**
     * 菜品名称
     */
    public String foodName = "";
    /**
     * 菜品标准价格
     */
    public String price = "";
    /**
     * 会员价格
     */
    public String vipPrice = "";
    /**
     * 菜品类别id
     */
    public long foodTypeId = 0;
    /**
     * 单位
     */
    public String unit = "";

    /**
     * 菜品选项
     */
    public int option = 0;

    /**
     * 菜品是否称重
     */
    public int weight = 0;

    /**
     * 菜品备注
     */
    public String memo = "";

    /**
     * 菜品是否必点
     */
    public boolean necessary = false;

    /**
     * 菜品最小数量
     */
    public int minCount = 0;
    /**
     * 菜品做法
     */
    public List<PracticeTo> practices = new ArrayList<>();

    /**
     * 多规格菜品信息
     */
    public Specification specification;

    /**
     * 菜品加料
     */
    public List<FoodAddition> foodAdditions = new ArrayList<>();

    /**
     * Seeds each list with one default element, unlike the OrderDetail2 constructor, which leaves
     * both lists empty when the order has none.
     */
    public FoodItem7() {
        practices.add(new PracticeTo());
        foodAdditions.add(new FoodAddition());
    }

    /**
     * When getFoodInfo is null, the id, code, name, prices, type, unit, option, weight, necessary
     * and minCount fields keep their defaults of 0, "" or false.
     */
    public FoodItem7(OrderDetail2 od) {
        ProductItem p = od.getFoodInfo();
        if (p != null) {
            foodId = p.getUuid();
            foodCode = p.getItemId();
            foodName = p.getName();
            // Prices are converted from hundredths with exact BigDecimal division, so 1250 becomes
            // "12.5" and 1200 becomes "12". Dividing by 100 always terminates, so no rounding mode
            // is needed.
            price = new BigDecimal(od.getRealPrice()).divide(new BigDecimal(100)).toString();
            vipPrice = new BigDecimal(od.calcRealVipPrice()).divide(new BigDecimal(100)).toString();
            foodTypeId = p.getFoodTypeId();
            unit = p.getUnit();
            option = od.getOption();
            // Only a set flag changes weight, to 1; otherwise it stays 0.
            if (p.isFlagTwo()) {
                weight = 1;
            }
            necessary = p.isFlagEight();
            minCount = p.getIncept();
        }
        // Going through Float.toString keeps the short decimal form: 0.1f becomes 0.1 instead of
        // 0.10000000149011612 from plain widening.
        count = new BigDecimal(Float.toString(od.getNum())).doubleValue();
        memo = od.getMethod();
        MarkupOption[] practiceOptions = od.getPractices();
        // A fresh list is used in both branches, so an order without practices gives an empty list
        // rather than the default placeholder.
        if (null != practiceOptions && practiceOptions.length > 0) {
            int s = practiceOptions.length;
            practices = new ArrayList<>();
            for (int i = 0; i < s; i++) {
                PracticeTo practice = new PracticeTo(practiceOptions[i]);
                practices.add(practice);
            }
        } else {
            practices = new ArrayList<>();
        }
        // specification stays null when the order has none, and write then stores it under the
        // same key as null.
        if (od.getSpecification() != null) {
            PriceOption priceOption = od.getSpecification();
            specification = new Specification(priceOption);
        }
        SoldOutFood[] additionFoods = od.getFoodAdditions();
        if (null != additionFoods && additionFoods.length > 0) {
            int s = additionFoods.length;
            foodAdditions = new ArrayList<>();
            for (int i = 0; i < s; i++) {
                FoodAddition addition = new FoodAddition(additionFoods[i]);
                foodAdditions.add(addition);
            }
        } else {
            foodAdditions = new ArrayList<>();
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            count = json.getDouble("count");
            foodId = json.getLong("foodId");
            foodCode = json.getString("foodCode");
            foodName = json.getString("foodName");
            price = json.getString("price");
            vipPrice = json.getString("vipPrice");
            foodTypeId = json.getLong("foodTypeId");
            unit = json.getString("unit");
            option = json.getInt("option");
            weight = json.getInt("weight");
            memo = json.getString("memo");
            necessary = json.getBoolean("necessary");
            minCount = json.getInt("minCount");
            // Arrays.asList returns a fixed-size list, so adding to practices or foodAdditions
            // after read throws UnsupportedOperationException.
            practices = Arrays.asList((PracticeTo[]) json.readObjectArray("practices", PracticeTo.DEFAULT));
            specification = (Specification) json.readObject("specification", Specification.prototype);
            foodAdditions = Arrays.asList((FoodAddition[]) json.readObjectArray("foodAdditions", FoodAddition.DEFAULT));
            return json;
        } catch (Exception e) {
            AppLog.error("FoodTo", e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putDouble("count", count);
            json.putLong("foodId", foodId);
            json.putString("foodCode", foodCode);
            json.putString("foodName", foodName);
            json.putString("price", price);
            json.putString("vipPrice", vipPrice);
            json.putLong("foodTypeId", foodTypeId);
            json.putString("unit", unit);
            json.putInt("option", option);
            json.putInt("weight", weight);
            json.putString("memo", memo);
            json.putBoolean("necessary", necessary);
            json.putInt("minCount", minCount);
            // Lists go through the generic put while specification goes through putObject; read
            // takes them back with readObjectArray and readObject.
            json.put("practices", practices);
            json.putObject("specification", specification);
            json.put("foodAdditions", foodAdditions);
            return json;
        } catch (Exception e) {
            AppLog.error("FoodTo", e);
            return null;
        }
    }

    @Override
    public FoodItem7[] newArray(int size) {
        return new FoodItem7[size];
    }

    @Override
    public FoodItem7 newObject() {
        return new FoodItem7();
    }

    @Override
    public boolean read(DataReader reader) {
        return true;
    }

    @Override
    public boolean read(DataReader reader, int i) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer, int i) {
        return true;
    }
}
