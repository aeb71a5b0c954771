package unnamed;

// 业务结果回调接口
public interface ResultCallback4 {

    /***
     * @param businessCode 业务码
     * @param businessMsg 业务消息
     */
    void onResult(int businessCode, JsonObject2 businessMsg);
}
