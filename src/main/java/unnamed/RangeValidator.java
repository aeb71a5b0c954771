/*
 * Accepts or rejects a text edit for a numeric field. Changed text must pass NumericUtils' decimal
 * check for code, then lie within minValue..maxValue allowing a 0.00001 tolerance, after which the
 * listener, if set, receives the new text. Text equal to the old value is always accepted, with no
 * checks and no notification.
 */
package unnamed;

//检查输入的数值是否在范围内
public class RangeValidator implements ChangeChecker2 {
    //浮点数的最大值
    public static double  MAX_VALUE_BIG    = 9999999.99;
    public static double  MAX_VALUE_SMALL  = 9999.99;

    /**
     * Passed to NumericUtils.isNumericWithDecimals on every check of changed text.
     */
    public int            code;
    public double         minValue;//最小值
    public double         maxValue;//最大值
    public ChangeListener listener;

    //最小值和最大值
    public RangeValidator(int code, double minValue, double maxValue){
        this.code = code;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    //带值变化的处理的
    public RangeValidator(int code, double minValue, double maxValue, ChangeListener listener){
        this.code = code;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.listener = listener;
    }

    public int getCode() {
        return code;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }


    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public boolean checkChange(String old, String text) {
        // old must not be null; equal text skips validation entirely.
        if(!old.equals(text)) {//新旧值不相同
            if(!NumericUtils.isNumericWithDecimals(text,getCode())) {
                return false;//只能小数字符
            }else {
                //对,则检查新得合理范围
                double value = NumericUtils.parseLeadingDouble(text);
                // Tolerance example: with a max of 100, 100.000005 passes (difference 0.000005 <
                // 0.00001), but 100.00002 fails.
                if(!(value - getMinValue() > -0.00001 && value - getMaxValue() < 0.00001)) {
                    return false;//超出范围
                }else if(listener != null) {
                    // The listener fires only for changed text that passed both checks.
                    listener.onValueChanged(text);
                }
            }
        }
        return true;
    }


}
