/*
 * Order line for a food item, built from id, price, quantity, money and extras and exposed through
 * TableOrderInfo2; the constructor derives realPrice and additionPrice.
 */
package unnamed;

public class SimpleFood implements TableOrderInfo2 {

    /**
     * Empty until setName is called; the constructor does not set it.
     */
    public String name = "";
    public final String foodId;
    public long price;
    public long realPrice;
    public final DiscountSummary2 foodDiscount;
    public Object tag;
    public String specificationAndPractice;//规格和做法
    public long additionPrice;
    public long num ;
    public long money;

    public SimpleFood(String id, long price,int num, long money, DiscountSummary2 foodDIscount, String foodSpecificationAndPractice, long addition) {
        this.foodId = id;
        this.price = price;
        this.num = num;
        this.money = money;
        // Money times 10000 divided by quantity, truncated: money 2500 and num 2 give 12500000. A
        // zero quantity falls back to price, which avoids dividing by zero.
        this.realPrice = num == 0 ? this.price : money * 10000 / num;
        this.foodDiscount = foodDIscount;
        this.specificationAndPractice = foodSpecificationAndPractice;
        // The addition times 100, or 0 when the quantity is zero; addition 3 gives 300.
        this.additionPrice = num == 0 ? 0 : addition*100;
    }

    @Override
    public String getId() {
        return foodId;
    }

    @Override
    public long getNum() {
        return num;
    }

    @Override
    public long getMoney() {
        return money;
    }

    @Override
    public long getPrice() {
        return price;
    }

    @Override
    public long getRealPrice() {
        return realPrice;
    }

    @Override
    public long getAdditionPrice() {
        return additionPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String getRemark() {
        // The remark is the specification and practice text passed to the constructor.
        return specificationAndPractice;
    }

    @Override
    public String toString() {
        return "SimpleFood{name='" + name + "', id='" + foodId + "', num=" + num + ", money=" + money + ", price=" + price
                + ", realPrice=" + realPrice + ", foodDiscount=" + foodDiscount + ", tag=" + tag
                + ", foodSpecificationAndPractice='" + specificationAndPractice + "', additionPrice=" + additionPrice + "}";
    }
}
