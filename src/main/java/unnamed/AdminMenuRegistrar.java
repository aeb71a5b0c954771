/*
 * Registers the system-settings handler for one area under the key "ADMIN", with a fixed list of
 * 25 operations. Each operation is a MethodAction made from a code string and its Chinese display
 * label.
 */
package unnamed;

/**
 * 构建并注册"系统设置"菜单 handler。
 */
public class AdminMenuRegistrar {

    /**
     * 将"系统设置" handler 及其操作项注册到 registry。
     */
    public static void registerAdminMenu(int areaId, MethodActionMap registry) {
        // The trailing @n markers run from 0 to 24 and follow array order. Inserting or reordering
        // entries shifts the position of every later action, so anything that picks an action by
        // its index would reach a different operation.
        MethodAction[] sysSetMethods = new MethodAction[]{
                MethodAction.of("GET_LOG_INFO", "获取云账号设置"),             // @0
                MethodAction.of("SET_LOG_INFO", "修改云账号设置"),             // @1
                MethodAction.of("UPLOAD_LOG", "上传数据"),               // @2
                MethodAction.of("CLEAR_DATA", "清空数据"),               // @3
                MethodAction.of("SET_ADMIN_PWD", "设置管理密码"),                // @4
                MethodAction.of("SET_IP_FILTER", "修改IP过滤器"),               // @5
                MethodAction.of("SET_USER_FILTER", "修改用户过滤器"),           // @6
                MethodAction.of("LOGIN_SET", "修改登录设置"),             // @7
                MethodAction.of("REBOOT", "重启系统"),               // @8
                MethodAction.of("GET_IP_FILTER", "获取IP过滤器"),               // @9
                MethodAction.of("GET_USER_FILTER", "获取用户过滤器"),             // @10
                MethodAction.of("BACKUP_DATA", "备份数据到客户端"),  // @11
                MethodAction.of("RECOVER_DATA", "还原客户端备份数据"),      // @12
                MethodAction.of("INIT_TEST", "初始化测试数据"),               // @13
                MethodAction.of("GET_AUTO_LOGIN_URL", "获取云后台登录地址"),      // @14
                MethodAction.of("CLEAR_HISTORY_DATA", "清空历史数据"),          // @15
                MethodAction.of("START_CLOUD_LISTENER", "开始云网络监听"),        // @16
                MethodAction.of("STOP_CLOUD_LISTENER", "停止云网络监听"),         // @17
                MethodAction.of("BACKUP_SET_DATA", "备份数据"),            // @18
                MethodAction.of("LIST_SET_BACKUP", "获取备份信息列表"),             // @19
                MethodAction.of("RECOVER_SET_BACKUP", "恢复备份数据"),             // @20
                MethodAction.of("GET_SET_BACKUP_DATA", "获取备份数据"),          // @21
                MethodAction.of("RUN_SQL", "执行sql语句"),     // @22
                MethodAction.of("LOG_OUT_SERVER", "从云端注销服务器登录状态"),        // @23
                MethodAction.of("GET_CES_MSG", "获取餐饮大世界公告"),           // @24
        };
        // The whole array goes to the registry in one call, together with the area id, the handler
        // key and its label 系统设置. No action is registered on its own.
        registry.createHandler(areaId, "ADMIN", "系统设置", sysSetMethods);
    }
}
