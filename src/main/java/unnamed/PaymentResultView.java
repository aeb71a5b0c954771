/*
 * Builds a popup panel that confirms a completed payment from a BillRecord2. It shows the table
 * name (or the serial id for snack shops), the amount with its payment type, and the time. The
 * constructor works out the amount and its label once through computeAmount. getView builds the
 * view tree on its first call and reuses it after that. onClick closes the AutoClosePopup when a
 * view with id 1 is clicked.
 */
package unnamed;

public class PaymentResultView
	implements ViewProvider2, ClickListener3
{

	public PaymentResultView(ModuleRegistry2 context, AutoClosePopup autoClosePopup, BillRecord2 payResultInfo)
	{
		 navigator = autoClosePopup;
		 this.context = context;
		 payOrder = payResultInfo;
		computeAmount();
	}

	@Override
	public View2 getView()
	{
		// Builds the view only once and caches it in rootView, so later calls return the same
		// tree.
		if (rootView == null)
		{
			ViewFactory hostView = context.getHost();
			PanelBuilder linearLayout = hostView.createColumn();
			linearLayout.pack();
			rootView = linearLayout;
			PanelBuilder linearLayout1 = hostView.createCanvas();
			linearLayout1.setBackgroundColor(new Color(-2894874));
			PanelBuilder linearLayout2 = hostView.createCanvas();
			linearLayout1.pack();
			// The header is a fixed strip of hostView.scale(50). The body below it takes width -1
			// and height 0 with weight 1, so it fills the rest of the column.
			linearLayout.insertChild(linearLayout1, new LayoutParams(-1, hostView.scale(50)));
			LayoutParams layoutparams1 = new LayoutParams(-1, 0);
			layoutparams1.setWeight(1);
			linearLayout.insertChild(linearLayout2, layoutparams1);
			Color color = new Color(-12040614);
			linearLayout1.insertChild(hostView.createTitleLabel("支付成功提示", color, 22), new LayoutParams(17));
			SelectableView radiobutton = ConfirmDialogView2.createCloseButton(hostView);
			View2 view = radiobutton.getView();
			LayoutParams layoutparams = ConfirmDialogView2.closeButtonParams(hostView);
			layoutparams.setMarginsFrom(hostView, 0, 8, 8, 0);
			linearLayout1.insertChild(view, layoutparams);
			radiobutton.setClickListener(this);
			radiobutton.setState(1);
			PanelBuilder linearLayout3 = hostView.createColumn();
			TextStyle textStyle = hostView.createTextStyleWithFlags(1, 18);
			StringBuilder builder;
			String s;
			// Snack shops show the serial id and other shops show the table name, each behind its
			// own label prefix.
			if (context.getSet().getShopConfig().getSnack())
			{
				builder = new StringBuilder();
				builder.append("流水号：");
				s = payOrder.getSerialId();
			} else
			{
				builder = new StringBuilder();
				builder.append("桌\u3000号：");
				s = payOrder.getTableName();
			}
			linearLayout3.addChild(createLabel(hostView, textStyle, color, builder.append(s).toString(), 2));
			// The amount is printed with two decimals, followed by the payment-type text from
			// getAmountText in brackets.
			View2 textview2 = createLabel(hostView, textStyle, color, (new StringBuilder()).append("金\u3000\u989d：").append(NumericUtils.formatTwoDecimalsNoNegZero(getAmount())).append("\u3000\u3010").append(getAmountText()).append("\u3011").toString(), 2);
			layoutparams1 = new LayoutParams();
			layoutparams1.setMarginsFrom(hostView, 0, 10, 0, 10);
			linearLayout3.insertChild(textview2, layoutparams1);
			linearLayout3.addChild(createLabel(hostView, textStyle, color, (new StringBuilder()).append("时\u3000间：").append(Clock.formatTime(payOrder.getTime())).toString(), 2));
			linearLayout2.insertChild(linearLayout3, new LayoutParams(17));
		}
		return rootView;
	}

	public final double getAmount()
	{
		return amount;
	}

	@Override
	public void onClick(View2 view)
	{
		if (view.getId() == 1)
		{
			navigator.close();
		}
	}

	/**
	 * Divides the stored money by 100, so 1250 becomes 12.5. It then builds the label from the pay
	 * type's name followed by "支付". getView relies on both fields, which is why the constructor
	 * calls this first.
	 */
	public final void computeAmount()
	{
		double d = payOrder.getMoney();
		amount = d / 100D;
		amountText = (new StringBuilder()).append(PayItem2.getTypeName(payOrder.getPayType())).append("支付").toString();
	}

	public final String getAmountText()
	{
		return amountText;
	}

	/**
	 * Gives every label it creates the id passed in and this view as its click listener, which
	 * routes their clicks to onClick.
	 */
	public final View2 createLabel(ViewFactory hostView, TextStyle textStyle, Color color, String s, int id)
	{
		View2 textview = hostView.createStyledLabel(s, textStyle);
		textview.setId(id);
		textview.setClickListener(this);
		textview.setTextColor(color);
		return textview;
	}

	public final AutoClosePopup navigator;
	public final ModuleRegistry2 context;
	public final BillRecord2 payOrder;
	public double amount;
	public String amountText;
	/**
	 * Stays null until the first getView call builds the panel.
	 */
	public View2 rootView;
}
