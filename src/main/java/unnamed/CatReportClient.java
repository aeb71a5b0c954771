package unnamed;

import okhttp3.RequestBody;

import java.util.List;

/**
 * 构建云日志(cat)客户端: sends the queued error logs (NetworkResult) as one gzipped log content,
 * as ReportClient does for the events.
 */
public class CatReportClient implements OrderQuery2<NetworkResult> {

    @Override
    public String convert(EventQueue2<NetworkResult> queue, List<NetworkResult> list) {
        return ReportBuilder2.buildLogContent(list);
    }

    @Override
    public RequestBody findByKey(String content) {
        return ReportBuilder2.encodeBytes(content);
    }

    /**
     * True only for a JSON response whose status is 200, as for the event client.
     */
    @Override
    public boolean isSupported(String reponse) {
        JsonObject2 jo = JsonObject2.parse(reponse);
        int status = jo != null ? jo.getIntOrDefault("status", -1) : -1;
        return status == 200;
    }

    /**
     * The report endpoint's URL.
     */
    @Override
    public String getName() {
        return "https://report.example/";
    }
}
