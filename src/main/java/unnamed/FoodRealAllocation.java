/*
 * Tracks how much of a dish's actual payment and coupon discount is assigned to it, and hands out
 * coupon money through a MoneyAllocate created on first use. Totals are built up with
 * addFoodNeedMoney and addCouponDiscountMoney first, because the allocator takes the values
 * present at the first allocateCouponMoney call. Fields are saved and restored as JSON through
 * doWrite and doRead.
 */
package unnamed;

/**
 * 菜品的实际分摊信息
 *
 *
 */
public class FoodRealAllocation extends Saveable2<FoodRealAllocation>
{
    public String foodId;                      //菜品id
    public long foodNeedMoney = 0;            //菜品需要分摊的实付金额
    public long couponDiscountMoney = 0;      //用券给菜品形成的优惠
    public MoneyAllocate couponMoneyAllocate;
    
    @Override
    public FoodRealAllocation newObject()
    {
        return new FoodRealAllocation();
    }

    @Override
    public FoodRealAllocation[] newArray(int size)
    {
        return new FoodRealAllocation[size];
    }

    /**
     * 该菜品需要分摊的实付金额
     * 
     * @return
     */
    public long getFoodNeedMoney()
    {
        return foodNeedMoney;
    }
    
    @Override
    public void doRead(final JsonObject2 itemObj)
    {
        foodId = itemObj.getString("foodId");
        foodNeedMoney = itemObj.getLong("foodNeedMoney");
        couponDiscountMoney = itemObj.getLong("couponDiscountMoney");
        // The allocator is restored from JSON through the MoneyAllocate prototype, so
        // allocateCouponMoney reuses it instead of building a new one from the totals.
        couponMoneyAllocate = (MoneyAllocate)itemObj.readObject("couponMoneyAllocate", MoneyAllocate.prototype);
    }

    @Override
    public void doWrite(final JsonObject2 itemObj)
    {
        itemObj.putString("foodId", foodId);
        itemObj.putLong("foodNeedMoney", foodNeedMoney);
        itemObj.putLong("couponDiscountMoney", couponDiscountMoney);
        itemObj.putObject("couponMoneyAllocate", couponMoneyAllocate);
    }

    public boolean isValid() 
    {
        // An object that has never allocated has no allocator and counts as invalid; otherwise
        // validity is the allocator's own isFinished result.
        if (couponMoneyAllocate == null)
        {
            AppLog.error("FoodRealAllocation", "%s couponMoneyAllocate==null", this);
            return false;
        }
        return couponMoneyAllocate.isFinished();
    }

    /**
     * @return the foodId
     */
    public String getFoodId()
    {
        return foodId;
    }

    /**
     * @param foodId the foodId to set
     */
    public void setFoodId(String foodId)
    {
        this.foodId = foodId;
    }
    
    public void addFoodNeedMoney(long money)
    {
        this.foodNeedMoney += money;
    }
    
    public void addCouponDiscountMoney(long money)
    {
        this.couponDiscountMoney += money;
    }
    
    public long allocateCouponMoney(long money)
    {
        // Created on first use from the current totals, and later add calls do not change it.
        // Example: foodNeedMoney 1000 and couponDiscountMoney 200 at the first call fix the
        // allocator to those values, even if 100 is added afterward.
        if(couponMoneyAllocate == null)
        {
            couponMoneyAllocate = new MoneyAllocate(foodNeedMoney, couponDiscountMoney);
        }
        return couponMoneyAllocate.allocate(money);
    }
    
    static
    {
        // Creates and drops one instance when the class is first loaded, so any work in the
        // Saveable2 constructor happens at that point.
        new FoodRealAllocation();
    }
}
