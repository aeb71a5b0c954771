/*
 * Upload settings for app-log reports: a fixed endpoint name, every key accepted, the body built
 * from the queued results, and keys encoded as request bodies.
 */
package unnamed;

import okhttp3.RequestBody;

import java.util.List;

public class AppLogConfig implements OrderQuery2<NetworkResult> {

    @Override
    public String getName() {
        return "http://report.example/broker-service/applog/";
    }

    @Override
    public boolean isSupported(String key) {
        return true;
    }

    @Override
    public String convert(EventQueue2<NetworkResult> eventQueue2, List<NetworkResult> list) {
        return ReportBuilder2.buildLogContent(list);
    }

    @Override
    public RequestBody findByKey(String key) {
        return ReportBuilder2.encodeBytes(key);
    }
}
