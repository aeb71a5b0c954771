/*
 * Keeps request counters per operation on top of InvokeWatcher's entries map. Codes below 136 are
 * fixed protocol operations: they get a built-in name and are keyed by that name through
 * recordByName. Higher codes are keyed by "code->name". Their label comes from MethodActionMap,
 * and unknown pairs fall back to the shared default entry. Each lookup creates or reuses a
 * RequestStat and adds the value to it.
 */
package unnamed;

public class RequestStatsRecorder extends InvokeWatcher {
    public final MethodActionMap methodActionMap;

    public RequestStatsRecorder(MethodActionMap methodActionMap) {
        this.methodActionMap = methodActionMap;
        // The shared default entry for unsupported operations has an empty key and is reused for
        // every unknown code-and-name pair.
        super.defaultEntry.init("", "不支持操作类型");
    }

    public void recordOperation(int operationCode, String name, long value) {
        // Any code below 136 that isn't listed, for example 122, gets the generic
        // unknown-operation name.
        if (operationCode < 136) {
            String operationName;
            switch (operationCode) {
                case 118:
                    operationName = "SET_VERSION 设置通信版本号";

                    break;
                case 120:
                    operationName = "GET_VERSION 获取服务器最大通信版本号";

                    break;
                case 128:
                case 136:
                    operationName = "GET_TIME 获取服务器时间";

                    break;
                case 130:
                    operationName = "GET_RSA_PWD 获取RSA密码";

                    break;
                case 132:
                    operationName = "GET_AES_PWD 获取AES密码";

                    break;
                case 134:
                    operationName = "LOGIN 用户登录";

                    break;
                default:
                    operationName = "未知操作类型";

                    break;
            }
            recordByName(operationCode, operationName, value);
        } else {
            String key = operationCode + "->" + name;
            RequestStat requestStat = this.entries.get(key);
            if (requestStat == null) {
                MethodAction action = this.methodActionMap.findMethodAction(operationCode, name);
                // An unknown pair is cached under its key pointing at the default entry, so later
                // calls skip the map search and all unknown pairs add to one counter.
                if (action == null) {
                    requestStat = this.defaultEntry;
                }
                else {
                    requestStat = new RequestStat();
                    requestStat.init(key, action.getName() + " " + action.getDesc());
                }
                this.entries.put(key, requestStat);
            }
            requestStat.record(value);
        }
    }

    /**
     * Keyed by operation name, not code, so different unknown codes below 136 share one entry,
     * whose id is the code of the first call; for example 122 then 124 both record into the entry
     * with id "122".
     */
    public final void recordByName(int operationCode, String operationName, long value) {
        RequestStat requestStat = this.entries.get(operationName);
        if (requestStat == null) {
            requestStat = new RequestStat();
            requestStat.init(String.valueOf(operationCode), operationName);
            this.entries.put(operationName, requestStat);
        }
        requestStat.record(value);
    }
}
