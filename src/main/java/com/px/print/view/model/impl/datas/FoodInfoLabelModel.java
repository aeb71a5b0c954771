/*
 * Lays out a dish label whose optional rows are switched on by bits of option, around a barcode
 * that is always added. buildModel wraps addBody's rows in one group. On 58 paper the barcode
 * grows taller by one step for each checked row that is turned off.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class FoodInfoLabelModel extends BasePrintModelBuilder {
    /**
     * These ids are set on the optional rows through setSelfId or setId.
     */
    public static final int ID_RESTAURANT_NAME = 100;
    public static final int ID_FOOD_CODE = 200;
    public static final int ID_FOOD_NAME = 300;
    public static final int ID_FOOD_PRICE = 400;
    public static final int ID_FOOD_VIP_PRICE = 500;

    @Override
    public String getName() {
        return "菜品码";
    }

    @Override
    public int getType() {
        return 52;
    }

    @Override
	public long getDefaultOption() {
		// 0x1E000000 sets the bits for store name, code, name and price; the member price bit
		// 0x200000000 stays clear.
		return 503316480L;
	}
	
    @Override
    public int getValueOff() {
        return 140;
    }

    private boolean showHotelName(){
    	return (option & 0x2000000L) > 0L;
    }

    private boolean showFoodCode(){
    	return (option & 0x4000000L) > 0L;
    }

    private boolean showFoodName(){
    	return (option & 0x8000000L) > 0L;
    }

    private boolean showFoodPrice(){
    	return (option & 0x10000000L) > 0L;
    }

    private boolean showFoodVipPrice(){
    	return (option & 0x200000000L) > 0L;
    }

    public void addBarCode(ViewPrintGroup group, String arg, int imgId) {
        ViewPrintElement ele = new ViewPrintElement();
        ele.setCondition(0);
        ele.setValue(arg);
        ele.setArg(imgId);
        ele.setType((byte) 4);

        // On 58 paper the image is 38 wide and its height is 5 plus one per hidden row among the
        // four checked, so 5 when all show and 9 when all are hidden. Other paper uses 46 by 10.
        ele.setImgWidth(is58 ? 38 : 46);
        if(is58) {
            // each hidden line leaves more room for the barcode
            int h = 5;
            if(!showHotelName())
            	h++;
            if(!showFoodCode())
            	h++;
            if(!showFoodName())
            	h++;
            
            if(!showFoodPrice())
            	h++;
            ele.setImgHeight(h);
        }
        else
            ele.setImgHeight(10);
        
        // The box is four times the image size with 20 taken off the width, e.g. 38x5 gives 132x20
        // and 46x10 gives 164x40.
        PrintLayoutParams lp = new PrintLayoutParams(ele.getImgWidth() * 4 - 20, ele.getImgHeight() * 4);
        lp.setGravity(1);
        group.add(ele, lp);
    }


    @Override
    public void addBody(ViewPrintGroup group) {
        if(is58)
        addBlank(group, 90);
        else
        addBlank(group, 158);

        ViewPrintFont f = new ViewPrintFont(0, 13, 0);
        PrintLayoutParams lpAdapter = new PrintLayoutParams(1);
        if(showHotelName())
        	group.add(newVarStringElement("%s", 0, 0, is58 ? normalFont : elemebigFont, "店名").setSelfId(ID_RESTAURANT_NAME), lpAdapter);

        addBlank(group, is58 ? 32 : 48);
        addBarCode(group, "%s", 1);
        if(showFoodCode())
        group.add(newVarStringElement("%s", 0, 2, f, "菜品码").setSelfId(ID_FOOD_CODE), lpAdapter);

        // The marker and the name sit in one group so they share a line; the marker passes 1 where
        // the name passes 0.
        if(showFoodName()){
        	ViewPrintGroup fl = new ViewPrintGroup();
        	fl.setId(ID_FOOD_NAME);
        	fl.add(newStringElement("【套】", 1, f));
        	fl.add(newVarStringElement("%s", 0, 3, f, "菜品名称"));
        	group.add(fl, lpAdapter);
        }
        
        if(showFoodPrice())
            group.add(newVarStringElement("%s", 0, 4, f, "菜品价格").setSelfId(ID_FOOD_PRICE), lpAdapter);

        if(showFoodVipPrice())
            group.add(newVarStringElement("%s", 0, 5, f, "菜品会员价格").setSelfId(ID_FOOD_VIP_PRICE), lpAdapter);
    }


    @Override
    public void buildModel(ViewPrintData out) {
        out.setLayout(true);
        PrintLayoutParams lp = new PrintLayoutParams(-1, -2);
        lp.setGravity(17);
        out.setLayoutParams(lp);
        ViewPrintGroup data = new ViewPrintGroup((byte) 2);
        out.setGroup(data);
        addBody(data);
    }

}
