/*
 * Shows a membership-card dialog with an account field, a read-card button and a password field,
 * then looks up matching members in a background task. show builds the dialog and starts a card
 * read at once; confirming goes through onClicked, which shows a waiting indicator and hands the
 * id and password to checkCard. checkCard picks a CRM, chain or single-store lookup from the
 * client settings, and unless a lookup returns an error code early, it ends in setMatchVips. That
 * step either closes the dialog and opens VipUseMoneyView through run on the UI thread, or shows a
 * toast. matchVips, coupons and password carry the lookup result from the task to that later step.
 */
package com.px.bill.view.right.dialog.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import com.px.bill.view.right.input.VipInputItemView;
import unnamed.ElementFactory;
import unnamed.StatusListener;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudCouponInfo;
import com.px.cloud.db.CloudGetCrmCouponResult;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.pay.Coupon;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipAutoSearch;
import com.px.view.vip.VipSelectListener;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

//@formatter:off
public class VipIdInputView implements ConfirmListener, ClickListener, VipSelectListener, Runnable {
	//@formatter:on
	private static final String TAG = "VipIdInputView";
	/**
	 * Static, so every instance shares it; both constructors assign it, and the CRM
	 * lookup in checkCrmVip reads it.
	 */
	private static final int CMD_READ = 3;
	private static long hotelId;
	private final VipInputItemView vipInputItemView;
	private final VipAutoSearch vipAutoSearch;
	private final Vip prePayVip;
	/**
	 * Replaced by setMatchVips only with a non-empty filtered list and read by run; the
	 * one-argument constructor leaves it null until then.
	 */
	private List<Vip> matchVips;
	/**
	 * vipInput wraps the account field and also hosts the read-card label in its layout;
	 * passwordInput wraps the password field.
	 */
	private ValidateInput vipInput, passwordInput;
	private ConfirmDialogView dialog;

	/*
	 * 常用--会员帐号
	 */
	public VipIdInputView(VipInputItemView couponInputItemView) {
		this.vipInputItemView = couponInputItemView;
		this.vipAutoSearch = new VipAutoSearch(couponInputItemView.getContext(), this);
		this.prePayVip = null;
		VipIdInputView.hotelId = couponInputItemView.getContext().getClientSetModule().getRSet().getHotelId();
	}

	/*
	 * 预付结算--会员帐号
	 */
	public VipIdInputView(VipInputItemView couponInputItemView, Vip prePayVip) {
		this.vipInputItemView = couponInputItemView;
		this.vipAutoSearch = new VipAutoSearch(couponInputItemView.getContext(), this);
		this.prePayVip = prePayVip;
		this.matchVips = new ArrayList<>();
		VipIdInputView.hotelId = couponInputItemView.getContext().getClientSetModule().getRSet().getHotelId();

	}

	public void show() {
		PxClientModuleManager module = this.vipInputItemView.getContext();
		UiBuilder ui = module.getUiBuilder();

		IFrameLayout view = ui.newFrameLayout();

		ILineLayout inputs = ui.newVerticalLineLayout();

		ILineLayout down = ui.newVerticalLineLayout();

		TextStyle font = ui.newScaleFont(18);
		//@formatter:off
		String vipPhone;
		// CRM mode prefills the phone and other modes the member id; in prepay mode the prepay
		// member's id is used in both cases.
		if (this.vipInputItemView.isVipCrm()) {
			if (this.prePayVip == null) {
				vipPhone = this.vipInputItemView.getVipPhone();
			} else {
				vipPhone =prePayVip.getId();
			}
		} else {
			if (this.prePayVip == null) {
				vipPhone = this.vipInputItemView.getVipId();
			} else {
				vipPhone = prePayVip.getId();
			}
		}
		// A null prefill becomes an empty string so the field never receives null.
		ITextField textField = ui.newTextField(vipPhone==null?"":vipPhone, "请输入手机号/会员号");
		//@formatter:on
		textField.setEmptyBackGround(true);
		textField.setFont(font);
		this.vipInput = new ValidateInput(ui, ui.newScaleFont(14), 8, textField);
		down.add(this.vipInput.getView(), new LayoutParams(ui, 360, 50));

		ILabel read = ui.newLabel("读", ui.newScaleFont(20));
		read.setHorizontalAlignment(0);
		read.setBackGround(new Color(-1996488705, true));
		read.setId(CMD_READ);
		read.setCursor(12);
		read.setOnClickListener(this);
		read.setBackGround(new Color(1727039764, true));
		this.vipInput.getLayout().add(read,
				new LayoutParams(ui.scaleFont(40), -1).setGravity(16).setScaleMargins(ui, 5, 5, 5, 5));

		ITextField pwd = ui.newPasswordField("", "请输入密码");
		pwd.setEditFilter(new LengthEditFilter(16));
		pwd.setEmptyBackGround(true);
		pwd.setFont(font);
		this.passwordInput = new ValidateInput(ui, font, 8, pwd);
		down.add(this.passwordInput.getView(), new LayoutParams(ui, 360, 50).setScaleMargins(ui, 0, 20, 0, 0));

		inputs.add(down, new LayoutParams(17));
		int margin = 30;
		view.add(inputs, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, margin, 0,
				margin, 0));

		this.dialog = new ConfirmDialogView(module.getMainViewModule(), "会员卡", view);
		this.dialog.setScalexMargin(40).showScale(340, this);
		// Installed after the dialog is shown. In prepay mode every edit is rejected, so the
		// prepay member's id stays as prefilled. Otherwise an accepted edit clears the error text
		// and passes the new text to the autocomplete together with readCard, which is true only
		// for the change a card read's setText makes; resetting it here keeps later typing
		// unmarked.
		this.vipInput.setEditFilter(new CharEditFilter(LengthEditFilter.MAX_VIP_LENGTH) {
			@Override
			public boolean checkChange(String pre, String end) {
				if (VipIdInputView.this.prePayVip != null) {
					return false;
				}
				boolean checkChange = super.checkChange(pre, end);
				if (checkChange) {
					VipIdInputView.this.vipInput.setErrValue("");
					VipIdInputView.this.vipAutoSearch.onUpdate(end, null, VipIdInputView.this.readCard);
					VipIdInputView.this.readCard = false;
				}
				return checkChange;
			}
		});
		this.vipInput.getInput().requestViewFocus();
		this.vipAutoSearch.setVipInput(this.vipInput.getLayout(), this.vipInput.getInput());
		// Starts a card read straight away, as if the read label had been clicked; in prepay mode
		// onClick returns without reading.
		onClick(null);
	}

	@Override
	public boolean onClicked(boolean sure) {
		this.vipAutoSearch.hide();
		// Returning false keeps the dialog open, both for an empty id, which only shows an error
		// under the field, and while the lookup runs, after which setMatchVips closes it on
		// success. Only cancel returns true.
		if (sure) {
			String id = this.vipInput.getText();
			String pwd = this.passwordInput.getText();
			if (StringTool.isEmpty(id)) {
				this.vipInput.setErrValue("会员卡号不能为空");
			} else {
				// waitView has to be assigned before checkCard, because setMatchVips and
				// onCancelUpgradePermission both run it.
				waitView = this.vipInputItemView.getContext().getMainViewModule().showWaiting(null, "会员信息校验中");
				checkCard(id, pwd);
			}
			return false;
		}
		return true;
	}

	/**
	 * Chain-store search using the typed text as filter, limited to 100 results. pc.getCount is
	 * used as the error code: codes accepted by isSupportedCode go back to the task runner without
	 * touching the dialog, and any other non-zero code becomes the toast text through
	 * setMatchVips.
	 */
	private int checkChain(ElementFactory pc, final String vipId, final String password) {
		CloudSearchVipArg arg = new CloudSearchVipArg();
		arg.setFilter(vipId);
		arg.setPassword(password);
		arg.setFilterOption(27);
		arg.setSize(100);
		CloudSearchVipRet searchResult = pc.getVipClient().searchVip(arg);
		int err = pc.getCount();
		if (pc.isSupportedCode(err)) {
			return err;
		}
		Vip[] mvips = searchResult == null ? null : searchResult.getVips();
		setMatchVips(vipId, mvips, err == 0 ? null : ErrorMessages.getErrorMessage(err));
		return 0;
	}

	/**
	 * CRM lookup: fetches card info for the id, password and the shared hotelId and turns it into
	 * a single Vip. It then loads CRM coupons by the card's mobile and the current bill id and
	 * keeps them in coupons for VipUseMoneyView. Null card info leaves mvip null, which
	 * setMatchVips reports as a wrong id or password.
	 */
	private int checkCrmVip(ElementFactory pc, String vipId, String password) {

		CloudSearchVipArg arg = new CloudSearchVipArg();
		arg.setFilter(vipId);
		arg.setPassword(password);
		arg.setFilterOption(27);
		arg.setSize(100);
		CloudCardEquitiesRet vipInfos = pc.getVipClient().getCardInfoCondition(vipId, password, hotelId);
		int err = pc.getCount();
		if (pc.isSupportedCode(err)) {
			return err;
		}

		Vip[] mvip = new Vip[1];
		if (vipInfos != null) {
			mvip[0] = vipInfos.converCloudCardInfo2Vip();
			CloudGetCrmCouponResult cloudGetCrmCouponResult = pc.getPayMethodClient().listCrmCoupon(vipInfos.getMobile(),
					vipInputItemView.getBillId());
			err = pc.getCount();
			if (pc.isSupportedCode(err)) {
				return err;
			}
			if (cloudGetCrmCouponResult != null) {
				// The local reads the hotel id again and shadows the static field within this
				// block.
				long hotelId = vipInputItemView.getContext().getClientSetModule().getRSet().getHotelId();
				CloudCouponInfo cloudCouponInfo = new CloudCouponInfo(cloudGetCrmCouponResult.getData(), hotelId, vipInfos.getCardNo());
				this.coupons = cloudCouponInfo.getCoupons();
			}
		} else {
			mvip = null;
		}
		setMatchVips(vipId, mvip, err == 0 ? null : ErrorMessages.getErrorMessage(err));
		return 0;
	}

	/*
	 * 单店 符合条件的会员信息
	 */
	private int checkSingle(ElementFactory pc, final String vipId, final String password) {
		// Single-store check returning every member that matches the id and password, with the
		// same error-code handling as the other lookups.
		Vip[] vips = pc.getVipClient().checkVipMul(vipId, password);
		int err = pc.getCount();
		if (pc.isSupportedCode(err)) {
			return err;
		}
		setMatchVips(vipId, vips, err == 0 ? null : ErrorMessages.getErrorMessage(err));
		return 0;
	}

	private String password;

	/**
	 * The password is kept in a field so run can pass it on to VipUseMoneyView. doTask tests the
	 * CRM setting before the chain setting, so CRM wins when both are on. A throwable is logged
	 * and reported as a system error while err stays 0.
	 */
	private void checkCard(final String vipId, final String password) {
		this.password = password;
		PxClientModuleManager context = this.vipInputItemView.getContext();
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {

			@Override
			public int doTask(ElementFactory pc, int hid) {
				int err = 0;
				try {
					if (context.getClientSetModule().getRSet().getVipCrm()) {
						err = checkCrmVip(pc, vipId, password);

					} else {
						if (context.getClientSetModule().getRSet().getChain()) {
							err = checkChain(pc, vipId, password);
						} else {
							err = checkSingle(pc, vipId, password);
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
					setMatchVips(vipId, null, "系统错误");
				}
				return err;
			}

			// On cancel, only the waiting indicator is dismissed; no toast is shown.
			@Override
			public void onCancelUpgradePermission(int hid) {
				waitView.run();
			}
		});

	}

	private Runnable waitView;

	private Coupon[] coupons;

	/**
	 * Runs waitView first, so the waiting indicator is dismissed whenever a result arrives. The
	 * array is sorted by remaining balance in descending order, with null entries counted as 0:
	 * balances 5 and 20 come out as 20, 5.
	 */
	private void setMatchVips(String vipId, Vip[] vips, String err) {
		waitView.run();
		List<Vip> list = null;
		if (vips != null && vips.length > 0) {
			Arrays.sort(vips, new Comparator<Vip>() {
				@Override
				public int compare(Vip o1, Vip o2) {
					return Double.compare((o2 == null ? 0D : o2.getRemain()), (o1 == null ? 0D : o1.getRemain()));
				}
			});
			list = new ArrayList<>();
			for (int i = 0; i < vips.length; i++) {
				Vip vip = vips[i];
				// Only members in state 0 are kept as usable.
				if (vip != null && vip.getState() == 0) {
					list.add(vip);
				}
			}
		}
		if (list != null && list.size() > 0) {
			this.dialog.close();
			this.matchVips = list;
			// run is queued on the UI thread so VipUseMoneyView opens after this dialog has
			// closed.
			this.vipInputItemView.getContext().getUiBuilder().invokeLater(this);
		} else if (vips != null && vips.length > 0) {
			// With no usable member, the state of the first entry after sorting picks the toast: 1
			// stopped, 2 card returned, 3 reported lost, 4 expired, and anything else wrong id or
			// password. A non-null error message replaces each of these texts.
			switch (vips[0].getState()) {
			case 1: {
				this.vipInputItemView.getContext().getMainViewModule().showToast(null, err == null ? "会员卡已停用" : err);
				break;
			}
			case 2: {
				this.vipInputItemView.getContext().getMainViewModule().showToast(null, err == null ? "会员卡已退卡" : err);
				break;
			}
			case 3: {
				this.vipInputItemView.getContext().getMainViewModule().showToast(null, err == null ? "会员卡已挂失" : err);
				break;
			}
			case 4: {
				this.vipInputItemView.getContext().getMainViewModule().showToast(null, err == null ? "会员卡已过期" : err);
				break;
			}
			default:
				this.vipInputItemView.getContext().getMainViewModule().showToast(null, err == null ? "指定会员号密码错误" : err);
				break;
			}
		} else {
			this.vipInputItemView.getContext().getMainViewModule().showToast(null, err == null ? "指定会员号密码错误" : err);
		}
	}

	/**
	 * Set just before a card read writes the field, so the edit filter can mark that one change.
	 */
	private boolean readCard = false;

	/**
	 * Blocks overlapping reads; cleared by both the success and the completion callback.
	 */
	private boolean readCardIng = false;

	@Override
	public void onClick(IView comp) {
		if (this.prePayVip != null) {
			return;
		}

		if (this.readCardIng) {
			return;
		}
		this.readCardIng = true;
		Log.d(TAG, "点击 读会员卡");
		// The read is given 3000 ms. On success, the text update moves to the UI thread and the
		// caret goes to the end: an 8-character id gives selection 8 to 8.
		this.vipInputItemView.getContext().getClientVipModule().readCardId(new StatusListener() {
			@Override
			public void onMessage(final String cardId) {
				Log.d(TAG, "读卡成功 cardId=%s", cardId);
				VipIdInputView.this.readCardIng = false;
				VipIdInputView.this.vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						VipIdInputView.this.readCard = true;
						VipIdInputView.this.vipInput.setText(cardId);
						int len = VipIdInputView.this.vipInput.getText().length();
						VipIdInputView.this.vipInput.getInput().setSelection(len, len);
					}
				});
			}

			@Override
			public void onComplete() {
				Log.d(TAG, "读卡失败");
				VipIdInputView.this.readCardIng = false;
			}
		}, 3000L);
	}

	/**
	 * An autocomplete choice only fills the field with the matched id; the member is still looked
	 * up when the dialog is confirmed.
	 */
	@Override
	public void onSelectVip(String matchId, Vip vip) {
		this.vipInput.setText(matchId);
	}

	/**
	 * Called through invokeLater from setMatchVips once usable members are known.
	 */
	@Override
	public void run() {
		VipUseMoneyView vipUseMoneyView = new VipUseMoneyView(this.vipInputItemView, matchVips, coupons, this.password);
		vipUseMoneyView.show();
	}
}
