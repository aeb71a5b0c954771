/*
 * Mutable holder for one order line, implementing IScreenSingleOrderItem with plain field getters
 * and setters. Text fields start empty; method and selectedMethods stay null until set, and gift
 * and realItem start false.
 */
package com.px.bill.view.left;

import com.px.client.db.IScreenSingleOrderItem;

public class ScreenSingleOrderItem implements IScreenSingleOrderItem{

	private int num = 0;
	private String money = "" ;
	private String name = "" ;
	private String realName = "" ;
	private boolean gift ;
	private boolean realItem = false ;
	private String code = "";
	private String id = "" ;
	private String method ;
	private String selectedMethods ;
	
	private String oldmoney = "";

	@Override
	public int getNum() {
		return num;
	}

	@Override
	public String getMoney() {
		return money;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getRealName() {
		return realName;
	}

	@Override
	public boolean isRealItem(){
		return realItem ;
	}
	
	public void setNum(int num) {
		this.num = num;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setRealItem(boolean realItem) {
		this.realItem = realItem;
	}

	@Override
	public String toString() {
		// realItem is printed under the 套餐 label.
		return "名称:" + this.name + " 数量：" + this.num + " 金额:" + this.money
				+ " 套餐:" + this.realItem + " realName:" + this.realName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setId(String id) {
		this.id = id ;
	}

	@Override
	public String getId() {
		return id ;
	}

	@Override
	public String getSelectedMethods() {
		return selectedMethods ;
	}

	public void setSelectedMethods(String selectedMethods) {
		this.selectedMethods = selectedMethods;
	}

	@Override
	public String getMethod() {
		return method ;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public boolean isGift() {
		return gift ;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public String getOldmoney() {
		return oldmoney;
	}

	public void setOldmoney(String oldmoney) {
		this.oldmoney = oldmoney;
	}

}
