/*
 * Builds the time-sliced food sheet by visiting server orders. Each processOrder call derives
 * order-level amounts and filters the order's single and combo foods by the inherited foodType and
 * foodName. Each food that passes becomes one LongTimeFoodSheetItem in the group whose time slot
 * holds the order's finish time. init supplies the option flags and the PayRealCalc used for the
 * real amount. getGroup indexes the groups array that checkArg allocates from startTime, endTime
 * and splitTime. A splitTime of -1 puts everything in one group.
 */
package com.px.order.sheet;

import com.chen.util.PinYin;
import com.chen.util.StringTool;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.db.Commodity;
import com.px.db.DataTravoler;
import com.px.food.ComboFood;
import com.px.food.FoodPractice;
import com.px.order.ComboOrder;
import com.px.order.LongTool;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

public class LongTimeFoodSheetTravoler extends LongTimeFoodSheet implements DataTravoler<ServerOrder>
{
	private static final String TAG = "LongTimeFoodSheetTravoler";
	private boolean specification;
	private boolean practice;
	private PayRealCalc payRealCalc;
	private boolean processComboSingle;

	public LongTimeFoodSheetTravoler()
	{
	}

	@Override
	public LongTimeFoodSheetTravoler newObject()
	{
		return new LongTimeFoodSheetTravoler();
	}

	@Override
	public LongTimeFoodSheetTravoler[] newArray(int size)
	{
		return new LongTimeFoodSheetTravoler[size];
	}

	@Override
	public boolean processOrder(ServerOrder order)
	{
		// Order-level amounts below are scaled by 100 to match each food's need amount, which is
		// scaled the same way for caclReal. Example: old need 10000, discounts 500 and real 9300
		// give orderRealNoOther 9500 and otherDiscounts 200, each then times 100.
		long time = order.getFinishTime();
		//账单是否是赠送账单.
		boolean free = order.isFree();

		//整个订单优惠信息.
		LongFoodDiscount discount = new LongFoodDiscount();
		order.getDiscCounts(discount);

		//整个订单所有优惠信息,包括抹零.
		long discounts = discount.getAllDiscount() * 100L;

		//老实收.
		long orderNeed = order.getOldRealMoneyLong() * 100L;
		//实际应收.
		long orderReal = order.getBillRealMoneyLong(payRealCalc) * 100L;

		//不在普通比例计算中的优惠.
		long otherDiscounts = orderNeed - discounts - orderReal;

		//账单平摊优惠下的老实应收.
		long orderRealNoOther = orderNeed - discounts;

		SingleOrder[] orders = order.getFoods();
		if (orders != null)
		{
			for (int i = 0, num = orders.length; i < num; i++)
			{
				SingleOrder so = orders[i];
				if (checkFood(so))
					processFood(so, time, free, orderRealNoOther, orderReal, otherDiscounts);
			}
		}
		ComboOrder[] comboFoods = order.getComboFoods();
		if (comboFoods != null)
		{
			for (int i = 0, num = comboFoods.length; i < num; i++)
			{
				ComboOrder so = comboFoods[i];
				if (checkComboFood(so))
					processComboFood(so, time, free, orderRealNoOther, orderReal, otherDiscounts);
			}
		}
		return true;
	}

	/**
	 * Allocates one slot per whole interval plus one more; a span of 10 with splitTime 3 gives
	 * 10/3+1 = 4 slots starting at offsets 0, 3, 6 and 9. Slots stay null until getGroup fills
	 * them. When checkTime fails, groups is left untouched.
	 */
	public boolean checkArg()
	{
		boolean succ = true;
		if (checkTime(startTime, endTime, splitTime))
		{
			if (splitTime == -1)
			{
				groups = new LongTimeFoodSheetGroup[1];
			}
			else
			{
				groups = new LongTimeFoodSheetGroup[(int) ((endTime - startTime) / splitTime) + 1];
			}
		}
		else
		{
			succ = false;
		}
		return succ;
	}

	@Override
	public void end()
	{
	}

	/**
	 * Accepts a non-null, uncancelled food whose type equals foodType when one is set. When
	 * foodName is set, the name, the id or the pinyin of the name must contain it.
	 */
	private boolean checkFood(SingleOrder so)
	{
		boolean succ = false;
		do
		{
			boolean pass = so != null && !so.isCancel();
			if (!pass)
				break;
			if (StringTool.isNotEmpty(foodType))
			{
				pass = foodType.equals(so.getFoodInfo().getType());
				if (!pass)
					break;
			}
			if (!StringTool.isNotEmpty(foodName))
			{
				succ = true;
				break;
			}
			Commodity fi = so.getFoodInfo();
			succ = fi.getName().contains(foodName) || fi.getId().contains(foodName) || PinYin.getPinYin(fi.getName()).contains(foodName);
		}
		while (false);
		return succ;
	}

	/**
	 * Same rules as checkFood, but the type comes from the combo definition while the name match
	 * uses the order's food info.
	 */
	private boolean checkComboFood(ComboOrder so)
	{
		boolean succ = false;
		do
		{
			boolean pass = so != null && !so.isCancel();
			if (!pass)
				break;
			if (StringTool.isNotEmpty(foodType))
			{
				pass = foodType.equals(so.getComboInfo().getFoodType());
				if (!pass)
					break;
			}
			if (!StringTool.isNotEmpty(foodName))
			{
				succ = true;
				break;
			}
			Commodity fi = so.getFoodInfo();
			succ = fi.getName().contains(foodName) || fi.getId().contains(foodName) || PinYin.getPinYin(fi.getName()).contains(foodName);
		}
		while (false);
		return succ;
	}

	private void processFood(SingleOrder so, long finishTime, boolean free, long orderRealNoOther, long orderReal, long otherDiscounts)
	{

		//出现的位置.
		int index;
		// Slot is the whole number of intervals since startTime: with startTime 0 and splitTime
		// 100, finish time 250 gives index 2. An index past the array yields no group, and the
		// food is dropped.
		if (splitTime == -1)
		{
			index = 0;
		}
		else
		{
			index = (int) ((finishTime - startTime) / splitTime);
		}

		LongTimeFoodSheetGroup group = getGroup(index);

		if (group != null)
		{
			LongTimeFoodSheetItem item = new LongTimeFoodSheetItem();


			//菜品相关信息.
			Commodity co = so.getFoodInfo();
			item.setFoodTypeName(co.getType());
			item.setFoodName(co.getName());
			item.setFoodId(co.getId());

			item.setNum(MoneyTool.toNum(so.getNum()));

			// For real-time priced goods, the price charged on the order replaces both list and
			// member prices.
			if (co.isRealTime())
			{
				item.setPrice(so.getRealPrice());
				item.setVipPrice(so.getRealPrice());
			}
			else
			{
				item.setPrice(co.getPrice());
				item.setVipPrice(co.getVipPrice());
			}
			//商品打折信息.
			LongFoodDiscount discount = null;
			if (so.isGift())
			{
				//存储时不存储赠送信息,赠送就是赠送,如果因此导致优惠不统一,也不存储优惠信息.
				discount = null;
			}
			else
			{
				discount = LongTool.toLong(so.getDiscounts());
			}
			item.setDiscounts(discount);
			// needMony keeps the unscaled old need amount; it is multiplied by 100 only for the
			// caclReal call.
			item.setNeedMony(so.getOldNeedLong());

			//该商品实际应收.
			item.setRealMony(DaySheetFoodProcess.caclReal(so, discount, item.getNeedMony() * 100L, free, orderRealNoOther, orderReal, otherDiscounts));

			item.setTime(finishTime);
			item.setCombo(false);
			//处理规格和做法.
			if (this.specification && so.getSpecification() != null)
			{
				item.setSpecification(so.getSpecification().getName());
			}
			if (this.practice && so.getPractices() != null)
			{
				item.setPractice(FoodPractice.getName(so.getPractices()));
			}
			group.add(item);
		}
	}

	private void processComboFood(ComboOrder comboOrder, long finishTime, boolean free, long orderRealNoOther, long orderReal, long otherDiscounts)
	{

		//出现的位置.
		int index;
		if (splitTime == -1)
		{
			index = 0;
		}
		else
		{
			index = (int) ((finishTime - startTime) / splitTime);
		}

		LongTimeFoodSheetGroup group = getGroup(index);
		if (group != null)
		{
			LongTimeFoodSheetItem item = new LongTimeFoodSheetItem();

			ComboFood co = comboOrder.getComboInfo();

			item.setFoodTypeName(co.getFoodType());
			item.setFoodName(co.getName());
			item.setFoodId(co.getId());

			item.setNum(MoneyTool.toNum(comboOrder.getNum()));

			item.setPrice(co.getPrice());
			item.setVipPrice(co.getVipPrice());

			LongFoodDiscount discount;
			if (comboOrder.isGift())
			{
				discount = null;
			}
			else
			{
				discount = LongTool.toLong(comboOrder.getDiscounts());
			}
			item.setDiscounts(discount);
			item.setNeedMony(comboOrder.getOldNeedLong());
			//该商品实际应收.
			item.setRealMony(DaySheetFoodProcess.caclReal(comboOrder, discount, item.getNeedMony() * 100L, free, orderRealNoOther, orderReal, otherDiscounts));
			item.setTime(finishTime);
			//套餐的特殊处理，标示这是个套餐.
			item.setCombo(true);

			//如果需要单独刷选套餐.
			if (processComboSingle)
			{
				// Built from the same order-level values as the row; without processComboSingle,
				// comboItem stays null and merge never builds a combos list.
				item.setComboItem(new ComboItem(comboOrder, free, orderRealNoOther, orderReal, otherDiscounts));
			}
			group.add(item);
		}
	}

	/**
	 * Creates a group on first use and sets its start to startTime plus index intervals. The long
	 * cast keeps index*splitTime from overflowing int.
	 */
	private LongTimeFoodSheetGroup getGroup(int index)
	{
		LongTimeFoodSheetGroup group;
		if (index < groups.length)
		{
			group = groups[index];
			if (group == null)
			{
				group = new LongTimeFoodSheetGroup();
				group.setStartTime(startTime + (long) index * splitTime);
				groups[index] = group;
			}
		}
		else
		{
			group = null;
		}
		return group;
	}

	public void init(PayRealCalc payRealCalc, boolean processComboSingle)
	{
		// Bit 1 of the option enables specification names and bit 2 enables practice names. With a
		// bit clear, that field stays empty, so rows are not told apart by it in equals.
		this.specification = (getOption() & 1) > 0;
		this.practice = (getOption() & 2) > 0;
		this.payRealCalc = payRealCalc;
		this.processComboSingle = processComboSingle;
	}

	/**
	 * Rejects a negative span, and any splitTime below 1 except -1. The slot count must stay below
	 * 102400, and a count that turned negative in the int cast is rejected too. A span of 1000
	 * with splitTime 10 gives 100 and passes.
	 */
	public static boolean checkTime(long startTime, long endTime, int splitTime)
	{
		boolean succ = true;
		do
		{
			//没有出现合理的时间.
			long allSpan = endTime - startTime;
			if (allSpan < 0)
			{
				succ = false;
				break;
			}

			if (splitTime == -1)
			{
				//不分组的时候不检查间隔参数.
				break;
			}
			if (splitTime < 1)
			{
				succ = false;
				break;
			}
			//分组内存过大抛出.
			int num = (int) (allSpan / splitTime);
			if (num < 0 || num >= 102400)
			{
				succ = false;
				break;
			}
		}
		while (false);

		return succ;
	}
}
