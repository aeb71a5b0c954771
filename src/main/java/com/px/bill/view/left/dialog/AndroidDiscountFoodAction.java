/*
 * Runs the single-item discount dialog. show builds percentage choices from 100 down to 40, a free
 * percentage field, a change-price field for non-combo items and a discount reason picker. The
 * percentage field and the price field clear each other through their edit filters, so getDiscount
 * builds either a price discount or a percentage discount. On confirm, onClicked requires a reason
 * for any real discount. A changed discount first goes through the permission task plus a check
 * against the user's group discount limit, and is then applied on the UI thread, which also closes
 * the dialog. An unchanged discount is written back at once.
 */
package com.px.bill.view.left.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import unnamed.ElementFactory;
import com.px.client.SingleDiscount;
import unnamed.NameValuePair;
import com.px.client.db.PreCheckPermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.data.DiscountEdit;
import com.px.order.data.DiscountLabelData;
import unnamed.User;
import unnamed.UserGroup;
import com.px.view.DicInfoInputView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import unnamed.CallbackHost;
import java.util.ArrayList;

/**
 * 単品打折动作
 */
public class AndroidDiscountFoodAction extends FoodAction implements DiscountEdit {

    private static final String TAG = "AndroidDiscountFoodAction";
    private DicInfoInputView discountReasonView;// 折扣原因输入框
    private IPageView<PaintSelectItemView, SelectItemData> discounts;
    private ITextField discountInput;
    /**
     * Current percentage, where 100 means no discount; it is set to 0 once a price is typed.
     */
    private int discount;
    private ConfirmDialogView dialog;
    /**
     * Stays null for combo items because the price row is never built for them, so every use
     * checks it for null.
     */
    private ValidateInput priceInput;

    public AndroidDiscountFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder, ClientTable clientTable) {
        super(context, serverOrder, singleOrder, clientTable);
    }

    /**
     * Passes for "root" and for names with no matching user. Otherwise at least one group's limit
     * must be at most discountValue plus 0.001; limits 90 and 70 with value 80 pass through the
     * second group. A user with null groups fails.
     */
    public static boolean checkDiscountPermission(PxClientModuleManager context, String name, double discountValue) {
        boolean ok = true;
        if (!"root".equals(name)) {
            User user = context.getClientUserModule().findByName(name);// 当前用户或 授权用户
            if (user != null) {
                ok = false;
                long[] groups = user.getGroups();
                if (groups != null) {
                    for (int i = 0; i < groups.length; i++) {
                        UserGroup group = context.getClientUserModule().getAt(groups[i]);
                        if (group.getDiscountLimit() <= discountValue + 0.001) {
                            ok = true;
                            break;
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Returns false when the reason is missing or when the permission task has been started; in
     * the second case the dialog is closed later by the task's success callback.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            final SingleDiscount oldDiscount = singleOrder.getDiscount();
            final SingleDiscount newDiscount = this.getDiscount();
            // A price change or any percentage other than 100 counts as a discount and needs a
            // reason.
            if ((newDiscount.isIsPrice() || newDiscount.getDiscount() != 100)
                    && StringTool.isEmptyOrBlank(newDiscount.getDiscountReason())) {
                this.context.getMainViewModule().showMessage("折扣原因不能为空");
                return false;
            }
            // Computed before the task starts so that the anonymous task can capture it as a final
            // value.
            final double discountValue = getDiscountValue(newDiscount, singleOrder);

            if (!equal(oldDiscount, newDiscount)) {
                new PreCheckPermissionClientTask(this.context, 705) {
                    @Override
                    protected boolean checkPermission(CallbackHost upgradePermissionInfo, String[] permissions) {
                        boolean ok = super.checkPermission(upgradePermissionInfo, permissions);
                        if (ok) {// 首先判断权限
                            ok = checkDiscountPermission(context, upgradePermissionInfo.getName(), discountValue);
                        }
                        return ok;
                    }


                    @Override
                    protected boolean checkPermission() {
                        boolean ok = super.checkPermission();
                        if (ok) {// 首先判断权限
                            ok = checkDiscountPermission(context, context.getClientSetModule().getCurrentUserName(), discountValue);
                        }
                        return ok;
                    }

                    @Override
                    protected void onUpgradePermissionOk(ElementFactory pc, boolean upgradePermission) {
                        if (upgradePermission) {
                            clearPermission(pc);
                        }
                        // The discount is applied and the dialog closed inside invokeLater, so
                        // this work runs on the UI thread after the task reports success.
                        context.getUiBuilder().invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                AndroidDiscountFoodAction.this.singleOrder.setDiscount(newDiscount, getUpgradePermissionInfo());
                                // 保存折扣原因
                                AndroidDiscountFoodAction.this.singleOrder.getSingleOrder().setOrderSingleDiscountReason(newDiscount.getDiscountReason());
                                AndroidDiscountFoodAction.this.dialog.close();

                            }
                        });
                    }

                    @Override
                    protected void onCancelUpgradePermission() {
                    }

                }.doTask();
                return false;
            } else {
                // Without a change no permission check runs, and the discount is set with null
                // permission info.
                singleOrder.setDiscount(newDiscount, null);
                singleOrder.getSingleOrder().setOrderSingleDiscountReason(newDiscount.getDiscountReason());
            }
        }
        return true;
    }

    private ILayout newChangePrice(UiBuilder ui, SingleDiscount discountInfo) {
        ILineLayout down = ui.newLineLayout();
        TextStyle font = ui.newScaleFont(18);
        down.add(ui.newLabel("改 价", font), new LayoutParams(16));
        priceInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, 8194));
        priceInput.setEditFilter(new NumEditFilter(2, 0.0, NumEditFilter.MAX_MONEY) {
            @Override
            public boolean checkChange(String pre, String end) {
                boolean result;
                // An edit that leaves the text unchanged is rejected before the numeric filter is
                // consulted.
                if (StringTool.equals(pre, end)) {
                    result = false;
                } else {
                    result = super.checkChange(pre, end);
                    // A non-empty price switches the dialog to price mode: the percentage becomes
                    // 0, its field is cleared and the choice list is laid out and redrawn.
                    if (result && end.length() > 0) {
                        discount = 0;
                        discountInput.setText("");
                        discounts.doLayout();
                        discounts.repaint();
                    }
                }
                return result;
            }
        });
        down.add(priceInput.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 14, 0));
        down.add(ui.newLabel("元", font), new LayoutParams(16));

        // Fills in the old price only when the existing discount was a price change.
        if (discountInfo != null && discountInfo.isIsPrice()) {// 如果原来改价的
            this.priceInput.setText(NumTool.intToFloat(discountInfo.getPrice()));
        }
        return down;
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout up = ui.newLineLayout();

        PaintDicViewFactory factory = new PaintDicViewFactory(ui);

        up.add(ui.newLabel("折 扣", ui.newScaleFont(18)));
        discounts = ui.newPageView(factory);
        SingleDiscount discountInfo = this.singleOrder.getDiscount();
        // Starts from the existing percentage, or from 100 when there is none or it was a price
        // change.
        if (discountInfo != null && !discountInfo.isIsPrice()) {
            this.discount = discountInfo.getDiscount();
        } else {
            this.discount = 100;
        }
        up.add(discounts, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 0,
                0));

        ArrayList<SelectItemData> mDatas = new ArrayList<>();
        // Seven fixed choices: 100, 90, 80, 70, 60, 50 and 40; the input item added next carries
        // 0.
        for (int i = 100; i >= 40; i -= 10) {
            mDatas.add(new DiscountLabelData(i, this));
        }
        {// 加上输入项
            IFrameLayout layout = ui.newFrameLayout();
            IFrameLayout labelThis = ui.newFrameLayout();
            labelThis.setBackGroundImage("/img/input+.png");
            labelThis.setBackImageMode((byte) 1);
            discountInput = ui.newTextField();
            labelThis.add(discountInput, new LayoutParams(ui, 80, -2).setGravity(17).setScaleMargins(
                    ui, 0, 5, 0, 5));

            labelThis.setBackGroundColor(Color.WHITE.getColorValue());

            IView panel = labelThis.toJPanel();
            layout.add(panel, new LayoutParams(-1, -1));
            mDatas.add(new DiscountLabelData(0, this, layout));
            discountInput.setFont(ui.newScaleFont(1, 20));
            discountInput.setHorizontalAlignment(0);
            discountInput.setEmptyBackGround(true);
            discountInput.setText(String.valueOf(this.discount));
            discountInput.setInputType(8194);
            // Each accepted edit clears the price field when it exists and parses the new text
            // into discount with atoi, then redraws the choices.
            discountInput.setEditFilter(new NumEditFilter(0, 0.0, 100.0) {
                @Override
                public boolean checkChange(String pre, String end) {
                    boolean result;
                    if (StringTool.equals(pre, end)) {
                        result = false;
                    } else {
                        result = super.checkChange(pre, end);
                        if (result) {
                            if (priceInput != null) {
                                priceInput.setText("");
                            }
                            discount = NumTool.atoi(end);
                            discounts.doLayout();
                            discounts.repaint();
                        }
                    }
                    return result;
                }
            });
        }
        discounts.setDatas(mDatas);
        IFrameLayout main = ui.newFrameLayout();

        int margin = 30;

        ILayout center = ui.newVerticalLineLayout();
        int inputHeight = ui.scaleFont(50);
        center.add(up, new LayoutParams(-1, inputHeight * 2 + ui.scaleFont(20)));
        // Only non-combo items get the change-price row, which leaves priceInput null for combos.
        if (!singleOrder.isCombo()) {
            center.add(newChangePrice(ui, discountInfo), new LayoutParams(-1, inputHeight).setScaleMargins(ui, 0, 20, 303, 0));
        }
        ILineLayout discountReasonLayout = ui.newLineLayout();
        ILabel discountReasonLabel = ui.newLabel("原 因", ui.newScaleFont(18));
        discountReasonLayout.add(discountReasonLabel);

        String discountReason = "";
        if (discountInfo != null) {
            discountReason = discountInfo.getDiscountReason();
        }
        // 加载所有的折扣原因
        NameValuePair[] disReasons = this.context.getClientDicModule().getDutyShifts(9);
        this.discountReasonView = DicInfoInputView.newSingleInputView(ui, disReasons, discountReason, "输入其他折扣原因", 140, 50, 10, 10, false);
        discountReasonLayout.add(this.discountReasonView.getView(), new LayoutParams(0, inputHeight * 2 + ui.scaleFont(20)).setWeight(1).setScaleMargins(ui, 20, 0, 0, 0));

        center.add(discountReasonLayout, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 25));

        this.discountReasonView.initData(disReasons);// 初始化数据

        main.add(center.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, margin, 20, margin, 25));

        String vipPrice = singleOrder.getVipPrice();
        // For combos the member price comes from the combo info; any failure is logged and the
        // item's own member price string is kept.
        try {
            if (singleOrder.isCombo()) {
                //若是套餐，显示套餐vip价
                vipPrice = NumTool.intToFloat2(((ComboOrder) singleOrder.getSingleOrder()).getComboInfo().getVipPrice());
            }
        } catch (Throwable exp) {
            Log.e(TAG, exp);
        }
        dialog = new ConfirmDialogView(this.context.getMainViewModule(), "折　扣", main);
        // The dialog is shorter for combos because they have no price row.
        dialog.showScale(800, singleOrder.isCombo() ? 500 : 575, this, " " + singleOrder.getName()
                + "　　　单价：" + singleOrder.getPrice()
                + "　　会员价：" + vipPrice);
        main.doLayout();
    }

    /**
     * Read by the choice items to know the current percentage.
     */
    @Override
    public int getSingleDiscount() {
        return this.discount;
    }

    /**
     * Writes the field only when the value differs; it does not assign this.discount directly.
     */
    @Override
    public void setSingleDiscount(int discount) {
        if (this.discount != discount) {
            this.discountInput.setText(String.valueOf(discount));
        }
    }

    /**
     * An empty or null price text yields a percentage discount from the current value. Otherwise
     * it yields a price discount with the percentage fixed at 100, the price converted by
     * floatStringToInt, and the chosen reason.
     */
    private SingleDiscount getDiscount() {
        SingleDiscount ret;
        String price = null;
        if (priceInput != null) {
            price = priceInput.getText();
        }
        String reason = this.discountReasonView.getSingleValue();
        if (StringTool.isEmpty(price)) {
            ret = new SingleDiscount("", discount, reason);
        } else {
            ret = new SingleDiscount();
            ret.setDiscount(100);
            ret.setIsPrice(true);
            ret.setPrice(NumTool.floatStringToInt(price));
            ret.setDiscountReason(reason);
        }
        return ret;
    }

    /**
     * Two nulls are equal. Otherwise the reasons are compared first, then the discount type, then
     * the price for price discounts or the percentage for percentage discounts.
     */
    private boolean equal(SingleDiscount oldDiscount, SingleDiscount newDiscount) {
        boolean equal = true;
        if (oldDiscount == null) {
            if (newDiscount != null) {
                equal = false;
            }
        } else {
            if (newDiscount == null) {
                equal = false;
            } else {
                // 比较折扣原因是否给发生变化
                if (!(StringTool.equals(newDiscount.getDiscountReason(), oldDiscount.getDiscountReason()))) {
                    equal = false;
                } else {
                    if (oldDiscount.isIsPrice() != newDiscount.isIsPrice()) {
                        equal = false;
                    } else {
                        if (newDiscount.isIsPrice()) {
                            if (newDiscount.getPrice() != oldDiscount.getPrice()) {
                                equal = false;
                            }
                        } else {
                            if (newDiscount.getDiscount() != oldDiscount.getDiscount()) {
                                equal = false;
                            } else if (!newDiscount.getDiscountReason().equals(
                                    oldDiscount.getDiscountReason())) {
                                equal = false;
                            }
                        }
                    }
                }
            }
        }
        return equal;
    }

    /**
     * 修改折扣后，单品的实现折扣
     */
    private double getDiscountValue(SingleDiscount newDiscount, SingleOrderItemData singleOrder) {
        // Gives the effective percentage checked against group limits. If the old price converts
        // to 2000 and the new price is 1500, the result is 75.0. A zero old price or a null
        // discount leaves 100.
        double discountValue = 100;
        if (newDiscount != null) {
            if (newDiscount.isIsPrice()) {
                int oldPrice = NumTool.floatStringToInt(singleOrder.getPrice());
                if (oldPrice != 0) {
                    discountValue = 100.0 * newDiscount.getPrice() / NumTool.floatStringToInt(singleOrder.getPrice());
                }
            } else {
                discountValue = newDiscount.getDiscount();
            }
        }

        return discountValue;
    }

}
