package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Action grid for a member card. Each item id equals its label index, and onClick routes a tap by
 * that id.
 */
public class VipActionView extends PopUpDialog implements ClickListener3 {
    public final VipCardPresenter callback;
    public ArrayList<VipActionItem> items;

    public VipActionView(VipCardPresenter callback) {
        super(callback.getContext().getMainView());
        this.callback = callback;
    }

    /**
     * Rebuilds items on every call, so label and enabled changes made in initView last only until
     * the next build. Index 10 has no slot of its own; initView shows it in place of index 5.
     */
    public final void initItems(MemberCard4 member) {
        String[] labels = new String[]{"不可写", "充值", "会员标签", "编辑信息", "会员流水", "挂失/补卡", "修改密码", "充值撤销", "退卡", "积分兑换", "解挂/补卡"};
        items = new ArrayList<>(labels.length);

        // Flag i enables label i, so the array needs at least as many entries as labels.
        boolean[] flags = this.computeEnabledFlags(member);

        for (int i = 0; i < labels.length; i++) {
            VipActionItem item = new VipActionItem();
            item.setId(i);
            String label = labels[i];
            item.setLabel(label);
            item.setEnabled(flags[i]);
            items.add(item);
        }

    }

    /**
     * True only for state 3. That state puts the unhide item into slot 5 and is the state
     * computeEnabledFlags uses for unhiding.
     */
    public final boolean isCardActive(MemberCard4 member){
        int state = member.getState();
        return state == 3;
    }

    @Override
    public PanelBuilder initView() {
        ViewFactory factory = this.uiContext.getLayoutBuilder();
        PanelBuilder main = factory.createRootPanel();
        main.setSpacing(Color.LIGHT_GRAY.getArgb());

        PanelBuilder scroll = factory.createContentPanel();
        LayoutParams scrollLP = new LayoutParams(-1, -1);
        scrollLP.setMarginsFrom(factory, 5, 0, 0, 5);
        main.insertChild(scroll, scrollLP);
        this.initItems(this.callback.getMemberCard());
        TextStyle boldTitle = factory.getStyle(14);
        Color bg = Color.WHITE;
        Color disabled = new Color(-8421750);
        Color enabled = new Color(-12040614);
        Color border = new Color(-357375);
        ModeView horPanel = null;

        // Only ids 0 to 9 get a slot. At three per row, that gives rows of 3, 3, 3 and 1.
        for (int i = 0; i < 10; ++i) {
            VipActionItem item = items.get(i);
            // 卡已挂失时以解挂替换挂失
            if ((i == 5) && isCardActive(this.callback.getMemberCard())){
                item = this.items.get(this.items.size() - 1);
            }
            // Changes only the freshly built item. When the callback is enabled, "写卡" is forced on
            // whatever the computed flag was.
            if (i == 0 && this.callback.getMemberCard().getVipState() == 1) {
                // 初始化文案
                if (this.callback.isEnabled()) {
                    item.setLabel("写卡");
                    item.setEnabled(true);
                } else {
                    item.setLabel("已写卡");
                }
            }

            ColorPanel vColorPanel = new ColorPanel(factory, item.getLabel(), boldTitle, item.isEnabled() ? enabled : disabled, border, bg, bg);
            // Disabled items pass -1 instead of their id, and onClick returns early on id -1.
            if (item.isEnabled()) {
                vColorPanel.getViewAt(item.getId());
            } else {
                vColorPanel.getViewAt(-1);
            }

            // The null check covers the first pass; after that a new row starts at every third
            // item.
            if (horPanel == null || i % 3 == 0) {
                horPanel = factory.newRow();
                horPanel.setMode(3);
                LayoutParams horLP = new LayoutParams(-1, 0);
                horLP.setWeight(1);
                horLP.setMarginsFrom(factory, 0, 5, 0, 0);
                scroll.insertChild(horPanel, horLP);
            }

            View2 childView = vColorPanel.getView();
            LayoutParams childLP = new LayoutParams(factory, 100, -1);
            childLP.setMarginsFrom(factory, 0, 0, 5, 0);
            horPanel.addChild(childView, childLP);
            vColorPanel.setClickListener(this);
        }


        return main;
    }

    @Override
    public void onClick(View2 v) {
        // Returns before hideView, so the dialog stays open.
        if (v.getId() == -1) {
            return;
        }

        // The dialog hides before any action runs, even for an id with no case.
        this.hideView();
        switch (v.getId()) {
            case 0:
                AppLog.debug("NewVipActionView", "点击 写卡");
                KeyDescriptors.WV11A1.a();
                this.callback.writeCard(false, this.callback);
                return;
            // 充值
            case 1:
                AppLog.debug("NewVipActionView", "点击 充值");
                KeyDescriptors.PLUGIN_VIP_1.a();
                this.callback.showCardDialog();
                break;
            // 会员标签
            case 2:
                AppLog.debug("NewVipActionView", "点击 会员标签");
                KeyDescriptors.PLUGIN_VIP_0.a();
                this.callback.showInfoDialog();
                break;
            // 会员信息
            case 3:
                AppLog.debug("NewVipActionView", "点击 会员信息");
                KeyDescriptors.PLUGIN_VIP_2.a();
                this.callback.openPayment();
                return;

            //会员流水
            case 4:
                AppLog.debug("NewVipActionView", "点击 会员流水");
                KeyDescriptors.SC_Related9.a();
                callback.showDetailDialog();
                break;

            // 挂失/(补卡)
            case 10:
            case 5:
                // Ids 10 and 5 share the same dialog; only the log text and the key descriptor
                // differ.
                AppLog.debug("NewVipActionView", v.getId() == 5 ? "点击 挂失" : "点击 解挂");
                if (v.getId() == 5) {
                    KeyDescriptors.SO14.a();
                } else {
                    KeyDescriptors.WMYVB2RX.a();
                }
                callback.showExchangeDialog();
                break;
            // 密码
            case 6:
                AppLog.debug("NewVipActionView", "点击 修改密码");
                KeyDescriptors.DR1.a();
                this.callback.renewCard(false);
                break;

            // 充值撤销
            case 7:
                AppLog.debug("NewVipActionView", "点击 充值撤消");
                KeyDescriptors.DR7.a();
                this.callback.showUpgradeDialog();
                break;

            //退卡
            case 8:
                AppLog.debug("NewVipActionView", "点击 退卡");
                KeyDescriptors.BddO2.a();
                callback.refreshMemberInfo();
                break;
            //积分兑换
            case 9:
                AppLog.debug("NewVipActionView", "点击 积分兑换");
                KeyDescriptors.IC1.a();
                this.callback.exchangeGift(true, this.callback);
                return;
            default:
        }

    }

    public final boolean[] computeEnabledFlags(MemberCard4 member) {
        int state = member.getState();
        // 是否是正常卡
        boolean isActive = state != 2 && state != 1 && state != 3;
        boolean[] enabled = new boolean[11];
        boolean usable = isActive && isWithinValidity(member);
        // 充值 充值撤销
        enabled[7] = usable;
        enabled[1] = usable;
        enabled[5] = usable;
        enabled[6] = usable;
        enabled[2] = usable;
        enabled[3] = usable;
        // Item 8 is the only item enabled for every card.
        enabled[8] = true;
        enabled[0] = isActive && isWithinValidity(member) && this.callback.isEnabled();
        // Any quantity other than 1 turns off write, loss and unhide, and always allows the flow
        // view, whatever the state.
        if(this.callback.getQuantity() == 1) {
            //解挂
            enabled[10] = state == 3 && isWithinValidity(member);
            if (isActive || state == 3){
                enabled[4] = true;
            }else{
                enabled[4] = false;
            }
        }else{
            enabled[0] = false;
            enabled[5] = false;
            enabled[10] = false;
            enabled[4] = true;
        }
        // compareTo ignores scale, so 0.0 and 0.00 both count as zero and turn off the reversal.
        if( BigDecimal.valueOf(0.00d).compareTo(BigDecimal.valueOf(member.getRemain())) == 0){
            enabled[7] = false;
        }
        if (member.getScore() > 0 && isActive){
            enabled[9] = true;
        }else{
            enabled[9] = false;
        }
        // This runs last, so kind 2 turns off items 9, 5 and 2 whatever the earlier checks set.
        if(member.getKindCode() == 2){
            enabled[9] = false;
            enabled[5] = false;
            enabled[2] = false;
        }

        return enabled;

    }

    /**
     * A null card or a negative finish time is invalid, and 0 means no end. Otherwise the card is
     * valid up to and including the finish time: with finish 1000 it is valid at now 1000 and
     * invalid at 1001.
     */
    public final boolean isWithinValidity(MemberCard4 vip) {
        return vip != null && (vip.getFinishTime() >= 0L) && (vip.getFinishTime() == 0L || Clock.now() - vip.getFinishTime() <= 0L);
    }


}
