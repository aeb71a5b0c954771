package unnamed;

/**
 * All four values arrive as strings, in this fixed argument order.
 */
public interface ResultCallback7 {
    /**
     * 登录回调
     *
     * @param account  手机号
     * @param userName 用户姓名
     * @param userId   用户
     * @param avatar   用户头像
     */
    void onResult(String account, String userName, String userId, String avatar);
}
