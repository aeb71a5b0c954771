/*
 * Declares lookups of member cards, pay items, credits, promotions, user groups and dishes by
 * string or numeric id, plus state flags, a label, a timestamp and a card query returning a
 * VipListResult.
 */
package unnamed;

public interface Catalog
{

	MemberCard4 findEntry(String id);

	MemberCard4 fetchEntry(String id);

	PayItem2 findGroup(String id);

	Credit findRule(String id);

	Credit fetchRule(String ruleId);

	Promotion findNode(String id);

	int getCount();

	Promotion fetchNode(String nodeId);

	UserGroup getRecord(long groupId);

	Dish getHandler(String id);

	MemberCard2 lookupByKey(String key, String startDate, long id);

	MemberCard2 lookupRange(long startId, long endId);

	String getLabel();

	boolean isReady();

	boolean isEnabled();

    boolean isClosed();

    boolean isValid();

    VipListResult resolve(CardQueryRequest request);

    String resolveName(String id);

    long getTimestamp();
}
