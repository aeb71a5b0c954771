/*
 * A pop-up grid of member-card action buttons. The constructor reads the shop's CRM setting into
 * consumeMode, which picks one of two label sets and changes what ids 0, 3 and 5 do. initView lays
 * the buttons out in rows of four and colors each one by computeEnabled for the presenter's
 * current card. Enabled buttons get their action index through getViewAt, and disabled ones get
 * -1. onClick ignores -1, closes the dialog and sends every other id to one presenter method.
 */
package unnamed;

import java.math.BigDecimal;

//动作菜单
public class VipActionView2 extends PopUpDialog implements ClickListener3 {
    public final VipCardPresenter listener;
    /**
     * The constructor overwrites this default before initView runs.
     */
    public boolean consumeMode = true;
    /**
     * Set in initView. The last label is not shown as its own button and only takes the place of
     * slot 1.
     */
    public String[] labels;

    public VipActionView2(VipCardPresenter listener) {
        super(listener.getContext().getMainView());
        this.listener = listener;
        // consume mode is the CRM member mode
        this.consumeMode = listener.getContext().getSet().getShopConfig().getVipCrm();
    }

    public final boolean isLost(MemberCard4 memberCard) {
        // State 3 also appears among the states that computeEnabled uses to disable most actions.
        return memberCard.getState() == 3;
    }

    @Override
    public PanelBuilder initView() {
        ViewFactory vf = uiContext.getHost();
        PanelBuilder menu = vf.getLayout();
        menu.setSpacing(Color.LIGHT_GRAY.getArgb());

        PanelBuilder root = vf.getContentPanel();
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(vf, 5, 0, 0, 5);
        menu.insertChild(root, lp);

        if (consumeMode) {
            // The loop stops before the last label. In consume mode it shows indices 0 to 8, nine
            // buttons. Otherwise it shows 0 to 7, eight buttons, and "解挂" at index 8 serves only
            // as the replacement label.
            labels = new String[]{"消费记录", "挂失", "充值", "会员标签", "退卡", "会员信息", "修改密码", "充值撤销", "积分兑换", "解挂"};
        } else {
            labels = new String[]{"写卡", "挂失", "充值", "转账", "退卡", "修改资料", "修改密码", "充值撤销", "解挂"};
        }
        // The result always has ten entries, indexed by action id, so id 9 has a flag even though
        // no loop index reaches it.
        boolean[] ensables = computeEnabled(listener.getMemberCard());
        boolean lost = isLost(listener.getMemberCard());


        TextStyle style = vf.getTextStyle(14);
        Color textColor = Color.WHITE;
        Color normalColor = new Color(0xff7f7e8a);
        Color enableColor = new Color(0xff48465a);
        Color borderColor = new Color(0xfffa8c01);

        ModeView mode = null;
        // the last label (unlock) takes the place of "report loss" when the card is lost
        for (int i = 0; i < labels.length - 1; i++) {
            boolean enabled = ensables[i];
            int id = i;
            String label = labels[i];
            // When the card is lost, slot 1 gets the unlock label and id 9. Its enabled flag still
            // comes from ensables[1], which computeEnabled always sets to true.
            if (i == 1 && lost) {
                label = labels[labels.length - 1];
                id = 9;
            } else label = labels[i];
            ColorPanel item = new ColorPanel(vf, label, style, enabled ? enableColor : normalColor, borderColor, textColor, textColor);
            if (enabled) item.getViewAt(id);
            else item.getViewAt(-1);
            // A new row starts at i = 0, 4 and 8. Nine buttons fill rows of 4, 4 and 1, and eight
            // buttons fill rows of 4 and 4.
            if (null == mode || (i % 4) == 0) {
                mode = vf.createModeView();
                mode.setMode(4);
                lp = new LayoutParams(-1, 0);
                lp.setWeight(1);
                lp.setMarginsFrom(vf, 0, 5, 0, 0);
                root.insertChild(mode, lp);
            }

            lp = new LayoutParams(vf, 100, -1);
            lp.setMarginsFrom(vf, 0, 0, 5, 0);
            mode.insertChild(item.getView(), lp);
            item.setClickListener(this);
        }
        return menu;
    }

    @Override
    public void onClick(View2 view) {
        // Returning before hideView keeps the dialog open when a disabled button is pressed.
        if (view.getId() == -1) return;
        hideView();
        // Ids 1 and 9 both call showExchangeDialog.
        switch (view.getId()) {
            case 0:
                if (!consumeMode) {
                    AppLog.debug("VipActionView", "点击 写卡");
                    listener.writeCard(false, listener);
                } else {
                    AppLog.debug("VipActionView", "点击 消费记录");
                    listener.showDetailDialog();
                }
                break;
            case 1:
                AppLog.debug("VipActionView", "点击 挂失");
                listener.showExchangeDialog();
                break;
            case 2:
                AppLog.debug("VipActionView", "点击 充值");
                listener.showCardDialog();
                break;
            case 3:
                if (!consumeMode) {
                    AppLog.debug("VipActionView", "点击 转账");
                    listener.openRecharge();
                } else {
                    AppLog.debug("VipActionView", "点击 会员标签");
                    listener.showInfoDialog();
                }
                break;
            case 4:
                AppLog.debug("VipActionView", "点击 退卡");
                listener.refreshMemberInfo();
                break;
            case 5:
                if (!consumeMode) {
                    AppLog.debug("VipActionView", "点击 修改资料");
                    listener.showModifyDialog();
                } else {
                    AppLog.debug("VipActionView", "点击 会员信息");
                    listener.showPurchaseDialog();
                }
                break;
            case 6:
                AppLog.debug("VipActionView", "点击 修改密码");
                listener.renewCard(false);
                break;
            case 7:
                AppLog.debug("VipActionView", "点击 充值取消");
                listener.showUpgradeDialog();
                break;
            case 8:
                AppLog.debug("VipActionView", "点击 积分兑换");
                listener.exchangeGift(true, listener);
                break;
            case 9:
                AppLog.debug("VipActionView", "点击 解挂");
                listener.showExchangeDialog();
                break;
        }
    }

    /**
     * Returns one flag per action id. The base flag is false for card states 1, 2 and 3. For
     * example, outside consume mode, state 0, type 2, zero remain and score 5 give true for 0, 1,
     * 2, 3, 4, 5, 6, 8 and 9, and false only for 7.
     */
    public final boolean[] computeEnabled(MemberCard4 memberCard4) {
        int cardState = memberCard4.getState();
        int type = memberCard4.getType();
        if (!consumeMode) {
            boolean[] enables = new boolean[10];
            enables[6] = enables[5] = enables[4] = enables[0] = cardState != 2 && cardState != 1 && cardState != 3;
            // Actions 2, 3 and 7 also need card type 2.
            enables[7] = enables[3] = enables[2] = enables[0] && type == 2;
            enables[9] = enables[8] = enables[1] = true;
            // compareTo ignores scale, so any zero remain, whether 0 or 0.0, disables action 7.
            if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(memberCard4.getRemain())) == 0)
                enables[7] = false;
            if (memberCard4.getScore() <= 0) enables[8] = false;
            return enables;
        }
        boolean[] enables = new boolean[10];
        // In consume mode, actions 3 and 8 join the base group, so action 3 no longer needs type
        // 2.
        enables[8] = enables[6] = enables[4] = enables[3] = enables[0] = enables[5] = cardState != 2 && cardState != 1 && cardState != 3;
        enables[7] = enables[2] = enables[0] && type == 2;
        enables[9] = enables[1] = true;
        if (BigDecimal.valueOf(0.0).compareTo(BigDecimal.valueOf(memberCard4.getRemain())) == 0)
            enables[7] = false;
        // A score of zero or less disables action 8 even when the card state allows it.
        if (memberCard4.getScore() <= 0) enables[8] = false;
        return enables;
    }
}
