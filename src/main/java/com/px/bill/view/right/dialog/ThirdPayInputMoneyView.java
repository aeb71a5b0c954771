/*
 * Lets the user type the amount to charge to the pay method currently selected in
 * ThirdPaySelectView. show() builds one numeric field and opens it in the PayInputView dialog. The
 * field is prefilled with a ceiling: the amount still owed without cash plus what this method
 * already holds. Keypad strings from the dialog arrive in onClick and go to whichever field holds
 * focus, while onUpdate pulls any typed value above the ceiling back down. On confirm, onClicked
 * writes the amount (field hundredths divided by 100) into the matching ThirdPayData in the shared
 * list, or appends a new entry, then pushes the list to the input item and asks PayInputView to
 * recompute.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.UiThreadTool;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.ThirdPayInputItemView;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;

import java.util.List;

public class ThirdPayInputMoneyView implements ConfirmListener, StringClickListener, FocusListener,
                                               EditListener {
  private static final String TAG = "ThirdPayInputMoneyView";

  private ValidateInput moneyInput;

  /**
   * Set by focusGained and cleared by focusLost; while it is null, keypad strings are dropped.
   */
  private ITextField currentTextField = null;
  private final ThirdPayInputItemView inputItemView;
  private final PayInputView payInputView;
  private final ThirdPaySelectView thirdPaySelectView;
  /**
   * Captured once at construction, so picking another method in the select view later does not
   * change what this dialog writes to.
   */
  private final PayItem2 selectedPayMethod;

  /**
   * When opened from ThirdPayItemData this is the select view's own list, so entries appended here
   * also show up there.
   */
  private final List<ThirdPayData> payMethodDatas;
  private final List<PayOrderItem> pays;
  private final List<PayOrderItem> prePays;

  public ThirdPayInputMoneyView(ThirdPayInputItemView itemView, ThirdPaySelectView selectView,
                                List<ThirdPayData> datas) {
    inputItemView = itemView;
    payInputView = itemView.getPayInputView();
    thirdPaySelectView = selectView;
    selectedPayMethod = thirdPaySelectView.getSelectedPayMethod();
    payMethodDatas = datas;

    pays = itemView.getPays();
    prePays = itemView.getPrePays();
  }

  public void show() {
    UiBuilder ui = payInputView.getContext().getUiBuilder();
    ILineLayout inputs = ui.newVerticalLineLayout();
    TextStyle font = ui.newScaleFont(18);
    int bottomMargin = 40;
    // The method's current amount is added because confirming replaces it rather than adding to
    // it. For example, 30 still owed plus 20 already on this method prefills 50.
    String money =
        NumTool.floatString(payInputView.getNeedPayMoneyWithOutCash(inputItemView) + getOldMoney());
    moneyInput = addInput(ui, inputs, font, "金额", "", bottomMargin, "元");
    moneyInput.setText(money);
    moneyInput.setEditFilter(new NumEditFilter(2, 0d, NumEditFilter.MAX_MONEY));
    // Every edit goes through onUpdate, which enforces the same ceiling that was used for the
    // prefill.
    moneyInput.getInput().addEditListener(this);

    ILayout view = ui.newFrameLayout();
    view.add(inputs, new LayoutParams(-1, -2).setGravity(17));

    // The subtitle repeats the ceiling string, and this object receives the OK or cancel result
    // through onClicked.
    payInputView.showDialog(this, view, selectedPayMethod.getName(), "(本单仍需支付￥" + money + ")");
    payInputView.setStringClickListener(this);
    // Focusing the field fires focusGained, which sets currentTextField; without it, keypad
    // presses would be ignored until the field is tapped.
    moneyInputGetFoucs();
  }

  /**
   * Builds a row of name label, weighted input and unit label, then registers this as the focus
   * listener so the keypad can find the field.
   */
  private ValidateInput addInput(UiBuilder ui, ILayout inputs, TextStyle font, String name, String hint,
                                 int bottomMargin, String behindAmountUnit) {
    ValidateInput validate = new ValidateInput(ui, font, 10,
                                               ValidateInput.newTextField(ui, font, hint));

    ILayout line = ui.newLineLayout();
    ILabel label = ui.newLabel(name, font);
    label.setForeground(Color.WHITE);
    ILabel AmountUnitlabel = ui.newLabel(behindAmountUnit, font);
    AmountUnitlabel.setForeground(Color.WHITE);

    line.add(label, new LayoutParams(16));
    line.add(validate.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 5,
                                                                                      0));
    line.add(AmountUnitlabel, new LayoutParams(16));
    inputs.add(line, new LayoutParams(ui, 400, 50).setScaleMargins(ui, 0, 0, 0, bottomMargin)
                                                  .setGravity(1));
    validate.getInput().addFocusListener(this);
    return validate;
  }

  @Override
  public boolean onClicked(boolean ok) {
    // Only a confirm changes anything; a cancel leaves the list and the pays untouched.
    if (ok) {
      if (payMethodDatas != null) {
        int flag = 0;
        // Looks up the entry for the selected method by id; flag ends at 1 if one was found and at
        // 0 otherwise.
        for (int i = 0; i < payMethodDatas.size(); i++) {
          ThirdPayData item = payMethodDatas.get(i);
          if (item != null) {
            if (selectedPayMethod != null) {
              if (item.getPayMethod() != null
                  && item.getPayMethod().getId().equals(selectedPayMethod.getId())) {
                /* 美团点评预点餐需加上预付金额 */
                if ("美团点评预点餐".equals(item.getPayMethod().getName())) {
                  // For the pre-order method the stored amount also includes the prepaid part. For
                  // example, a typed 2550 hundredths with a prepay of 10 stores 35.5.
                  payMethodDatas.get(i).setMoney(getMoney() / 100f
                                                 + inputItemView.getMDPrePayMoney());
                } else {
                  payMethodDatas.get(i).setMoney(getMoney() / 100f);
                }
                flag++;
                break;
              }
            }
          }
        }
        // A newly appended item is given the typed amount after construction, as an existing
        // entry would be.
        if (flag == 0) {
          ThirdPayData newItem = new ThirdPayItemData(inputItemView, thirdPaySelectView,
                                                      selectedPayMethod,
                                                      thirdPaySelectView.getPayMethodsView()
                                                                        .getPageView());
          if ("美团点评预点餐".equals(selectedPayMethod.getName())) {
            newItem.setMoney(getMoney() / 100f + inputItemView.getMDPrePayMoney());
          } else {
            newItem.setMoney(getMoney() / 100f);
          }
          payMethodDatas.add(newItem);
        }

        // The list is pushed to the input item first, so that calcCashPay and calc run on the new
        // amounts.
        inputItemView.updatePays(payMethodDatas);
        inputItemView.setChangeFlag(false);
        payInputView.calcCashPay();
        payInputView.calc();

        inputItemView.setPayMethodId(selectedPayMethod.getId());
      }
      return true;
    }
    return true;
  }

  @Override
  public void focusGained(IView view) {
    // The cast holds because, in this code, only fields created by addInput register this
    // listener.
    currentTextField = (ITextField) view;
  }

  @Override
  public void focusLost(IView view) {
    // Clears only when the field losing focus is the current one, so a late focusLost from another
    // field cannot wipe out a newer focus.
    if (currentTextField == view) {
      currentTextField = null;
    }
  }

  @Override
  public void onClick(String str) {
    if (currentTextField != null) {
      DefaultStringClick.onClick(currentTextField, str);
    }
  }

  /**
   * Returns the field text as a whole number of hundredths; callers divide by 100 to get the
   * amount.
   */
  private int getMoney() {
    return NumTool.floatStringToInt(moneyInput.getText());
  }

  @Override
  public void onUpdate(ITextField textField) {
    int money = getMoney();
    Log.d(TAG, "money=%d", money);
    // Compares in whole units, and the 0.008 margin absorbs rounding so an entry exactly at the
    // ceiling is not rewritten. For example, ceiling 50 and typed 50.01 gives an excess of 0.01,
    // so the text is reset to 50.
    if (money / 100.0 - payInputView.getNeedPayMoneyWithOutCash(inputItemView) - getOldMoney()
        > 0.008) {
      UiThreadTool.updateText(payInputView.getContext().getUiBuilder(), moneyInput.getInput(),
                              NumTool.floatString(payInputView.getNeedPayMoneyWithOutCash(
                                  inputItemView) + getOldMoney()));
    }
  }

  public void moneyInputGetFoucs() {
    ITextField textInput = moneyInput.getInput();
    textInput.setSelection(0, textInput.getText().length());
    textInput.requestViewFocus();
  }

  // 获取选中的支付方式已存于支付项中的金额
  public double getOldMoney() {
    if (payMethodDatas != null) {
      for (int i = 0; i < payMethodDatas.size(); i++) {
        ThirdPayData item = payMethodDatas.get(i);
        if (item != null) {
          if (selectedPayMethod != null) {
            if (item.getPayMethod() != null
                && item.getPayMethod().getId().equals(selectedPayMethod.getId())) {
              if ("美团点评预点餐".equals(item.getPayMethod().getName())) {
                // Subtracts the prepaid part to undo the addition made in onClicked, so the
                // prefill counts only the user-entered share; the method returns 0 when no entry
                // matches or nothing is selected.
                return item.getMoney() - inputItemView.getMDPrePayMoney();
              }
              return item.getMoney();
            }
          }
        }
      }
    }
    return 0;
  }

}
