/*
 * Holds the bill's service charge as a type and value pair, reads it from OrderParams in
 * updateBillArgInfo and writes it back through getBillArgInfo. On the first calculation result
 * after creation or reset, updateCalcInfo calls initServiceCharge, which fills the value from the
 * table's configured ServiceCharge or from the joined tables and reports whether a recalculation
 * is due. onClick chooses the dialog: for a single table, its configured charge; for joined
 * tables, a charge that all of them share; otherwise a plain selection view. Joined tables that
 * don't match end in a toast, and calcServiceChargeTime and checkServiceCharge carry out that
 * comparison.
 */
package com.px.bill.view.right.input;

import com.chen.util.Log;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.ServiceChargeInputView;
import com.px.bill.view.right.dialog.ServiceChargeSelectView;
import unnamed.OrderParams;
import unnamed.BillCalcResult;
import com.px.client.ClientTable;
import com.px.client.module.ClientPayModule;
import com.px.client.module.ClientTableModule;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import unnamed.ServiceCharge;
import unnamed.DiscountRule;
import unnamed.ProductInfo;
import java.util.ArrayList;

/**
 * Service charge line of the bill. serviceChargeValue holds the discount for type 0 and an amount
 * for other types, and OrderParams carries that amount in hundredths.
 */
public class ServiceChargeInputItemView extends InputItemView {

	private static final String TAG="ServiceChargeInputItemView";
	
	/**
	 * Type 1 is what updateBillArgInfo and reset fall back to when there is no charge.
	 */
	private int serviceChargeType=1;
	private double serviceChargeValue;
	/**
	 * Lets updateCalcInfo call initServiceCharge only once until reset.
	 */
	private boolean first = true;
	private boolean userSet=false;

	@Override
	public void onClick() {
		if(checkSpacePay("不能修改该项！")){
			PayInputView payInputView=getPayInputView();
			// For joined tables the input dialog opens only if every table that has a charge
			// agrees with the first charge found.
			if(payInputView.isJoinTable){
				//查看单台是否一致，如一致，则将单台的服务费拿过来，否则选一个
				boolean ok=true;
				JoinTableInfo joinTableInfo=payInputView.getBillOrderView().getJoinTableInfo();
				if(joinTableInfo!=null){
					int count=0;
					ClientTableModule tableModule=payInputView.getContext().getClientTableModule();
					ClientPayModule clientPayModule=payInputView.getContext().getClientPayModule();
					ClientTable[] clientTables = tableModule.getClientTablesByJoinId(joinTableInfo.getId());
					ServiceCharge firstClientServiceCharge=null;
					long firstTimeServiceChargeTableServiceTime=0;
					// A null table list counts as zero tables, so the loop is skipped and count
					// stays 0.
					int tableSize=clientTables==null?0:clientTables.length;
					if(tableSize>0){
						for(int i=0;i<tableSize;i++){
							ProductInfo table=tableModule.findTable(clientTables[i].getName());
							if(table!=null){
								long serviceChargeId=table.getServiceChargeId();
								ServiceCharge serviceCharge=clientPayModule.findServiceCharge(serviceChargeId);
								if(serviceCharge!=null){
									count++;
									// Only the first type 3 table sets the reference unit count.
									// Each later type 3 table counts its own elapsed time in the
									// first charge's units, and any difference refuses the click.
									if(serviceCharge.getType()==3 && firstTimeServiceChargeTableServiceTime<=0){
										firstTimeServiceChargeTableServiceTime=calcServiceChargeTime(serviceCharge, clientTables[i].getFirstStartTime());
									}
									if(firstClientServiceCharge==null){
										firstClientServiceCharge=serviceCharge;
									}else{
										ok=checkServiceCharge(firstClientServiceCharge, serviceCharge);
										if(!ok || (serviceCharge.getType()==3
												&& calcServiceChargeTime(firstClientServiceCharge, clientTables[i].getFirstStartTime())!=firstTimeServiceChargeTableServiceTime)){
											showToast();
											return;
										}
									}
								}
							}
						}
					}
					// Refused when some tables have a charge and others don't.
					if(tableSize!=count && count>0){
						showToast();
						return;
					}
					if(ok && firstClientServiceCharge!=null){
						//一致且存在
						serviceChargeType=firstClientServiceCharge.getType();
						ServiceCharge copyData=firstClientServiceCharge.copy();
						// A timed charge goes to the dialog on the copy as type 4.
						if(serviceChargeType==3){
							//计时，则直接转成输入的金额
							copyData.setType(4);
						}
						new ServiceChargeInputView(this,copyData).show();
						return;
					}else if(count==0 && this.serviceChargeValue>0.0){
						// 之前手动输入了服务费
						Log.d(TAG,"手动输入的服务费");
						// No table has a configured charge but a value is already held, so the
						// charge is rebuilt from the sub orders, and every sub order must carry
						// one.
						ArrayList<ServerOrder> subOrders=payInputView.getServerOrder().getJoinTableInfo().getOrders();
						int subOrderSize=subOrders==null?0:subOrders.size();
						int num=0;
						// The sub orders hold their charge in the 2.28 form.
						ArrayList<com.px.pay.ServiceCharge> serviceCharges=new ArrayList<>();
						for(int i=0;i<subOrderSize;i++){
							com.px.pay.ServiceCharge sc=subOrders.get(i).getServiceCharge();
							if(sc!=null){
								serviceCharges.add(sc);
								num++;
							}
						}
						if(subOrderSize!=num){
							showToast();
							return;
						}else if(serviceCharges.size()>1){
							com.px.pay.ServiceCharge first=serviceCharges.get(0);
							for(int i=1;i<serviceCharges.size();i++){
								com.px.pay.ServiceCharge mSc=serviceCharges.get(i);
								// Types must match, plus discount for type 0 and value for type 1;
								// other types compare by type alone.
								if(!(first.getType()==mSc.getType() && (first.getType()!=0
										|| first.getDiscount()==mSc.getDiscount())
										&& (first.getType()!=1 || first.getValue()==mSc.getValue())
										)){
									showToast();
									return;
								}
							}
							//添加之前的服务费
							serviceChargeType=first.getType();
							ServiceCharge csc=new ServiceCharge ();
							csc.setType(this.serviceChargeType);
							csc.setDiscount(first.getDiscount());
							// Type 0 takes the first sub order's value, and type 1 turns the held
							// amount into hundredths, e.g. 12.5 gives 1250; other types set no
							// typed amount.
							if(this.serviceChargeType==0){
								csc.setTypedAmount(first.getValue());
							}else if(this.serviceChargeType==1){
								csc.setTypedAmount((int)Math.round(serviceChargeValue*100));
							}
							new ServiceChargeInputView(this,csc).show();
							return;
						}
					}
				}
			}else{
				ProductInfo table=payInputView.getTable();
				if(table!=null){
					long serviceChargeId=table.getServiceChargeId();
					ServiceCharge serviceCharge=payInputView.getContext().getClientPayModule()
							.findServiceCharge(serviceChargeId);
					if(serviceCharge!=null){
						new ServiceChargeInputView(this,serviceCharge).show();
						return;
					}
				}
			}
			// Reached whenever no matching charge opened an input dialog.
			new ServiceChargeSelectView(this).show();
		}
	}
	
	public long calcServiceChargeTime(ServiceCharge serviceCharge,long statrTime){
		// A start at or after the in time counts as one unit, since 1 ms rounds up to 1.
		long serviceChargeTime=getPayInputView().getInTime()-statrTime;
		if(serviceChargeTime<=0){
			serviceChargeTime=1;
		}else{
			// 最多按999分钟计算
			serviceChargeTime=Math.min(serviceChargeTime, 59940000L);
		}
		// A timed charge keeps its unit (ms) in the discount field.
		long time=serviceCharge.getDiscountAmount();
		if(time<=0){
			time=60000L;
		}
		// Units are rounded up: 150000 ms elapsed with a 60000 ms unit gives 2 full units and
		// 30000 left over, so 3.
		long count=serviceChargeTime/time;
		long remain=serviceChargeTime-count*time;
		if(remain>0){
			count++;
		}
		return count;
	}

	private void showToast() {
		getPayInputView().getContext().getMainViewModule().showToast("单台服务费类型不同，请到单台区修改服务费");
	}

	private boolean checkServiceCharge(ServiceCharge flag,ServiceCharge charge) {
		// True only when both share a type and that type's key field agrees: discount for 0, value
		// within 0.01 for 1, min money within 0.01 for 2, and amount for 3; any other type matches
		// on type alone.
		boolean result=false;
		int type=flag.getType();
		if(charge.getType()==type){
			switch(type){
			case 0:
				if(charge.getDiscount()==flag.getDiscount()){
					result=true;
				}
				break;
			case 1:
				if(Math.abs(charge.getValue()-flag.getValue())<=0.01){
					result=true;
				}
				break;
			case 2:
				if(Math.abs(charge.getMinMoney()-flag.getMinMoney())<=0.01){
					result=true;
				}
				break;
			case 3:
				if(charge.getAmount()==flag.getAmount()){
					result=true;
				}
				break;
			default:
				result=true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public boolean updateCalcInfo(BillCalcResult calcResult) {
		boolean recalc=false;
		// The net charge is the calculated charge less the coupon part, e.g. 15.00 less 5.00 gives
		// 10.00. Only the first call can return true, passing on initServiceCharge's result.
		double money=calcResult.getServiceCharge()-calcResult.getCouponServiceCharge();
		setMoney(money);
		if(first){
			first=false;
			recalc=initServiceCharge(money);
		}
		return recalc;
	}

	@Override
	public void updateBillArgInfo(OrderParams billArg,boolean reset) {
		DiscountRule sc=billArg.getScInfo();
		if(sc!=null){
			serviceChargeType=sc.getType();
			if(serviceChargeType==0){
				serviceChargeValue=sc.getDiscount();
			}else{
				// OrderParams keeps amounts in hundredths, e.g. 1250 becomes 12.5.
				serviceChargeValue=sc.getValue()/100.0;
			}
		}else{
			serviceChargeType=1;
			serviceChargeValue=0.0;
		}
		// When reset is set and initServiceCharge returns true, the new charge is written straight
		// back into the same billArg.
		if(reset && initServiceCharge(0.0)){
			getBillArgInfo(billArg);
		}
	}
	
	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		getBillArgInfo(carg.getBillArg());
	}
	
	private void getBillArgInfo(OrderParams billArg){
		// A value of exactly 0 removes the charge. Amounts are rounded to whole hundredths: 12.5 becomes 1250.
		if(serviceChargeValue==0){
			billArg.setScInfo(null);
		}else{
			DiscountRule sc=new DiscountRule();
			sc.setType(serviceChargeType);
			if(serviceChargeType!=0){
				sc.setValue((int)Math.round(serviceChargeValue*100));
				sc.setDiscount(0);
			}else{
				sc.setValue(0);
				// Type 0 keeps a whole discount by truncation, so 88.7 is stored as 88.
				sc.setDiscount((int)serviceChargeValue);
			}
			billArg.setScInfo(sc);
		}
	}

	public int getServiceChargeType() {
		return serviceChargeType;
	}

	public void setServiceChargeType(int serviceChargeType) {
		this.serviceChargeType = serviceChargeType;
	}

	public double getServiceChargeValue() {
		return serviceChargeValue;
	}

	public void setServiceChargeValue(double serviceChargeValue) {
		this.serviceChargeValue = serviceChargeValue;
	}

	@Override
	public void reset() {
		super.reset();
		// Restores the defaults used when OrderParams has no charge, and lets updateCalcInfo run
		// initServiceCharge again.
		serviceChargeType=1;
		serviceChargeValue=0.0;
		first=true;
	}

	private boolean initServiceCharge(double money) {
		boolean result=false;
		PayInputView payinputView=getPayInputView();
		// For joined tables the value is only filled while no charge has been calculated, and it
		// is added to what is already held instead of replacing it. The type stays unchanged, and
		// the result is true only if at least one table has a type 3 charge.
		if(getPayInputView().isJoinTable){
			if(money<0.01){
				JoinTableInfo info=payinputView.getBillOrderView().getJoinTableInfo();
				if(info!=null){
					String[] tableNames=info.getTableNames();
					if(tableNames!=null){
						ProductInfo tables[]=new ProductInfo[tableNames.length];
						ClientTableModule tableModule=payinputView.getContext().getClientTableModule();
						int count=0;
						for(int i=0;i<tableNames.length;i++){
							String tableName=tableNames[i];
							tables[i]=tableModule.findTable(tableName);
							ProductInfo mTable=tables[i];
							if(mTable!=null){
								long serviceChargeId=mTable.getServiceChargeId();
								ServiceCharge serviceCharge=payinputView.getContext().getClientPayModule()
										.findServiceCharge(serviceChargeId);
								if(serviceCharge!=null){
									// Only charges whose status equals "0" are counted, so
									// getStatus must not return null here.
									if(serviceCharge.getStatus().equals("0")){
										switch(serviceCharge.getType()){
											case 0:
											case 1:
												// Amounts are stored in hundredths, so 500 adds 5.0.
												serviceChargeValue+=serviceCharge.getAmount()/100.0f;
												break;
											case 3:
												serviceChargeValue+=ServiceChargeInputView.calcServiceCharge(serviceCharge, getPayInputView().getServiceChargeTime())/100f;
												count++;
												break;
										}
									}
								}
							}
						}
						if(count>0){
							result=true;
						}
					}
				}
			}
		}else{
			ProductInfo table=payinputView.getTable();
			if(table!=null){
				long serviceChargeId=table.getServiceChargeId();
				ServiceCharge serviceCharge=payinputView.getContext().getClientPayModule()
						.findServiceCharge(serviceChargeId);
				if(serviceCharge!=null){
					// Single table: types 0 to 2 are applied only while the calculated charge is
					// below 0.01, and otherwise the method returns false at once. Type 3 is always
					// recomputed from the service time. Any other type leaves the value as it is,
					// yet still sets the type and returns true.
					switch(serviceCharge.getType()){
						case 0:
						case 1:
						case 2:
							if(money<0.01){
								serviceChargeValue=serviceCharge.getAmount()/100.0f;
								// This break leaves the switch, so the type is set and true is
								// returned.
								break;
							}
							return false;
						case 3:
							serviceChargeValue=ServiceChargeInputView.calcServiceCharge(serviceCharge, getPayInputView().getServiceChargeTime())/100f;
							break;
						default:
							break;
					}
					serviceChargeType=serviceCharge.getType();
					result=true;
				}
			}
		}
		return result;
	}
}
