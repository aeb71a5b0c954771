/*
 * Registers a handler of the given type under "WX" with the label "基站" and seventeen named method
 * actions, each paired with a Chinese description.
 */
package unnamed;

public class StationCommandRegistry {
    public static void registerCommands(int handlerType, MethodActionMap actionMap) {
        // The actions are passed in the order listed, from ADD_LISTENER to SEND_QUICK_MSG.
        actionMap.createHandler(handlerType, "WX", "基站", new MethodAction[] {
            MethodAction.of("ADD_LISTENER", "设置为服务器基站"),
            MethodAction.of("SEND_MSG", "转发点菜宝发送信息包"),
            MethodAction.of("START_DOWNLOAD", "开始下载数据"),
            MethodAction.of("STOP_DOWNLOAD", "停止下载数据"),
            MethodAction.of("SET_INFO", "设置基站配置"),
            MethodAction.of("GET_INFO", "获取基站状态"),
            MethodAction.of("OPEN_COM", "开启串口"),
            MethodAction.of("CLOSE_COM", "关闭串口"),
            MethodAction.of("START_LOOP", "开始运行"),
            MethodAction.of("END_LOOP", "停止运行"),
            MethodAction.of("GET_TE_STATE", "获取点菜宝状态"),
            MethodAction.of("SET_WAIT_TIME", "设置等待时间"),
            MethodAction.of("GET_WAIT_TIME", "获取等待时间"),
            MethodAction.of("SET_COM_PORT", "设置串口端口"),
            MethodAction.of("GET_COM_PORT", "获取串口端口"),
            MethodAction.of("LIST_COM_PORT", "获取串口列表"),
            MethodAction.of("SEND_QUICK_MSG", "发送消息给点菜宝")
        });
    }
}
