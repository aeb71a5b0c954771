/*
 * Carries the result of a pay query: a business key, a device id, a pay state, a pay type and an
 * amount. The inherited name and label accessors map onto key and devId. The indexed get and
 * setValue reach only those two fields, at indices 0 and 1.
 */
package unnamed;

public class QueryPayUrlResponseArgument extends BooleanDataBase {

    //业务号
    private String key;

    //设备号 一体机
    private String devId;

    //查询结果
    private int payState;

    //支付方式
    private int payType;

    //交易金额
    private String payMoney;

    @Override
    public void setName(String key) {
        this.key = key;
    }

    @Override
    public void setLabel(String devId) {
        this.devId = devId;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public String getLabel() {
        return this.devId;
    }

    public int getPayState() {
        return this.payState;
    }

    public int getPayType() {
        return this.payType;
    }

    public String getPayMoney() {
        return this.payMoney;
    }

    @Override
    public String toString() {
        // The key field is printed as "key" and devId is printed as "devID".
        return "QueryPayUrlResponseArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devId + '\'' +
                ", payState=" + payState +
                ", payType=" + payType +
                ", payMoney='" + payMoney + '\'' +
                '}';
    }


    @Override
    public Object get(int index) {
        // Any index other than 0 or 1 returns null.
        switch (index) {
            case 0:
                return key;
            case 1:
                return devId;
        }

        return null;
    }

    @Override
    public void setValue(int index, Object value) {
        // Indices other than 0 and 1 are ignored. The value is cast to String, so a non-String
        // value throws ClassCastException.
        switch (index) {
            case 0:
                this.key = (String) value;
                break;
            case 1:
                this.devId = (String) value;
                break;
        }
    }
}
