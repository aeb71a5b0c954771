/*
 * Shows a dialog where a short code is typed and sent to the reader device, then shows the
 * outcome. An OK click reads the code and rejects an empty one with an alert; otherwise it shows a
 * progress text and runs doTask as a client task. doTask sets resultText and posts callbacks 1 and
 * 2, which clear the input and show the text through onSelect. The busy flag blocks a second
 * submission until the task ends or fails, the dialog is cancelled, or the alert is dismissed;
 * cancelled stops the editor from reclaiming focus once the dialog is closed.
 */
package unnamed;

public class QuickFinishFoodView
        implements ClickCallback, UpgradeTaskCallback, IntCallback, ObserverRegistry {

    public WrapperView codeInput;
    public ControllerView resultLabel;
    public final ModuleRegistry2 context;
    public String resultText = "";
    public String code;
    public boolean busy = false;
    public boolean cancelled = false;

    public QuickFinishFoodView(ModuleRegistry2 context) {
        this.context = context;
    }

    /**
     * Assembles the label, a code input limited to five characters by its filter, and a bordered
     * result label, then shows them in a dialog 380 high with this object as click handler and
     * focuses the input.
     */
    public void buildView() {

        ViewFactory iFactory = context.getHost();
        PanelBuilder panel = iFactory.createVerticalPanel();

        PanelBuilder content = iFactory.createContentPanel();

        TextStyle textStyle_18b = iFactory.getTextStyle(18);
        TextStyle textStyle_18g = iFactory.getTextStyle(16);
        codeInput = new WrapperView(iFactory, textStyle_18b, 10, WrapperView.create(iFactory, textStyle_18b));
        AlphaNumericFilter codeFilter = new AlphaNumericFilter(true, false, false);
        codeFilter.setMaxLength(5);
        codeInput.setFilter(codeFilter);
        // Registers this object as the editor's observer, so addObserver can hand focus back to
        // it.
        codeInput.getEditor().setObserver(this);

        PanelBuilder codeInputView = iFactory.createHorizontalPanel();
        LayoutParams mLayoutParams = new LayoutParams(iFactory, 90, -2);
        mLayoutParams.setGravity(16);
        LayoutParams mLayoutInputParams = new LayoutParams(iFactory, 280, 50);
        mLayoutInputParams.setMarginsFrom(iFactory, 0, 0, 30, 0);
        codeInputView.insertChild(iFactory.createText("划菜码:", textStyle_18g),
                mLayoutParams);
        codeInputView.insertChild(codeInput.getView(), mLayoutInputParams);

        content.add(codeInputView);

        PanelBuilder contentInputView = iFactory.createHorizontalPanel();
        contentInputView.insertChild(iFactory.createText("划菜结果:", textStyle_18g),
                mLayoutParams);
        PanelBuilder contentView = iFactory.createVerticalPanel();
        contentView.setSpacing(-921103);
        contentView.setStyle(Color.LIGHT_GRAY, iFactory.createBorder(2));
        resultLabel = iFactory.createLabel("", iFactory.getTextStyle(14));
        resultLabel.setTextStyle(iFactory.getTextStyle(14));

        resultLabel.setAlignment(1);
        LayoutParams resultLabelParams = new LayoutParams(-1, -1);
        resultLabelParams.setMarginsFrom(iFactory, 10, 10, 10, 10);
        contentView.insertChild(resultLabel, resultLabelParams);
        contentView.pack();
        LayoutParams mLayoutContentParams = new LayoutParams(iFactory, 280, 120);
        mLayoutContentParams.setMarginsFrom(iFactory, 0, 0, 30, 0);

        contentInputView.insertChild(contentView, mLayoutContentParams);
        LayoutParams circleParams = new LayoutParams();
        circleParams.setMarginsFrom(iFactory, 0, 15, 0, 0);
        content.insertChild(contentInputView,circleParams);

        LayoutParams contentLayoutParams = new LayoutParams(17);
        contentLayoutParams.setEndMargin(iFactory.toScaledPx(-5));
        contentLayoutParams.setStartMargin(iFactory.toScaledPx(14));
        panel.insertChild(content, contentLayoutParams);

        ConfirmDialogView2 quickFinishDialog =
                new ConfirmDialogView2(context.getMainView(), "划菜", panel);
        quickFinishDialog.setShowCloseButton(true);
        quickFinishDialog.setButtonTexts("取消", "划菜");
        quickFinishDialog.setSpacing(40);
        quickFinishDialog.showWithHeight(380, this);
        codeInput.getEditor().requestFocus();

    }

    /**
     * Gives focus back to the observer until the dialog is cancelled.
     */
    @Override
    public void addObserver(View2 observer) {

        if (!cancelled) observer.requestFocus();
    }

    @Override
    public void removeObserver(View2 observer) {

    }

    // 1 clears the code input, 2 shows the current result text
    @Override
    public void onSelect(int sel) {
        switch (sel) {
            case 1:
                codeInput.setText("");
                break;
            case 2:
                resultLabel.setText(resultText);
                break;
        }
    }

    /**
     * Runs as a client task, so it only sets the text and changes the views later through
     * postCallback. A count of 0 gives the success text, which repeats the code; any other count
     * gives the failure text; both end with the device's result string.
     */
    @Override
    public int doTask(ElementFactory factory, int taskId) {
        try {
            int recipeCode = NumericUtils.parseLeadingInt(code);
            String result = factory.getReaderDevice().formatAmount(recipeCode, 0.0f);

            int doTaskResult = factory.getCount();
            // An accepted code is returned right away, before busy is reset.
            if (factory.isSupportedCode(doTaskResult)) return doTaskResult;

            resultText = (doTaskResult == 0 ? "划菜成功\n划菜码为 " + code + "\n" : "划菜失败\n") + result;

            context.getHost().postCallback(this, 1);
            context.getHost().postCallback(this, 2);

        } catch (Throwable tr) {

            // Any throwable is logged, and busy is still cleared below.
            AppLog.error("QuickFinishFoodView", tr);
        }
        busy = false;
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int taskId) {
        busy = false;
    }

    /**
     * OK returns false; any other button marks the dialog cancelled and returns true.
     */
    @Override
    public boolean onClicked(boolean okButton) {
        if (okButton) {

            // While busy, further OK clicks are ignored.
            if (!busy) {
                busy = true;
                code = codeInput.getOwnerText();
                if (TextUtils2.isNullOrEmpty(code)) {
                    context.getMainView().showAlert(null, "划菜码不能为空", new Runnable() {

                        @Override
                        public void run() {
                            busy = false;

                        }
                    });
                } else {
                    resultText = "划菜中...";
                    // Callback 2 shows the progress text before the task starts.
                    context.getHost().postCallback(this, 2);
                    context.getClientTask().runTask(this);
                }

            }
            return false;
        }
        cancelled = true;
        return true;
    }


}
