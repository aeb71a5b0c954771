/*
 * Builds a horizontal member-card row and offers two static helpers that lay out labelled form
 * rows. The constructor creates a row, stores it in view, then appends an icon, the account label,
 * an optional phone label and a balance label, so the order of the insertChild calls is the order
 * of the children. Kind code 2 cards lose the phone label, and their balance label takes the
 * weighted slot instead. buildInfoRow and buildDualInfoRow need no instance: each returns a new
 * row of fixed-width name boxes followed by views the caller supplies.
 */
package unnamed;

public class MemberCardPanel {

    /**
     * Same object as the row built in the constructor; children inserted after the assignment
     * still end up in it.
     */
    public final View2 view;

    /**
     * Delegates with displaySubsidy false, so the balance shows only the plain total remain.
     */
    public MemberCardPanel(final ViewFactory factory, final MemberCard4 card,
                           final int memberIconWidth, final TextStyle textStyle) {
        this(factory, card, memberIconWidth, textStyle, false);
    }

    public MemberCardPanel(final ViewFactory factory, final MemberCard4 card,
                           final int memberIconWidth, final TextStyle textStyle,
                           final boolean displaySubsidy) {

        final PanelBuilder panel = factory.createRow();
        panel.pack();
        view = panel;
        panel.setSpacing(-1250066);

        PanelBuilder img = factory.createIconPanel("/img/login/user_ico.png");
        img.pack();
        // The icon is square: memberIconWidth is used for both dimensions.
        LayoutParams imgParams = new LayoutParams(memberIconWidth, memberIconWidth);
        panel.insertChild(img, imgParams);

        // One LayoutParams instance is shared by the account label and, when shown, the phone
        // label, so both get the same width, gravity and weight 1.
        LayoutParams layoutParams = new LayoutParams(0, -2);
        layoutParams.setGravity(16);
        layoutParams.setWeight(1);
        ControllerView loginAccountView = factory.createLabel("卡号:" + card.getLoginAccount(), textStyle);
        panel.insertChild(loginAccountView, layoutParams);
        // 卡类型为2时不显示手机号
        if (card.getKindCode() != 2) {
            ControllerView phoneView = factory.createLabel("手机号:" + card.getPhone(), textStyle);
            panel.insertChild(phoneView, layoutParams);
        }
        String remainBalance;
        if (displaySubsidy) {
            final double availableRemain = card.getAvailableRemain();
            // Subsidy is the part of the total remain that is not available; e.g. remain 100.5 and
            // available 80.25 give 20.25, shown as the two truncated amounts joined by "+".
            final double subsidyRemain = card.getRemain() - availableRemain;
            remainBalance = "\uffe5" + NumericUtils.formatTruncatedTwoDecimals(availableRemain) + "+"
                    + NumericUtils.formatTruncatedTwoDecimals(subsidyRemain);
        } else {
            // Without the subsidy split only the total remain is shown, truncated rather than
            // rounded to two decimals.
            remainBalance = NumericUtils.formatTruncatedTwoDecimals(card.getRemain());
        }
        // Non-kind-2 cards give the balance label fixed params with margins (0, 0, 20, 0) applied
        // through the factory; kind 2 cards have no phone label, so the balance label gets the
        // same (0, -2) params with weight 1 that the account label uses.
        if (card.getKindCode() != 2) {
            ControllerView remainView = factory.createLabel("余额:" + remainBalance, textStyle);
            LayoutParams remainParams = new LayoutParams(16);
            remainParams.setMarginsFrom(factory, 0, 0, 20, 0);
            panel.insertChild(remainView, remainParams);
        } else {
            ControllerView remainView = factory.createLabel("余额:" + remainBalance, textStyle);
            LayoutParams remainParams = new LayoutParams(0, -2);
            remainParams.setGravity(16);
            remainParams.setWeight(1);
            panel.insertChild(remainView, remainParams);
        }
    }

    /**
     * @return 会员卡显示视图
     */
    public View2 getView() {
        return view;
    }

    /**
     * Returns a new row: a nameWidth-wide box holding a weighted filler, an optional red "*" and
     * the name label, then filledView with width 0 and weight 1. gapWidth goes in as the third
     * margin value of the name box.
     */
    public static PanelBuilder buildInfoRow(final ViewFactory factory, final TextStyle textStyle, final String name,
                                            final boolean isStarSign, final int nameWidth, final int gapWidth,
                                            final View2 filledView) {
        final PanelBuilder panel = factory.createRow();
        // 左侧
        ControllerView nameView = factory.createLabel(name, textStyle);
        PanelBuilder inner = factory.createRow();
        // The filler is inserted first, so the star and the name follow it inside the fixed-width
        // box.
        LayoutHolder fillerLayout = factory.createIconPanel();
        LayoutParams fillerParams = new LayoutParams(0, 1);
        fillerParams.setWeight(1);
        inner.insertChild(fillerLayout, fillerParams);
        if (isStarSign) {
            View2 starSign = factory.createLabel("*", textStyle);
            starSign.setColor(Color.RED);
            inner.add(starSign);
        }
        inner.add(nameView);

        LayoutParams innerParams = new LayoutParams(nameWidth, -2);
        innerParams.setGravity(16);
        innerParams.setMarginsFrom(factory, 0, 0, gapWidth, 0);
        panel.insertChild(inner, innerParams);

        // 右侧
        LayoutParams filledParams = new LayoutParams(0, -1);
        filledParams.setWeight(1);
        panel.insertChild(filledView, filledParams);

        return panel;
    }

    /**
     * Two buildInfoRow-style columns in one row, without the star, in the order name box,
     * firstView, name box, secondView. Both name boxes use contentWidth and gapWidth, and both
     * views get width 0 with the same weight 1.
     */
    public static PanelBuilder buildDualInfoRow(final ViewFactory factory,
                                                final TextStyle textStyle,
                                                final String firstName,
                                                final String secondName,
                                                final int contentWidth,
                                                final int gapWidth,
                                                final View2 firstView,
                                                final View2 secondView) {

        final PanelBuilder panel = factory.createRow();
        // 第一列-左侧
        ControllerView firstNameView = factory.createLabel(firstName, textStyle);
        PanelBuilder firstInner = factory.createRow();
        LayoutHolder firstFillerLayout = factory.createIconPanel();
        LayoutParams firstFillerParams = new LayoutParams(0, 1);
        firstFillerParams.setWeight(1);
        firstInner.insertChild(firstFillerLayout, firstFillerParams);
        firstInner.add(firstNameView);
        // 第二列-左侧
        ControllerView secondNameView = factory.createLabel(secondName, textStyle);
        PanelBuilder secondInner = factory.createRow();
        LayoutHolder secondFillerLayout = factory.createIconPanel();
        LayoutParams secondFillerParams = new LayoutParams(0, 1);
        secondFillerParams.setWeight(1);
        secondInner.insertChild(secondFillerLayout, secondFillerParams);
        secondInner.add(secondNameView);

        LayoutParams firstInnerParams = new LayoutParams(contentWidth, -2);
        firstInnerParams.setGravity(16);
        firstInnerParams.setMarginsFrom(factory, 0, 0, gapWidth, 0);
        panel.insertChild(firstInner, firstInnerParams);
        LayoutParams firstViewParams = new LayoutParams(0, -1);
        firstViewParams.setWeight(1);
        panel.insertChild(firstView, firstViewParams);
        LayoutParams secondInnerParams = new LayoutParams(contentWidth, -2);
        secondInnerParams.setGravity(16);
        secondInnerParams.setMarginsFrom(factory, 0, 0, gapWidth, 0);
        panel.insertChild(secondInner, secondInnerParams);
        LayoutParams secondViewParams = new LayoutParams(0, -1);
        secondViewParams.setWeight(1);
        panel.insertChild(secondView, secondViewParams);
        return panel;
    }

}
