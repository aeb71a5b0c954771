package com.px.service.order;

import com.px.order.ComboOrder;
import com.px.order.Memo;
import com.px.order.SingleOrder;
import com.px.preordain.PreordainInfo;
import com.px.table.Table;
import unnamed.OutOrderInfo;

import java.util.List;

/**
 * What an order of foods on a table carries to the order service (orderFood): the time, the table,
 * its foods and people, and, as the order's source sets them, its combos, memo and memos, member
 * card, option bits, serial id, invoice title, web order id and time, whether it came by phone
 * (op 28), the out order or pre-ordain it comes from, whether the snack till clears it at once,
 * whether it prints, whether it is a takeaway (te) order and the money received with it. The
 * program's version keeps it as unnamed.OrderRequest.
 */
public class OrderFoodArg {

	private final long orderTime;
	private final Table table;
	private final List<SingleOrder> foods;
	private final int people;
	private List<ComboOrder> combos;
	private String memo;
	private List<Memo> memos;
	private String cardId;
	private int option;
	private int serialId;
	private String invoiceTitle;
	private String webOrderId;
	private long webTime;
	private boolean phoneOrder;
	private OutOrderInfo outOrderInfo;
	private PreordainInfo preordain;
	private boolean needClear;
	private boolean needPrint = true;
	private boolean te;
	private float recieveMoney;

	public OrderFoodArg(long orderTime, Table table, List<SingleOrder> foods, int people) {
		this.orderTime = orderTime;
		this.table = table;
		this.foods = foods;
		this.people = people;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public Table getTable() {
		return table;
	}

	public List<SingleOrder> getFoods() {
		return foods;
	}

	public int getPeople() {
		return people;
	}

	public List<ComboOrder> getCombos() {
		return combos;
	}

	public void setCombos(List<ComboOrder> combos) {
		this.combos = combos;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public List<Memo> getMemos() {
		return memos;
	}

	public void setMemos(List<Memo> memos) {
		this.memos = memos;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public int getSerialId() {
		return serialId;
	}

	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getWebOrderId() {
		return webOrderId;
	}

	public void setWebOrderId(String webOrderId) {
		this.webOrderId = webOrderId;
	}

	public long getWebTime() {
		return webTime;
	}

	public void setWebTime(long webTime) {
		this.webTime = webTime;
	}

	public boolean isPhoneOrder() {
		return phoneOrder;
	}

	public void setPhoneOrder(boolean phoneOrder) {
		this.phoneOrder = phoneOrder;
	}

	public OutOrderInfo getOutOrderInfo() {
		return outOrderInfo;
	}

	public void setOutOrderInfo(OutOrderInfo outOrderInfo) {
		this.outOrderInfo = outOrderInfo;
	}

	public PreordainInfo getPreordain() {
		return preordain;
	}

	public void setPreordain(PreordainInfo preordain) {
		this.preordain = preordain;
	}

	public boolean isNeedClear() {
		return needClear;
	}

	public void setNeedClear(boolean needClear) {
		this.needClear = needClear;
	}

	public boolean isNeedPrint() {
		return needPrint;
	}

	public void setNeedPrint(boolean needPrint) {
		this.needPrint = needPrint;
	}

	public boolean isTe() {
		return te;
	}

	public void setTe(boolean te) {
		this.te = te;
	}

	public float getRecieveMoney() {
		return recieveMoney;
	}

	public void setRecieveMoney(float recieveMoney) {
		this.recieveMoney = recieveMoney;
	}
}
