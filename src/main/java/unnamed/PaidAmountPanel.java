/*
 * Extends a pay option item with a label that shows the prepaid total. onRefresh sums the
 * prepayments, shows the label when the total is above 0.008 and rebuilds the layout through
 * updateProgress; reset hides the label again. While the label is visible, the item also counts as
 * a card payment.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

public class PaidAmountPanel extends PayOptionItem {

	public ViewFactory host;
	public ControllerView paidLabel;

	@Override
	public void initItem(ViewFactory host, PayInputView binder, int f, String tag, boolean searchOpt) {
		super.initItem(host, binder, f, tag, searchOpt);
		this.host = host;
		// Starts blank and invisible, so it keeps its space in the layout but shows nothing until
		// onRefresh.
		this.paidLabel = host.createLabel(" ", PayOptionItem.PAY_COLOR_CARD, 12);
		this.paidLabel.setGravity(Gravity.NO_GRAVITY);
		this.paidLabel.setVisibility(View.INVISIBLE);
		LayoutParams paidParams = new LayoutParams(-1, -2);
		paidParams.setMarginsFrom(host, 0, 25, 1, 0);
		this.itemView.insertChild(this.paidLabel, paidParams);
	}

	@Override
	public void onReset() {
		KickbackInputView wobView = new KickbackInputView(this);
		wobView.initView();
	}

	/**
	 * Returns silently when checkNotInUse fails, so the parent's check runs only for an item that
	 * passes it.
	 */
	@Override
	public void checkAndPay() {
		if (!checkNotInUse()) {
			return;
		}
		super.checkAndPay();
	}

	@Override
	public void reset() {
		super.reset();
		this.paidLabel.setVisibility(View.INVISIBLE);
	}

	// Lays the item out again; the name label moves up when a paid amount is shown
	public void updateProgress(double second) {
		// The two branches differ only in the name label's top margin, 5 against 10.
		if (second > 0.008) {
			this.itemView.refresh4();
			LayoutParams nameParams = new LayoutParams(1);
			nameParams.setMarginsFrom(this.host, 0, 5, 0, 0);
			this.itemView.insertChild(this.nameLabel, nameParams);
			LayoutParams paidParams = new LayoutParams(-1, -2);
			paidParams.setGravity(Gravity.CENTER_VERTICAL);
			this.itemView.insertChild(this.paidLabel, paidParams);
			LayoutParams moneyParams = new LayoutParams(-1, -2);
			moneyParams.setGravity(Gravity.BOTTOM);
			moneyParams.setMarginsFrom(this.host, 0, 0, 0, 6);
			this.itemView.insertChild(getMoneyLabel(), moneyParams);
			this.itemView.build();
		} else {
			this.itemView.refresh4();
			LayoutParams nameParams = new LayoutParams(1);
			nameParams.setMarginsFrom(this.host, 0, 10, 0, 0);
			this.itemView.insertChild(this.nameLabel, nameParams);
			LayoutParams paidParams = new LayoutParams(-1, -2);
			paidParams.setGravity(Gravity.CENTER_VERTICAL);
			this.itemView.insertChild(this.paidLabel, paidParams);
			LayoutParams moneyParams = new LayoutParams(-1, -2);
			moneyParams.setGravity(Gravity.BOTTOM);
			moneyParams.setMarginsFrom(this.host, 0, 0, 0, 6);
			this.itemView.insertChild(getMoneyLabel(), moneyParams);
			this.itemView.build();
		}

	}

	/**
	 * The paid label's visibility, set in onRefresh, also counts here as a card payment.
	 */
	@Override
	public boolean isCardPay() {
		return super.isCardPay() || this.paidLabel.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onRefresh() {
		// Adds prepayments of types 7, 6 and 12 with the second argument 1; for 3.50, 0 and 1.20
		// the total is 4.70.
		int[] type = {7, 6, 12};
		double money = 0;
		for (int i = 0; i < type.length; i++) {
			money += getPayList().sumPrePay(type[i], 1);
		}
		this.paidLabel.setText("已支付：" + NumericUtils.formatTwoDecimalsNoNegZero(money));
		// The 0.008 threshold counts a total below one cent as nothing paid, so 0.005 hides the
		// label and keeps the wider name margin.
		this.paidLabel.setVisibility(money > 0.008 ? View.VISIBLE : View.INVISIBLE);
		updateProgress(money);
	}
}
