/*
 * Registers one JOIN_TABLE handler, labelled 联台, for the given module. It carries a fixed list of
 * 23 method actions, each pairing an action code with a Chinese label. The actions cover listing,
 * creating and removing joined tables, and adding or removing tables from them. They also cover
 * ordering, returning, urging, gifting and marking dishes, and billing and pre-printing on the
 * joined tables.
 */
package unnamed;

public class JoinTableOperationRegistry {

    public static void registerOperations(int moduleId, MethodActionMap actionMap) {
        // The array is built fresh on every call, so registering the same module twice hands
        // createHandler a second, identical list.
        actionMap.createHandler(moduleId, "JOIN_TABLE", "联台", new MethodAction[]{MethodAction.of("LIST_JOIN_TABLE", "获取联台列表"),
                MethodAction.of("REMOVE_JOIN_TABLE", "删除联台"),
                MethodAction.of("OPEN_AND_JOIN_TABLE", "批量开台并联台"),
                MethodAction.of("JOIN_TABLE", "联台"),
                MethodAction.of("ADD_TABLE", "往联台中加台"),
                MethodAction.of("REMOVE_TABLE", "删除联台中餐台"),
                MethodAction.of("ORDER_FOOD", "联台下单"),
                MethodAction.of("CANCEL_FOOD", "联台退菜"),
                MethodAction.of("CANCEL_CANCEL_FOOD", "联台取消退菜"),
                MethodAction.of("URGE_FOOD", "联台催菜"),
                MethodAction.of("CANCEL_WAIT", "联台菜品叫起"),
                MethodAction.of("MODIFY_TABLE", "联台改抬头"),
                MethodAction.of("URGE_SINGLE_FOOD", "联台单品催菜"),
                MethodAction.of("GIFT_FOOD", "联台单品赠菜"),
                MethodAction.of("CANCEL_SINGLE_FOOD", "联台单品退菜"),
                MethodAction.of("FINISH_FOOD", "联台划菜"),
                MethodAction.of("CANCEL_GIFT_FOOD", "联台取消赠菜"),
                MethodAction.of("BILL", "联台结账"),
                MethodAction.of("GET_JOIN_TABLE_CLIENT_ORDER", "获取联台结账所需信息"),
                MethodAction.of("PRE_PRINT", "联台预打印"),
                MethodAction.of("CANCEL_FOOD_ACTIVITY", "联台取消时段菜"),
                MethodAction.of("MODIFY_FOOD_NUM", "联台修改菜品数量"),
                MethodAction.of("ORDER_AND_GET_CLIENT_ORDER", "联台下单并获取结账所需信息")
        });
    }
}
