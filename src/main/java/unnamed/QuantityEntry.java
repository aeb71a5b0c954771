/*
 * Describes a code and a count as "code,count".
 */
package unnamed;

public class QuantityEntry implements Describable {
    public String code;//代码
    public int count ;//数量
    public void setCode(String code) {
        this.code = code;
    }
    public void setCount(int count) {
        this.count = count;
    }
    @Override
    public String describe() {
        StringBuilder sbf = new StringBuilder();
        code = ComboDetailParser.normalize(code);
        sbf.append(code).append(",");
        if(count > 999999){
            count = 999999;
        }
        sbf.append(NumericUtils.formatTwoDecimalsNoNegZero((double) count));
        return sbf.toString();
    }
}
