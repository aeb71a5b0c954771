package unnamed;

/**
 * Shortcut group 5: the bill screen, whose keys BillKeyEventDispatcher runs. Actions 7-18 click the
 * pay items that the dispatcher maps them to (PayInputView's items, id = index + 1).
 */
public class CustomKeysProvider implements TableStatusProvider {
    @Override
    public String getName() {
        return "结账状态";
    }

    @Override
    public String getActionName(int action) {
        switch (action) {
            case 1:
                return "结账";
            case 2:
                return "返回";
            case 3:
                return "全单折扣";
            case 4:
                return "并台";
            case 5:
                return "预打";
            case 6:
                return "换台";
            case 7:
                return "全单折扣";
            case 8:
                return "方案折扣";
            case 9:
                return "抹零";
            case 10:
                return "服务费";
            case 11:
                return "现金";
            case 12:
                return "银行卡";
            case 13:
                return "会员卡";
            case 14:
                return "团购券";
            case 15:
                return "优惠券";
            case 16:
                return "第三方支付";
            case 17:
                return "挂账";
            case 18:
                return "免单";
            case 19:
                return "点菜";
            case 20:
                return "查看整单备注";
            case 21:
                return "清除输入";
            case 22:
                return "重打上次预打";
            case 23:
                return "重置结账";
            default:
                return "未知";
        }
    }
}
