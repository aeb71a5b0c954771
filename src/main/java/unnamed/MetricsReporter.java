/*
 * Sends crash and statistics events to a metrics endpoint. reportCrashEvent turns a
 * ReportCommonInfo into one MetricsEvent and passes it to reportEvents. reportEvents wraps each
 * event's payload with common device and app parameters and URL-encodes the result into a
 * "type=stat&content=" form string. reportCrash gzips that string and posts it through
 * postRequest, retrying up to five times. parseResponse reduces each reply to an IntPair, with the
 * HTTP code in currentValue and the JSON "status" field in maxValue. Success requires that status
 * to be 200.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MetricsReporter
{
    public static IntPair postRequest(RequestBody body)
    {
        try
        {
            // Any exception, including a failed send, is logged and turned into a null result. The
            // retry loop in reportCrash treats null as another failed attempt.
            Response response = HttpClient2.getInstance().postGzip("https://metrics.example/data/collect.json", body, "application/x-www-form-urlencoded");
            return parseResponse(response);
        }
        catch (Exception e)
        {
            AppLog.error("MetricsReport", e);
        }

        return null;
    }

    public static IntPair parseResponse(Response response)
    {
        if (response != null)
        {
            // currentValue carries the HTTP code. maxValue carries the body's "status", or -1 when
            // the JSON lacks it. maxValue stays unset when the body is missing or unreadable.
            IntPair result = new IntPair();
            result.setCurrentValue(response.code());
            ResponseBody responseBody = response.body();
            if (responseBody != null)
            {
                try
                {
                    String text = responseBody.string();
                    AppLog.debugFormat("MetricsReport", "response value %s", text);
                    JsonObject2 json = JsonObject2.parse(text);
                    if (json != null)
                    {
                        result.setMaxValue(json.getIntOrDefault("status", -1));
                    }
                }
                catch (Exception e)
                {
                    AppLog.error("MetricsReport", e);
                }
            }

            return result;
        }
        else
        {
            return null;
        }
    }

    public static boolean reportCrashEvent(String type, ReportCommonInfo info, String message, String eventId)
    {
        // Without common info there is nothing to describe the device, so nothing is sent.
        if (info == null)
        {
            return false;
        }
        else
        {
            MetricsEvent event = new MetricsEvent();
            event.setTimestamp(Clock.now());
            event.setType(type);
            // An empty id is replaced with a random UUID so each event still carries an
            // identifier.
            if (TextUtils.isEmpty(eventId))
            {
                eventId = UUID.randomUUID().toString();
            }

            event.setEventId(eventId);
            event.setVendor(info.getVendor());
            event.setCarrier(info.getCarrier() == null ? "" : info.getCarrier());
            event.setMessage(TextUtils.isEmpty(message) ? "" : message);
            String appId = info.getAppId();
            JsonObject2 extras = info.toPropertyBag();
            if (!TextUtils.isEmpty(appId))
            {
                // A failure to add apkHash is swallowed, so the event is still reported without
                // it.
                try
                {
                    extras.putString("apkHash", appId);
                }
                catch (Exception e)
                {
                }
            }

            event.setExtras(extras.toString());
            event.setSecret(info.getSecret());
            event.setTimeOffset(info.getTimeOffset());
            event.setSdkVersion(info.sdkVersion);
            event.setUuid(info.getUuid());
            AppLog.debugFormat("MetricsReport", "report crash %s", event.toString());
            // The single event goes through the same batch path as any other event list.
            List<MetricsEvent> events = Arrays.asList(event);
            return reportEvents(events);
        }
    }

    public static void fillCommonParams(JsonObject2 json, ReportCommonInfo info, MetricsEvent event)
    {
        // Any exception is logged and ends filling early, so keys after the failing one are
        // missing from json.
        try
        {
            json.putString("ch", event.getChannel());
            json.putString("ct", PlatformUtils2.getOsName());
            json.putString("dm", info.deviceModel);
            json.putString("sc", info.resolveUserId());
            json.putString("cityid", event.getCityId());
            String uuid = event.getUuid();
            // When the event has no uuid, the carrier string stands in, with "" if that is null
            // too.
            if (TextUtils.isEmpty(uuid))
            {
                uuid = info.getCarrier() == null ? "" : info.getCarrier();
            }

            json.putString("uuid", uuid);
            json.putString("app", info.getVendor());
            json.putString("net", event.getNet());
            json.putString("os", event.getOs());
            json.putString("appnm", info.getChannel());
            json.putString("brand", info.tag);
            json.putString("model", info.deviceModel);
            json.putString("did", info.getDeviceId());
            json.putString("uid", info.getRegion());
        }
        catch (Exception e)
        {
            AppLog.error("MetricsReport", e);
        }
    }

    public static boolean reportEvents(List<MetricsEvent> events)
    {
        ReportCommonInfo info = AppContext3.getReporter();
        boolean reported = false;
        // Nothing is sent without reporter info and a non-empty channel, and the method returns
        // false.
        if (info != null && !TextUtils.isEmpty(info.getChannel()))
        {
            for (MetricsEvent event : events)
            {
                // Events without a payload are skipped. Every other event is posted on its own, as
                // a one-element "evs" array.
                JsonObject2 payload = event.getPayload();
                if (payload != null)
                {
                    JsonArray2 evs = new JsonArray2();
                    evs.add(payload);
                    JsonObject2 content = new JsonObject2();
                    content.putValue("evs", evs);
                    fillCommonParams(content, info, event);
                    StringBuilder builder = new StringBuilder(1024);
                    builder.append("type=stat&content=");
                    String encoded;

                    try
                    {
                        encoded = URLEncoder.encode(content.toString(), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        AppLog.error("MetricsReport", e);
                        // An encoding failure yields "", which the check below uses to skip the
                        // event.
                        encoded = "";
                    }

                    if (!TextUtils.isEmpty(encoded))
                    {
                        // The flag is overwritten for each event sent, so the result reflects only
                        // the last event posted.
                        reported = reportCrash(builder.append(encoded).toString(), event.getType());
                    }
                }
            }
        }

        return reported;
    }

    public static boolean reportCrash(String content, String type)
    {
        AppLog.debugFormat("MetricsReport", "reportCrash %s %s", type, content);
        if (TextUtils.isEmpty(content))
        {
            return false;
        }
        else
        {
            byte[] data = Gzip.gzipCompressBytes(content.getBytes(TextUtils2.UTF8)).toBytes();
            // A missing compressed payload counts as a failure before any network call.
            if (data == null)
            {
                return false;
            }

            try
            {
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), data);
                // up to 5 attempts, 5 seconds apart, until the server answers with HTTP 200
                int attemptsLeft = 5;
                int httpCode = -1;
                int status = -1;

                do
                {
                    // When the post fails and returns null, httpCode keeps its previous value, so
                    // the attempt still counts as a failure. In the worst case the calling thread
                    // blocks for five posts and five 5-second sleeps.
                    IntPair result = postRequest(body);
                    if (result != null)
                    {
                        httpCode = result.getCurrentValue();
                        status = result.getMaxValue();
                    }

                    --attemptsLeft;
                    if (httpCode != 200)
                    {
                        Thread.sleep(5000L);
                    }
                }
                while (httpCode != 200 && attemptsLeft > 0);

                // An HTTP 200 ends the retries, but success needs the body's status to be 200 too.
                // For example, HTTP 200 with no parseable status gives status -1 and returns false
                // without retrying.
                if (status == 200)
                {
                    AppLog.info("MetricsReport", "Crash report success: " + type);
                    return true;
                }
                else
                {
                    AppLog.infoFormat("MetricsReport", "Crash report fail: %s httpCode=%d status=%s", type, httpCode, status);
                    return false;
                }
            }
            catch (Exception e)
            {
                AppLog.error("MetricsReport", "Crash report failure: " + e.getMessage(), e);
                return false;
            }
        }
    }
}
