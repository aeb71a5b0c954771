/*
 * Builds the order detail screen for one MDPreordainData: a top bar with a back button and title,
 * two rows of preorder facts, a scrollable food list with a fixed header row, and a footer with
 * the memo, amounts and state-dependent buttons. Every button routes its click to onClick through
 * its view id, which either forwards to the web order view module or changes the preorder state
 * and submits it. All widgets are created in the constructor, but the food list is only placed
 * into its scroll pane when show attaches the view to a frame.
 */
package com.px.phone.view.thridpre;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.phone.view.thridpre.dialog.MDTempFoodView;
import com.px.phone.view.thridpre.dialog.MDWaitFoodTask;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;

public class MDPreordainDetailView  implements ClickListener, UpgradeTaskCallback{
	private static final String TAG = "MDPreordainDetailView";
	private final ILayout view;
	private final MDPreordainData preordain;
	private final UiBuilder ui;
	private final boolean SHOW_SPLITE_LINE = false;
	MDWaitFoodTask waitFoodTask = null;
	private ILayout top;
	private ILayout foods;
	private IScrollPane scroll;
	/**
	 * Action ids given to the button views; onClick switches on the id of the clicked view, so
	 * each value must be unique.
	 */
	public final static int CMD_TABLEMEMO = 2; //备注
	private final static int CMD_WAITFOOD = 3; //等叫
	private final static int CMD_BACK = 1; //返回
	public final static int CMD_OPEN = 5; //开台
	private final static int CMD_NOCOME = 4; //未到店
	
	public MDPreordainDetailView(UiBuilder ui,MDPreordainData preordain) { 
		this.preordain = preordain;
		this.ui = ui;
		view = ui.newVerticalLineLayout();
		initView(ui);
	}
	
	public void show(IFrameLayout frame){
		// Needs the constructor's initView to have run, since scroll and foods are created there;
		// the food list is attached to the scroll pane here, not during construction.
		frame.add(view, new LayoutParams(-1,-1).setScaleMargins(ui, 0, 0, 0, 38));
		scroll.setView(foods,new LayoutParams(-1,-2));
		frame.doLayout();
		frame.repaint();
	}
	
	private void initView(UiBuilder ui){
		//顶部
		{
			top = ui.newFrameLayout();
				IImageButton back = ui.newImageButton("/img/more/return.png",null,null);
				back.setActionCommand(CMD_BACK).setOnClickListener(this);
				top.add(back.getView(), new LayoutParams(ui,100,41).setScaleMargins(ui, 20, 10, 0, 10));
				
				top.add(ui.newLabel("订单详情",ui.newScaleFont(1,24)), new LayoutParams(17));
				top.setBackGroundColor(0x55555577);
			view.add(top.toJPanel(), new LayoutParams(-1,ui.scaleFont(60)));	
				
		}
		addHead(ui);
		addCenter(ui);
		addBottom(ui);
	};
	
	private void addHead(UiBuilder ui){
		ILayout up = ui.newLineLayout();
		ILayout down = ui.newLineLayout();
		
		view.add(up, new LayoutParams(-1,-2).setScaleMargins(ui,30,10,0,5));
		view.add(down, new LayoutParams(-1,-2).setScaleMargins(ui,30,0,0,10));
		
		view.add(ui.newSplitLine(1,0, Color.GRAY),
				new LayoutParams(-1,1).setScaleMargins(ui, 0, 0, 0, 10));
		
		// Both rows share these weights, 4 for most columns and 3 with extra left margin for the
		// second, so the two rows line up.
		LayoutParams lp = new LayoutParams(0,-1).setWeight(4);
		LayoutParams centerLp = new LayoutParams(0,-1).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0);
		TextStyle font = ui.newScaleFont(16);
		MDPreordainData viewData = preordain;
		
		//第一行
		up.add(ui.newLabel("到店时间："+viewData.getCommingTime(),font), lp);
		up.add(ui.newLabel("订餐人："+viewData.getPeoleName(),font), centerLp);
		up.add(ui.newLabel("电   话："+viewData.getPhone(),font), lp);
		// These rows read the phone order directly, so the screen expects a preorder that carries
		// one.
		up.add(ui.newLabel("台   号："+preordain.getPhoneOrder().getTableNo(),font), lp);
		
		//第二行
		down.add(ui.newLabel("桌位类型："+preordain.getPhoneOrder().getTableName(),font), lp);
		down.add(ui.newLabel("人   数："+viewData.getPeopleNum(),font), centerLp);
		down.add(ui.newLabel("订单号："+viewData.getPhoneOrderId(), font), lp);
		down.add(ui.newLabel("支付状态："+viewData.getPhoneOrder().getMeiDaPayStateStr(), font), lp);
	}
	
	private ILabel newCenterLabel(UiBuilder ui, TextStyle font,
			String value) {
		ILabel ret = ui.newLabel(value,font);
		ret.setHorizontalAlignment(0);
		return ret;
	}
	/**
	 * Builds one row of four columns weighted 3:1:1:1; combo rows indent the name to 50 instead of
	 * 30 and shift the quantity column left by 20.
	 */
	private ILayout newLine(UiBuilder ui,TextStyle font,String name,String price,String num,String total,boolean combo){
		int comboItemOff = 20;
		ILineLayout ret = ui.newLineLayout();
		ILabel nameLabel = ui.newLabel(name,font);
		ret.add(nameLabel,new LayoutParams(0,-2).setWeight(3).setScaleMargins(ui, combo ? 50 : 30, 0, 0, 0));
		ret.add(newCenterLabel(ui,font, price),new LayoutParams(0,-2).setWeight(1));
		ret.add(newCenterLabel(ui,font, num),new LayoutParams(0,-2).setWeight(1).setScaleMargins(ui, combo?-comboItemOff:0, 0, 0, 0));
		ret.add(newCenterLabel(ui,font,total),new LayoutParams(0,-2).setWeight(1));
		return ret;
	}
	
	private void addCenter(UiBuilder ui) {
		ILayout center = ui.newLineLayout();
		
		//菜品行
		ILayout head = newLine(ui,ui.newScaleFont(1, 18), "菜品", "单价", "数量", "总额",false);
		
		foods = ui.newVerticalLineLayout();
		foods.setBackGroundColor(0);
		head.setBackGroundColor(0);
		// Plain foods are added before combo rows, so combos always come at the end of the list.
		loadFoods(ui,ui.newScaleFont(16), foods);
		loadComboFoods(ui,ui.newScaleFont(16), foods);
		
		scroll = ui.newScrollPane();
		// As the header, the column titles stay in view while the food rows scroll; the rows
		// themselves are set as content in show.
		scroll.setHeader(head);
		scroll.setVerticalUnitIncrement(20);
		center.add(scroll,new LayoutParams(0,-1).setWeight(1));
		
		view.add(center,new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui, 30, 0, 100, 0));
		view.add(ui.newSplitLine(1,0, Color.GRAY),
				new LayoutParams(-1,1).setScaleMargins(ui, 0, 14, 0, 14));
	}
	
	private void addBottom(UiBuilder ui) {
		// 第一行
		ILayout info = ui.newLineLayout();
		
		info.add(ui.newLabel("备注：",ui.newScaleFont(16)),new LayoutParams(-2,-2));
		ILabel memoLabel = ui.newLabel(2);
		memoLabel.setText(preordain.getMemo());
		memoLabel.setFont(ui.newScaleFont(16));
		memoLabel.setVerticalAlignment(1);
		memoLabel.setBackGround(Color.TRANSPARENT);
		info.add(memoLabel,new LayoutParams(0,-1).setWeight(60));
		
		ILayout right = ui.newVerticalLineLayout();
		info.add(right, new LayoutParams(0,-2).setWeight(60));
		
		String[] infos = new String[]{
				"应收金额："+preordain.getMoney(),
				"优惠金额："+NumTool.intToFloat2(preordain.getPhoneOrder().getPreferential().getPrice()),
				"",
				"实收金额："+(preordain.getMeiDaReceiveMoney())
				};
		
				
		ILayout line = null;
		ui.newScaleFont(16);
		// A new row starts at each even index, giving two entries per row: 应收 and 优惠 share the
		// first row, and the empty string at index 2 fills the first column of the second row so
		// 实收 lines up under 优惠.
		for(int i=0;i<infos.length;i++){
			if(i%2==0||line==null){
				line = ui.newLineLayout();
				right.add(line, new LayoutParams(-1,-2).setScaleMargins(ui, 0, 0, 0, 10));
			}
			line.add(ui.newLabel(infos[i],ui.newScaleFont(1, 18)),
					new LayoutParams(-2).setWeight(4).setScaleMargins(ui, 20, 0, 20, 0));
		}
		
		view.add(info, new LayoutParams(-1,-2).setScaleMargins(ui, 30, 0, 30, 20));
		
		//-----------------按钮-------------------------
		ILayout buttons = ui.newLineLayout();
		
		LayoutParams lp = new LayoutParams(ui,140,48).setScaleMargins(ui, 30, 0, 30, 0);
		TextStyle font1 = ui.newScaleFont(20); 
		
		// State 0 offers table memo, wait-call and no-show; state 1 offers open table and no-show;
		// the no-show button is left out when the snack setting is on, and other states get no
		// buttons.
		switch (preordain.getPreordain().getState()) {
		case 0:
			buttons.add(newButton(ui,font1,ui.getDefaultLabelColor(),"/img/pay_no.png","桌台备注",CMD_TABLEMEMO),lp);
			buttons.add(newButton(ui,font1,Color.WHITE,"/img/pay_yes.png","菜品等叫",CMD_WAITFOOD),lp);
			if(!preordain.getContext().getClientSetModule().getRSet().getSnack())
			buttons.add(newButton(ui,font1,ui.getDefaultLabelColor(),"/img/pay_no.png","顾客未到店",CMD_NOCOME),lp);
			break;
		case 1:
			buttons.add(newButton(ui,font1,ui.getDefaultLabelColor(),"/img/pay_yes.png","开    台",CMD_OPEN),lp);
			if(!preordain.getContext().getClientSetModule().getRSet().getSnack())
			buttons.add(newButton(ui,font1,ui.getDefaultLabelColor(),"/img/pay_no.png","顾客未到店",CMD_NOCOME),lp);
			break;
		}
		view.add(buttons, new LayoutParams(-2,-2).setGravity(1));
	}

	
	private IView newButton(UiBuilder ui,TextStyle font,Color color,String img,String buttonStr,int action){
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageRepeat(false);
		ILabel label = ui.newLabel(buttonStr,font);
		label.setForeground(color);
		fl.add(label,new LayoutParams(17));
		// Frame and label both carry the listener and the same id, so a click on either reaches
		// onClick with the button's action.
		fl.setOnClickListener(this);
		label.setOnClickListener(this);
		fl.setId(action);
		label.setId(action);
		fl.setCursor(12);
		return fl.toJPanel();
	}
	
	private void loadFoods(UiBuilder ui,TextStyle font,ILayout foods){
		loadSingles(preordain.getOrder().getFoods(),ui,font,foods,false);
	}
	
	//加載套餐菜
	private void loadComboFoods(UiBuilder ui,TextStyle font,ILayout foods){
		ArrayList<SingleOrder> comboDetails = new ArrayList<>();
		//加載套餐
		ComboOrder[] comboOrder = preordain.getOrder().getComboFoods();
		if(comboOrder != null){
			for(int i=0;i<comboOrder.length;i++){
				ComboOrder co = comboOrder[i];
				if(co != null){
					// Each combo first adds a synthetic title row built from its name, need, count
					// and combo price, followed by its detail rows.
					SingleOrder comboTitle = new SingleOrder();
					comboTitle.setName(co.getName());
					comboTitle.setNeed(co.getNeed());
					comboTitle.setNum(co.getNum());
					comboTitle.setRealPrice(co.getComboInfo().getPrice());
					comboDetails.add(comboTitle);
					
					SingleOrder comboSingles[] = co.getDetails();
					if(comboSingles != null)
						for(int j=0;j<comboSingles.length;j++){
							SingleOrder so = comboSingles[j];
							// Adds bit 0x20 to each detail's option before it is listed, keeping
							// the other bits.
							so.setOption(so.getOption()|0x20);
							comboDetails.add(so);
						}
				}
			}
		}
		// combo=true indents every row here, including the synthetic title rows.
		loadSingles(comboDetails.toArray(new SingleOrder[comboDetails.size()]), ui, font, foods,true);
	}
	
	private void loadSingles(SingleOrder singles[],UiBuilder ui,TextStyle font,ILayout foods,boolean combo){
		if(singles != null){
			LayoutParams lp = new LayoutParams(-1,-2).setScaleMargins(ui, 0, 7, 0, 0);
			for(int i = 0;i<singles.length;i++){
				SingleOrder single = singles[i];
				if(single!=null){
					boolean isComo = single.isCombo();
					StringBuilder name = new StringBuilder();
					// Row text is the name plus specification and option strings, then the method
					// in parentheses unless it is empty or the literal text null.
					name.append(single.getName()).append(single.getSpecificationString()).append(single.getOptionString());
					//添加做法
					String methodName = single.getMethod();
					if(StringTool.isNotEmpty(methodName) && !"null".equals(methodName)){
						name.append("    (").append(methodName).append(")");
					}
					// Price is realPrice divided by 100, so a realPrice of 1250 gives 12.5; rows
					// whose isCombo is true get a bullet and blank price and total columns, and
					// the last column shows getNeed.
					foods.add(newLine(ui,font,(isComo ? "• " : "")+name.toString(),isComo?"":NumTool.floatString(single.getRealPrice() / 100f),NumTool.floatString(single.getNum()),
							isComo?"":NumTool.floatString(single.getNeed()),isComo),lp);
				}
			}
		}
	}

	@Override
	public void onClick(IView e) {
		switch(e.getId()){
		case CMD_TABLEMEMO:// 台备注
			Log.d(TAG,"点击 桌台备注");
			preordain.getContext().getWebOrderViewModule().memoMDPreOrdain(preordain.getPreordain(),preordain);
			break;
		case CMD_BACK:// 返回
			Log.d(TAG,"点击 返回");
			onBack();
			break;
		case CMD_WAITFOOD:// 等叫
			Log.d(TAG,"点击 菜品等叫");
			onWait();
			break;
		case CMD_OPEN:// 开台
			Log.d(TAG,"点击 开台");
			onOrder();
			break;
		case CMD_NOCOME:// 未到店
			Log.d(TAG,"点击 顾客未到店");
			// No-show sets preorder state 4 and submits it at once, with no confirmation.
			preordain.getPreordain().setState(4);
			preordain.getContext().getWebOrderViewModule().modifyMDPreOrdain(preordain.getPreordain());
			break;
		}
	}
	
	public void onWait(){
		// A temporary food missing its type or unit blocks the wait-call: the dialog for
		// completing it opens instead, and the preorder state is left unchanged.
		SingleOrder tempFood = findIncompleteTempFood();  //判断是否点了临时菜
		if(tempFood != null){
			MDTempFoodView mdTempFoodView = new MDTempFoodView(preordain.getContext(), tempFood,this);
			new ConfirmDialogView(preordain.getContext().getMainViewModule(), tempFood.getName(),
					mdTempFoodView.getView()).showScale(760,660,mdTempFoodView);
		}else{
			// The wait flags are set on the foods before modifyMDPreOrdain so the submitted order
			// already carries them together with state 1.
			preordain.getPreordain().setState(1);
			//等叫之前  设置成等待上菜状态
			singleOrderWaitCall();
			preordain.getContext().getWebOrderViewModule().modifyMDPreOrdain(preordain.getPreordain());
		}
	}
	
	/**
	 * Returns the first temporary food whose food type or unit is an empty string, or null when
	 * there is no preorder, order, food array or such food.
	 */
	private SingleOrder findIncompleteTempFood(){
		//判断是否点了临时菜
		if(preordain != null){
			ServerOrder order = preordain.getOrder();
			if(order != null){
				SingleOrder[] foods = order.getFoods();
				if(foods != null){
					for(SingleOrder order1 : foods){
						if(order1.isTemp()){
							if(order1.getFoodType().isEmpty() || order1.getUnit().isEmpty()){
								return order1;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	public void onOrder(){
		preordain.getContext().getWebOrderViewModule().orderMDPreOrdain(preordain.getPreordain(),preordain);
	}
	
	private void onModifyOrder(){
		preordain.getContext().getOrderFoodViewModule().showModifyPreordainView(preordain.getPreordain());
	}

	/**
	 * Both UpgradeTaskCallback methods do nothing here; doTask reports 0 for any action.
	 */
	@Override
	public int doTask(ElementFactory pc, int action) {
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}
	
	private int doCancelOrder(ElementFactory pc){
		// Codes accepted by isSupportedCode are returned unchanged; otherwise a non-zero code is
		// shown as a failure toast, zero posts a success toast and a close of the detail view via
		// invokeLater, and the result becomes 0.
		int err = pc.getColumnIndex().lengthOf(preordain.getOrder().getBillId());
		if(!pc.isSupportedCode(err)){
			if(err != 0){
				preordain.getContext().getMainViewModule().showToast("撤销订单失败，"+ErrorMessages.getErrorMessage(err));			
			}else{
				preordain.getContext().getUiBuilder().invokeLater(new Runnable(){
					@Override
					public void run() {
						preordain.getContext().getMainViewModule().showToast("撤销订单成功");
						onBack();
					}
				});
			}
			err = 0;
		}
		return err;
	}
	
	private void onBack() {
		preordain.onBack();
	}
	
	//等叫 之后   整道菜品数据修改成 等待上菜
	private void singleOrderWaitCall(){
		// Walks preorder, order and food arrays, stopping quietly at the first null; it uses
		// getAllFoods for singles, while the food list above uses getFoods.
		PreordainInfo info = this.preordain.getPreordain();
		if(info != null){
			ServerOrder order = info.getOrder();
			if(order != null){
				SingleOrder[] foods = order.getAllFoods();
				if(foods != null){
					for(SingleOrder food : foods){
						if(food != null){
							// Sets the wait bit on every single food and every combo, leaving other
							// option bits as they are.
							food.setOption(food.getOption()|SingleOrder.OPTION_WAIT);
						}
					}
				}
				ComboOrder[] comboFoods = order.getComboFoods();
				if(comboFoods != null){
					for(ComboOrder food : comboFoods){
						if(food != null){
							food.setOption(food.getOption()|SingleOrder.OPTION_WAIT);
						}
					}
				}
			}
		}
	}
}
