/*
 * Plugs event reporting into OrderQuery2: it builds the report text from queued events, encodes it
 * as a request body, and treats a reply as successful only by its status field.
 */
package unnamed;

import okhttp3.RequestBody;

import java.util.List;

/**
 * 构建云日志客户端
 *
 */
public class ReportClient implements OrderQuery2<Event> {

    @Override
    public String convert(EventQueue2<Event> queue, List<Event> list) {
        return ReportBuilder2.buildEventsForSession(queue, list);
    }

    @Override
    public RequestBody findByKey(String sessionInfo) {
        return ReportBuilder2.encodeBytes(sessionInfo);
    }

    /**
     * Unparseable text yields -1, so true is returned only when "status" reads as 200.
     */
    @Override
    public boolean isSupported(String reponse) {
        JsonObject2 jo = JsonObject2.parse(reponse);
        int status = jo != null ? jo.getIntOrDefault("status", -1) : -1;
        return status == 200;
    }

    @Override
    public String getName() {
        return "https://report.example/";
    }
}
