/*
 * Answers a login request from a device session and reports the result both to the router and as a
 * JSON flag.
 */
package unnamed;

public class LoginHandler extends ServiceProcess {

    public LoginHandler(PosApi stats) {
        super(stats, 23);
    }

    /**
     * The payload holds fixed-width fields back to back: the user code at offset 0 (5 bytes), the
     * password at 5 (8 bytes) and the version at 13 (10 bytes).
     */
    @Override
    public void handle(MessageData request, MessageRouter router, DeviceSession terminal) {
        final byte[] data = request.getData();
        int pos = 0;
        String userCode = getString(data, pos, 5);
        pos += 5;
        String password = getString(data, pos, 8);
        pos += 8;
        String ver = getString(data, pos, 10);
        pos += 10;
        PayStatus status = login(terminal, userCode, password, ver);
        router.sendNamed(request, status.getMessage(), status.isSuccess());

    }

    public final PayStatus login(DeviceSession terminal, String account, String password, String version) {
        User user = terminal.getUser();
        AppLog.verboseFormat("UserLoginProcess", "teLogin %d %s %s %s", terminal.getId(), account, "***", version);
        String errorMessage;
        if (user == null || !user.getNumberId().equals(account) || user.getDevPassword().equals(password)) {
            errorMessage = stats.login(terminal, account, password);
            user = terminal.getUser();
        } else {
            errorMessage = "密码错误";
        }
        // Success requires both no error text and a user on the session after the branch above.
        boolean state = errorMessage == null && user != null;
        JsonObject2 data = new JsonObject2();
        data.putBoolean("result", state);
        // The result flag is sent whether login succeeded or failed.
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard33, data);
        // On success the message is "1~" plus the display name and number id, for example
        // "1~Front~00012"; otherwise it is a fixed prefix plus errorMessage.
        return new PayStatus(state, state ? "1~" + user.getDisplayName() + "~" + user.getNumberId() : "登录失败," + errorMessage);
    }
}
