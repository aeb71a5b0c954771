/*
 * Velocity resource manager that stores the most recently constructed instance in a static field,
 * so other code can remove a single template from the parent's protected global cache by name.
 */
package com.sankuai.sjst.print.receipt.velocity;

import org.apache.velocity.runtime.resource.ResourceManagerImpl;

public class ReceiptResourceManager extends ResourceManagerImpl {

    // 保存实例，以便在外部通过它访问受保护的globalCache
    public static ReceiptResourceManager instance;

    public ReceiptResourceManager() {
        super();
        instance = this;
    }

    public static ReceiptResourceManager getInstance() {
        return instance;
    }

    public void removeCache(String resourceName) {
        // The key is the template type constant followed by the name, so the next request for that
        // name loads the template again instead of using the cached copy.
        globalCache.remove(RESOURCE_TEMPLATE + resourceName);
    }
}
