package unnamed;

/**
 * One newly ordered dish line (新点) of the kitchen display file. Its serial number is the order
 * line's detail id, by which each line is sent once and a moved dish is matched again.
 */
public class NewDishItem implements Describable {
    public String foodId;
    public String foodName;
    public String billId;
    public String detailId;
    public String tableName;
    public String areaName;
    public String unit;
    public float num;
    // 分
    public int price;
    public int people;
    // 1 confirmed, 0 not
    public int confirmed;
    public String remark;
    public String waiterId;
    public String comboName;
    public String comboDetailId;

    public String getSerialId() {
        return detailId;
    }

    public String getSerialNum() {
        return detailId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setComboDetailId(String comboDetailId) {
        this.comboDetailId = comboDetailId;
    }

    /**
     * Serial number, bill (last 8 characters), table, area, food id, name, unit, count (capped at
     * 999999), price in yuan, people, confirmed flag, remark, waiter, combo name and combo line,
     * joined by commas; the texts lose their commas, as the other records' do.
     */
    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(ComboDetailParser.normalize(detailId)).append(",");
        if (billId.length() > 8) {
            billId = billId.substring(billId.length() - 8, billId.length());
        }
        sb.append(billId).append(",");
        sb.append(ComboDetailParser.normalize(tableName)).append(",");
        sb.append(ComboDetailParser.normalize(areaName)).append(",");
        sb.append(ComboDetailParser.normalize(foodId)).append(",");
        sb.append(ComboDetailParser.normalize(foodName)).append(",");
        sb.append(ComboDetailParser.normalize(unit)).append(",");
        if (num > 999999.0f) {
            num = 999999.0f;
        }
        sb.append(NumericUtils.formatTwoDecimalsNoNegZero(num)).append(",");
        sb.append(NumericUtils.formatTwoDecimalsNoNegZero(price / 100.0)).append(",");
        sb.append(people).append(",");
        sb.append(confirmed).append(",");
        sb.append(ComboDetailParser.normalize(remark)).append(",");
        sb.append(ComboDetailParser.normalize(waiterId)).append(",");
        sb.append(ComboDetailParser.normalize(comboName)).append(",");
        sb.append(ComboDetailParser.normalize(comboDetailId));
        return sb.toString();
    }
}
