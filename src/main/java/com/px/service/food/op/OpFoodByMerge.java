/*
 * Applies a return or gift operation to order lines and combos: each is stamped with the option
 * bit and an operator record, and, depending on table type, settings and option, stock is given
 * back or the line is printed. OpFoodByMerge handles one matched line or combo through the onFind
 * callbacks, splitting off the requested part when it is smaller than the line and tagging the
 * affected part with a new merge id. ServiceOpFood also calls the static helpers directly. Most
 * public overloads build one FoodOpInfo from the user and the optional privilege user and hand it
 * to a private worker that marks the line.
 */
package com.px.service.food.op;

import com.chen.util.TimeTool;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.FoodOpInfo;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.order.OrderDetailProcess;
import com.px.table.Table;
import unnamed.User;

import java.util.List;

/**
 * Processor for one operation: the fields fix the option, quantity, reason, table, operators,
 * print session and target merge id, and the onFind callbacks apply them to the line or combo that
 * is found.
 */
public class OpFoodByMerge extends OrderDetailProcess{
	
	private static final String TAG = "OpFoodByMerge";
	
	public static boolean isPrint = true;
	
	private final int option;
	private final float num;
	private final String reason;
	private final Table table;
	private final User user;
	private final User privilege;
	private final PrintSession printSession;
	private final PxModuleManager context;
	/**
	 * Written as a string into the merge id of the line or combo that received the operation; the
	 * previous merge id is kept as the old merge id.
	 */
	private final int mergeId;

	/**
	 * 特殊退/赠菜技术单品   不需要处理 combo 单品
	 * 
	 * @param privilege 特权用户
	 */
	public OpFoodByMerge(PxModuleManager context, int option, Table table, float num, String reason, User user,
			User privilege, PrintSession printSession,int mergeId) {
		this.table = table;
		this.num = num;
		this.reason = reason;
		this.user = user;
		this.privilege = privilege;
		this.printSession = printSession;
		this.option = option;
		this.context = context;
		this.mergeId = mergeId;
	}

	/**
	 * Combo members cannot be operated on one by one here: finding one yields 10122 and leaves it
	 * untouched.
	 */
	@Override
	protected int onFindComboSingleOrder(ServerOrder sorder, SingleOrder so) {
		return 10122;
	}


	@Override
	protected int onFindSingleOrder(ServerOrder sorder, SingleOrder singleOrder) {
		// A gifted or cancelled line, or a quantity the line rejects, fails with 10116 before
		// anything is changed.
		if (!checkOpNum(singleOrder, num)) {
			return 10116;
		}
		// Whole-line case: the line itself is marked and then re-tagged. Otherwise, for example 1
		// of a line of 3, splitSinglerOrder is asked for 1, and only that split-off line is
		// marked, registered with the order and the order module, and tagged.
		if (singleOrder.numEqual(num)) {
			opFood(context, option, reason, table, sorder, null,
					singleOrder, user, privilege, printSession);
			singleOrder.setOldMergeId(singleOrder.getMergeId());
			singleOrder.setMergeId(String.valueOf(mergeId));
		} else {
			SingleOrder so = OrderTool.splitSinglerOrder(singleOrder, num);
			opFood(context, option, reason, table, sorder, null,
					so, user, privilege, printSession);
			sorder.addFood(so);
			context.getOrderModule().addFood(so);
			so.setOldMergeId(so.getMergeId());
			so.setMergeId(String.valueOf(mergeId));
		}
		return 0;
	}

	@Override
	protected int onFindComboOrder(ServerOrder sorder, ComboOrder comboOrder) {
		if (!checkOpNum(comboOrder, num)) {
			return 10116;
		}
		// rate scales each member's quantity to the requested share: 1 of a combo of 2 gives 0.5,
		// so a member of 4 must allow 2. Every member must pass before any change, so a failure
		// leaves the combo untouched.
		float rate = num / comboOrder.getNum();
		SingleOrder[] details = comboOrder.getDetails();
		if (details != null) {
			for (int j = 0; j < details.length; j++) {
				SingleOrder so = details[j];
				if (so != null) {
					float itemNum = rate * so.getNum();
					if (!checkOpNum(so, itemNum)) {
						return 10116;
					}
				}
			}
		}
		// Whole combo: the merge id is re-tagged before opComboFood marks the combo and its
		// members.
		if (comboOrder.numEqual(num)) {
			comboOrder.setOldMergeId(comboOrder.getMergeId());
			comboOrder.setMergeId(String.valueOf(mergeId));
			opComboFood(context, option, reason, table, sorder,
					comboOrder, user, privilege, printSession);
		} else {
			// Partial combo: the split copy's members are registered with the order module, the
			// copy takes its detail id from its first member, and it records the source combo's
			// merge id as its old one.
			ComboOrder newComboOrder = OrderTool.splitComboOrder(comboOrder,
					num);
			SingleOrder[] foods = newComboOrder.getDetails();
			if (foods != null && foods.length > 0) {
				context.getOrderModule().addFoods(foods);
				newComboOrder.setDetailId(foods[0].getDetailId());
			}
			sorder.addCombo(newComboOrder);
			newComboOrder.setOldMergeId(comboOrder.getMergeId());
			newComboOrder.setMergeId(String.valueOf(mergeId));
			opComboFood(context, option, reason, table, sorder,
					newComboOrder, user, privilege, printSession);
		}
		return 0;
	}
	
	/**
	 * Shared gate for lines, combos and combo members.
	 */
	private boolean checkOpNum(SingleOrder singleOrder, float num) {
		return !singleOrder.isGift() && !singleOrder.isCancel() && singleOrder.checkNum(num);
	}

	/**
	 * A null line is ignored. Otherwise an operator record is built, stamped with the current
	 * time, user and reason plus the privilege user when given, and passed to the private worker.
	 */
	public static void opFood(PxModuleManager context, int option, 
			String reason, Table table, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, User user, User privilege, PrintSession printSession) {
		if (singleOrder != null) {
			FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(),
					user.getNumberId(), user.getDisplayName(), reason);
			if (privilege != null) {
				op.setPrivilegeId(privilege.getNumberId());
				op.setPrivilegeName(privilege.getDisplayName());
			}
			opFood(context, option, op, table, serverOrder, combo, singleOrder, user, printSession);
		}
	}
	
	/**
	 * Marks a joined table's line with the option bit and operator record only. Unlike opFood, it
	 * neither resets the discount, touches stock nor prints.
	 */
	public static void joinTableOpFood(PxModuleManager context, int option, String reason,  Table table, ServerOrder serverOrder, ComboOrder combo,  SingleOrder singleOrder, User user, User privilege, PrintSession printSession){
		if (singleOrder != null) {
			FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(),
					user.getNumberId(), user.getDisplayName(), reason);
			if (privilege != null) {
				op.setPrivilegeId(privilege.getNumberId());
				op.setPrivilegeName(privilege.getDisplayName());
			}
			singleOrder.setOption(singleOrder.getOption() | option);
			singleOrder.setOpInfo(op);
			
			if (table.getType() == 9999) {// 零时菜品
				if (!context.getSetModule().getSet().getReoptPrint()) {
				}
			} 
		}
	}

	/**
	 * The joined table's combo: the combo and its members are marked with the option and one
	 * FoodOpInfo, as joinTableOpFood marks a line (no stock is touched and nothing is printed
	 * here), and the combo is collected in combosList for the later combined print.
	 */
	public static void jointableOpComboFood(PxModuleManager context, int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder comboOrder, User user, User privilege, PrintSession printSession, List<ComboOrder> combosList) {
		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}
		comboOrder.setOption(comboOrder.getOption() | option);
		comboOrder.setOpInfo(op);
		combosList.add(comboOrder);
		SingleOrder[] foods = comboOrder.getDetails();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder singleOrder = foods[i];
				if (singleOrder != null) {
					singleOrder.setOption(singleOrder.getOption() | option);
					singleOrder.setOpInfo(op);
				}
			}
		}
	}

	/**
	 * Ors the option into the line's bits, so earlier marks stay, resets the line discount to 100
	 * and attaches the record. Stock comes back only for option 8 on a non-temporary line, and on
	 * a table of type 9999 only when the re-operation print setting is on. useFood gets the
	 * negated quantity, for example -2 for a line of 2. Gifts change no stock here.
	 */
	private static void opFood(PxModuleManager context, int option, FoodOpInfo op, Table table, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, User user,
			PrintSession printSession) {
		singleOrder.setOption(singleOrder.getOption() | option);
		singleOrder.setOrderSingleDiscount(100);
		singleOrder.setOpInfo(op);
		if (table.getType() == 9999) {// 零时菜品
			if (context.getSetModule().getSet().getReoptPrint()) {
				if (option == 8) {// 是退菜
					if(!singleOrder.isTemp()){
						Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
						context.getFoodModule().useFood(food, -singleOrder.getNum(), singleOrder);
					}
				}
			}
		} else {
			if (option == 8) {// 是退菜
				if(!singleOrder.isTemp()){
					Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
					context.getFoodModule().useFood(food, -singleOrder.getNum(), singleOrder);
				}
			} 
		}
	}
	
	
	/**
	 * Marks the combo itself, then passes the same operator record to each non-null member through
	 * the worker above, so the combo and its members share one record.
	 */
	public static void opComboFood(PxModuleManager context, int option, String reason, Table table, ServerOrder serverOrder,
			ComboOrder comboOrder, User user, User privilege, PrintSession printSession) {
		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(),user.getNumberId(), 
				user.getDisplayName(), reason);
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}
		comboOrder.setOption(comboOrder.getOption() | option);
		comboOrder.setOpInfo(op);
		SingleOrder[] foods = comboOrder.getDetails();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder singleOrder = foods[i];
				if (singleOrder != null) {
					opFood(context, option, op, table, serverOrder, comboOrder, singleOrder, user, printSession);
				}
			}
		}
	}

	/**
	 * Variant for whole-order operations: the record is built the same way, but returned lines are
	 * collected in fsList when it is given, while other options print each line straight away.
	 */
	public static void opFood(PxModuleManager context, int option, String reason, Table table, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder,
			User user, User privilege, PrintSession printSession,List<SingleOrder> fsList) {
		if (singleOrder != null) {
			FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
			if (privilege != null) {
				op.setPrivilegeId(privilege.getNumberId());
				op.setPrivilegeName(privilege.getDisplayName());
			}
			opFood(context, option, op, table, serverOrder, combo, singleOrder, user, printSession,fsList );
		}
	}

	/**
	 * Unlike the other worker, this one keeps the discount. On a table of type 9999 with the
	 * re-operation print setting off, only the marking happens. Otherwise option 8 returns stock
	 * for a non-temporary line and adds it to fsList, and any other option prints the line through
	 * printGiftFood with the combo, which may be null.
	 */
	private static void opFood(PxModuleManager context, int option, FoodOpInfo op, Table table, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, User user,
			PrintSession printSession,List<SingleOrder> fsList) {
		singleOrder.setOption(singleOrder.getOption() | option);
		singleOrder.setOpInfo(op);
		if (table.getType() == 9999 && !context.getSetModule().getSet().getReoptPrint()) {// 零时菜品
			
		} else {
			if (option == 8) {// 是退菜
				if(!singleOrder.isTemp()){
					Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
					context.getFoodModule().useFood(food, -singleOrder.getNum(), singleOrder);
				}
				
				if (fsList != null) {
					fsList.add(singleOrder);
				}
				
			} else {
				context.getPrintModule().printGiftFood(serverOrder, combo, singleOrder, user, printSession);
				
			}
		}
	}
	
	/**
	 * Adds the combo to combosList before marking its members and passes null as fsList. Returned
	 * members therefore go to no list and are printed only as part of their combo, while gifted
	 * members still print individually.
	 */
	public static void opComboFood(PxModuleManager context, int option, String reason, Table table, ServerOrder serverOrder, ComboOrder comboOrder, 
			User user, User privilege, PrintSession printSession,List<ComboOrder> combosList) {
		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}
		comboOrder.setOption(comboOrder.getOption() | option);
		comboOrder.setOpInfo(op);
		
		combosList.add(comboOrder);
		
		SingleOrder[] foods = comboOrder.getDetails();
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder singleOrder = foods[i];
				if (singleOrder != null) {
					opFood(context, option, op, table, serverOrder, comboOrder, singleOrder, user, printSession,null);
				}
			}
		}
	}
}
