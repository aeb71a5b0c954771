/*
 * Builds the guest list or add-food bill from a ServerOrder plus the dishes and combos passed in.
 * buildArgument turns each dish and combo into a line through BillFoodArgument and nests each
 * combo's details under it. It then packs restaurant, table and order values, these nested groups
 * and a boolean array of show/hide flags into one ArrayPrintArgument. getMoney sums the need of
 * the given dishes and combos that pass an option-bit filter.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.user.User;

public class GuestListArgument extends BaseArgument{
	
	private static final String TAG = "GuestListArgument";
	
	private final ServerOrder order; 				
	private final SingleOrder[] foods;			//加菜单菜品
	private final ComboOrder[] combos;			//加菜套餐
	private final boolean isAddFood;
	
	public GuestListArgument(PrintType printManager, ServerOrder order
			, SingleOrder[] foods,ComboOrder[] combos
			,boolean isAddFood) {
		super(printManager);
		this.order = order;
		this.foods = foods;
		this.combos = combos;
		this.isAddFood = isAddFood;
	}
	
	/**
	 * The result has the same length as foods, and a null or cancelled dish leaves a null slot at
	 * its index, so positions match foods.
	 */
	private static PrintArgument[] getSingleFoodArgument(ServerOrder order,SingleOrder[] foods){
		int size = foods==null?0:foods.length;
		PrintArgument[] foodArguments = new PrintArgument[size];
		SingleOrder food;
		for (int i = 0; i < size; i++) {
			food = foods[i];
			//跳过空菜品和已退菜品
			if (food==null||food.isCancel()){
				continue;
			}
			foodArguments[i] = BillFoodArgument.getBillFoodArgument(order
					, food, order.getCalcSingleDiscounts());
		}
		return foodArguments;
	}
	
	/**
	 * Works like getSingleFoodArgument, with one difference: each line comes from
	 * BillFoodArgument.getWakeTableBillFoodArgument.
	 */
	private static PrintArgument[] getWakeTableSingleFoodArgument(ServerOrder order,SingleOrder[] foods){
		int size = foods==null?0:foods.length;
		PrintArgument[] foodArguments = new PrintArgument[size];
		SingleOrder food;
		for (int i = 0; i < size; i++) {
			food = foods[i];
			//跳过空菜品和已退菜品
			if (food==null||food.isCancel()){
				continue;
			}
			foodArguments[i] = BillFoodArgument.getWakeTableBillFoodArgument(order
					, food, order.getCalcSingleDiscounts());
		}
		return foodArguments;
	}
	
	/**
	 * Each non-null combo gets a header line with sub start 18 and one nested group holding its
	 * detail dishes, so cancelled details drop out of it. A null combo leaves a null slot.
	 */
	public static ArrayPrintArgument[] getComboFoodArgument(ServerOrder order
			, ComboOrder[] combos){
		int comboSize = combos==null?0:combos.length;
		ComboOrder combo;
		ArrayPrintArgument pa;
		ArrayPrintArgument[] foodArguments = new ArrayPrintArgument[comboSize];
		
		for (int i = 0; i < comboSize; i++) {
			combo = combos[i];
			if (combo==null){
				continue;
			}
			pa = BillFoodArgument.getComboBillFoodArgument(order, combo);
			foodArguments[i] = pa;
			pa.setStart(18);
			pa.setPas(new PrintArgument[][]{getSingleFoodArgument(order,combo.getDetails())});
		}
		return foodArguments;
	}
	
	/**
	 * Wake-table counterpart of getComboFoodArgument: both the header and the detail lines come
	 * from the wake-table builders.
	 */
	public static ArrayPrintArgument[] getWakeTableComboFoodArgument(ServerOrder order
			, ComboOrder[] combos){
		int comboSize = combos==null?0:combos.length;
		ComboOrder combo;
		ArrayPrintArgument pa;
		ArrayPrintArgument[] foodArguments = new ArrayPrintArgument[comboSize];
		
		for (int i = 0; i < comboSize; i++) {
			combo = combos[i];
			if (combo==null){
				continue;
			}
			pa = BillFoodArgument.getWakeTableComboBillFoodArgument(order, combo);
			foodArguments[i] = pa;
			pa.setStart(18);
			pa.setPas(new PrintArgument[][]{getWakeTableSingleFoodArgument(order,combo.getDetails())});
		}
		return foodArguments;
	}
	
	@Override
	protected PrintArgument buildArgument(int type) {
		User user = null;
		PrintSource printSource = printType.getPrintSource();
		
		PrintArgument[] foodArguments = getSingleFoodArgument(order,foods);
		
		ArrayPrintArgument[] comboArguments = getComboFoodArgument(order, combos);
		
		FoodFullArgument.getComboGroupArguments(combos, comboArguments);
		
		String weiXing = printSource.getWeiXing();
		String outOption = order.getOutOption();
		float money = order.getMoney();
		
		TableInfo table = order.getTableInfo();
		
		String redUrl = order.getRedUrl();
		//首次下单且有红码时显示此码
		boolean haveRed = StringTool.isNotEmpty(redUrl)
				&&order.getBaseOrder().getOrderCount()==1
				&&(printSource.getSet().isPrintFinishiFoodUrlOnGuest()||(order.getPayOption()&1)>0)
				&&!order.isJoinTable();
		
		// An invoice title enables its own block, and the last flag shows it only when this is not
		// an add-food print.
		boolean haveInvoiceTitle = StringTool.isNotEmpty(order.getInvoiceTitle());
		
		// The nested groups sit at fixed indexes: dishes at 0, food-type groups at 10 and combos
		// at 12. The food-type groups are built from foods together with the index-aligned dish
		// arguments. Among the flags, isAddFood and !isAddFood make exactly one of that pair true.
		// The three haveRed flags split by payOption 1, 2 or 3, so at most one is true. The
		// payable value is 0 for a free order, else real money minus the overflow groupon. The
		// last value is getMoney's sum.
		return new ArrayPrintArgument(
				new Object[]{printSource.getRestaurantName(),order.getOptionString()
						,table.getName(),table.getDisplayName()
						,table.getAreaName(),order.getPeople()
						,order.getOpenerName(),order.getWaiterName(),"", order.getBillId()
						,TimeTool.dateTime(order.getBaseOrder().getStartTime()),""
						,TimeTool.dateTime(order.getOrderTime())
						,0f,0f,0f,money,0f,money,money,0f,0f,order.getMemo()
						,printSource.getAd(),printSource.getAddress()
						,printSource.getPhone(), 0, 0, 0, 0, 0, 0
						,weiXing,""
						,order.getDayID()
						,"",order.getCardId()
						,TimeTool.dateTime(TimeTool.currentTimeMillis())
						,user==null?"":user.getDisplayName()
						,outOption
						,""
						,redUrl
						,NumTool.getID(order.getSerialId(), 4)
						,order.getDiscountMony()
						,0
						,0
						,null
						,order.getPreordainName(),order.getPreordainPhone()
						,order.getPreordainName(),order.getPreordainPhone()
						,order.isFree()?0f:order.getRealMoney()-order.getOverFlowGroupon()
						,order.getInvoiceTitle()
						,printSource.getLogo()
						,getMoney()//计算各菜品的总金额（counts）
				}
				,18
				,new PrintArgument[][]{foodArguments,null,null,null,null,null,null,null,null
						,null,BillArgument.getFoodTypeArguments(foods, foodArguments)
						,null,comboArguments}
				,new boolean[]{order.isFree() ,order.isCredit()
						,false,false,false,false
						,false,false
						,StringTool.isNotEmpty(order.getMemo())
						,false, false, false, false
						,StringTool.isNotEmpty(weiXing), false, isAddFood
						,!isAddFood,false,StringTool.isNotEmpty(outOption)
						,PrintArgumentTool.isSnackWithCard(printSource,order)
						,PrintArgumentTool.isNotSnack(printSource,order)
						,false,haveRed
						,haveRed&&(order.getPayOption()==1)
						,haveRed&&(order.getPayOption()==2)
						,haveRed&&(order.getPayOption()==3)
						,PrintArgumentTool.isSnackNoCard(printSource,order)
						,order.getDepositMoney()>0.001
						,false,false
						,order.isPreOrdain()&&!order.isMeiDaPre()
						,order.isPreOrder(),haveInvoiceTitle
						,haveInvoiceTitle&&!isAddFood});
	}

	@Override
	protected PrintData buildData() {
		// The job is keyed by bill id and area name, and model type 4 matches getModelType.
		return new PrintData(0,4,order.getBillId(),order.getAreaName());
	}

	@Override
	protected int getModelType() {
		return 4;
	}

	/**
	 * 计算加菜菜品和套餐的总金额（用于填充counts）
	 * @return float - 未被过滤菜品的总金额
	 */
	private float getMoney() {
		float ret=0;

		//遍历加菜菜品，累加未被过滤的菜品金额
		if (foods!=null){
			for (int i = 0; i < foods.length; i++) {
				SingleOrder food = foods[i];
				if (food==null){continue;}
				//菜品Option与上0xc，若是不为零，则过滤掉
				int option = food.getOption();
				// For example, options 0, 4 and 1 with needs 10, 20 and 5: 4 & 0xc is 4, so that
				// entry is skipped and the result is 15.
				int guard=option & 0xc;
				if(guard!=0){continue;}

				float need = food.getNeed();
				ret += need;
			}
		}

		//遍历加菜套餐，累加未被过滤的套餐金额
		if (combos!=null){
			for (int i = 0; i < combos.length; i++) {
				ComboOrder food = combos[i];
				if (food==null){continue;}
				//套餐Option与上0xc，若是不为零，则过滤掉
				int option = food.getOption();
				int guard=option & 0xc;
				if(guard!=0){continue;}

				float need = food.getNeed();
				ret += need;
			}
		}

		return ret;
	}

    @Override
    public ServerOrder getOrder() {
        return order;
    }
}
