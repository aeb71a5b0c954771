/*
 * Turns one order line (a single dish, a combo, a combo member or a dish addition) into an
 * ArrayPrintArgument for bill printing. Each argument is a positional Object array of display
 * values plus a positional boolean array of flags. Prices are worked out as integer cents and then
 * divided by 100 into the floats that are printed. The single-dish builders briefly change the
 * line's quantity for joined tables and set it back before returning. None of the methods keeps
 * state between calls.
 */
package com.px.print.argument;

import com.chen.util.LongCalc;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.SingleDiscount;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

/**
 * Holds only static builders; every method reads the passed order objects and returns a new
 * argument.
 */
public class BillFoodArgument{
	private static final String TAG = "BillFoodArgument";

	/**
	 * Gives a per-unit price in cents from a total amount and a quantity, and returns 0 for a zero
	 * quantity instead of dividing by zero. The small offset is added before scaling by 100. The
	 * final division is between two longs, so it truncates: totals of 2500 and 3 give 833.
	 */
	public static int calcPrice(float need,float num){
		if(num==0) {
            return 0;
        }
		return (int)(LongCalc.doubleToLong((need+0.00005)*100)/LongCalc.doubleToLong(num));
	}
	/**
	 * Prices a dish that sits inside a combo. A matching combo item's own prices win. Without one,
	 * a real-time dish uses its amount divided by its quantity, and any other dish uses its
	 * catalog price and catalog member price.
	 */
	public static PrintArgument getBillFoodArgument(ServerOrder order,ComboOrder co,SingleOrder food){
		Commodity f=food.getFoodInfo();
        ComboFood cf=co.getComboInfo();
        // A null item means the line's item id matches no item configured on this combo.
        ComboFoodItem item=cf.findItem(food.getItemid());
        int sp,vipsp;
        if(item==null){
            if(f.isRealTime()){
        		if(food.getNum()==0) {
                    sp=0;
                } else {
                    sp= calcPrice(food.getNeed(), food.getNum());
                }
                vipsp=sp;
            }else{
                sp=f.getPrice();
                vipsp=f.getVipPrice();
            }
        }else{
        	sp=item.getPrice();
        	vipsp=item.getVipPrice();
        }
		float 
			vipPrice=vipsp/100f,
			price=sp/100f;
		// Gift lines print both unit prices as 0, so the two totals built from them are 0 as well.
		if(food.isGift()){
			vipPrice=price=0;
		}
		// Fields are read by position: name, options, unit price, member unit price, quantity,
		// unit, the two totals, detail id, method, order memo, start and op times, operator,
		// waiter, and the wait tag. The flags are method present, memo present, gift, not gift,
		// cancelled, not cancelled. Passing 0 and null adds no nested rows.
		return new ArrayPrintArgument(
			new Object[]{
				PrintType.getFoodName(food),
				food.getOptionString(order.isFree()),
				price,vipPrice,
				food.getNum(),
				food.getUnit(),
				food.getNum()*price,
				food.getNum()*vipPrice,
				food.getDetailId(),
				food.getMethod(),
				order.getMemo(),
				TimeTool.time(food.getStartTime()),
				TimeTool.time(food.getOpTime()),
				food.getOpName(),
				order.getWaiterName(),
				food.isWait()?"(等叫)":""
			},
			0,
			null,
			new boolean[]{
				StringTool.isNotEmpty(food.getMethod()),
				StringTool.isNotEmpty(order.getMemo()),
				food.isGift(),
				!food.isGift(),
				food.isCancel(),
				!food.isCancel()
			}
		);
	}

	/**
	 * Prices a whole combo line. The per-combo price comes from its amount and quantity, and the
	 * member price is derived by swapping the combo's list price for its member price.
	 */
	public static ArrayPrintArgument getComboBillFoodArgument(ServerOrder order, ComboOrder food){
		float need=food.getNeed();
		int sp=calcPrice(need,food.getNum());
        ComboFood combo=food.getComboInfo();
        int vipsp;
        // For price type 1 the result is sp minus the list price plus the member price, using the
        // time-slot activity prices when they exist. For example, sp 5000, list 5000 and member
        // 4500 give 4500. Any other type reverses the swap, so sp 4500 gives 5000.
        if(food.getComboInfo().getPriceType()==1){
            FoodActivityDetail fad=food.getFoodActivityDetail();
            if(fad!=null) {
                vipsp=sp-fad.getPrice()+fad.getVipPrice();
            } else{
                vipsp=sp-combo.getPrice()+combo.getVipPrice();
            }
        }else{
			vipsp=sp-combo.getVipPrice()+combo.getPrice();
        }
        // Pre-ordered orders ignore the derived value and take the combo's member price directly.
        if(order.isPreOrdain()) {
            vipsp=combo.getVipPrice();
        }
        // Clamps the result so a large swap cannot print a negative member price.
        vipsp=Math.max(0,vipsp);
		float
				vipPrice=vipsp/100f,
				price=sp/100f,
                viewPrice=price,
                viewVipPrice=vipPrice;

        // With a time-slot activity, the printed prices are shifted by the gap between the combo's
        // list price and the activity price, and price type 2 negates that gap. For example, list
        // 5000, activity 4000 and sp 4000 print 50.0, or 30.0 for type 2.
        FoodActivityDetail fad=food.getFoodActivityDetail();
        if(fad!=null){
            int t=combo.getPrice()-fad.getPrice();
            if(combo.getPriceType()==2) {
                t=-t;
            }
            viewPrice=(sp+t)/100f;
            t=combo.getVipPrice()-fad.getVipPrice();
            if(combo.getPriceType()==2) {
                t=-t;
            }
            viewVipPrice=(vipsp+t)/100f;
        }
        // Builds a percentage label from the first single discount whose detail id matches this
        // line; later matches are ignored.
        SingleDiscount[] singleDiscounts=order.getCalcSingleDiscounts();
        String discount="";
        if(singleDiscounts!=null){
            for(int i=0;i<singleDiscounts.length;i++){
                if(singleDiscounts[i].getDetailId().equals(food.getDetailId())){
                    int discountValue;
                    // A price-style discount is turned into a rounded percentage of the line's
                    // base price. For example, 4000 against a base of 5000 gives "(80%)". Other
                    // discounts print their stored percentage.
                    if(singleDiscounts[i].isIsPrice()){
                        int comboOrderPrice;
             	   	 	// The base price is the value from getOpTime of the price-change record
             	   	 	// when there is one. Otherwise it is the catalog-based real price for
             	   	 	// ordinary non-combo dishes, or the plain real price.
             	   	 	if(food.getPriceChangeInfo()!=null){
               	 			comboOrderPrice=(int)food.getPriceChangeInfo().getOpTime();
               	 		}else{
               	 			if(!food.getFoodInfo().isRealTime()&&!food.isCombo()){
               	 				comboOrderPrice=food.getRealPrice(food.getFoodInfo());
               	 			}else{
               	 				comboOrderPrice=food.getRealPrice();
               	 			}
               	 		}
                        discountValue=(int)Math.round(singleDiscounts[i].getPrice()*100.0/comboOrderPrice);
                    }else{
                        discountValue=singleDiscounts[i].getDiscount();
                    }
                    discount="("+discountValue+"%)";
                    break;
                }
            }
        }

		// Unlike the combo-member layout, the unit is fixed and cancelled lines print zero totals.
		// Fields 16–19 are added: the discount label, an empty unit, 0, and a time-slot tag that
		// appears only for an activity line that is not free, not a gift and not cancelled. Two
		// flags are added: waiting, and method present on a live line.
		return new ArrayPrintArgument(
			new Object[]{
				PrintType.getFoodName(food),
				food.getOptionString(order.isFree()),
                viewPrice,viewVipPrice,
				food.getNum(),
				"份",
				food.isCancel()?0:food.getNum()*viewPrice,
				food.isCancel()?0:food.getNum()*viewVipPrice,
				food.getDetailId(),
				food.getMethod(),
				order.getMemo(),
				TimeTool.time(food.getStartTime()),
				TimeTool.time(food.getOpTime()),
				food.getOpName(),
				order.getWaiterName(),
				food.isWait()?"(等叫)":"",
                discount,
                "",
                0,
                fad!=null&&!order.isFree()
                        &&!food.isGift()&&!food.isCancel()?"(时段优惠)":""
			},
			0,
			null,
			new boolean[]{
				StringTool.isNotEmpty(food.getMethod()),
				StringTool.isNotEmpty(order.getMemo()),
				food.isGift(),
				!food.isGift(),
				food.isCancel(),
				!food.isCancel(),
                food.isWait(),
                !food.isCancel()&&StringTool.isNotEmpty(food.getMethod())
			}
		);
	}

	/**
	 * Repeats the pricing, discount label, fields and flags of getComboBillFoodArgument; only the
	 * wait tag text at index 15 differs.
	 */
	public static ArrayPrintArgument getWakeTableComboBillFoodArgument(ServerOrder order, ComboOrder food){
		float need=food.getNeed();
		int sp=calcPrice(need,food.getNum());
        ComboFood combo=food.getComboInfo();
        int vipsp;
        if(food.getComboInfo().getPriceType()==1){
            FoodActivityDetail fad=food.getFoodActivityDetail();
            if(fad!=null) {
                vipsp=sp-fad.getPrice()+fad.getVipPrice();
            } else{
                vipsp=sp-combo.getPrice()+combo.getVipPrice();
            }
        }else{
			vipsp=sp-combo.getVipPrice()+combo.getPrice();
		}
        if(order.isPreOrdain()) {
            vipsp=combo.getVipPrice();
        }
        vipsp=Math.max(0,vipsp);
		float
				vipPrice=vipsp/100f,
				price=sp/100f,
                viewPrice=price,
                viewVipPrice=vipPrice;

        FoodActivityDetail fad=food.getFoodActivityDetail();
        if(fad!=null){
        	int t=combo.getPrice()-fad.getPrice();
        	if(combo.getPriceType()==2) {
        		t=-t;
        	}
        	viewPrice=(sp+t)/100f;
        	t=combo.getVipPrice()-fad.getVipPrice();
        	if(combo.getPriceType()==2) {
        		t=-t;
        	}
        	viewVipPrice=(vipsp+t)/100f;
        }
        SingleDiscount[] singleDiscounts=order.getCalcSingleDiscounts();
        String discount="";
        if(singleDiscounts!=null){
            for(int i=0;i<singleDiscounts.length;i++){
                if(singleDiscounts[i].getDetailId().equals(food.getDetailId())){
                    int discountValue;
                    if(singleDiscounts[i].isIsPrice()){
                        int comboOrderPrice;
             	   	 	if(food.getPriceChangeInfo()!=null){
               	 			comboOrderPrice=(int)food.getPriceChangeInfo().getOpTime();
               	 		}else{
               	 			if(!food.getFoodInfo().isRealTime()&&!food.isCombo()){
               	 				comboOrderPrice=food.getRealPrice(food.getFoodInfo());
               	 			}else{
               	 				comboOrderPrice=food.getRealPrice();
               	 			}
               	 		}
                        discountValue=(int)Math.round(singleDiscounts[i].getPrice()*100.0/comboOrderPrice);
                    }else{
                        discountValue=singleDiscounts[i].getDiscount();
                    }
                    discount="("+discountValue+"%)";
                    break;
                }
            }
        }

		return new ArrayPrintArgument(
			new Object[]{
				PrintType.getFoodName(food),
				food.getOptionString(order.isFree()),
                viewPrice,viewVipPrice,
				food.getNum(),
				"份",
				food.isCancel()?0:food.getNum()*viewPrice,
				food.isCancel()?0:food.getNum()*viewVipPrice,
				food.getDetailId(),
				food.getMethod(),
				order.getMemo(),
				TimeTool.time(food.getStartTime()),
				TimeTool.time(food.getOpTime()),
				food.getOpName(),
				order.getWaiterName(),
				food.isWait()?"(叫起)":"",
                discount,
                "",
                0,
                fad!=null&&!order.isFree()
                        &&!food.isGift()&&!food.isCancel()?"(时段优惠)":""
			},
			0,
			null,
			new boolean[]{
				StringTool.isNotEmpty(food.getMethod()),
				StringTool.isNotEmpty(order.getMemo()),
				food.isGift(),
				!food.isGift(),
				food.isCancel(),
				!food.isCancel(),
                food.isWait(),
                !food.isCancel()&&StringTool.isNotEmpty(food.getMethod())
			}
		);
	}

	/**
	 * Prices a single dish in a fixed order. A price-change record sets both prices. Otherwise a
	 * missing or real-time catalog entry uses amount divided by quantity. Otherwise the
	 * catalog-based real price is used, with the discounted price reduced by any member discount.
	 */
	public static ArrayPrintArgument getBillFoodArgument(ServerOrder order,
                                                         SingleOrder singleOrder, SingleDiscount[] singleDiscounts){
		int people=0;
		Commodity commodity= singleOrder.getFoodInfo();
		int price,vipPrice;
		FoodOpInfo foodOpInfo=singleOrder.getPriceChangeInfo();
		if(foodOpInfo!=null) {
			price = vipPrice = (int) foodOpInfo.getOpTime();
		}else if(commodity==null||commodity.isRealTime()) { //实时价格
			 if(singleOrder.getNum()==0){
     	        price=0;
     	     }else{
     	        price=calcPrice(singleOrder.getNeed(),singleOrder.getNum());
     	     }
			 vipPrice=price;
		}else{
			// The table count is read only for joined tables and is used only for weighed dishes.
			if(order.isJoinTable()){
				people=order.getJoinTableInfo().getTableNames().length;
			}
			float orderingNum=singleOrder.getNum();
			if(order.isJoinTable()&&singleOrder.getFoodInfo().isWeight()){
				singleOrder.setNum(orderingNum/people);
			}
			price=singleOrder.getRealPrice(commodity);
			FoodDiscount discounts=singleOrder.getDiscounts();
			if(discounts!=null&&discounts.getVipPriceDiscount()!=0) {
				// The member discount amount is spread over the current quantity, which is still
				// the split one, and converted to cents with truncation. For example, a discount
				// of 3.0 on quantity 2 and price 1000 gives 850.
				vipPrice=(int)(price-discounts.getVipPriceDiscount()/singleOrder.getNum()*100);
			}else {
				vipPrice=price;
			}
			singleOrder.setNum(orderingNum);

		}
		float
			vp=vipPrice/100f,   //这里的vipPrice所指不是真的vipPrice,而是优惠价
			op=price/100f;
		
		FoodActivityDetail fad=singleOrder.getFoodActivityDetail();
		String discount="";
		// Uses the same first-match discount label as the combo builders, but here a missing
		// catalog entry falls back to the plain real price.
		if(singleDiscounts!=null){
            for(int i=0;i<singleDiscounts.length;i++){
                if(singleDiscounts[i].getDetailId().equals(singleOrder.getDetailId())){
                    int discountValue;
                    if(singleDiscounts[i].isIsPrice()){
                        int singleOrderPrice;
             	   	 	if(singleOrder.getPriceChangeInfo()!=null){
               	 			singleOrderPrice= (int) singleOrder.getPriceChangeInfo().getOpTime();
               	 		}else{
               	 			if(singleOrder.getFoodInfo()!=null&&!singleOrder.getFoodInfo().isRealTime()&&!singleOrder.isCombo()){
               	 				singleOrderPrice=singleOrder.getRealPrice(singleOrder.getFoodInfo());
               	 			}else{
               	 				singleOrderPrice=singleOrder.getRealPrice();
               	 			}
               	 		}
                        discountValue=(int)Math.round(singleDiscounts[i].getPrice()*100.0/singleOrderPrice);
                    }else{
                        discountValue=singleDiscounts[i].getDiscount();
                    }
                    discount="("+discountValue+"%)";
                    break;
                }
            }
        }
        // The first total prints the line's stored earlier amount rather than quantity times unit
        // price; only the discounted total is recomputed.
        double needMoney = singleOrder.getOldNeed();
		// The fields follow the combo layout. Field 17 is the unit only for weighed dishes, field
		// 18 is the item id, and the time-slot tag also requires no specification or the default
		// one. One nested row list of additions is built with the line's cancel state, quantity
		// and weight flag.
		return new ArrayPrintArgument(
			new Object[]{
				PrintType.getFoodName(singleOrder),
				singleOrder.getOptionString(order.isFree()),
				op,vp,
				singleOrder.getNum(),
				singleOrder.getUnit(),
				singleOrder.isCancel()?0:needMoney,
				singleOrder.isCancel()?0:singleOrder.getNum()*vp,
				singleOrder.getDetailId(),
				singleOrder.getMethod(),
				order.getMemo(),
				TimeTool.time(singleOrder.getStartTime()),
				TimeTool.time(singleOrder.getOpTime()),
				singleOrder.getOpName(),
				order.getWaiterName(),
				singleOrder.isWait()?"(等叫)":"",
                discount,
                singleOrder.getFoodInfo()!=null&&singleOrder.getFoodInfo().isWeight()?singleOrder.getUnit():"",
                singleOrder.getItemid(),
                fad!=null&&!order.isFree()
                        &&!singleOrder.isGift()&&!singleOrder.isCancel()
                        &&(singleOrder.getSpecification()==null
                            ||singleOrder.getSpecification().isDefault())?"(时段优惠)":""
			},
			59,
			new PrintArgument[][]
				{BillArgument.getFoodAdditionsArgument(
					order,
					singleOrder.getFoodAdditions(),
					singleOrder.isCancel(),
					singleOrder.getNum(),
                    singleOrder.isWeight())
				},
			new boolean[]{
				StringTool.isNotEmpty(singleOrder.getMethod()),
				StringTool.isNotEmpty(order.getMemo()),
				singleOrder.isGift(),
				!singleOrder.isGift(),
				singleOrder.isCancel(),
				!singleOrder.isCancel(),
                singleOrder.isWait(),
                !singleOrder.isCancel()&&StringTool.isNotEmpty(singleOrder.getMethod())
			}
		);
	}

	/**
	 * Builds one printed row for a dish addition, or returns null when there is none. The flags
	 * mark only whether the parent dish is cancelled.
	 */
	public static ArrayPrintArgument getBillFoodAdditionsArgument(ServerOrder order, FoodAddition foodAddition,
                                                                  boolean isCancel, float foodNum, boolean isWeight){
		if(foodAddition==null) {
            return null;
        }
		return new ArrayPrintArgument(
				new Object[]{
						foodAddition.getAdditionName(),
						foodAddition.getPriceUpValue(),
						"",
						foodAddition.haveRealNum()?foodAddition.getRealNum():foodAddition.getNum()*(isWeight?1:foodNum),
						"",
				},
				0,
				null,
				new boolean[]{
						false,
						false,
						false,
						false,
                        isCancel,
                        !isCancel
				}
		);
	}

	/**
	 * Follows getBillFoodArgument with three differences: the member price comes from
	 * getRealVipPrice rather than a discount subtraction, no addition rows are nested, and the
	 * wait tag text differs.
	 */
	public static ArrayPrintArgument getWakeTableBillFoodArgument(ServerOrder order,
                                                         SingleOrder singleOrder, SingleDiscount[] singleDiscounts){
		int people=0;
		Commodity commodity= singleOrder.getFoodInfo();
		int price,vipPrice;
		FoodOpInfo foodOpInfo=singleOrder.getPriceChangeInfo();
		if(foodOpInfo!=null) {
			price = vipPrice = (int) foodOpInfo.getOpTime();
		}else if(commodity==null||commodity.isRealTime()) { //实时价格
			if(singleOrder.getNum()==0){
     	        price=0;
     	     }else{
     	        price=calcPrice(singleOrder.getNeed(),singleOrder.getNum());
     	     }
			vipPrice=price;
		}else{
			if(order.isJoinTable()){
				people=order.getJoinTableInfo().getTableNames().length;
			}
			float orderingNum=singleOrder.getNum();
			// The same temporary per-table quantity split applies, and it is restored at 457 after
			// both prices are read.
			if(order.isJoinTable()&&singleOrder.getFoodInfo().isWeight()){
				singleOrder.setNum(orderingNum/people);
			}	
			price=singleOrder.getRealPrice(commodity);
			vipPrice=singleOrder.getRealVipPrice(commodity);
			singleOrder.setNum(orderingNum);
			
		}
		float 
			vp=vipPrice/100f,
			op=price/100f;
		
		FoodActivityDetail fad=singleOrder.getFoodActivityDetail();
		String discount="";
		if(singleDiscounts!=null){
            for(int i=0;i<singleDiscounts.length;i++){
                if(singleDiscounts[i].getDetailId().equals(singleOrder.getDetailId())){
                    int discountValue;
                    if(singleDiscounts[i].isIsPrice()){
                        int singleOrderPrice;
             	   	 	if(singleOrder.getPriceChangeInfo()!=null){
               	 			singleOrderPrice= (int) singleOrder.getPriceChangeInfo().getOpTime();
               	 		}else{
               	 			if(!singleOrder.getFoodInfo().isRealTime()&&!singleOrder.isCombo()){
               	 				singleOrderPrice=singleOrder.getRealPrice(singleOrder.getFoodInfo());
               	 			}else{
               	 				singleOrderPrice=singleOrder.getRealPrice();
               	 			}
               	 		}
                        discountValue=(int)Math.round(singleDiscounts[i].getPrice()*100.0/singleOrderPrice);
                    }else{
                        discountValue=singleDiscounts[i].getDiscount();
                    }
                    discount="("+discountValue+"%)";
                    break;
                }
            }
        }
		double needMoney=singleOrder.getOldNeed();
		return new ArrayPrintArgument(
				new Object[]{
						PrintType.getFoodName(singleOrder),
						singleOrder.getOptionString(order.isFree()),
						op,vp,
						singleOrder.getNum(),
						singleOrder.getUnit(),
						singleOrder.isCancel()?0:needMoney,
						singleOrder.isCancel()?0:singleOrder.getNum()*vp,
						singleOrder.getDetailId(),
						singleOrder.getMethod(),
						order.getMemo(),
						TimeTool.time(singleOrder.getStartTime()),
						TimeTool.time(singleOrder.getOpTime()),
						singleOrder.getOpName(),
						order.getWaiterName(),
						singleOrder.isWait()?"(叫起)":"",
						discount,
						singleOrder.getFoodInfo().isWeight()?singleOrder.getUnit():"",
						singleOrder.getItemid(),
						fad!=null&&!order.isFree()
								&&!singleOrder.isGift()&&!singleOrder.isCancel()
								&&(singleOrder.getSpecification()==null
								||singleOrder.getSpecification().isDefault())?"(时段优惠)":""
				},
				0,
				null,
				new boolean[]{
						StringTool.isNotEmpty(singleOrder.getMethod()),
						StringTool.isNotEmpty(order.getMemo()),
						singleOrder.isGift(),
						!singleOrder.isGift(),
						singleOrder.isCancel(),
						!singleOrder.isCancel(),
						singleOrder.isWait(),
						!singleOrder.isCancel()&&StringTool.isNotEmpty(singleOrder.getMethod())
				}
		);
	}
}
