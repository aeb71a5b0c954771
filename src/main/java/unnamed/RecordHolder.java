/*
 * Carries eleven loosely named fields, ten strings and one flag, through plain getters and
 * setters. fromBillDetail fills them from a BillDetail, so each slot's meaning depends on the
 * source rather than on its name.
 */
package unnamed;

public class RecordHolder {
    public String category;
    public String code;
    public String note;
    public String phone;
    public String remark;
    public String status;
    public String subtitle;
    public String tag;
    public String title;
    /**
     * Set by fromBillDetail to whether a card number is present.
     */
    public boolean visible;
    public String url;

    public void setUrl(String value) {
        this.url = value;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getTag() {
        return this.tag;
    }

    public String getNote() {
        return this.note;
    }

    public String getTitle() {
        return this.title;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getCode() {
        return this.code;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getCategory() {
        return this.category;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The pad's bill preview from BillSettlement.getBillPreview, in the pad reply's layout (as the
     * bill query's receipt text): member card, name and level with the member flag; balance, gift
     * money and score; need, discount and real money; the service charge last.
     */
    public static RecordHolder fromBillDetail(BillDetail detail) {
        RecordHolder holder = new RecordHolder();
        // Slot mapping: title holds the card number, subtitle the member name, code the level,
        // category the balance, remark the gift money, status the score, phone the need money, tag
        // the discount, url the real money and note the service charge. Readers must follow this
        // mapping, not the field names.
        holder.setTitle(detail.cardNo);
        holder.setSubtitle(detail.vipName);
        holder.setCode(detail.levelName);
        // A null cardNo marks a non-member bill; the money fields are copied either way.
        holder.setVisible(detail.cardNo != null);
        holder.setCategory(detail.balance);
        holder.setRemark(detail.giftMoney);
        holder.setStatus(detail.score);
        holder.setPhone(detail.needMoney);
        holder.setTag(detail.discountMoney);
        holder.setUrl(detail.realMoney);
        holder.setNote(detail.serviceCharge);
        return holder;
    }
}
