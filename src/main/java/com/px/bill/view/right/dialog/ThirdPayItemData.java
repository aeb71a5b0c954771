/*
 * Represents one third-party pay method as an entry in the select view's paged list and holds the
 * amount assigned to it. The constructor seeds that amount from the input item's pays and prePays.
 * Selection is not stored here; each call reads it from ThirdPaySelectView. Clicking an enabled
 * entry opens either the kickback dialog or the amount dialog, and clear() falls back to the
 * prepaid amount alone.
 */
package com.px.bill.view.right.dialog;

import com.chen.iui.CImage;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.ui.ViewItem;
import com.px.bill.view.right.input.ThirdPayInputItemView;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import java.util.List;

public class ThirdPayItemData implements ThirdPayData{

  private final ThirdPayInputItemView inputItemView;
  private final ThirdPaySelectView thirdPaySelectView;
  private final PayItem2 payMethod;
  private final PageViewData view;
  /**
   * Overwritten by setMoney from the amount dialog and reset by clear; ThirdPaySelectView sums it
   * into its total.
   */
  private double money;

  public ThirdPayItemData(ThirdPayInputItemView inputItemView, ThirdPaySelectView thirdPaySelectView, PayItem2 payMethod, PageViewData view) {
    this.inputItemView = inputItemView;
    this.thirdPaySelectView = thirdPaySelectView;
    this.payMethod = payMethod;
    this.view = view;
    List<PayOrderItem> pays = inputItemView.getPays();
    if(pays != null) {
      for(PayOrderItem pay : pays) {
        // Only the first matching PayOrderItem in each list counts. For example, a pay of 20 and a prePay
        // of 5 give 25.
        if(pay.getPayMethodId().equals(payMethod.getId())) {
          money = pay.getMoney();
          break;
        }
      }
    }
    List<PayOrderItem> prePays = inputItemView.getPrePays();
    if(prePays != null) {
      for(PayOrderItem pay : prePays) {
        if(pay.getPayMethodId().equals(payMethod.getId())) {
          money += pay.getMoney();
          break;
        }
      }
    }
  }

  @Override
  public IView getView() {
    return null;
  }

  @Override
  public boolean isSelected() {
    PayItem2 selectedPayMethod = thirdPaySelectView.getSelectedPayMethod();
    // A null selection means no entry is highlighted.
    return selectedPayMethod != null ? payMethod.getId().equals(selectedPayMethod.getId()) : false;
  }

  @Override
  public String getContent() {
    return payMethod.getName();
  }

  @Override
  public void onClicked(ViewItem<ThirdPayData> item) {
    if(isEnable()) {
      // Methods with rtype 9999 open KickbackInputView and leave the selection unchanged.
      if(payMethod.getRtype() == 9999) {
        new KickbackInputView(inputItemView).show();
      } else if(!"美团点评预点餐".equals(payMethod.getName())){
        // The selection must be set before the dialog is built, because its constructor reads
        // getSelectedPayMethod.
        thirdPaySelectView.setSelectedPayMethod(payMethod);
        new ThirdPayInputMoneyView(inputItemView, thirdPaySelectView, thirdPaySelectView.getPayMethodDatas()).show();
        // Redraws the list so that isSelected shows the new highlight.
        view.notifyDataSetChanged();
      }
    }
  }

  @Override
  public String getState() {
    return payMethod.getState() == 0 ? "" : "已停用";
  }

  @Override
  public boolean isEnable() {
    return payMethod.getState() == 0;
  }

  @Override
  public PayItem2 getPayMethod() {
    return payMethod;
  }

  @Override
  public void setMoney(double money) {
    this.money = money;
  }

  @Override
  public double getMoney() {
    return money;
  }

  @Override
  public CImage getDisableImage() {
    return null;
  }

  @Override
  public void clear() {
    // Keeps only the prepaid amount of the first matching prePay, or 0 if there is none. For
    // example, a pay of 20 and a prePay of 5 (25 in total) becomes 5.
    List<PayOrderItem> prePays = inputItemView.getPrePays();
    if(prePays != null) {
      for(PayOrderItem pay : prePays) {
        if(pay.getPayMethodId().equals(payMethod.getId())) {
          money = pay.getMoney();
          return;
        }
      }
    }
    money = 0;
  }
}
