/*
 * Builds a dialog of number pickers for year, month and day, plus hour, minute and second unless
 * dateOnly is set, seeded from the context item's timestamp in Clock.zone. Each picker's field
 * gets a DateInputFilter bounded to its unit's range. When the dialog is confirmed, onClicked
 * rebuilds a timestamp from the pickers and checks it against the context's minimum year, its
 * formatTime result and, in withTime mode, a cut-off around today. It then hands the timestamp to
 * the callback or stores it on the context. setupPickers must run before onClicked, since it
 * creates the pickers and fills year and the saved time fields.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeInput implements ClickCallback {

    public final CardItem context;
    public final boolean dateOnly;
    public final boolean withTime;
    public final TimeRangePicker callback;

    public QuantityPicker yearPicker;
    public QuantityPicker monthPicker;
    public QuantityPicker dayPicker;

    public QuantityPicker hourPicker;
    public QuantityPicker minutePicker;
    public QuantityPicker secondPicker;

    /**
     * Original year, used to restore the year field when a too-early year is entered.
     */
    public int year;
    /**
     * Time of day of the original timestamp, filled only when withTime is set; it supplies the
     * time part of a date-only result and the cut-off time.
     */
    public int hour;
    public int minute;
    public int second;

    public DateTimeInput(CardItem context, TimeRangePicker callback) {
        this.context = context;
        // dateOnly hides the time pickers and withTime takes the time of day from the original
        // timestamp; both are read once from the context here.
        dateOnly = context.isExpanded();
        withTime = context.isEnabled();
        this.callback = callback;
    }

    public void setupPickers() {
        ViewFactory factory = context.getContext().getUiContext();
        PanelBuilder container = factory.createRow();
        GregorianCalendar calendar = new GregorianCalendar(Clock.zone);
        calendar.setTimeInMillis(context.getTimestamp());
        int margin = factory.dp(20);

        // The year picker gets weight 3 when the time pickers follow and 2 when only the date is
        // shown; every other picker gets weight 2.
        yearPicker = createPicker(factory, container, year = calendar.get(Calendar.YEAR), 0, 9999, margin, dateOnly ? 2 : 3);
        monthPicker = createPicker(factory, container, calendar.get(Calendar.MONTH) + 1, 1, 12, margin, 2);
        dayPicker = createPicker(factory, container, calendar.get(Calendar.DAY_OF_MONTH), 1, 31, margin, 2);
        if (!dateOnly) {
            hourPicker = createPicker(factory, container, calendar.get(Calendar.HOUR_OF_DAY), 0, 23, margin, 2);
            minutePicker = createPicker(factory, container, calendar.get(Calendar.MINUTE), 0, 59, margin, 2);
            // Last picker in the row, so it gets no right margin.
            secondPicker = createPicker(factory, container, calendar.get(Calendar.SECOND), 0, 59, 0, 2);
        }
        if (withTime) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
        }
        PanelBuilder builder = factory.getLayout();
        LayoutParams params = new LayoutParams(-1, -1);
        params.setMarginsFrom(factory, 25, 20, 25, 20);
        builder.insertChild(container, params);
        // The dialog reports the button choice back through onClicked on this object.
        new ConfirmDialogView2(context.getContext(), context.getTitle(), builder).showWithHeight(400, this);
    }

    /**
     * Adds one picker to the row with the given weight and right margin. Its field shows value and
     * filters entries to min..max, which serve both as the acceptance range and as the clamp
     * bounds.
     */
    public final QuantityPicker createPicker(ViewFactory factory, PanelBuilder container, int value, int min, int max, int margin, int weight) {
        QuantityPicker picker = new QuantityPicker(factory, factory.dp(20), String.valueOf(value));
        PanelBuilder head = picker.getContainer();
        LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(weight);
        params.setMarginsFrom(factory, 0, 0, margin, 0);
        container.insertChild(head, params);
        InputField editText = picker.getInput();
        editText.setFont(factory.getFont(22));
        editText.setTextColor(new Color(0));
        editText.setInputFilter(new DateInputFilter(this, 0, min, max, min, max, factory, editText));
        editText.setGravity3(2);
        return picker;
    }

    @Override
    public boolean onClicked(boolean yes) {
        if (yes) {
            // Rejects a year below the context's minimum, resets the field to the original year
            // and shows a toast naming that minimum.
            int inputYear = yearPicker.currentValue();
            if (inputYear < context.getYear()) {
                yearPicker.getInput().setText(String.valueOf(year));
                context.getContext().showToast("输入年份需大于" + context.getYear() + "！");
                return false;
            }
            GregorianCalendar calendar = new GregorianCalendar(Clock.zone);
            // Zeroing the epoch first clears the milliseconds, which set() below leaves untouched.
            // Calendar months are 0-based, hence the minus one. The calendar is lenient, so day 31
            // in a 30-day month rolls into the next month.
            calendar.setTimeInMillis(0);
            if (dateOnly) {
                if (withTime) {
                    calendar.set(inputYear, monthPicker.currentValue() - 1, dayPicker.currentValue(), hour, minute, second);
                } else {
                    calendar.set(inputYear, monthPicker.currentValue() - 1, dayPicker.currentValue(), 0, 0, 0);
                }
            } else {
                calendar.set(inputYear, monthPicker.currentValue() - 1, dayPicker.currentValue(), hourPicker.currentValue(), minutePicker.currentValue(), secondPicker.currentValue());
            }
            long timestamp = calendar.getTimeInMillis();
            // A non-null result from formatTime is treated as an error text and blocks the change.
            String error = context.formatTime(timestamp);
            if (error != null) {
                context.getContext().showToast(error);
                return false;
            }
            if (withTime) {
                String title = context.getTitle();
                Calendar current = Calendar.getInstance();
                current.setTime(new Date());
                current.set(Calendar.HOUR_OF_DAY, hour);
                current.set(Calendar.MINUTE, minute);
                current.set(Calendar.SECOND, second);
                // The cut-off is today at the saved time of day when the title equals the fixed
                // start-time title, and one day later otherwise. For example, with a saved
                // 08:00:00 a start time may reach today 08:00, while any other may reach tomorrow
                // 08:00.
                long endPoint = TextUtils2.equalsNullSafe(title, "开始时间设置") ? current.getTimeInMillis() : current.getTimeInMillis() + 24 * 60 * 60 * 1000L;
                if (timestamp > endPoint) {
                    context.getContext().showToast("只能查看当日之前数据");
                    return false;
                }
            }
            // withTime results go to the range picker together with the context's special-mode
            // flag; otherwise the context item takes the new timestamp.
            if (withTime){
                callback.notifyListener(timestamp,context.isSpecialMode());
            } else {
                context.setTimestamp(timestamp);
            }
        }
        // Cancelling and every accepted value return true; each rejection above returns false
        // after its toast.
        return true;
    }
}
