package unnamed;

/**
 * 可获取 {@link PayRecord3} 的接口
 */

public interface ChildProviderHolder {
    /**
     * Returns the PayRecord3 held by the implementer.
     */
    PayRecord3 getProvider();
}
