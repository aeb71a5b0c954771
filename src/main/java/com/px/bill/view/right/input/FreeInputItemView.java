/*
 * A free-bill toggle item behind permission 713. Clicking opens a reason dialog. While free,
 * updateCalcInfo stores the wiped, time-discounted and gifted money and shows the full amount due.
 * getBillArgInfo writes the flag and reason into the shared params. setFreeReason stores nothing
 * itself; it passes the reason to the pay panel's reset.
 */
package com.px.bill.view.right.input;

import com.px.bill.view.right.dialog.FreeReasonSelectView;
import com.px.bill.view.right.dialog.android.AndroidFreeReasonSelectView;
import unnamed.OrderParams;
import unnamed.BillCalcResult;
public class FreeInputItemView extends InputItemView {

	private static final String TAG = "FreeInputItemView";
	private boolean free = false;
	private String freeReason;

	@Override
	protected int[] getPermission() {
		return new int[] { 713 };
	}

	@Override
	protected void onClick() {
		if (checkSpacePay()) {
			super.onClick();
		}
	}

	@Override
	protected void doShowView() {
		if(getContext().getUiBuilder().isAndroid())
		{
			new AndroidFreeReasonSelectView(this,getName()).show();
		}
		else
			new FreeReasonSelectView(this,getName()).show();  
	}
  @Override
  public boolean updateCalcInfo(BillCalcResult calcResult) {
	  double timeDiscount=getPayInputView().getBillOrderView().getTimeDiscount();
	  // With wipe 0.5, time discount 2 and gift 3, the stored money is 5.5; it is 0 when not free.
	  setMoney(free?calcResult.getWipe()+timeDiscount+calcResult.getGift():0);
	  if(free&&calcResult.getNeed()>0.009){
		  // Only the shown text changes, to need plus service charge plus time discount; the
		  // stored money stays as set above.
		  updateMoneyText(calcResult.getNeed()+calcResult.getServiceCharge()+timeDiscount);//改变为赠送金额
	  }
		return false;
	}
	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {
		free=billArg.isFree();
		if(!free){
			this.setMoney(0);
			freeReason=null;
		}else{
			// The reason is read from creditId, the same field getBillArgInfo writes.
			freeReason=billArg.getCreditId();
		}
	}
	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		OrderParams arg =carg.getBillArg();
		if(free){
			// OR keeps the other option bits and sets the lowest one.
			arg.setOption(arg.getOption()|1);
			arg.setCreditId(freeReason);
		}
	}
	@Override
	public double getPayMoney() {
		return super.getMoney();
	}
	@Override
	public boolean isFree() {
		return free;
	}
	public String getFreeReason() {
		return freeReason;
	}
	public void setFreeReason(String freeReason) {
		  getPayInputView().reset(true, freeReason);
	}
	@Override
	public void reset() {
		super.reset();
		freeReason=null;
		free=false;
	}
}
