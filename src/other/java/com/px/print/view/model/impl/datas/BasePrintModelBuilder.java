/*
 * Builds a print model for a receipt of a given paper width (58, 76, 80 or other) from an option
 * bit mask. The public buildModel overloads first store the width flags, the options and the
 * width-dependent fonts. They then create a model named and typed from the subclass plus a width
 * suffix, and run the protected buildModel, which sets up a root group and calls the addTitle and
 * addBody hooks in that order. Subclasses fill those hooks with the helper methods below. The
 * helpers read pageSize, is58 and the fonts, so they depend on the public buildModel having run
 * first. Text elements are type 1, formatted values type 2 carrying an arg and a desc, and other
 * byte types mark images, QR codes, blanks and split lines.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public abstract class BasePrintModelBuilder {

  private static final String TAG = "BasePrintModelBuilder";
  public static final boolean COMBO_NAME_PRE = true;
  public static final int ID_COMBO_NORMAL_FOOD_START = 10000;
  public static final int ID_TYPE_FOOD_START = 20000;
  public static final int ID_NORMAL_FOOD_START = 30000;
  public static final int ID_TYPE_NORMAL_FOOD_START = 25000;
  public static final int ID_CANCEL_NORMAL_FOOD_START = 31000;

  /**
   * Reassigned on every buildModel call, so these always match the latest page size rather than
   * the first one built.
   */
  public ViewPrintFont bigFont;
  public ViewPrintFont elemebigFont;
  public ViewPrintFont doubleHeightFont;
  public ViewPrintFont smallFont;
  public ViewPrintFont normalFont;
  public ViewPrintFont boldNormalFont;
  public ViewPrintFont boldBigFont;
  /**
   * Only 58 and 76 get a flag; 80, 120 or any other width leaves both false and falls to the
   * default branches.
   */
  public boolean is58;
  public boolean is76;

  protected int pageSize;
  /**
   * Bit mask read by the isShow and showFoodAddition helpers: bits 1, 3, 4, 6, 7 and 36.
   */
  protected long option;
  //新的option用来改变item,打印内容不变，但是需要修改某些地方的字体等布局
  protected long changeOption;

  public abstract long getDefaultOption();

  /**
   * Unlike the three-argument overload, this one does not assign changeOption.
   */
  public ViewPrintModel buildModel(int pageSize, long option) {
    this.is58 = pageSize == 58;
    this.is76 = pageSize == 76;
    this.pageSize = pageSize;
    this.option = option;
    bigFont = ViewPrintFont.BIG_FONT;
    this.elemebigFont = ViewPrintFont.ELM_BIG_FONT;
    this.doubleHeightFont = ViewPrintFont.FONT_DOUBLE_HEIGHT;
    this.smallFont = ViewPrintFont.NORMAL_FONT;
    normalFont = getNormalFont(is58);
    boldNormalFont = is58 ? ViewPrintFont.BOLD_NORMAL_FONT_58 : ViewPrintFont.BOLD_NORMAL_FONT;
    boldBigFont = is58 ? ViewPrintFont.BOLD_BIG_FONT_58 : ViewPrintFont.BOLD_BIG_FONT;
    final ViewPrintModel pm = new ViewPrintModel();
    pm.setName(getRealName());
    pm.setType(getRealType());
    // Must come after the fields are set, because the addTitle and addBody hooks read the fonts,
    // width flags and option bits.
    buildModel(pm.getLayout());
    return pm;
  }

  /**
   * Same steps as the two-argument overload, but it also stores changeOption for
   * isSplitByTypeChanged.
   */
  public ViewPrintModel buildModel(int pageSize, long option, long changeOption) {
    this.is58 = pageSize == 58;
    this.is76 = pageSize == 76;
    this.pageSize = pageSize;
    this.option = option;
    this.changeOption = changeOption;
    bigFont = ViewPrintFont.BIG_FONT;
    this.elemebigFont = ViewPrintFont.ELM_BIG_FONT;
    this.doubleHeightFont = ViewPrintFont.FONT_DOUBLE_HEIGHT;
    this.smallFont = ViewPrintFont.NORMAL_FONT;
    normalFont = getNormalFont(is58);
    boldNormalFont = is58 ? ViewPrintFont.BOLD_NORMAL_FONT_58 : ViewPrintFont.BOLD_NORMAL_FONT;
    boldBigFont = is58 ? ViewPrintFont.BOLD_BIG_FONT_58 : ViewPrintFont.BOLD_BIG_FONT;
    final ViewPrintModel pm = new ViewPrintModel();
    pm.setName(getRealName());
    pm.setType(getRealType());
    buildModel(pm.getLayout());
    return pm;
  }

  protected ViewPrintFont getNormalFont(boolean is58) {
    return is58 ? ViewPrintFont.NORMAL_FONT_58 : ViewPrintFont.NORMAL_FONT;
  }

  /**
   * Returns 135 on 58 and 200 for every other width, 76 and 80 included.
   */
  public int getNumOff() {
    return is58 ? 135 : 200;
  }

  /**
   * Values are 116 for 58 and 150 for 76 or 80; any other width doubles the size, so 120 gives
   * 240.
   */
  protected int getValueOff() {
    switch (pageSize) {
      case 58:
        return 116;
      case 76:
      case 80:
        return 150;
      default:
        return pageSize * 2;
    }
  }

  /**
   * Unlisted widths scale by four, so a 120 page gives 480.
   */
  protected int getWidth() {
    switch (pageSize) {
      case 58:
        return 192;
      case 76:
        return 286;
      case 80:
        return 290;
      default:
        return pageSize * 4;
    }
  }

  /**
   * Shift binds tighter than &, so this tests option & 128; an option of 0x80 shows the bill id.
   */
  protected boolean isShowBillId() {
    return (option & 1 << 7) > 0;
  }

  protected boolean isShowTopLogo() {
    return (option & 1 << 3) > 0;
  }

  protected boolean isShowBottomLogo() {
    return (option & 1 << 4) > 0;
  }


  /**
   * Tests bit 1 (value 2) of option.
   */
  protected boolean isSplitByType() {
    return (option & 1 << 1) > 0;
  }

  /**
   * Needs changeOption to equal exactly 2, so a value of 3 (bits 0 and 1) returns false even
   * though bit 1 is set.
   */
  protected boolean isSplitByTypeChanged() {
    return changeOption == (1 << 1);
  }

  protected boolean isShowFood() {
    return (option & 1 << 6) > 0;
  }

  /**
   * Driven by option bit 3 (value 8); the image uses arg 53 and is followed by a blank line.
   */
  protected void addTopLogo(ViewPrintGroup group) {
    if (isShowTopLogo()) {
      addVarImage(group, 53);
      group.add(newLine(normalFont));
    }
  }

  /**
   * Same output as addTopLogo but ignores the option bit.
   */
  protected void addTopImg(ViewPrintGroup group) {
    addVarImage(group, 53);
    group.add(newLine(normalFont));
  }

  /**
   * Driven by option bit 4 (value 16); the blank line comes before the image and carries the given
   * id.
   */
  protected void addBottomLogo(ViewPrintGroup group, int id) {
    if (isShowBottomLogo()) {
      group.add(newLine(normalFont)).setId(id);
      addVarImage(group, 53);
    }
  }

  protected abstract int getType();

  protected abstract String getName();

  /**
   * Title elements always precede body elements in the root group because addTitle runs before
   * addBody.
   */
  protected void buildModel(ViewPrintData layout) {
    layout.setLayout(true);
    layout.setLayoutParams(new PrintLayoutParams(-1, -2));
    ViewPrintGroup group = new ViewPrintGroup((byte) 2);
    layout.setGroup(group);
    addTitle(group);
    addBody(group);
  }

  /**
   * Empty hook; a subclass that does not override it gets no title.
   */
  protected void addTitle(ViewPrintGroup group) {

  }

  protected void addBody(ViewPrintGroup group) {

  }

  /**
   * Any width other than 58 or 76 gets "-80"; for example, name "X" at width 120 yields "X-80".
   */
  private String getRealName() {
    StringBuilder sb = new StringBuilder(getName());
    if (is58) {
      sb.append("-58");
    } else if (is76) {
      sb.append("-76");
    } else {
      sb.append("-80");
    }
    return sb.toString();
  }

  /**
   * ORs 1024 for 58 and 4096 for 76 into the subclass type; type 46 on 58 paper gives 1070, and
   * other widths keep the type unchanged.
   */
  private int getRealType() {
    int type = getType();
    int size = (is58 ? 1 << 10 : is76 ? 1 << 12 : 0);
    return type | size;
  }

  public ViewPrintElement addString(ViewPrintGroup group, String value, ViewPrintFont font) {
    return group.add(newStringElement(value, 0, font));
  }

  /**
   * Label and value share the condition; the value is a type 2 element whose format is filled from
   * arg, with desc set to the label text.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition) {
    ViewPrintGroup line = new ViewPrintGroup();
    line.add(newStringElement(desc + "：", condition, normalFont));
    line.add(newVarStringElement(format, condition, arg, normalFont, desc));
    return group.add(line);
  }

  /**
   * Uses one font for both label and value.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, ViewPrintFont font) {
    return addLine(group, desc, format, arg, condition, font, font);
  }

  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, ViewPrintFont labelFont, ViewPrintFont valueFont) {
    ViewPrintGroup line = new ViewPrintGroup();
    line.add(newStringElement(desc + "：", condition, labelFont));
    line.add(newVarStringElement(format, condition, arg, valueFont, desc));
    return group.add(line);
  }

  /**
   * Like the two-font overload, but with a caller-chosen separator in place of the full-width
   * colon.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, ViewPrintFont labelFont, ViewPrintFont valueFont, String split) {
    ViewPrintGroup line = new ViewPrintGroup();
    line.add(newStringElement(desc + split, condition, labelFont));
    line.add(newVarStringElement(format, condition, arg, valueFont, desc));
    return group.add(line);
  }

  /**
   * The value is pushed right by valueOff inside a type 3 line group; the separator defaults to
   * the full-width colon.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, int valueOff) {
    return addLine(group, desc, format, arg, condition, valueOff, "：");
  }

  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, int valueOff, boolean highLight) {
    return addLine(group, desc, format, arg, condition, valueOff, "：", highLight);
  }

  /**
   * Builds the label and the value in normalFont, with a left margin of valueOff on the value
   * element only.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, int valueOff, String split) {
    ViewPrintGroup line = new ViewPrintGroup((byte) 3);
    line.add(newStringElement(desc + split, condition, normalFont));
    line.add(newVarStringElement(format, condition, arg, normalFont, desc),
        new PrintLayoutParams()
            .setMargins(valueOff, 0, 0, 0));
    return group.add(line);
  }

  /**
   * Same as the overload above, plus the highlight flag on the whole line group.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, int valueOff, String split, boolean highLight) {
    ViewPrintGroup line = new ViewPrintGroup((byte) 3);
    line.setHighLight(highLight);
    line.add(newStringElement(desc + split, condition, normalFont));
    line.add(newVarStringElement(format, condition, arg, normalFont, desc),
        new PrintLayoutParams()
            .setMargins(valueOff, 0, 0, 0));
    return group.add(line);
  }

  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, int valueOff, ViewPrintFont font) {
    ViewPrintGroup line = new ViewPrintGroup((byte) 3);
    line.add(newStringElement(desc + "：", condition, font));
    line.add(newVarStringElement(format, condition, arg, font, desc), new PrintLayoutParams()
        .setMargins(
            valueOff, 0, 0, 0));
    return group.add(line);
  }

  /**
   * The caller's layoutParams apply to the whole line inside the parent group, while the value
   * margin still comes from valueOff.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, int valueOff, ViewPrintFont font, PrintLayoutParams layoutParams) {
    ViewPrintGroup line = new ViewPrintGroup((byte) 3);
    line.add(newStringElement(desc + "：", condition, font));
    line.add(newVarStringElement(format, condition, arg, font, desc), new PrintLayoutParams()
        .setMargins(
            valueOff, 0, 0, 0));
    return group.add(line, layoutParams);
  }

  /**
   * Shortcut with condition 0 and normalFont for both parts.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg) {
    return addLine(group, desc, format, arg, 0);
  }

  /**
   * The separator is an ASCII colon on 58 and a full-width colon otherwise. The label always uses
   * NORMAL_FONT, while the value uses normalFont, which is NORMAL_FONT_58 on 58.
   */
  public ViewPrintGroup add58Line(ViewPrintGroup group, String desc, String format, int arg) {
    ViewPrintGroup line = new ViewPrintGroup();
    line.add(newStringElement(desc + (is58 ? ":" : "："), 0, smallFont));
    line.add(newVarStringElement(format, 0, arg, normalFont, desc));
    return group.add(line);
  }

  /**
   * Elements go into the line in argument order; with no elements, an empty line group is still
   * added.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, ViewPrintElement... elements) {
    ViewPrintGroup line = new ViewPrintGroup();
    for (int i = 0; i < elements.length; i++) {
      line.add(elements[i]);
    }
    return group.add(line);
  }

  /**
   * The format string goes into value; arg picks the data to format and desc keeps a readable
   * label for it.
   */
  public ViewPrintElement newVarStringElement(String format, int condition, int arg,
      ViewPrintFont font, String desc) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(condition);
    ret.setArg(arg);
    ret.setValue(format);
    ret.setFont(font);
    ret.setType((byte) 2);
    ret.setDesc(desc);
    return ret;
  }

  /**
   * Type 1 static text with no arg or desc.
   */
  public ViewPrintElement newStringElement(String value, int condition, ViewPrintFont font) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(condition);
    ret.setValue(value);
    ret.setFont(font);
    ret.setType((byte) 1);
    return ret;
  }

  /**
   * Attached with PrintLayoutParams(1), the same single-argument params that images and edit
   * strings use.
   */
  public void addCenter(ViewPrintGroup group, String value, int condition, ViewPrintFont font) {
    group.add(newStringElement(value, condition, font),
        new PrintLayoutParams(1));
  }

  /**
   * Uses condition 0.
   */
  public ViewPrintElement newLine(ViewPrintFont font) {
    return newLine(font, 0);
  }

  /**
   * A single space as a type 1 element, so the blank line is set in the given font.
   */
  public ViewPrintElement newLine(ViewPrintFont font, int condition) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setFont(font);
    ret.setType((byte) 1);
    ret.setValue(" ");
    ret.setCondition(condition);
    return ret;
  }

  public ViewPrintElement addSplit(ViewPrintGroup group) {
    return addSplit(group, 0);
  }


  /**
   * Only widths 58, 76 and 120 have their own dash strings; 80 and any other width use the
   * default.
   */
  protected String getSplit() {
    switch (pageSize) {
      case 58:
        return "---------------------------";
      case 76:
        return "------------------------------------------";
      case 120:
        return "-----------------------------------------------------------------------------";
      default:

        return "-----------------------------------------------";
    }
  }

  protected String getVirtualSplit() {
    switch (pageSize) {
      case 58:
        return "- - - - - - - - - - - - - -";
      case 76:
        return "- - - - - - - - - - - - - - - - - - - - -";
      case 120:
        return "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";
      default:

        return "- - - - - - - - - - - - - - - - - - - - - - - -";
    }
  }

  /**
   * Solid split line, attached with PrintLayoutParams(-1, 12, 1) and normalFont.
   */
  public ViewPrintElement addSplit(ViewPrintGroup group, int condition) {
    return group.add(newSplitLineElement(getSplit(), condition, normalFont, false),
        new PrintLayoutParams(-1, 12, 1));
  }

  /**
   * Same as addSplit, but with spaced dashes and the virtual flag set.
   */
  public ViewPrintElement addVirtualSplit(ViewPrintGroup group, int condition) {
    return group.add(newSplitLineElement(getVirtualSplit(), condition, normalFont, true),
        new PrintLayoutParams(-1, 12, 1));
  }

  /**
   * Type 10 text element with value, font and condition only.
   */
  public ViewPrintElement newSqlitStrElement(String value, int condition, ViewPrintFont font) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(condition);
    ret.setValue(value);
    ret.setFont(font);
    ret.setType((byte) 10);
    return ret;
  }

  public ViewPrintElement newSplitLineElement(String value, int condition, ViewPrintFont font,
      boolean virtual) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(condition);
    ret.setValue(value);
    ret.setFont(font);
    // Type 11 marks a split line, and the dash strings above go in as its value.
    ret.setType((byte) 11);
    // width packs the white gap in the high byte and the black dash in the low byte
    int gap = virtual ? 0x04 << 8 : 0;
    // On 80 paper, the height becomes 0x100 | 1 = 257; every other width gives 256. A virtual
    // line's width is 0x404 = 1028, and a solid one is 4.
    int density = pageSize == 80 ? 1 : 0;
    ret.setImgWidth(0x04 | gap);
    ret.setImgHeight(0x100 | density);
    return ret;
  }

  /**
   * Type 6 image of 40 by 40 with condition 0; arg selects the image data.
   */
  protected ViewPrintElement addVarImage(ViewPrintGroup group, int arg) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(0);
    ret.setArg(arg);
    ret.setType((byte) 6);
    ret.setImgWidth(40);
    ret.setImgHeight(40);
    return group.add(ret, new PrintLayoutParams(1));
  }

  /**
   * Type 9 element with a fixed condition of 0, attached with the single-argument layout params.
   */
  public ViewPrintElement addVarEditStr(ViewPrintFont font, ViewPrintGroup group, int arg,
      String value) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(0);
    ret.setArg(arg);
    ret.setFont(font);
    ret.setType((byte) 9);
    ret.setValue(value);
    return group.add(ret, new PrintLayoutParams(1));
  }

  /**
   * The QR code is laid out at 38 * 4 = 152 on both axes. The caption and the trailing blank line
   * share the QR code's condition 18, and the caption is added only for a pre-bill.
   */
  protected void addWeiXinPayQRCode(ViewPrintGroup group, boolean preBill) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(18);
    ret.setArg(35);
    ret.setType((byte) 5);
    ret.setValue("%s");
    ret.setImgWidth(38);
    ret.setImgHeight(38);
    group.add(ret,
        new PrintLayoutParams(ret.getImgWidth() * 4, ret.getImgWidth() * 4)
            .setGravity(1));
    if (preBill) {
      addCenter(group, "扫码支付", 18, normalFont);
    }
    group.add(newLine(normalFont, 18));
  }

  /**
   * The QR code and the trailing blank line use condition 23, while the three captions carry their
   * own conditions 24, 25 and 26; only the QR element is returned.
   */
  protected ViewPrintElement addRedPayQRCode(ViewPrintGroup group) {
    ViewPrintElement ret = new ViewPrintElement();
    ret.setCondition(23);
    ret.setArg(41);
    ret.setType((byte) 5);
    ret.setValue("%s");
    ret.setImgWidth(38);
    ret.setImgHeight(38);
    group.add(ret,
        new PrintLayoutParams(ret.getImgWidth() * 4, ret.getImgWidth() * 4)
            .setGravity(1));
    addCenter(group, "老板今儿高兴！扫码减餐费！", 24, normalFont);
    addCenter(group, "扫码查看进度", 25, normalFont);
    addCenter(group, "老板今儿高兴！扫码减餐费！", 26, normalFont);
    group.add(newLine(normalFont, 23));
    return ret;
  }

  /**
   * Type 7 element whose only setting is its height; no font or value is set.
   */
  public void addBlank(ViewPrintGroup group, int height) {
    ViewPrintElement blank = new ViewPrintElement();
    blank.setImgHeight(height);
    blank.setType((byte) 7);
    group.add(blank);
  }

  protected boolean showFoodAddition() {
    // Needs the 1L literal: an int 1 << 36 shifts by 36 & 31 = 4 and would test bit 4 instead of
    // bit 36.
    return (option & 1L << 36) > 0;
  }

  /**
   * The id is set on the line group, not on its label or value elements.
   */
  public ViewPrintGroup addLine(ViewPrintGroup group, String desc, String format, int arg,
      int condition, ViewPrintFont font, String split, int id) {
    ViewPrintGroup line = new ViewPrintGroup();
    line.setId(id);
    line.add(newStringElement(desc + split, condition, font));
    line.add(newVarStringElement(format, condition, arg, font, desc));
    return group.add(line);
  }
}
