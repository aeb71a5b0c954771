/*
 * Builds a write-off voucher for credit accounts, type 46, and serves as the base for the
 * repayment and transfer vouchers. addTitle prints the restaurant name and the heading from
 * getTitle, which subclasses override. addBody prints account, time and amount lines, then
 * addDetail adds a header row plus an embedded type 48 sub-model for per-bill rows. addEnd appends
 * the signature line and restaurant details, and subclasses reuse both while replacing only the
 * body lines and detail titles.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class CreditFreeModel extends BasePrintModelBuilder {
    public static final String TAG = "VipPayModel";
    @Override
    public int getType() {
        return 46;
    }

    @Override
    public String getName() {
        return "挂账免账";
    }

    @Override
    public void addTitle(ViewPrintGroup group) {
        group.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称"),
                new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
        // The heading comes from getTitle, so each subclass changes it without overriding
        // addTitle.
        group.add(newStringElement(getTitle(), 0, bigFont), new PrintLayoutParams(1));
        group.add(newLine(normalFont, 0));
    }

    @Override
    public void addBody(ViewPrintGroup group) {
        addSplit(group);
        addLine(group,"单位/个人","%s",4);
        addLine(group,"姓名","%s",5);
        addSplit(group);
        addLine(group, "免账时间", "%s", 6);
        addLine(group, "本次免账金额", "%.2f", 9);
        addLine(group, "免账后余额", "%.2f", 7);
        addLine(group, "当前欠款", "%.2f", 8);
        addSplit(group);
        addDetail(group,new String[]{"挂账单号", "挂账"});

        addEnd(group);
    }

    @Override
    public long getDefaultOption() {
        return 0L;
    }

    public String getTitle(){
        return "【免账凭证】";
    }

    /**
     * Creates the repeating bill row from the offsets and font that addDetail computed for the
     * header, so data columns fall under their titles. titles needs a third entry whenever has3 is
     * true.
     */
    private ViewPrintModel newCreditDetailModel(boolean has3, int[] offs,String[] titles,ViewPrintFont font) {
        ViewPrintModel tmp = new ViewPrintModel();
        tmp.setName("挂账明细");
        tmp.setType(48);
        ViewPrintData data = tmp.getLayout();
        data.setLayout(true);
        ViewPrintGroup dataGroup = new ViewPrintGroup((byte) 2);
        data.setGroup(dataGroup);
        ViewPrintGroup nameGroup = new ViewPrintGroup((byte) 3);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));
        nameGroup.add(newVarStringElement("%s", 0, 0, font, titles[0]));
        dataGroup.add(nameGroup);

        nameGroup.add(newVarStringElement("%s", 0, 1, font, titles[1]), new PrintLayoutParams().setMargins(offs[1], 0, 0, 0));
        if (has3) {
            nameGroup.add(newVarStringElement("%s", 0,2, font, titles[2]), new PrintLayoutParams().setMargins(offs[2], 0, 0, 0));
        }

        return tmp;
    }

    /**
     * The column count follows titles.length, which must be at least two. Two titles put the
     * second column at two thirds of the width minus 10; for a width of 384 that is 256 - 10 =
     * 246. Three titles on 58mm paper with that width give 128 + 6 = 134 and 256. offs[0] is never
     * set and stays 0, and titles beyond the third are ignored.
     */
    public void addDetail(ViewPrintGroup group, String[] titles) {
        int w = getWidth();

        int len = titles.length;
        boolean has3 = len > 2;
        ViewPrintFont font;
        int[] offs = new int[len];

        if (!has3) {
            font = ViewPrintFont.MID_FONT;
            offs[1] = (w * 2) / 3 - 10;
        } else {
            offs[1] = (w * 1) / 3 + (is58 ? 6 : 0);
            offs[2] = (w * 2) / 3;
            font = is58 ? ViewPrintFont.NORMAL_FONT : ViewPrintFont.MID_FONT;
        }

        ViewPrintGroup group0 = new ViewPrintGroup((byte) 3);
        group0.add(newStringElement(" " + titles[0], 0, font));
        group0.add(newStringElement(titles[1], 0, font), new PrintLayoutParams().setMargins(offs[1], 0, 0, 0));
        if (has3) {
            group0.add(newStringElement(titles[2], 0, font), new PrintLayoutParams().setMargins(offs[2], 0, 0, 0));

        }
        group.add(group0);

        // The bill rows are carried by an element of type 3 holding the sub-model, placed right
        // after the header row.
        ViewPrintElement dataElement = new ViewPrintElement();
        dataElement.setType((byte) 3);
        dataElement.setModel(newCreditDetailModel(has3,offs,titles,font));
        group.add(dataElement);
    }

    /**
     * Footer shared by every credit voucher: a blank line, a signature prompt with a dashed line
     * that is shorter on 58mm paper, then advertisement, address and phone lines.
     */
    public  void addEnd(ViewPrintGroup group){
        group.add(newLine(normalFont,0));

        group.add(newStringElement("签字确认：",0, normalFont));
        if(is58){
            group.add(newStringElement("          -----------------",0,normalFont));
        }else{
            group.add(newStringElement("          --------------------------------",0,normalFont));
        }

        group.add(newLine(normalFont)).setId(200000);
        group.add(newVarStringElement("%s",0,1,normalFont,"餐厅广告"),
                new PrintLayoutParams(1));
        group.add(newVarStringElement("%s",0,2,normalFont,"餐厅地址"),
                new PrintLayoutParams(1));
        group.add(newVarStringElement("%s",0,3,normalFont,"餐厅电话"),
                new PrintLayoutParams(1));
    }



}
