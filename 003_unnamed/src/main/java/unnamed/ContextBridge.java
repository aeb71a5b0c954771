package unnamed;

/**
 * Answers catalog queries by delegating to the modules of the registry. setContext must be called
 * first; until then every delegating method throws NullPointerException.
 */
public class ContextBridge implements Catalog{
  public ModuleRegistry2 context;

  public void setContext(ModuleRegistry2 context) {
    this.context = context;
  }

  @Override
  public MemberRecord fetchNode(String userCode) {
    return context.getPay().findMemberRecord(userCode);
  }

  @Override
  public boolean isDebugOn() {
    return context.getSet().getSettings().isDebugOn();
  }

  @Override
  public UserGroup getRecord(long id) {
    return context.getUser().findRecordById(id);
  }

  @Override
  public Credit fetchRule(String userCode) {
    return context.getVip().findCredit(userCode);
  }

  @Override
  public PayItem2 findGroup(String id) {
    return context.getPay().findPayItem(id);
  }

  @Override
  public MemberCard4 fetchEntry(String userCode) {
    return context.getVip().findMember(userCode);
  }

  @Override
  public MemberRecord findNode(String userCode) {
    return context.getPay().findRecord(userCode);
  }

  @Override
  public boolean isAutoEnabled() {
    return context.getSet().getSettings().isAutoEnabled();
  }

  @Override
  public Credit findRule(String memberName) {
    return context.getVip().findCreditByName(memberName);
  }

  @Override
  public boolean isReady() {
    return context.getSet().getSettings().isSyncReady();
  }

  @Override
  public MemberCard4 findEntry(String cardNo) {
    return context.getVip().findMemberByCardNo(cardNo);
  }

  @Override
  public VipListResult resolve(CardQueryRequest query) {
    // This always reports failure with error code 10069 and never queries anything.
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
    return context.getUser().findUserName(userId);
  }

  @Override
  public Dish getHandler(String id) {
    return context.getFood().findFood(id);
  }

  @Override
  public long getTimestamp() {
    return context.getSet().getShopConfig().getHotelId();
  }

  /**
   * This always returns null, whatever range is passed.
   */
  @Override
  public MemberCard2 lookupRange(long fromVersion, long toVersion) {
    return null;
  }

  /**
   * This always returns null, whatever arguments are passed.
   */
  @Override
  public MemberCard2 lookupByKey(String id, String key, long createTs) {
    return null;
  }

  /**
   * The label is always empty.
   */
  @Override
  public String getLabel() {
    return "";
  }

  /**
   * This always reports valid.
   */
  @Override
  public boolean isValid() {
    return true;
  }
}
