package unnamed;

/**
 * 延迟解析的 Token 引用。
 *
 * <p>构造时保存去掉末尾一个字符后的键名，首次调用 [resolve] 时再解析为 [FunctionCode] 并缓存。
 */
public class LazyTokenRef extends BasePage {

    static {
        AbstractLogFacade.getLogger(LazyTokenRef.class);
    }

    /** 解析后的结果，未解析时为 null。 */
    public FunctionCode resolved;

    /** 去掉末尾一个字符后的键名。 */
    public String baseKey;

    /**
     * 使用截断后的键名构造一个新的 LazyTokenRef。
     *
     * @param token 原始键名，末尾一个字符会被去掉
     */
    public LazyTokenRef(String token) {
        // A null or empty token throws; "abc" is stored as "ab".
        this.baseKey = token.substring(0, (token.length() - 1));
    }

    /**
     * 首次调用时解析并缓存，之后直接返回缓存值。
     *
     * @param context 解析上下文
     * @return 已解析的 [FunctionCode]
     */
    public FunctionCode resolve(DataItem context) {
        // A null parse result is not cached, so the next call parses again.
        if (resolved == null) {
            resolved = FunctionCode.parse(baseKey, context);
        }
        return resolved;
    }
}
