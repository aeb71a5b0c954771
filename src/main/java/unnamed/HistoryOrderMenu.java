/*
 * Registers the history-bill action group: one call hands the registry a category id, the group
 * code HISTORY_ORDER, its label and 25 code-and-label action pairs covering reports, reprints,
 * re-upload and duplicate-bill deletion.
 */
package unnamed;

public class HistoryOrderMenu {
    /**
     * categoryId is passed through as given with no check here, so calling register twice repeats
     * the same createHandler call.
     */
    public static void register(int categoryId, MethodActionMap registry) {
        // Each MethodAction.of pairs an uppercase code with a Chinese display label; the codes are
        // listed in a fixed order and none repeats.
        registry.createHandler(categoryId, "HISTORY_ORDER", "历史账单", new MethodAction[]{
            MethodAction.of("DAILY_SHEET", "获取营业日报表"),
            MethodAction.of("FOOD_SELL_SHEET", "获取菜品销售统计表"),
            MethodAction.of("OPFOOD_SHEET", "获取(退菜|赠菜)明细表"),
            MethodAction.of("DUTY_SHEET", "获取交班统计表"),
            MethodAction.of("ACTION_SHEET", "获取操作日志表"),
            MethodAction.of("BILL_SHEET", "获取账单明细表"),
            MethodAction.of("BILL_INFO", "获取账单信息"),
            MethodAction.of("PRINT", "补打结账单"),
            MethodAction.of("LIST_REOPT", "获取反结单列表"),
            MethodAction.of("BILL_SHEET_REOPT", "获取反结报表"),
            MethodAction.of("PRINT_IMG", "补打结账单为图片"),
            MethodAction.of("OPEN_TABLE_INFO", "获取开台信息"),
            MethodAction.of("PRINT_SHEET", "打印报表"),
            MethodAction.of("FOOD_COMMISSION_SHEET", "获取菜品提成报表"),
            MethodAction.of("TABLE_COMMISSION_SHEET", "获取桌台提成报表"),
            MethodAction.of("NEW_DAILY_SHEET", "获取新营业日报表"),
            MethodAction.of("FOOD_COMMISSION_INFO_SHEET", "获取菜品提成详情表"),
            MethodAction.of("TABLE_COMMISSION_INFO_SHEET", "获取整桌提成详情表"),
            MethodAction.of("DEL_SAME_ORDER", "删除重复账单"),
            MethodAction.of("TIME_BILL_SHEET", "获取时段账单表"),
            MethodAction.of("TIME_FOOD_SHEET", "获取时段菜品销售表"),
            MethodAction.of("REUPLOAD_ORDER", "重新上传账单"),
            MethodAction.of("BILL_SHEET_UPLOAD", "获取待上传账单明细表"),
            MethodAction.of("PRINT_TIME_FOOD_SHEET", "打印时段菜品销售表"),
            MethodAction.of("BILL_INVOICE_INFO", "补打发票")
        });
    }
}
