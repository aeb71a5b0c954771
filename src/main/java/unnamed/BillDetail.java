package unnamed;

/**
 * The bill preview of a table that BillSettlement.getBillPreview builds: the amounts as money text
 * (need, real, service charge, discount) and the member's card, name, level, balance, score, gift
 * money and phone ("非会员" as level without a member).
 */
public class BillDetail {
    public String needMoney;
    public String realMoney;
    public String serviceCharge;
    public String discountMoney;
    public String levelName;
    public String cardNo;
    public String vipName;
    public String balance;
    public String score;
    public String giftMoney;
    public String phone;

    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setGiftMoney(String giftMoney) {
        this.giftMoney = giftMoney;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
