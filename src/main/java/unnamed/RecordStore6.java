/*
 * Declares a store that saves named entries with or without a timestamp and records order events
 * with a JSON payload and client details. It also applies pay rules to a ServerOrder and answers
 * queries by name, pair, time or row range, returning KickbackPayResult, IntTriple or ApiResult3.
 */
package unnamed;

public interface RecordStore6 {
    void storeEntry(String name, String data);
    void storeTimedEntry(String name, String data, long timestamp);
    KickbackPayResult queryByName(String tableName, String filePath, String safeName);
    void recordEvent(ServerOrder order, double eventType, long timestamp, int counter, String payloadJson,
            String metadata, String clientName, String clientId);
    KickbackPayResult queryItem(String timestamp, int type, String startTime, int eventType);
    KickbackPayResult queryItemDetail(String timestamp, int type, String startTime, boolean filterUnknown,
            String gameKey, String gameMode, int count);
    IntTriple queryBlock(String input, int start, int end);
    ApiResult3 queryTable(String key, int startRow, int endRow);
    ApiResult3 fetchBlock(String blockKey, int page, int limit);
    void applyRule(ServerOrder order, PayOrder4 rule);
    void applyRules(ServerOrder order, PayOrder3... rules);
    KickbackPayResult queryPair(String firstName, String secondName);
    KickbackPayResult fetchPair(String firstName, String secondName);
    KickbackPayResult queryTimed(String timestamp, String input, long startTime, boolean allowUnknown, String gameKey);
}
