/*
 * Drives a dialog telling the user that a food is outside its sale period. The constructor builds
 * the weekday text and the time text once from the food's salable days and times. initData then
 * puts the food name and both texts into views 10092 to 10094. show displays the view at 600 by
 * 300 converted to pixels, and onClick closes it; one button also marks the food as selling before
 * closing.
 */
package unnamed;

public class FoodNotInSellTimeDialogController extends BaseViewController {
    public String dateText = "";
    public Border food;
    public String weekText = "";

    public FoodNotInSellTimeDialogController(ModuleRegistry2 moduleRegistry, Border food) {
        super(moduleRegistry);
        this.food = food;
        // Both texts are computed only here, so later changes to the food's sale period do not
        // appear in this dialog.
        this.weekText = getWeekText();
        this.dateText = getDateText();
    }

    @Override
    public String getUiPath() {
        return "/food/FoodNotInSellTimeDialog.ui";
    }

    // Bit i of the week mask stands for the i-th weekday, starting with Monday.
    public String getWeekText() {
        Border border = this.food;
        if (border == null) {
            return "全周";
        }
        int weekMask = border.getSalablePeriodDay();
        String[] dayNames = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        // 127 sets bits 0 to 6, meaning all seven days, so the whole-week label is used. For
        // example, mask 5 (bits 0 and 2) builds "星期一、星期三".
        if (weekMask == 127) {
            return "全周";
        }
        String text = "";
        for (int i = 0; i < dayNames.length; i++) {
            if ((1 << i & weekMask) > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(text);
                sb.append(dayNames[i]);
                sb.append("、");
                text = sb.toString();
            }
        }
        // Drops the trailing separator. If none of the seven low bits is set (for example mask 0
        // or 128), text stays empty and the whole-week label is returned.
        return TextUtils2.isNullOrBlank(text) ? "全周" : text.substring(0, text.length() - 1);
    }

    public String getDateText() {
        FoodSellTime[] sellTimes = this.food.getSalablePeriodTimes();
        // No times at all, or a single entry equal to FoodSellTime.ALL_DAY, counts as all day.
        if ((sellTimes == null || sellTimes.length < 1) || (sellTimes.length == 1 && sellTimes[0].equals(FoodSellTime.ALL_DAY))) {
            return "全天";
        }
        String text = "";
        for (FoodSellTime sellTime : sellTimes) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(sellTime.getTimeText());
            sb.append("、");
            text = sb.toString();
        }
        // The array is non-empty here, so text always ends with one separator to remove.
        return text.substring(0, text.length() - 1);
    }

    @Override
    public void initData() {
        // Views 10092, 10093 and 10094 receive the food name, the weekday text and the time text,
        // in that order.
        this.viewTool.getView(10092).setText(this.food.getName());
        this.viewTool.getView(10093).setText(this.weekText);
        this.viewTool.getView(10094).setText(this.dateText);
    }

    @Override
    public void onClick(int id) {
        // Every button ends by closing the dialog (removeView). Only 10095 also marks the food as selling
        // first.
        if (id == 10090 || id == 10091) {
            this.context.getMainView().removeView(this.view);
        } else if (id == 10095) {
            this.food.setSelling(true);
            this.context.getMainView().removeView(this.view);
            AppLog.debugFormat("FoodNotInSellTimeController", "非可售时段菜 %s 点击售卖按钮", this.food.getName());
        } else if (id == 10096) {
            this.context.getMainView().removeView(this.view);
        }
    }

    @Override
    public void show() {
        ViewFactory uiBuilder = getUiBuilder();
        this.context.getMainView().showView(getView(), uiBuilder.toPixels(600), uiBuilder.toPixels(300));
    }
}
