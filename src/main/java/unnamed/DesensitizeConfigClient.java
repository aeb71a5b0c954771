/*
 * Fetches the desensitize settings by posting the DESENSITIZE_SETTINGS config type to the
 * query-settings endpoint through the inherited send, then parses the reply into a
 * DesensitizeConfig.
 */
package unnamed;

import com.px.config.ConfigTypeEnum;

public class DesensitizeConfigClient extends HttpAdaptClientWrapper implements ResultProvider {
    public DesensitizeConfigClient(PxHttpClient host) {
        super(host);
    }

    @Override
    public DesensitizeConfig getDesensitizeConfig() {
        JsonObject2 request = new JsonObject2();
        request.put("configType", ConfigTypeEnum.DESENSITIZE_SETTINGS.getConfigType());
        JsonObject2 rst = super.send("/hq-bridging/config/querySettings", request);
        AppLog.debugFormat("HttpConfigClientImpl", "getDesensitizeSettingsDO Ret = %s", rst);
        // A null reply, or one without desensitizeMsg, is logged and thrown as a RuntimeException
        // instead of being parsed.
        if (rst == null || rst.getValue("desensitizeMsg") == null) {
            AppLog.warn("HttpConfigClientImpl", "错误的返回值");
            throw new RuntimeException("错误的返回值");
        }
        return DesensitizeConfig.DEFAULT.readObject(rst);
    }
}
