/*
 * Drives an invoice entry view loaded from /invoice/invoiceInfo.ui. setInvoiceInfo stores the
 * result, and bindInvoice finds labels, the amount field and the goods-type combo box by view id
 * and fills them. Amounts arrive in cents and are shown divided by 100 with two decimals;
 * buildInvoiceRequest turns the edited amount back into cents. The page also checks edits to the
 * amount field, capping them at the needed amount. As the combo box's listener it keeps the
 * tax-rate label matched to the chosen goods type. A two-item grid switches between paper and
 * electronic invoices, and picking paper reports progress 2 to the callback.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InvoiceInfoPage extends BaseViewController implements ItemSelectListener, ChangeChecker2 {
   /**
    * Loaded once per page and drawn by every invoice-type grid item.
    */
   public final CachedImage invoiceTypeIcon = this.getUiBuilder().loadImage("/img/bill/invoicetype.png");
   public InvoiceInfoResult mInvoiceInfo;
   public ProgressListener callback;
   public ControllerView receiveMoneyLabel;
   public ControllerView needMoneyLabel;
   /**
    * Selected invoice type name; it starts as the electronic type, and the grid items compare
    * against it to show which one is selected.
    */
   public String invoiceType;
   public ComboBox2 invoiceTypeSpinner;
   public InputField invoiceMoneyField;
   public ControllerView taxRateLabel;
   public ControllerView companyNameLabel;
   public DataViewHolder invoiceTypeList;

   public InvoiceInfoPage(ModuleRegistry2 h, ProgressListener callback) {
      super(h);
      this.invoiceType = "电子发票";
      this.callback = callback;
   }

   public final void bindInvoice(InvoiceInfoResult invoiceResult, String companyName) {
      this.invoiceTypeSpinner = this.viewTool.findComboBox(10098);
      this.taxRateLabel = this.viewTool.asLayout(10099);
      this.invoiceMoneyField = this.viewTool.findInputField(10102);
      this.invoiceTypeSpinner.setFactory(new TextOptionAdapter(this.context.getHost(), this.context.getHost().getTextStyle(18)));
      this.invoiceTypeSpinner.setSelectItemChangeListener(this);
      this.companyNameLabel = this.viewTool.asLayout(10097);
      this.companyNameLabel.setText(invoiceResult.getCompanyName());
      InvoiceGoodTypeTO[] invoiceGoodType = invoiceResult.getInvoiceGoodTypeTOS();
      // With no goods types the combo box stays empty and the tax-rate label keeps its previous
      // text.
      if(invoiceGoodType != null && invoiceGoodType.length > 0) {
         for(int label = 0; label < invoiceGoodType.length; ++label) {
            this.invoiceTypeSpinner.add(invoiceGoodType[label].getGoodsName());
         }

         // Shows the first type's rate, matching the combo box's first entry.
         this.taxRateLabel.setText(invoiceGoodType[0].getRate());
      }

      ControllerView titleLabel = this.viewTool.asLayout(10100);
      titleLabel.setText(companyName);
      this.needMoneyLabel = this.viewTool.asLayout(10012);
      // amounts are kept in cents
      BigDecimal needMoney = new BigDecimal(invoiceResult.getNeedMoney());
      // Scale 2 with rounding mode 4 (ROUND_HALF_UP), so a value of 12345 becomes 123.45.
      needMoney = needMoney.divide(new BigDecimal(100L), 2, 4);
      this.needMoneyLabel.setText(needMoney.toString());
      this.receiveMoneyLabel = this.viewTool.asLayout(10101);
      BigDecimal receiveMoney = new BigDecimal(invoiceResult.getReceiveMoney());
      receiveMoney = receiveMoney.divide(new BigDecimal(100L), 2, 4);
      this.receiveMoneyLabel.setText(receiveMoney.toString());
      // The editable invoice amount starts at the received amount, not the needed amount.
      this.invoiceMoneyField.setText(receiveMoney.toString());
      this.initTypeSelector();
      // Registered last, after needMoneyLabel is assigned, because checkChange compares against
      // that label.
      this.invoiceMoneyField.setStyle((ChangeChecker2) this);
   }

   @Override
   public boolean checkChange(String oldText, String newText) {
      // Returns whether the edit is accepted. Empty text always passes. Otherwise the text must
      // satisfy NumericUtils.isNumericWithDecimals with 2 decimals, neither old nor new text may
      // contain a minus sign, it may not start with '.', and it must lie between 0 and the needed
      // amount. With a needed amount of 123.45, "123.4" passes, while "123.46" and ".5" are
      // rejected.
      if(TextUtils2.isNullOrEmpty(newText)) {
         return true;
      } else if(!NumericUtils.isNumericWithDecimals(newText, 2)) {
         return false;
      } else if(TextUtils2.isNotEmpty(oldText) && oldText.indexOf("-") > -1) {
         return false;
      } else {
         BigDecimal old;
         if(TextUtils2.isNotEmpty(oldText)) {
            old = new BigDecimal(oldText);
         } else {
            old = new BigDecimal(0);
         }

         if(TextUtils2.isNotEmpty(newText) && (newText.indexOf("-") > -1 || newText.indexOf(".") == 0)) {
            return false;
         } else {
            BigDecimal text = new BigDecimal(newText);
            if(this.needMoneyLabel == null) {
               // Looked up by id when bindInvoice has not yet assigned it.
               this.needMoneyLabel = this.viewTool.asLayout(10012);
            }

            BigDecimal needMoney = new BigDecimal(this.needMoneyLabel.getText());
            // Compared as doubles with an inclusive bound, so exactly the needed amount is
            // allowed.
            return text.doubleValue() < 0.0D?false:text.doubleValue() <= needMoney.doubleValue();
         }
      }
   }

   @Override
   public void onSelectItemChanged(Object obj) {
      int position = ((ComboBox2)obj).getSelectedIndex();
      // Relies on setInvoiceInfo having stored mInvoiceInfo. The selected index is used directly
      // as a position in the goods-type array that the combo box was filled from, in the same
      // order.
      InvoiceGoodTypeTO[] invoiceGoodType = this.mInvoiceInfo.getInvoiceGoodTypeTOS();
      if(invoiceGoodType != null && invoiceGoodType.length > 0 && position >= 0) {
         this.taxRateLabel.setText(invoiceGoodType[position].getRate());
      }

   }

   public void setInvoiceInfo(InvoiceInfoResult invoiceInfo, String title) {
      // Stored before binding, so selection changes and buildInvoiceRequest read the same result
      // that filled the views.
      this.mInvoiceInfo = invoiceInfo;
      this.bindInvoice(invoiceInfo, title);
      this.refreshView();
   }

   public final void initTypeSelector() {
      // Each item's width ignores position and margin and always uses dimension 193 from the UI
      // builder.
      GridSelectAdapter adapter = new GridSelectAdapter(this.getUiBuilder(), 140, 50, 20, 8) {
         @Override
         public PaintSelectView newView() {
            return new PaintSelectView(factory, InvoiceInfoPage.this.getUiBuilder().getTextStyle(18), fillColor, borderColor, invoiceTypeIcon);
         }

         @Override
         public int getItemWidth(int position, int margin) {
            return InvoiceInfoPage.this.getUiBuilder().getDimension(193);
         }
      };
      this.invoiceTypeList = this.viewTool.findDataViewHolder(10651);
      this.invoiceTypeList.bind(adapter);
      this.invoiceTypeList.setDatas(this.buildInvoiceTypes());
   }

   public final List buildInvoiceTypes() {
      ArrayList invoiceTypes = new ArrayList<>();
      invoiceTypes.add(this.createTypeItem("纸质发票"));
      invoiceTypes.add(this.createTypeItem("电子发票"));
      return invoiceTypes;
   }

   public final ViewData createTypeItem(final String name) {
      return new BaseItem() {
         @Override
         public String getContent() {
            return name;
         }

         @Override
         public boolean isSelected() {
            return TextUtils2.equalsNullSafe(InvoiceInfoPage.this.invoiceType, name);
         }

         @Override
         public void onClicked(DataView<ViewData> done) {
            // Reloads the grid only when the choice actually changes, so the selection highlight
            // moves.
            if(!TextUtils2.equalsNullSafe(InvoiceInfoPage.this.invoiceType, name)) {
               InvoiceInfoPage.this.invoiceType = name;
               InvoiceInfoPage.this.invoiceTypeList.reload();
            }

            // Maps the type name to an index: electronic is 0, paper is 1, anything else -1. The
            // equals check rules out other strings whose hash happens to match.
            int typeIndex = -1;
            switch(InvoiceInfoPage.this.invoiceType.hashCode()) {
            case 917039538:
               if(InvoiceInfoPage.this.invoiceType.equals("电子发票")) {
                  typeIndex = 0;
               }
               break;
            case 1001842983:
               if(InvoiceInfoPage.this.invoiceType.equals("纸质发票")) {
                  typeIndex = 1;
               }
            }

            switch(typeIndex) {
            case 0:
            default:
               break;
            case 1:
               // Only the paper type notifies the callback, and it does so on every click, even
               // when paper was already selected.
               if(InvoiceInfoPage.this.callback != null) {
                  InvoiceInfoPage.this.callback.onProgress(2);
               }
            }

         }
      };
   }

   public InvoiceInfo3 buildInvoiceRequest() {
      InvoiceInfo3 invoiceInfo = new InvoiceInfo3();
      invoiceInfo.setTaxRate(this.taxRateLabel.getText());
      // The field text must parse as a BigDecimal or a NumberFormatException is thrown. "12.34"
      // becomes 1234 cents, and longValue drops any fraction left after the multiplication.
      BigDecimal invoiceText = new BigDecimal(this.invoiceMoneyField.getText());
      invoiceText = invoiceText.multiply(new BigDecimal(100L));
      invoiceInfo.setInvoiceMoney(invoiceText.longValue());
      // Goods fields are set only when the combo box has a selection; the goods code comes from
      // the same position in mInvoiceInfo's array as the selected name.
      if(this.invoiceTypeSpinner.getSelected() != null) {
         String invoiceText1 = this.invoiceTypeSpinner.getSelected().toString();
         int selectPosition = this.invoiceTypeSpinner.getSelectedIndex();
         InvoiceGoodTypeTO[] invoiceGoodTypes = this.mInvoiceInfo.getInvoiceGoodTypeTOS();
         if(invoiceGoodTypes != null && invoiceGoodTypes.length > 0 && selectPosition >= 0) {
            invoiceInfo.setGoodsCode(invoiceGoodTypes[selectPosition].getGoodsCode());
         }

         invoiceInfo.setGoodsName(invoiceText1);
      }

      invoiceInfo.setCompanyName(this.companyNameLabel.getText());
      return invoiceInfo;
   }

   public final void refreshView() {
      this.getView().layout();
      this.getView().repaint();
   }

   public boolean isAmountValid() {
      // Unlike checkChange, zero is rejected here, and either text being empty gives false.
      if(TextUtils2.isNotEmpty(this.invoiceMoneyField.getText()) && TextUtils2.isNotEmpty(this.needMoneyLabel.getText())) {
         BigDecimal amount = new BigDecimal(this.invoiceMoneyField.getText());
         BigDecimal totalAmount = new BigDecimal(this.needMoneyLabel.getText());
         return amount.doubleValue() > 0.0D && amount.doubleValue() <= totalAmount.doubleValue();
      } else {
         return false;
      }
   }

   @Override
   public String getUiPath() {
      return "/invoice/invoiceInfo.ui";
   }
}
