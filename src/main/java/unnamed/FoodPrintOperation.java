/*
 * Applies an operation flag to ordered dishes or combos, then prints the result or collects it for
 * the caller. An instance holds one request: flag, quantity, category id, order type, operator,
 * privileged user and device. applyToItem and applyToCombo check eligibility, split off the
 * requested quantity when it is smaller than the line, and pass the affected line to static
 * helpers. Those helpers stamp an OperationLogEntry, OR the flag into each detail's option, and
 * then print each detail or, in the list variants, gather lines. The static printEnabled switch is
 * shared by all instances and gates printing only in processFoodItem.
 */
package unnamed;

import com.px.print.PrintSession;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;

import java.util.List;

/**
 * 菜品打印操作
 * 处理打印菜品的策略
 */
public class FoodPrintOperation extends BaseOperation {
	
	/**
	 * Registry that gives access to the order, food, settings and print modules used below.
	 */
	public final ModuleRegistry services;
	/**
	 * 操作类型，按位合并到菜品选项中
	 */
	public final int option;
	/**
	 * 操作数量
	 */
	public final float amount;
	/**
	 * Passed as the fourth argument of every OperationLogEntry this instance creates.
	 */
	public final String tag;
	/**
	 * An order type of 9999 suppresses printing unless the reoptPrint setting is on.
	 */
	public final OrderInfo6 orderType;
	/**
	 * 菜品操作来源用户
	 */
	public final User source;
	/**
	 * 菜品操作优惠
	 */
	public final User extra;
	/**
	 * Its settings supply the device id and its root node supplies the display name for
	 * refund-split receipts.
	 */
	public final PrintContext2 deviceInfo;
	/**
	 * 是否打印
	 */
	public static boolean printEnabled = true;

	/**
	 * 构造函数
	 */
	public FoodPrintOperation(ModuleRegistry moduleRegistry, int op,
			OrderInfo6 opOrderType, float num, String categoryId,
			User sourceOperator, User extraPrivilege,
			PrintContext2 deviceInfo) {
		this.orderType = opOrderType;
		this.amount = num;
		this.tag = categoryId;
		this.source = sourceOperator;
		this.extra = extraPrivilege;
		this.deviceInfo = deviceInfo;
		this.option = op;
		this.services = moduleRegistry;
	}

	/**
	 * 处理菜品组合
	 */
	@Override
	public int applyToCombo(ServerOrder order, ComboFood combo) {
		// 验证套餐是否可以操作
		boolean checkCombo = canApply(combo, amount);
		if (!checkCombo) {
			// 10116 means the combo itself failed canApply; nothing has been changed yet.
			return 10116;
		}
		// Per-unit share of the request. For example, combo num 2 and amount 1 give n = 0.5, so a
		// child with num 4 must allow 2.
		float n = amount / combo.getNum();
		// 验证套餐里所有菜品是否可以操作
		OrderDetail2[] children = combo.getSubFoods();
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				OrderDetail2 child = children[i];
				if (child != null) {
					boolean checkChild = canApply(child, child.getNum()
							* n);
					if (!checkChild) {
						return 10116;
					}
				}
			}
		}
		// Equal amounts take the whole-combo path; otherwise the requested part is split off as a
		// new group.
		if (combo.isNumEqual(amount)) {
			// 1，验证通过，全部套餐
			services.getOrderModule().updateDetail(combo);
			FoodPrintOperation.applyComboOption(services, option,tag, orderType, order, combo,
					source, extra, deviceInfo);
		} else {
			// 2，验证通过，部分套餐
			// 拆分指定数量的套餐
			ComboFood split_group = OrderUtils2.splitGroup(combo, this.amount);
			// 拆分菜品
			OrderDetail2[] splitItems = split_group.getSubFoods();
			// Split children are stored before the group so the group can take the first child's
			// detail id; with no children that id is left unchanged.
			if (splitItems != null && splitItems.length > 0) {
				services.getOrderModule().addDetails(splitItems);
				split_group.setDetailId(splitItems[0].getDetailId());
			}
			services.getOrderModule().updateDetail(split_group);
			// The split group becomes its own line in the order before the flag is applied to it.
			order.addCombo(split_group);
			FoodPrintOperation.applyComboOption(services, option, tag, orderType, order, split_group,
					source, extra, deviceInfo);
		}
		return 0;
	}
	
	/**
	 * 处理菜品详情
	 */
	@Override
	public int applyToItem(ServerOrder order, OrderDetail2 item) {
		// 1，验证此菜品是否可以操作
		boolean check = canApply(item, amount);
		if (!check) {
			// Gift or refund lines, and lines whose quantity isNumAtLeast rejects, give 10116.
			return 10116;
		}
		// 2，验证通过，数量相等则整体处理，否则拆分
		if (item.isNumEqual(amount)) {
			// Whole-line path: the flag is applied first, then the detail is persisted.
			FoodPrintOperation.applyFoodOption(services, option, tag, orderType, order, null, item,
					source, extra, deviceInfo);
			services.getOrderModule().updateDetail(item);
		} else {
			// 拆分指定数量的菜
			OrderDetail2 splitItem = OrderUtils2.splitItem(item,
					amount);
			// Split path: only the split-off part gets the flag, and it is then added to the order
			// and stored as a new detail.
			FoodPrintOperation.applyFoodOption(services, option, tag, orderType, order, null, splitItem,
					source, extra, deviceInfo);
			order.addFood(splitItem);
			services.getOrderModule().addDetail(splitItem);
			services.getOrderModule().updateDetail(splitItem);
		}
		return 0;
	}
	
	/**
	 * 判断刷新打印状态资格
	 */
	public final boolean canApply(OrderDetail2 orderDetail, float num) {
		// A line qualifies only if it is neither a gift nor a refund and isNumAtLeast accepts the
		// requested quantity.
		return !(orderDetail.isGift() || orderDetail.isRefund()) && 
				orderDetail.isNumAtLeast(num);
	}
	
	/**
	 * 处理菜品填充
	 */
	public static void applyFoodWithList(
			ModuleRegistry moduleRegistry, int op, String categoryId,
			OrderInfo6 opOrderType, ServerOrder order,
			ComboFood group, OrderDetail2 item, User sourceOperator, User extraPrivilege,
			PrintSession print, List<OrderDetail2> list) {
		// A null item is ignored, with no log entry and no output.
		if (item != null) {
			OperationLogEntry opInfo = new OperationLogEntry(
					Clock.now(), sourceOperator.getNumberId(),
					sourceOperator.getDisplayName(), categoryId);
			AppLog.debugFormat("OpFoodByDetail", "opFood op:%s", opInfo);
			// Privilege fields are filled only when a second user is given.
			if (extraPrivilege != null) {
				opInfo.setPrivilegeId(extraPrivilege.getNumberId());
				opInfo.setPrivilegeName(extraPrivilege
						.getDisplayName());
			}
			FoodPrintOperation.processFoodItemForList(
					moduleRegistry, op, opInfo,
					opOrderType, order, group, item,
					sourceOperator, print, list);
		}
	}
	
	/**
	 * 处理菜品折叠填充
	 */
	public static void processFoodItemForList(ModuleRegistry registry, int op, OperationLogEntry i,
			OrderInfo6 orderType, ServerOrder order, ComboFood group, OrderDetail2 item,
			User source, PrintSession s, List<OrderDetail2> list) {
		// Bitwise OR keeps flags already set, so repeating the same op leaves option unchanged.
		item.setOption(item.getOption() | op);
		item.setOpInfo(i);
		if (orderType.getType() == 9999
				&& !registry.getSetModule().getSet().getReoptPrint()) {
			return;
		}
		// For op 8 the item is not printed here but collected into list, when one is given.
		// advanceItem is called with the negated quantity unless the detail is already
		// print-detailed or the order is a joined table.
		if (op == 8) {
			if (!item.isPrintDetail()) {
				Dish batchCounter = registry
						.getFoodModule().getItemByName(item.getFoodId());
				if (!order.isJoinTable()) {
					registry.getFoodModule().advanceItem(batchCounter,
							-item.getNum(), item);
				}
			}
			if (list != null) {
				list.add(item);
			}
		} else {
			// Other ops print at once through printOne; printEnabled is not consulted on this
			// path.
			registry.getPrintModule().printOne(order, group, item,
					source, s);
		}
	}
	
	/**
	 * 处理菜品组合填充
	 */
	public static void applyComboWithList(
			ModuleRegistry moduleRegistry, int op, String categoryId,
			OrderInfo6 opOrderType, ServerOrder order,
			ComboFood group, User sourceOperator, User extraPrivilege,
			PrintSession print, List<ComboFood> list) {
		OperationLogEntry opInfo = new OperationLogEntry(
				Clock.now(), sourceOperator.getNumberId(), sourceOperator.getDisplayName(), categoryId);
		AppLog.debugFormat("OpFoodByDetail", "opComboFood op:%s", opInfo);
		if (extraPrivilege != null) {
			opInfo.setPrivilegeId(extraPrivilege.getNumberId());
			opInfo.setPrivilegeName(extraPrivilege.getDisplayName());
		}
		group.setOption(group.getOption() | op);
		group.setOpInfo(opInfo);
		// Unlike applyComboToList, the group is persisted here before its children are processed.
		moduleRegistry.getOrderModule().updateDetail(group);
		// The list must not be null here, because list.add is called directly.
		list.add(group);
		OrderDetail2[] itemDetails = group.getSubFoods();
		if (itemDetails != null) {
			for (int i = 0; i < itemDetails.length; ++i) {
				OrderDetail2 item = itemDetails[i];
				if (item != null) {
					// Children get a null list, so op-8 children are not collected; only the group
					// is.
					FoodPrintOperation.processFoodItemForList(moduleRegistry, op, opInfo, opOrderType, order,
							group, item, sourceOperator, print, null);
				}
			}
		}
	}
	
	/**
	 * 处理菜品（直接返回 10122）
	 */
	@Override
	public int applyToComboItem(ServerOrder order, OrderDetail2 item) {
		// Single items inside a combo cannot be operated on directly, so the result is always
		// 10122.
		return 10122;
	}
	
	/**
	 * 应用折叠状态
	 */
	public static void applyComboToList(ModuleRegistry registry, int op, String categoryId,
			OrderInfo6 opOrderType, ServerOrder order, ComboFood group,
			User sourceOperator, User extraPrivilege, PrintSession print,
			List<ComboFood> list) {
		OperationLogEntry opInfo = new OperationLogEntry(
				Clock.now(), sourceOperator.getNumberId(),
				sourceOperator.getDisplayName(), categoryId);
		if (extraPrivilege != null) {
			opInfo.setPrivilegeId(extraPrivilege.getNumberId());
			opInfo.setPrivilegeName(extraPrivilege
					.getDisplayName());
		}
		// Same as applyComboWithList but without the debug log and without persisting the group.
		group.setOption(group.getOption() | op);
		group.setOpInfo(opInfo);
		list.add(group);
		OrderDetail2[] grpItems = group.getSubFoods();
		if (grpItems != null) {
			for (int i = 0; i < grpItems.length; ++i) {
				OrderDetail2 grpItem = grpItems[i];
				if (grpItem != null) {
					processFoodItemForList(registry, op, opInfo, opOrderType, order,
							group, grpItem, sourceOperator, print, null);
				}
			}
		}
	}
	
	/**
	 * 处理菜品
	 */
	public static void applyFoodOption(ModuleRegistry moduleRegistry, int op, String categoryId,
			OrderInfo6 opOrderType, ServerOrder order, ComboFood group,
			OrderDetail2 detail, User sourceOperator, User extraPrivilege, PrintContext2 deviceInfo) {
		// A null detail returns before any log entry is built.
		if (detail == null) {
			return;
		}
		OperationLogEntry opInfo = new OperationLogEntry(
				Clock.now(), sourceOperator.getNumberId(), sourceOperator.getDisplayName(), categoryId);
		if (extraPrivilege != null) {
			opInfo.setPrivilegeId(extraPrivilege.getNumberId());
			opInfo.setPrivilegeName(extraPrivilege.getDisplayName());
		}
		processFoodItem(moduleRegistry, op, opInfo, opOrderType, order, group,
				detail, sourceOperator, deviceInfo);
	}
	
	public static void processFoodItem(ModuleRegistry moduleRegistry, int op, OperationLogEntry opInfo, OrderInfo6 opOrderType,
			ServerOrder order, ComboFood group, OrderDetail2 detail,
			User sourceOperator, PrintContext2 deviceInfo) {
		detail.setOption(detail.getOption() | op);
		detail.setOpInfo(opInfo);
		if (opOrderType.getType() == 9999
				&& !moduleRegistry.getSetModule().getSet().getReoptPrint()) {
			return;
		}
		// Unlike the list variant, joined-table orders are not exempt here. The print goes through
		// the print server as a single-detail refund-split receipt.
		if (op == 8) {
			if (!detail.isPrintDetail()) {
				Dish holder = moduleRegistry
						.getFoodModule().getItemByName(detail.getFoodId());
				moduleRegistry.getFoodModule().advanceItem(
						holder, -detail.getNum(), detail);
			}
			if(printEnabled)
			{
				{
				DevUser c = deviceInfo.getSettings();
				// A device without settings prints with id "0".
				String id = c == null ? "0" : c.getDevId();
			    PrintContext o = new PrintContext(PrintOrderBuilder.getDevType(deviceInfo, order), id,
						PrintType.OREDER, order.getBillId());
				User n = deviceInfo.getRootNode();
				String str = n == null ? "" : n.getDisplayName();
				moduleRegistry.getPrintServerModule()
						.print(o, new ReceiptType[]{ReceiptType.ORDER_REFUND_SPLIT}, PrintOrderBuilder.convertDishOrder
						(moduleRegistry, order, null, new OrderDetail2[]{detail}, str));
				}
			}
			// Op 8 always ends here, so printOne below never runs for it.
			return;
			
		}
		if(printEnabled)
		{
			moduleRegistry.getPrintModule().printOne(order, group, detail, sourceOperator, deviceInfo);
		}
	}
	
	/**
	 * 应用套餐选项
	 */
	public static void applyComboOption(ModuleRegistry moduleRegistry, int op, String categoryId,
			OrderInfo6 opOrderType, ServerOrder order, ComboFood group,
			User sourceOperator, User extraPrivilege, PrintContext2 deviceInfo) {
		// One log entry is shared by the group and all its children, so they carry the same time
		// and operator.
		OperationLogEntry opInfo = new OperationLogEntry(
				Clock.now(), sourceOperator.getNumberId(), sourceOperator.getDisplayName(), categoryId);
		if (extraPrivilege != null) {
			opInfo.setPrivilegeId(extraPrivilege.getNumberId());
			opInfo.setPrivilegeName(extraPrivilege.getDisplayName());
		}
		group.setOption(group.getOption() | op);
		group.setOpInfo(opInfo);
		OrderDetail2[] children = group.getSubFoods();
		if (children != null) {
			for (OrderDetail2 child : children) {
				if (child != null) {
					processFoodItem(moduleRegistry, op, opInfo,
							opOrderType, order, group, child, sourceOperator,
							deviceInfo);
				}
			}
		}
	}
}
