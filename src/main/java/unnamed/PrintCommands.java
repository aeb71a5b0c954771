/*
 * Registers the printer command group with a method-action map in one static call. The call passes
 * the given area, the group code PRINT, its Chinese display name and an array of action entries,
 * each pairing a command code with a Chinese label. The class keeps no state of its own.
 */
package unnamed;

/**
 * Holds only the static registration method, so no instance is needed.
 */
public class PrintCommands {

    /**
     * The area goes to createHandler unchanged. Every command code in the array is distinct, but
     * some labels repeat. MODIFY_PRINT_MODEL and REPLACE_PRINT_MODEL share one label. The three
     * money-box actions appear twice, once with a PRINT_ prefix and once without, under the same
     * labels. GET_LAST_MODIFY_PRINT_MODEL also has 76 and 80 variants. Only the codes are unique.
     * A new command is one more MethodAction.of(code, label) entry in the array.
     */
    public static void registerPrintCommands(int area, MethodActionMap map) {
        //加入打印大类
        map.createHandler(area, "PRINT", "打印机",
                new MethodAction[]{
                        MethodAction.of("GET_RUN_STATE", "获取打印状态"),
                        MethodAction.of("SET_PRINT_SET", "修改打印配置"),
                        MethodAction.of("GET_PRINT_SET", "获取打印配置"),
                        MethodAction.of("CLEAR_TASK", "清空打印任务"),
                        MethodAction.of("DEL_TASK", "删除打印任务"),
                        MethodAction.of("LIST_TASK", "获取打印任务列表"),
                        MethodAction.of("LIST_PRINT", "获取打印机列表"),
                        MethodAction.of("ADD_PRINT_MODEL", "添加打印模板"),
                        MethodAction.of("REMOVE_PRINT_MODEL", "删除打印模板"),
                        MethodAction.of("MODIFY_PRINT_MODEL", "修改打印模板"),
                        MethodAction.of("SIZE_PRINT_MODEL", "获取打印模板数量"),
                        MethodAction.of("LIST_PRINT_MODEL", "获取打印模板列表"),
                        MethodAction.of("GET_MODEL", "获取指定打印模板"),
                        MethodAction.of("TEST_PRINT_MODEL", "测试打印模板"),
                        MethodAction.of("GET_PRINT_MODEL_IMG", "获取打印模板图片"),
                        MethodAction.of("OPEN_BOX", "开钱箱"),
                        MethodAction.of("TEST_PRINT_DATA", "测试打印数据"),
                        MethodAction.of("GET_PRINT_MODEL_OPTION", "获取打印模板配置"),
                        MethodAction.of("REPLACE_PRINT_MODEL", "修改打印模板"),
                        MethodAction.of("GET_LAST_MODIFY_PRINT_MODEL", "获取最后修改的打印模板"),
                        MethodAction.of("REG_PRINT_DEV", "注册打印设备"),
                        MethodAction.of("REPORT_PRINT_RESULT", "反馈打印结果"),
                        MethodAction.of("TEST_PRINT_TEST", "打印测试"),
                        MethodAction.of("GET_PRINT_INFO", "获取打印机信息"),
                        MethodAction.of("LIST_PRINTCATEGORY", "获取打印大类列表"),
                        MethodAction.of("GET_ADD_PRINT_SET", "获取额外打印配置"),
                        MethodAction.of("SAVE_ADD_PRINT_SET", "修改额外打印配置"),
                        MethodAction.of("ADD_SPARE_PRINT", "添加备用打印机"),
                        MethodAction.of("MODIFY_SPARE_PRINT", "修改备用打印机"),
                        MethodAction.of("REMOVE_SPARE_PRINT", "删除备用打印机"),
                        MethodAction.of("PRINT_MONEY_BOX_ACTION_LIST", "获取钱箱列表"),
                        MethodAction.of("PRINT_MONEY_BOX_ACTION_ADD", "添加钱箱"),
                        MethodAction.of("PRINT_MONEY_BOX_ACTION_DEL", "删除钱箱"),
                        MethodAction.of("PRINT_ACTION_DOWNLOAD_PRINTINFO", "下载打印配置"),
                        MethodAction.of("MONEY_BOX_ACTION_LIST", "获取钱箱列表"),
                        MethodAction.of("MONEY_BOX_ACTION_ADD", "添加钱箱"),
                        MethodAction.of("MONEY_BOX_ACTION_DEL", "删除钱箱"),
                        MethodAction.of("GET_LAST_MODIFY_PRINT_MODEL76", "获取最后修改的打印模板76"),
                        MethodAction.of("GET_LAST_MODIFY_PRINT_MODEL80", "获取最后修改的打印模板80"),
                        MethodAction.of("PRINT_FOOD_INFO_LABEL", "打印菜品条码"),
                        MethodAction.of("PRINT_TABLE_INFO_LABEL", "打印桌台条码"),
                        MethodAction.of("RE_PRINT_SHIFT", "补打交班单")});
    }
}
