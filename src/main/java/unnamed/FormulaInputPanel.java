/*
 * Builds a panel of four labels (result, opening parenthesis, input field, closing parenthesis,
 * added in that order) and keeps a separate LayoutParams that callers read through
 * getLayoutParams. updateInput shows the parentheses and sets that height to -2 only while the
 * input text is non-empty. showResult writes the joined option names into the result label and
 * redraws.
 */
package unnamed;

public class FormulaInputPanel {
    public final PanelBuilder root;
    public final Color textAlign;
    public final ControllerView inputField;
    public final ControllerView resultLabel;
    public final ControllerView openParen;
    public final ControllerView closeParen;
    public final LayoutParams layoutParams;

    /**
     * Every label gets the font of size 12 (appContext.font(12)), whatever width is passed.
     */
    public final ControllerView createLabel(ViewFactory appContext, String caption, int width) {
        return appContext.createLabel(caption,appContext.font(12));
    }

    public FormulaInputPanel(ViewFactory appContext) {
        this.root = appContext.createPanel();
        textAlign = appContext.getDefaultColor();

        inputField=createLabel(appContext, "", 3);
        resultLabel= createLabel(appContext, "", 3);
        root.add(this.resultLabel);
        this.openParen = createLabel(appContext, "(", 3);
        root.add(openParen);
        // This local object sizes only the input field; the field of the same name is a different
        // object built below.
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.setMaxSize(-2, 0);
        root.insertChild(this.inputField, layoutParams);
        this.closeParen = createLabel(appContext, ")", 3);
        root.add(closeParen);

        // Parentheses start hidden with the value 4 and the height starts at 10, the same state
        // updateInput sets for empty input.
        closeParen.setVisibility(4);
        openParen.setVisibility(4);
        root.setSpacing(0);
        layoutParams=new LayoutParams(appContext, -1, 10);
        layoutParams.setMarginsFrom(appContext,0,1,0,1);
        this.layoutParams = layoutParams;
    }

    public PanelBuilder getRoot() {
        return this.root;
    }

    public void showResult(MarkupOption[] optionsStr, boolean msgFocused) {
        this.resultLabel.setText(MarkupOption.joinNames(optionsStr));
        // Height becomes -2 if there are options or the message is focused. The red prompt
        // replaces the text only when optionsStr is null and msgFocused is true; otherwise the
        // colour resets to the default.
        if (optionsStr != null || msgFocused ) {
            layoutParams.height = -2;
            if (!msgFocused || optionsStr != null) {
                resultLabel.setColor(textAlign);
            } else {
                resultLabel.setText(" 未选择做法");
                resultLabel.setColor(Color.RED);
            }
        }

        this.root.layout();
        this.root.repaint();
    }

    public boolean updateInput(String valueStr) {
        String valueStr2 = inputField.getText();
        if (TextUtils2.equalsNullSafe(valueStr, valueStr2)) {
            return false;
        }
        boolean empty1 = TextUtils2.isNullOrEmpty(valueStr);
        boolean empty2 = TextUtils2.isNullOrEmpty(valueStr2);
        this.inputField.setText(valueStr);
        // Layout changes only when emptiness flips: "" to "2" sets height -2 and shows both
        // parentheses, while "2" to "3" changes the text only.
        if (empty1 != empty2) {
            layoutParams.height = empty1 ? 10 : -2;
            closeParen.setVisibility(empty1 ? 4 : 0);
            openParen.setVisibility(empty1 ? 4 : 0);
        }
        return true;
    }

    /**
     * Returns the same object that showResult and updateInput change, so a holder sees each height
     * update.
     */
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

}
