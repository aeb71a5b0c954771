/*
 * Registers a fixed catalogue of service actions, each an upper-case code paired with a Chinese
 * display label. They cover table handling, ordering and dish changes, billing, shifts,
 * configuration and printing. The catalogue goes to a MethodActionMap under the group name
 * SERVICE, with the label 服务 and the id the caller passes in.
 */
package unnamed;

public class ServiceCommands {
   /**
    * Builds a new array on each call. Calling it twice with the same map passes the same actions
    * again, and what that does depends on createHandler.
    */
   public static void registerServiceCommands(int id, MethodActionMap actionMap) {
      // Actions reach the map in this array order. Labels are not unique: MODIFY_FOOD and
      // MODIFY_FOOD_NUM both carry 修改菜品数量, so an action is identified by its code, not its label.
      MethodAction[] actions = new MethodAction[]{MethodAction.of("OPEN_TABLE", "开台"), MethodAction.of("GET_TABLE_STATE", "获取餐台状态信息"), MethodAction.of("MERGE_TABLE", "并台"), MethodAction.of("SWITCH_TABLE", "换台"), MethodAction.of("CLEAN_TABLE", "清台"), MethodAction.of("URGE_FOOD", "催菜"), MethodAction.of("CANCEL_TABLE", "撤台"), MethodAction.of("CANCEL_ORDER", "撤单"), MethodAction.of("ORDER", "下单"), MethodAction.of("ADD_FOOD", "加菜"), MethodAction.of("CANCEL_FOOD", "退菜"), MethodAction.of("SEARCH_FOOD", "搜索菜品"), MethodAction.of("SEARCH_FREE_TABLE", "搜索空闲餐台"), MethodAction.of("START_DUTY", "开班"), MethodAction.of("END_DUTY", "交班"), MethodAction.of("ORDER_DETAIL", "获取账单信息"), MethodAction.of("LIST_ORDER", "获取账单列表"), MethodAction.of("GIFT_FOOD", "赠菜"), MethodAction.of("BILL", "结账"), MethodAction.of("CALC_BILL", "计算"), MethodAction.of("PRE_PRINT", "预结"), MethodAction.of("ADD_LISTENER", "添加事件监听"), MethodAction.of("GET_DUTY", "获取交班信息"), MethodAction.of("LIST_DUTY_NAME", "获取有交班权限的用户列表"), MethodAction.of("MODIFY_TABLE", "改台头"), MethodAction.of("SET_CONFIG", "设置配置"), MethodAction.of("GET_CONFIG", "获取配置"), MethodAction.of("UPGRADE_PERMISSION", "提权"), MethodAction.of("SWITCH_FOOD", "转菜"), MethodAction.of("MODIFY_FOOD", "修改菜品数量"), MethodAction.of("GET_CHANGE_VERSION", "获取事件更新次数"), MethodAction.of("CANCEL_GIFT_FOOD", "取消赠菜"), MethodAction.of("SPLIT_DETAIL", "拆菜"), MethodAction.of("QUERY_INFO", "获取营业信息"), MethodAction.of("GET_PRINT_PLACE", "获取收银点列表"), MethodAction.of("SET_PRINT_PLACE", "设置收银点"), MethodAction.of("GET_BILL_ARG", "获取结账参数"), MethodAction.of("MODIFY_FOOD_NUM", "修改菜品数量"), MethodAction.of("MODIFY_FOOD_PRICE", "修改菜品明细价格"), MethodAction.of("FINISH_FOOD", "划菜"), MethodAction.of("CANCEL_WAIT", "菜品叫起"), MethodAction.of("CLEAR_FOOD", "清空菜品"), MethodAction.of("CANCEL_CANCEL_FOOD", "取消退菜"), MethodAction.of("QUICK_FINISH_FOOD", "划菜码划菜"), MethodAction.of("CANCEL_FOOD_ACTIVITY", "取消特价菜"), MethodAction.of("MODIFY_DEPOSIT", "修改押金"), MethodAction.of("GET_UNBILL_INFO", "获取未结账信息"), MethodAction.of("GET_DATAS", "获取数据"), MethodAction.of("GET_CLIENT_ORDER", "获取结账所需信息"), MethodAction.of("ORDER_AND_GET_CLIENT_ORDER", "下单并获取结账所需信息"), MethodAction.of("DELETE_FOOD", "删菜"), MethodAction.of("UPDATE_ORDERSINGLEDISCOUNT", "下单后修改单菜折扣"), MethodAction.of("JOINTABLE_FINISH_FOOD", "厨房端联台划菜")};
      // id is passed through unchanged and is not checked here.
      actionMap.createHandler(id, "SERVICE", "服务", actions);
   }
}
