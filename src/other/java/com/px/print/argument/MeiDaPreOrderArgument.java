/*
 * Turns a phone pre-order into a nine-field print argument plus three flags. The fields are
 * customer name, salutation, phone, the end of the order number, time, head count, table name,
 * memo and table number. buildArgument delegates to the static builder. buildData and getModelType
 * both use model 56.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.Preordain;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

/**
 * 美大格式
 */
public class MeiDaPreOrderArgument extends BaseArgument{
	
	private final static String TAG = "MeiDaPreOrderArgument";

	private final PhoneOrder order;
	
	public MeiDaPreOrderArgument(PrintType printType, PhoneOrder order) {
		super(printType);
		this.order = order;
	}
	
	public static PrintArgument getMeiDaPreOrderArgument(PhoneOrder order){
		Preordain preordain = null;
		if (order!=null){
			preordain= order.getPreordain();
		}else{
			// A null order is swapped for a new PhoneOrder so the later getters have an object to
			// read. preordain stays null here, so name, phone, time and memo print as "".
			order = new PhoneOrder();
		}
		
		String sexStr = "";
		if (preordain!=null){
			sexStr = preordain.getSex();
			// "男" maps to "先生" and "女" to "女士"; any other value prints unchanged. With no
			// preordain the salutation is "", which turns the second flag off.
			if ("男".equals(sexStr)){
				sexStr = "先生";
			}else if ("女".equals(sexStr)){
				sexStr = "女士";
			}
		}
		
		// Order numbers longer than four characters keep only their last four, so "AB12345"
		// becomes "2345". The head count gets "人" appended, so 4 prints as "4人".
		return new ArrayPrintArgument(new Object[]{preordain!=null?preordain.getName():""	//0
				,sexStr     //1
				,preordain!=null?preordain.getPhone():"" 	//2
				,order.getOrderNo().length()>4?order.getOrderNo().substring(order.getOrderNo().length()-4):order.getOrderNo() 	//3
				,preordain!=null?TimeTool.time6(preordain.getTime()):"" //4
				,order.getNumber()+"人" //5
				,order!=null?order.getTableName():""	//6
				,preordain!=null?preordain.getMemo():"" 	//7
				,order!=null?order.getTableNo():""	//8
				}
				,0,null
				,new boolean[]{order.isMeiDaPre(),StringTool.isNotEmpty(sexStr),order!=null?StringTool.isNotEmpty(order.getTableNo()):false});
	}
	
	@Override
	protected PrintArgument buildArgument(int type) {
		return getMeiDaPreOrderArgument(order);
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0,56,"","");
	}

	@Override
	protected int getModelType() {
		return 56;
	}

}
