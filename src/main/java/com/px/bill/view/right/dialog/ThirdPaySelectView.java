/*
 * Shows a dialog listing third-party pay methods, each backed by a ThirdPayItemData, with a
 * running total beneath. show() must run first, because it creates the page view, the total label
 * and the payMethodDatas list that the other methods use. The selected method and that list are
 * shared with the entries and with ThirdPayInputMoneyView, which reads the selection and appends
 * to the list. The confirm button of this dialog clears all amounts.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.ThirdPayViewFactory;
import com.px.bill.view.right.input.ThirdPayInputItemView;
import unnamed.PayItem2;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

public class ThirdPaySelectView implements ConfirmListener{
  private static final String TAG = "ThirdPaySelectView";

  private PayItem2 selectedPayMethod = null; /* 点击后选中的支付方式 */

  private final ThirdPayInputItemView inputItemView;
  private PageViewWithButton payMethodsView;
  private final PayInputView payInputView;
  private ILabel total;
  private final String title;
  /**
   * Stays null until show() runs; after that it is the live list handed out by getPayMethodDatas.
   */
  private List<ThirdPayData> payMethodDatas;
  private final List<PayItem2> payMethods;


  public ThirdPaySelectView(ThirdPayInputItemView inputItemView, List<PayItem2> payMethods, String title) {
    this.inputItemView = inputItemView;
    this.payInputView = inputItemView.getPayInputView();
    this.payMethods = payMethods;
    this.title = title;
  }

  public void show() {
    UiBuilder ui = payInputView.getContext().getUiBuilder();
    ThirdPayViewFactory factory = new ThirdPayViewFactory(ui, Color.WHITE,
                                                          new Color(0xff444052),
                                                          new Color(0xffed8d03));
    factory.newView();
    factory.setScaleDefaultSize(250, 55)
           .setScaleMargin(20, 20);
    // The page view has to exist before the entries are built, because each entry keeps it in
    // order to refresh the list after a click.
    payMethodsView = new PageViewWithButton<>(ui, "", factory,
                                              true, 18, new LayoutParams(0, 0));
    List<ThirdPayData> payMethodDatas = getPayMethods(payMethodsView.getPageView(), payMethods);
    this.payMethodDatas = payMethodDatas;
    payMethodsView.setDatas(payMethodDatas);
    ILineLayout allView = ui.newVerticalLineLayout();
    allView.add(payMethodsView.getView(), new LayoutParams(-1, 0).setWeight(1));
    ILineLayout bottomView = ui.newLineLayout();
    bottomView.add(ui.newScaleLabel("合计：￥", Color.WHITE, 20), new LayoutParams(80));
    total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
    bottomView.add(total, new LayoutParams(0, -2).setWeight(1));
    allView.add(bottomView, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 15, 0, 20));
    payInputView.showDialog(this, allView, title, true);
    // The total label starts blank and gets its first value only once the entries exist.
    updateTotalMoney();
  }


  /** 构建支付方式数据列表（跳过空间付款） */
  private List<ThirdPayData> getPayMethods(PageViewData view, List<PayItem2> payMethods) {
    List<ThirdPayData> payMethodDatas = new ArrayList<>();
    if(payMethods != null) {
      for(int i = 0; i < payMethods.size(); ++i) {
        PayItem2 payMethod = payMethods.get(i);
        if(payMethod != null) {
          if (!StringTool.equals("空间付款", payMethod.getName())) {
            ThirdPayData payMethodData = new ThirdPayItemData(inputItemView, this, payMethod, view);
            payMethodDatas.add(payMethodData);
            if (payMethodData.isEnable()) {
              if (selectedPayMethod != null) {
                selectedPayMethod = null;
              }
            }
          }
        }
      }
    }

    return payMethodDatas;
  }

  @Override
  public boolean onClicked(boolean ok) {
    if (ok) {
      Log.d(TAG, "点击 清除支付");
      clearPays();
      return false;
    }
    return true;
  }

  /**
   * Each entry falls back to its prepaid amount, then the total is recomputed and the selection
   * dropped. The cleared list is pushed to the input item, and the page is redrawn so no entry
   * stays highlighted.
   */
  public void clearPays() {
    if(payMethodDatas != null) {
      for(ThirdPayData payMethodData : payMethodDatas) {
        payMethodData.clear();
      }
    }
    updateTotalMoney();
    selectedPayMethod = null;
    inputItemView.updatePays(payMethodDatas);
    payMethodsView.getPageView().notifyDataSetChanged();
  }

  /**
   * Sums every entry's amount, including prepaid parts; for example, entries of 25 and 10 show 35.
   */
  public void updateTotalMoney() {
    double currentTotal = 0;
    for(int i = 0; i < payMethodDatas.size(); i++) {
      currentTotal += payMethodDatas.get(i).getMoney();
    }
    total.setText(NumTool.floatString(currentTotal));
  }

  public PayItem2 getSelectedPayMethod() {
    return selectedPayMethod;
  }


  public void setSelectedPayMethod(PayItem2 selectedPayMethod) {
    this.selectedPayMethod = selectedPayMethod;
  }

  public PageViewWithButton getPayMethodsView() {
    return payMethodsView;
  }

  /**
   * Returns the live list rather than a copy, so additions made by the amount dialog land here.
   */
  public List<ThirdPayData> getPayMethodDatas() {
    return payMethodDatas;
  }
}
