/*
 * Declares the reporting queries: lookups of items, details, records, labels and statistics by ids
 * or keys, a rate per fid, and CallNumberResult summaries drawn from a time range or from request,
 * query or filter objects.
 */
package unnamed;

public interface ReportDataSource {

	CloudCheckTelRet queryItem(Long printerId, String mealNo);

	double rate(long fid);

	CallNumberResult summaryByRange(long startTime, long endTime);

	CallNumberResult summaryForRequest(MemberInfo requestData);

	CallNumberResult summaryForQuery(HotelMemberData queryData);

    CallNumberResult summaryForFilter(MemberInfo7 filterQuery);

	MemberInfo4 queryDetails(long fid, long refundFid);

	MemberCard6 queryRecord(String queryInfo, Long setIndex, String notePos);

	MemberLabel[] queryItems(long orderId, long memberId);

	LabelBean[] queryStatistics(Long fid, Integer startTime, Integer endTime);
}
