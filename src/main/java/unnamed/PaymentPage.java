/*
 * A payment-method row on the pay screen that collects several pay entries of one pay type and
 * shows how much of that type is already paid. initItem must run first, because it creates the pay
 * label that reset, onRefresh and showPayAnimation use. Amounts come in through applyPayments or
 * applyPayRecords, which rebuild payItems and set the row's money to their sum; writeTo later
 * copies the same entries into an order builder. onRefresh reads the bill's pay list, updates the
 * paid label and rebuilds the row layout on the host's UI queue. showPayMethods builds the
 * selection list, putting an optional groupon entry ahead of the configured methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PaymentPage extends PayMethodItem {
   public ViewFactory pageHost;
   public ModuleRegistry2 appContext;
   public ControllerView payView;
   /**
    * Rebuilt from scratch by applyPayments and applyPayRecords; writeTo emits its entries in list
    * order.
    */
   public final List<PayOrderItem> payItems = new ArrayList<>();

   public static ViewFactory getPageHost(PaymentPage page) {
      return page.pageHost;
   }

   public List<PayOrderItem> getPayItems() {
      return this.payItems;
   }

   @Override
   public void reset() {
      super.reset();
      this.payItems.clear();
      // Visibility code 4 is the same one onRefresh uses when nothing is paid.
      this.payView.setVisibility(4);
      this.getPayList().clearCoupons();
   }

   public void showPayAnimation(final double payedAmount) {
      // Posted to the page host so the children are rebuilt on its queue rather than on the
      // caller's thread.
      this.pageHost.post(new Runnable() {
         @Override
         public void run() {
            // The branches differ only in the name label's top margin: 5 when something is paid,
            // 10 otherwise; the 0.008 threshold ignores rounding residue below one cent.
            if (payedAmount > 0.008) {
               PaymentPage.this.itemView.clearChildren();
               LayoutParams nameParams = new LayoutParams(1);
               nameParams.setMarginsFrom(PaymentPage.getPageHost(PaymentPage.this), 0, 5, 0, 0);
               PaymentPage.this.itemView.insertChild(PaymentPage.this.nameLabel, nameParams);
               LayoutParams payParams = new LayoutParams(-1, -2);
               payParams.setGravity(16);
               PaymentPage.this.itemView.insertChild(PaymentPage.getPayViewOf(PaymentPage.this), payParams);
               LayoutParams moneyParams = new LayoutParams(-1, -2);
               moneyParams.setGravity(80);
               moneyParams.setMarginsFrom(PaymentPage.getPageHost(PaymentPage.this), 0, 0, 0, 6);
               PaymentPage.this.itemView.insertChild(PaymentPage.this.getMoneyLabel(), moneyParams);
               PaymentPage.this.itemView.refreshLayout();
            } else {
               PaymentPage.this.itemView.clearChildren();
               LayoutParams nameParams = new LayoutParams(1);
               nameParams.setMarginsFrom(PaymentPage.getPageHost(PaymentPage.this), 0, 10, 0, 0);
               PaymentPage.this.itemView.insertChild(PaymentPage.this.nameLabel, nameParams);
               LayoutParams payParams = new LayoutParams(-1, -2);
               payParams.setGravity(16);
               PaymentPage.this.itemView.insertChild(PaymentPage.getPayViewOf(PaymentPage.this), payParams);
               LayoutParams moneyParams = new LayoutParams(-1, -2);
               moneyParams.setGravity(80);
               moneyParams.setMarginsFrom(PaymentPage.getPageHost(PaymentPage.this), 0, 0, 0, 6);
               PaymentPage.this.itemView.insertChild(PaymentPage.this.getMoneyLabel(), moneyParams);
               PaymentPage.this.itemView.refreshLayout();
            }
         }
      });
   }

   public void showPayMethods() {
      List payMethods = new ArrayList<>();
      List<PayItem2> configured = this.getBillModel().getPayRepository().queryPayItems(this.getPayTypeCode(), null);
      // When the shop checks groupons, a synthetic groupon entry with id "-1" and type 6 is listed
      // ahead of the configured methods.
      if (this.appContext.getSettings().getShopConfig().getCheckGroupon()) {
         PayItem2 groupon = new PayItem2();
         groupon.setPrice(0.0F);
         groupon.setName("美团团购券");
         groupon.setId("-1");
         groupon.setState(0);
         groupon.setType(6);
         groupon.setValue(0.0F);
         FoodCheckRecord checkRecord = new FoodCheckRecord();
         checkRecord.setType(3);
         checkRecord.setCheckType(1);
         checkRecord.setMt(true);
         checkRecord.setSource("未知");
         groupon.setGrouponInfo(checkRecord);
         payMethods.add(groupon);
      }

      payMethods.addAll(configured);
      if (payMethods.isEmpty()) {
         this.getBillModel().getMessageBox().showMessage("未配置该类型付款方式！");
      } else if (this.getBillModel().getHost().isAndroid()) {
         new MultiGrouponSelectView2(this, payMethods, this.getPayNameValue()).show();
      } else {
         new MultiGrouponSelectView(this, payMethods, this.getPayNameValue()).show();
      }
   }

   public static ControllerView getPayViewOf(PaymentPage page) {
      return page.payView;
   }

   @Override
   public double getMaxMoney() {
      // Max and min both return the current money, so this row's amount cannot be edited within a
      // range.
      return this.getMoney();
   }

   @Override
   public void onRefresh() {
      double paid = this.getPayList().sumByType(this.getPayTypeCode(), -1);
      // Pay type 9 folds its paid sum into the row's money instead of showing a paid label.
      if (this.getPayType() == 9) {
         this.setMoneyInternal(this.getMoney() + paid);
      } else {
         if (this.getPayType() == 10) {
            // Pay type 10 also counts what was paid under type 9, e.g. 20.00 of its own plus 5.00
            // of type 9 shows 25.00.
            paid += this.getPayList().sumByType(9, -1);
         }

         this.payView.setText("已支付：" + NumericUtils.formatTwoDecimalsNoNegZero(paid));
         // The label shows only above 0.008, the same threshold showPayAnimation uses.
         this.payView.setVisibility(paid > 0.008 ? 0 : 4);
         this.showPayAnimation(paid);
      }
   }

   @Override
   public void initItem(ViewFactory host, PayInputView input, int code, String name, boolean flag) {
      super.initItem(host, input, code, name, flag);
      this.pageHost = host;
      this.payView = host.createLabel(" ", PayOptionItem.PAY_COLOR_CARD, 12);
      this.payView.setVisibility(4);
      this.appContext = PayInputView.getAppContext(input);
      this.payView.setGravity(0);
      LayoutParams payParams = new LayoutParams(-1, -2);
      payParams.setGravity(16);
      // The label is added to the row here and moved again on each refresh by showPayAnimation.
      this.itemView.insertChild(this.payView, payParams);
   }

   public ControllerView getPayView() {
      return this.payView;
   }

   @Override
   public void applyPayments(OrderParams params, boolean force) {
      PayOrderItem[] pays = params.getPays();
      this.payItems.clear();
      double total = 0.0;
      if (pays != null) {
         PayRepository repository = this.getBillModel().getPayRepository();
         for (int i = 0; i < pays.length; i++) {
            PayOrderItem pay = pays[i];
            // Entries of 0.009 or less, those whose method id no longer resolves and those of
            // another pay type are dropped and not counted in the total.
            if (pay != null && pay.getMoney() > 0.009) {
               PayItem2 method = repository.getPayMethodByName(pay.getPayMethodId());
               if (method != null && this.matchesPayType(method)) {
                  total += pay.getMoney();
                  this.payItems.add(new PayOrderItem(method, pay.getMoney(), pay.getNum()));
               }
            }
         }

         this.setMoney(total);
      } else {
         this.setMoney(0.0);
      }
   }

   @Override
   public void writeTo(OrderBuilder builder) {
      for (int i = 0; i < this.payItems.size(); ++i) {
         PayOrderItem item = this.payItems.get(i);
         builder.addPaymentDetailed(item.getPayMethodId(), item.getMoney(), item.getNum(), item.getActivityId());
      }
   }

   public void applyPayRecords(List<Desk> payRecords) {
      this.payItems.clear();
      double total = 0.0;

      // Only records with a positive index become pay entries, but every record's total is added
      // to the money.
      for (int i = 0; i < payRecords.size(); ++i) {
         Desk record = payRecords.get(i);
         double amount = record.getTotal();
         if (record.getIndex() > 0) {
            this.payItems.add(new PayOrderItem(record.getPrinter(), (float) amount, record.getIndex()));
         }

         total += amount;
      }

      this.setMoney(total);
      // The total is refreshed only when money was applied, while calcPay runs in every case.
      if (total > 0.0) {
         this.getPayList().refreshTotal();
      }

      this.getPayList().calcPay(true, false, false, true);
   }

   @Override
   public double getMinMoney() {
      return this.getMoney();
   }
}
