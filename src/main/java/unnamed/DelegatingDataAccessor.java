package unnamed;

/**
 * 将数据查询委托给模块组件
 */
public class DelegatingDataAccessor implements Catalog {

    /**
     * 模块组件
     */
    public ModuleRegistry component;

    /**
     * 设置模块组件
     *
     * @param component component
     */
    public void setComponent(ModuleRegistry component) {
        // The field is never null-checked, and every query dereferences it, so this must be called
        // before any other method or that call throws NullPointerException.
        this.component = component;
    }

    /**
     * 从支付模块查询
     *
     * @param payItemName payItemName
     * @return Promotion
     */
    @Override
    public Promotion fetchNode(String payItemName) {
        // Nothing is cached here: each call goes through component to the module, so results
        // follow whatever module component holds at call time.
        return this.component.getPayModule().findDiscountById(payItemName);
    }

    /**
     * 是否关闭
     *
     * @return boolean
     */
    @Override
    public boolean isClosed() {
        // The status getters all read through getSetModule().getSet() on every call and keep no
        // copy of their own.
        return component.getSetModule().getSet().getChain();
    }

    /**
     * 获取设置信息中的名称
     *
     * @return String
     */
    @Override
    public String getLabel() {
        return component.getSetModule().getPayment().getUser();
    }

    /**
     * 从 Credit 模块查询
     *
     * @param ruleType ruleType
     * @return Credit
     */
    @Override
    public Credit fetchRule(String ruleType) {
        return this.component.getCreditModule().findById(ruleType);
    }

    /**
     * 查询配置记录
     *
     * @param configId configId
     * @return UserGroup
     */
    @Override
    public UserGroup getRecord(long configId) {
        return this.component.getUserGroupModule().getItemByKey(configId);
    }

    /**
     * 查询会员卡
     *
     * @param membCid membCid
     * @return MemberCard4
     */
    @Override
    public MemberCard4 fetchEntry(String membCid) {
        return this.component.getVipModule().itemByName(membCid);
    }

    /**
     * 从支付模块查询
     *
     * @param payItemId payItemId
     * @return PayItem2
     */
    @Override
    public PayItem2 findGroup(String payItemId) {
        return this.component.getPayModule().findPayMethodById(payItemId);
    }

    /**
     * 是否启用
     *
     * @return boolean
     */
    @Override
    public boolean isEnabled() {
        return component.getSetModule().getSet().getWipeOnlyCash();
    }

    /**
     * 按名称查询
     *
     * @param memberPayCode memberPayCode
     * @return Promotion
     */
    @Override
    public Promotion findNode(String memberPayCode) {
        return this.component.getPayModule().findDiscountByCode(memberPayCode);
    }

    /**
     * 按名称查询
     *
     * @param paramType paramType
     * @return Credit
     */
    @Override
    public Credit findRule(String paramType) {
        return this.component.getCreditModule().findByName(paramType);
    }

    /**
     * 是否就绪
     *
     * @return boolean
     */
    @Override
    public boolean isReady() {
        return component.getSetModule().getSet().getVipCrm();
    }

    /**
     * 按卡号查询会员卡
     *
     * @param cardNo cardNo
     * @return MemberCard4
     */
    @Override
    public MemberCard4 findEntry(String cardNo) {
        return this.component.getVipModule().lookupByName(cardNo);
    }

    /**
     * 获取计数
     *
     * @return int
     */
    @Override
    public int getCount() {
        return component.getSetModule().getSet().getWipe();
    }

    /**
     * 解析名称
     *
     * @param disCondition disCondition
     * @return String
     */
    @Override
    public String resolveName(String disCondition) {
        return this.component.getEventFilter().getValue(disCondition);
    }

    /**
     * 查询菜品
     *
     * @param categoryId categoryId
     * @return Dish
     */
    @Override
    public Dish getHandler(String categoryId) {
        return this.component.getFoodModule().getItemByName(categoryId);
    }

    /**
     * 时间戳
     *
     * @return long
     */
    @Override
    public long getTimestamp() {
        return component.getSetModule().getSet().getHotelId();
    }

    /**
     * 会员卡查询，无可用服务时返回错误码 10069
     *
     * @param request request
     * @return VipListResult
     */
    @Override
    public VipListResult resolve(CardQueryRequest request) {
        // A service taken from the cloud module is always handed back in the finally block, even
        // if the query throws.
        CardService cloudManager = component.getCloudModule().getSelected();
        if (cloudManager == null) {
            VipListResult result = new VipListResult();
            result.setSuccess(false);
            // With no service available the caller gets a failed result carrying code 10069 rather
            // than null or an exception.
            result.setErrorCode(10069);
            return result;
        } else {
            try {
                return cloudManager.getVipApi().queryVips(request);
            } finally {
                component.getCloudModule().setSelected(cloudManager);
            }
        }
    }

    /**
     * 会员记录
     *
     * @param mid    mid
     * @param cardNo cardNo
     * @param index  index
     * @return MemberCard2
     */
    @Override
    public MemberCard2 lookupByKey(String mid, String cardNo, long index) {
        CardService cloudManager = component.getCloudModule().getSelected();
        if (cloudManager == null) {
            // With no service available an empty MemberCard2 is returned instead of null, and
            // release is skipped because nothing was acquired.
            return new MemberCard2();
        }
        try {
            return cloudManager.getCardApi().queryMember(mid, cardNo, index);
        } finally {
            component.getCloudModule().setSelected(cloudManager);
        }
    }

    /**
     * 会员记录
     *
     * @param token token
     * @param index index
     * @return MemberCard2
     */
    @Override
    public MemberCard2 lookupRange(long token, long index) {
        CardService cloudManager = component.getCloudModule().getSelected();
        if (cloudManager == null) {
            return new MemberCard2();
        }
        try {
            // The numeric token goes to the query as its decimal text; for example, 42 is passed
            // as "42".
            return cloudManager.getCardApi().queryMember(token + "", index);
        } finally {
            component.getCloudModule().setSelected(cloudManager);
        }
    }

    @Override
    public boolean isValid() {
        // This returns false whatever state component is in.
        return false;
    }
}
