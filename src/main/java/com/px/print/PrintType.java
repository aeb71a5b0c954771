/*
 * Turns restaurant orders, shifts and reports into queued printer jobs. Most ticket kinds follow
 * one path. A PrintData is built with a numeric type code, and printSource.check returns a
 * PrintDetail for each printer, or null when that printer does not take the job. Foods may be
 * filtered with printSource.checkFood, and an argument is built and rendered through a PrintModel
 * chosen by type, page size and driver mode. Each PrintData is then stamped with bytes, a
 * leakproof prefix, ticket name, bill id and table name and passed to printSource.addTask. Many
 * methods only hand off to argument classes, and two static switches change paths for every
 * instance.
 */
package com.px.print;

import com.px.print.argument.BaseArgument;
import com.px.print.argument.BillArgument;
import com.px.print.argument.BillFoodArgument;
import com.px.print.argument.CancelCancelFoodArgument;
import com.px.print.argument.CancelFoodArgument;
import com.px.print.argument.CancelFoodFullArgument;
import com.px.print.argument.CancelWaitSingleArgument;
import com.px.print.argument.CloudDaySheetArgument;
import com.px.print.argument.CloudFoodSellArgument;
import com.px.print.argument.CloudTimeFrameArgument;
import com.px.print.argument.CreditPayArgument;
import com.px.print.argument.DaySheetArgument;
import com.px.print.argument.DepositArgument;
import com.px.print.argument.DutySheetArgument;
import com.px.print.argument.FoodFullArgument;
import com.px.print.argument.FoodInfoLableArgument;
import com.px.print.argument.GiftFoodArgument;
import com.px.print.argument.GuestListArgument;
import com.px.print.argument.MeiDaPreOrderArgument;
import com.px.print.argument.MergeTableArgument;
import com.px.print.argument.OrderFoodSingleArgument;
import com.px.print.argument.OutOrderArgument;
import com.px.print.argument.PrintArgumentTool;
import com.px.print.argument.SwitchDutyArgument;
import com.px.print.argument.SwitchFoodArgument;
import com.px.print.argument.SwitchTableArgument;
import com.px.print.argument.TableInfoLableArgument;
import com.px.print.argument.TimeFoodSheetArgument;
import com.px.print.argument.UrgeFoodSingleArgument;
import com.px.print.argument.VipChargeArgument;
import com.px.print.argument.VipPayArgument;
import com.px.print.argument.VipWithdrawArgument;
import com.px.print.argument.WakeFoodTableArgument;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MealSlot;
import unnamed.StringList;
import unnamed.OrderRecord3;
import unnamed.ProductItem;
import unnamed.DiscountInfo;
import unnamed.StringUtils;
import unnamed.PrintRequest;
import unnamed.AppLog;
import unnamed.Clock;
import unnamed.ServerOrder;
import unnamed.ArrayUtils;
import unnamed.CloudDailyFoodResult;
import unnamed.MemberCard;
import unnamed.DailyStatReport;
import unnamed.VipChargeRecord;
import unnamed.PriceOption;
import unnamed.OrderDetail2;
import unnamed.H5Order;
import unnamed.User;
import unnamed.LongTimeFoodSheet;
import unnamed.ComboFood;
import unnamed.DiscountDetail;
import unnamed.NumericUtils;
import unnamed.Deposit;
import unnamed.DishInfo2;
import unnamed.SoldOutFood;
import unnamed.OrderInfo6;
import unnamed.OrderInfo;
import unnamed.VipRecord;
import unnamed.OrderRecord7;
import unnamed.Duty;
import unnamed.Dish;
import unnamed.ProductInfo2;
import unnamed.CloudDailyVipResult;
import unnamed.TextUtils2;
import unnamed.ProductInfo;
import unnamed.ArrayUtils3;
import unnamed.OutOrderInfo;
import unnamed.MemberCard4;
import unnamed.PrintTimeFrame;
import unnamed.Credit;
import unnamed.NewDailySheet;

/**
 * Holds no state of its own beyond the PrintSource given at construction, plus the two static
 * switches below that every instance shares.
 */
public class PrintType {
	final public static String TAG = "PrintType";

	final public PrintSource printSource;

	/**
	 * When true, both printBill overloads and printFoodLable print labels for the order's foods,
	 * and the per-food split methods print their own label only for takeout orders; when false,
	 * every split slip prints its own label.
	 */
	public static boolean PRINT_LABEL_BILL = true;
	/**
	 * Picks how full-split order and wake tickets are laid out: true renders all food types as
	 * sections of one task, and false makes printTypeFoodFull queue a separate task for each food
	 * code.
	 */
	public static boolean FOOD_SPLIT_BY_TYPE = true;

	/**
	 * A call number equal to this value makes each task carry the table name instead of the call
	 * number in its table-name field.
	 */
	final public static String TAKE_ID = "0000";
	
	public static final float MIN_MONEY = 0.005f;

	public PrintType(PrintSource printSource) {
		this.printSource = printSource;
	}

	/**
	 * Shares one rendered slip among several identical portions by scaling the copy count. For
	 * example, count 3 with a configured type-6 count of 2 gives a task of 6 copies. Each call
	 * also advances the printer's leakproof counter through getLeakproofCodeStr.
	 */
	private void addSplitPrintTask(PrintModel printModel, PrintDetail detail, PrintArgument printArgument, PrintData printData, int count, Print print, ServerOrder order) {
		// copyInfo gives each slip its own PrintData, so the header the caller passes in can be
		// reused for the remainder slip.
		PrintData printDataUrge = printData.copyInfo(detail.getOption(), detail.getCount(6) * count);
		byte[] printByteData = printModel.getPrintdata(detail.getOption(), printArgument, print.isDrv(), printDataUrge);
		printDataUrge.setData(printByteData);
		printDataUrge.setAddString(getLeakproofCodeStr(print));
		printDataUrge.setSpareData(printDataUrge.getData());
		printDataUrge.setTickerType(PrintDetail.PRINT_TYPE_NAMES[6]);
		printDataUrge.setBillId(order.getBillId());
		// Takeout-style orders whose call number equals TAKE_ID are identified by table name; all
		// other orders are identified by call number.
		printDataUrge.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
		printSource.addTask(printDataUrge, print);
	}

	/**
	 * Works in cents and converts to yuan at the end. It returns 0 for a null combo or one with no
	 * sub-foods. Example: a base of 3000 cents, a dish price of 2800 and an activity price of 2500
	 * give an offset of 300, so 3300 cents or 33.0. With price type 2 the offset becomes -300,
	 * giving 27.0.
	 */
	private double getComboPrice(ComboFood combo) {
		if (combo == null || ArrayUtils3.sizeOfObjects(combo.getSubFoods()) == 0)
			return 0;
		int comboPrice = BillFoodArgument.calcPrice(combo.getNeed(), combo.getNum());
		float comboFoodPrice = comboPrice / 100.0f;
		MealSlot activityDetail = combo.getFoodActivity();
		if (null != activityDetail){
			DishInfo2 dish = combo.getComboInfo();
			// The activity changes the combo price by the gap between the dish's listed price and
			// the activity price. Price type 2 flips the sign of that gap.
			int offset = dish.getPrice() - activityDetail.getPrice();
			if (dish.getPriceType() == 2)
				offset = -offset;
			comboPrice += offset;
			comboFoodPrice = comboPrice / 100.0f;
		}
		return comboFoodPrice;
	}

	/**
	 * Used for the full display name on slips; the display spec is appended with no separator only
	 * when it is non-empty.
	 */
	public static String getFoodName(OrderDetail2 food) {
		String spec = food.getDisplaySpec();
		if (StringUtils.isNotEmpty(spec)) {
			return food.getName() + spec;
		} else {
			return food.getName();
		}
	}

	/**
	 * Unlike getFoodName, builds the suffix only from the price specification, passing null as the
	 * second argument to buildSpecLabel. getFoodUrgeArgument uses this for dine-in foods.
	 */
	public static String getFoodNameNoPractice(OrderDetail2 food) {
		PriceOption spec = food.getSpecification();
		if (spec == null)
			return food.getName();
		return food.getName() + OrderDetail2.buildSpecLabel(spec, null);
	}

	/**
	 * Builds one food-type section. There is a row per food using the order's single-item
	 * discounts, and the combo rows sit at table index 12, the eleven slots between them being
	 * null. The type string is the only parameter, and template 18 is used with no flags.
	 */
	private PrintArgument getFoodSplitByTypeArgument(ServerOrder order, List<OrderDetail2> foods, List<ComboFood> combos, String type) {
		// Caller passes freshly built, non-null lists, so size and toArray are called without
		// checks.
		int foodLength = foods.size();
		PrintArgument[] foodArgument = new PrintArgument[foodLength];
		DiscountDetail[] discounts = order.getCalcSingleDiscounts();
		for (int i = 0; i < foodLength; ++i) {
			foodArgument[i] = BillFoodArgument.getBillFoodArgument(order, foods.get(i), discounts);
		}
		ComboFood[] comboFoods = combos.toArray(new ComboFood[combos.size()]);
		ArrayPrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(order, comboFoods);
		PrintArgument[][] tableArguments = new PrintArgument[][]{foodArgument, null, null, null, null, null, null, null, null, null, null, null, comboArguments};
		return new ArrayPrintArgument(new Object[]{type}, 18, tableArguments, new boolean[0]);
	}

	/**
	 * Sums need over foods and combos whose option has both bits 0x4 and 0x8 clear, skipping
	 * nulls. Each combo is read as a OrderDetail2 here, so its own need counts, not its parts.
	 */
	private float getMoney(List<OrderDetail2> foods, List<ComboFood> combos) {
		int len = 0;
		float money = 0.0f;
		if (foods != null) {
			len = foods.size();
			for (int i = 0; i < len; ++i) {
				OrderDetail2 food = foods.get(i);
				if (food != null) {
					if ((food.getOption() & 0xc) == 0) {
						money += food.getNeed();
					}
				}
			}
		}
		if (combos != null) {
			len = combos.size();
			for (int i = 0; i < len; ++i) {
				OrderDetail2 food = combos.get(i);
				if (food != null) {
					if ((food.getOption() & 0xc) == 0) {
						money += food.getNeed();
					}
				}
			}
		}
		return money;
	}

	/**
	 * Appends to the caller's list rather than replacing it, so combo loops can reuse one list.
	 * Only non-refunded foods that the printer accepts for type 5 are kept. When the detail is in
	 * split mode, each one is expanded by splitFood.
	 */
	private void getNeeds(Print print, PrintDetail detail, ServerOrder order, OrderDetail2[] foods, List<OrderDetail2> needs) {
		OrderDetail2 f2;
		for (int i = 0; i < foods.length; ++i) {
			f2 = foods[i];
			if (!f2.isRefund())
				if (printSource.checkFood(print, order.getAreaName(), f2, 5)) {
					if (detail.isSplit()) {
						splitFood(needs, f2);
					} else
						needs.add(f2);
				}
		}
	}

	/**
	 * Mirror of getNeeds for cancel tickets. It keeps only refunded foods and checks them against
	 * type 12.
	 */
	private void getOpNeeds(Print print, PrintDetail detail, ServerOrder order, OrderDetail2[] foods, List<OrderDetail2> needs) {
		OrderDetail2 f2;
		for (int i = 0; i < foods.length; ++i) {
			f2 = foods[i];
			if (f2.isRefund())
				if (printSource.checkFood(print, order.getAreaName(), f2, 12)) {
					if (detail.isSplit()) {
						splitFood(needs, f2);
					} else
						needs.add(f2);
				}
		}
	}

	/**
	 * Counts the portions that will get labels on this printer: non-refunded foods accepted for
	 * type 31, plus combo sub-foods counted by a recursive call with null combos. Example: two
	 * foods of 1.5 and 2 and a combo whose only sub-food is 1 give 4.5. The total becomes the
	 * denominator on every label.
	 */
	private float getPrintNum(Print print, String areaName, OrderDetail2[] foods, ComboFood[] comboFoods) {
		float number = 0.0f;
		if (foods != null) {
			for (int i = 0; i < foods.length; ++i) {
				if (foods[i] != null && !foods[i].isRefund()){
					if (printSource.checkFood(print, areaName, foods[i], 31))
						number += foods[i].getNum();
				}
			}
		}
		if (comboFoods != null) {
			for (int i = 0; i < comboFoods.length; ++i) {
				if (comboFoods[i] != null) {
					number += getPrintNum(print, areaName, comboFoods[i].getSubFoods(), null);
				}
			}
		}
		return number;
	}

	/**
	 * Unlike getNeeds, this does no checkFood filtering. Every non-refunded food is taken, and
	 * printer selection rests on the type and area checks printWakeTableFull has already made.
	 */
	private void getWakeNeeds(Print print, PrintDetail detail, ServerOrder order, OrderDetail2[] foods, List<OrderDetail2> needs) {
		OrderDetail2 f2;
		for (int i = 0; i < foods.length; ++i) {
			f2 = foods[i];
			if (!f2.isRefund())
			{
				if (detail.isSplit()) {
					splitFood(needs, f2);
				} else
					needs.add(f2);
			}
		}
	}

	/**
	 * Threads the running label offset through each food so numbering continues across plain foods
	 * and combos. A food that throws is logged and skipped, and the offset keeps its value from
	 * before that food.
	 */
	private float printLabel(ServerOrder order, ComboFood combo, PrintSession printSession, OrderDetail2[] foods, Print print, String number, float offset) {
		if (foods != null) {
			for (int i = 0; i < foods.length; ++i) {
				try {
					offset = printFoodLabel(order, combo, foods[i], printSession, false, print, number, offset);
				} catch (Throwable ex) {
					AppLog.error(TAG, "PrintFail", ex);
				}
			}
		}
		return offset;
	}

	/**
	 * Prints labels on every configured printer marked as in use; null entries and unused printers
	 * are skipped.
	 */
	private void printLable(ServerOrder order, PrintSession printSession) {
		Print[] prints = printSource.listAllPrint();
		if (prints != null && prints.length > 0) {
			for (int i = 0; i < prints.length; ++i) {
				Print print = prints[i];
				if (print != null && print.isUsing())
					printLabel(print, order, printSession);
			}
		}
	}

	/**
	 * Queues one table-change ticket (type 16) on a single printer. Foods are filtered against the
	 * target table's area id, which is used for both the area check and checkFood. Any exception
	 * is logged and swallowed.
	 */
	private void printSwitchFood(OrderInfo6 fromTable, OrderInfo6 toTable, ServerOrder order, User operator, OrderDetail2[] fromFoods, Print print, PrintSession printSession) {
		try {
			String targetArea = toTable.getArea().getId();
			PrintData printData = new PrintData(0, 16, order.getBillId(), targetArea);
			PrintDetail detail = printSource.check(print, printData, printSession, order);
			if (!print.checkType(16))
				return;
			if (!print.checkArea(targetArea))
				return;
			// The detail's option and the type-16 copy count are copied onto the header before
			// rendering.
			printData.setOption(detail.getOption());
			printData.setCount(detail.getCount(16));
			if (fromFoods != null) {
				OrderDetail2[] foods = new OrderDetail2[fromFoods.length];
				int count = 0;
				OrderDetail2 food;
				for (int i = 0; i < foods.length; ++i) {
					food = fromFoods[i];
					if (printSource.checkFood(print, targetArea, food, 16)) {
						// Accepted foods are packed to the front of a same-length array, so unused
						// tail slots stay null.
						foods[count++] = food;
					}
				}
				if (count > 0) {
					PrintModel printModel = printSource.getPrintModel(16, detail.getPrintPageSize(), print.isDrv());
					// The array is passed as is only when every food was accepted; otherwise it is
					// trimmed to the accepted count.
					PrintArgument printArgument = SwitchFoodArgument.getFoodSwitchArgument(fromTable, toTable, operator, fromTable.getTable(), order, count == foods.length ? foods : Arrays.copyOfRange(foods, 0, count));
					// Here the leakproof prefix is set before rendering, whereas several other
					// paths set it after getPrintdata.
					printData.setAddString(getLeakproofCodeStr(print));
					byte[] printByteData =  printModel.getPrintdata(detail.getOption(), printArgument, print.isDrv(), printData);
					printData.setData(printByteData);
					printData.setSpareData(printData.getData());
					printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[16]);
					printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
					printSource.addTask(printData, print);
				}
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	/**
	 * Queues one task per distinct food code, in first-seen order, taken from foods, which holds
	 * plain foods and combo sub-foods alike. Each task lists the matching plain needs and copies
	 * of combos cut down to their matching sub-foods. Example: codes A and B give two tasks, the
	 * first reusing the caller's printData and the second getting a new one.
	 */
	private void printTypeFoodFull(Print print, PrintData printData, PrintDetail detail, ServerOrder order, List<OrderDetail2> foods, List<OrderDetail2> needs, List<ComboFood> combos, PrintModel printModel, boolean isKitchen) {
		String targetArea = order.getAreaName();
		StringList sb = new StringList();
		String type;
		// Codes are collected from foods, not needs, so a code found only among combo sub-foods
		// still gets its own task.
		for (int i = 0; i < foods.size(); ++i) {
			type = foods.get(i).getFoodCode();
			if (!sb.contains(type))
				sb.add(type);
		}
		List<OrderDetail2> foods_type = new ArrayList<OrderDetail2>();
		List<ComboFood> combos_type = new ArrayList<>();
		int count = sb.getSize();
		OrderDetail2[] foodNeeds = null;
		byte[] printByteData;
		for (int i = 0; i < count; ++i) {
			type = sb.get(i);
			foods_type.clear();
			combos_type.clear();
			// foodNeeds goes back to null for each code, so a code with no plain foods passes null
			// to the argument builder rather than an empty array.
			foodNeeds = null;
			if (needs != null) {
				for (int k = 0; k < needs.size(); ++k) {
					OrderDetail2 food = needs.get(k);
					if (type.equals(food.getFoodCode())) {
						foods_type.add(food);
					}
				}
				if (foods_type.size() > 0)
					foodNeeds = foods_type.toArray(new OrderDetail2[foods_type.size()]);
				// The list is cleared again so the combo loop below can reuse it as a scratch
				// buffer.
				foods_type.clear();
			}
			if (combos != null) {
				ComboFood normalCombo;
				OrderDetail2[] subFoods;
				for (int j = 0; j < combos.size(); ++j) {
					normalCombo = combos.get(j);
					subFoods = normalCombo.getSubFoods();
					for (int k = 0; k < subFoods.length; ++k) {
						OrderDetail2 food = subFoods[k];
						if (type.equals(food.getFoodCode())) {
							foods_type.add(subFoods[k]);
						}
					}
					if (foods_type.size() > 0) {
						// The combo is copied before its sub-foods are replaced, so the caller's
						// combo keeps its full list.
						normalCombo = (ComboFood) normalCombo.copy();
						normalCombo.setSubFoods(foods_type.toArray(new OrderDetail2[foods_type.size()]));
						combos_type.add(normalCombo);
						foods_type.clear();
					}
				}
			}
			// Only the first code uses the header passed in. Later codes build a new one named
			// from the bill id and code, with the type-5 copy count.
			if (printData == null) {
				printData = new PrintData(detail.getOption(), 5, "分类点菜整单 " + order.getBillId() + "_" + type, targetArea);
				printData.setCount(detail.getCount(5));
			}
			 printByteData = printModel.getPrintdata(detail.getOption()
					, FoodFullArgument.getFoodListArgument(printSource, order, foodNeeds, combos_type.toArray(new ComboFood[combos_type.size()]), null, isKitchen, type)
					, print.isDrv(), printData);
			printData.setData(printByteData);
			printData.setAddString(getLeakproofCodeStr(print));
			printData.setSpareData(printData.getData());
			// Keeps the wake ticket name when the header came from printWakeTableFull with type
			// 57; headers built inside the loop use type 5.
			printData.setTickerType(printData.getType() == 57 ? PrintDetail.PRINT_TYPE_NAMES[57] : PrintDetail.PRINT_TYPE_NAMES[5]);
			printData.setBillId(order.getBillId());
			printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
			printSource.addTask(printData, print);
			// Clearing the reference stops the next code from overwriting a PrintData already
			// handed to addTask.
			printData = null;
		}
	}

	/**
	 * Expands a food into single portions and returns true only when a fractional remainder entry
	 * was added. Foods whose info reports isFlagTwo are passed through whole. Example: num 3.5
	 * with need 35 gives three references to one copy of num 1 and need 10, then a 0.5 copy with
	 * need 5, and returns true. Num 1.5 truncates to 1, so the food is added unchanged and false
	 * is returned.
	 */
	public static boolean splitFood(List<OrderDetail2> needs, OrderDetail2 food) {
		if (food.getFoodInfo().isFlagTwo()) {
			needs.add(food);
			return false;
		}
		float num = food.getNum();
		// Truncation decides the split: anything below 2 counts as a single entry, fractions
		// included.
		int length = (int) food.getNum();
		if (length > 1) {
			OrderDetail2 splited = food.copy();
			splited.setNum(1);
			splited.setNeed(food.getNeed() / food.getNum());
			DiscountInfo discounts = splited.getDiscounts();
			// The unit copy's discounts are divided by the original quantity so each portion
			// carries its share.
			if (discounts != null)
				discounts.divide(num);
			for (int i = 0; i < length; ++i)
				needs.add(splited);
			// Remainders of 0.001 or less are dropped to absorb float error in quantities such as
			// 3.0000002.
			float nums = food.getNum() - length;
			if (nums > 0.001) {
				splited = food.copy();
				splited.setNum(nums);
				splited.setNeed(food.getNeed() / food.getNum() * nums);
				discounts = splited.getDiscounts();
				if (discounts != null)
					discounts.divide(num / nums);
				needs.add(splited);
				return true;
			}
		} else {
			needs.add(food);
		}
		return false;
	}

	/**
	 * Same splitting as splitFood, plus a parallel "(position/number)" label for each entry, where
	 * position counts from the running offset. Discounts are not divided here. Example: offset 2,
	 * num 3 and number "6" give labels at positions 3, 4 and 5 of 6. A 2.5 remainder at offset 0
	 * is labelled 2.5.
	 */
	public static boolean splitLabelFood(ArrayList<OrderDetail2> needs, StringList labels, OrderDetail2 food, float offset, String number) {
		int length = (int) food.getNum();
		// Whole-item foods that are not waived get a single entry labelled as position 1 past the
		// offset, whatever their quantity, and the method returns true.
		if (null != food && null != food.getFoodInfo() && food.getFoodInfo().isFlagTwo() && !food.isWaived()) {
			needs.add(food);
			labels.add("(" + NumericUtils.formatDoubleTwoDecimals(1f + offset) + "/" + number + ")");
			return true;
		}

		if (length > 1) {
			OrderDetail2 splited = food.copy();
			splited.setNum(1);
			splited.setNeed(food.getNeed() / food.getNum());
			for (int i = 0; i < length; ++i) {
				needs.add(splited);
				labels.add("(" + NumericUtils.formatDoubleTwoDecimals(i + 1 + (offset)) + "/" + number + ")");
			}
			float nums = food.getNum() - length;
			if (nums > 0.001) {
				splited = food.copy();
				splited.setNum(nums);
				splited.setNeed(food.getNeed() / food.getNum() * nums);
				needs.add(splited);
				// The remainder label uses the full quantity plus offset, so it shows the end
				// position, such as 2.5, rather than the next whole number.
				labels.add("(" + NumericUtils.formatDoubleTwoDecimals(food.getNum() + (offset)) + "/" + number + ")");
				return true;
			}
		} else {
			needs.add(food);
			// A single portion, or any quantity under 2, gets one entry labelled with its quantity
			// plus offset. For example, num 1 at offset 2 is labelled position 3.
			labels.add("(" + NumericUtils.formatDoubleTwoDecimals(food.getNum() + (offset)) + "/" + number + ")");
		}
		return false;
	}

	public int addPrintTask(int index, PrintArgumentBuilder printArgumentBuilder, PrintData printData, PrintSession printSession, ServerOrder order) {
		return printSource.addPrintTask(index, printArgumentBuilder, printData, printSession, order);
	}

	/**
	 * Defaults the label number to an empty string.
	 */
	public PrintArgument getFoodUrgeArgument(final ServerOrder order, final ComboFood combo, OrderDetail2 foodComing, User operator, boolean isKitchen) {
		return getFoodUrgeArgument(order, combo, foodComing, operator, isKitchen, "");
	}

	public PrintArgument getFoodUrgeArgument(final ServerOrder order, final ComboFood combo, OrderDetail2 foodComing, User operator, boolean isKitchen, String number) {
		// Defaults the printed quantity to the food's own num and turns off the deposit-info case.
		return getFoodUrgeArgument(order, combo, foodComing, operator, isKitchen, number, foodComing.getNum(), false);
	}

	/**
	 * Builds the positional argument for single-food slips and labels using template 59. Unit
	 * price and real price come from one of three sources. For isFlagOne foods both are need
	 * divided by num, rounded, or 0 when num is 0. For joined tables with isFlagTwo foods, cent
	 * amounts are worked out for one table's share. Otherwise cents come from calcBaseAmount for
	 * takeout or calcAmountFromFood for dine-in, alongside calcTotalByFood.
	 */
	public PrintArgument getFoodUrgeArgument(final ServerOrder order, final ComboFood combo, OrderDetail2 foodComing, User operator, boolean isKitchen, String number, float num, boolean isDepostInfo) {
		float price = 0;
		float realPrice = 0;
		ProductItem foodInfo = foodComing.getFoodInfo();
		if (foodInfo.isFlagOne()) {
			realPrice = foodComing.getNum() == 0 ? 0 : NumericUtils.roundFloatTwo(foodComing.getNeed() / foodComing.getNum());
			price = realPrice;
		} else if (order != null && order.isJoinTable() && foodInfo.isFlagTwo()) {
			ProductInfo2 tableData = order.getJoinTableInfo();
			float curFoododNum = foodComing.getNum();
			// The passed food is changed for a moment. Its num is divided by the number of joined
			// tables so cent amounts reflect one table's share, then restored after both
			// calculations.
			foodComing.setNum(curFoododNum / tableData.getTableNames().length);
			int priceCent = foodComing.calcAmountFromFood(foodInfo);
			int realPriceCent = foodComing.calcTotalByFood(foodInfo);
			realPrice = realPriceCent / 100.0f;
			price = priceCent / 100.0f;
			foodComing.setNum(curFoododNum);
		} else {
			int priceCent;
			if (order.isOut()) {
				priceCent = foodComing.calcBaseAmount(foodInfo);
			} else {
				priceCent = foodComing.calcAmountFromFood(foodInfo);
			}
			int realPriceCent = foodComing.calcTotalByFood(foodInfo);
			realPrice = realPriceCent / 100.0f;
			price = priceCent / 100.0f;
		}
		Object[] parms;
		String platformName = order.getOutOption();
		ProductInfo tbInfo = order.getTableInfo();
		boolean isCombo = combo != null;

		String practice = foodComing.getPracticeNames();
		String foodrealname = getFoodName(foodComing);
		String addition = "";
		String pickId;
		String pickText;
		String pickAdrress;
		// Pickup id, pickup text and address come from the takeout record when there is one.
		// Otherwise a takeout order gets a fixed default pickup text and an empty address, and
		// dine-in gets null text.
		OrderRecord7 orderRecord = order.getOutOrderSimpleInfo();
		if (orderRecord != null) {
			pickId = orderRecord.getTakeId();
			pickText = orderRecord.getSendRequest();
			pickAdrress = orderRecord.getAddress();
		} else {
			pickId = null;
			if (order.isOut()) {
				pickText = "立即送达";
			} else {
				pickText = null;
			}
			pickAdrress = "";
		}
		String seatName = "";
		if (order.isOut()) {
			if (order.getTableDisplayName() != null)
				seatName = "（" + order.getTableDisplayName() + "）";
		}
		// Dine-in foods show the name with spec only, through getFoodNameNoPractice, while takeout
		// foods show the full display name.
		String foodFullStr = !foodComing.isOut() ? getFoodNameNoPractice(foodComing) : foodrealname;

		boolean isAddition = false;
		SoldOutFood[] foodAdditions = null;
		// Combo sub-foods never show additions, even if the food carries some.
		if (!isCombo) {
			foodAdditions = foodComing.getFoodAdditions();
			if (ArrayUtils3.sizeOfObjects(foodAdditions) > 0) {
				isAddition = true;
			}
		}
		if (isAddition) {
			StringBuilder sb = new StringBuilder();
			sb.append(" └");
			for (int i = 0, j = foodAdditions.length; i < j; i++) {
				SoldOutFood entry = foodAdditions[i];
				if (entry != null) {
					// Each addition's quantity is scaled by the food's quantity unless the food is
					// sold by weight. Example: an addition of 2 on a food of 3 prints as x6.
					sb.append("[" + entry.getAdditionName() + "x" + entry.getNum() * (foodComing.isByWeight() ? 1 : foodComing.getNum()) + "]");
				}
			}
			addition = sb.toString();
		}
		// Keeps only the last four characters of the web order id, so "ABCDEF" becomes "CDEF";
		// shorter ids are used whole.
		String posId = order.getWebOrderId().length() > 4 ? order.getWebOrderId().substring(order.getWebOrderId().length() - 4) : order.getWebOrderId();

		// The template reads these values by position, so inserting or reordering an entry shifts
		// every later slot. Slot 5 shows the num argument, while the totals in slots 7 and 8
		// multiply by the food's own num.
		parms = new Object[]{
				/**1*/foodrealname,
				/**2*/foodComing.getOptionString(),
				/**3*/price,
				/**4*/realPrice,
				/**5*/num,
				/**6*/foodComing.getUnit(),
				/**7*/price * foodComing.getNum(),
				/**8*/realPrice * foodComing.getNum(),
				/**9*/foodComing.getDetailId(),
				/**10*/foodComing.getMethod(),
				/**11*/order.getMemo(),
				/**12*/Clock.formatDateTime(foodComing.getStartTime()),
				/**13*/Clock.formatDateTime(foodComing.getOpTime()),
				/**14*/foodComing.getOpOperatorId(),
				/**15*/order.getWaiterName(),
				/**16*/tbInfo.getName(),
				/**17*/tbInfo.getDisplayName(),
				/**18*/tbInfo.getAreaName(),
				/**19*/order.getPeople(),
				/**20*/order.getBillId(),
				/**21*/Clock.formatDateTime(order.getBaseOrder().getStartTime()),
				/**22*/Clock.formatDateTime(Clock.now()),
				/**23*/operator == null ? "" : operator.getDisplayName(),
				/**24*/foodComing.getReason(),
				/**25*/order.getDayID(),
				/**26*/order.getCardId(),
				/**27*/platformName,
				/**28*/printSource.getRestaurantName(),
				/**29*/foodComing.getQuickFinishId(),
				/**30*/NumericUtils.padLeftZeros(order.getSerialId(), 4),
				/**31*/number,
				/**32*/order.getPreordainName(),
				/**33*/order.getPreordainPhone(),
				/**34*/order.getPreordainName(),
				/**35*/order.getPreordainPhone(),
				/**36*/combo == null ? null : combo.getComboInfo().getName(),
				/**37*/getComboPrice(combo),
				/**38*/practice,
				/**39*/foodFullStr,
				/**40*/"#" + pickId,
				/**41*/pickText,
				/**42*/seatName,
				/**43*/pickAdrress,
				/**44*/posId,
				/**45*/addition
		};
		// The single table holds the addition rows. The booleans are positional switches read by
		// template 59: many combine the snack setting, the member card id, the platform name and
		// takeout status to choose which header block prints. The last entry, unnumbered, marks
		// that additions are present.
		final PrintArgument fullArgument = new ArrayPrintArgument(parms, 59,
				new PrintArgument[][]{
						BillArgument.getFoodAdditionsArgument(order, foodComing.getFoodAdditions(), foodComing.isRefund(), foodComing.getNum(), foodComing.isByWeight())
				},
				new boolean[]{
			/** 1*/ !foodComing.getMethod().isEmpty(),
			/** 2*/ !order.getMemo().isEmpty(),
			/** 3*/ !foodComing.getReason().isEmpty(),
			/** 4*/ isKitchen && !foodComing.isAdjusted(),
			/** 5*/ !isKitchen && !foodComing.isAdjusted(),
			/** 6*/ !platformName.isEmpty() && !order.isOut(),
			/** 7*/ foodComing.isConfirmed(),
			/** 8*/ PrintArgumentTool.isSnackWithCard(printSource, order),
			/** 9*/ PrintArgumentTool.isNotSnack(printSource, order),
			/**10*/ platformName.isEmpty(),
			/**11*/ printSource.getSet().isShowItemDiscount(),
			/**12*/ printSource.getSet().isShowItemPrice(),
			/**13*/ PrintArgumentTool.isSnackNoCard(printSource, order),
			/**14*/ order.isPreOrdain() && !order.isMeiDaPre(),
			/**15*/ order.isPreOrder(),
			/**16*/ isCombo,
			/**17*/!isCombo,
			/**18*/practice!=null,//是否有做法
			/**19*/printSource.getSet().getSnack(),
			/**20*/StringUtils.isNotEmpty(pickText),
			/**21*/StringUtils.isNotEmpty(pickId),
			/**22*/foodComing.isAdjusted(),
			/**23*/!printSource.getSet().getSnack(),
			/**24*/printSource.getSet().getSnack() && order.getCardId().isEmpty(),
			/**25*/printSource.getSet().getSnack() && !order.getCardId().isEmpty(),
			/**26*/order.isOut() && StringUtils.isNotEmpty(pickId),
			/**27*/(!printSource.getSet().getSnack() && (isDepostInfo || !order.isOut())) || (printSource.getSet().getSnack() && order.isPhoneOrder()),
			/**28*/printSource.getSet().getSnack() && !order.getCardId().isEmpty() && StringUtils.isNotEmpty(platformName),
			/**29*/!printSource.getSet().getSnack() && !order.isOut() && !TextUtils2.isNullOrEmpty(platformName),
			/**30*/printSource.getSet().getSnack() && order.getCardId().isEmpty() && !order.isOut() && StringUtils.isNotEmpty(platformName),
			/**31*/StringUtils.isNotEmpty(pickAdrress),
			/**32*/order.isMeiDaPre(),
			isAddition//加料
			}
		);
		return fullArgument;

	}

	/**
	 * Prints every label of one order on one printer. The total is worked out once for all
	 * denominators, then the offset runs through plain foods and then each combo's sub-foods.
	 * Example: plain foods of 2 and a combo sub-food of 1 give labels 1/3, 2/3 and 3/3.
	 */
	private void printLabel(Print print, ServerOrder order, PrintSession printSession) {
		OrderDetail2[] foods = order.getFoods();
		ComboFood[] combos = order.getComboFoods();
		String areaName = order.getAreaName();
		double number = getPrintNum(print, areaName, foods, combos);
		// Nothing on this order reaches this printer as a label, so no task is queued.
		if (number < 0.001d) {
			return;
		}
		// The small bias is added before formatting the total, so the printed denominator does not
		// drop below the exact count when the float sum falls just short.
		String value = NumericUtils.formatDoubleTwoDecimals(number + 0.0001);
		float offset = 0;
		offset = printLabel(order, null, printSession, foods, print, value, offset);
		ComboFood normalCombo;
		OrderDetail2[] foods_sub;
		if (combos != null) {
			for (int i = 0; i < combos.length; ++i) {
				normalCombo = combos[i];
				if (normalCombo != null) {
					foods_sub = normalCombo.getSubFoods();
					offset = printLabel(order, normalCombo, printSession, foods_sub, print, value, offset);
				}
			}
		}
	}

	/**
	 * Merges identical foods first when the source says to, then hands the guest list to
	 * GuestListArgument.
	 */
	public void printOrderList(ServerOrder order, OrderDetail2[] fromFoods, ComboFood[] fromCombos, PrintSession printSession, boolean isKitchen) {
		if (printSource.isMergeSameFood()) {
			fromFoods = BillArgument.mergeFood(fromFoods, true);
			fromCombos = BillArgument.mergeComboFood(fromCombos, true);
		}
		new GuestListArgument(this, order, fromFoods, fromCombos, isKitchen).print(printSession);
	}

	public void printOutOrder(OutOrderInfo order, PrintSession printSession) {
		new OutOrderArgument(this, order).print(1, printSession);
	}

	public void printCancelCancelFood(ServerOrder order, ComboFood combo, OrderDetail2 food, User operator, PrintSession printSession) {
		new CancelCancelFoodArgument(this, order, combo, food, operator).print(printSession);
	}

	public void printCancelFood(ServerOrder order, ComboFood combo, OrderDetail2 food, User operator, PrintSession printSession) {
		new CancelFoodArgument(this, order, combo, food, operator).print(printSession);
	}

	public void printCancelFoodTable(ServerOrder order, OrderDetail2[] foods, ComboFood[] combos, PrintSession printSession) {
		new CancelFoodFullArgument(this, order, foods, combos).print(printSession);
	}

	/**
	 * Refunded foods get no slip. The food is marked adjusted before anything prints, which
	 * changes the adjusted flags in any urge argument built for it afterwards. Quantities under 2
	 * after truncation go to the single-slip argument. Larger ones get one slip per accepting
	 * printer, ticket type 6.
	 */
	public void printCancelWait(ServerOrder order, ComboFood combo, OrderDetail2 food, PrintSession printSession) {
		if (food.isRefund()) {
			return;
		}
		food.markAdjusted();
		if ((int) food.getNum() < 2) {
			new CancelWaitSingleArgument(this, order, combo, food).print(printSession);
		} else {
			String classification = food.getFoodInfo().getType();
			PrintData printData = new PrintData(0, 6, food.getDetailId(), order.getAreaName(), classification, food.getFoodId(), food.getPrintDetailIds());
			Print[] prints = printSource.listAllPrint();
			PrintArgument fullArgument = null;
			for (int i = 0; i < prints.length; ++i) {
				Print p = prints[i];
				PrintDetail detail = printSource.check(p, printData, printSession, order);
				if (detail != null) {
					if (fullArgument == null)
						fullArgument = getFoodUrgeArgument(order, combo, food, null, order.getOrderCount() > 1);
					PrintData printDataUrge = printData.copyInfo(detail.getOption(), detail.getCount(6));
					byte[] printByteData = printSource.getPrintModel(6, detail.getPrintPageSize(), p.isDrv()).getPrintdata(detail.getOption(), fullArgument, p.isDrv(), printDataUrge);
					printDataUrge.setData(printByteData);
					printDataUrge.setAddString(getLeakproofCodeStr(p));
					printDataUrge.setSpareData(printDataUrge.getData());
					printDataUrge.setTickerType("叫起分单");
					printDataUrge.setBillId(order.getBillId());
					printDataUrge.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
					printSource.addTask(printDataUrge, p);
				}
			}

		}
	}

	public int printCloudDailySheet(CloudDailyFoodResult foodRecord, DailyStatReport dailySheetRecord, CloudDailyVipResult memberRecord, PrintSession printSession, boolean isSimple) {
		return new CloudDaySheetArgument(this, foodRecord, dailySheetRecord, memberRecord, isSimple).print(printSession);
	}

	/**
	 * Sends a separate urge slip for each sub-food that is neither finished nor refunded.
	 */
	public void printComboFoodUrge(ServerOrder order, ComboFood combo, User operator, PrintSession printSession) {
		OrderDetail2[] foods = combo.getSubFoods();
		if (foods != null) {
			for (int i = 0; i < foods.length; ++i) {
				OrderDetail2 food = foods[i];
				if (!food.isFinished() && !food.isRefund()) {
					printSingleFoodUrge(order, combo, food, operator, printSession);
				}
			}
		}
	}

	public void printCreditPay(Credit coupon, double payMoney, String reduction, PrintSession printSession) {
		new CreditPayArgument(this, coupon, payMoney, reduction).print(1, printSession);
	}

	public void printDaySheet(NewDailySheet report, PrintSession printSession) {
		new DaySheetArgument(this, report).print(printSession);
	}

	public void printDeposit(Deposit deposit, OrderInfo6 tableInfo3, int type, PrintSession printSession) {
		new DepositArgument(this, deposit, tableInfo3, type).print(printSession);
	}

	public void printDutySheet(Duty duty, PrintSession printSession) {
		new DutySheetArgument(this, duty).print(printSession);
	}

	/**
	 * Prints copyCount labels for each dish and then for each dish info. The boolean passed to the
	 * argument tells which of the two sources filled the label.
	 */
	public void printFoodInfoLabel(int copyCount, Dish[] dishes, DishInfo2[] dishInfo2s, PrintSession labelSession, int copyMode) {
		if (ArrayUtils3.sizeOfObjects(dishes) > 0) {
			for (int i = 0; i < dishes.length; ++i) {
				for (int number = 0; number < copyCount; ++number) {
					new FoodInfoLableArgument(this, dishes[i], null, false).print(labelSession, copyMode);
				}
			}
		}
		if (ArrayUtils3.sizeOfObjects(dishInfo2s) > 0) {
			for (int i = 0; i < dishInfo2s.length; ++i) {
				for (int number = 0; number < copyCount; ++number) {
					new FoodInfoLableArgument(this, null, dishInfo2s[i], true).print(labelSession, copyMode);
				}
			}
		}
	}

	/**
	 * Queues one label per portion of a food on one printer and returns the offset moved on by the
	 * food's num. The offset still moves when check returns null, but not when checkFood rejects
	 * the food. Labels use template 32, are rendered without a PrintData and get no leakproof
	 * prefix.
	 */
	public float printFoodLabel(ServerOrder order, ComboFood combo, OrderDetail2 food, PrintSession printSession, boolean isKitchen, Print print, String number, float offset) {
		if (food != null && !food.isRefund()) {
			if (!printSource.checkFood(print, order.getAreaName(), food, 31))
				return offset;
			String classification = food.getFoodCode();
			PrintData labelData = new PrintData(0, 31, food.getDetailId(), order.getAreaName(), classification, food.getFoodId(), food.getPrintDetailIds());
			PrintDetail detail = printSource.check(print, labelData, printSession, order);
			if (detail != null) {
				ArrayList<OrderDetail2> foods = new ArrayList<OrderDetail2>();
				StringList sb = new StringList();
				splitLabelFood(foods, sb, food, offset, number);
				// 根据份数，打印标
				PrintModel printModel = printSource.getPrintModel(32, detail.getPrintPageSize(), print.isDrv());
				int size = foods.size();
				if (size > 0) {
					PrintArgument fullArgument;
					PrintData printDataUrge;
					byte[] printByteData;
					for (int j = 0; j < size; ++j) {
						// Each label is rendered with its own split entry, so a unit portion shows
						// quantity 1 and its share of the price.
						fullArgument = getFoodUrgeArgument(order, combo, foods.get(j), null, isKitchen, sb.get(j));
						printDataUrge = labelData.copyInfo(detail.getOption(), detail.getCount(31));
						printByteData = printModel.getPrintdata(detail.getOption(), fullArgument, print.isDrv(), null);
						printDataUrge.setData(printByteData);
						printDataUrge.setTickerType(PrintDetail.PRINT_TYPE_NAMES[31]);
						printDataUrge.setBillId(order.getBillId());
						printDataUrge.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
						printSource.addTask(printDataUrge, print);
					}
				}
			}
			offset += food.getNum();
		}
		return offset;
	}

	/**
	 * Does nothing when PRINT_LABEL_BILL is off; any failure while printing labels is logged, not
	 * thrown.
	 */
	public void printFoodLable(ServerOrder order, PrintSession printSession) {
		try {
			if (PRINT_LABEL_BILL)
				printLable(order, printSession);
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	public int printFoodSell(boolean printIt, OrderRecord3 record, PrintSession printSession) {
		return new CloudFoodSellArgument(this, printIt, record).print(printSession);
	}

	/**
	 * Prints a food as kitchen split slips. With no printer given and under two portions, it goes
	 * through the single-slip argument. Otherwise each accepting printer gets either one slip for
	 * the whole food or, in split mode, one slip per portion. Example: num 3.5 splits into four
	 * entries; one task carries three copies of the unit slip and another one copy of the 0.5
	 * remainder.
	 */
	public void printFoodSplit(ServerOrder order, ComboFood combo, OrderDetail2 food, PrintSession printSession, boolean isKitchen, Print print, int number, int labelOffset) {
		// The label offset is an int here and is widened to float for printFoodLabel.
		if (!PRINT_LABEL_BILL || order.isOut()) {
			printFoodLabel(order, combo, food, printSession, isKitchen, print, number + "", labelOffset);
		}

		if ((int) food.getNum() < 2 && print == null) {
			new OrderFoodSingleArgument(this, order, combo, food, isKitchen).print(printSession);
		} else {
			String classification = food.getFoodCode();
			PrintData printData = new PrintData(0, 6, "点菜分单 " + order.getBillId() + "_" + food.getFoodId() + "_" + food.getName() + "_" + food.getDetailId(),
					order.getAreaName(), classification, food.isOutDetailed() ? "" : food.getFoodId(), food.getPrintDetailIds());
			Print[] prints = print == null ? printSource.listAllPrint() : new Print[]{print};
			for (int i = 0; i < prints.length; ++i) {
				Print p = prints[i];
				PrintDetail detail = printSource.check(p, printData, printSession, order);
				if (detail != null) {
					PrintModel printModel = printSource.getPrintModel(6, detail.getPrintPageSize(), p.isDrv());
					if (detail.isSplit()) {
						ArrayList<OrderDetail2> foods = new ArrayList<OrderDetail2>();
						boolean split = splitFood(foods, food);
						if (foods.size() > 0) {
							PrintArgument fullArgument = getFoodUrgeArgument(order, combo, foods.get(0), null, isKitchen);
							// The copy count excludes the remainder entry, which gets a separate
							// slip with its own quantity and price.
							addSplitPrintTask(printModel, detail, fullArgument, printData, foods.size() - (split ? 1 : 0), p, order);
						}
						if (split) {
							PrintArgument fullArgument = getFoodUrgeArgument(order, combo, foods.get(foods.size() - 1), null, isKitchen);
							addSplitPrintTask(printModel, detail, fullArgument, printData, 1, p, order);
						}
					} else {
						PrintArgument fullArgument = getFoodUrgeArgument(order, combo, food, null, isKitchen);
						addSplitPrintTask(printModel, detail, fullArgument, printData, 1, p, order);
					}

				}
			}
		}

	}

	/**
	 * Queues one urge list (type 10) on a single printer. It holds foods that are neither refunded
	 * nor finished and that pass checkFood; identical foods are merged first when configured.
	 * Exceptions are logged and swallowed.
	 */
	public void printFoodUrge(ServerOrder order, Print print, User operator, PrintSession printSession, OrderDetail2[] coming) {
		try {
			OrderDetail2[] fromFoods = printSource.isMergeSameFood() ? BillArgument.mergeFood(coming) : coming;
			byte[] printByteData;
			PrintData printData = new PrintData(0, 10, order.getBillId(), order.getAreaName());
			PrintDetail detail = printSource.check(print, printData, printSession, order);
			if (detail == null) {
				return;
			}
			printData.setOption(detail.getOption());
			printData.setCount(detail.getCount(10));
			if (fromFoods != null) {
				ArrayList<OrderDetail2> needFoods = new ArrayList<OrderDetail2>(fromFoods.length);
				for (int i = 0; i < fromFoods.length; ++i) {
					OrderDetail2 food = fromFoods[i];
					if (!food.isRefund() && !food.isFinished()) {
						if (printSource.checkFood(print, order.getAreaName(), food, 10)) {
							needFoods.add(food);
						}
					}
				}
				if (needFoods.size() > 0) {
					PrintArgument printArgument = FoodFullArgument.getFoodListArgument(printSource, order, needFoods.toArray(new OrderDetail2[needFoods.size()]), null, operator, false, null);
					PrintModel printModel = printSource.getPrintModel(10, detail.getPrintPageSize(), print.isDrv());
					 printByteData = printModel.getPrintdata(detail.getOption(), printArgument, print.isDrv(), printData);
					printData.setData(printByteData);
					printData.setAddString(getLeakproofCodeStr(print));
					printData.setSpareData(printData.getData());
					printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[10]);
					printData.setBillId(order.getBillId());
					printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
					printSource.addTask(printData, print);
				}
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	public void printGiftFood(ServerOrder order, ComboFood combo, OrderDetail2 food, User operator, PrintSession printSession) {
		new GiftFoodArgument(this, order, combo, food, operator).print(printSession);
	}

	/**
	 * Uses template 77 when the order has a member id and 76 otherwise, with ticket section 72.
	 * Returns true if at least one printer queued a task.
	 */
	public boolean printInvoice(boolean printIt, ServerOrder orderListveiw, PrintSession printSession) {
		try {
			int index = StringUtils.isNotEmpty(orderListveiw.getVipId()) ? 77 : 76;
			Print[] prints = printSource.listAllPrint();
			int printsLen = prints == null ? 0 : prints.length;
			if (printsLen == 0) {
				return false;
			}
			boolean printed = false;
			for (int printi = 0; printi < printsLen; ++printi) {
				printed |= printBill(printIt, orderListveiw, prints[printi], index, 72, false, printSession, false);
			}
			return printed;
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
			return false;
		}
	}

	public void printMeiDaPre(H5Order plan, PrintSession printSession) {
		new MeiDaPreOrderArgument(this, plan).print(printSession);
	}

	public void printMergeTable(OrderInfo6 fromSourceTableOrder, OrderInfo6 toTargetTableOrder, User operator, ServerOrder orderList666, ServerOrder orderList888, PrintSession printSession) {
		new MergeTableArgument(this, fromSourceTableOrder, toTargetTableOrder, operator, orderList666, orderList888).print(printSession);
	}

	/**
	 * 打印退菜列表
	 */
	public void printOpFoodFull(ServerOrder order, OrderDetail2[] fromFoods, ComboFood[] fromCombos, int type, Print print, PrintSession printSession, boolean isKitchen) {
		try {
			if (!print.isUsing()) {
				return;
			}
			if (!print.checkType(type))
				return;
			String targetArea = order.getAreaName();
			if (!print.checkArea(targetArea))
				return;
			if (ArrayUtils3.sizeOfObjects(fromFoods) == 0 && ArrayUtils3.sizeOfObjects(fromCombos) == 0) {
				return;
			}
			PrintData printData = new PrintData(0, 39, "退菜整单 " + order.getBillId(), targetArea);
			PrintDetail detail = printSource.check(print, printData, printSession, order);
			if (detail == null) {
				return;
			}
			printData.setOption(detail.getOption());
			printData.setCount(detail.getCount(12));
			List<OrderDetail2> foods = new ArrayList<OrderDetail2>();
			List<OrderDetail2> needs = null;
			if (fromFoods != null) {
				fromFoods = printSource.isMergeSameFood() ? BillArgument.mergeFood(fromFoods) : fromFoods;
				needs = new ArrayList<OrderDetail2>(fromFoods.length);
				getOpNeeds(print, detail, order, fromFoods, needs);
				// foods gathers every listed entry, plain and combo, only to decide whether
				// anything prints; needs and combos are what get rendered.
				foods.addAll(needs);
			}
			List<ComboFood> combos = null;
			if (fromCombos != null) {
				fromCombos = printSource.isMergeSameFood() ? BillArgument.mergeComboFood(fromCombos, false) : fromCombos;
				combos = new ArrayList<ComboFood>();
				List<OrderDetail2> comboNeeds = new ArrayList<OrderDetail2>(16);
				ComboFood normalCombo;
				OrderDetail2[] comboFoods;
				for (int i = 0; i < fromCombos.length; ++i) {
					normalCombo = fromCombos[i];
					if (normalCombo != null && normalCombo.getSubFoods() != null) {
						comboFoods = normalCombo.getSubFoods();
						getOpNeeds(print, detail, order, comboFoods, comboNeeds);
						if (!comboNeeds.isEmpty()) {
							foods.addAll(comboNeeds);
							normalCombo = (ComboFood) normalCombo.copy();
							normalCombo.setSubFoods(comboNeeds.toArray(new OrderDetail2[comboNeeds.size()]));
							combos.add(normalCombo);
							comboNeeds.clear();
						}
					}
				}
			}
			if (!foods.isEmpty()) {
				OrderDetail2[] foodArguments_1 = needs == null ? null : needs.toArray(new OrderDetail2[needs.size()]);
				ComboFood[] comboFoodArguments_2 = combos == null ? null : combos.toArray(new ComboFood[combos.size()]);
				PrintArgument fullArgument = CancelFoodFullArgument.getArgument(printSource, order, foodArguments_1, comboFoodArguments_2);
				PrintModel printModel = printSource.getPrintModel(49, detail.getPrintPageSize(), print.isDrv());
				byte[] printByteData = printModel.getPrintdata(detail.getOption(), fullArgument, print.isDrv(), printData);
				printData.setData(printByteData);
				printData.setAddString(getLeakproofCodeStr(print));
				printData.setSpareData(printData.getData());
				printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[12]);
				printData.setBillId(order.getBillId());
				printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
				printSource.addTask(printData, print);
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	/**
	 * 打印点菜整单
	 */
	public void printOrderFoodFull(ServerOrder order, OrderDetail2[] fromFoods, ComboFood[] fromCombos, int maxNum, Print print, PrintSession printSession, boolean isKitchen) {
		try {
			if (!print.isUsing()) {
				return;
			}
			if (!print.checkType(5))
				return;
			String targetArea = order.getAreaName();
			if (!print.checkArea(targetArea))
				return;
			if (ArrayUtils3.sizeOfObjects(fromFoods) == 0 && ArrayUtils3.sizeOfObjects(fromCombos) == 0) {
				return;
			}
			PrintData printData = new PrintData(0, 5, "点菜整单 " + order.getBillId(), targetArea);
			PrintDetail detail = printSource.check(print, printData, printSession, order);
			if (detail == null) {
				return;
			}
			printData.setOption(detail.getOption());
			printData.setCount(detail.getCount(5));
			List<OrderDetail2> foods = new ArrayList<OrderDetail2>();
			List<OrderDetail2> needs = null;
			if (fromFoods != null) {
				fromFoods = detail.isMerge() ? BillArgument.mergeFood(fromFoods) : fromFoods;
				needs = new ArrayList<OrderDetail2>(fromFoods.length);
				getNeeds(print, detail, order, fromFoods, needs);
				foods.addAll(needs);
			}
			List<ComboFood> combos = null;
			if (fromCombos != null) {
				fromCombos = detail.isMerge() ? BillArgument.mergeComboFood(fromCombos, false) : fromCombos;
				combos = new ArrayList<ComboFood>();
				List<OrderDetail2> comboNeeds = new ArrayList<OrderDetail2>(16);
				ComboFood normalCombo;
				OrderDetail2[] comboFoods;
				for (int i = 0; i < fromCombos.length; ++i) {
					normalCombo = fromCombos[i];
					if (normalCombo != null && normalCombo.getSubFoods() != null) {
						comboFoods = normalCombo.getSubFoods();
						getNeeds(print, detail, order, comboFoods, comboNeeds);
						if (!comboNeeds.isEmpty()) {
							foods.addAll(comboNeeds);
							normalCombo = (ComboFood) normalCombo.copy();
							normalCombo.setSubFoods(comboNeeds.toArray(new OrderDetail2[comboNeeds.size()]));
							combos.add(normalCombo);
							comboNeeds.clear();
						}
					}
				}
			}
			PrintArgument fullArgument;
			if (!foods.isEmpty()) {
				PrintModel printModel = printSource.getPrintModel(5, detail.getPrintPageSize(), print.isDrv());
				if (detail.isFullSplit()) {
					if (FOOD_SPLIT_BY_TYPE) {
						printModel = printSource.getPrintModel(35, detail.getPrintPageSize(), print.isDrv());
						// Template 35 holds every food-type section in one task, built by the
						// public getFoodSplitByTypeArgument.
						printData.setData(printModel.getPrintdata(detail.getOption(), getFoodSplitByTypeArgument(order, foods, needs, combos, isKitchen), print.isDrv(), printData));
						printData.setAddString(getLeakproofCodeStr(print));
						printData.setSpareData(printData.getData());
						printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[5]);
						printData.setBillId(order.getBillId());
						printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
						printSource.addTask(printData, print);
					} else
						printTypeFoodFull(print, printData, detail, order, foods, needs, combos, printModel, isKitchen);
				} else {
					OrderDetail2[] foodArguments_1_arr = needs == null ? null : needs.toArray(new OrderDetail2[needs.size()]);
					ComboFood[] comboFoodArguments_2_arr = combos == null ? null : combos.toArray(new ComboFood[combos.size()]);
					fullArgument = FoodFullArgument.getFoodListArgument(printSource, order, foodArguments_1_arr, comboFoodArguments_2_arr, null, isKitchen, null);
					byte[] printByteData = printModel.getPrintdata(detail.getOption(), fullArgument, print.isDrv(), printData);
					printData.setData(printByteData);
					printData.setAddString(getLeakproofCodeStr(print));
					printData.setSpareData(printData.getData());
					printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[5]);
					printData.setBillId(order.getBillId());
					printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
					printSource.addTask(printData, print);
				}
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	/**
	 * 打印列单
	 */
	public void printOrderList(boolean printIt, ServerOrder order, OrderDetail2[] fromFoods, ComboFood[] fromCombos, Print print, PrintSession printSession, boolean isKitchen) {
		PrintData printData = new PrintData(0, 4, order.getBillId(), order.getAreaName());
		PrintDetail detail = printSource.check(print, printData, printSession, order);
		if (detail != null) {
			ArrayList<OrderDetail2> foods = new ArrayList<OrderDetail2>();
			ArrayList<ComboFood> combos = new ArrayList<ComboFood>();
			List<OrderDetail2> argumentFoods = new ArrayList<OrderDetail2>();
			List<ComboFood> argumentCombos = combos;
			if (printIt) {
				fromFoods = BillArgument.mergeFood(fromFoods);
				fromCombos = BillArgument.mergeComboFood(fromCombos, false);
				if (fromFoods != null) {
					argumentFoods = Arrays.asList(fromFoods);
				}
				if (fromCombos != null) {
					argumentCombos = Arrays.asList(fromCombos);
				}
			} else {
				if (detail.isNormal()) {
					if (fromFoods != null) {
						argumentFoods = Arrays.asList(fromFoods);
					}
					if (fromCombos != null) {
						argumentCombos = Arrays.asList(fromCombos);
					}
				} else if (detail.isMerge()) {
					fromFoods = BillArgument.mergeFood(fromFoods);
					fromCombos = BillArgument.mergeComboFood(fromCombos, false);
					if (fromFoods != null) {
						argumentFoods = Arrays.asList(fromFoods);
					}
					if (fromCombos != null) {
						argumentCombos = Arrays.asList(fromCombos);
					}
				} else {
					if (detail.isSplit()) {
						// Split mode fills the local foods and combos lists through the array
						// overload of splitFood.
						splitFood(fromFoods, fromCombos, foods, combos);
						argumentFoods = foods;
						argumentCombos = combos;
					} else {
						if (fromFoods != null) {
							argumentFoods = Arrays.asList(fromFoods);
						}
						if (fromCombos != null) {
							argumentCombos = Arrays.asList(fromCombos);
						}
					}
				}
			}
			PrintModel printModel = printSource.getPrintModel(4, detail.getPrintPageSize(), print.isDrv());
			if (printModel == null) {
				return;
			}
			PrintArgument fullArgument = getGuestByTypeArgument(order, foods, argumentFoods, argumentCombos, isKitchen);
			// The leakproof prefix is set before rendering, and the option and copy count only
			// after it.
			printData.setAddString(getLeakproofCodeStr(print));
			byte[] printByteData = printModel.getPrintdata(detail.getOption(), fullArgument, print.isDrv(), printData);
			printData.setData(printByteData);
			printData.setSpareData(printData.getData());
			printData.setOption(detail.getOption());
			printData.setCount(detail.getCount(4));
			printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[4]);
			printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
			printData.setBillId(order.getBillId());
			printSource.addTask(printData, print);
		}

	}

	/**
	 * Builds the guest-list argument with template 18. Only foods2 and comboFoods1 are read, and
	 * neither may be null. Table index 0 holds the food rows, index 10 the rows grouped by food
	 * type and index 12 the combo rows.
	 */
	public PrintArgument getGuestByTypeArgument(final ServerOrder date, List<OrderDetail2> foods1, List<OrderDetail2> foods2, List<ComboFood> comboFoods1, boolean isKitchen) {
		int foodLength = foods2.size();
		PrintArgument[] foodArgument = new PrintArgument[foodLength];
		DiscountDetail[] discounts = date.getCalcSingleDiscounts();
		for (int i = 0; i < foodLength; ++i) {
			foodArgument[i] = BillFoodArgument.getBillFoodArgument(date, foods2.get(i), discounts);
		}
		ComboFood[] comboFoods = comboFoods1.toArray(new ComboFood[comboFoods1.size()]);
		ArrayPrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(date, comboFoods);
		FoodFullArgument.getComboGroupArguments(comboFoods, comboArguments);
		String armTime = Clock.formatDateTime(Clock.now());
		float money = date.getMoney();
		int posRed = 0;
		int alipayRed = 0;
		int wxpayRed = 0;
		int unionPayRed = 0;
		String redUrl = date.getRedUrl();
		// The red-packet link prints only when a link exists, the base order has a single order
		// count, the setting or payment option bit 1 allows it, and the table is not joined.
		boolean showRed = StringUtils.isNotEmpty(redUrl) && date.getBaseOrder().getOrderCount() == 1 && (printSource.getSet().getPrintFinishiFoodUrlOnGuest() || (date.getPayOption() & 1) > 0) && !date.isJoinTable();
		boolean showInvoice = StringUtils.isNotEmpty(date.getInvoiceTitle());
		String weijin = printSource.getWeiXing();
		String takeOutOrder = date.getOutOption();
		// Money slots 17, 19 and 20 all show the order total. Slot 52 is real money less overflow
		// groupon, or 0 for free orders. Slot 55 is getMoney over the listed foods and combos.
		// Most other money and red-packet slots are fixed zeros.
		Object[] parms = new Object[]{
				/**1*/printSource.getRestaurantName(),
				/**2*/date.getOptionString(),
				/**3*/date.getTableInfo().getName(),
				/**4*/date.getTableInfo().getDisplayName(),
				/**5*/date.getTableInfo().getAreaName(),

				/**6*/date.getPeople(),
				/**7*/date.getOpenerName(),
				/**8*/date.getWaiterName(),
				/**9*/"",
				/**10*/date.getBillId(),

				/**11*/Clock.formatDateTime(date.getBaseOrder().getStartTime()),
				/**12*/"",
				/**13*/Clock.formatDateTime(date.getOrderTime()),
				/**14*/0.0f,
				/**15*/0.0f,
				/**16*/0.0f,
				/**17*/money,
				/**18*/0.0f,
				/**19*/money,
				/**20*/money,
				/**21*/0.0f,

				/**22*/0.0f,
				/**23*/date.getMemo(),
				/**24*/printSource.getAd(),
				/**25*/printSource.getAddress(),
				/**26*/printSource.getPhone(),
				/**27*/posRed,
				/**28*/alipayRed,
				/**29*/wxpayRed,
				/**30*/unionPayRed,
				/**31*/0,
				/**32*/0,
				/**33*/weijin,
				/**34*/"",
				/**35*/date.getDayID(),
				/**36*/"",
				/**37*/date.getCardId(),
				/**38*/armTime,
				/**39*/"",
				/**40*/takeOutOrder,
				/**41*/"",
				/**42*/redUrl,
				/**43*/NumericUtils.padLeftZeros(date.getSerialId(), 4),
				/**44*/date.getDepositMoney(),
				/**45*/0,
				/**46*/0,
				/**47*/null,
				/**48*/date.getPreordainName(),
				/**49*/date.getPreordainPhone(),
				/**50*/date.getPreordainName(),
				/**51*/date.getPreordainPhone(),
				/**52*/!date.isFree() ? date.getRealMoney() - date.getOverFlowGroupon() : 0.0f,
				/**53*/date.getInvoiceTitle(),
				/**54*/printSource.getLogo(),
				/**55*/getMoney(foods2, comboFoods1)
		};
		PrintArgument[][] tables = new PrintArgument[][]{
			foodArgument,
			null, null, null, null, null, null, null, null, null,
			BillArgument.getFoodTypeArguments(foods2.toArray(new OrderDetail2[foodLength]), foodArgument, 0),
			null,
			comboArguments,
		};
		// Flags 24 to 26 split showRed by payment option 1, 2 and 3. Flag 28 shows deposit details
		// only above 0.001, so float dust never prints as a deposit.
		PrintArgument printParent = new ArrayPrintArgument(parms, 18, tables, new boolean[]{
						/** 1*/ date.isFree(),
						/** 2*/ date.isCredit(),
						/** 3*/ false,
						/** 4*/ false,
						/** 5*/ false,
						/** 6*/ false,
						/** 7*/ false,
						/** 8*/ false,
						/** 9*/ !date.getMemo().isEmpty(),
						/**10*/ false,
						/**11*/ false,
						/**12*/ false,
						/**13*/ false,
						/**14*/ weijin != null && !weijin.isEmpty(),
						/**15*/ false,
						/**16*/ isKitchen,
						/**17*/ !isKitchen,
						/**18*/ false,
						/**19*/ !takeOutOrder.isEmpty(),
						/**20*/ PrintArgumentTool.isSnackWithCard(printSource, date),
						/**21*/ PrintArgumentTool.isNotSnack(printSource, date),
						/**22*/ false,
						/**23*/ showRed,
						/**24*/ showRed && date.getPayOption() == 1,
						/**25*/ showRed && date.getPayOption() == 2,
						/**26*/ showRed && date.getPayOption() == 3,
						/**27*/ PrintArgumentTool.isSnackNoCard(printSource, date),
						/**28*/ date.getDepositMoney() > 0.001,
						/**29*/ false,
						/**30*/ false,
						/**31*/ date.isPreOrdain() && !date.isMeiDaPre(),
						/**32*/ date.isPreOrder(),
						/**33*/ showInvoice,
						/**34*/ showInvoice && !isKitchen
				});
		return printParent;
	}

	/**
	 * Prints the pre-bill on every printer as section type 3. Template 17 is used when the first
	 * plain food is skipped, or, when there is no such food, when the first sub-food of the first
	 * combo is skipped. Template 3 is used otherwise. Only that one element decides.
	 */
	public void printPreBill(boolean printIt, ServerOrder date, PrintSession printSession) {
		try {
			int index = 17;
			OrderDetail2[] foods = date.getFoods();
			if (foods == null || foods.length <= 0 || !foods[0].isSkipped()) {
				if (date.getComboFoods() != null && date.getComboFoods().length > 0) {
					foods = date.getComboFoods()[0].getSubFoods();
					if (foods == null || foods.length <= 0 || !foods[0].isSkipped())
						index = 3;
				} else {
					index = 3;
				}
			}

			Print[] prints = printSource.listAllPrint();
			int printsLen = prints == null ? 0 : prints.length;
			int printi = 0;
			if (prints != null)
				for (; printi < printsLen; ++printi) {
					printBill(printIt, date, prints[printi], index, 3, true, printSession, false);
				}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	/**
	 * Renders the same pre-bill for an image: it picks the template as printPreBill does, uses
	 * page size 3 in non-driver mode and no PrintData, and skips any printer check. Returns null
	 * after logging any failure.
	 */
	public byte[] printPreBillImg(ServerOrder date){
		try {
			int index = 17;
			OrderDetail2[] foods = date.getFoods();
			if (foods == null || foods.length <= 0 || !foods[0].isSkipped()) {
				if (date.getComboFoods() != null && date.getComboFoods().length > 0) {
					foods = date.getComboFoods()[0].getSubFoods();
					if (foods == null || foods.length <= 0 || !foods[0].isSkipped())
						index = 3;
				} else {
					index = 3;
				}
			}

			final boolean isMergeSameFood = printSource.isMergeSameFood();
			boolean printPrice = true;

			boolean noSeal = printSource.isPrintGuest();
			PrintArgument fullPrint = BillArgument.getBillArgument(this, date, isMergeSameFood, printPrice, noSeal, false);
			PrintModel pmodel = printSource.getPrintModel(index, 3, false);
			return pmodel.getPrintdata(0, fullPrint, false, null);
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
		return null;
	}

	/**
	 * Prints one slip for the whole food on one printer. A label comes first only if the printer's
	 * first detail lists type 31. A null printer is logged and thrown as NullPointerException only
	 * after check has returned a detail.
	 */
	public void printRowingFoodSplit(ServerOrder order, ComboFood combo, OrderDetail2 food, PrintSession printSession, boolean isKitchen, Print print, int number, int labelOffset) {
		boolean hasLable = false;
		if (print != null) {
			PrintDetail[] details = print.getPrints();
			if (details != null && details.length > 0) {
				if (details[0] != null) {
					hasLable = ArrayUtils3.indexOfInt(details[0].getTypes(), 31) >= 0;
				}
			}
		}

		if (hasLable)
			printFoodLabel(order, combo, food, printSession, isKitchen, print, number + "", labelOffset);

		String classification = food.getFoodCode();
		PrintData printData = new PrintData(0, 6, "点菜分单 " + order.getBillId() + "_" + food.getFoodId() + "_" + food.getName() + "_" + food.getDetailId(),
				order.getAreaName(),
				classification, food.isOutDetailed() ? "" : food.getFoodId(), food.getPrintDetailIds());
		PrintDetail detail = printSource.check(print, printData, printSession, order);
		if (!(detail == null)) {
			PrintArgument fullArgument = getFoodUrgeArgument(order, combo, food, null, isKitchen);
			if (print==null){
				AppLog.error(TAG,"printRowingFoodSplit printer is null!");
				throw new NullPointerException("printRowingFoodSplit printer is null!");
			}

			PrintModel printModel = printSource.getPrintModel(6, detail.getPrintPageSize(), print.isDrv());
			PrintData printDataTemp = printData.copyInfo(detail.getOption(), detail.getCount(6));
			byte[] printByteData = printModel.getPrintdata(detail.getOption(), fullArgument, print.isDrv(), printDataTemp);
			printDataTemp.setData(printByteData);
			printDataTemp.setAddString(getLeakproofCodeStr(print));
			printDataTemp.setSpareData(printDataTemp.getData());
			printDataTemp.setTickerType(PrintDetail.PRINT_TYPE_NAMES[6]);
			printDataTemp.setBillId(order.getBillId());
			printDataTemp.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
			printSource.addTask(printDataTemp, print);
		}
	}

	/**
	 * Prints a single label for the whole food, labelled with its quantity over number and no
	 * offset in the text. The returned offset still moves on by the food's num.
	 */
	public float printSingleFoodLabel(ServerOrder order, ComboFood combo, OrderDetail2 food, PrintSession printSession, boolean isKitchen, Print print, String number, float offset) {

		if (food != null && !food.isRefund()) {
			if (!printSource.checkFood(print, order.getAreaName(), food, 31))
				return offset;
			String classification = food.getFoodCode();
			PrintData labelData = new PrintData(0, 31, food.getDetailId(), order.getAreaName(), classification, food.getFoodId(), food.getPrintDetailIds());
			PrintDetail detail = printSource.check(print, labelData, printSession, order);
			if (detail != null) {
				// 根据份数，打印标
				PrintModel printModel = printSource.getPrintModel(32, detail.getPrintPageSize(), print.isDrv());
				// Example: num 2 and number "5" label this food as 2 of 5 in one label rather than
				// two.
				String name = "(" + NumericUtils.formatDoubleTwoDecimals(food.getNum()) + "/" + number + ")";

				PrintArgument fullArgument;
				PrintData printDataUrge;
				fullArgument = getFoodUrgeArgument(order, combo, food, null, isKitchen, name);
				printDataUrge = labelData.copyInfo(detail.getOption(), detail.getCount(31));
				byte[] printByteData = printModel.getPrintdata(detail.getOption(), fullArgument, print.isDrv(), null);
				printDataUrge.setData(printByteData);
				printDataUrge.setTickerType(PrintDetail.PRINT_TYPE_NAMES[31]);
				printDataUrge.setBillId(order.getBillId());
				printDataUrge.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
				printSource.addTask(printDataUrge, print);

			}
			offset += food.getNum();
		}
		return offset;
	}

	/**
	 * Same flow as printFoodSplit. The job header here also carries the food's print category,
	 * which printSource.check receives with the rest of the header.
	 */
	public void printSingleFoodSplit(ServerOrder order, ComboFood combo, OrderDetail2 food, PrintSession printSession, boolean isKitchen, Print print, int number, int labelOffset) {

		if (!PRINT_LABEL_BILL || order.isOut()) {
			printFoodLabel(order, combo, food, printSession, isKitchen, print, (number) + "", labelOffset);
		}

		if ((int) food.getNum() < 2 && print == null) {
			// 只有一份的 直接打印，
			new OrderFoodSingleArgument(this, order, combo, food, isKitchen).print(printSession);
		} else {
			String classification = food.getFoodCode();
			PrintData printData = new PrintData(0, 6, "点菜分单 " + order.getBillId() + "_" + food.getFoodId() + "_" + food.getName() + "_" + food.getDetailId(), order.getAreaName(),
					classification, food.isOutDetailed() ? "" : food.getFoodId(), food.getPrintDetailIds(), food.getPrintCategory());
			Print[] prints = print != null ? new Print[]{print} : printSource.listAllPrint();
			for (int i = 0; i < prints.length; ++i) {
				Print p = prints[i];
				PrintDetail detail = printSource.check(p, printData, printSession, order);
				if (detail != null) {
					PrintModel printModel = printSource.getPrintModel(6, detail.getPrintPageSize(), p.isDrv());
					if (detail.isSplit()) {
						ArrayList<OrderDetail2> foods = new ArrayList<OrderDetail2>();
						boolean split = splitFood(foods, food);
						if (foods.size() > 0) {
							PrintArgument fullArgument = getFoodUrgeArgument(order, combo, foods.get(0), null, isKitchen);
							addSplitPrintTask(printModel, detail, fullArgument, printData, foods.size() - (split ? 1 : 0), p, order);
						}
						if (split) {
							PrintArgument fullArgument = getFoodUrgeArgument(order, combo, foods.get(foods.size() - 1), null, isKitchen);
							addSplitPrintTask(printModel, detail, fullArgument, printData, 1, p, order);
						}
					} else {
						PrintArgument fullArgument = getFoodUrgeArgument(order, combo, food, null, isKitchen);
						addSplitPrintTask(printModel, detail, fullArgument, printData, 1, p, order);
					}
				}
			}
		}
	}

	/**
	 * Hands a single-food urge to UrgeFoodSingleArgument, which picks its printers itself.
	 */
	public void printSingleFoodUrge(ServerOrder order, ComboFood combo, OrderDetail2 foods, User operator, PrintSession printSession) {
		new UrgeFoodSingleArgument(this, order, combo, foods, operator).print(printSession);
	}

	/**
	 * Urges on one printer as type 11. A given food wins over the combo. With no food, the combo's
	 * sub-foods are all listed unfiltered, and when both are null nothing is queued.
	 */
	public void printSingleFoodUrge(ServerOrder order, Print print, ComboFood combo, OrderDetail2 food, User operator, PrintSession printSession) {
		try {
			PrintData printData = new PrintData(0, 11, order.getBillId(), order.getAreaName());
			PrintDetail detail = printSource.check(print, printData, printSession, order);
			if (detail == null) {
				return;
			}
			printData.setOption(detail.getOption());
			printData.setCount(detail.getCount(11));
			if (food != null) {
				PrintArgument printArgument = new UrgeFoodSingleArgument(this, order, combo, food, operator).getPrintArgument(11);
				printData.setData(printSource.getPrintModel(11, detail.getPrintPageSize(), print.isDrv())
						.getPrintdata(detail.getOption(), printArgument, print.isDrv(), printData));
				printData.setAddString(getLeakproofCodeStr(print));
				printData.setSpareData(printData.getData());
				printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[11]);
				printData.setBillId(order.getBillId());
				printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
				printSource.addTask(printData, print);
			} else if (combo != null) {
				OrderDetail2[] comboFoods = combo.getSubFoods();
				PrintArgument printArgument = FoodFullArgument.getFoodListArgument(printSource, order, comboFoods, null, operator, false, null);
				printData.setData(printSource.getPrintModel(11, detail.getPrintPageSize(), print.isDrv())
						.getPrintdata(detail.getOption(), printArgument, print.isDrv(), printData));
				printData.setAddString(getLeakproofCodeStr(print));
				printData.setSpareData(printData.getData());
				printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[11]);
				printData.setBillId(order.getBillId());
				printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
				printSource.addTask(printData, print);
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	/**
	 * Logs the argument and session before printing so shift-change prints can be traced.
	 */
	public void printSwitchDuty(User op, Duty old, float money, PrintSession printSession, boolean reprint) {
		BaseArgument argument = new SwitchDutyArgument(this, op, old, money, reprint);
		AppLog.infoFormat(TAG, "switchDutyArgument:%s", argument);
		AppLog.infoFormat(TAG, "printSession:%s", printSession);
		argument.print(printSession);
	}

	public void printSwitchTable(OrderInfo6 fromTableInfo3, OrderInfo6 toTableInfo3, User operator, ServerOrder order, PrintSession printSession) {
		new SwitchTableArgument(this, fromTableInfo3, toTableInfo3, operator, order).print(printSession);
	}

	public void printTableInfoLabel(OrderInfo6 tableInfo3, String areaName, PrintSession labelSession, int copyMode) {
		new TableInfoLableArgument(this, tableInfo3, areaName).print(labelSession, copyMode);
	}

	public void printTimeFoodSheet(LongTimeFoodSheet record, PrintSession printSession) {
		new TimeFoodSheetArgument(this, record).print(printSession);
	}

	public int printTimeFrame(boolean printIt, boolean paperType, PrintTimeFrame record, PrintSession printSession) {
		return new CloudTimeFrameArgument(this, printIt, paperType, record).print(printSession);
	}

	public void printVipCharge(VipChargeRecord record, String monday) {
		new VipChargeArgument(this, record, monday).print(1, record);
	}

	public void printVipPay(MemberCard4 betRecord, double money, int paytype, String loginId, PrintSession printSession) {
		new VipPayArgument(this, betRecord, money, paytype, loginId).print(1, printSession);
	}

	public void printVipWithdrawl(VipRecord memberRecord, String startTime, String endTime, PrintSession printSession, String shopName) {
		new VipWithdrawArgument(this, memberRecord, startTime, endTime, shopName).print(1, printSession);
	}

	/**
	 * Queues the whole-order wake ticket (type 57). Orders whose area name equals the fixed
	 * literal below skip the printer's area check. All non-refunded foods are taken without
	 * checkFood, and merging follows the detail. The layout choices mirror printOrderFoodFull, but
	 * template 57 is used for both the typed and plain layouts.
	 */
	public void printWakeTableFull(ServerOrder order, OrderDetail2[] fromFoods, ComboFood[] fromCombos, int type, Print print, PrintSession printSession, boolean isKitchen) {
		try {
			if (!print.isUsing()) {
				return;
			}
			if (!print.checkType(57))
				return;
			String targetArea = order.getAreaName();
			if(!targetArea.equals("反结区")){
				if (!print.checkArea(targetArea))
					return;
			}


			if (ArrayUtils3.sizeOfObjects(fromFoods) == 0 && ArrayUtils3.sizeOfObjects(fromCombos) == 0) {
				return;
			}
			PrintData printData = new PrintData(0, 57, "叫起整单 " + order.getBillId(), targetArea);
			PrintDetail detail = printSource.check(print, printData, printSession, order);
			if (detail == null) {
				return;
			}
			printData.setOption(detail.getOption());
			printData.setCount(detail.getCount(57));
			List<OrderDetail2> foods = new ArrayList<OrderDetail2>();
			List<OrderDetail2> needs = null;
			if (fromFoods != null) {
				fromFoods = detail.isMerge() ? BillArgument.mergeFood(fromFoods) : fromFoods;
				needs = new ArrayList<OrderDetail2>(fromFoods.length);
				getWakeNeeds(print, detail, order, fromFoods, needs);
				foods.addAll(needs);
			}
			List<ComboFood> combos = null;
			if (fromCombos != null) {
				fromCombos = detail.isMerge() ? BillArgument.mergeComboFood(fromCombos, false) : fromCombos;
				combos = new ArrayList<ComboFood>();
				List<OrderDetail2> comboNeeds = new ArrayList<OrderDetail2>(16);
				ComboFood normalCombo;
				OrderDetail2[] comboFoods;
				for (int i = 0; i < fromCombos.length; ++i) {
					normalCombo = fromCombos[i];
					if (normalCombo != null && normalCombo.getSubFoods() != null) {
						comboFoods = normalCombo.getSubFoods();
						getWakeNeeds(print, detail, order, comboFoods, comboNeeds);
						if (!comboNeeds.isEmpty()) {
							foods.addAll(comboNeeds);
							normalCombo = (ComboFood) normalCombo.copy();
							normalCombo.setSubFoods(comboNeeds.toArray(new OrderDetail2[comboNeeds.size()]));
							combos.add(normalCombo);
							comboNeeds.clear();
						}
					}
				}
			}
			PrintArgument fullArgument;
			if (!foods.isEmpty()) {
				PrintModel printModel = printSource.getPrintModel(57, detail.getPrintPageSize(), print.isDrv());
				if (detail.isFullSplit()) {
					if (FOOD_SPLIT_BY_TYPE) {
						printModel = printSource.getPrintModel(57, detail.getPrintPageSize(), print.isDrv());
						printData.setData(printModel.getPrintdata(detail.getOption(), getFoodSplitByTypeArgument(order, foods, needs, combos, isKitchen), print.isDrv(), printData));
						printData.setAddString(getLeakproofCodeStr(print));
						printData.setSpareData(printData.getData());
						printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[57]);
						printData.setBillId(order.getBillId());
						printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
						printSource.addTask(printData, print);
					} else
						printTypeFoodFull(print, printData, detail, order, foods, needs, combos, printModel, isKitchen);
				} else {
					OrderDetail2[] foodArguments_1_arr = needs == null ? null : needs.toArray(new OrderDetail2[needs.size()]);
					ComboFood[] comboFoodArguments_2_arr = combos == null ? null : combos.toArray(new ComboFood[combos.size()]);
					// The plain layout comes from WakeFoodTableArgument instead of
					// FoodFullArgument, with the same parameters.
					fullArgument = WakeFoodTableArgument.getFoodListArgument(printSource, order, foodArguments_1_arr, comboFoodArguments_2_arr, null, isKitchen, null);
					byte[] printBayteData = printModel.getPrintdata(detail.getOption(), fullArgument, print.isDrv(), printData);
					printData.setData(printBayteData);
					printData.setAddString(getLeakproofCodeStr(print));
					printData.setSpareData(printData.getData());
					printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[57]);
					printData.setBillId(order.getBillId());
					printData.setTableName(TextUtils2.equalsNullSafe(order.getCallNumStr(), TAKE_ID) ? order.getTableName() : order.getCallNumStr());
					printSource.addTask(printData, print);
				}
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
	}

	public void addPrintTask(int extraKind, PrintArgumentBuilder printArgumentBuilder, PrintData printData, PrintSession printSession, ServerOrder order, int count) {
		printSource.addPrintTask(extraKind, printArgumentBuilder, printData, printSession, order, count);
	}

	/**
	 * Groups foods by food code into sections for the full-split layout. Codes come from foods,
	 * which includes combo sub-foods, while section rows come from needs and from copies of combos
	 * cut to matching sub-foods. The header uses 51 values with all money slots at zero and times
	 * formatted by formatTime. Template 34 renders a single table of sections.
	 */
	public PrintArgument getFoodSplitByTypeArgument(ServerOrder order, List<OrderDetail2> foods, List<OrderDetail2> needs, List<ComboFood> combos, boolean isKitchen) {
		StringList sb = new StringList();
		Integer zero = 0;
		String type;
		for (int i = 0; i < foods.size(); ++i) {
			type = foods.get(i).getFoodCode();
			if (!sb.contains(type))
				sb.add(type);
		}
		PrintArgument[] typeArguments = new PrintArgument[sb.getSize()];
		ArrayList<OrderDetail2> foods_type = new ArrayList<OrderDetail2>();
		List<OrderDetail2> comboNeeds = new ArrayList<OrderDetail2>();
		List<ComboFood> combos_type = new ArrayList<ComboFood>();
		for (int i = 0; i < sb.getSize(); ++i) {
			type = sb.get(i);
			foods_type.clear();
			combos_type.clear();
			if (needs != null) {
				for (int k = 0; k < needs.size(); ++k) {
					OrderDetail2 food = needs.get(k);
					if (type.equals(food.getFoodCode())) {
						foods_type.add(food);
					}
				}
			}
			if (combos != null) {
				ComboFood normalCombo;
				OrderDetail2[] subFoods;
				for (int j = 0; j < combos.size(); ++j) {
					normalCombo = combos.get(j);
					subFoods = normalCombo.getSubFoods();
					for (int k = 0; k < subFoods.length; ++k) {
						if (type.equals(subFoods[k].getFoodCode())) {
							comboNeeds.add(subFoods[k]);
						}
					}
					if (comboNeeds.size() > 0) {
						// The combo is copied before its sub-foods are narrowed to one code, so
						// the caller's list stays whole for the next code.
						normalCombo = (ComboFood) normalCombo.copy();
						normalCombo.setSubFoods(comboNeeds.toArray(new OrderDetail2[comboNeeds.size()]));
						combos_type.add(normalCombo);
						comboNeeds.clear();
					}
				}
			}
			typeArguments[i] = getFoodSplitByTypeArgument(order, foods_type, combos_type, type);
		}
		String weiXing = printSource.getWeiXing();
		String outOption = order.getOutOption();
		ProductInfo tableInfo = order.getTableInfo();
		Object[] parms = new Object[]{
				/**1*/printSource.getRestaurantName(),
				/**2*/order.getOptionString(),
				/**3*/tableInfo.getName(),
				/**4*/tableInfo.getDisplayName(),
				/**5*/tableInfo.getAreaName(),
				/**6*/order.getPeople(),
				/**7*/order.getBaseOrder().getOpenerName(),
				/**8*/order.getBaseOrder().getWaiterName(),
				/**9*/"",
				/**10*/order.getBillId(),
				/**11*/Clock.formatTime(order.getBaseOrder().getStartTime()),
				/**12*/"",
				/**13*/Clock.formatTime(order.getOrderTime()),
				/**14*/0.0f,
				/**15*/0.0f,
				/**16*/0.0f,
				/**17*/0.0f,
				/**18*/0.0f,
				/**19*/0.0f,
				/**20*/0.0f,
				/**21*/0.0f,
				/**22*/0.0f,
				/**23*/order.getMemo(),
				/**24*/printSource.getAd(),
				/**25*/printSource.getAddress(),
				/**26*/printSource.getPhone(),
				/**27*/zero,
				/**28*/zero,
				/**29*/zero,
				/**30*/zero,
				/**31*/zero,
				/**32*/zero,
				/**33*/weiXing,
				/**34*/"",
				/**35*/order.getDayID(),
				/**36*/"",
				/**37*/order.getCardId(),
				/**38*/Clock.formatTime(Clock.now()),
				/**39*/"",
				/**40*/outOption,
				/**41*/"",
				/**42*/"",
				/**43*/NumericUtils.padLeftZeros(order.getSerialId(), 4),
				/**44*/order.getDepositMoney(),
				/**45*/zero,
				/**46*/zero,
				/**47*/null,
				/**48*/order.getPreordainName(),
				/**49*/order.getPreordainPhone(),
				/**50*/order.getPreordainName(),
				/**51*/order.getPreordainPhone()
		};
		PrintArgument[][] tables = new PrintArgument[][]{typeArguments};
		boolean[] flags = new boolean[]{
				/** 1*/ order.isFree(),
				/** 2*/ order.isCredit(),
				/** 3*/ false,
				/** 4*/ false,
				/** 5*/ false,
				/** 6*/ false,
				/** 7*/ false,
				/** 8*/ false,
				/** 9*/ !order.getMemo().isEmpty(),
				/**10*/ false,
				/**11*/ false,
				/**12*/ false,
				/**13*/ false,
				/**14*/ weiXing != null && !weiXing.isEmpty(),
				/**15*/ false,
				/**16*/ isKitchen,
				/**17*/ !isKitchen,
				/**18*/ false,
				/**19*/ !outOption.isEmpty(),
				/**20*/ PrintArgumentTool.isSnackWithCard(printSource, order),
				/**21*/ PrintArgumentTool.isNotSnack(printSource, order),
				/**22*/ false,
				/**23*/ false,
				/**24*/ false,
				/**25*/ false,
				/**26*/ false,
				/**27*/ PrintArgumentTool.isSnackNoCard(printSource, order),
				/**28*/ order.getDepositMoney() > 0.001,
				/**29*/ false,
				/**30*/ false,
				/**31*/ order.isPreOrdain() && !order.isMeiDaPre(),
				/**32*/ order.isPreOrder()
		};
		return new ArrayPrintArgument(parms, 34, tables, flags);
	}

	/**
	 * Each call moves this printer's leakproof counter on and saves the printer through
	 * printSource.savePrint. It returns the prefix text with the code, or an empty string when the
	 * printer is null or the feature is off. Because each call uses up a code, a ticket that calls
	 * it twice skips a number.
	 */
	public String getLeakproofCodeStr(Print print) {
		String printLeakInfo = "";
		if (null == print)
			return "";
		if (print.isUseLeakproofCode()) {

			final long t = Clock.getDayStartMillis(Clock.now());
			// The first call after today's start restarts the count at 1; later calls the same day
			// add one. Example: last use yesterday gives 1, then the next call today gives 2.
			if (print.getLastGetLeakproofTime() <= t) {
				print.setLeakproofCode(1);
				print.setLastGetLeakproofTime(Clock.now());
			} else {
				print.addLeakproofCode();
				print.setLastGetLeakproofTime(Clock.now());
			}
			printSource.savePrint(print);
			printLeakInfo = "防漏码：" + print.getLeakproofCode() + " ";
		}

		return printLeakInfo;
	}

	public PrintSource getPrintSource() {
		return printSource;
	}

	/**
	 * Adds a reprint marker only for the bill templates 2 and 15, taken from argument slot 84. The
	 * slot is read as a string and parsed as an int, and only positive counts are shown. A value
	 * that does not parse throws, and the private printBill catches that and returns false.
	 */
	public String getRePrintStr(int reqType, PrintArgument argument) {
		String printLeakInfo = "";
		if (null == argument)
			return "";
		if (reqType == 2 || reqType == 15)
			if (0 < Integer.parseInt(String.valueOf(argument.get(84)))) {
				printLeakInfo = "补" + argument.get(84) + " ";
			}
		return printLeakInfo;
	}

	/**
	 * Prints the bill on every printer, with labels first unless it is a shift print or a takeout
	 * order. Template 15 is used for orders with a member id and 2 otherwise, always in ticket
	 * section 2. Signature is requested only when not a shift print. Returns true if any printer
	 * queued a task.
	 */
	public boolean printBill(boolean reprint, ServerOrder orderListview, PrintSession printSession, boolean isShift, boolean signature) {
		try {
			if (PRINT_LABEL_BILL && !isShift && !orderListview.isOut())
				printLable(orderListview, printSession);
			int index = StringUtils.isNotEmpty(orderListview.getVipId()) ? 15 : 2;
			Print[] prints = printSource.listAllPrint();
			int printsLen = prints == null ? 0 : prints.length;
			if (printsLen == 0) {
				return false;
			}
			boolean printed = false;
			for (int printi = 0; printi < printsLen; ++printi) {
				printed |= printBill(reprint, orderListview, prints[printi], index, 2, false, printSession, !isShift && signature);
			}
			return printed;
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
			return false;
		}
	}

	/**
	 * Single-printer form. Labels print whenever it is not a shift print, takeout orders included,
	 * and they go to all printers in use, not only this one.
	 */
	public boolean printBill(boolean reprint, ServerOrder orderListview, Print print, PrintSession printSession, boolean isShift, boolean signature) {
		try {
			if (PRINT_LABEL_BILL && !isShift)
				printLable(orderListview, printSession);
			int index = StringUtils.isNotEmpty(orderListview.getVipId()) ? 15 : 2;
			return printBill(reprint, orderListview, print, index, 2, false, printSession, !isShift && signature);
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
			return false;
		}
	}

	/**
	 * 根据结账单生产图片数据
	 */
	public byte[] printBillImg(ServerOrder order){
		try {
			OrderDetail2[] foods = order.getAllFoods();
			int index = 2;
			if (foods != null && foods.length > 0)
				index = foods[0].isSkipped() ? 15 : 2;

			final boolean isMergeSameFood = printSource.isMergeSameFood();
			final boolean noSeal = printSource.isPrintGuest();
			PrintArgument argument = BillArgument.getBillArgument(this, order, isMergeSameFood, false, noSeal, false);
			PrintModel pmodel = printSource.getPrintModel(index, 3, false);

			byte[] printImg = pmodel.getPrintdata(0, argument, false, null);

			return printImg;
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
		return null;
	}

	/**
	 * Does the real work for every bill-style print on one printer and returns whether a task was
	 * queued. index picks the template and index2 the section type for check, copy count and
	 * ticket name.
	 */
	private boolean printBill(boolean reprint,  ServerOrder orderListview, Print print, int index, int index2, boolean simple, PrintSession printSession, boolean signature) {
		try {
			PrintData printData = new PrintData(0, index2, orderListview.getBillId(), orderListview.getAreaName());
			PrintDetail detail = printSource.check(print, printData, printSession, orderListview);
			if (detail != null) {
				// The detail is copied so the reprint bit and other changes do not leak into the
				// printer's stored configuration.
				detail = detail.copy();
				if (reprint) {
					// Reprints set option bit 0x2000 and skip splitting.
					detail.setOption(detail.getOption() | 0x2000);
				} else if (detail.isSplit()) {
					List<OrderDetail2> foods1 = new ArrayList<OrderDetail2>();
					List<ComboFood> combos = new ArrayList<ComboFood>();
					// Split mode replaces the order's foods and combos in place. Later calls in
					// the same printer loop therefore see the already-split lists, whose unit
					// portions split no further.
					splitFood(orderListview.getFoods(), orderListview.getComboFoods(), foods1, combos);
					orderListview.setFoods(foods1.toArray(new OrderDetail2[foods1.size()]));
					orderListview.setComboFoods(combos.toArray(new ComboFood[combos.size()]));
				}
				PrintArgument argument = BillArgument.getBillArgument(this, orderListview, detail, simple, printSource.isPrintGuest(), false);
				// The reprint marker goes ahead of the leakproof code, and both are set before
				// rendering.
				printData.setAddString(getRePrintStr(index, argument) + getLeakproofCodeStr(print));
				PrintModel pmodel = printSource.getPrintModel(index, detail.getPrintPageSize(), print.isDrv());
				if (pmodel == null) {
					AppLog.error(TAG, "%d %d %s pm==null", index, detail.getPrintPageSize(), print.isDrv());
					return false;
				}

				byte[] printByteData = pmodel.getPrintdata(detail.getOption(), argument, print.isDrv(), printData);
				printData.setData(printByteData);
				printData.setSpareData(printData.getData());

				printData.setOption(detail.getOption());
				printData.setCount(detail.getCount(index2));
				printData.setTickerType(PrintDetail.PRINT_TYPE_NAMES[index2]);
				printData.setTableName(TextUtils2.equalsNullSafe(orderListview.getCallNumStr(), TAKE_ID) ? orderListview.getTableName() : orderListview.getCallNumStr());
				printData.setBillId(orderListview.getBillId());
				// Without signature the task type is changed to 32 after rendering, so the bytes
				// are unchanged and only the queued type differs.
				if (!signature) {
					printData.setType(32);
				}
				printSource.addTask(printData, print);
				return true;
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, ex);
		}
		return false;
	}

	/**
	 * Fills the output lists with split portions of plain foods and with copies of combos whose
	 * sub-foods are split. Nothing happens if either output list is null. A combo whose sub-food
	 * array is empty is dropped.
	 */
	private void splitFood(OrderDetail2[] fromFoods, ComboFood[] fromCombos, List<OrderDetail2> foods, List<ComboFood> combos) {
		if (foods == null || combos == null)
			return;
		if (fromFoods != null) {
			for (int i = 0; i < fromFoods.length; ++i) {
				splitFood(foods, fromFoods[i]);
			}
		}
		if (fromCombos != null) {
			List<OrderDetail2> comboFoods = new ArrayList<OrderDetail2>(16);
			ComboFood normalCombo;
			OrderDetail2[] comboFoodsClass;
			for (int i = 0; i < fromCombos.length; ++i) {
				normalCombo = fromCombos[i];
				if (normalCombo != null && normalCombo.getSubFoods() != null) {
					comboFoodsClass = normalCombo.getSubFoods();
					for (int j = 0; j < comboFoodsClass.length; ++j) {
						splitFood(comboFoods, comboFoodsClass[j]);
					}
					if (!comboFoods.isEmpty()) {
						normalCombo = (ComboFood) normalCombo.copy();
						normalCombo.setSubFoods(comboFoods.toArray(new OrderDetail2[comboFoods.size()]));
						combos.add(normalCombo);
						comboFoods.clear();
					}
				}
			}
		}
	}

	/**
	 * Merges identical foods once when configured, then sends the table-change ticket to each
	 * printer. The printer overload catches its own errors, so one failing printer does not stop
	 * the rest.
	 */
	public void printSwitchFood(OrderInfo6 fromTableInfo3, OrderInfo6 toTableInfo3, ServerOrder orderListview, User operator, OrderDetail2[] needs, PrintSession printSession) {
		try {
			Print[] prints = printSource.listAllPrint();
			int printsLen = prints == null ? 0 : prints.length;
			if (printsLen > 0) {
				int printi = 0;
				if (prints != null) {
					needs = printSource.isMergeSameFood() ? BillArgument.mergeFood(needs) : needs;
					for (; printi < printsLen; ++printi) {
						printSwitchFood(fromTableInfo3, toTableInfo3, orderListview, operator, needs, prints[printi], printSession);
					}
				}
			}
		} catch (Throwable ex) {
			AppLog.error(TAG, "PrintFail", ex);
		}
	}
}
