package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The date picker that a TimeSelectItem opens on a click: year, month and day fields, and hour,
 * minute and second when the item shows the time. On confirm the year must not be before the
 * item's year and the item's formatter must accept the time; then the item takes it. The same
 * dialog as DateTimeInput, for the plain item.
 */
public class TimeSelectDialog implements ClickCallback {

    public final TimeSelectItem item;

    public QuantityPicker yearPicker;
    public QuantityPicker monthPicker;
    public QuantityPicker dayPicker;
    public QuantityPicker hourPicker;
    public QuantityPicker minutePicker;
    public QuantityPicker secondPicker;

    public int year;

    public TimeSelectDialog(TimeSelectItem item) {
        this.item = item;
    }

    public void show() {
        ViewFactory factory = item.getContext().getUiContext();
        PanelBuilder container = factory.createRow();
        GregorianCalendar calendar = new GregorianCalendar(Clock.zone);
        calendar.setTimeInMillis(item.getTimestamp());
        boolean showTime = item.isShowTime();
        int margin = factory.dp(20);
        yearPicker = createPicker(factory, container, year = calendar.get(Calendar.YEAR), 0, 9999, margin, showTime ? 3 : 2);
        monthPicker = createPicker(factory, container, calendar.get(Calendar.MONTH) + 1, 1, 12, margin, 2);
        dayPicker = createPicker(factory, container, calendar.get(Calendar.DAY_OF_MONTH), 1, 31, showTime ? margin : 0, 2);
        if (showTime) {
            hourPicker = createPicker(factory, container, calendar.get(Calendar.HOUR_OF_DAY), 0, 23, margin, 2);
            minutePicker = createPicker(factory, container, calendar.get(Calendar.MINUTE), 0, 59, margin, 2);
            secondPicker = createPicker(factory, container, calendar.get(Calendar.SECOND), 0, 59, 0, 2);
        }
        PanelBuilder builder = factory.getLayout();
        LayoutParams params = new LayoutParams(-1, -1);
        params.setMarginsFrom(factory, 25, 20, 25, 20);
        builder.insertChild(container, params);
        new ConfirmDialogView2(item.getContext(), item.getTitle(), builder).showWithHeight(400, this);
    }

    public final QuantityPicker createPicker(ViewFactory factory, PanelBuilder container, int value, int min, int max, int margin, int weight) {
        QuantityPicker picker = new QuantityPicker(factory, factory.dp(20), String.valueOf(value));
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(weight);
        params.setMarginsFrom(factory, 0, 0, margin, 0);
        container.insertChild(picker.getContainer(), params);
        InputField editText = picker.getInput();
        editText.setFont(factory.getFont(22));
        editText.setTextColor(new Color(0));
        editText.setInputFilter(new DateInputFilter(null, 0, min, max, min, max, factory, editText));
        editText.setGravity3(2);
        return picker;
    }

    @Override
    public boolean onClicked(boolean yes) {
        if (yes) {
            int inputYear = yearPicker.currentValue();
            if (inputYear < item.getYear()) {
                yearPicker.getInput().setText(String.valueOf(year));
                item.getContext().showToast("输入年份需大于" + item.getYear() + "！");
                return false;
            }
            GregorianCalendar calendar = new GregorianCalendar(Clock.zone);
            calendar.setTimeInMillis(0);
            if (hourPicker != null) {
                calendar.set(inputYear, monthPicker.currentValue() - 1, dayPicker.currentValue(), hourPicker.currentValue(), minutePicker.currentValue(), secondPicker.currentValue());
            } else {
                calendar.set(inputYear, monthPicker.currentValue() - 1, dayPicker.currentValue(), 0, 0, 0);
            }
            long timestamp = calendar.getTimeInMillis();
            String error = item.formatTime(timestamp);
            if (error != null) {
                item.getContext().showToast(error);
                return false;
            }
            item.setTimestamp(timestamp);
        }
        return true;
    }
}
