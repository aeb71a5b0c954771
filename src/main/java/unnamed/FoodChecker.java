/*
 * Checks ordered dishes and combos against the stock service before an order is accepted, and
 * records the first failure's code and id on the instance. checkItems and checkOrderItems walk
 * their inputs and call checkItem for each dish. checkItem looks the dish up, rejects missing,
 * inactive or short-stock items, and adds each accepted quantity to foodWeights or stockWeights.
 * These running totals stay on the instance, so a later item with the same id is measured against
 * what earlier items already took, and deductFoods subtracts dish totals again.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class FoodChecker
{
	// 按菜品ID累计的已占用数量
	public final HashMap<String, Float> foodWeights = new HashMap<>();
	// 按附加项累计的已占用数量
	public final HashMap<String, Float> stockWeights = new HashMap<>();
	public final StorageModule stockService;
	/**
	 * Stays 0 until the first failure; a later successful check does not reset it or errorFoodId.
	 */
	public int errorCode = 0;
	public String errorFoodId = null;

	public FoodChecker(StorageModule stockService)
	{
		this.stockService = stockService;
	}

	/**
	 * Stores the failure for getErrorCode and getErrorFoodId and returns false, so callers can
	 * return its result directly.
	 */
	public final boolean fail(int code, String foodId) {
		this.errorCode = code;
		this.errorFoodId = foodId;
		return false;
	}

	// 校验单个点菜项的数量与库存，失败时记录错误码和菜品ID
	public final boolean checkItem(OrderDetail2 mj, boolean skipSaleCheck)
	{
		String foodId = mj.getFoodId();
		// Quantities below 0.001, including zero and negatives, fail with 10178 before any lookup.
		if (mj.getNum() < 0.001f)
		{
			return fail(10178, foodId);
		}
		// Print-detail lines pass without any lookup, stock check or sale check.
		if (mj.isPrintDetail())
		{
			return true;
		}

		Dish foodDesc = this.stockService.findItem(foodId);
		// The food activity is set before the state checks, so a dish rejected below may still have
		// been updated.
		if (StringUtils.isNotEmpty(mj.getExtra()) && foodDesc != null)
		{
			mj.setFoodActivity(foodDesc.getActivityDetail());
		}
		if (foodDesc == null)
		{
			return fail(10087, foodId);
		}
		if (foodDesc.getState() != 0)
		{
			return fail(10192, foodId);
		}

		// Stock is counted in hundredths of a unit: ordering 1.5 with 200 already held for this id
		// needs 350, so a remain of 300 fails with 10179 and the stored total is not changed.
		if (foodDesc.isSoldOut())
		{
			Float gw = this.foodWeights.get(foodId);
			float remainRequired = mj.getNum() * 100 + (gw == null ? 0 : gw.floatValue());
			if (foodDesc.getSoldOutRemain() < remainRequired)
			{
				AppLog.debugFormat("FoodChecker", "%s %s remain=%d num=%f", foodDesc.getCommodityCode(), foodDesc.getName(), foodDesc.getSoldOutRemain(), remainRequired);
				return fail(10179, foodId);
			}
			this.foodWeights.put(foodId, Float.valueOf(remainRequired));
		}
		else if (mj.hasFoodAdditions())
		{
			// 有附加属性时校验附加项的剩余数量
			for (SoldOutFood st : mj.getFoodAdditions())
			{
				if (st == null)
				{
					continue;
				}
				final String additionId = st.getAdditionName();
				final SoldOutFood entryDesc = this.stockService.lookupEntry(additionId);
				// Additions are checked only when the dish itself is not sold out, and an addition
				// whose entry is missing or not sold out is not counted; the per-unit amount is
				// multiplied by the dish quantity unless the dish is sold by weight.
				if (entryDesc != null && entryDesc.isSoldOut())
				{
					Float f = this.stockWeights.get(additionId);
					float newNum = NumericUtils.scaleFloatToInt(st.getNum() * (mj.isByWeight() ? 1 : mj.getNum())) + (f == null ? 0 : f.floatValue());
					if (entryDesc.getSoldOutRemain() < newNum)
					{
						AppLog.debugFormat("FoodChecker", "%s remain=%d num=%f isWeight=%d", additionId, entryDesc.getSoldOutRemain(), mj.getNum(), mj.isByWeight() ? 1 : 0);
						return fail(10284, additionId);
					}
					this.stockWeights.put(additionId, Float.valueOf(newNum));
				}
			}
		}
		// The sale check runs after the stock totals were added, so a 10300 failure leaves those
		// amounts counted.
		if (!skipSaleCheck && !FoodRules.isSellable(foodDesc)) {
			return fail(10300, foodId);
		}
		return true;
	}

	/**
	 * 点菜项检测
	 */
	public boolean checkItems(OrderDetail2[] list, boolean skipSaleCheck)
	{
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				// Null entries are skipped, and the first failing item ends the scan.
				if (list[i] != null && !this.checkItem(list[i], skipSaleCheck))
				{
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean checkOrderItems(List<ComboFood> list, boolean skipSaleCheck)
	{
		if (list != null)
		{
			for (int i = 0, size = list.size(); i < size; i++)
			{
				ComboFood og = list.get(i);
				if (og.getNum() < 0.001f)
				{
					return fail(10178, og.getFoodId());
				}
				if (!skipSaleCheck && !FoodRules.isSellable(og.getComboInfo())) {
					return fail(10300, og.getFoodId());
				}
				// A combo's own quantity and sellability are checked; children are then checked
				// with the sale check skipped. getSubFoods must be non-null, and so must each
				// child.
				OrderDetail2[] foods = og.getSubFoods();
				for (int j = 0; j < foods.length; j++)
				{
					if (!this.checkItem(foods[j], true))
					{
						return false;
					}
				} 
			}
		}
		return true;
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}

	/**
	 * 出错的菜品ID
	 */
	public String getErrorFoodId()
	{
		return this.errorFoodId;
	}

	/**
	 * 撤销检测时为沽清菜品累计的数量。
	 */
	public void deductFoods(OrderDetail2[] mjs)
	{
		if (mjs != null)
		{
			for (int i = 0; i < mjs.length; i++)
			{
				OrderDetail2 mj = mjs[i];
				String foodId = mj.getFoodId();
				Dish foodDesc = this.stockService.findItem(foodId);
				if (foodDesc != null)
				{
					if (foodDesc.isSoldOut())
					{
						Float gw = this.foodWeights.get(foodId);
						// Subtracts the same hundredths that checkItem added, so deducting 1.5
						// from 350 leaves 200; the total can go below zero, and ids that are not
						// sold out are left alone.
						float remainReserved = -mj.getNum() * 100 + (gw == null ? 0 : gw.floatValue());
						this.foodWeights.put(foodId, Float.valueOf(remainReserved));
					}
				}
			}
		}
	}
}
