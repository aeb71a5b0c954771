/*
 * Registers one permission handler, with code FOOD, under the caller's group, together with the
 * food-related actions it covers.
 */
package unnamed;

public class FoodPermissionRegistry {

	/**
	 * 注册菜品权限
	 * @param groupId
	 * @param resource
	 */
	public static void registerFoodPermissions(int groupId,
			MethodActionMap resource) {
		// Each MethodAction.of pairs an action code with its Chinese label. The actions cover
		// sold-out marking, extra info, combo foods, foods and time-period foods; a new action is
		// added as one more entry in this array.
		resource.createHandler(groupId, "FOOD", "菜品信息", new MethodAction[]{
							MethodAction.of("SOLD_OUT", "估清菜品"),
							MethodAction.of("LIST_SOLD_OUT", "获取估清信息"),
							MethodAction.of("CLEAR_SOLD_OUT", "清空估清"),
							MethodAction.of("LIST_EXTRA_INFO", "获取菜品额外信息"),
							
							MethodAction.of("ADD_COMBO_FOOD", "添加套餐"),
							MethodAction.of("MODIFY_COMBO_FOOD", "修改套餐"),
							MethodAction.of("COUNT_COMBO_FOOD", "获取套餐数量"),
							MethodAction.of("LIST_COMBO_FOOD", "获取套餐信息"),
							MethodAction.of("REMOVE_COMBO_FOOD", "删除套餐"),
							
							
							MethodAction.of("ADD_FOOD", "添加菜品"),
							MethodAction.of("MODIFY_FOOD", "修改菜品"),
							MethodAction.of("LIST_FOOD", "获取菜品列表"),
							
							MethodAction.of("ADD_FOOD_ACTIVITY", "添加时段菜"),
							MethodAction.of("MODIFY_FOOD_ACTIVITY", "修改时段菜"),
							MethodAction.of("COUNT_FOOD_ACTIVITY", "获取时段菜数量"),
							MethodAction.of("LIST_FOOD_ACTIVITY", "获取时段菜信息"),
							MethodAction.of("REMOVE_FOOD_ACTIVITY", "删除时段菜"),

							
					});
	}

}
