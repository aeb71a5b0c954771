/*
 * Builds the print payload for a take-out order. buildArgument flattens an OutOrderInfo into a
 * positional value array, three nested row tables (food rows, discount rows, and food rows grouped
 * by cart name) and a boolean flag array, all of which the template reads by position. getOrder,
 * buildData and getModelType return a shared ServerOrder, the order id in a PrintData, and a fixed
 * model number. One helper builds every food row, so each dish is printed in both the flat food
 * table and its cart group.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.DiscountItem;
import unnamed.FoodItem6;
import unnamed.OutOrderInfo;
import unnamed.ServerOrder;

public class OutOrderArgument extends BaseArgument{
	
	private static final String TAG = "OutOrderArgument";
	
	/**
	 * A single instance shared by every OutOrderArgument; getOrder resets its option to 4 on each
	 * call.
	 */
	private final static ServerOrder OUT_ORDER = new ServerOrder();
	
	/**
	 * Holds the only per-instance state; every builder method reads order data from here.
	 */
	private final OutOrderInfo outOrderInfo;
	
	public OutOrderArgument(PrintType printManager
			,OutOrderInfo outOrderInfo) {
		super(printManager);
		this.outOrderInfo = outOrderInfo;
	}

	@Override
	public ServerOrder getOrder() {
		OUT_ORDER.setOption(4);
		return OUT_ORDER;
	}

	@Override
	public PrintArgument buildArgument(int type) {
		PrintSource printSource = printType.getPrintSource();
		OutOrderInfo info = this.outOrderInfo;
		// Only pay type 2 counts as paid online; every other value prints the cash-on-delivery
		// text and sets the !netPay flag.
		boolean netPay = info.getOnlinePaid()==2;
		
		// The food and discount tables are built before the value array, while the cart-grouped
		// table is built inline below and reads the order details a second time.
		PrintArgument[] foodArguments = getFoodArgument();
		PrintArgument[] discountArguments = getDiscountArgument();
		
		String memo =info.getMemo();
		StringBuilder memoStr = new StringBuilder();
		// Only ASCII spaces are removed: "a b " becomes "ab", while tabs and full-width spaces
		// stay. memo must be non-null.
		char[] chars = memo.toCharArray();
		for (char c:chars){
			if (c!=' '){
				memoStr.append(c);
			}
		}
		
		// The template reads every value, table and flag by index, so inserting or removing an
		// entry shifts all later positions. getPayAmount fills two slots, 7 and 17. Fee flags use
		// 0.005f as the zero threshold, so a shipping fee of 0.004 leaves flag 1 false, while 0.01
		// sets it. The memo flags test the original memo, not the space-stripped copy, so a memo
		// of only spaces still sets them and prints empty text.
		ArrayPrintArgument pa = new ArrayPrintArgument(
				new Object[]{printSource.getRestaurantName()
						,info.getTypeName()
						,info.getSendRequest()			//2
						,info.getName()
						,info.getRecipientPhone()
						,info.getRecipientAddress()
						,memoStr

						,info.getPayAmount() //预付款//7

						,printSource.getAd(),printSource.getAddress()
						,printSource.getPhone(), netPay?"已在线支付":"货到付款"		//11
						,TimeTool.dateTime(info.getOrderTime())
						,TimeTool.dateTime(info.getDeliveryTime())
						,TimeTool.dateTime(info.getOrderConfirmTime())	   //14
						,info.getShippingFee()
						,info.getPackageFee()
						,info.getPayAmount()		//到款金额

						,info.getOrderId()
						,info.getBillId() //外卖单号

						,info.getReduceFee()    //优惠价格

						,"#"+info.getDaySeq()
						,info.getInvoiceTitle() + (StringTool.isNotEmpty(info.getTaxPayerId())?"\n      税号:"+info.getTaxPayerId():"") //发票信息
						,info.getActivity()
						,info.getWmOrderIdView()
						}
				,18
				,new PrintArgument[][]{foodArguments,discountArguments,getPocketArgument()}
				,new boolean[]{StringTool.isNotEmpty(info.getMemo())
						,info.getShippingFee()>0.005f
						,info.getPackageFee()>0.005f
						,netPay,!netPay
						,StringTool.isNotEmpty(info.getInvoiceTitle())
						,StringTool.isNotEmpty(info.getActivity())
						,StringTool.isNotEmpty(info.getMemo())||StringTool.isNotEmpty(info.getActivity())||StringTool.isNotEmpty(info.getActivity())
						,info.getShippingFee()>0.005f||info.getPackageFee()>0.005f||info.getReduceFee()>0.005f

				}
				);
		return pa;
	}

	@Override
	public PrintData buildData() {
		return new PrintData(0,34
				,outOrderInfo.getOrderId(),"");
	}

	@Override
	public int getModelType() {
		return 39;
	}

	
	private PrintArgument[] getFoodArgument(){
		FoodItem6[] foods = outOrderInfo.getOrderDetails();
		// A null details array gives an empty row array, not null, so the food table prints no
		// rows.
		int size = foods==null?0:foods.length;
		PrintArgument[] foodArguments = new PrintArgument[size];
		for (int i = 0; i < size; i++) {
			foodArguments[i] = getFoodArgument(outOrderInfo,foods[i]);
		}
		return foodArguments;
	}
	
	/** The take-out model's dish table (20): one pocket (口袋) per cart name, each with its dishes (18). */
	private PrintArgument[] getPocketArgument(){
		java.util.Map<String, java.util.List<PrintArgument>> pockets = new java.util.LinkedHashMap<>();
		FoodItem6[] foods = outOrderInfo.getOrderDetails();
		for (int i = 0; foods != null && i < foods.length; i++) {
			// A null or empty cart name is grouped under "". LinkedHashMap keeps carts in
			// first-seen order, so dishes in carts A, B, A give pocket A with two rows, then
			// pocket B with one.
			String cart = StringTool.isNotEmpty(foods[i].getCartName()) ? foods[i].getCartName() : "";
			pockets.computeIfAbsent(cart, k -> new java.util.ArrayList<>()).add(getFoodArgument(outOrderInfo, foods[i]));
		}
		PrintArgument[] pocketArguments = new PrintArgument[pockets.size()];
		int i = 0;
		for (java.util.Map.Entry<String, java.util.List<PrintArgument>> pocket : pockets.entrySet()) {
			pocketArguments[i++] = new ArrayPrintArgument(new Object[]{pocket.getKey()}, 18,
					new PrintArgument[][]{pocket.getValue().toArray(new PrintArgument[0])});
		}
		return pocketArguments;
	}

	private PrintArgument[] getDiscountArgument(){
		DiscountItem[] discounts = outOrderInfo.getOrderExtras();
		// A null extras array yields zero discount rows instead of failing.
		int paySize = discounts==null?0:discounts.length;
		PrintArgument[] discountArguments = new PrintArgument[paySize];
		DiscountItem discount;
		for (int i = 0; i < paySize; i++) {
			discount = discounts[i];
			// Each discount entry is dereferenced directly, so entries must be non-null.
			discountArguments[i] = new ArrayPrintArgument(new Object[]{discount.getName()
					,discount.getAmount()});
		}
		return discountArguments;
	}

	/**
	 * Builds one 17-slot food row with no nested tables. Only the first two flags vary:
	 * flavour-property text present and order memo present. The other five flags are fixed.
	 */
	private PrintArgument getFoodArgument(OutOrderInfo order
			,FoodItem6 singleOrder){
		// Both price slots come from getPrice, so the member-price column always equals the normal
		// unit price.
		float vipPrice = singleOrder.getPrice();
		float price = singleOrder.getPrice();
		
		// The order memo and confirm time repeat on every food row; the line money fills both
		// money fields.
		return new ArrayPrintArgument(
				new Object[]{singleOrder.getFoodName()
						+singleOrder.getSpecDisplay(),""
						,price,vipPrice,singleOrder.getQuantity()
						,singleOrder.getUnit(),singleOrder.getMoney()
						,singleOrder.getMoney(),"" //8
						,singleOrder.getFoodProperty(),order.getMemo() 	//10
						,TimeTool.time(order.getOrderConfirmTime()),""//12
						,"","","","" //16
				}
				,0
				,null
				,new boolean[]{StringTool.isNotEmpty(singleOrder.getFoodProperty())
						,StringTool.isNotEmpty(order.getMemo()),false,true,false,true,false});
	}


}
