/*
 * Converts kitefly Log objects and cached logs into JSON text for local storage and upload.
 * populateLocalLog flattens one log into a single object, and populateNetworkLog wraps one log in
 * a one-element array holding category, env and logs. groupLogs buckets logs under keys of the
 * form token@..,type@..,reportChannel@... buildCacheBatches then splits those keys with
 * extractKeyPart and emits payloads of up to ten logs, each mapped from its JSON text to the
 * source sublist. populateCacheLog does the same for cached logs whose keys carry nine parts.
 * validateKey and valueOrDefault are shared by all of these.
 */
package loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogConvertor
{
    /**
     * Builds one flat JSON object with process name, thread name, thread id and a main-thread
     * flag, then the option entries, then type, ts and log. Any Throwable is logged and the object
     * built so far is returned. A null option map, or a key rejected by validateKey, therefore
     * drops every field that comes later.
     */
    public static String populateLocalLog( Context context, Log log)
    {
        JSONObject logJSON = new JSONObject();

        try
        {
            String processName = AppEnv.getProcessName(context);
            if ( !TextUtils.isEmpty(processName) )
            {
                logJSON.put("processName", processName);
            }

            String threadName = log.threadName;
            if ( !TextUtils.isEmpty(threadName) )
            {
                logJSON.put("threadName", threadName);
            }

            String threadId = log.threadId;
            if ( !TextUtils.isEmpty(threadId) )
            {
                logJSON.put("threadId", threadId);
            }

            // The main-thread flag is written as 1 or 0, not as a boolean.
            logJSON.put("isMainThread", log.isMainThread ? 1 : 0);


            //option
            Iterator it = log.option.entrySet().iterator();
            // Only entries with a non-empty key and a non-null value are copied. They are put
            // after the thread fields, so an option named threadId replaces that value. An option
            // named type, ts or log is in turn replaced by the fields written below.
            while ( it.hasNext() )
            {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>)it.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if ( key != null && key.length() != 0 && val != null )
                {
                    logJSON.put(validateKey(entry.getKey()), entry.getValue());
                }
            }

            //tag
            String tag = log.tag;
            // An empty tag becomes default. The ts written next is in seconds: log.ts is taken as
            // milliseconds and divided by 1000, so 5123 gives 5. A zero or negative ts uses the
            // current time instead.
            logJSON.put("type", TextUtils.isEmpty(tag) ? "default" : tag);

            //ts
            logJSON.put("ts", log.ts <= 0 ? System.currentTimeMillis() / 1000 : log.ts / 1000);

            if (!TextUtils.isEmpty(log.log)) {
                logJSON.put("log", log.log);
            }

            LogUtils.debug("FLY_DEBUG", "populate local log" + logJSON);
        }
        catch( Throwable e )
        {
            LogUtils.error("FLY_DEBUG", "LogConvertor populateLocalLog", e);
        }

        return logJSON.toString();
    }

    /**
     * Returns the key unchanged, or an empty string for null or empty input. In test mode the key
     * must be 1 to 64 characters drawn from letters, digits, underscore and hyphen; otherwise
     * IllegalArgumentException is thrown. Both callers in this class catch that exception in their
     * outer catch.
     */
    public static String validateKey( String key )
    {
        if ( TextUtils.isEmpty(key) )
        {
            return "";
        }

        if ( DebugFlags.testMode )
        {
            Pattern hashInfoPat = Pattern.compile("[0-9a-zA-Z_-]{1,64}");
            Matcher matcher = hashInfoPat.matcher(key);
            if ( !matcher.matches() )
            {
                throw new IllegalArgumentException("wrong key");
            }
        }

        return key;
    }

    /**
     * Treats null, empty and the literal text null alike, returning def for all three. This
     * matters because appending a null field to a group key writes the text null into it.
     */
    public static String valueOrDefault( String value, String def )
    {
        if ( !TextUtils.isEmpty(value) && !"null".equals(value) )
        {
            return value;
        }

        return def;
    }

    /**
     * Buckets logs under a key of the form token@T,type@G,reportChannel@C, keeping each list in
     * input order. A null context or null list gives an empty map. A Throwable part-way, such as a
     * null element, leaves the map holding the logs grouped so far.
     */
    public static Map<String, List<Log>> groupLogs( Context context,List<Log> logs)
    {
        Map<String, List<Log>> map = new HashMap<String, List<Log>>();
        try {
            if (context == null || logs == null) {
                return new HashMap<String, List<Log>>();
            }
            for (Log log : logs) {
                // The token resolves as log.token if set, else the AppEnv token if set, else the
                // tag's entry in DebugFlags.tagTokens, else an empty string.
                String tag = TextUtils.isEmpty(log.tag) ? "default" : log.tag;
                String token = DebugFlags.tagTokens.get(tag);
                if (TextUtils.isEmpty(token)) {
                    token = "";
                }

                String t = AppEnv.getToken(context);
                if (!TextUtils.isEmpty(log.token)) {
                    t = log.token;
                }
                if (!TextUtils.isEmpty(t)) {
                    token = t;
                }

                StringBuilder builder = new StringBuilder(64);
                builder.append("token").append("@").append(token);
                builder.append(",");
                builder.append("type").append("@").append(tag);
                builder.append(",");
                // A null reportChannel is appended as the text null, which extractKeyPart later
                // turns back into an empty string. Example: token abc, tag t1 and channel null
                // give token@abc,type@t1,reportChannel@null. Parsing splits on commas and @, so
                // the parts must contain neither character to come back intact.
                builder.append("reportChannel").append("@").append(log.reportChannel);
                String key = builder.toString();
                // The list is fetched and put back on every pass, which also creates the bucket on
                // the first log with that key.
                List<Log> lgs = map.get(key);
                if (lgs == null) {
                    lgs = new ArrayList<Log>();
                }
                lgs.add(log);
                map.put(key, lgs);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Turns groups of cached logs into upload payloads. Each key needs at least nine
     * comma-separated name@value parts, at indexes 0 to 8: token, type, sdk version, os version,
     * app version, network type, main-thread flag, process name and an env JSON string. The result
     * maps each payload's JSON text to the sublist of cached logs it carries. Any Throwable, such
     * as a short key, malformed JSON or a non-numeric value, discards everything and yields an
     * empty map.
     */
    public static Map<String, List<CachedLog>> populateCacheLog(Context context, Map<String, List<CachedLog>> values)
    {
        try {
            Map<String, List<CachedLog>> jsonMap = new HashMap<String, List<CachedLog>>();
            if (values != null) {
                Iterator it = values.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<CachedLog>> entry = (Map.Entry<String, List<CachedLog>>) it.next();
                    String[] pairs = entry.getKey().split(",");
                    String token = extractKeyPart(pairs[0]);
                    String type = extractKeyPart(pairs[1]);
                    String sdkVersion = extractKeyPart(pairs[2]);
                    String osVersion = extractKeyPart(pairs[3]);
                    String appVersion = extractKeyPart(pairs[4]);
                    String isMainThread = extractKeyPart(pairs[6]);
                    String networkType = extractKeyPart(pairs[5]);
                    String processName = extractKeyPart(pairs[7]);
                    String penCache = extractKeyPart(pairs[8]);

                    JSONObject outJSON = new JSONObject();
                    outJSON.put("category", type);
                    outJSON.put("category_type", "fe_perf");

                    JSONObject envJSON;
                    // The ninth part, when non-empty, seeds the env object as JSON. The fields put
                    // below replace any keys of the same name.
                    if (TextUtils.isEmpty(penCache)) {
                        envJSON = new JSONObject();
                    } else {
                        envJSON = new JSONObject(penCache);
                    }
                    envJSON.put("os", DebugFlags.testMode ? "android_kitefly_test" : "Android");
                    envJSON.put("osVersion", osVersion);
                    envJSON.put("sdkVersion", sdkVersion);
                    envJSON.put("processName", processName);
                    envJSON.put("isMainThread", isMainThread);
                    envJSON.put("appVersion", appVersion);
                    envJSON.put("deviceProvider", Build.MANUFACTURER);
                    envJSON.put("app", AppEnv.getPackageName(context));
                    envJSON.put("deviceType", Build.MODEL);
                    envJSON.put("mccmnc", AppEnv.getSimOperator(context));
                    envJSON.put("token", token);
                    String deviceId = DeviceIdProvider.getInstance().getId(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = "";
                    }
                    envJSON.put("deviceId", deviceId);
                    envJSON.put("reportVersion", AppEnv.getVersionName(context));
                    envJSON.put("networkType", networkType);
                    // networkType carries the value stored with the logs, while reportNetworkType
                    // is the network type at the time the payload is built.
                    envJSON.put("reportNetworkType", NetworkUtils2.getNetworkType2(context));

                    outJSON.put("env", envJSON);

                    List<CachedLog> value = entry.getValue();
                    int length = value.size();
                    int i = 0;
                    // Logs are sent in batches of ten. With 23 logs, i runs through 0-9, 10-19 and
                    // 20-22, giving three payloads.
                    while (i < length) {
                        JSONArray logsJSON = new JSONArray();
                        JSONArray out = new JSONArray();
                        int nextIndex = i + 10;

                        int endIndex = nextIndex > length ? length : nextIndex;
                        while (i < endIndex) {
                            CachedLog cachedLog = value.get(i);
                            JSONObject logJSON = new JSONObject();

                            // tagsJson is parsed for each log; invalid JSON throws, and the whole
                            // result becomes an empty map.
                            JSONObject tags = new JSONObject(cachedLog.tagsJson);

                            // report_traffic and report_createdTime move out of tags into the log
                            // item. Traffic becomes name and _value, and report_network is set to
                            // 1 on Wi-Fi and 0 otherwise. Created time becomes created_at, and
                            // uploaded_at is the current time in seconds; both are written as
                            // strings.
                            Object traffic = tags.remove("report_traffic");

                            if (traffic != null) {
                                logJSON.put("name", "report_traffic");
                                logJSON.put("_value", traffic);

                                tags.put("report_network", AppEnv.isWifiConnected(context) ? 1 : 0);
                            }

                            Object createdTs = tags.remove("report_createdTime");
                            if (createdTs != null) {
                                logJSON.put("created_at", "" + createdTs);
                                logJSON.put("uploaded_at", "" + System.currentTimeMillis() / 1000);

                                // lossRatio is left out when kiteflyRatio equals -1.0.
                                if (KiteflyDebugStats.kiteflyRatio != -1.0d) {
                                    logJSON.put("lossRatio", KiteflyDebugStats.kiteflyRatio);
                                }
                            }

                            if ("fe_log_report".equals(type)) {
                                // Status is added only for the fe_log_report category: status 0
                                // gives realtime and any other value gives standard.
                                tags.put("status", cachedLog.status == 0 ? "realtime" : "standard");
                            }

                            String valueStr = cachedLog.value;
                            // An empty value or nil is left out. Anything else is parsed as a
                            // long, and a non-number throws NumberFormatException, which empties
                            // the whole result.
                            if (!TextUtils.isEmpty(valueStr) && !"nil".equals(valueStr)) {
                                logJSON.put("value", Long.valueOf(valueStr));
                            }

                            logJSON.put("tags", tags);
                            logJSON.put("type", cachedLog.type);
                            // ts is copied as stored, with no conversion.
                            logJSON.put("ts", cachedLog.ts);

                            logsJSON.put(logJSON);
                            i++;
                        }

                        // outJSON is shared by all batches of a group, and its logs field is
                        // replaced each time. The payload text must therefore be taken at once, as
                        // out.toString() does below.
                        outJSON.put("logs", logsJSON);
                        out.put(outJSON);

                        LogUtils.debug("FLY_DEBUG", "populate cache log" + out);
                        // nextIndex - 10 equals the batch start, so the sublist covers exactly the
                        // logs just serialized; it is a view backed by the group's list. If two
                        // batches produce identical text, only the later sublist is kept.
                        jsonMap.put(out.toString(), entry.getValue().subList(nextIndex - 10, endIndex));
                        i = nextIndex;
                    }
                }
            }
            return jsonMap;
        } catch (Throwable e) {
            LogUtils.error("FLY_DEBUG", "LogConvertor populateCacheLog", e);
            return new HashMap<String, List<CachedLog>>();
        }
    }


    /**
     * Builds a one-element JSON array holding one log's upload payload: a category from
     * reportChannel (fe_log_report when empty), an env object and a logs array. Any Throwable is
     * logged and gives the text [], because the object is added to the array only at the end.
     */
    public static String populateNetworkLog( Context context, Log log)
    {
        JSONArray arrayJSON = new JSONArray();
        try
        {
            String deviceId = DeviceIdProvider.getInstance().getId(context);
            JSONObject logJSON = new JSONObject();

            String reportChannel = TextUtils.isEmpty(log.reportChannel) ? "fe_log_report" : log.reportChannel;
            logJSON.put("category", reportChannel);
            logJSON.put("category_type", "fe_perf");

            JSONObject envJSON = new JSONObject();
            envJSON.put("os", DebugFlags.testMode ? "android_kitefly_test" : "Android");
            envJSON.put("osVersion", Build.VERSION.RELEASE);
            envJSON.put("sdkVersion", "2.1.21");
            envJSON.put("deviceProvider", Build.MANUFACTURER);
            // valueOrDefault turns a null, empty or "null" package name or version into an empty
            // string.
            envJSON.put("app", valueOrDefault(AppEnv.getPackageName(context), ""));
            envJSON.put("appVersion", valueOrDefault(AppEnv.getVersionName(context), ""));
            envJSON.put("deviceType", Build.MODEL);
            envJSON.put("mccmnc", AppEnv.getSimOperator(context));
            envJSON.put("processName", AppEnv.getProcessName(context));
            envJSON.put("threadName", log.threadName);
            envJSON.put("threadId", log.threadId);
            envJSON.put("isMainThread", log.isMainThread ? 1 : 0);

            // envMaps entries with a non-empty key and a non-null value are added after the fixed
            // env fields, so they replace same-named fields. Their keys go through validateKey.
            if (log.envMaps != null) {
                Iterator it = log.envMaps.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                    String key = entry.getKey();
                    Object val = entry.getValue();

                    if (key != null) {
                        if (key.length() != 0) {
                            if (val != null) {
                                envJSON.put(validateKey((String) entry.getKey()), entry.getValue());
                            }
                        }
                    }
                }
            }

            String tag = TextUtils.isEmpty(log.tag) ? "default" : log.tag;
            String token = DebugFlags.tagTokens.get(tag);
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            // This reaches the same precedence as groupLogs by a different order of checks:
            // log.token, then the AppEnv token, then the tag token, then an empty string.
            String t = AppEnv.getToken(context);
            if (!TextUtils.isEmpty(log.token)) {
                t = log.token;
            }
            if (TextUtils.isEmpty(t)) {
                t = token;
            }
            envJSON.put("token", t);

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            envJSON.put("deviceId", deviceId);
            // Concatenating with an empty string writes the network type as text.
            envJSON.put("networkType", "" + NetworkUtils2.getNetworkType2(context));
            logJSON.put("env", envJSON);

            JSONArray logsJSON = new JSONArray();
            JSONObject logJSONItem = new JSONObject();
            //option
            JSONObject optionJSON = new JSONObject();

            if (!TextUtils.isEmpty(log.log)) {
                optionJSON.put("log", log.log);
            }

            // With a null option map the logs array stays empty, so value, tags, type and ts are
            // all left out.
            if(log.option != null)
            {
                // Removing these keys changes the caller's option map, and report_network is added
                // to it. A second call on the same log no longer finds report_traffic or
                // report_createdTime.
                Object traffic = log.option.remove("report_traffic");
                if (traffic != null) {
                    logJSONItem.put("name", "report_traffic");
                    logJSONItem.put("_value", traffic);

                    log.option.put("report_network", AppEnv.isWifiConnected(context) ? 1 : 0);
                }

                Object createdTs = log.option.remove("report_createdTime");
                if (createdTs != null) {
                    logJSONItem.put("created_at", "" + createdTs);
                    logJSONItem.put("uploaded_at", "" + System.currentTimeMillis() / 1000 + "");

                    if (KiteflyDebugStats.kiteflyRatio != -1.0d) {
                        logJSONItem.put("lossRatio", KiteflyDebugStats.kiteflyRatio);
                    }
                }


                // The remaining option entries, including the report_network added above, become
                // tags. log.log was put first, so an option named log replaces it.
                Iterator optionIt = log.option.entrySet().iterator();
                while (optionIt.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) optionIt.next();
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if (key != null && key.length() != 0 && val != null) {
                        optionJSON.put(validateKey(entry.getKey()), entry.getValue());
                    }
                }

                if ("fe_log_report".equals(reportChannel)) {
                    // Status 0 gives realtime and any other value gives standard, only on the
                    // fe_log_report channel.
                    optionJSON.put("status", log.status == 0 ? "realtime" : "standard");
                }


                if (log.value != null) {
                    logJSONItem.put("value", log.value.longValue());
                }

                logJSONItem.put("tags", optionJSON);

                logJSONItem.put("type", TextUtils.isEmpty(log.tag) ? "default" : log.tag);

                // Same seconds conversion as populateLocalLog: log.ts is divided by 1000, and a
                // zero or negative ts uses the current time.
                logJSONItem.put("ts", log.ts <= 0 ? System.currentTimeMillis() / 1000 : log.ts / 1000);


                logsJSON.put(logJSONItem);
            }
            logJSON.put("logs", logsJSON);

            arrayJSON.put(logJSON);

            LogUtils.debug("FLY_DEBUG", "populate network log" + arrayJSON);
        }
        catch( Throwable e )
        {
            LogUtils.error("FLY_DEBUG", "LogConvertor populateLog", e);
        }

        return arrayJSON.toString();
    }

    /**
     * Returns the text after the single @ in a name@value part, with null text and empty values
     * mapped to an empty string. token@abc gives abc. token@ and token both give an empty string,
     * because split drops trailing empty strings. a@b@c also gives an empty string, since it has
     * three pieces. A null pair throws NullPointerException.
     */
    public static String extractKeyPart(String pair)
    {
        String[] split = pair.split("@");
        if ( split.length == 1 )
        {
            return "";
        }
        else if ( split.length == 2 )
        {
            return valueOrDefault(split[1], "");
        }

        return "";
    }

    /**
     * Builds upload payloads from raw logs. It groups them with groupLogs, then emits batches of
     * up to ten logs per group, each mapped from its JSON text to the matching sublist of that
     * group. A Throwable stops the loop, and the batches made so far are returned. Null logs, or a
     * null context, give an empty map.
     */
    public static Map<String, List<Log>> buildCacheBatches(Context context, List<Log> logs)
    {
        Map<String, List<Log>> jsonMap = new HashMap<String, List<Log>>();
        Map<String, List<Log>> groupLogs = groupLogs(context, logs);

        if ( logs != null )
        {
            try {
                Iterator it = groupLogs.entrySet().iterator();
                while (it.hasNext()) {
                    //token, type, reportChannel
                    Map.Entry<String, List<Log>> entry = (Map.Entry<String, List<Log>>) it.next();
                    String[] pairs = entry.getKey().split(",");

                    //extract key info
                    String token = extractKeyPart(pairs[0]);
                    String type = extractKeyPart(pairs[1]);
                    // Parts are read by position 0 to 2, in the order groupLogs writes them. A
                    // channel written as null comes back empty and defaults to fe_log_report here.
                    String reportChannel = extractKeyPart(pairs[2]);

                    JSONObject jsObj = new JSONObject();
                    if (TextUtils.isEmpty(reportChannel)) {
                        reportChannel = "fe_log_report";
                    }
                    jsObj.put("category", reportChannel);
                    jsObj.put("category_type", "fe_perf");

                    JSONObject envObj = new JSONObject();
                    envObj.put("os", DebugFlags.testMode ? "android_kitefly_test" : "Android");
                    envObj.put("token", token);
                    String deviceId = DeviceIdProvider.getInstance().getId(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = "";
                    }
                    envObj.put("deviceId", deviceId);
                    envObj.put("osVersion", Build.VERSION.RELEASE);
                    // This env is smaller than the one in populateNetworkLog: it has no process or
                    // thread fields.
                    envObj.put("sdkVersion", "2.1.21");
                    envObj.put("deviceProvider", Build.MANUFACTURER);
                    envObj.put("app", valueOrDefault(AppEnv.getPackageName(context), ""));
                    envObj.put("appVersion", valueOrDefault(AppEnv.getVersionName(context), ""));

                    envObj.put("deviceType", Build.MODEL);
                    envObj.put("mccmnc", AppEnv.getSimOperator(context));
                    envObj.put("networkType", "" + NetworkUtils2.getNetworkType2(context));

                    jsObj.put("env", envObj);

                    List<Log> oriLogs = entry.getValue();
                    int size = oriLogs.size();
                    int i = 0;
                    while (i < size) {
                        JSONArray out = new JSONArray();

                        JSONArray logsObj = new JSONArray();

                        int nextIndex = i + 10;
                        int endIndex = nextIndex > size ? size : nextIndex;
                        while (i < endIndex) {
                            Log log = oriLogs.get(i);
                            JSONObject item = new JSONObject();
                            // Tags start from the log's option map as given; its keys do not pass
                            // through validateKey.
                            JSONObject options = new JSONObject(log.option);
                            // The default channel is written back into the log object, so the
                            // caller's log is changed.
                            log.reportChannel = TextUtils.isEmpty(log.reportChannel) ? "fe_log_report" : log.reportChannel;
                            if ("fe_log_report".equals(log.reportChannel)) {
                                options.put("status", log.status == 0 ? "realtime" : "standard");
                            }

                            //log
                            if (!TextUtils.isEmpty(log.log)) {
                                options.put("log", log.log);
                            }

                            if (log.value != null) {
                                item.put("value", log.value.longValue());
                            }

                            item.put("tags", options);
                            // type is the group's tag, and ts is written as stored, without the
                            // division by 1000 used in populateNetworkLog.
                            item.put("type", type);
                            item.put("ts", log.ts);
                            logsObj.put(item);
                            i++;
                        }

                        // jsObj is shared across the batches of a group, so its text is captured
                        // right after this put, before the next batch replaces logs.
                        jsObj.put("logs", logsObj);

                        out.put(jsObj);
                        LogUtils.debug("FLY_DEBUG", "populate cache log" + out);
                        jsonMap.put(out.toString(), entry.getValue().subList(nextIndex - 10, endIndex));
                        i = nextIndex;
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        return jsonMap;
    }


}
