/*
 * Turns a point-of-sale order line into a flat record of ids, names, amounts and timestamps, and
 * writes that record to a binary stream or a JsonObject and reads it back. There are two paths in.
 * The SingleOrder constructor prices one dish through getPrice and calcPrice. The ComboOrder
 * constructor prices the combo through computeComboPrice, then builds a child record for each
 * detail line with the single constructor and sums the children's prices into its own amtPrice and
 * amtPriceTotal. write(DataOutput) and read(DataInput) must visit the fields in exactly the same
 * order, while the JSON pair matches fields by key. READER is a shared empty instance used to read
 * arrays of these records.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.ArrayTool;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.SingleDiscount;
import com.px.cloud.db.food.CloudFoodAddition;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import unnamed.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NewCloudFood extends Saveable<NewCloudFood> {
	/**
	 * Shared empty prototype; read(DataInput) calls readArray on it for combo children and
	 * read(JsonObject) passes it as the element reader, so it is used for reading only.
	 */
	public static final NewCloudFood READER = new NewCloudFood();
	/**
	 * Combo types for which each child's unit price is weighted by child quantity divided by combo
	 * quantity before it is added to the combo's amtPrice.
	 */
	private static final int[] SIMPLE_COMBO = new int[]{1, 2};

	private int optionNum;	//影响账单选项的option值合计
	private int detailId;
	private int comboFlag;
	/**
	 * Built as bit flags: bit 1 is set when the line has an activity detail, then the food info's
	 * option times 2 is ORed in. An activity line with option 1 ends at 1 | 2 = 3.
	 */
	private int priceType = 0;	//计价类型 0-无特殊计价（按原价），1-活动价
	private int printState;

	private String num;
	private long foodId;
	private String foodName;
	private String foodCode;
	private long foodCategoryId;
	private String foodCategoryName;
	/**
	 * Starts empty so the single constructor can append practice ids with +=. The combo
	 * constructor never fills it, so combos keep the empty string.
	 */
	private String foodMethodId = "";
	private String foodMethodName;
	private long foodNormsId;
	private String foodNormsName;
	private String foodUnit;
	private long cutId;
	private String cutName;
	/**
	 * Both constructors use this to choose the amtCut formula: 0 applies the commission rate and
	 * any other value uses the commission's fixed value.
	 */
	private int cutType;		//0:比例，1:为整体金额
	private long opPrivilegeId;
	private String opPrivilegeName;
	private long opId;      //操作人编号
	private String opName;  //操作人名称
	private long waiterId;
	private String waiterName;
	private String singleDiscountReason;
	private String giftReason;
	private String memo;

	/**
	 * For a single line this is getPrice without VIP and without additions. For a combo it is the
	 * weighted sum of the children's amtPrice.
	 */
	private long amtPrice;
	/**
	 * For a single line this is the price with additions times the quantity. For a combo it is the
	 * plain, unweighted sum of the children's totals.
	 */
	private long amtPriceTotal;
	/**
	 * Per-unit need, set to 0 when the quantity is 0 so the division never runs on zero.
	 */
	private long amtNeed;
	private long amtDiscount;
	private long amtCut;
	private long amtVip;
	/**
	 * Set only by the combo constructor, from computeComboPrice's display price. Single lines
	 * leave it 0.
	 */
	private long amtComboPrice;

	private long tsStart;
	private long tsOp;
	private long tsFinish;

	/**
	 * Starts as an empty object so read(DataInput) can read into it directly. readDiscounts
	 * replaces it only when the source line carries discounts.
	 */
	private NewCloudDiscountDetail discountDetail = new NewCloudDiscountDetail();
	/**
	 * Child records of a combo. It stays null for single lines until write swaps in an empty list.
	 */
	private ArrayList<NewCloudFood> comboDetail;
	private long printCategoryId;
	private String printCategoryName;
	private String groupName;
	/**
	 * Filled only by the single constructor, and null when the line has no additions.
	 */
	private CloudFoodAddition[] foodAdditions;

	/**
	 * Empty instance used by READER and newObject; every field is then filled by one of the read
	 * methods.
	 */
	public NewCloudFood() {
	}

	/**
	 * Builds a combo record. Shared fields come from the ComboOrder, unit and VIP prices come from
	 * computeComboPrice, and commission is applied unless the order is free. Each detail line
	 * becomes a child through the single constructor, gets its group name, and is added to
	 * amtPrice with the SIMPLE_COMBO weighting and to amtPriceTotal unweighted. norder then
	 * assigns each child its print category. The single-discount reason is taken from the first
	 * SingleDiscount whose detail id equals this line's.
	 */
	public NewCloudFood(ComboOrder food, List<User> userList, List<Dic> foodTypes, ServerOrder order, NewCloudServerOrder norder, PrintCategory[] printCategorys, SingleDiscount[] singleDiscounts) {
		optionNum = food.getOption();
		//免单时清除选项位4
		if (order.isFree()) {
			optionNum = optionNum & ~4;
		}
		detailId = (int) NewCloudServerOrder.strToLong(food.getDetailId());
		comboFlag = food.getComboInfo().getType();
		printState = food.getPrintState();

		// Quantity is kept as text, so a float 2 becomes "2.0". It is parsed back with
		// Float.parseFloat for commission and NumTool.atof for child weighting.
		num = String.valueOf(food.getNum());
		foodName = food.getName();
		foodMethodName = food.getPracticeValue();
		FoodSpecification foodSpecification = food.getSpecification();
		if (foodSpecification != null) {
			foodNormsId = foodSpecification.getId();
			foodNormsName = foodSpecification.getName();
		}
		foodUnit = food.getUnit();
		FoodOpInfo opInfo = food.getOpInfo();
		if (opInfo != null) {
			opId = NewCloudServerOrder.getUserId(opInfo.getOpId(), userList);
			opName = opInfo.getOpName();
			opPrivilegeId = NewCloudServerOrder.getUserId(opInfo.getPrivilegeId(), userList);
			opPrivilegeName = opInfo.getPrivilegeName();
			giftReason = opInfo.getReason();
			tsOp = opInfo.getOpTime();
		}
		waiterId = NewCloudServerOrder.getUserId(food.getWaiterId(), userList);
		waiterName = food.getWaiterName();
		memo = food.getMemo();

		ComboFood foodInfo = food.getComboInfo();
		FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
		if (foodActivityDetail != null) {
			priceType |= 1;
		}
		if (foodInfo != null) {
			// Element 0 is the display unit price and element 1 the display VIP price, both in
			// yuan, because computeComboPrice divides cents by 100.
			float[] prices = computeComboPrice(order, food);
			//数量为0时价格记为0
			amtComboPrice = NewCloudServerOrder.INT_100(food.getNum() == 0 ? 0f : prices[0]);
			amtVip = NewCloudServerOrder.INT_100(food.getNum() == 0 ? 0f : prices[1]);
			// A food option of 1 adds 2, setting the second flag bit next to the activity bit set
			// above.
			priceType |= food.getFoodInfo().getOption() * 2;

			foodId = foodInfo.getUuid(); //套餐id
			foodCode = foodInfo.getId();
			foodCategoryName = foodInfo.getFoodType();
			NewCloudServerOrder.setFoodTypeId(this, foodTypes);

			FoodCommission commission = food.getCommission();
			if (commission != null && !order.isFree()) //非免单
			{
				cutId = NewCloudServerOrder.getUserId(commission.getNumberId(), userList);
				cutName = commission.getName();
				cutType = commission.getType();
				if (cutType == 0) {
					// Percentage commission on the combo price times quantity, computed in float
					// and truncated. amtComboPrice 2500, num "2.0" and rate 5 give 2500 * 2 * 5 /
					// 10 = 2500.
					amtCut = (int) (amtComboPrice * Float.parseFloat(num) * commission.getRate() / 10);
				} else {
					// A fixed commission is scaled by 1000 and does not depend on quantity.
					amtCut = commission.getValue() * 1000;
				}
			}
		}

		// need 30 with quantity 2 passes 15 to INT_100.
		amtNeed = NewCloudServerOrder.INT_100(food.getNum() == 0 ? 0f : food.getNeed() / food.getNum());
		tsStart = food.getStartTime();
		tsFinish = food.getFinishTime();
		readDiscounts(food.getDiscounts());

		SingleOrder[] details = food.getDetails();
		if (details != null && details.length > 0) {
			comboDetail = new ArrayList<>();
			// The child SingleOrder objects are changed in place. The realtime flag is cleared, or
			// else the weight flag, so getPrice takes its regular branch for the child and the
			// caller's order data keeps the cleared flag.
			for (int i = 0; i < ArrayTool.arrayLength(details); i++) {
				SingleOrder item = details[i];
				if (item.getFoodInfo() != null) {
					if (item.getFoodInfo().isRealTime()) {
						item.getFoodInfo().setRealTime(false);
					} else if (item.getFoodInfo().isWeight()) {
						item.getFoodInfo().setWeight(false);
					}
				}
				// The same order is passed down, so a free order also clears bit 4 and skips
				// commission on every child.
				NewCloudFood cloudItem = new NewCloudFood(item, userList, foodTypes, order, singleDiscounts);
				if (foodInfo != null) {
					// Children whose item id is in no group's switch list get an empty group name.
					cloudItem.setGroupName(getItemGroupName(item.getItemid(), foodInfo.getItems()));
				}
				// Float arithmetic, truncated to long after each child. With SIMPLE_COMBO types,
				// combo quantity 2 and a child of quantity 4 priced 3000 give ratio 2, adding
				// 6000. Any other combo type adds 3000.
				float prevPrice = amtPrice;
				float itemPrice = cloudItem.getAmtPrice();

				float ratio = 1;
				if (foodInfo != null && ArrayTool.findInt(SIMPLE_COMBO, foodInfo.getType()) > -1) {
					ratio = NumTool.atof(cloudItem.getNum()) / NumTool.atof(num);
				}
				amtPrice = (long) (prevPrice + itemPrice * ratio);
				// Totals already include each child's quantity, so they are summed without the
				// ratio.
				amtPriceTotal += cloudItem.getAmtPriceTotal();
				comboDetail.add(cloudItem);
				//打印类别详情
				norder.setPrintCategory(cloudItem, printCategorys);
			}
		}

		// Only the first matching reason is kept, because the loop breaks on a match. Null array
		// slots are skipped.
		if (singleDiscounts != null) {
			for (int i = 0; i < singleDiscounts.length; i++) {
				SingleDiscount sd = singleDiscounts[i];
				if (sd != null && sd.getDetailId().equals(food.getDetailId())) {
					singleDiscountReason = sd.getDiscountReason();
					break;
				}
			}
		}
	}

	/**
	 * Builds a record for one dish. Prices come from getPrice only when food info exists, so a
	 * line without it keeps zero prices, no food id and no commission. Additions are converted
	 * last by getCloudFoodAdditions.
	 */
	public NewCloudFood(SingleOrder food, List<User> userList, List<Dic> foodTypes, ServerOrder order, SingleDiscount[] singleDiscounts) {
		optionNum = food.getOption();
		//免单时清除选项位4
		if (order.isFree()) {
			optionNum = optionNum & ~4;
		}
		detailId = (int) NewCloudServerOrder.strToLong(food.getDetailId());
		// Single lines are never marked as combos, unlike the combo constructor, which copies the
		// combo type.
		comboFlag = 0;
		printState = food.getPrintState();

		num = String.valueOf(food.getNum());
		foodName = food.getName();
		foodCategoryName = food.getFoodType();
		NewCloudServerOrder.setFoodTypeId(this, foodTypes);
		FoodPractice[] practices = food.getPractices();
		// Practice ids are joined with commas: each id is appended with a trailing comma and the
		// final comma is cut off. Ids 3 and 7 give "3,7".
		if (practices != null && practices.length > 0) {
			for (FoodPractice practice : practices) {
				foodMethodId += practice.getId() + ",";
			}
			foodMethodId = foodMethodId.substring(0, foodMethodId.length() - 1);
		}
		foodMethodName = food.getPracticeValue();
		FoodSpecification foodSpecification = food.getSpecification();
		if (foodSpecification != null) {
			foodNormsId = foodSpecification.getId();
			foodNormsName = foodSpecification.getName();
		}
		foodUnit = food.getUnit();
		FoodOpInfo opInfo = food.getOpInfo();
		if (opInfo != null) {
			opId = NewCloudServerOrder.getUserId(opInfo.getOpId(), userList);
			opName = opInfo.getOpName();
			opPrivilegeId = NewCloudServerOrder.getUserId(opInfo.getPrivilegeId(), userList);
			opPrivilegeName = opInfo.getPrivilegeName();
			giftReason = opInfo.getReason();
			tsOp = opInfo.getOpTime();
		}
		waiterId = NewCloudServerOrder.getUserId(food.getWaiterId(), userList);
		waiterName = food.getWaiterName();
		// The memo comes from the line's method text, not from a memo getter as in the combo
		// constructor.
		memo = food.getMethod();

		Commodity foodInfo = food.getFoodInfo();
		FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
		if (foodActivityDetail != null) {
			priceType |= 1;
		}
		amtNeed = NewCloudServerOrder.INT_100(food.getNum() == 0 ? 0f : food.getNeed() / food.getNum());
		if (foodInfo != null) {
			// Three getPrice calls vary the VIP and addition flags. getPrice may change the line's
			// quantity temporarily but restores it before returning, so the calls do not affect
			// each other.
			amtPrice = getPrice(order, food, false, false);
			// The quantity is truncated to thousandths before multiplying so the math stays in
			// long. Price 12000 with quantity 1.5 gives 12000 * 1500 / 1000 = 18000.
			amtPriceTotal = getPrice(order, food, false, true) * (long) (food.getNum() * 1000) / 1000;
			amtVip = getPrice(order, food, true, true);
			priceType |= food.getFoodInfo().getOption() * 2;

			foodId = foodInfo.getUuid();
			foodCode = foodInfo.getId();
			FoodCommission commission = food.getCommission();
			if (commission != null && !order.isFree()) //非免单
			{
				cutId = NewCloudServerOrder.getUserId(commission.getNumberId(), userList);
				cutName = commission.getName();
				cutType = commission.getType();
				if (cutType == 0) {
					// The rate is applied before the division by 10000 in long arithmetic, so the
					// remainder is kept until the end. amtPriceTotal 25000 with rate 5 gives
					// 125000 / 10000 = 12.
					amtCut = (amtPriceTotal * commission.getRate() / 10000);
				} else {
					// The fixed value is spread per unit and truncated before scaling. Value 10
					// and quantity 4 give (long) 2.5 = 2, which becomes 2000.
					amtCut = (long) (commission.getValue() / food.getNum()) * 1000;
				}
			}
		}

		tsStart = food.getStartTime();
		tsFinish = food.getFinishTime();

		if (singleDiscounts != null) {
			for (int i = 0; i < singleDiscounts.length; i++) {
				SingleDiscount sd = singleDiscounts[i];
				if (sd != null && sd.getDetailId().equals(food.getDetailId())) {
					singleDiscountReason = sd.getDiscountReason();
					break;
				}
			}
		}

		readDiscounts(food.getDiscounts());
		foodAdditions = getCloudFoodAdditions(food);
	}

	/**
	 * Returns null when the line has no additions, and skips null entries. If every entry is null
	 * the result is an empty array.
	 */
	public static CloudFoodAddition[] getCloudFoodAdditions(SingleOrder food) {
		FoodAddition[] foodAdditions = food.getFoodAdditions();
		CloudFoodAddition[] additions;
		if (foodAdditions != null && foodAdditions.length > 0) {
			List<CloudFoodAddition> cloudFoodAdditions = new ArrayList<>();
			for (FoodAddition foodAddition : foodAdditions) {
				if (foodAddition != null) {
					cloudFoodAdditions.add(NewCloudFood.toCloudFoodAddition(foodAddition, food));
				}
			}
			additions = cloudFoodAdditions.toArray(new CloudFoodAddition[cloudFoodAdditions.size()]);
		} else {
			additions = null;
		}
		return additions;
	}

	/**
	 * Quantity is the addition's real quantity when one is set, otherwise the addition quantity
	 * times the line quantity, with weighed lines counting as 1. Addition quantity 2 on a line of
	 * 3 gives "6.00". The text uses Locale.US so the decimal point is always '.', which
	 * Float.valueOf needs when it parses the value back for amtNeed. amtNeed is therefore based on
	 * the two-decimal rounded quantity.
	 */
	public static CloudFoodAddition toCloudFoodAddition(FoodAddition foodAddition, SingleOrder food) {
		float foodNum;
		if (food.isWeight()) {
			foodNum = 1;
		} else {
			foodNum = food.getNum();
		}
		CloudFoodAddition cloudFoodAddition = new CloudFoodAddition();
		cloudFoodAddition.setId(foodAddition.getId());
		cloudFoodAddition.setName(foodAddition.getAdditionName());
		cloudFoodAddition.setCategoryId(foodAddition.getCategoryId());
		cloudFoodAddition.setCategoryName(foodAddition.getCategoryName());
		cloudFoodAddition.setNum(String.format(Locale.US, "%.2f", foodAddition.haveRealNum() ? foodAddition.getRealNum() : foodAddition.getNum() * foodNum));
		cloudFoodAddition.setAmtPrice(NewCloudServerOrder.INT_100(foodAddition.getPriceUpValue()));
		cloudFoodAddition.setAmtNeed(NewCloudServerOrder.INT_100(foodAddition.getPriceUpValue() * Float.valueOf(cloudFoodAddition.getNum())));
		return cloudFoodAddition;
	}

	/**
	 * Scales need by 100 and divides by the quantity, with a tiny offset added before scaling to
	 * absorb float representation error. A zero quantity returns 0 instead of dividing. need 30
	 * and quantity 2 give 3000 / 2 = 1500.
	 */
	public static int calcPrice(float need, float num) {
		return num == 0 ? 0 : (int) (LongCalc.doubleToLong((need + 0.00005d) * 100) / LongCalc.doubleToLong(num));
	}

	/**
	 * Returns a unit price multiplied by 1000, chosen by three branches. When price change info
	 * exists, its value is used for both prices. A line with no commodity, or a realtime
	 * commodity, divides the line's need by its quantity. Otherwise the activity price plus
	 * practices and additions is used, or the line's real price. The VIP value is returned only
	 * when isVip is true.
	 */
	public static long getPrice(ServerOrder order, SingleOrder food, boolean isVip, boolean withAddition) {
		long priceValue, vipPriceValue, tableNum = 0;
		Commodity commodity = food.getFoodInfo();
		FoodOpInfo priceChangeInfo = food.getPriceChangeInfo();
		if (priceChangeInfo != null) {
			priceValue = priceChangeInfo.getOpTime() * 1000L;
			vipPriceValue = priceValue;
		} else if (commodity == null || commodity.isRealTime()) {
			// In this branch the addition price (divided by 100) is subtracted only for a realtime
			// commodity when withAddition is false. need 20, additions 300 and quantity 1 give
			// calcPrice(17, 1) = 1700, then 1700000.
			priceValue = food.getNum() == 0 ? 0 : calcPrice(food.getNeed() - (withAddition || commodity == null || !(commodity.isWeight() || commodity.isRealTime()) ? 0 : SingleOrder.getAdditionPrice(food.getFoodAdditions()) / 100f), food.getNum()) * 1000;
			vipPriceValue = priceValue;
		} else {
			// For a joined table the number of table names is the divisor for weighed dishes.
			if (order.isJoinTable()) {
				tableNum = order.getJoinTableInfo().getTableNames().length;
			}
			float num = food.getNum();
			if (order.isJoinTable() && food.getFoodInfo().isWeight()) {
				food.setNum(num / tableNum);
			}
			if (food.getFoodActivityDetail() != null) {
				priceValue = NewCloudServerOrder.INT_100(food.getPrice());
				FoodPractice[] practices = food.getPractices();
				int add = 0;
				boolean isWeight = food.getFoodInfo().isWeight();
				for (int i = 0; i < ArrayTool.arrayLength(practices); i++) {
					FoodPractice practice = practices[i];
					// A fixed practice charge on a weighed dish is spread over the quantity and
					// truncated by the int compound add. 10 over 4 adds 2.
					if (isWeight && practice.getAddMoneyType() == 1) {
						if (num != 0) {
							add += practice.getAddMoneyValue() / num;
						}
					} else {
						// Every other practice is priced by calcAddPrice on the price scaled back
						// down by 1000.
						add += practice.calcAddPrice(priceValue / 1000);
					}
				}
				// Weighed dishes scale additions by the real quantity; other dishes count them
				// once.
				priceValue += (long) (((withAddition ? SingleOrder.getAdditionPriceWithNum(food.getFoodAdditions(), isWeight ? num : 1) : 0) + add) * 1000);
			} else {
				// Without an activity, the line's real price is taken with or without additions.
				priceValue = (withAddition ? food.getRealPrice(commodity) : food.getRealPriceWithoutFoodAddition(commodity)) * 1000L;
			}
			vipPriceValue = food.getRealVipPrice(commodity) * 1000L;
			// Must run before returning so the quantity changed above is restored for the caller.
			food.setNum(num);
		}

		if (!isVip) {
			vipPriceValue = priceValue;
		}
		return vipPriceValue;
	}

	/**
	 * 计算相对原价的加价（活动价、规格、做法）
	 */
	private int getAddPrice(SingleOrder food) {
		int addPrice = 0;
		Commodity foodInfo = food.getFoodInfo();
		FoodActivityDetail activityDetail = food.getFoodActivityDetail();
		if (foodInfo.isRealTime()) {
			addPrice = food.getRealPrice() - foodInfo.getPrice();
		} else {
			FoodSpecification foodSpecification = food.getSpecification();
			FoodPractice[] foodPractices = food.getPractices();
			int price = foodInfo.getPrice();
			if (activityDetail != null && (foodSpecification == null || foodSpecification.isDefault())) { //选择活动价 且 选择原价
				addPrice += activityDetail.getPrice() - foodInfo.getPrice();
				price = activityDetail.getPrice();
			} else if (foodSpecification != null) {
				addPrice += foodSpecification.getPrice() - foodInfo.getPrice();
				price = foodSpecification.getPrice();
			}
			if (foodPractices != null && foodPractices.length > 0) {
				for (FoodPractice practice : foodPractices) {
					switch (practice.getAddMoneyType()) {
						case 1:
							addPrice += practice.getAddMoneyValue();
							break;
						case 2:
							addPrice += practice.getAddMoneyValue() * price / 10000L;
							break;
					}
				}
			}
		}
		return addPrice;
	}

	/**
	 * 计算相对会员价的加价（活动价、规格、做法）
	 */
	private int getAddVipPrice(SingleOrder food) {
		int addVipVipPrice = 0;
		Commodity foodInfo = food.getFoodInfo();
		if (foodInfo.isRealTime()) {
			addVipVipPrice = food.getRealPrice() - foodInfo.getVipPrice();
		} else {
			FoodActivityDetail activityDetail = food.getFoodActivityDetail();
			FoodSpecification foodSpecification = food.getSpecification();
			FoodPractice[] foodPractices = food.getPractices();
			int vipPrice = foodInfo.getVipPrice();
			if (activityDetail != null && (foodSpecification == null || foodSpecification.isDefault())) { //选择活动价 且 选择原价
				addVipVipPrice += activityDetail.getVipPrice() - foodInfo.getVipPrice();
				vipPrice = activityDetail.getVipPrice();
			} else if (foodSpecification != null) {
				addVipVipPrice += foodSpecification.getVipPrice() - foodInfo.getVipPrice();
				vipPrice = foodSpecification.getVipPrice();
			}
			if (foodPractices != null && foodPractices.length > 0) {
				for (FoodPractice practice : foodPractices) {
					switch (practice.getAddMoneyType()) {
						case 1:
							addVipVipPrice += practice.getAddMoneyValue();
							break;
						case 2:
							addVipVipPrice += practice.getAddMoneyValue() * vipPrice / 10000L;
							break;
					}
				}
			}
		}
		return addVipVipPrice;
	}

	/**
	 * 计算套餐的展示单价与会员单价（元）
	 */
	private float[] computeComboPrice(ServerOrder order, ComboOrder food) {
		float need = food.getNeed();
		int sp = calcPrice(need, food.getNum());
		ComboFood combo = food.getComboInfo();
		int vipsp;
		if (food.getComboInfo().getPriceType() == 1) {
			FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
			if (foodActivityDetail != null) {
				vipsp = sp - foodActivityDetail.getPrice() + foodActivityDetail.getVipPrice();
			} else {
				vipsp = combo.getVipPrice() + sp - combo.getPrice();
			}
		} else {
			vipsp = sp - combo.getVipPrice() + combo.getPrice();
		}
		if (order.isPreOrdain()) {
			vipsp = combo.getVipPrice();
		}
		vipsp = Math.max(0, vipsp);
		float vipPrice = vipsp / 100f;
		float viewPrice = sp / 100f;
		float viewVipPrice = vipPrice;
		FoodActivityDetail foodActivityDetail = food.getFoodActivityDetail();
		if (foodActivityDetail != null) {
			int diff = combo.getPrice() - foodActivityDetail.getPrice();
			if (combo.getPriceType() == 2) {
				diff = -diff;
			}
			viewPrice = (sp + diff) / 100f;
			diff = combo.getVipPrice() - foodActivityDetail.getVipPrice();
			if (combo.getPriceType() == 2) {
				diff = -diff;
			}
			viewVipPrice = (vipsp + diff) / 100f;
		}
		return new float[]{
				viewPrice, viewVipPrice
		};
	}

	/**
	 * Only the switch lists of each group are searched. A null group, or a group with no switches,
	 * is skipped.
	 */
	private String getItemGroupName(int mItemid, ComboFoodItem[] items) {
		if (items != null && items.length > 0) {
			for (ComboFoodItem item : items) {
				if (item == null || item.getSwitchs() == null) continue;
				ComboFoodItem[] itemFoods = item.getSwitchs();
				for (ComboFoodItem mItem : itemFoods) {
					// Returns the first group that lists the item id, so with duplicates the
					// earlier group wins.
					if (mItem.getItemid() == mItemid) {
						return item.getGroupName();
					}
				}
			}
		}
		return "";
	}

	/**
	 * With null discounts the existing detail object and amtDiscount of 0 are kept.
	 */
	private void readDiscounts(FoodDiscount discounts) {
		if (discounts != null) {
			discountDetail = new NewCloudDiscountDetail(discounts);
			amtDiscount = discountDetail.getAllDiscount();
		}
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			//基本的
			dout.writeInt(optionNum);
			dout.writeInt(detailId);
			dout.writeInt(comboFlag);
			dout.writeInt(printState);

			dout.writeUTF(num);
			dout.writeLong(foodId);
			dout.writeUTF(foodName);
			dout.writeLong(foodCategoryId);
			dout.writeUTF(foodCategoryName);
			dout.writeUTF(foodMethodId);
			dout.writeUTF(foodMethodName);
			dout.writeLong(foodNormsId);
			dout.writeUTF(foodNormsName);
			dout.writeUTF(foodUnit);
			dout.writeLong(cutId);
			dout.writeUTF(cutName);
			dout.writeInt(cutType);
			dout.writeLong(opPrivilegeId);
			dout.writeUTF(opPrivilegeName);
			dout.writeLong(opId);
			dout.writeUTF(opName);
			dout.writeLong(waiterId);
			dout.writeUTF(waiterName);
			dout.writeUTF(singleDiscountReason);
			dout.writeUTF(giftReason);
			dout.writeUTF(memo);

			dout.writeLong(amtPrice);
			dout.writeLong(amtPriceTotal);
			dout.writeLong(amtNeed);
			dout.writeLong(amtDiscount);
			dout.writeLong(amtCut);
			dout.writeLong(amtVip);
			dout.writeLong(tsStart);
			dout.writeLong(tsOp);
			dout.writeLong(tsFinish);

			//单品优惠信息
			(discountDetail != null ? discountDetail : NewCloudDiscountDetail.READER).write(dout);
			// A null list becomes an empty one so the array is always written. This also leaves
			// this object's comboDetail non-null afterwards.
			if (comboDetail == null) {
				comboDetail = new ArrayList<>();
			}
			this.writeSaveableArray(dout, comboDetail.toArray(new NewCloudFood[comboDetail.size()]));
			dout.writeLong(printCategoryId);
			dout.writeUTF(printCategoryName);

			//自定义编码
			dout.writeUTF(foodCode);
			//分组名称
			dout.writeUTF(groupName);
			//套餐价格
			dout.writeLong(amtComboPrice);
			//计价类型 0-无特殊计价
			dout.writeInt(priceType);
			// 已点商品加料
			this.writeSaveableArray(dout, foodAdditions);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			optionNum = din.readInt();
			detailId = din.readInt();
			comboFlag = din.readInt();
			printState = din.readInt();

			num = din.readUTF();
			foodId = din.readLong();
			foodName = din.readUTF();
			foodCategoryId = din.readLong();
			foodCategoryName = din.readUTF();
			foodMethodId = din.readUTF();
			foodMethodName = din.readUTF();
			foodNormsId = din.readLong();
			foodNormsName = din.readUTF();
			foodUnit = din.readUTF();
			cutId = din.readLong();
			cutName = din.readUTF();
			cutType = din.readInt();
			opPrivilegeId = din.readLong();
			opPrivilegeName = din.readUTF();
			opId = din.readLong();
			opName = din.readUTF();
			waiterId = din.readLong();
			waiterName = din.readUTF();
			singleDiscountReason = din.readUTF();
			giftReason = din.readUTF();
			memo = din.readUTF();

			amtPrice = din.readLong();
			amtPriceTotal = din.readLong();
			amtNeed = din.readLong();
			amtDiscount = din.readLong();
			amtCut = din.readLong();
			amtVip = din.readLong();

			tsStart = din.readLong();
			tsOp = din.readLong();
			tsFinish = din.readLong();

			// Reads into the existing detail object instead of creating a new one.
			discountDetail.read(din);

			NewCloudFood[] items = READER.readArray(din);
			// The result is copied into an ArrayList so later code can add to it. A null array
			// leaves comboDetail null.
			comboDetail = (items != null ? new ArrayList<>(Arrays.asList(items)) : null);
			printCategoryId = din.readLong();
			printCategoryName = din.readUTF();

			//自定义编码
			foodCode = din.readUTF();
			//分组名称
			groupName = din.readUTF();
			//套餐价格
			amtComboPrice = din.readLong();
			//计价类型 0-无特殊计价
			priceType = din.readInt();
			// 已点商品加料
			foodAdditions = CloudFoodAddition.READER.readArray(din);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public JsonObject read(JsonObject map) {
		optionNum = map.readInt("optionNum");
		detailId = map.readInt("detailId");
		comboFlag = map.readInt("comboFlag");
		printState = map.readInt("printState");

		num = map.readUTF("num");
		foodId = map.readLong("foodId");
		foodName = map.readUTF("foodName");
		foodCategoryId = map.readLong("foodCategoryId");
		foodCategoryName = map.readUTF("foodCategoryName");
		foodMethodId = map.readUTF("foodMethodId");
		foodMethodName = map.readUTF("foodMethodName");
		foodNormsId = map.readLong("foodNormsId");
		foodNormsName = map.readUTF("foodNormsName");
		foodUnit = map.readUTF("foodUnit");
		cutId = map.readLong("cutId");
		cutName = map.readUTF("cutName");
		cutType = map.readInt("cutType");
		opPrivilegeId = map.readLong("opPrivilegeId");
		opPrivilegeName = map.readUTF("opPrivilegeName");
		opId = map.readLong("opId");
		opName = map.readUTF("opName");
		waiterId = map.readLong("waiterId");
		waiterName = map.readUTF("waiterName");
		singleDiscountReason = map.readUTF("singleDiscountReason");
		giftReason = map.readUTF("giftReason");
		memo = map.readUTF("memo");

		amtPrice = map.readLong("amtPrice");
		amtPriceTotal = map.readLong("amtPriceTotal");
		amtNeed = map.readLong("amtNeed");
		amtDiscount = map.readLong("amtDiscount");
		amtCut = map.readLong("amtCut");
		amtVip = map.readLong("amtVip");

		tsStart = map.readLong("tsStart");
		tsOp = map.readLong("tsOp");
		tsFinish = map.readLong("tsFinish");

		discountDetail = map.readSaveable("discountDetail", NewCloudDiscountDetail.READER);
		// The array is wrapped in a modifiable ArrayList, as in the binary read.
		comboDetail = new ArrayList<>(Arrays.asList(map.readSaveableArray("comboDetail", NewCloudFood.READER)));
		printCategoryId = map.readLong("printCategoryId");
		printCategoryName = map.readUTF("printCategoryName");

		//自定义编码
		foodCode = map.readUTF("foodCode");
		//分组名称
		groupName = map.readUTF("groupName");
		//套餐价格
		amtComboPrice = map.readLong("amtComboPrice");
		//计价类型 0-无特殊计价
		priceType = map.readInt("priceType");
		// 已点商品加料
		foodAdditions = map.readSaveableArray("foodAdditions", CloudFoodAddition.READER);
		return map;
	}

	@Override
	public JsonObject write(JsonObject map) {
		map.put("optionNum", optionNum);
		map.put("detailId", detailId);
		map.put("comboFlag", comboFlag);
		map.put("printState", printState);

		map.put("num", num);
		map.put("foodId", foodId);
		map.put("foodName", foodName);
		map.put("foodCategoryId", foodCategoryId);
		map.put("foodCategoryName", foodCategoryName);
		map.put("foodMethodId", foodMethodId);
		map.put("foodMethodName", foodMethodName);
		map.put("foodNormsId", foodNormsId);
		map.put("foodNormsName", foodNormsName);
		map.put("foodUnit", foodUnit);
		map.put("cutId", cutId);
		map.put("cutName", cutName);
		map.put("cutType", cutType);
		map.put("opPrivilegeId", opPrivilegeId);
		map.put("opPrivilegeName", opPrivilegeName);
		map.put("opId", opId);
		map.put("opName", opName);
		map.put("waiterId", waiterId);
		map.put("waiterName", waiterName);
		map.put("singleDiscountReason", singleDiscountReason);
		map.put("giftReason", giftReason);
		map.put("memo", memo);

		map.put("amtPrice", amtPrice);
		map.put("amtPriceTotal", amtPriceTotal);
		map.put("amtNeed", amtNeed);
		map.put("amtDiscount", amtDiscount);
		map.put("amtCut", amtCut);
		map.put("amtVip", amtVip);

		map.put("tsStart", tsStart);
		map.put("tsOp", tsOp);
		map.put("tsFinish", tsFinish);

		map.put("discountDetail", discountDetail);
		map.put("comboDetail", comboDetail);
		map.put("printCategoryId", printCategoryId);
		map.put("printCategoryName", printCategoryName);

		//自定义编码
		map.put("foodCode", foodCode);
		//分组名称
		map.put("groupName", groupName);
		//套餐价格
		map.put("amtComboPrice", amtComboPrice);
		//计价类型 0-无特殊计价
		map.put("priceType", priceType);
		// 已点商品加料
		map.put("foodAdditions", foodAdditions);
		return map;
	}

	@Override
	public NewCloudFood newObject() {
		return new NewCloudFood();
	}

	@Override
	public NewCloudFood[] newArray(int size) {
		return new NewCloudFood[size];
	}

	public int getOptionNum() {
		return optionNum;
	}

	public void setOptionNum(int optionNum) {
		this.optionNum = optionNum;
	}

	public int getDetailId() {
		return detailId;
	}

	public void setDetailId(int detailId) {
		this.detailId = detailId;
	}

	public int getComboFlag() {
		return comboFlag;
	}

	public void setComboFlag(int comboFlag) {
		this.comboFlag = comboFlag;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public int getPrintState() {
		return printState;
	}

	public void setPrintState(int printState) {
		this.printState = printState;
	}

	public String getNum() {
		return num;
	}

	/**
	 * Store numeric text here; the combo constructor parses both the combo's and the children's
	 * values as numbers.
	 */
	public void setNum(String num) {
		this.num = num;
	}

	public long getFoodId() {
		return foodId;
	}

	public void setFoodId(long foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public long getFoodCategoryId() {
		return foodCategoryId;
	}

	public void setFoodCategoryId(long foodCategoryId) {
		this.foodCategoryId = foodCategoryId;
	}

	public String getFoodCategoryName() {
		return foodCategoryName;
	}

	public void setFoodCategoryName(String foodCategoryName) {
		this.foodCategoryName = foodCategoryName;
	}

	public String getFoodMethodId() {
		return foodMethodId;
	}

	public void setFoodMethodId(String foodMethodId) {
		this.foodMethodId = foodMethodId;
	}

	public String getFoodMethodName() {
		return foodMethodName;
	}

	public void setFoodMethodName(String foodMethodName) {
		this.foodMethodName = foodMethodName;
	}

	public long getFoodNormsId() {
		return foodNormsId;
	}

	public void setFoodNormsId(long foodNormsId) {
		this.foodNormsId = foodNormsId;
	}

	public String getFoodNormsName() {
		return foodNormsName;
	}

	public void setFoodNormsName(String foodNormsName) {
		this.foodNormsName = foodNormsName;
	}

	public String getFoodUnit() {
		return foodUnit;
	}

	public void setFoodUnit(String foodUnit) {
		this.foodUnit = foodUnit;
	}

	public long getCutId() {
		return cutId;
	}

	public void setCutId(long cutId) {
		this.cutId = cutId;
	}

	public String getCutName() {
		return cutName;
	}

	public void setCutName(String cutName) {
		this.cutName = cutName;
	}

	public int getCutType() {
		return cutType;
	}

	public void setCutType(int cutType) {
		this.cutType = cutType;
	}

	public long getOpPrivilegeId() {
		return opPrivilegeId;
	}

	public void setOpPrivilegeId(long opPrivilegeId) {
		this.opPrivilegeId = opPrivilegeId;
	}

	public String getOpPrivilegeName() {
		return opPrivilegeName;
	}

	public void setOpPrivilegeName(String opPrivilegeName) {
		this.opPrivilegeName = opPrivilegeName;
	}

	public long getOpId() {
		return opId;
	}

	public void setOpId(long opId) {
		this.opId = opId;
	}

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public long getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(long waiterId) {
		this.waiterId = waiterId;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public String getSingleDiscountReason() {
		return singleDiscountReason;
	}

	public void setSingleDiscountReason(String singleDiscountReason) {
		this.singleDiscountReason = singleDiscountReason;
	}

	public String getGiftReason() {
		return giftReason;
	}

	public void setGiftReason(String giftReason) {
		this.giftReason = giftReason;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getAmtPrice() {
		return amtPrice;
	}

	public void setAmtPrice(long amtPrice) {
		this.amtPrice = amtPrice;
	}

	public long getAmtPriceTotal() {
		return amtPriceTotal;
	}

	public void setAmtPriceTotal(long amtPriceTotal) {
		this.amtPriceTotal = amtPriceTotal;
	}

	public long getAmtNeed() {
		return amtNeed;
	}

	public void setAmtNeed(long amtNeed) {
		this.amtNeed = amtNeed;
	}

	public long getAmtDiscount() {
		return amtDiscount;
	}

	public void setAmtDiscount(long amtDiscount) {
		this.amtDiscount = amtDiscount;
	}

	public long getAmtCut() {
		return amtCut;
	}

	public void setAmtCut(long amtCut) {
		this.amtCut = amtCut;
	}

	public long getAmtVip() {
		return amtVip;
	}

	public void setAmtVip(long amtVip) {
		this.amtVip = amtVip;
	}

	public long getTsStart() {
		return tsStart;
	}

	public void setTsStart(long tsStart) {
		this.tsStart = tsStart;
	}

	public long getTsOp() {
		return tsOp;
	}

	public void setTsOp(long tsOp) {
		this.tsOp = tsOp;
	}

	public long getTsFinish() {
		return tsFinish;
	}

	public void setTsFinish(long tsFinish) {
		this.tsFinish = tsFinish;
	}

	public NewCloudDiscountDetail getDiscountDetail() {
		return discountDetail;
	}

	public void setDiscountDetail(NewCloudDiscountDetail discountDetail) {
		this.discountDetail = discountDetail;
	}

	public ArrayList<NewCloudFood> getComboDetail() {
		return comboDetail;
	}

	/**
	 * A null list is accepted; write replaces it with an empty list before writing.
	 */
	public void setComboDetail(ArrayList<NewCloudFood> comboDetail) {
		this.comboDetail = comboDetail;
	}

	public long getPrintCategoryId() {
		return printCategoryId;
	}

	public void setPrintCategoryId(long printCategoryId) {
		this.printCategoryId = printCategoryId;
	}

	public String getPrintCategoryName() {
		return printCategoryName;
	}

	public void setPrintCategoryName(String printCategoryName) {
		this.printCategoryName = printCategoryName;
	}

	public String getFoodCode() {
		return foodCode;
	}

	public void setFoodCode(String foodCode) {
		this.foodCode = foodCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getAmtComboPrice() {
		return amtComboPrice;
	}

	public void setAmtComboPrice(long amtComboPrice) {
		this.amtComboPrice = amtComboPrice;
	}

	public CloudFoodAddition[] getFoodAdditions() {
		return foodAdditions;
	}

	/**
	 * Null means the line has no additions, which is what the single constructor stores in that
	 * case.
	 */
	public void setFoodAdditions(CloudFoodAddition[] foodAdditions) {
		this.foodAdditions = foodAdditions;
	}
}
