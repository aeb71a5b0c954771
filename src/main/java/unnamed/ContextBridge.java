/*
 * Answers catalog queries by forwarding each one to a module of the registry set through
 * setContext. Pay items and methods go to the pay module, members and cards to the VIP module, and
 * users and dishes to their own modules, while flags and numbers come from the shop config. A few
 * methods return fixed values instead: resolve always fails, two lookups return null, getLabel is
 * empty and isValid is true.
 */
package unnamed;

public class ContextBridge implements Catalog{
  /**
   * Must be set before any lookup, because every forwarding method dereferences it without a null
   * check.
   */
  public ModuleRegistry2 context;

  public void setContext(ModuleRegistry2 context) {
    this.context = context;
  }

  @Override
  public Promotion fetchNode(String userCode) {
    return context.getPay().getPayItemByName(userCode);
  }

  @Override
  public boolean isClosed() {
    return context.getSet().getShopConfig().getChain();
  }

  @Override
  public UserGroup getRecord(long id) {
    return context.getUser().getAt(id);
  }

  @Override
  public Credit fetchRule(String userCode) {
    return context.getVip().findItem(userCode);
  }

  @Override
  public PayItem2 findGroup(String id) {
    return context.getPay().getPayMethodByName(id);
  }

  @Override
  public MemberCard4 fetchEntry(String userCode) {
    return context.getVip().findRecord(userCode);
  }

  @Override
  public Promotion findNode(String userCode) {
    return context.getPay().findPayItemByKey(userCode);
  }

  @Override
  public boolean isEnabled() {
    return context.getSet().getShopConfig().getWipeOnlyCash();
  }

  @Override
  public Credit findRule(String memberName) {
    return context.getVip().findItemByName(memberName);
  }

  @Override
  public boolean isReady() {
    return context.getSet().getShopConfig().getVipCrm();
  }

  @Override
  public MemberCard4 findEntry(String cardNo) {
    return context.getVip().findRecordByName(cardNo);
  }

  @Override
  public VipListResult resolve(CardQueryRequest query) {
    // Queries nothing; it returns a result marked unsuccessful with error code 10069.
    VipListResult vipListResult = new VipListResult();
    vipListResult.setSuccess(false);
    vipListResult.setErrorCode(10069);
    return vipListResult;
  }

  @Override
  public int getCount() {
    return context.getSet().getShopConfig().getWipe();
  }

  @Override
  public String resolveName(String userId) {
    return context.getUser().resolve(userId);
  }

  @Override
  public Dish getHandler(String id) {
    return context.getFood().findFood(id);
  }

  @Override
  public long getTimestamp() {
    // Returns the shop config's hotel id, not a time value.
    return context.getSet().getShopConfig().getHotelId();
  }

  @Override
  public MemberCard2 lookupRange(long fromVersion, long toVersion) {
    return null;
  }

  @Override
  public MemberCard2 lookupByKey(String id, String key, long createTs) {
    return null;
  }

  @Override
  public String getLabel() {
    return "";
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
