/*
 * Popup telling the user that a table asked for online pre-settlement payment, with the table name
 * in the message; dismissing it shows a toast asking to log in.
 */
package unnamed;

/**
 * 预结单请求提示
 *
 */
public class PreOrderRequestView extends PopupDialogView {
    /**
     * @param context ModuleRegistry2
     * @param tableInfo TableOrderInfo
     * @param orderContext OrderContext2
     */
    public PreOrderRequestView(ModuleRegistry2 context, TableOrderInfo tableInfo,
                    OrderContext2 orderContext) {
        super(context);
        title = "预结请求";
        content = tableInfo.getName() + "号桌请求在线支付。";
    }

    @Override
    public void dismiss() {
        context.getMainView().showToast("请登录系统查看详情!");
    }
}
