/*
 * Logs in to the cloud service by posting the request's JSON to the login path. Returns the server
 * config read from the response's data object, or null on a null request or a response code that
 * isCodeOk rejects.
 */
package unnamed;

/**
 * Hermes 云客户端实现类 仅仅做了登录
 */
public class HttpHermesCloudClientImpl extends HttpAdaptClientWrapper implements HermesCloudClient {

    public HttpHermesCloudClientImpl(PxHttpClient config) {
        super(config);
    }

    /**
     * 登录
     *
     * @param req 请求体
     * @return 返回配置
     */
    @Override
    public ServerConfig login(LoginRequest req) {
        if (req == null) {
            return null;
        }
        final PxHttpClient client = this.client;
        JsonObject2 jsonBody = new JsonObject2();
        req.write(jsonBody);
        JsonObject2 object = client.sendMessage("/hermes-pos/login", jsonBody, true, false);
        AppLog.debugFormat("HttpHermesCloudClientImpl", "hermes cloud login ret: %s", object);
        if (this.client.isCodeOk(object)) {
            return ServerConfig.PROTOTYPE.readObject(object.getObject("data"));
        }

        return null;
    }
}
