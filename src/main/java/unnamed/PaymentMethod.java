/*
 * One payment option: type picks its default label from NAMES, payId identifies it, and enabled
 * and checked carry its selection state.
 */
package unnamed;

public class PaymentMethod {
	/** 当前项使能控制项 */
	public boolean enabled;
	/** 当前项选中状态 */
	public boolean checked;
	/** 显示名称 */
	public String label;
	/** 付款方式主键 */
	public String payId;

	public int type;
	public static final String NAMES[] = { "现金", "微信", "支付宝", "优惠券", "团购券", "第三方支付", "银行卡支付",
			"会员主账户消费", "挂账" };

	public PaymentMethod(int type, String payId) {
		// type must be 0 to 8; any other value throws ArrayIndexOutOfBoundsException.
		label = NAMES[type];
		this.payId = payId;
		this.type = type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getPayId() {
		return payId;
	}

	public String getLabel() {
		return label;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getType() {
		return type;
	}

	/**
	 * 团购券 优惠券 第三方支付 银行卡支付付款方式
	 */
	public boolean isThirdPartyType() {
		// Types 3 to 6 by NAMES position; e.g. type 1 or 7 returns false.
		return type == 3 || type == 4
				|| type == 5
				|| type == 6;
	}
}
