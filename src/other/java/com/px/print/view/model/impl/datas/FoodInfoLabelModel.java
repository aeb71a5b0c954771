/*
 * Builds a dish label of a fixed size: blank space on top, an optional store name, more space, a
 * barcode, then optional lines for dish code, name, price and member price. Each optional line
 * depends on one bit of the option mask, and on 58mm paper the same bits also set the barcode
 * height. The elements get fixed self ids, so code outside this class can find them.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 菜品码
 */

public class FoodInfoLabelModel extends BasePrintModelBuilder {
    public static final int ID_RESTAURANT_NAME = 100;
    public static final int ID_FOOD_CODE = 200;
    public static final int ID_FOOD_NAME = 300;
    public static final int ID_FOOD_PRICE = 400;
    public static final int ID_FOOD_VIP_PRICE = 500;

    /**
     * The layout is built from addBody alone with a centering gravity, and it leaves out the title
     * and other sections that the base class might otherwise add.
     */
    @Override
    protected void buildModel(ViewPrintData layout) {
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1,
                -2).setGravity(17));
        final ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        addBody(group);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        // Spacing depends on paper width: 90 then 32 on 58mm, and 158 then 48 on other widths.
        addBlank(group, is58 ? 90 : 158);
        final ViewPrintFont mFont = new ViewPrintFont(0, 13, 0);
        final PrintLayoutParams lp = new PrintLayoutParams(1);
        if (showHotelName()) {
            group.add(newVarStringElement("%s", 0, 0,
                    is58 ? normalFont : elemebigFont, "店名").setSelfId(ID_RESTAURANT_NAME), lp);
        }
        addBlank(group, is58 ? 32 : 48);
        addBarCode(group, "%s", 1);
        if (showFoodCode()) {
            group.add(newVarStringElement("%s", 0, 2, mFont, "菜品码").
                    setSelfId(ID_FOOD_CODE), lp);
        }
        if (showFoodName()) {
            final String bundleText = "【套】";
            final ViewPrintGroup name = new ViewPrintGroup();
            name.setId(ID_FOOD_NAME);
            // The bundle marker goes in with condition 1 and the name with condition 0, so the
            // marker can be controlled apart from the name text.
            name.add(newStringElement(bundleText, 1, mFont));
            name.add(newVarStringElement("%s", 0, 3, mFont, "菜品名称"));
            group.add(name, lp);
        }
        if (showFoodPrice()) {
            group.add(newVarStringElement("%s", 0, 4, mFont, "菜品价格").
                    setSelfId(ID_FOOD_PRICE), lp);
        }
        if (showFoodVipPrice()) {
            group.add(newVarStringElement("%s", 0, 5, mFont, "菜品会员价格").
                    setSelfId(ID_FOOD_VIP_PRICE), lp);
        }
    }

    @Override
    protected int getValueOff() {
        return 140;
    }

    protected void addBarCode(ViewPrintGroup group, String format, int arg) {
        final ViewPrintElement ret = new ViewPrintElement();
        ret.setCondition(0);
        ret.setValue(format);
        ret.setArg(arg);
        // Type 4 marks the element as a barcode that reads the value in the given argument slot.
        ret.setType((byte) 4);
        ret.setImgWidth(is58 ? 38 : 46);
        if (is58) {
            // on 58mm paper the barcode grows taller for each hidden text line
            int height = 5;
            if (!showHotelName()) {
                ++height;
            }
            if (!showFoodCode()) {
                ++height;
            }
            if (!showFoodName()) {
                ++height;
            }
            if (!showFoodPrice()) {
                ++height;
            }
            ret.setImgHeight(height);
        } else {
            ret.setImgHeight(10);
        }
        // The barcode's box size is derived from its image size. For example, on 58mm with
        // everything shown it is 38*4-20 = 132 by 5*4 = 20, and on other widths it is 46*4-20 =
        // 164 by 10*4 = 40.
        group.add(ret, new PrintLayoutParams(ret.getImgWidth() * 4 - 20, ret.getImgHeight() * 4)
                .setGravity(1));
    }

    private boolean showHotelName() {
        // Each show method tests a single bit of option; the member price bit 0x200000000 needs
        // the long mask because it lies above 32 bits.
        return (option & 0x2000000L) > 0;
    }

    private boolean showFoodCode() {
        return (option & 0x4000000L) > 0;
    }

    private boolean showFoodName() {
        return (option & 0x8000000L) > 0;
    }

    private boolean showFoodPrice() {
        return (option & 0x10000000L) > 0;
    }

    private boolean showFoodVipPrice() {
        return (option & 0x200000000L) > 0;
    }

    @Override
    public long getDefaultOption() {
        // This equals 0x1E000000, which is the four bits for store name, dish code, name and
        // price, so by default every line is shown except the member price.
        return 503316480L;
    }

    @Override
    protected String getName() {
        return "菜品码";
    }

    @Override
    protected int getType() {
        return 52;
    }
}
