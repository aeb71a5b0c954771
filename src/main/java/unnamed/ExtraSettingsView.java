package unnamed;

/**
 * 扫码点餐营业设置 (the more menu's scan-order setting, older WctOrderSetView): open or stop taking
 * scan-code orders. The client settings keep two keys: orderByWctOldType, the state the cloud last
 * accepted, and orderByWctNewType, the state last requested. Both read as open when unset.
 */
public class ExtraSettingsView implements ResultListener2, SelectChangeListener, TaskHandler {
    /**
     * The buttons' ids; onSelectChange maps 0 to open and 1 to stopped.
     */
    public static final int CMD_BUSINESS = 0;
    public static final int CMD_NO_BUSINESS = 1;
    public final MoreView host;
    public final PreferenceStore db;
    public SelectButton2 buttonBusiness;
    public SelectButton2 buttonNoBusiness;

    public ExtraSettingsView(MoreView host) {
        this.host = host;
        this.db = host.getApp().getSet().getSettingsStore();
    }

    /**
     * Opens the page by passing it to the host's pushPage.
     */
    public void register() {
        host.pushPage(this);
    }

    @Override
    public String getKey() {
        return "扫码点餐营业设置";
    }

    @Override
    public void deliver(LayoutHolder content) {
        ViewFactory factory = host.getApp().getHost();
        PanelBuilder row = factory.createRowPanel();
        ControllerView label = factory.label("扫码点餐营业设置：", factory.font(18));
        LayoutParams labelParams = new LayoutParams(factory, 200, 40);
        labelParams.setGravity(16);
        row.insertChild(label, labelParams);
        buttonBusiness = new SelectButton2(factory, new Color(-1209085), "正常营业", CMD_BUSINESS, -2171160, factory.getResources());
        buttonNoBusiness = new SelectButton2(factory, new Color(-1209085), "停止营业(不接单)", CMD_NO_BUSINESS, -2171160, factory.getResources());
        SelectButtonGroup group = new SelectButtonGroup();
        group.addButton(buttonBusiness);
        group.addButton(buttonNoBusiness);
        group.setSelectChangeListener(this);
        row.insertChild(buttonBusiness.getView(), new LayoutParams(factory, 160, 40));
        LayoutParams offParams = new LayoutParams(factory, 160, 40);
        offParams.setMarginsFrom(factory, 20, 0, 0, 0);
        row.insertChild(buttonNoBusiness.getView(), offParams);
        LayoutParams rowParams = new LayoutParams(1);
        rowParams.setMarginsFrom(factory, 0, 100, 0, 0);
        content.addChild(row, rowParams);
        // Runs after the buttons exist, because initValue selects them.
        initValue();
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        switch (selectAction) {
            case CMD_BUSINESS:
                changeWctOrderState(true);
                break;
            case CMD_NO_BUSINESS:
                changeWctOrderState(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
    }

    /**
     * Each put is flushed at once, so the requested state is stored before the task reads it.
     */
    public final void save(String key, boolean select) {
        db.putBoolean(key, select);
        db.apply();
    }

    /**
     * The buttons show the accepted state, so a failed change puts them back.
     */
    public final void initValue() {
        boolean wctOrder = db.getBoolean("orderByWctOldType", true);
        buttonBusiness.setSelected(wctOrder);
        buttonNoBusiness.setSelected(!wctOrder);
    }

    /*修改营业状态*/
    public final void changeWctOrderState(boolean newState) {
        save("orderByWctNewType", newState);
        boolean oldState = db.getBoolean("orderByWctOldType", true);
        AppLog.debugFormat("WctOrderSetView", "changWctOrderState newState=%s, oldState=%s", newState, oldState);
        // Picking the accepted state queues nothing; a task queued earlier sends the latest request.
        if (newState != oldState) {
            host.getApp().getClientTask().addListener(this);
        }
    }

    /**
     * Sends the last requested state to the cloud; only a successful reply moves the accepted
     * state. A failure rolls the request back and re-selects the buttons.
     */
    @Override
    public void doTask(ElementFactory pc) {
        boolean newState = db.getBoolean("orderByWctNewType", true);
        try {
            CallNumberResult ret = pc.getTableRepository().openCursor(newState);
            if (ret != null && ret.isSuccess()) {
                save("orderByWctOldType", newState);
            } else {
                host.getMainView().showToast("更改状态失败，" + (ret != null ? ret.getErrorMsg() : ""));
                boolean oldState = db.getBoolean("orderByWctOldType", true);
                save("orderByWctNewType", oldState);
                initValue();
            }
        } catch (Exception e) {
            AppLog.error("WctOrderSetView", e);
            host.getMainView().showToast("更改状态失败");
            save("orderByWctNewType", db.getBoolean("orderByWctOldType", true));
            initValue();
        }
    }
}
