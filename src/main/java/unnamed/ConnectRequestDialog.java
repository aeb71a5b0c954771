/*
 * Asks in a confirm dialog whether a requesting device may connect, and sends the answer through
 * the client task queue. show posts run to the host, which lays out the device line and the
 * question. When some of the device's payment methods lack an active local match, run also adds a
 * red hint naming them by group. A click calls replyPermission, which queues this object; doTask
 * then sends the permission to the cloud API and shows the outcome.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ConnectRequestDialog extends ConfirmPanel implements Runnable, ClickCallback, UpgradeTaskCallback {
    public final DevUser request;
    /**
     * Set to the most recently constructed dialog, and cleared when it is answered or when the
     * same device's result arrives.
     */
    public static ConnectRequestDialog instance;
    public ConfirmDialogView2 dialog2 = null;

    public ConnectRequestDialog(ModuleRegistry2 registry, DevUser request) {
        super(registry);
        this.request = request;
        this.title = "连接请求";
        this.hint = null;
        instance = this;
    }

    /**
     * Queues this dialog with 1 for allow or 2 for reject; doTask treats a permission of 1 as
     * allow.
     */
    public void replyPermission(boolean allow) {
        context.getClientTask().insertItem(this, allow ? 1 : 2);
    }

    /**
     * Counts, per group, the device's payment methods that have no active local match by name, and
     * returns null when there are none. For example, two methods of group X, one missing locally
     * and one inactive, give {X=2}. That renders as the numeral for 2 followed by 种"X". Groups are
     * joined by commas in HashMap order.
     */
    public final String buildPaymentSummary() {
        PayMethodInfo[] info = request.getDevPays();
        if (info == null || info.length <= 0) {
            return null;
        } else {
            Map<String, Integer> map = new HashMap();
            PayRepository payment = this.context.getPay();

            for(int i = 0; i < info.length; ++i) {
                PayMethodInfo pmri = info[i];
                if (pmri != null) {
                    PayItem2 pr = payment.findPayByName(pmri.getName());
                    if (pr == null || !pr.isActive()) {
                        Integer c = map.get(pmri.getGroup());
                        map.put(pmri.getGroup(), c == null ? 1 : 1 + c);
                    }
                }
            }

            if (map.isEmpty()) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();

                Entry en;
                // The update clause appends the key and closing quote after each body, so every
                // entry reads value, 种, quote, key, quote.
                for(Iterator it = map.entrySet().iterator(); it.hasNext(); sb.append((String)en.getKey()).append("\"")) {
                    en = (Entry)it.next();
                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    sb.append(NumericUtils.intToChineseNumeral((Integer)en.getValue())).append("种\"");
                }

                return sb.toString();
            }
        }
    }

    @Override
    public void onCancelUpgradePermission(int permission) {
    }

    @Override
    public int doTask(ElementFactory host, int permission) {
        CloudApi client = host.getCloudApi();
        int code = client.countByName(this.request.getDevId(), permission);
        String text = permission == 1 ? "允许" : "拒绝";
        int errorCode = host.getCount();
        if (errorCode != 0) {
            // Result code 10030 gets a fixed insufficient-permission text; other codes are looked
            // up in ErrorMessages.
            String text2 = code == 10030 ? "当前用户权限不足" : ErrorMessages.getErrorMessage(code);
            this.context.getMainView().showMessage(text + "连接操作失败，" + text2);
        } else {
            this.context.getMainView().showMessage(text + "连接操作成功！");
        }

        return 0;
    }

    /**
     * Returns true so the dialog closes, and releases the static instance at once.
     */
    @Override
    public boolean onClicked(boolean isPositive) {
        this.replyPermission(isPositive);
        instance = null;
        return true;
    }

    @Override
    public void run() {
        ViewFactory factory = this.context.getHost();
        PanelBuilder pm = factory.getRoot();
        PanelBuilder container = factory.newLayout();
        ControllerView textView = this.buildMessageRow(factory, this.request.getTypeName() + "：" + this.request.getDevId());
        container.add(textView);
        ControllerView textView1 = this.buildMessageRow(factory, "正在请求连接本机，是否允许接入？");
        container.add(textView1);
        String pe = this.buildPaymentSummary();
        if (TextUtils2.isNotEmpty(pe)) {
            ControllerView t2 = factory.createHintText("接入后将在后台同步新增" + pe + "支付方式", Color.RED, 14);
            LayoutParams lp2 = new LayoutParams();
            lp2.setMarginsFrom(factory, 0, 10, 0, 0);
            container.insertChild(t2, lp2);
        }

        pm.insertChild(container, new LayoutParams(17));
        dialog2 = new ConfirmDialogView2(this.context.getMainView(), this.title, pm);
        dialog2.setButtonTexts("拒绝", "允许");
        dialog2.showWithHeight(320, this);
    }

    public void show() {
        this.context.getHost().post(this);
    }

    public final ControllerView buildMessageRow(ViewFactory factory, String text) {
        return super.createLabel(factory, factory.getFont(18), new Color(-12040614), text, 2);
    }

    /**
     * Only a result for the same device ID closes this dialog. State 4 reports that the device
     * disconnected; any other state reports that another cashier terminal handled the request.
     */
    public void onConnectResult(DevUser newDev) {
        if (TextUtils2.equalsNullSafe(newDev.getDevId(), this.request.getDevId())) {
            instance = null;
            if (this.dialog2 != null) {
                this.dialog2.close();
                String info = newDev.getState() == 4 ? "连接请求设备已断开连接！" : "连接请求已被其他收银端处理！";
                this.context.getMainView().showMessage(info);
            }
        }

    }
}
