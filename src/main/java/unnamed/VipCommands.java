/*
 * Registers one handler group for member operations under the given type. Each MethodAction pairs
 * a command key with its description. The local commands cover lookup, password checks, charging
 * and member listing. The cloud commands cover cards, recharges and their cancellation, transfers,
 * loss reporting and card return. All 28 actions go in one createHandler call under the key "VIP"
 * with the label "会员".
 */
package unnamed;

public class VipCommands {
    public static void registerVipCommands(int type, MethodActionMap handlers) {
        // CHECK_VIP and CHECK_VIP_MUL both match the id against member number or phone with a
        // password check; the first yields one member and the second a list.
        MethodAction[] actions = new MethodAction[]{
                MethodAction.of("INFO", "获取会员信息"),
                MethodAction.of("UPDATE_PWD", "修改会员密码"),
                MethodAction.of("SEARCH", "搜索会员"),
                MethodAction.of("CHARGE", "充值"),
                MethodAction.of("LIST_CHARGE", "获取充值记录列表"),
                MethodAction.of("SIZE_CHARGE", "获取充值记录数量"),
                MethodAction.of("CHECK_VIP", "获取会员号或手机号等于id且密码符合的会员"),
                MethodAction.of("CHECK_VIP_MUL", "获取会员号或手机号等于id且密码符合的会员列表"),
                MethodAction.of("FIND_VIPS", "获取会员号或手机号等于id的会员"),
                MethodAction.of("COUNT_VIP", "获取会员数量"),
                MethodAction.of("LIST_VIP", "获取会员列表"),
                MethodAction.of("ADD_VIP", "本地添加会员"),
                MethodAction.of("MODIFY_VIP", "本地修改会员信息"),
                MethodAction.of("CLOUD_LIST_TYPE", "云获取会员卡类型列表"),
                MethodAction.of("CLOUD_ADD", "云添加会员"),
                MethodAction.of("CLOUD_RECHARGE", "云充值"),
                MethodAction.of("CLOUD_REPORT_LOSS", "云挂失/解挂"),
                MethodAction.of("CLOUD_TRANSFER_BALANCE", "云转账"),
                MethodAction.of("CLOUD_WITHDRAWAL", "云退卡"),
                MethodAction.of("CLOUD_LIST_UNUSE", "云获取未绑定会员卡列表"),
                MethodAction.of("CLOUD_SEARCH_VIP", "云查询指定条件的会员"),
                MethodAction.of("CLOUD_MODIFY_PWD", "云修改会员密码"),
                MethodAction.of("CLOUD_GET_RECHARGE_INFO", "云获取充值赠送规则"),
                MethodAction.of("CLOUD_MODIFY_INFO", "云修改会员信息"),
                MethodAction.of("CLOUD_LIST_UNUSE_BY_PID", "云获取指定id的未绑定会员卡列表"),
                MethodAction.of("CLOUD_RECHARGE_CANCEL", "云撤销充值"),
                MethodAction.of("CLOUD_GET_RECHARGE_CANCEL_INFO", "获取云撤销充值信息"),
                MethodAction.of("CLOUD_GET_VIP_INFO", "获取指定ID的会员信息")};
        handlers.createHandler(type, "VIP", "会员", actions);
    }
}
