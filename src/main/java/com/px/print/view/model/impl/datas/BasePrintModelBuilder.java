/*
 * Builds a ViewPrintModel that describes a receipt layout for one paper width, plus helpers that
 * append text, label/value rows, separators, images and blank rows to ViewPrintGroups. A
 * buildModel(pageSize, option...) call first stores the page size, option bits and chosen fonts in
 * fields, then names and types the model by width, and finally calls buildModel(layout). That
 * method creates the root group and runs the addTitle and addBody hooks in that order. Every
 * helper reads those shared fields (is58, pageSize, option, the fonts), so helpers give meaningful
 * output only after a buildModel(int, long...) call has set them on this instance.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public abstract class BasePrintModelBuilder {
    public static final String TAG = "BasePrintModelBuilder";
    public static final int ID_COMBO_NORMAL_FOOD_START = 10000;
    public static final int ID_NORMAL_FOOD_START = 30000;

    public static final int ID_TYPE_FOOD_START = 20000;
    public static final int ID_TYPE_NORMAL_FOOD_START = 25000;

    public static final int ID_CANCEL_NORMAL_FOOD_START = 31000;

    public static final boolean COMBO_NAME_PRE = true;

    /**
     * True only when the last buildModel call got pageSize 76. It and is58 are never both true.
     */
    public boolean is76;
    /**
     * Bit mask from the caller. The isShow*, showFoodAddition and isSplitByType helpers test
     * single bits of it.
     */
    public long option;
    /**
     * Set only by the three-argument buildModel. The two-argument form leaves it as is, so it
     * keeps any value an earlier call stored (0 on a new builder).
     */
    public long changeOption;
    /**
     * Width code. 58, 76, 80 and 120 get fixed widths or separators in the helpers below, and any
     * other value falls back to the formulas in getWidth and getValueOff.
     */
    public int pageSize;
    public boolean is58;

    /**
     * Each font field is reassigned on every buildModel call. normalFont, boldNormalFont and
     * boldBigFont switch to their 58 variants when is58 is true.
     */
    public ViewPrintFont bigFont;
    public ViewPrintFont elemebigFont;
    public ViewPrintFont doubleHeightFont;
    public ViewPrintFont smallFont;

    public ViewPrintFont normalFont;
    public ViewPrintFont boldNormalFont;
    public ViewPrintFont boldBigFont;

    /**
     * Fields are set before the model is created because getRealName, getRealType and every add*
     * helper reached from buildModel(layout) read is58, is76, pageSize, option and the fonts.
     */
    public ViewPrintModel buildModel(int pageSize, long option) {
        is58 = pageSize == 58;
        is76 = pageSize == 76;
        this.pageSize = pageSize;
        this.option = option;
        bigFont = ViewPrintFont.BIG_FONT;
        elemebigFont = ViewPrintFont.ELM_BIG_FONT;
        doubleHeightFont = ViewPrintFont.FONT_DOUBLE_HEIGHT;
        smallFont = ViewPrintFont.NORMAL_FONT;
        // Goes through the overridable getNormalFont, so a subclass can swap the normal font while
        // the bold fonts still follow is58.
        normalFont = getNormalFont(is58);
        boldNormalFont = is58 ? ViewPrintFont.BOLD_NORMAL_FONT_58 : ViewPrintFont.BOLD_NORMAL_FONT;
        boldBigFont = is58 ? ViewPrintFont.BOLD_BIG_FONT_58 : ViewPrintFont.BOLD_BIG_FONT;

        ViewPrintModel model = new ViewPrintModel();
        model.setName(getRealName());
        model.setType(getRealType());
        // The layout object is taken from the new model and filled in place. The caller gets the
        // model, not the layout.
        ViewPrintData layout = model.getLayout();
        buildModel(layout);
        return model;
    }

    /**
     * Same steps as the two-argument form, and it also stores changeOption for
     * isSplitByTypeChanged.
     */
    public ViewPrintModel buildModel(int pageSize, long option, long changeOption) {
        is58 = pageSize == 58;
        is76 = pageSize == 76;
        this.pageSize = pageSize;
        this.option = option;
        this.changeOption = changeOption;
        bigFont = ViewPrintFont.BIG_FONT;
        elemebigFont = ViewPrintFont.ELM_BIG_FONT;
        doubleHeightFont = ViewPrintFont.FONT_DOUBLE_HEIGHT;
        smallFont = ViewPrintFont.NORMAL_FONT;
        normalFont = getNormalFont(is58);
        boldNormalFont = is58 ? ViewPrintFont.BOLD_NORMAL_FONT_58 : ViewPrintFont.BOLD_NORMAL_FONT;
        boldBigFont = is58 ? ViewPrintFont.BOLD_BIG_FONT_58 : ViewPrintFont.BOLD_BIG_FONT;

        ViewPrintModel model = new ViewPrintModel();
        model.setName(getRealName());
        model.setType(getRealType());
        ViewPrintData layout = model.getLayout();
        buildModel(layout);
        return model;
    }

    /**
     * Base name only; getRealName appends the width suffix.
     */
    public abstract String getName();

    public abstract int getType();

    public abstract long getDefaultOption();

    /**
     * Adds a width flag to the subclass type by bitwise OR. For example, getType 3 with pageSize
     * 58 gives 3 | 1024 = 1027, and with 76 it gives 3 | 4096 = 4099. Any other width leaves 3.
     */
    private int getRealType() {
        int type = getType();
        if (this.is58) {
            type |= 1024;
        } else if (this.is76) {
            type |= 4096;
        }
        return type;
    }

    /**
     * Any width other than 58 or 76 gets "-80". For example, getName "order" with pageSize 120
     * yields "order-80".
     */
    private String getRealName() {
        StringBuilder sbBuilder = new StringBuilder(getName());
        if (this.is58) {
            sbBuilder.append("-58");
        } else if (this.is76) {
            sbBuilder.append("-76");
        } else {
            sbBuilder.append("-80");
        }
        return sbBuilder.toString();
    }

    public ViewPrintFont getNormalFont(boolean is58) {
        return is58 ? ViewPrintFont.NORMAL_FONT_58 : ViewPrintFont.NORMAL_FONT;
    }

    /**
     * Fixed widths for 58, 76 and 80. Other sizes scale by 4, so 120 gives 480.
     */
    public int getWidth() {
        switch (pageSize) {
            case 58:
                return 190;
            case 76:
                return 286;
            case 80:
                return 290;
        }
        return pageSize * 4;
    }

    /**
     * Default offset for value columns. 76 and 80 share 150, and other sizes scale by 2, so 120
     * gives 240.
     */
    public int getValueOff() {
        switch (pageSize) {
            case 58:
                return 116;
            case 76:
                return 150;
            case 80:
                return 150;
        }
        return pageSize * 2;
    }

    /**
     * The root group is built with kind 2, and addTitle runs before addBody, so title elements
     * always come before body elements in the group.
     */
    public void buildModel(ViewPrintData data) {
        data.setLayout(true);
        data.setLayoutParams(new PrintLayoutParams(-1, -2));

        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        data.setGroup(group);

        addTitle(group);
        addBody(group);
    }

    /**
     * Hook for subclasses. It adds nothing by default, and the same holds for addBody.
     */
    public void addTitle(ViewPrintGroup group) {

    }

    public void addBody(ViewPrintGroup group) {

    }

    /**
     * Adds content only when option bit 0x10 is set. The spacer line comes first and carries the
     * given id (group.add returns the element it added), and the image with arg 53 follows it.
     */
    public void addBottomLogo(ViewPrintGroup group, int id) {
        if (isShowBottomLogo()) {
            group.add(newLine(normalFont)).setId(id);
            addVarImage(group, 53);
        }
    }

    /**
     * The blank height is stored in the element's image height. The element gets no layout params
     * and no condition.
     */
    public void addBlank(ViewPrintGroup group, int height) {
        ViewPrintElement blankElement = new ViewPrintElement();
        blankElement.setImgHeight(height);
        blankElement.setType((byte) 7);
        group.add(blankElement);
    }

    /**
     * The image, its caption and the trailing line all share condition 62. The image is 38 by 38,
     * and its layout box is imgWidth * 4 on each side (152 by 152) with gravity 1. The value "%s"
     * is a format placeholder, and 83 goes into the element's arg.
     */
    public void addInvoiceQRCode(ViewPrintGroup group) {
        ViewPrintElement imgCode = new ViewPrintElement();
        imgCode.setCondition(62);
        imgCode.setArg(83);
        imgCode.setType((byte) 5);
        imgCode.setValue("%s");
        imgCode.setImgWidth(38);
        imgCode.setImgHeight(38);
        PrintLayoutParams layoutParams = new PrintLayoutParams(imgCode.getImgWidth() * 4,
                imgCode.getImgWidth() * 4).setGravity(1);
        group.add(imgCode, layoutParams);
        addCenter(group, "发票二维码", 62, normalFont);
        group.add(newLine(normalFont, 62));
    }

    /**
     * Mirror of addBottomLogo gated by option bit 8. Here the image comes first and the spacer
     * line after it.
     */
    public void addTopLogo(ViewPrintGroup group) {
        if (isShowTopLogo()) {
            addVarImage(group, 53);
            group.add(newLine(normalFont));
        }
    }

    /**
     * Same as addTopLogo but without the option check.
     */
    public void addTopImg(ViewPrintGroup group) {
        addVarImage(group, 53);
        group.add(newLine(normalFont));
    }

    /**
     * The parameter named condition is stored as the element's arg, while the element's own
     * condition is fixed at 0. The image size is always 40 by 40.
     */
    public ViewPrintElement addVarImage(ViewPrintGroup group, int condition) {
        ViewPrintElement imgLogo = new ViewPrintElement();
        imgLogo.setCondition(0);
        imgLogo.setArg(condition);
        imgLogo.setType((byte) 6);
        imgLogo.setImgWidth(40);
        imgLogo.setImgHeight(40);
        return group.add(imgLogo, new PrintLayoutParams(1));
    }

    /**
     * As in addVarImage, the condition parameter goes into arg and the element's condition stays
     * 0. The text comes from data.
     */
    public ViewPrintElement addVarEditStr(ViewPrintFont font, ViewPrintGroup group, int condition,
                                          String data) {
        ViewPrintElement editStr = new ViewPrintElement();
        editStr.setCondition(0);
        editStr.setArg(condition);
        editStr.setFont(font);
        editStr.setType((byte) 9);
        editStr.setValue(data);
        PrintLayoutParams layoutParams = new PrintLayoutParams(1);
        return group.add(editStr, layoutParams);
    }

    /**
     * Plain text with condition 0 and no layout params.
     */
    public ViewPrintElement addString(ViewPrintGroup group, String data, ViewPrintFont font) {
        return group.add(newStringElement(data, 0, font));
    }

    /**
     * addCenter and addLeft differ only in the layout params value passed, 1 here and 3 in
     * addLeft.
     */
    public void addCenter(ViewPrintGroup group, String data, int condition, ViewPrintFont font) {
        group.add(newStringElement(data, condition, font), new PrintLayoutParams(1));
    }

    public void addLeft(ViewPrintGroup group, String data, int condition, ViewPrintFont font) {
        group.add(newStringElement(data, condition, font), new PrintLayoutParams(3));
    }

    /**
     * The label separator is an ASCII colon on 58 paper and a full-width colon otherwise. The
     * label uses smallFont, the value uses normalFont, and both use condition 0.
     */
    public ViewPrintGroup add58Line(ViewPrintGroup group, String key, String field, int valueOff) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup();
        layoutGroup.add(newStringElement(key + (is58 ? ":" : "："), 0, smallFont));
        layoutGroup.add(newVarStringElement(field, 0, valueOff, normalFont, key));
        return group.add(layoutGroup);
    }

    /**
     * Each addLine row is a child group with a label element (key plus a separator) and a value
     * element. In the value element, valueOff is stored as arg and key as desc. The overloads
     * differ in fonts, separator, id, highlight and whether the child group is kind 3 with a left
     * margin on the value.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup();
        layoutGroup.add(newStringElement(key + "：", condition, normalFont));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, normalFont, key));
        return group.add(layoutGroup);
    }

    /**
     * Uses the same font for label and value by delegating to the overload that takes a separate
     * valueFont.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, ViewPrintFont font) {
        return addLine(group, key, field, valueOff, condition, font, font);
    }

    /**
     * The child group is kind 3, and only the value element gets a left margin of leftOff. This
     * matches the overload below that takes leftOff before font.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, ViewPrintFont font, int leftOff) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup((byte) 3);
        layoutGroup.add(newStringElement(key + "：", condition, font));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, font, key),
                new PrintLayoutParams().setMargins(leftOff, 0, 0, 0));
        return group.add(layoutGroup);
    }

    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, ViewPrintFont font, ViewPrintFont valueFont) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup();
        layoutGroup.add(newStringElement(key + "：", condition, font));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, valueFont, key));
        return group.add(layoutGroup);
    }

    /**
     * The caller supplies the separator text in dot instead of the full-width colon.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff, int condition, ViewPrintFont font, ViewPrintFont valueFont, String dot) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup();
        layoutGroup.add(newStringElement(key + dot, condition, font));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, valueFont, key));
        return group.add(layoutGroup);
    }

    /**
     * Same row as the (font, leftOff) overload above with the parameters in a different order.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
                                     int condition, int leftOff, ViewPrintFont font) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup((byte) 3);
        layoutGroup.add(newStringElement(key + "：", condition, font));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, font, key), new PrintLayoutParams().setMargins(leftOff, 0, 0, 0));
        return group.add(layoutGroup);
    }

    /**
     * The extra layoutParams apply to the child group as it is added to the parent, not to its
     * elements.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, int leftOff, ViewPrintFont font, PrintLayoutParams layoutParams) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup((byte) 3);
        layoutGroup.add(newStringElement(key + "：", condition, font));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, font, key),
                new PrintLayoutParams().setMargins(leftOff, 0, 0, 0));
        return group.add(layoutGroup, layoutParams);
    }

    /**
     * normalFont for both parts. The caller chooses the separator in split.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, int leftOff, String split) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup((byte) 3);
        layoutGroup.add(newStringElement(key + split, condition, normalFont));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, normalFont, key),
                new PrintLayoutParams().setMargins(leftOff, 0, 0, 0));
        return group.add(layoutGroup);
    }

    /**
     * Same as the split overload, plus the highlight flag set on the child group.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, int leftOff, String split, boolean highLight) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup((byte) 3);
        layoutGroup.setHighLight(highLight);
        layoutGroup.add(newStringElement(key + split, condition, normalFont));
        layoutGroup.add(
                newVarStringElement(field, condition, valueOff, normalFont, key),
                new PrintLayoutParams().setMargins(leftOff, 0, 0, 0));

        return group.add(layoutGroup);
    }

    /**
     * The id goes on the child group, not on either element.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, ViewPrintFont font, String split, int id) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup();
        layoutGroup.setId(id);
        layoutGroup.add(newStringElement(key + split, condition, font));
        layoutGroup.add(newVarStringElement(field, condition, valueOff, font, key));
        return group.add(layoutGroup);
    }

    /**
     * Uses condition 0 and normalFont through the five-argument overload.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff) {
        return addLine(group, key, field, valueOff, 0);
    }

    /**
     * Wraps the given elements in a new child group in argument order. With no elements, an empty
     * child group is still added.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, ViewPrintElement... printElements) {
        ViewPrintGroup layoutGroup = new ViewPrintGroup();
        for (int i = 0; i < printElements.length; i++) {
            layoutGroup.add(printElements[i]);
        }
        return group.add(layoutGroup);
    }

    /**
     * Two label/value pairs on one row. The second pair starts at infoOff = getWidth() / 2 + 8,
     * using integer division: 58 gives 103, 76 gives 151 and 80 gives 153. The second value sits
     * infoWidth further right. The second label uses an ASCII colon only when split and is58 are
     * both true, and smallFont only when split is true.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, int orderOff, String field,
            int condition, String key2, int orderOff2, String field2, int condition2,
            int infoWidth, boolean split) {
        int infoOff = getWidth() / 2 + 8;
        ViewPrintGroup layoutGroup = new ViewPrintGroup((byte) 3);
        layoutGroup.add(newStringElement(key + '：', condition, normalFont));
        layoutGroup.add(newVarStringElement(field, condition, orderOff, normalFont, key));
        layoutGroup.add(
                newStringElement(key2 + (split && is58 ? ":" : '：'), condition2,
                        split ? smallFont : normalFont),
                new PrintLayoutParams().setMargins(infoOff, 0, 0, 0));
        layoutGroup.add(newVarStringElement(field2, condition2, orderOff2, normalFont, key2),
                new PrintLayoutParams().setMargins(infoOff + infoWidth, 0, 0, 0));
        return group.add(layoutGroup);
    }

    /**
     * Delegates with the full-width colon as the separator.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, int leftOff) {
        return addLine(group, key, field, valueOff, condition, leftOff, "：");
    }

    /**
     * Delegates with the full-width colon and passes the highlight flag through.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group, String key, String field, int valueOff,
            int condition, int leftOff, boolean highLight) {
        return addLine(group, key, field, valueOff, condition, leftOff, "：", highLight);
    }

    /**
     * Builds a kind 1 element. newLine builds the same kind with the value " ".
     */
    public ViewPrintElement newStringElement(String value, int condition, ViewPrintFont font) {
        ViewPrintElement valueElement = new ViewPrintElement();
        valueElement.setCondition(condition);
        valueElement.setValue(value);
        valueElement.setFont(font);
        valueElement.setType((byte) 1);
        return valueElement;
    }

    /**
     * Same fields as newStringElement but with kind 10.
     */
    public ViewPrintElement newSqlitStrElement(String value, int condition, ViewPrintFont font) {
        ViewPrintElement valueElement = new ViewPrintElement();
        valueElement.setCondition(condition);
        valueElement.setValue(value);
        valueElement.setFont(font);
        valueElement.setType((byte) 10);
        return valueElement;
    }

    /**
     * With party true, the width is 4 | (4 << 8) = 1028; otherwise it is 4. The shift binds before
     * the OR. The height is 0x100 | 1 = 257 on 80 paper and 256 on any other width.
     */
    public ViewPrintElement newSplitLineElement(String value, int condition, ViewPrintFont font, boolean party) {
        ViewPrintElement lineElement = new ViewPrintElement();
        lineElement.setCondition(condition);
        lineElement.setValue(value);
        lineElement.setFont(font);
        lineElement.setType((byte) 11);
        int partyFlag = party ? 4 : 0;
        int pageFlag = pageSize == 80 ? 1 : 0;
        // layout flags are packed into the image size fields
        int logWidth = 4 | partyFlag << 8;
        lineElement.setImgWidth(logWidth);
        int logHeight = pageFlag | 0x100;
        lineElement.setImgHeight(logHeight);
        return lineElement;
    }

    /**
     * The int parameter named key becomes the element's arg, which the addLine helpers use for
     * valueOff. desc holds the row's label text.
     */
    public ViewPrintElement newVarStringElement(String value, int condition, int key,
            ViewPrintFont font, String desc) {
        ViewPrintElement valueElement = new ViewPrintElement();
        valueElement.setCondition(condition);
        valueElement.setArg(key);
        valueElement.setValue(value);
        valueElement.setFont(font);
        valueElement.setType((byte) 2);
        valueElement.setDesc(desc);
        return valueElement;
    }

    /**
     * Tests bit 2 of option.
     */
    public boolean isSplitByType() {
        return (option & 2L) > 0;
    }

    /**
     * Compares the whole changeOption to 2 rather than testing a bit, so a value of 3 returns
     * false.
     */
    public boolean isSplitByTypeChanged() {
        return changeOption == 2L;
    }

    /**
     * Tests bit 36. The long literal is required because the mask does not fit in an int.
     */
    public boolean showFoodAddition() {
        return (option & 0x1000000000L) > 0;
    }

    public boolean isShowFood() {
        return (option & 0x40L) > 0;
    }

    public boolean isShowBillId() {
        return (option & 0x80L) > 0;
    }

    public boolean isShowTopLogo() {
        return (option & 8L) > 0;
    }

    public boolean isShowBottomLogo() {
        return (option & 0x10L) > 0;
    }

    /**
     * Solid separator with condition 0.
     */
    public ViewPrintElement addSplit(ViewPrintGroup group) {
        return addSplit(group, 0);
    }

    /**
     * Solid separator from getSplit with party false. It gets layout params (-1, 12, 1), which
     * virtual separators share.
     */
    public ViewPrintElement addSplit(ViewPrintGroup group, int condition) {
        return group.add(newSplitLineElement(getSplit(), condition, normalFont, false),
                new PrintLayoutParams(-1, 12, 1));
    }

    /**
     * Dashed separator from getVirtualSplit with party true, so its image width carries the value
     * 1028.
     */
    public ViewPrintElement addVirtualSplit(ViewPrintGroup group, int condition) {
        return group.add(newSplitLineElement(getVirtualSplit(), condition, normalFont, true),
                new PrintLayoutParams(-1, 12, 1));
    }

    /**
     * Only 58 paper gets 135. Every other width, including 76 and 120, gets 200.
     */
    public int getNumOff() {
        return is58 ? 135 : 200;
    }

    /**
     * 80 has no case of its own and uses the default line, as does any unlisted width.
     */
    public String getSplit() {
        switch (pageSize) {
            case 58:
                return "---------------------------";
            case 76:
                return "------------------------------------------";
            case 120:
                return "-----------------------------------------------------------------------------";
        }
        return "-----------------------------------------------";
    }

    /**
     * Same width cases as getSplit, with spaced dashes instead of solid ones.
     */
    public String getVirtualSplit() {
        switch (pageSize) {
            case 58:
                return "- - - - - - - - - - - - - -";
            case 76:
                return "- - - - - - - - - - - - - - - - - - - - -";
            case 120:
                return "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";
        }
        return "- - - - - - - - - - - - - - - - - - - - - - - -";
    }

    /**
     * The image uses condition 23 and arg 41, each caption line has its own condition (24, 25 and
     * 26), and the trailing line reuses 23. The method returns the image element it built, not the
     * caption elements.
     */
    public ViewPrintElement addRedPayQRCode(ViewPrintGroup group) {
        ViewPrintElement imgCode = new ViewPrintElement();
        imgCode.setCondition(23);
        imgCode.setArg(41);
        imgCode.setType((byte) 5);
        imgCode.setValue("%s");
        imgCode.setImgWidth(38);
        imgCode.setImgHeight(38);
        PrintLayoutParams layoutParams = new PrintLayoutParams(imgCode.getImgWidth() * 4,
                imgCode.getImgWidth() * 4).setGravity(1);
        group.add(imgCode, layoutParams);
        addCenter(group, "老板今儿高兴！扫码减餐费！", 24, normalFont);
        addCenter(group, "扫码查看进度", 25, normalFont);
        addCenter(group, "老板今儿高兴！扫码减餐费！", 26, normalFont);
        group.add(newLine(normalFont, 23));
        return imgCode;
    }

    /**
     * The image and the trailing line share condition 18. When showText is true the caption also
     * uses 18, and when it is false only the line follows the image.
     */
    public void addWeiXinPayQRCode(ViewPrintGroup group, boolean showText) {
        ViewPrintElement imgCode = new ViewPrintElement();
        imgCode.setCondition(18);
        imgCode.setArg(35);
        imgCode.setType((byte) 5);
        imgCode.setValue("%s");
        imgCode.setImgWidth(38);
        imgCode.setImgHeight(38);
        PrintLayoutParams layoutParams = new PrintLayoutParams(imgCode.getImgWidth() * 4,
                imgCode.getImgWidth() * 4).setGravity(1);
        group.add(imgCode, layoutParams);
        if (showText) {
            addCenter(group, "扫码支付", 18, normalFont);
        }
        group.add(newLine(normalFont, 18));
    }

    /**
     * A single-space text element used as a spacer, with condition 0 in this overload.
     */
    public ViewPrintElement newLine(ViewPrintFont font) {
        return newLine(font, 0);
    }

    public ViewPrintElement newLine(ViewPrintFont font, int condition) {
        ViewPrintElement lineElement = new ViewPrintElement();
        lineElement.setFont(font);
        lineElement.setType((byte) 1);
        lineElement.setValue(" ");
        lineElement.setCondition(condition);
        return lineElement;
    }

}
