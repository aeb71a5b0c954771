/*
 * Lays out a credit-free voucher of type 46, whose default option of 0 leaves every option bit
 * clear. The title shows the restaurant name from arg 0 above a fixed heading. The body lists
 * labelled values for args 4 to 9 between split lines, then a column header and a nested detail
 * model of type 48. The header and the detail rows share one set of column offsets and one font,
 * so the columns line up. A signature line and the restaurant advert, address and phone from args
 * 1 to 3 close the voucher.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class CreditFreeModel extends BasePrintModelBuilder {

  private static final String TAG = "VipPayModel";

  /**
   * The restaurant name and the title both sit on PrintLayoutParams(1) in bigFont, each followed
   * by a blank line.
   */
  @Override
  protected void addTitle(ViewPrintGroup group) {
    group.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称"),
        new PrintLayoutParams(
            1));
    group.add(newLine(normalFont, 0));
    group.add(newStringElement(getTitle(), 0, bigFont),
        new PrintLayoutParams(1));
    group.add(newLine(normalFont, 0));
  }

  /**
   * Overridable heading text; addTitle prints it as static text.
   */
  protected String getTitle() {
    return "【免账凭证】";
  }

  @Override
  protected void addBody(ViewPrintGroup group) {
    addSplit(group);
    addLine(group, "单位/个人", "%s", 4);
    addLine(group, "姓名", "%s", 5);
    addSplit(group);
    addLine(group, "免账时间", "%s", 6);
    addLine(group, "本次免账金额", "%.2f", 9);
    addLine(group, "免账后余额", "%.2f", 7);
    addLine(group, "当前欠款", "%.2f", 8);
    addSplit(group);
    // Only two titles are passed, so addDetail takes its two-column branch with MID_FONT.
    addDetail(group, new String[]{"挂账单号", "挂账金额"});
    addEnd(group);
  }

  /**
   * The signature dash string is shorter on 58 paper; the blank line before the footer carries id
   * 200000.
   */
  protected void addEnd(ViewPrintGroup group) {
    group.add(newLine(normalFont, 0));
    group.add(newStringElement("签字确认：", 0, normalFont));
    if (is58) {
      group.add(newStringElement("          -----------------", 0, normalFont));
    } else {
      group.add(newStringElement("          --------------------------------", 0, normalFont));
    }
    group.add(newLine(normalFont)).setId(200000);
    group.add(newVarStringElement("%s", 0, 1, normalFont, "餐厅广告"),
        new PrintLayoutParams(1));
    group.add(newVarStringElement("%s", 0, 2, normalFont, "餐厅地址"),
        new PrintLayoutParams(1));
    group.add(newVarStringElement("%s", 0, 3, normalFont, "餐厅电话"),
        new PrintLayoutParams(1));
  }

  @Override
  protected String getName() {
    return "挂账免账";
  }

  @Override
  protected int getType() {
    return 46;
  }

  @Override
  public long getDefaultOption() {
    return 0;
  }

  /**
   * Two titles put column 2 at width * 2 / 3 - 10, so 80 paper gives 290 * 2 / 3 - 10 = 183. Three
   * titles on 58 paper give 192 / 3 + 6 = 70 and 128. The first column always stays at offset 0.
   */
  protected void addDetail(ViewPrintGroup group, String[] titles) {
    int width = getWidth();

    int[] offs = new int[titles.length];
    boolean haveState = (titles.length > 2);

    ViewPrintFont font;
    if (!haveState) {
      offs[1] = width * 2 / 3 - 10;
      font = ViewPrintFont.MID_FONT;
    } else {
      offs[1] = width * 1 / 3 + (is58 ? 6 : 0);
      offs[2] = width * 2 / 3;
      font = is58 ? ViewPrintFont.NORMAL_FONT : ViewPrintFont.MID_FONT;
    }
    ViewPrintGroup line = new ViewPrintGroup((byte) 3);
    line.add(newStringElement(" " + titles[0], 0, font));
    line.add(newStringElement(titles[1], 0, font), new PrintLayoutParams()
        .setMargins(offs[1], 0,
            0, 0));
    if (haveState) {
      line.add(newStringElement(titles[2], 0, font), new PrintLayoutParams()
          .setMargins(offs[2], 0,
              0, 0));
    }
    group.add(line);
    // Type 3 element whose nested model supplies the repeated detail rows under the header.
    ViewPrintElement detail = new ViewPrintElement();
    detail.setType((byte) 3);
    detail.setModel(newCreditDetailModel(haveState, offs, titles, font));
    group.add(detail);
  }

  /**
   * Each row is a type 3 group of args 0, 1 and (when haveState) 2. These use the same offsets and
   * font as the header and take the column titles as their descs.
   */
  private ViewPrintModel newCreditDetailModel(boolean haveState, int[] offs, String[] titles,
      ViewPrintFont font) {
    ViewPrintModel ret = new ViewPrintModel();
    ret.setName("挂账明细");
    ret.setType(48);
    ViewPrintData layout = ret.getLayout();
    layout.setLayout(true);
    ViewPrintGroup all = new ViewPrintGroup((byte) 2);
    layout.setGroup(all);
    boolean split = false;
    ViewPrintGroup line = new ViewPrintGroup((byte) 3);
    layout.setLayoutParams(
        new PrintLayoutParams(-1, -2));
    int condition = 0;
    ViewPrintElement name = newVarStringElement("%s", condition, 0, font, titles[0]);
    if (split) {
      all.add(name);
    } else {
      line.add(name);
    }
    all.add(line);
    line.add(newVarStringElement("%s", condition, 1, font, titles[1]),
        new PrintLayoutParams().setMargins(offs[1], 0, 0, 0));
    if (haveState) {
      line.add(newVarStringElement("%s", condition, 2, font, titles[2]),
          new PrintLayoutParams().setMargins(offs[2], 0, 0, 0));
    }
    return ret;
  }

}
