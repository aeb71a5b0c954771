/*
 * Shows one row of a sold-out list: name, remaining count, effective sold-out count and a cancel
 * button, followed by a divider line. Tapping cancel asks for confirmation, and tapping anywhere
 * else opens the sold-out editor. A yes answer queues a client task that clears the mark. For
 * option 1 it goes through the order data source; for options 2 and 3 it goes through callNumber,
 * and on success it also clears the enabled flag of matching dishes in the local category list.
 */
package unnamed;

/**
 * 已售完菜品
 */
public class SoldOutFoodView implements ClickListener3, DataView<Border>, ClickCallback {

    /**
     * Vertical layout holding the info row and the divider line under it.
     */
    public final ModeView container;
    public final Canvas2 host;

    public ControllerView nameLabel;
    public ControllerView priceLabel;
    public ControllerView countLabel;
    public ControllerView cancelButton;

    public Border foodLabelData;

    public SoldOutFoodView(ViewFactory viewFactory, Canvas2 host) {
        this.host = host;
        container = viewFactory.newVerticalLineLayout();
        initLayout(viewFactory);
    }

    public static Border foodLabelDataOf(SoldOutFoodView view) {
        return view.foodLabelData;
    }

    public static Canvas2 hostOf(SoldOutFoodView view) {
        return view.host;
    }

    /**
     * Every label made here sends its clicks to this view's onClick.
     */
    public final ControllerView createLabel(ViewFactory viewFactory, TextStyle style) {
        ControllerView text = viewFactory.createLabel("", style);
        text.setOnClickListener(this);
        text.setAlignment(0);
        return text;
    }

    public final void initLayout(ViewFactory viewFactory) {
        final TextStyle style = viewFactory.getTextStyle(14);

        nameLabel = viewFactory.createLabel(2);
        nameLabel.setTextStyle(style);

        countLabel = createLabel(viewFactory, style);
        priceLabel = createLabel(viewFactory, style);
        cancelButton = createLabel(viewFactory, style);
        cancelButton.setText("取消");
        cancelButton.setBackgroundColor(new Color(0xFFE5E5F0));
        // The name label and the whole row also send clicks here, so any tap other than on
        // cancelButton goes to the edit branch.
        nameLabel.setOnClickListener(this);
        container.setOnClickListener(this);

        PanelBuilder infoPanel = viewFactory.newLineLayout();
        LayoutParams nameLayout = new LayoutParams(16);
        nameLayout.setFlags(5);
        infoPanel.addChild(nameLabel, nameLayout);
        LayoutParams countLayout = new LayoutParams(16);
        countLayout.setFlags(3);
        infoPanel.addChild(countLabel, countLayout);
        LayoutParams priceLayout = new LayoutParams(16);
        priceLayout.setFlags(3);
        infoPanel.addChild(priceLabel, priceLayout);
        LayoutParams cancelLayout = new LayoutParams(0, viewFactory.scale(30));
        cancelLayout.setGravity(16);
        cancelLayout.setFlags(3);
        infoPanel.addChild(cancelButton, cancelLayout);

        container.setPadding(12);
        LayoutParams infoLayout = new LayoutParams(-1, 0);
        infoLayout.setMargins(viewFactory, 8, 5, 6, 0);
        infoLayout.setFlags(1);
        container.addChild(infoPanel, infoLayout);
        // A divider one unit high, placed under the info row.
        LayoutParams lineLayout = new LayoutParams(-1, 1);
        lineLayout.setMargins(viewFactory, 8, 0, 8, 0);
        container.addChild(viewFactory.createLine(2, 2, Color.DIVIDER), lineLayout);
    }

    @Override
    public void bindViewData(final Border data) {
        this.foodLabelData = data;
        nameLabel.setText(data.getName());
        // countLabel shows the remaining count; priceLabel shows the dish's effective sold-out
        // count, not a price.
        countLabel.setText(NumericUtils.formatCentsAsString(data.getRemainingCount()));
        priceLabel.setText(NumericUtils.formatCentsAsString(data.getDish().getEffectiveSoldOutCount()));
    }

    @Override
    public View2 getView() {
        container.pack();
        return container;
    }

    @Override
    public Border getViewData() {
        return foodLabelData;
    }

    @Override
    public void onClick(View2 source) {
        // Compares the source by identity with cancelButton.
        if (source == cancelButton) {
            AppLog.debugFormat("SoldOutFoodView", "点击 取消沽清 %s", new Object[]{foodLabelData.getName()});
            PaymentTypes.MC_CONFIG_F.report();
            // Passes this as the callback, so the answer arrives in onClicked.
            foodLabelData.getContext().getToaster().showConfirm("取消沽清确认", "确定要取消沽清 " + foodLabelData.getName() + " 吗？", this);
        } else {
            AppLog.debugFormat("SoldOutFoodView", "点击 修改沽清 %s", new Object[]{foodLabelData.getName()});
            foodLabelData.editSoldOut(true);
        }
    }

    @Override
    public boolean onClicked(boolean yesClicked) {
        // A no answer also returns true and queues nothing.
        if (yesClicked) {
            PaymentTypes.MC_CONFIG_G.report();
            // The task runs later with a service provider and reads foodLabelData and the host
            // option at that time, not at click time.
            foodLabelData.getContext().getClientTask().addItem(new UpgradeTaskCallback() {

                @Override
                public int doTask(ElementFactory serviceProvider, int currentPermission) {
                    boolean isAddition = foodLabelData.isFoodAddition();
                    int option = host.getOption();
                    // Option 1 updates through the dish service, keyed by name for additions and
                    // by code otherwise, as the dish was marked.
                    if (option == 1) {
                        // The local sold-out flag is cleared before the service call and stays
                        // cleared even when the call fails.
                        foodLabelData.setSoldOut(false);
                        int ret = serviceProvider.getOrderDataSource().saveOrder(
                                isAddition ? foodLabelData.getName() : foodLabelData.getCode(),
                                false,
                                0,
                                isAddition,
                                false,
                                "");
                        // Codes 0 and 10030 return quietly; any other code shows the matching
                        // error message, and the same code is returned either way.
                        if (ret == 0 || ret == 10030) {
                            return ret;
                        } else {
                            foodLabelData.getContext().getToaster().showToast("取消沽清失败, " + ErrorMessages.getErrorMessage(ret));
                            return ret;
                        }
                    } else if (option == 2
                            || option == 3) {
                        CallNumberResult cloudOpRet = serviceProvider.getDataSource().callNumber(
                                foodLabelData.getId(), option, 1,
                                foodLabelData.getName());
                        AppLog.debugFormat("SoldOutFoodView", "takeOutSold cancelSingleSold ret= %s", new Object[]{cloudOpRet != null ? cloudOpRet.getMessage() : "null"});

                        if (cloudOpRet != null && cloudOpRet.isSuccess()) {
                            // On success every dish with this id gets enabled false.
                            // FoodLabelView.syncSoldOutState then gives matching tiles state 0 and
                            // sold-out false.
                            DishCategory[] categories = ElementGroups.getInstance().getItems(
                                    host.getOption());
                            if (categories != null) {
                                for (int i = 0; i < categories.length; i++) {
                                    DishInfo[] dss = categories[i].getDishList();
                                    for (int j = 0; j < dss.length; j++) {
                                        if (String.valueOf(dss[j].getId())
                                                .equals(foodLabelData.getId())) {
                                            dss[j].setEnabled(false);
                                        }
                                    }
                                }
                            }
                        }
                        // A success with code 40002 or 40007 refreshes the item's sold-out data
                        // and shows the server's message.
                        if (cloudOpRet != null && cloudOpRet.isSuccess() && cloudOpRet.getCode() != 500
                                && (cloudOpRet.getCode() == 40002
                                || cloudOpRet.getCode() == 40007)) {
                            foodLabelData.refreshSoldOut();
                            foodLabelData.getContext().getToaster().showToast(cloudOpRet.getMessage());
                        }
                        if (cloudOpRet != null && cloudOpRet.getCode() == 40010) {

                            if (TextUtils2.isNotBlank(cloudOpRet.getMessage())) {
                                // Splits on the full-width comma; the first part is followed by a
                                // comma and a newline, and the rest are joined with no separator,
                                // so "a，b，c" is shown as "a,\nbc".
                                final String[] split = cloudOpRet.getMessage().split("，");
                                final StringBuilder s = new StringBuilder();
                                for (int i = 0; i < split.length; i++) {
                                    if (i == 0) {
                                        s.append(split[0] + ",\n");
                                    } else {
                                        s.append(split[i]);
                                    }
                                }

                                foodLabelData.getContext().getToaster().showToast(s.toString());
                            }

                        }


                        if (cloudOpRet != null && cloudOpRet.isSuccess()) {
                            // On success the event is registered under 316 with the option and the
                            // result.
                            foodLabelData.getContext().getEvent().registerTaskWithData(316, option, cloudOpRet);
                        }
                        // A null result means no response was parsed; the failure toast is shown.
                        if (cloudOpRet == null) {
                            AppLog.info("SoldOutFoodView", cloudOpRet != null ? cloudOpRet
                                    .getCode() + cloudOpRet.getMessage() : "cloudOpRet is null");
                            foodLabelData.getContext().getToaster().showToast("云端响应错误,估清失败");
                        }
                    }
                    // Options 2 and 3, and any option other than 1, return 0 whatever the result.
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int currentPermission) {

                }

            });
            return true;
        } else {
            return true;
        }
    }
}
